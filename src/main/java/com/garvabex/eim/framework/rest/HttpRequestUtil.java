/*
 * Sends GET requests with the session cookie attached, each on its own short-lived client.
 */
package com.garvabex.eim.framework.rest;

import com.garvabex.eim.framework.session.SessionManager;
import com.garvabex.eim.framework.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求工具
 */
public class HttpRequestUtil {

	/**
	 * 新的请求客户端, params 为空时使用30秒的连接和读取超时
	 */
	public static HttpClient getRequestClient(HttpParams params) {
		// Only a null argument gets the 30000 ms connect and read timeouts; params passed in are
		// used as they are.
		if (params == null) {
			params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
		}
		return new DefaultHttpClient(params);
	}

	/**
	 * 带会话cookie的GET请求, 返回响应内容, 失败返回空串
	 */
	public static String request(String url) {
		// A new client is built for every call and shut down in finally, separate from the shared
		// one in CustomHttpClient.
		HttpClient client = getRequestClient(null);
		try {
			HttpGet get = new HttpGet(url);
			// The session id is read through a new SessionManager on each call and sent as the
			// JSESSIONID cookie.
			get.addHeader("Cookie", "JSESSIONID=" + new SessionManager().getSession().getSessionStr());
			HttpResponse response = client.execute(get);
			// Any status other than 200 falls through to the empty-string return, as does an
			// exception, so callers cannot tell a failure from an empty body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			Log.e("HttpRequestUtil", "request:" + e.getMessage());
		} finally {
			// Shutting down the manager releases this client's connections; without it, each call
			// would leave them open.
			client.getConnectionManager().shutdown();
		}
		return "";
	}
}
