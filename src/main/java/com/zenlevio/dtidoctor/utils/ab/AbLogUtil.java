/*
 * Logs through android.util.Log; the Context overloads tag each message with the context's simple
 * class name, and the String overload uses the given tag.
 */
package com.zenlevio.dtidoctor.utils.ab;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具类：传入 Context 时以其类名作 tag
 */
public class AbLogUtil {

	public static void d(Context context, String msg) {
		Log.d(context.getClass().getSimpleName(), msg);
	}

	public static void i(Context context, String msg) {
		Log.i(context.getClass().getSimpleName(), msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
