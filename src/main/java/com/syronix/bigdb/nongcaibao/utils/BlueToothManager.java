/*
 * Null-tolerant helpers on a BluetoothAdapter: a null adapter counts as unsupported and off, and
 * turnOffBluetooth returns false for it or otherwise returns disable()'s result.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙开关状态
 */
public class BlueToothManager {

    public static boolean isBluetoothSupported(BluetoothAdapter adapter) {
        return adapter != null;
    }

    public static boolean isBluetoothEnable(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    public static boolean turnOffBluetooth(BluetoothAdapter adapter) {
        return adapter != null && adapter.disable();
    }
}
