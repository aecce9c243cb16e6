/*
 * Wraps one ProgressDialog made on first use. showDialog builds it so outside touches don't cancel
 * it, then reuses it with each new message; dismissDialog closes it only while it is showing.
 */
package com.zenlevio.dtidoctor.utils.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框
 */
public class DialogUtil {
	private final Context context;
	private ProgressDialog dialog;

	public DialogUtil(Context context) {
		this.context = context;
	}

	/**
	 * 显示带文字的等待对话框
	 */
	public void showDialog(String msg) {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(msg);
		dialog.show();
	}

	public boolean isShow() {
		return dialog != null && dialog.isShowing();
	}

	public void dismissDialog() {
		if (isShow()) {
			dialog.dismiss();
		}
	}
}
