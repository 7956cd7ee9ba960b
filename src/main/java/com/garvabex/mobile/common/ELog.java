/*
 * Forwards debug and error messages unchanged to android.util.Log with the given tag.
 */
package com.garvabex.mobile.common;

import android.util.Log;

/**
 * 日志输出。
 */
public class ELog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
