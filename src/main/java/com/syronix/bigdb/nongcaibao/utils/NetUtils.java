/*
 * Reports whether an active network is connected, delegating to Utils.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.content.Context;

/**
 * 网络状态
 */
public class NetUtils {

    public static boolean isConnected(Context context) {
        return Utils.isNetworkAvailable(context);
    }
}
