/*
 * Runs as a small result-returning screen: initView reads the extras once and unhides the optional
 * parts, initData wires both buttons to one onClick, and the chosen button sets the result before
 * finishing.
 */
package com.zenlevio.dtidoctor.chat.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;

/**
 * 对话框样式的Activity（清单中使用对话框主题）
 * <p/>
 * Extras: int "title" (a string resource id), boolean "editTextShow" (shows the input box),
 * boolean "cancel" (shows 取消). 确定 returns RESULT_OK with the input in String extra "edittext";
 * 取消 returns RESULT_CANCELED.
 */
public class AlertDialog extends BaseAct implements View.OnClickListener {

    private TextView tv_alert_title;
    private EditText et_alert_edit;
    private Button bt_alert_ok;
    private Button bt_alert_cancel;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_alert_dialog);
        tv_alert_title = (TextView) findViewById(R.id.tv_alert_title);
        et_alert_edit = (EditText) findViewById(R.id.et_alert_edit);
        bt_alert_ok = (Button) findViewById(R.id.bt_alert_ok);
        bt_alert_cancel = (Button) findViewById(R.id.bt_alert_cancel);

        // -1 is the default when no extra is given; the layout's own title then stays.
        int title = getIntent().getIntExtra("title", -1);
        if (title != -1) {
            // The extra goes to setText(int), so it must be a string resource id, not text.
            tv_alert_title.setText(title);
        }
        if (getIntent().getBooleanExtra("editTextShow", false)) {
            et_alert_edit.setVisibility(View.VISIBLE);
        }
        if (getIntent().getBooleanExtra("cancel", false)) {
            bt_alert_cancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        bt_alert_ok.setOnClickListener(this);
        bt_alert_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_alert_ok:
                // The input is returned even when the box was never shown; it then holds the
                // layout's own text.
                setResult(RESULT_OK, new Intent().putExtra("edittext",
                        et_alert_edit.getText().toString()));
                finish();
                break;
            case R.id.bt_alert_cancel:
                // Leaving with the back key sets no result, which an Activity also reports as
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }
}
