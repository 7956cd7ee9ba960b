/*
 * Records one scanned device's MAC string, number and name; the setters store each value as given,
 * with no format check on the MAC text.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ScanDeviceBean implements Serializable {
    private String deviceMac;
    /**
     * Device number and name are separate Strings, so either may be null.
     */
    private String deviceNo;
    private String deviceName;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
