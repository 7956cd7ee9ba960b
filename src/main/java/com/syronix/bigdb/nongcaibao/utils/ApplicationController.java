/*
 * Returns the queue held by VolleyUtils, calling VolleyUtils.initialize with the given context
 * first on every call.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * 请求队列：即 VolleyUtils 的全局队列
 */
public class ApplicationController {

    public static RequestQueue getRequestQueue(Context context) {
        VolleyUtils.initialize(context);
        return VolleyUtils.getRequestQueue();
    }
}
