/*
 * Static helpers for showing article HTML in a WebView: one applies settings for such pages, the
 * other widens nothing beyond the screen by injecting an inline style into each image tag and then
 * loads the markup with no base URL.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 在 WebView 里显示文章 HTML
 */
public class WebviewUtil {

    /** 文章页的设置：可执行 js，文字按 UTF-8，不缩放页面 */
    public static void setWebviewSettNopic(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
    }

    /** 显示 HTML 内容，图片宽度不超过屏幕 */
    public static void setHtml(WebView webView, String html) {
        // A null html loads an empty page. Each literal "<img" gets the style inserted, so "<img
        // src=a>" becomes "<img style='max-width:100%;height:auto;' src=a>". Tags written in
        // another letter case are left as they are.
        String content = html == null ? "" : html.replace("<img", "<img style='max-width:100%;height:auto;'");
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
