package com.garvabex.mobile.http.rop;

import android.content.Context;
import android.os.SystemClock;

import com.garvabex.mobile.common.ELog;
import com.garvabex.mobile.common.UObjectIO;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * 时间缓存
 * 
 */
public class TimeCache implements Serializable {

    public static final String TAG = "TimeCache";

    private static final long serialVersionUID = 1L;

    public long servTime;

    public long localeTime;

    // save the time to local file,the filename is "timeCache"
    private final static String timeCache = "timeCache";

    public TimeCache(long serviceTime){
        this.servTime = serviceTime;
        // elapsedRealtime counts from boot and ignores wall-clock changes. The pair is therefore
        // only consistent within one boot, because the counter restarts after a reboot.
        this.localeTime = SystemClock.elapsedRealtime();
    }

    public void saveTime(Context context) {
        // A client built without a context keeps no cache.
        if (context == null) {
            return;
        }
        // Must stay identical to the path built in readTime.
        String savePath = context.getFilesDir() + File.separator + "Cache" + File.separator + timeCache;
        UObjectIO.saveObject(this, savePath);
    }

    /**
     * 读取服务器时间
     * 
     * @param context context
     * @return 格式为yyyyMMddHHmmss的当前服务器时间，无缓存时返回空串
     */
    public static String readTime(Context context) {
        // With no cache, the empty string is what requests send as their timestamp.
        String time = "";
        if (context == null) {
            return time;
        }
        String readPath = context.getFilesDir() + File.separator + "Cache" + File.separator + timeCache;
        TimeCache timeCache = (TimeCache) UObjectIO.readObject(readPath);
        // A counter below the saved one comes from a later boot, so the cache is not used.
        if (timeCache != null && SystemClock.elapsedRealtime() < timeCache.localeTime) {
            timeCache = null;
        }

        if (timeCache != null) {
            long newTime = SystemClock.elapsedRealtime();
            // Example: servTime 1,000,000, localeTime 5,000 and now 65,000 give realTime
            // 1,060,000, which is sixty seconds after the server time.
            long subTime = newTime - timeCache.localeTime;
            long realTime = timeCache.servTime + subTime;

            Date date = new Date(realTime);
            time = DateUtils.format(date, "yyyyMMddHHmmss");
            ELog.d(TAG,
                    "servTime = " + timeCache.servTime + " , lastTime = " + timeCache.localeTime + " , timeNow = "
                            + newTime + " , realTime = " + realTime);
        }
        return time;
    }
}
