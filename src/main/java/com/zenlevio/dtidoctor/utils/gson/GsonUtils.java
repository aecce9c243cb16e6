/*
 * Builds one shared holder of a Gson instance on first use, synchronized so concurrent first calls
 * get the same one, and uses it to turn JSON text into objects.
 */
package com.zenlevio.dtidoctor.utils.gson;

import com.google.gson.Gson;

/**
 * json 解析工具类（单例）。字段名与 json 的键原样对应，所以 "JInfo"、"JData"、"Cookie" 会落到同名字段上
 */
public class GsonUtils {
	private static GsonUtils instance;
	private final Gson gson;

	private GsonUtils() {
		gson = new Gson();
	}

	public static synchronized GsonUtils getInstance() {
		if (instance == null) {
			instance = new GsonUtils();
		}
		return instance;
	}

	/**
	 * json 字符串转为对象
	 */
	public <T> T jsonToObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
