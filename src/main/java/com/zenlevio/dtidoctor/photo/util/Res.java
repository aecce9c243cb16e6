/*
 * Static holder for a Context. init keeps getApplicationContext(), so a passed Activity is not the
 * object held.
 */
package com.zenlevio.dtidoctor.photo.util;

import android.content.Context;

/**
 * 相册模块取资源用的全局 Context
 */
public class Res {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
