/*
 * Reacts to Wi-Fi being switched on by fetching the ad list from the URL a subclass supplies, at
 * most once per hour on that path. needLoadAd keeps the last request time in the "adRequestTime"
 * preferences and stamps the new time before the request is sent. The response is parsed into an
 * AdInfoList, and each entry's image URL is completed against getRootUrl. Each entry is then given
 * to the shared DownloadManager as a new download or as the resume of an unfinished one. The
 * parsed list is serialized to AdInfoList.mCachePath, where the start screen reads it on a later
 * launch.
 */
package com.garvabex.mobile.view.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.garvabex.mobile.common.UObjectIO;
import com.garvabex.mobile.http.AsyncHttpClient;
import com.garvabex.mobile.http.AsyncHttpResponseHandler;
import com.garvabex.mobile.http.download.DownloadManager;
import com.garvabex.mobile.http.download.Seed;

import java.io.File;

import org.apache.http.Header;

/**
 * 从服务器获取广告信息的广播监听
 */
public abstract class AdBaseReceiver extends BroadcastReceiver {
    /**
     * Set on every broadcast and, if still null, by loadAd; the response handler needs it to start
     * downloads.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        // Only the Wi-Fi state change action is handled; any other broadcast delivered here is
        // ignored.
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // 判断wifi是否已开启，如果是打开状态，则执行网络获取广告信息
            int status = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // A missing extra reads as 0, which is not WIFI_STATE_ENABLED, so no load happens in
            // that case.
            if (status == WifiManager.WIFI_STATE_ENABLED) {
                if (needLoadAd()) {
                    loadAd(context);
                }
            }
        }
    }

    /**
     * 获取广告图片时间间隔
     * 
     */
    private static final long INTERVAL_TIME = 60 * 60 * 1000;

    /**
     * 是否需要进行网络获取新的广告图片
     * 
     * @return true需要请求数据 false为在间隔之内不需要进行请求数据
     */
    private boolean needLoadAd() {
        // 时间间隔类
        SharedPreferences preferences = mContext.getApplicationContext().getSharedPreferences("adRequestTime",
                        Context.MODE_PRIVATE);
        // 第一次登陆或者时间超过一小时 则需要进行网络请求
        long time = preferences.getLong("RequestTimeCache", -1L);
        // Example: a stored time of 1000 and a current time of 3600999 give a gap of 3599999 ms,
        // one short of INTERVAL_TIME (3600000), so no request; one millisecond later the request
        // goes out.
        long curTime = System.currentTimeMillis();
        boolean result;
        // -1 is the default returned when the key was never written, meaning no request has been
        // made yet.
        if (time == -1L) {
            // 重新设置请求时间
            reSetRequestTime(preferences, curTime);
            // The time is stored before the request runs, so a request that later fails still
            // counts toward the hour.
            result = true;
        } else if ((curTime - time) >= INTERVAL_TIME) {
            // 重新设置请求时间
            reSetRequestTime(preferences, curTime);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * @param preferences 缓存数据类
     * @param time
     */
    private void reSetRequestTime(SharedPreferences preferences, long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("RequestTimeCache", time);
        // commit writes synchronously; its success flag is not checked.
        editor.commit();
    }

    /**
     * 异步请求对象 用于loadAd方法
     */
    private AsyncHttpResponseHandler mResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // An empty or missing body ends handling and leaves the previously saved list file
            // untouched.
            if (responseBody == null || responseBody.length == 0) {
                return;
            }
            // Decoded with the platform default charset.
            String result = new String(responseBody);
            AdInfoList adInfoList = new AdInfoList();
            adInfoList.parse(result);
            // When parsing failed or no entry kept a cachePath, nothing is downloaded and the old
            // saved list stays in place.
            if (adInfoList.dataList == null || adInfoList.dataList.size() == 0) {
                return;
            }
            DownloadManager manager = DownloadManager.getInstance();
            for (AdInfoList.AdInfo adinfo : adInfoList.dataList) {
                // Entries whose URL resolves to null are skipped here but are still part of the
                // list saved after the loop.
                String realUrl = checkImageUrl(adinfo.imageUrl);
                if (!TextUtils.isEmpty(realUrl)) {
                    // The queue is searched by the resolved URL and the MD5 file name set in
                    // AdInfo.parse; null is treated as no matching download.
                    Seed seed = manager.mSeedQueue.isExisted(realUrl, adinfo.fileName);
                    if (seed == null) {
                        // 删除之前缓存的文件
                        File file = new File(adinfo.cachePath);
                        // With no queued download, any file already at cachePath is removed before
                        // a new download is started.
                        if (file.exists()) {
                            file.delete();
                        }
                        // 不存在该下载，则创建新的下载
                        manager.downLoad(mContext, realUrl, adinfo.fileName);
                    } else {
                        // 如果未下载完成，则继续下载。若存在则忽略
                        if (!seed.isLoadFinish()) {
                            // An unfinished download is resumed; a finished one needs nothing.
                            manager.downLoad(mContext, seed);
                        }
                    }
                }
            }
            // 保存用于下次加载本地广告列表
            UObjectIO.saveObject(adInfoList, AdInfoList.mCachePath);
        }

        // Failures do nothing, and the request time already stored still holds back the next Wi-Fi
        // triggered request for an hour.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };

    /**
     * 异步加载接口获取广告信息，通过mResponseHandler处理
     * 
     * @param con context对象
     */
    public void loadAd(Context con) {
        // The start screen's task calls loadAd without any broadcast, so the context is filled in
        // here for the response handler.
        if (mContext == null) {
            mContext = con;
        }
        // This path skips needLoadAd, so every call with a non-empty URL sends a request.
        String serUrl = getAdUrl();
        if (!TextUtils.isEmpty(serUrl)) {
            // 异步方式请求，调用request获取结果
            AsyncHttpClient httpClient = new AsyncHttpClient();
            // A new client is made per call, and the shared handler gets the result
            // asynchronously.
            httpClient.get(serUrl, mResponseHandler);
        }
    }

    /**
     * 初始化图片网络地址，防止在不规范情况下没有http://的前缀
     * 
     * @param oldUrl 原图片地址
     * @return 解析具体可用的地址
     */
    private String checkImageUrl(String oldUrl) {
        String realUrl = oldUrl;
        // Empty input yields null, which the response handler skips.
        if (TextUtils.isEmpty(oldUrl)) {
            realUrl = null;
        } else if (oldUrl.startsWith("http://") || oldUrl.startsWith("https://")) {
            // url已经包含了http://或https://的前缀
            realUrl = oldUrl;
        } else {
            // 补全服务器端图片地址，根地址为空时保持原地址
            String root = getRootUrl();
            // With an empty root the relative URL is returned unchanged.
            if (!TextUtils.isEmpty(root)) {
                if (!root.endsWith(File.separator) && !oldUrl.startsWith(File.separator)) {
                    // 服务器端没有"/",当前url头没有"/"
                    realUrl = root + File.separator + oldUrl;
                } else {
                    // 服务器端或者当前url头有一个"/"
                    realUrl = root + oldUrl;
                }
            }

        }
        return realUrl;
    }

    /**
     * @return get广告信息的请求Url
     */
    public abstract String getAdUrl();

    /**
     * @return 服务器图片的根地址
     */
    public abstract String getRootUrl();

}
