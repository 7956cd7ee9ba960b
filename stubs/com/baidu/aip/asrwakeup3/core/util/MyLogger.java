/* A small working replacement for MyLogger of Baidu's speech demo, written for this project: writes to Android's log. */
package com.baidu.aip.asrwakeup3.core.util;

import android.util.Log;

public class MyLogger {

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
