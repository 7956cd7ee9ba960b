/*
 * Polls NetSpeed on a Timer background thread and posts each reading to a Handler, so the string
 * reaches whichever thread owns that Handler. Set the delay and period before startSpeedTimer;
 * stopSpeedTimer cancels the timer.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时测网速，结果以 what = NET_SPEED_TIMER_DEFAULT、obj = 网速字符串发给 handler
 */
public class NetSpeedTimer {

    public static final int NET_SPEED_TIMER_DEFAULT = 101010;

    private final Context context;
    private final NetSpeed netSpeed;
    private final Handler handler;
    /**
     * Milliseconds before the first reading and between readings. Timer rejects a period of zero
     * or less when scheduling.
     */
    private long delayTime = 1000;
    private long periodTime = 1000;
    private Timer timer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.context = context;
        this.netSpeed = netSpeed;
        this.handler = handler;
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        this.periodTime = periodTime;
        return this;
    }

    public void startSpeedTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The uid is this app's own, taken from its application info.
                Message msg = handler.obtainMessage(NET_SPEED_TIMER_DEFAULT, netSpeed.getNetSpeed(context.getApplicationInfo().uid));
                handler.sendMessage(msg);
            }
        }, delayTime, periodTime);
    }

    public void stopSpeedTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
