package com.zenlevio.dtidoctor.photo.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlevio.dtidoctor.utils.Constance;
import com.zenlevio.dtidoctor.utils.Lg;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that also shows http(s) pictures: setImageURI with such an address downloads the
 * picture on a background thread and shows it when it arrives (unless another picture was asked
 * for meanwhile). Other addresses go to ImageView as usual.
 */
public class PhotoView extends ImageView {

	/** The picture last asked for */
	private Uri mUri;

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void setImageURI(final Uri uri) {
		mUri = uri;
		String scheme = uri == null ? null : uri.getScheme();
		if (!"http".equals(scheme) && !"https".equals(scheme)) {
			super.setImageURI(uri);
			return;
		}
		setImageDrawable(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(uri.toString());
				if (bitmap == null) {
					return;
				}
				post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(mUri)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constance.TimeInApplication.NET_TIMEOUT);
			conn.setReadTimeout(Constance.TimeInApplication.NET_TIMEOUT);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Lg.e("PhotoView", "download " + url + ": " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
