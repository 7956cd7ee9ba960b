/*
 * Static helpers that parse a server reply of the form {state, message, data} and pull out one
 * value. A state of 0 means success, and any JSON error leaves the default empty string as the
 * result.
 */
package com.garvabex.eim.framework.http;

import com.garvabex.eim.framework.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json返回结果解析工具
 * 
 */
public class JsonResultParseUtil {
    
	/**
	 * 获取返回状态
	 * 
	 * @param json
	 *            json 字符串
	 * @return 返回状态
	 */
	public static String getState(String json) {
		JSONObject retObject = null;
		String result = "";
		try {
			retObject = new JSONObject(json);
			int state = retObject.getInt("state");

			// A non-zero state returns the message text instead, so success shows only as the
			// string "0": {"state":0} yields "0", while {"state":3,"message":"x"} yields "x".
			if (state != 0) {
				String failmsg = retObject.getString("message");
				result = failmsg;
			} else {
				result = state + "";
			}

		} catch (JSONException e) {
		}
		return result;
	}
	/**
	 * 获取返回数据
	 * 
	 * @param json
	 *            json 字符串
	 * @return 返回数据
	 */
	public static String getDataString(String json) {
		JSONObject retObject = null;
		String result = "";

		try {
			retObject = new JSONObject(json);
			// A missing data key raises JSONException, so the result stays empty.
			result = retObject.getString("data");
		} catch (JSONException e) {
			
		}
		return result;
	}

	/**
	 * 获取上传token
	 * 
	 * @param json
	 *            json 字符串
	 * @return token
	 */
	public static String getUploadToken(String json) {
		JSONObject retObject = null;
		String result = "";
		try {
			retObject = new JSONObject(json);

			// A non-zero state leaves the result empty, so an empty string means no token.
			if (retObject.getInt("state") == 0) {
				result = ((JSONObject) retObject.get("data"))
						.getString("token");
			}

		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * 获取下载token String
	 * 
	 * @param json
	 *            json
	 * @return token String
	 */
	public static String getDownloadToken(String json) {
		JSONObject retObject = null;
		String result = "";
		try {
			retObject = new JSONObject(json);
			// DownloadTask treats an empty string from here as a failed token request.
			if (retObject.getInt("state") == 0) {
				result = ((JSONObject) retObject.get("data"))
						.getString("token");
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * 获取 fId
	 * @param json json
	 * @return fId
	 */
	public static String getFId(String json) {
		JSONObject retObject = null;
		String result = "";
		try {
			retObject = new JSONObject(json);
			int state = retObject.getInt("state");
			// As in getState, a failure returns the message, so the result is either a fId or an
			// error text.
			if (state != 0) {
				String failmsg = retObject.getString("message");
				result = failmsg;
				Log.d("upload", failmsg);
			} else {
				result = ((JSONObject) retObject.get("data"))
						.getString("fId");
				Log.d("upload fid" , result);
			}

		} catch (JSONException e) {
		}
		return result;
	}
}
