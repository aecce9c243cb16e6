/*
 * True for null, or for text that is empty after trimming.
 */
package com.zenlevio.dtidoctor.utils.ab;

/**
 * 字符串工具类
 */
public class AbStrUtil {

	/**
	 * null 或去掉首尾空格后为空时返回 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
