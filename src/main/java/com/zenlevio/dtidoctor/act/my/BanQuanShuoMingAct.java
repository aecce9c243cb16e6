/*
 * Shows a static text page from its layout under a fixed title; the title bar keeps only its back
 * icon, which closes the screen, and the right-side text is hidden.
 */
package com.zenlevio.dtidoctor.act.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;

public class BanQuanShuoMingAct extends BaseAct implements View.OnClickListener{
	   @ViewInject(R.id.title)
	    TextView title;
	    @ViewInject(R.id.title_liv)
	    ImageView title_liv;
	    @ViewInject(R.id.title_rtext)
	    TextView title_rtext;

	    @Override
	    public void initView(Bundle savedInstanceState) {
	        setContentView(R.layout.act_my_banquanshuoming);
	        ViewUtils.inject(this);
	        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

	    }

	    @Override
	    public void initData() {
	        // Uses the fields injected in initView, so it has to run after that method has set the
	        // layout and injected the views.
	        title.setText("APP版权说明");
	        title_liv.setVisibility(View.VISIBLE);
	        title_liv.setOnClickListener(this);
	        title_rtext.setVisibility(View.GONE);
	    }


	    @Override
	    public void onClick(View v) {
	        // Only the back icon is registered with this listener; any other id falls to default
	        // and does nothing.
	        switch (v.getId()) {
	            case R.id.title_liv:
	                finish();
	                break;
	            default:
	                break;
	        }

	    }
}
