/*
 * Holds a single Volley request queue built on the application context. initialize must run before
 * getRequestQueue, which otherwise throws a RuntimeException, and repeated initialize calls keep
 * the first queue.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列，由 MyApplication 初始化
 */
public class VolleyUtils {

    private static RequestQueue mRequestQueue;

    public static void initialize(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new RuntimeException("请先初始化 VolleyUtils");
        }
        return mRequestQueue;
    }
}
