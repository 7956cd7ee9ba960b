package com.garvabex.mobile.common;

import android.content.Context;

import com.garvabex.mobile.http.web.WebViewDownloadManager;

/**
 * UI调用方
 * 
 */
public class EimUI {
	/**
	 * 初始化路径
	 * 
	 * @param appContext
	 * @param extPath
	 */
	public static void init(Context appContext, String extPath) {
		BasePath.init(appContext, extPath);
	}

	/**
	 * 初始化路径和web内容
	 * 
	 * @param appContext
	 * @param extPath
	 * @param baseUrl
	 * @param serPath
	 */
	public static void init(Context appContext, String extPath,
			String baseUrl, String serPath) {
		// Paths are set up first, then the asset copy runs. The four-argument form therefore
		// always includes the two-argument initialization.
		init(appContext, extPath);

		// 拷贝web内容
		WebViewDownloadManager mdownload = new WebViewDownloadManager(
				appContext, baseUrl, serPath);
		mdownload.loadAssetFile();
	}
}
