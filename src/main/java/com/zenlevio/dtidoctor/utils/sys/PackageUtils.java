/*
 * Lazily builds one shared instance that holds the application context; getInstance is
 * synchronized, so concurrent first calls cannot create two.
 */
package com.zenlevio.dtidoctor.utils.sys;

import android.content.Context;

/**
 * 应用包信息工具类（单例）
 */
public class PackageUtils {
	private static PackageUtils instance;
	private final Context context;

	private PackageUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PackageUtils getInstance(Context context) {
		if (instance == null) {
			// Later calls ignore the context they pass.
			instance = new PackageUtils(context);
		}
		return instance;
	}
}
