/*
 * Static checks for form input: blank text, plus regular expressions for an 11-digit mobile
 * number, a 4 to 6 digit code and a name of 2 to 10 Chinese characters.
 */
package com.zenlevio.dtidoctor.utils;

import java.util.regex.Pattern;

/**
 * 输入校验工具类
 */
public class ToolValidation {

	/** 手机号码：1 开头，第二位 3-9，共 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 短信验证码：4 到 6 位数字 */
	private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
	/** 中文姓名：2 到 10 个汉字 */
	private static final Pattern NAME_CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]{2,10}$");

	/**
	 * null 或只有空白时返回 true
	 */
	public static boolean isBlankString(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 校验手机号码
	 */
	public static boolean checkMobilePhoneNumber(String mobile) {
		// matches requires the whole string to fit, so surrounding spaces fail; null is rejected
		// before matching.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 校验短信验证码
	 */
	public static boolean checkMobileVerifyCode(String code) {
		return code != null && VERIFY_CODE.matcher(code).matches();
	}

	/**
	 * 校验中文姓名
	 */
	public static boolean checkNameChese(String name) {
		return name != null && NAME_CHINESE.matcher(name).matches();
	}
}
