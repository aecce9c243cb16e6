package com.zenlevio.dtidoctor.utils.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.zenlevio.dtidoctor.utils.ToolValidation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONRequest定制化工具类
 */
public class JsonObjectPostRequest extends JsonRequest<JSONObject> {
	private String mHeader;
	private Response.Listener<JSONObject> mListener;
	private Map<String, String> sendHeader;
	public String cookieFromResponse;// SET-COOKIE return by server

	/**
	 * This is shared by all requests. It is filled from the first response that carries a matching
	 * cookie and is never cleared here.
	 */
	public static String JSPSESSID = null;// Session id store here;

	public JsonObjectPostRequest(String url, String requestBody, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, requestBody, listener, errorListener);
		sendHeader = new HashMap<String, String>(1);// JSPSESSID in sendHeader
		mListener = listener;
		setShouldCache(false);// disable cache request
		// The initial timeout is 5 s, with Volley's default retry count and backoff, until a caller sets its own.
		setRetryPolicy(new DefaultRetryPolicy(5*1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	// Reads the session cookie from the response headers and adds it to the JSON result
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> volleyResponse;
		try {

			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			if (JSPSESSID == null) {
				mHeader = response.headers.toString();

				// The match runs on the headers map's toString, so it is case-sensitive and stops
				// at the first ';'.
				Pattern pattern = Pattern.compile("Set-Cookie.*?;");// match the
																		// SET-COOKIE
																		// string
				Matcher m = pattern.matcher(mHeader);
				if (m.find()) {
					cookieFromResponse = m.group(); // get "Set-Cookie: ...;"
				}
				// cut off the string
				if (!ToolValidation.isBlankString(cookieFromResponse)) {
					// "Set-Cookie=" is 11 characters, and the trailing ';' is dropped. For
					// example, "Set-Cookie=JSESSIONID=abc;" becomes "JSESSIONID=abc".
					cookieFromResponse = cookieFromResponse.substring(11, cookieFromResponse.length() - 1);
				}

				// With no match this stays null, so the next response tries again.
				JSPSESSID = cookieFromResponse;
			}

			JSONObject jsomObject = new JSONObject(jsonString);
			// With a null JSPSESSID, put removes any "Cookie" key instead of adding one.
			jsomObject.put("Cookie", JSPSESSID);

			volleyResponse = Response.success(jsomObject, HttpHeaderParser.parseCacheHeaders(response));// 只解析JSon对象并返回
		} catch (UnsupportedEncodingException e) {
			volleyResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			volleyResponse = Response.error(new ParseError(je));
		}
		return volleyResponse;
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		// The request's own policy (the constructor's, or a caller's from setRetryPolicy), kept
		// across attempts so that its retry count holds.
		return super.getRetryPolicy();
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

	// Pass the Cookie in Header to the Server
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// This map is empty unless setSendCookie was called.
		return sendHeader;// 相当于发送了一个名为Cookie，值为"JSPSESSID=…"的头信息
	}

	public void setSendCookie(String Cook) {
		sendHeader.put("Cookie", Cook);
	}
}
