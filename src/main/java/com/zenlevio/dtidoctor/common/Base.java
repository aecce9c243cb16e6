/*
 * Contract that both base classes implement: queue a Volley request, or send a request with JSON
 * parameters that reports to a callback.
 */
package com.zenlevio.dtidoctor.common;

import com.android.volley.Request;
import com.zenlevio.dtidoctor.utils.http.requests.HttpCallBack;

public interface Base {
	public void volleyAdd(Request request);
	public void Http(String url, String jsonParam, String msg, HttpCallBack callBack, boolean tip);
}
