/* A stand-in for MyWakeup of Baidu's speech demo, written for this project: no wake-up engine is present, so the wake word is never heard. */
package com.baidu.aip.asrwakeup3.core.wakeup;

import android.content.Context;

import java.util.Map;

public class MyWakeup {

    public MyWakeup(Context context, IWakeupListener listener) {
    }

    public void start(Map<String, Object> params) {
    }

    public void stop() {
    }

    public void release() {
    }
}
