/*
 * Sends HTTP requests to the server with a JSESSIONID cookie read from SessionManager, and
 * recovers when the server reports an expired session. Responses go through getJsonStringFromGZIP,
 * which detects gzip by the body's first two bytes rather than by headers. When a JSON body has
 * state 301, get and both cookie-bearing post methods call getSessionByToken and then repeat the
 * request once with the new cookie. getSessionByToken logs in with signed parameters, stores the
 * returned jsessionId, resets expiry and syncs the server clock. getWithoutSession, postExternal
 * and postOther send no cookie and never retry, and most failures are logged and surface as null
 * or an empty string.
 */
package com.garvabex.eim.framework.rest;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.session.Session;
import com.garvabex.eim.framework.session.SessionManager;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.SystemUtil;
import com.garvabex.mobile.http.rop.Constants;
import com.garvabex.mobile.http.rop.DefaultEspClient;
import com.garvabex.mobile.http.rop.EspUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RestRequest {
	static String TAG = "RestRequest";
	
	/**
	 * Builds "JSESSIONID=" plus the stored session string; a null session string yields the
	 * literal "JSESSIONID=null".
	 */
	public static String getCookie() {
		SessionManager sm = new SessionManager();
		String session =sm.getSession().getSessionStr();
		String sessionKey = "";
		sessionKey = "JSESSIONID="+session;
		return sessionKey;  
	}

	/**
	 * Returns true only when the signed login call answers with state 0. With no app key,
	 * sessionUrl stays null and the method returns false without sending a request.
	 */
	public static boolean getSessionByToken() {
		String sessionUrl = null;
		String appSecret = EimCloud.getSecret();
		String appKey = EimCloud.getAuthid();
		if (appKey != null && !"".equals(appKey)) {
			String versionName = SystemUtil.getVersionName(EimCloud
					.getContext());
			Map<String, String> sortedParams = EspUtils.getSignedParams(
					EimCloud.getContext(), appKey, appSecret);
			String nonce = sortedParams.get(Constants.PARAMETERNAME_NONCE);
			String sign = sortedParams.get(Constants.PARAMETERNAME_SIGN);
			String locale = sortedParams.get(Constants.PARAMETERNAME_LOCALE);
			String timestamp = sortedParams
					.get(Constants.PARAMETERNAME_TIMESTAMP);
			sessionUrl = EimCloud
					.getRequestUrl("/api/login/rop?appKey="
							+ appKey + "&timestamp=" + timestamp + "&nonce="
							+ nonce + "&locale=" + locale + "&sign=" + sign
							+ "&appType=android&clientVersion=" + versionName);
		}

		SessionManager sm = new SessionManager();

		if (sessionUrl != null) {
			// A failed request gives an empty body from getData, which makes the JSONObject
			// constructor throw JSONException. That exception is caught below, so the method
			// returns false.
			String resp = getSession(sessionUrl);
			try {
				JSONObject jsonObject = new JSONObject(resp);
				// Any state other than 0 falls through to return false.
				if (jsonObject.getInt("state") == 0) {
					/**认证有效  以下会刷新session的值，当成功获取key以及后续链接操作响应里的cookie里面的session
					 * 值和 session的有效期这些本地缓存的刷新，通过该方法实现**/
					String session = ((JSONObject) jsonObject.get("data")).getString("jsessionId");
					Session setsession = new Session();
					setsession.setSession(session);
					// Storing the new session is what lets the retries in get and post pick up a
					// fresh cookie through getCookie.
					sm.updateSession(setsession);
					// 登陆有效自动重置session的有效期
					SessionManager.updateExpire();
					/**
					 * 更新系统时间
					 */
					String systemCurrentTimeMillis = ((JSONObject) jsonObject.get("data")).getString("timestamp");
					DefaultEspClient espClient = new DefaultEspClient(
							EimCloud.getContext(), EimCloud
									.getRequestUrl("/router"), appKey, appSecret);
					// A non-numeric data.timestamp makes parseLong throw NumberFormatException,
					// which is not caught here and reaches the caller.
					espClient.initSystemTime(Long
							.parseLong(systemCurrentTimeMillis));
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * getData already catches its own failures and returns an empty string, so the result here is
	 * normally "" rather than null.
	 */
	static String getSession(String url) {
		String result = null;
		try {
			result = getData(url);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * Plain GET that accepts gzip but sends no cookie and does no 301 handling. It returns "" on a
     * failed execute or a non-200 status.
     */
    public static String getWithoutSession( String url ) {
        Log.d( TAG, url );
        String response = "";

        HttpClient httpClient = HttpRequestUtil.getRequestClient( null );
        HttpGet httpRequest = new HttpGet( url );
        httpRequest.addHeader("Accept-encoding", "gzip");
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute( httpRequest );
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        if (httpResponse != null && HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
            try {
                String body = getJsonStringFromGZIP( httpResponse );
                if ( body != null )
                    response = body;
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        // Reached on every path, because the exceptions above are caught rather than rethrown.
        httpClient.getConnectionManager().shutdown();
        return response;

    }

	
	/**
	 * GET with the session cookie that re-logs in and retries once on state 301. It returns null
	 * when re-login fails or any exception occurs, for example the empty body of a failed getData,
	 * which is not valid JSON.
	 */
	public static String get(String url) {
		String result = null;
		Log.d(TAG, url);
		String response = null;
		try {
			String httpResult = getData(url);
			Log.v(TAG, "result.getBody().toString() === "+ httpResult.toString());
			if ( new JSONObject( httpResult.toString() ) .getInt("state") == 301) {
				if (!getSessionByToken())
					return result;
				// The retried body is taken as-is and is not checked for 301 again.
				response = getData(url).toString();
			} else {
				response = httpResult.toString();
			}
			/**session的有效期的处理，每次可用的get请求后，session的有效期都要进行重置**/
			SessionManager.updateExpire();
			Log.v( TAG, "response: " + response );
			result = response.toString();
		} catch (Exception e) {
			Log.e( TAG, "Get " + url + " catch an exception. " + e.getMessage() );
		}

		return result;

	}

	/**
	 * Form-encodes params as UTF-8 and posts them with the cookie. A non-200 first response leaves
	 * "" and skips the expiry reset. If the retry is non-200, the original 301 body is what gets
	 * returned.
	 */
	public static String post(String requestUrl,
			Map<String, String> params) {
		Log.d( TAG, requestUrl );
		String response = "";
		HttpClient httpClient = HttpRequestUtil.getRequestClient(null);
		try {
			HttpPost httpRequest = new HttpPost(requestUrl);
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			Set<String> keys = params.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				nameValuePairs.add(new BasicNameValuePair(key, params
						.get(key)));
			}
			httpRequest.addHeader("Cookie", getCookie());
			httpRequest.addHeader("Accept-encoding", "gzip");
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/**此处调用gzip,无乱码**/ 
				response =getJsonStringFromGZIP(httpResponse);
				JSONObject jsonResult =  new JSONObject(response);
				if (jsonResult.getInt("state")== 301) {
					// Returns null when re-login fails.
					if (!getSessionByToken())
						return null;
					// setHeader replaces the earlier Cookie header, so the retry carries only the
					// new session.
					httpRequest.setHeader("Cookie", getCookie());
					httpResponse = httpClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						response =getJsonStringFromGZIP(httpResponse);
					}
				}
				/**session的有效期的处理，每次可用的post请求后，session的有效期都要进行重置**/
				SessionManager.updateExpire();
				Log.v( TAG, "response: " + response );
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a body that is not JSON, turns the result into null.
			response = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;

	}

	/**
	 * Sends postContent as a single form field named "data", with the same 301 retry as the
	 * map-based post.
	 */
	public static String post(String requestUrl, String postContent) {
		Log.d( TAG, requestUrl );
		String response = null;
		String result = "";
		HttpClient httpClient = HttpRequestUtil.getRequestClient(null);
		try {
			HttpPost httpRequest = new HttpPost(requestUrl);
			httpRequest.addHeader("Cookie", getCookie());
			httpRequest.addHeader("accept-encoding", "gzip");
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("data", postContent));
			} catch (Exception e) {
			}
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = getJsonStringFromGZIP(httpResponse);
				JSONObject jsonResult = new JSONObject(result);
				if (jsonResult.getInt("state") == 301) {
					if (!getSessionByToken())
						return response;
					httpRequest.setHeader("Cookie", getCookie());
					httpResponse = httpClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = getJsonStringFromGZIP(httpResponse);
					}
				}
				/**session的有效期的处理，每次可用的post请求后，session的有效期都要进行重置**/
				SessionManager.updateExpire();
				Log.v(TAG, "response: " + result);
			}
			// response is assigned only here, so the early return after a failed re-login yields
			// null, as does any exception.
			response = result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * Joins the entries into a key=value&... body with values inserted as given, posts it through
	 * HttpURLConnection without a cookie, and returns the concatenated response lines, or null on
	 * error.
	 */
	public static String postExternal(String strUrl, Map<String, String> kvs) {
		String Parameters = "";
		Set<String> keys = kvs.keySet();
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
			String key = i.next();
			Parameters += key + "=" + kvs.get(key);
			Parameters += "&";
		}
		// Drops the trailing '&'; for example a=1,b=2 gives "a=1&b=2&" and becomes "a=1&b=2", in
		// the map's key order. An empty map gives substring(0, -1), which throws outside the try
		// block.
		Parameters = Parameters.substring(0, Parameters.length() - 1);
		String result = null;
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		try {
			URL url = null;
			url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			byte[] temp = Parameters.getBytes("UTF-8");
			out.write(temp);
			out.flush();
			out.close();
			in = new InputStreamReader(conn.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			StringBuffer strBuffer = new StringBuffer();
			// readLine strips line terminators, so a multi-line body comes back joined without
			// newlines.
			while (((inputLine = buffer.readLine()) != null)) {
				strBuffer.append(inputLine);
			}
			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Sends the same request and parsing as postExternal, including the exception on an empty map.
	 */
	public static String postOther(String strUrl, Map<String, String> kvs) {
		String Parameters = "";
		Set<String> keys = kvs.keySet();
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
			String key = i.next();
			Parameters += key + "=" + kvs.get(key);
			Parameters += "&";
		}
		// Same trailing-'&' trim as in postExternal.
		Parameters = Parameters.substring(0, Parameters.length() - 1);
		String result = null;
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		try {
			URL url = null;
			url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			byte[] temp = Parameters.getBytes("UTF-8");
			out.write(temp);
			out.flush();
			out.close();
			in = new InputStreamReader(conn.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			StringBuffer strBuffer = new StringBuffer();
			while (((inputLine = buffer.readLine()) != null)) {
				strBuffer.append(inputLine);
			}
			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * GET with the session cookie that returns the decoded body on 200 and "" otherwise. It does
	 * no 301 handling; get and getSession add that on top.
	 */
	public static String getData( String url) {
		String response = "";
		HttpClient httpClient = HttpRequestUtil.getRequestClient(null);
		HttpGet httpRequest = new HttpGet(url);
		httpRequest.addHeader("Cookie", getCookie());
		httpRequest.addHeader("Accept-Encoding", "gzip");
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(httpRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (httpResponse != null && HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
			try {
				response =getJsonStringFromGZIP(httpResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
		httpClient.getConnectionManager().shutdown();
		return response;
	}
	

	/**
	 * Reads the response body, decompressing it if it is gzip compressed
	 * 
	 * @param response
	 *            HttpResponse
	 * @return String
	 */
	private static String getJsonStringFromGZIP(HttpResponse response) {
		String jsonString = null;
		try {
			InputStream is = response.getEntity().getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			// Marking 2 bytes lets reset push the peeked header back, so the chosen reader sees
			// the whole body whether or not it is gzip.
			bis.mark(2);
			// 取前两个字节
			byte[] header = new byte[2];
			// On an empty body read returns -1, and the check below then picks the plain stream.
			int result = bis.read(header);
			// reset输入流到开始位置
			bis.reset();
			// 判断是否是GZIP格式
			int headerData = getShort(header);
			// Gzip 流 的前两个字节是 0x1f8b
			if (result != -1 && headerData == 0x1f8b) {
				 Log.d("HttpTask", " use GZIPInputStream  ");
				is = new GZIPInputStream(bis);
			} else {
				Log.d("HttpTask", " not use GZIPInputStream");
				is = bis;
			}
			InputStreamReader reader = new InputStreamReader(is, "utf-8");
			char[] data = new char[100];
			int readSize;
			StringBuffer sb = new StringBuffer();
			// Reads in 100-char chunks until read returns -1 at end of stream.
			while ((readSize = reader.read(data)) > 0) {
				sb.append(data, 0, readSize);
			}
			jsonString = sb.toString();
			bis.close();
			reader.close();
		} catch (Exception e) {
			 Log.e("HttpTask", e.toString());
		}
		return jsonString;
	}
	
	/**
	 * 两个byte转为int
	 * 
	 */
	private static int getShort(byte[] data) {
		// Only the second byte is masked, so a first byte of 0x80 or above gives a negative number
		// that can never match. For the gzip header, 0x1f and 0x8b become 0x1f00 | 0x8b = 0x1f8b.
		return (data[0] << 8) | data[1] & 0xFF;
	}
}
