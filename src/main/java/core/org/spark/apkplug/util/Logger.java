/*
 * Static logging switch that is off by default, so nothing reaches logcat until setEnabled(true).
 * log and error use the tag spark; info uses the caller's tag.
 */
package core.org.spark.apkplug.util;

import android.util.Log;

/**
 * 框架日志，setEnabled(false) 时不输出。
 */
public class Logger {

    private static final String TAG = "spark";

    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * Delegates to error, which logs at error level under the tag spark.
     */
    public static void e(String msg) {
        error(msg);
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
