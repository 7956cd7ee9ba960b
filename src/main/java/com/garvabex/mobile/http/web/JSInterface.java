/*
 * Base for the objects that a WebView exposes to page scripts. Each subclass names itself through
 * getName, receives its WebView and activity from init, and sends results back with resultCode.
 * All instances share one background HandlerThread that starts when the class loads, and each
 * instance gets its own handler on that thread plus one on the main looper, which route to
 * handleMessageBack and handleMessageUI. Pending JavaScript callbacks are kept per instance in a
 * map from a key to a pair of function names.
 */
package com.garvabex.mobile.http.web;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * JS接口
 * 
 */
public abstract class JSInterface {
    /** WebView 实例 */
    protected WebView mWebView;

    /** 后台线程 */
    private static HandlerThread mBackgroundThread;

    /** 后台线程名称 */
    private final static String mBackThreadName = "JSInterface";

    /** UI 主线程handler */
    protected Handler mUIHandler;

    /** 后台 线程looper对应handler */
    protected Handler mBackgroudHandler;

    /** js命令 */
    public static final String javascript = "javascript:";
    
    /** activity */
    protected Activity mContext;

    /** webView回调方法缓存 */
    protected HashMap<String , JsCallBack> mCallCache;

    /** 静态代码块 */
    static {
        // Started once per process when the class loads, so every instance's background handler
        // runs on this single thread.
        mBackgroundThread = new HandlerThread(mBackThreadName);
        mBackgroundThread.start();
    }

    /**
     * 构造方法
     */
    public JSInterface() {
        mCallCache = new HashMap<String , JSInterface.JsCallBack>();
        // getLooper waits until the thread has its looper, so this handler can be used as soon as
        // the constructor returns.
        mBackgroudHandler = new Handler(mBackgroundThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessageBack(msg);
            }
        };
        mUIHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessageUI(msg);
            }
        };
    }

    /**
     * handleMessageUI
     * 
     * @param msg message
     */
    public void handleMessageUI(Message msg) {

    }

    /**
     * handleMessageBack
     * 
     * @param msg msg
     */
    public void handleMessageBack(Message msg) {

    }

    /**
     * js通讯
     * 
     * @return String
     */
    public abstract String getName();

    /**
     * 初始化JS通讯接口
     * 
     * @param view WebView
     * @param act Activity
     */
    public void init(WebView view , Activity act) {
        mWebView = view;
        mContext = act;
    }

    /**
     * 执行js回调
     * 
     * @param key 关键字
     * @param result 结果
     * @param success 是否成功
     */
    public void resultCode(String key , String result , boolean success) {
        // Null or empty keys are ignored, since no function name could be built from them.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        JsCallBack back = mCallCache.get(key);
        StringBuilder fullUrl = new StringBuilder(javascript);
        // Without a cached entry, the key text itself becomes the function name; key "onScan"
        // gives javascript:onScan('...').
        if (back == null) {
            fullUrl.append(key);
        } else {
            if (success) {
                fullUrl.append(back.success);
            } else {
                fullUrl.append(back.failure);
            }
        }
        // 转义结果，使其只能作为js字符串参数
        String safeResult = result == null ? null : result.replace("\\" , "\\\\").replace("'" , "\\'")
            .replace("\n" , "\\n").replace("\r" , "\\r");
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again. A result of it's with success function done gives javascript:done('it\'s'), and a
        // null result appears as the text null inside the quotes.
        fullUrl.append("('" + safeResult + "')");
        // init must have run first, or mWebView is still null.
        mWebView.loadUrl(fullUrl.toString());
    }

    /**
     * Js回调的方法名
     */
    public class JsCallBack {
        /** 成功时回调的方法名 */
        public String success;
        /** 失败时回调的方法名 */
        public String failure;
    }
}
