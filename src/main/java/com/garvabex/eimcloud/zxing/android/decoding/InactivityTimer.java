/*
 * Finishes the given activity after five minutes without a call to onActivity. Each call cancels
 * the pending task and schedules a new one on a single-thread executor; shutdown cancels it and
 * stops the executor for good.
 */
package com.garvabex.eimcloud.zxing.android.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 扫描界面一段时间没有动作时关闭它，以免相机一直开着
 */
public final class InactivityTimer {

    static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    private ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * 有动作，重新计时
     */
    public synchronized void onActivity() {
        cancel();
        // A shut-down executor would reject new tasks, so after shutdown this only cancels.
        if (!timer.isShutdown()) {
            inactivityFuture = timer.schedule(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor's thread, not the main thread.
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (inactivityFuture != null) {
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public synchronized void shutdown() {
        cancel();
        timer.shutdown();
    }
}
