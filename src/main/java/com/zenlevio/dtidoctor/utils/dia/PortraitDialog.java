/*
 * Shows a bottom sheet offering album, camera or cancel, and any click closes it. Album and camera
 * start activities for result on the owning activity, so results arrive in its onActivityResult
 * under the two request codes. For the camera, the target file path is chosen before launch and
 * kept in photoPath for getPhotoPath. Album results come back as a Uri, which getPath turns into a
 * file path.
 */
package com.zenlevio.dtidoctor.utils.dia;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.photo.util.FileUtils;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.io.File;

/**
 * 选择照片对话框：从相册选择（请求码 3021）或拍照（请求码 3023），结果回到创建它的 Activity 的
 * onActivityResult。相册返回的 Uri 用 getPath 转成文件路径；拍照的文件路径用 getPhotoPath 取。
 */
public class PortraitDialog extends Dialog implements View.OnClickListener {
	/** 相册 */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	/** 拍照 */
	public static final int CAMERA_WITH_DATA = 3023;

	private final Activity mActivity;
	/** 最近一次拍照的文件路径 */
	private String photoPath;

	public PortraitDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		// The no-title feature must be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_portrait);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width at the bottom, only as tall as its content.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.tv_portrait_album).setOnClickListener(this);
		findViewById(R.id.tv_portrait_camera).setOnClickListener(this);
		findViewById(R.id.tv_portrait_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_portrait_album:
				openAlbum();
				break;
			case R.id.tv_portrait_camera:
				openCamera();
				break;
			default:
				break;
		}
		// Runs after every branch, including cancel, so no click leaves the dialog open.
		dismiss();
	}

	private void openAlbum() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			mActivity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(mActivity, "没有找到照片");
		}
	}

	private void openCamera() {
		try {
			// The current time in milliseconds names the file, so each photo taken at a different
			// moment gets a new path.
			File photoFile = new File(FileUtils.SDPATH, System.currentTimeMillis() + ".jpg");
			// Kept before launch because onActivityResult needs this path to find the photo the
			// camera writes.
			photoPath = photoFile.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The output Uri points the camera at photoFile, the file whose path was just kept.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)); // 把保存地址告诉相机
			mActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(mActivity, "未找到系统相机程序");
		}
	}

	/**
	 * 相册返回的 Uri 转成文件路径：file:// 直接取路径，content:// 查媒体库的 DATA 列；查不到时返回 null
	 */
	public String getPath(Uri uri) {
		// A file Uri already holds the path, so the media store is not queried.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		// For other Uris the path comes from the media store's DATA column; a null cursor or no
		// row leaves the path null.
		Cursor cursor = mActivity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 最近一次拍照的文件路径
	 */
	public String getPhotoPath() {
		return photoPath;
	}
}
