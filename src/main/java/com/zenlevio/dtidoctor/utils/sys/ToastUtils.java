/*
 * Shows a short toast with the given text through the given context.
 */
package com.zenlevio.dtidoctor.utils.sys;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类。也会在带 Looper 的工作线程里调用，所以这里直接 makeText
 */
public class ToastUtils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
