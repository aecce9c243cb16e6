package com.zenlevio.dtidoctor.utils.http.requests;

import org.json.JSONObject;

/**
 * HttpRequest 的回调
 */
public interface HttpCallBack {
	/** 服务器返回了 json */
	void success(JSONObject jsonObject);

	/** 请求失败，result 为错误信息 */
	void failed(String result);
}
