/*
 * Estimates download speed from the change in a received-traffic counter between successive calls,
 * keeping the previous reading and its time in fields.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.net.TrafficStats;

/**
 * 网速：两次读取之间收到的字节数
 */
public class NetSpeed {

    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /** 返回如 "12 kb/s" 的网速 */
    public String getNetSpeed(int uid) {
        long nowTotalRxBytes = TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getTotalRxBytes() / 1024;
        long nowTimeStamp = System.currentTimeMillis();
        long elapsed = nowTimeStamp - lastTimeStamp;
        // Scales to units per second from milliseconds: 300 units over 1500 ms gives 300*1000/1500
        // = 200. A zero or negative interval gives 0.
        long speed = elapsed <= 0 ? 0 : (nowTotalRxBytes - lastTotalRxBytes) * 1000 / elapsed;
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return speed + " kb/s";
    }
}
