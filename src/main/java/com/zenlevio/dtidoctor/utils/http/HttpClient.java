/*
 * Sends HTTP POST requests with HttpURLConnection and keeps one session cookie in static state
 * that every call shares. Each request attaches mSESSIONID as a Cookie header when it is set. When
 * it is not set, createSession reads the response's Set-Cookie values into it, and reading them
 * sends the request. httpPost runs the callback overload on a new thread, which parses the body as
 * JSON and hands it to a PostData callback; the other overloads block and return the raw body. A
 * non-200 response or an IO failure yields an empty string.
 */
package com.zenlevio.dtidoctor.utils.http;

import android.content.Context;

import com.zenlevio.dtidoctor.utils.Constance;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.ToolValidation;
import com.zenlevio.dtidoctor.utils.dialog.DialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络异步请求
 */
public class HttpClient {

	/**
	 * Holds the joined Set-Cookie values from one response. It stays null until a response carries
	 * Set-Cookie, and once set it is sent on every later request from any thread.
	 */
	public static String mSESSIONID = null;
	public static PostData postData;
	/**
	 * Epoch milliseconds of the last createSession call.
	 */
	private static long sessionCreateTime;
	/**
	 * Static, so each new HttpClient overwrites the context for all callers.
	 */
	private static Context context;

	public HttpClient(Context context) {
		this.context = context;
	}

	/**
	 * Receives the request path and the parsed body, or null when the body is empty or is not a
	 * JSON object.
	 */
	public interface PostData {
		public void getData(String url, JSONObject json);
	}

	/**
	 * While the session is missing, it reads cookies and stamps the time, so the elapsed minutes
	 * then come out as 0. Otherwise it refreshes only when at least two whole minutes have passed
	 * since the previous call. Every call restamps the time.
	 */
	public synchronized static void createSession(HttpURLConnection con) {
		if (mSESSIONID == null) {
			getSessionId(con);
			System.out.println("session创建！");

			sessionCreateTime = new Date().getTime();
		}
		long nowTime = new Date().getTime();
		// Integer division truncates: 150000 ms elapsed gives 2 and a refresh, while 119999 ms
		// gives 1 and only a new timestamp.
		int minute = (int) ((nowTime - sessionCreateTime) / (60 * 1000));

		if (minute >= 2) {
			getSessionId(con); // 重新创建会话SESSION
			System.out.println("session重新创建！");
			sessionCreateTime = new Date().getTime();
		} else
			sessionCreateTime = new Date().getTime();

	}

	/**
	 * Reading the header fields makes the connection send its request if it has not already done
	 * so. If no Set-Cookie arrives, mSESSIONID keeps its old value, and any exception is printed
	 * and swallowed.
	 */
	public static void getSessionId(HttpURLConnection con) {
		try {
			Map<String, List<String>> headerFields = con.getHeaderFields();
			Lg.i("headerFields" + headerFields.keySet());
			List<String> list = headerFields.get("Set-Cookie");

			if (list == null || list.size() == 0) {

			} else {
				StringBuilder cookieBuilder = new StringBuilder();
				// Values are joined with no separator, and the field is reassigned on each pass,
				// so it ends with the whole join: "a=1; Path=/" and "b=2" give "a=1; Path=/b=2".
				for (String cookie : list) {
					cookieBuilder.append(cookie);
					mSESSIONID = cookieBuilder.toString();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Sends an empty-body POST with the Constance timeout. Without a known session, the
	 * createSession call sends the request with no Cookie header.
	 */
	public static String httpByPost(String path) {
		String result = "";
		URL _url;
		try {
			_url = new URL(path);
			// 获取连接对象
			HttpURLConnection urlConn = (HttpURLConnection) _url.openConnection();
			// 设置post请求
			urlConn.setRequestMethod("POST");
			// 设置通用的请求属性
			urlConn.setDoOutput(true); // setDoOutput这个属离开始是false的，也就是默认不写状态
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setConnectTimeout(Constance.TimeInApplication.NET_TIMEOUT);
			urlConn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
			urlConn.setRequestProperty("Accept-Charset", "UTF-8");
			if (mSESSIONID != null) {
				urlConn.setRequestProperty("Cookie", mSESSIONID);
			} else {
				createSession(urlConn);
			}

			// Only a 200 body is read; any other status leaves result as "".
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 得到InputStream
				InputStream is = urlConn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 下面是固定的转换写法
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				// Decodes with the platform default charset, not the Accept-Charset value.
				result = bos.toString();
				Lg.i("url", "result1---" + result);
				bos.close();
				is.close();
			}
			// Logged whether or not the status was 200. An IOException earlier skips both this
			// logging and disconnect.
			Lg.e("tag", urlConn.getResponseMessage());
			Lg.i("url", "result-1---" + urlConn.getResponseCode());
			urlConn.disconnect();

		} catch (MalformedURLException e1) {
			// 异常处理
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The body bytes use the default charset, and a blank body is not written. An empty or invalid
	 * result gives a null json. The result goes to the post callback passed in.
	 */
	public static String httpByPost(String jsonObject, String path, Context context, PostData post) {
		// A null jsonObject throws NullPointerException at getBytes. No catch here handles it, so
		// it escapes and the callback is never called.
		String result = "";
		URL _url;
		try {
			_url = new URL(path);
			// 将数据转化为byte数组
			byte[] entity = jsonObject.getBytes(); // 生成实体数据
			Lg.e("tag", "------=" + new String(entity));
			// 获取连接对象
			HttpURLConnection urlConn = (HttpURLConnection) _url.openConnection();
			// 设置post请求
			urlConn.setRequestMethod("POST");
			// 设置通用的请求属性
			urlConn.setDoOutput(true); // setDoOutput这个属离开始是false的，也就是默认不写状态
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			// Uses a fixed 5000 ms connect timeout, unlike the Constance value in the no-body
			// overload.
			urlConn.setConnectTimeout(5000);
			urlConn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
			urlConn.setRequestProperty("Accept-Charset", "UTF-8");

			if (mSESSIONID != null) {
				urlConn.setRequestProperty("Cookie", mSESSIONID);

			}

			if (!ToolValidation.isBlankString(jsonObject)) {
				// 设置POST请求的实体内容
				OutputStream outputStream = urlConn.getOutputStream();
				// 写入实体数据
				outputStream.write(entity, 0, entity.length);
				outputStream.close();
				outputStream.flush();
				outputStream.close();
			}
			// Reading the session sends the request, so it comes after the body.
			if (mSESSIONID == null) {
				createSession(urlConn);
			}

			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 得到InputStream
				InputStream is = urlConn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 下面是固定的转换写法
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				result = bos.toString();
				Lg.i("url", "result1---" + result);
				bos.close();
				is.close();
			}
			Lg.e("tag", urlConn.getResponseMessage());
			Lg.i("url--", "result-1---" + urlConn.getResponseCode());
			urlConn.disconnect();

		} catch (MalformedURLException e1) {
			// 异常处理
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Called even after a network failure, on whichever thread ran this method.
		post.getData(path, json);

		return result;
	}

	/**
	 * Each call starts a new thread, so the post callback runs off the main thread.
	 */
	public static void httpPost(final String jsonObject, final String path, final Context context, final PostData post) {
		// The thread is neither kept nor joined, so a caller cannot wait on or cancel the request.
		new Thread() {
			public void run() {
				super.run();
				HttpClient.httpByPost(jsonObject, path, context, post);
			};
		}.start();
	}

	/**
	 * Makes the same request as the callback overload, but returns the raw body and parses
	 * nothing. It blocks the calling thread until the response is read or the request fails.
	 */
	public static String httpByPost(String jsonObject, String path, DialogUtil dialog, String msg) {
		String result = "";
		URL _url;
		try {
			_url = new URL(path);
			// 将数据转化为byte数组
			byte[] entity = jsonObject.getBytes(); // 生成实体数据
			Lg.e("tag", "------=" + new String(entity));
			// 获取连接对象
			HttpURLConnection urlConn = (HttpURLConnection) _url.openConnection();
			// 设置post请求
			urlConn.setRequestMethod("POST");
			// 设置通用的请求属性
			urlConn.setDoOutput(true); // setDoOutput这个属离开始是false的，也就是默认不写状态
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setConnectTimeout(5000);
			urlConn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
			urlConn.setRequestProperty("Accept-Charset", "UTF-8");

			if (mSESSIONID != null) {
				urlConn.setRequestProperty("Cookie", mSESSIONID);

			}

			if (!ToolValidation.isBlankString(jsonObject)) {
				// 设置POST请求的实体内容
				OutputStream outputStream = urlConn.getOutputStream();
				// 写入实体数据
				outputStream.write(entity, 0, entity.length);
				outputStream.close();
				outputStream.flush();
				outputStream.close();
			}
			// Reading the session sends the request, so it comes after the body.
			if (mSESSIONID == null) {
				createSession(urlConn);
			}

			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 得到InputStream
				InputStream is = urlConn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 下面是固定的转换写法
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				result = bos.toString();
				Lg.i("url", "result1---" + result);
				bos.close();
				is.close();
			}
			Lg.e("tag", urlConn.getResponseMessage());
			Lg.i("url--", "result-1---" + urlConn.getResponseCode());
			urlConn.disconnect();

		} catch (MalformedURLException e1) {
			// 异常处理
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 将一个输入流转换成字符串
	 */
	private static String changeInputStream(InputStream is, String charset) {
		// Returns null for a null stream, or when reading fails partway, because result is set
		// only after the full read. An unknown charset name raises UnsupportedEncodingException,
		// which is an IOException, so it also gives null. The stream is left open.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int len = -1;
		String result = null;
		try {
			if (is != null) { // 此处防止当is==null时调用is.read()会抛出空指针异常
				while ((len = is.read(bytes)) != -1) {
					baos.write(bytes, 0, len);
				}
				result = new String(baos.toByteArray(), charset);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
