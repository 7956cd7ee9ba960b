/*
 * Fetches version JSON over HTTP, reads it into an XposedInfo, and through the shared
 * DownloadManager either reuses, resumes or downloads a file named Xposed. It reports the Seed or
 * an error message through XLoadCallback. A single lazily created instance is shared. loadData
 * must run before any response arrives, since it sets the callback and context both handlers use,
 * and a later call redirects pending results to its own callback.
 */
package com.garvabex.mobile.xposed;

import android.content.Context;
import android.text.TextUtils;

import com.garvabex.mobile.common.UObjectIO;
import com.garvabex.mobile.http.AsyncHttpClient;
import com.garvabex.mobile.http.AsyncHttpResponseHandler;
import com.garvabex.mobile.http.download.DownloadListener;
import com.garvabex.mobile.http.download.DownloadManager;
import com.garvabex.mobile.http.download.Seed;

import org.apache.http.Header;

/**
 * the xposed manager
 */
public class XposedManager {

	public static interface XLoadCallback {
		public void failed(String erro);

		public void success(Seed seed);
	}

	/**
	 * Relays the end of a download to whichever callback the latest loadData set; progress is
	 * ignored.
	 */
	private DownloadListener mDownloadListener = new DownloadListener() {

		@Override
		public void onFinished(Seed seed) {
			mCallback.success(seed);
		}

		@Override
		public void onFailed(Seed seed) {
			mCallback.failed(fileName + "文件下载失败");
		}

		@Override
		public void onDownloading(Seed seed) {
		}
	};

	private static final String mSerUrl = "";

	private XLoadCallback mCallback;

	private Context mContext;

	private AsyncHttpResponseHandler mResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
			// An empty response body returns without calling either callback.
			if (binaryData == null || binaryData.length == 0) {
				return;
			}
			DownloadManager downManager = DownloadManager.getInstance();
			// The listener is set on the shared DownloadManager before any download below starts.
			downManager.setOnDownloadStateChange(mDownloadListener);
			String result = new String(binaryData);
			XposedInfo info = new XposedInfo();
			info.parse(result);
			String xpath = info.xposedUrl;
			if (TextUtils.isEmpty(xpath)) {
				mCallback.failed(fileName + "文件路径不存在");
			} else {
				XposedInfo lastInfo = (XposedInfo) UObjectIO.readObject(XposedInfo.cachePath);
				// Same version as the cached info: reuse a finished seed, resume an unfinished
				// one, or start a download when none exists.
				if (lastInfo != null && lastInfo.versionCode == info.versionCode) {
					if (lastInfo.versionCode == info.versionCode) {
						Seed seed = downManager.mSeedQueue.isExisted(xpath, fileName);
						if (seed == null) {// 不存在文件，需要下载
							downManager.downLoad(mContext, xpath, fileName);
						} else {
							if (!seed.isLoadFinish()) {// 文件若没下载完成，继续下载
								downManager.downLoad(mContext, seed);
							} else {
								mCallback.success(seed);
							}
						}
					}
				} else {// 版本变化,需要删除旧文件
					// No cached info, or a different version: any existing file is deleted before
					// downloading again.
					Seed seed = downManager.mSeedQueue.isExisted(xpath, fileName);
					if (seed != null) {
						downManager.deleteFile(seed, true);
					}
					downManager.downLoad(mContext, xpath, fileName);
				}
				// Saved once a download has been chosen or started, not after it finishes, so the
				// next check compares against this version even if the download fails.
				UObjectIO.saveObject(info, XposedInfo.cachePath);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
			mCallback.failed(fileName + "版本信息获取失败");
		}
	};

	private static final String fileName = "Xposed"; // 下载的文件名称

	private static XposedManager mXposedManager;

	private XposedManager() {
	}

	public static XposedManager getInstance() {
		if (mXposedManager == null) {
			mXposedManager = new XposedManager();
		}
		return mXposedManager;
	}

	public void loadData(Context con, XLoadCallback back) {
		mCallback = back;
		mContext = con;
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(mSerUrl, mResponseHandler);
	}
}
