/*
 * Screen that shows the app QR code image saved in preferences. initView inflates the layout,
 * binds the back arrow, title and image fields through ButterKnife and sets the title. It loads
 * the image from the saved URI only when one is stored. The back arrow finishes the activity.
 */
package com.zenlevio.dtidoctor.act.my;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.TextUtil;

public class QrCodeAct extends BaseAct implements View.OnClickListener {

	@InjectView(R.id.title_liv)
	ImageView back;

	@InjectView(R.id.title)
	TextView title;

	@InjectView(R.id.iv_qrcode)
	SimpleDraweeView iv_qrcode;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.act_my_qrcode);
		// Binding must come after setContentView, because the views are looked up in the inflated
		// layout; until then the fields are null.
		ButterKnife.inject(this);
		title.setText("App二维码");
		back.setOnClickListener(this);
		
		//显示自己的二维码
		if(!TextUtil.isNull(preferences.getQrcode())){
			iv_qrcode.setImageURI(Uri.parse(preferences.getQrcode()));
			Lg.d("我的二维码", ""+preferences.getQrcode());
		}
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_liv:
			finish();
			break;
		}
	}

	
}
