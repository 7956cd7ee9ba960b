/*
 * Controls navigation and loading for the app's web views: http links stay inside the same
 * WebView, certificate errors stop the load, and requests under the web package cache path are
 * answered from local files. Local answers are given only while WebViewDownloadManager reports the
 * package as available; otherwise the view is reloaded after a short delay. isInWebCache is the
 * shared check that a file lies inside that folder, and JSMedia uses it as well.
 */
package com.garvabex.mobile.http.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * wevView
 * 
 */
public class WebViewClientJS extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view , String url) {
        boolean result = false;
        // The prefix test also matches https links.
        if (url.startsWith("http")) {
            // 跳转页面继续赋予js功能
            view.loadUrl(url);
            // Returning true tells the WebView that the load was handled here.
            result = true;
        } else {
            // Other schemes get the default behaviour.
            result = super.shouldOverrideUrlLoading(view , url);
        }
        return result;
    }

    @Override
    public void onReceivedSslError(WebView view , SslErrorHandler handler , SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view , String url , Bitmap favicon) {
        super.onPageStarted(view , url , favicon);
    }

    @Override
    public void onPageFinished(WebView view , String url) {
        super.onPageFinished(view , url);
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view , String url) {
        WebResourceResponse res = null;
        // Returning null lets the WebView load the URL itself, which is what happens for every URL
        // outside the cache path.
        if (url.contains(BasePath.getWebCachePath())) {// 访问h5包内路径
            if (WebViewDownloadManager.getCurState() == WebViewDownloadManager.State.Available) {
                String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
                String memiType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                // When MimeTypeMap does not know the extension, the type comes from
                // Tools.findMIME, and text/html is used if that is empty too.
                if(TextUtils.isEmpty(memiType)){
                    memiType = Tools.findMIME(url);
                }
                if(TextUtils.isEmpty(memiType)){
                    memiType = "text/html";
                }
                // Drops the content prefix that JSPhone.WEB_ROOT_URL adds, leaving a file system
                // path.
                String filePath = url.substring("content://com.garvabex.mobile.eimui".length(),url.length());
                try {
                    File file = new File(filePath);
                    // Paths that resolve outside the cache folder get no local response.
                    if (isInWebCache(file)) {
                        res = new WebResourceResponse(memiType, "UTF-8", new FileInputStream(file));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                final WebView web = view;
                // The reload happens after 200 ms, and this request itself returns null.
                web.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	web.reload();
                    }
                }, 200);
                // h5包暂不可用时，稍后重新加载
            }
        }
        return res;
    }

    /**
     * 判断文件是否位于h5包缓存目录内
     * 
     * @param file 文件
     * @return boolean 是否位于缓存目录内
     */
    static boolean isInWebCache(File file) {
        try {
            String base = new File(BasePath.getWebCachePath()).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator stops a sibling such as web2 from matching a base named web;
            // the base itself also counts as inside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }
}
