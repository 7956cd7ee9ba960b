/*
 * Returns the app's version name from the package manager, or an empty string if the lookup fails.
 */
package com.garvabex.eim.framework.util;

import android.content.Context;

/**
 * 系统信息工具
 */
public class SystemUtil {

	/**
	 * 应用版本名称, 取不到时为空串
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
