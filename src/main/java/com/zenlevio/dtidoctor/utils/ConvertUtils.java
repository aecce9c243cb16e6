/*
 * Turns encoded image bytes into a Bitmap with BitmapFactory, and returns null for an empty array.
 */
package com.zenlevio.dtidoctor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 类型转换工具类
 */
public class ConvertUtils {

	/**
	 * byte[] 转 Bitmap，空数组返回 null
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
	}
}
