/*
 * Lets web pages issue GET, POST and upload requests and start or cancel downloads through the
 * JavaScript name "JSHttp". Request methods cache the page's success and failure function names
 * under the request URL. They then pass the response body or downloaded file path to resultCode
 * with that URL as the key, which calls the matching JavaScript function. The HTTP client is
 * created on the main looper after init, so init must have run and that post must have executed
 * before any request method is called.
 */
package com.garvabex.mobile.http.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garvabex.mobile.http.AsyncHttpClient;
import com.garvabex.mobile.http.AsyncHttpResponseHandler;
import com.garvabex.mobile.http.RequestParams;
import com.garvabex.mobile.http.download.DownloadListener;
import com.garvabex.mobile.http.download.DownloadManager;
import com.garvabex.mobile.http.download.Seed;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * JS Http
 * 
 */
public class JSHttp extends JSInterface {
    /** 异步请求标识 */
    private AsyncHttpClient mHttpClient;

    /** 命名空间名称 */
    public static final String NAME = "JSHttp";

    @Override
    public void init(WebView view , Activity act) {
        super.init(view , act);
        // The client is built inside a runnable posted to the main thread, so mHttpClient stays
        // null until the main looper has run it.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mHttpClient = new AsyncHttpClient();
            }
        });
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * post请求
     * 
     * @param url 路径
     * @param suc 成功回调
     * @param fail 失败回调
     */
    @JavascriptInterface
    public void post(final String url , String suc , String fail) {
        JsCallBack back = new JsCallBack();
        back.success = suc;
        back.failure = fail;
        // Keyed by URL, so two requests to the same URL share one entry and the second call's
        // function names are used for both responses.
        mCallCache.put(url , back);
        mHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode , Header[] headers , byte[] responseBody) {
                // The body is decoded with the platform default charset.
                resultCode(url , new String(responseBody) , true);
            }

            @Override
            public void onFailure(int statusCode , Header[] headers , byte[] responseBody , Throwable error) {
                // A failure without a body still calls the failure function, passing an empty
                // string.
                resultCode(url , responseBody == null ? "" : new String(responseBody) , false);
            }
        });
    }

    /**
     * get请求
     * 
     * @param url 路径
     * @param suc 成功回调
     * @param fail 失败回调
     */
    @JavascriptInterface
    public void get(final String url , String suc , String fail) {
        JsCallBack back = new JsCallBack();
        back.success = suc;
        back.failure = fail;
        mCallCache.put(url , back);
        mHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode , Header[] headers , byte[] responseBody) {
                resultCode(url , new String(responseBody) , true);
            }

            @Override
            public void onFailure(int statusCode , Header[] headers , byte[] responseBody , Throwable error) {
                resultCode(url , responseBody == null ? "" : new String(responseBody) , false);
            }
        });
    }

    /**
     * 登陆
     * 
     * @param name 用户名
     * @param pwd 密码
     * @return boolean 始终返回false
     */
    @JavascriptInterface
    public boolean login(String name , String pwd) {
        // Always reports failure, whatever the arguments.
        return false;
    }

    /**
     * 下载
     * 
     * @param url 下载url
     * @param name 文件名
     * @param suc 成功回调
     * @param fail 失败回调
     */
    @JavascriptInterface
    public void download(final String url , final String name , String suc , String fail) {
        JsCallBack back = new JsCallBack();
        back.success = suc;
        back.failure = fail;
        mCallCache.put(url , back);
        final DownloadManager downloadManager = DownloadManager.getInstance();
        // A listener is installed on the shared DownloadManager singleton at every call.
        downloadManager.setOnDownloadStateChange(new DownloadListener() {
            @Override
            public void onDownloading(Seed seed) {}

            @Override
            public void onFinished(Seed seed) {
                // The seed's URL is the lookup key, so it must equal the url cached above for the
                // page's own functions to be called.
                resultCode(seed.getURL() , seed.getAbsolutePath() , true);
            }

            @Override
            public void onFailed(final Seed seed) {
                // 下载线程中回调,WebView 只能在主线程调用
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultCode(seed.getURL() , "failed" , false);
                    }
                });
            }
        });
        downloadManager.downLoad(mContext , url , name);
    }

    /**
     * 上传文件
     * 
     * @param url 路径
     * @param key 参数名
     * @param filePath 文件路径
     */
    public void upload(final String url , String key , String filePath) {
        // Not annotated with @JavascriptInterface, so pages cannot call it. Missing paths and
        // directories end the call silently, with no callback.
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            return;
        }
        RequestParams params = new RequestParams();
        try {
            // If the file cannot be opened, the exception is only logged and the post still goes
            // out without the file.
            params.put(key , file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // No callback is cached for this URL, so resultCode uses an entry left by an earlier get,
        // post or download of the same URL, or else the URL text itself as the function name.
        mHttpClient.post(url , params , new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode , Header[] headers , byte[] responseBody) {
                resultCode(url , new String(responseBody) , true);
            }

            @Override
            public void onFailure(int statusCode , Header[] headers , byte[] responseBody , Throwable error) {
                resultCode(url , responseBody == null ? "" : new String(responseBody) , false);
            }
        });

    }

    /**
     * 停止网络请求
     * 
     * 会停止当前页面的所有网络请求
     */
    @JavascriptInterface
    public void cancel() {
        // Requests are cancelled by the activity that was passed to init.
        mHttpClient.cancelRequests(mContext);

    }

    /**
     * 取消下载
     * 
     * @param position 位置
     */
    public void cancelDownload(String position) {
        DownloadManager downloadManager = DownloadManager.getInstance();
        // position must be a decimal integer; anything else throws NumberFormatException here.
        int pos = Integer.parseInt(position);
        // The index refers to the manager's unfinished seeds, and an index with no seed does
        // nothing.
        Seed seed = downloadManager.mSeedQueue.notFinishGet(pos);
        if (seed != null) {
            downloadManager.deleteFile(seed , true);
        }
    }
}
