package com.zenlevio.dtidoctor.common;

import com.android.volley.Request;
import com.zenlevio.dtidoctor.utils.http.requests.HttpCallBack;

/**
 * Shared by BaseAct and BaseFragment; each applies its own retry policy in volleyAdd.
 */
public interface Base {
	public void volleyAdd(Request r);
	public void Http(String op, String jsonParam, String requestTag, HttpCallBack hcb, boolean b);
}
