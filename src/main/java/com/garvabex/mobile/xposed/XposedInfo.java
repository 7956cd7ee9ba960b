/*
 * Holds a version number and a download URL read from JSON, and is serialized to cachePath so the
 * next check can compare versions.
 */
package com.garvabex.mobile.xposed;

import com.garvabex.mobile.common.BasePath;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Xposed的配置文件信息
 */
public class XposedInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String cachePath = new StringBuilder(String.valueOf(BasePath.getXposedPath())).append("cache.dat").toString();

	public int versionCode;

	public String xposedUrl;

	/**
	 * Bad JSON or a missing key is printed and swallowed, leaving any unset fields at their old
	 * values.
	 */
	public void parse(String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			this.versionCode = jsonObj.getInt("versionCode");
			this.xposedUrl = jsonObj.getString("xposedUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
