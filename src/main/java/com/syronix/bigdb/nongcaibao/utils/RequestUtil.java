/*
 * Sends Volley string and JSON-object requests for the app. The public overloads fill in defaults
 * (GET, no params, standard parsing) and pass everything to requestStr or requestJson. Each of
 * those checks the context and connectivity, builds a request with a shared status-based error
 * handler and the headers from addHeaders, sets a 15-second timeout with one retry, and adds it to
 * the queue from VolleyUtils. The static request field holds only the latest request built. The
 * headers map is created once and reused by every request, including requests built outside this
 * class.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.garvabex.eim.framework.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley框架请求工具类
 */
public class RequestUtil {
	/**
	 * Used only by the 3xx log line in both error handlers.
	 */
	private static final String TAG = "request";
	/**
	 * Overwritten on every call, so it refers only to the most recently built request, not to
	 * earlier ones still in flight.
	 */
	private static Request request;
	/**
	 * Null until the first addHeaders call, then the same map instance is shared by every request.
	 */
	private static Map<String, String> headers;

	/**
	 * StringRequest 方法
	 * 
	 * @param mContext
	 * @param url
	 * @param requestListener
	 * @param errorResponseListener
	 */
	public static void requestString(final Context mContext, String url,
			Listener<String> requestListener,
			ErrorResponseListener errorResponseListener) {
		// GET with no params and Volley's standard string parsing (netWorkResponse false).
		requestStr(mContext, Method.GET, url, null, false,
				requestListener, errorResponseListener);
	}

	/**
	 * StringRequest 方法
	 * 
	 * @param mContext
	 * @param url
	 * @param netWorkResponse
	 * @param requestListener
	 * @param errorResponseListener
	 */
	public static void requestString(final Context mContext, String url,
			boolean netWorkResponse, Listener<String> requestListener,
			ErrorResponseListener errorResponseListener) {
		// GET; netWorkResponse true makes parseNetworkResponse decode the body as UTF-8 whatever
		// the response headers say.
		requestStr(mContext, Method.GET, url, null,
				netWorkResponse, requestListener, errorResponseListener);
	}

	/**
	 * StringRequest 方法
	 * 
	 * @param mContext
	 * @param method
	 * @param url
	 * @param paramMap
	 * @param requestListener
	 * @param errorResponseListener
	 */
	public static void requestString(final Context mContext, int method,
			String url, final Map<String, String> paramMap,
			Listener<String> requestListener,
			ErrorResponseListener errorResponseListener) {
		// Caller picks the method and form params, but keeps the standard charset handling.
		requestStr(mContext, method, url, paramMap, false, requestListener,
				errorResponseListener);
	}

	/**
	 * StringRequest 方法
	 * 
	 * @param mContext
	 * @param method
	 * @param url
	 * @param paramMap
	 * @param netWorkResponse
	 * @param requestListener
	 * @param errorResponseListener
	 */
	public static void requestString(final Context mContext, int method,
			String url, final Map<String, String> paramMap,
			boolean netWorkResponse, Listener<String> requestListener,
			ErrorResponseListener errorResponseListener) {
		// Passes every argument through unchanged to the shared entry point.
		requestStr(mContext, method, url, paramMap, netWorkResponse,
				requestListener, errorResponseListener);
	}

	/**
	 * StringRequest 请求入口
	 * 
	 * @param mContext
	 * @param method
	 * @param url
	 * @param paramMap
	 * @param netWorkResponse
	 * @param requestListener
	 * @param errorResponseListener
	 */
	private static void requestStr(final Context mContext, int method,
			final String url, final Map<String, String> paramMap,
			final boolean netWorkResponse, Listener<String> requestListener,
			final ErrorResponseListener errorResponseListener) {
		// A null context drops the call entirely: no request, no toast and no error callback.
		if (mContext != null) {
			// When offline, shows a toast and fires the error callback so the caller can reset its
			// UI, and queues nothing.
			if (!Utils.isNetworkAvailable(mContext)) {
				Utils.showToast(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\uff01");
				if (errorResponseListener != null)
					errorResponseListener.onResponse();
				return;
			}
			// Success goes straight to the caller's listener; only errors are intercepted here.
			request = new StringRequest(method, url, requestListener,
					new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (mContext != null) {
								// The caller's callback runs before any status check, so it also
								// fires for timeouts or connection failures, where networkResponse
								// is null.
								if (errorResponseListener != null)
									errorResponseListener.onResponse();
								// With no HTTP response there is no status to classify, so only
								// the callback runs.
								if (error == null || error.networkResponse == null)
									return;
								int statusCode = error.networkResponse.statusCode;
								// Status ranges: 3xx is only logged, 4xx gets one toast, and 5xx
								// gets another with 503 handled on its own. For example, 404 takes
								// the 4xx toast, 503 takes its own message and 500 takes the
								// generic 5xx one; anything below 300 shows nothing.
								if (statusCode >= 300 && statusCode < 400) {
									Log.e(TAG, "重定向");
								} else if (statusCode >= 400
										&& statusCode < 500) {
									Utils.showToast(mContext,
											"\u5ba2\u6237\u7aef\u8bf7\u6c42\u53c2\u6570\u9519\u8bef!");
								} else if (statusCode >= 500) {
									if (statusCode == 503)
										Utils.showToast(mContext,
												"\u670d\u52a1\u5668\u8d85\u8f7d\u6216\u7ef4\u62a4\uff0c\u8bf7\u7a0d\u540e\u8bbf\u95ee!");
									else
										Utils.showToast(mContext,
												"\u670d\u52a1\u5668\u9519\u8bef!");
								}
							}
						}

					}) {
				// Volley form-encodes these params into the body for POST/PUT; a null map means no
				// body.
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return paramMap;
				}

				@Override
				protected com.android.volley.Response<String> parseNetworkResponse(
						NetworkResponse response) {
					com.android.volley.Response<String> superResponse;
					// With netWorkResponse false, StringRequest's own parsing picks the charset
					// from the response headers.
					if (!netWorkResponse)
						superResponse = super.parseNetworkResponse(response);
					else {
						// With netWorkResponse true the charset is forced to UTF-8, while cache
						// metadata still comes from the headers.
						try {
							String body = new String(
									response.data, "UTF-8");
							superResponse = com.android.volley.Response
									.success(
											body,
											HttpHeaderParser
													.parseCacheHeaders(response));
						} catch (UnsupportedEncodingException e) {
							// Decoding failures become a ParseError, which Volley hands to the
							// ErrorListener above.
							superResponse = com.android.volley.Response
									.error(new ParseError(e));
						} catch (Exception je) {
							superResponse = com.android.volley.Response
									.error(new ParseError(je));
						}
					}
					return superResponse;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Returns the shared default map, so every string request carries the same
					// headers.
					return addHeaders();
				}
			};
			// 超时时间设置
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, 1f));
			// The policy above gives 15000 ms per attempt, one retry and multiplier 1f, so the
			// retry also waits 15000 ms (about 30 s in the worst case). Requests carry no tag, so
			// cancelAll by tag does not reach them.
			VolleyUtils.getRequestQueue().add(request);
		}
	}

	/**
	 * JSONObjectRequest 方法
	 * 
	 * @param mContext
	 * @param url
	 * @param jsonRequest
	 * @param requestListener
	 * @param errorResponseListener
	 */
	public static void requestJsonObject(final Context mContext, String url,
			JSONObject jsonRequest, Listener<JSONObject> requestListener,
			ErrorResponseListener errorResponseListener) {
		// Picks the method from the body: a null JSONObject means GET, and any non-null object is
		// sent as a POST body.
		requestJson(mContext, jsonRequest == null ? Method.GET : Method.POST,
				url, jsonRequest, requestListener, errorResponseListener);
	}

	/**
	 * JSONObjectRequest 方法
	 * 
	 * @param mContext
	 * @param method
	 * @param url
	 * @param jsonRequest
	 * @param requestListener
	 * @param errorResponseListener
	 */
	public static void requestJsonObject(final Context mContext, int method,
			String url, JSONObject jsonRequest,
			Listener<JSONObject> requestListener,
			ErrorResponseListener errorResponseListener) {
		// Explicit method; the JSON object, if any, becomes the request body.
		requestJson(mContext, method, url, jsonRequest, requestListener,
				errorResponseListener);
	}

	/**
	 * JSONObjectRequest 请求入口
	 * 
	 * @param mContext
	 * @param method
	 * @param url
	 * @param jsonRequest
	 * @param requestListener
	 * @param errorResponseListener
	 */
	private static void requestJson(final Context mContext, int method,
			String url, JSONObject jsonRequest,
			Listener<JSONObject> requestListener,
			ErrorResponseListener errorResponseListener) {
		// Same flow as requestStr, but JsonObjectRequest parses the response into a JSONObject
		// with no custom charset step.
		if (mContext != null) {
			if (!Utils.isNetworkAvailable(mContext)) {
				Utils.showToast(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\uff01");
				if (errorResponseListener != null)
					errorResponseListener.onResponse();
				return;
			}
			// Final copy so the anonymous ErrorListener can capture it.
			final ErrorResponseListener ero = errorResponseListener;
			request = new JsonObjectRequest(method, url, jsonRequest,
					requestListener, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (mContext != null) {
								if (ero != null)
									ero.onResponse();
								// Timeouts and connection failures carry no networkResponse, so
								// only the callback above runs.
								if (error == null || error.networkResponse == null)
									return;
								int statusCode = error.networkResponse.statusCode;
								// Same status classification as in requestStr: 3xx is logged, 4xx
								// and 5xx show toasts, and 503 gets its own message.
								if (statusCode >= 300 && statusCode < 400) {
									Log.e(TAG, "重定向");
								} else if (statusCode >= 400
										&& statusCode < 500) {
									Utils.showToast(mContext,
											"\u5ba2\u6237\u7aef\u8bf7\u6c42\u53c2\u6570\u9519\u8bef!");
								} else if (statusCode >= 500) {
									if (statusCode == 503)
										Utils.showToast(mContext,
												"\u670d\u52a1\u5668\u8d85\u8f7d\u6216\u7ef4\u62a4\uff0c\u8bf7\u7a0d\u540e\u8bbf\u95ee!");
									else
										Utils.showToast(mContext,
												"\u670d\u52a1\u5668\u9519\u8bef!");
								}
							}
						}

					}) {
				// Adds the same shared header map as string requests.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return addHeaders();
				}
			};
			// 超时时间设置
			request.setRetryPolicy(new DefaultRetryPolicy(
					15000, 1, 1f));
			VolleyUtils.getRequestQueue().add(request);
		}
	}

	/**
	 * 网络请求失败回调接口
	 */
	public interface ErrorResponseListener {
		/**
		 * Takes no arguments and fires on both the offline path and Volley errors, so it cannot
		 * tell the caller which failure happened.
		 */
		public void onResponse();
	}

	/**
	 * 添加默认头信息
	 * 
	 * @return
	 */
	public static Map<String, String> addHeaders() {
		// Lazy and unsynchronized; the same instance is returned every time, so a caller changing
		// it changes the headers of all later requests.
		if (headers == null) {
			headers = new HashMap<String, String>();
			headers.put("Charset", "UTF-8");
			// appVersion is read only once, at first use; later changes to it are not picked up.
			headers.put("api-version", MyApplication.appVersion);
		}
		return headers;
	}

}
