/*
 * A stand-in for AutoCheck of Baidu's speech demo, written for this project: the check of the speech
 * setup answers its handler (what 100, obj this) that no recogniser is present here.
 */
package com.baidu.aip.asrwakeup3.core.mini;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

public class AutoCheck {

    private final Handler handler;

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.handler = handler;
    }

    public void checkAsr(Map<String, Object> params) {
        handler.obtainMessage(100, this).sendToTarget();
    }

    public String obtainErrorMessage() {
        return "no speech recogniser in this build";
    }
}
