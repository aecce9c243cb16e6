/*
 * Counts down on a button: each tick disables it and shows the whole seconds left. The finish
 * restores the text the button had at construction and enables it again.
 */
package com.zenlevio.dtidoctor.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字并可再次点击
 */
public class TimeCountUtil extends CountDownTimer {
	private final Button btn;
	private final CharSequence originalText;

	/**
	 * @param millisInFuture    总时长（毫秒）
	 * @param countDownInterval 间隔（毫秒）
	 * @param btn               倒计时显示在这个按钮上
	 */
	public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		this.originalText = btn.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		// Integer division rounds down, so 59,500 ms left shows 59.
		btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		btn.setText(originalText);
		btn.setEnabled(true);
	}
}
