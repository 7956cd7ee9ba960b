/*
 * Receives any broadcast aimed at it, including the explicit one MyService sends from onDestroy,
 * and passes the context to Utils.startAppService without looking at the intent.
 */
package com.syronix.bigdb.nongcaibao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syronix.bigdb.nongcaibao.utils.Utils;

/**
 * 开机自动启动程序
 */
public class BootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.startAppService(context);
    }
}
