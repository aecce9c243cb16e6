/*
 * Shows the address passed in the "imagePath" intent extra inside a WebView, under a title bar
 * whose left icon closes the screen.
 */
package com.zenlevio.dtidoctor.act.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;

public class MianPageDetailAct extends BaseAct implements View.OnClickListener {
    @ViewInject(R.id.wb_pagedital)
    WebView wb_pagedital;

    @ViewInject(R.id.title_rtext)
    TextView title_rtext;
    @ViewInject(R.id.title_liv)
    ImageView title_liv;
    @ViewInject(R.id.title)
    TextView title;
    private String imagePath;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_main_mainpagedetail);
        // Injection must follow setContentView so the annotated views exist before loadUrl below
        // uses wb_pagedital.
        ViewUtils.inject(this);
        // Replaces the default opening animation with a push-up slide.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        imagePath = getIntent().getStringExtra("imagePath");
        wb_pagedital.loadUrl(imagePath);
    }

    @Override
    public void initData() {
        title.setText("图片详情");
        title_liv.setVisibility(View.VISIBLE);
        title_liv.setOnClickListener(this);
        // The right-hand title text is hidden and only the back icon gets a listener, so onClick
        // needs to handle just that id.
        title_rtext.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_liv:
                finish();
                break;
        }
    }
}
