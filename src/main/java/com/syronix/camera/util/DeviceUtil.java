/*
 * Builds three lines of text: device model, Android release and manufacturer, each after a Chinese
 * label.
 */
package com.syronix.camera.util;

import android.os.Build;

/**
 * 设备信息。
 */
public class DeviceUtil {

    public static String getDeviceInfo() {
        return "手机型号：" + Build.MODEL + "\n系统版本：" + Build.VERSION.RELEASE + "\n厂商：" + Build.MANUFACTURER;
    }
}
