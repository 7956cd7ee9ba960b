/*
 * Reads and writes string values in private SharedPreferences. The getAppSetting/setAppSetting
 * pair uses a file named after the simple class name of whatever EimCloud.getContext() returns.
 * getSetting/setSetting take the file name from the caller, as SessionManager does with
 * "SessionManager".
 */
package com.garvabex.eim.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvabex.eim.framework.EimCloud;

public class AppConfig {

	/*
	 * 全局设置，含全局参数设置
	 */
	public static String getAppSetting(String name) {
		return EimCloud.getContext().getApplicationContext()
				.getSharedPreferences(EimCloud.getContext().getClass().getSimpleName(), Context.MODE_PRIVATE)
				.getString(name, "");
	}

	public static String getAppSetting(String name, String defaultValue) {
		// Reading with a null default lets a stored empty string be returned as is, while only an
		// absent key falls back to defaultValue.
		String val = EimCloud.getContext().getApplicationContext()
				.getSharedPreferences(EimCloud.getContext().getClass().getSimpleName(), Context.MODE_PRIVATE)
				.getString(name, null);
		if (val != null)
			return val;

		return defaultValue;
	}

	public static void setAppSetting(String name, String Value) {
		SharedPreferences settings = EimCloud.getContext().getApplicationContext()
				.getSharedPreferences(EimCloud.getContext().getClass().getSimpleName(), Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, Value);
		// commit() writes to disk synchronously before returning, so the value is persisted when
		// this method ends.
		editor.commit();

	}

	public static String getSetting(String preferenceName, String name) {

		return EimCloud.getContext().getApplicationContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
				.getString(name, "");

	}

	public static void setSetting(String preferenceName, String name, String Value) {
		SharedPreferences settings = EimCloud.getContext().getApplicationContext()
				.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, Value);
		editor.commit();

	}

}
