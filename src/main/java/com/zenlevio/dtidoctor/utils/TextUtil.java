package com.zenlevio.dtidoctor.utils;

/**
 * 字符串判断工具类
 */
public class TextUtil {

	/**
	 * 为 null、空串（去掉首尾空格后）或 "null" 时返回 true。
	 * "null" counts as empty because callers build strings like value + "".
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}
}
