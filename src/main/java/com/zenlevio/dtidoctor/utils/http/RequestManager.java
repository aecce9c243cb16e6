/*
 * Holds one Volley request queue for the process: init builds it on the first call from the
 * application context, and getRequestQueue returns null until init has run.
 */
package com.zenlevio.dtidoctor.utils.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列管理：整个应用共用一个队列
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	/**
	 * 第一次调用时建立队列，之后返回同一个队列
	 */
	public static synchronized RequestQueue init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mRequestQueue;
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
