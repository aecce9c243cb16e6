/*
 * Sends params as the body of a JsonObjectPostRequest on the shared Volley queue. When tip is set,
 * a waiting dialog shows msg while the request is out. The response path and the error path both
 * close it before calling success or failed, so callbacks run with the dialog gone.
 */
package com.zenlevio.dtidoctor.utils.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.dialog.DialogUtil;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;

import org.json.JSONObject;

/**
 * 一次 POST 请求：把 json 用 Volley 发出去，tip 为 true 时等待期间显示 msg 对话框，
 * 返回后关闭对话框，再回调 success 或 failed
 */
public class HttpRequest {
	private final String url;
	private final JSONObject params;
	private final String msg;
	private final HttpCallBack callBack;
	private final boolean tip;
	private final DialogUtil dialogUtil;

	public HttpRequest(Context context, String url, JSONObject params, String msg, HttpCallBack callBack, boolean tip) {
		this.url = url;
		this.params = params;
		this.msg = msg;
		this.callBack = callBack;
		this.tip = tip;
		this.dialogUtil = new DialogUtil(context);
	}

	public void getHttpRequest() {
		// Every request is logged with its URL and parameters before it is sent.
		Lg.d("HttpRequest", url + " " + params);
		if (tip) {
			dialogUtil.showDialog(msg);
		}
		// params must not be null, since its text becomes the request body.
		JsonObjectPostRequest request = new JsonObjectPostRequest(url, params.toString(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// dismissDialog checks isShow, so this does nothing when tip was false and
						// no dialog appeared.
						dialogUtil.dismissDialog();
						callBack.success(jsonObject);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dialogUtil.dismissDialog();
						Lg.e("HttpRequest", url + " " + volleyError);
						// The error's string form is what failed receives, after the URL and error
						// have been logged.
						callBack.failed(String.valueOf(volleyError));
					}
				});
		// RequestManager.init must have run first, because getRequestQueue only returns the queue
		// that init built.
		RequestManager.getRequestQueue().add(request);
	}
}
