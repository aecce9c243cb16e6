/*
 * Shows text as a short toast on the given context; each call makes a new toast.
 */
package com.zenlevio.dtidoctor.utils.ab;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class AbToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
