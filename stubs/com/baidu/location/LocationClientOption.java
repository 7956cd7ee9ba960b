/* A stand-in for Baidu location's LocationClientOption, written for this project: the settings the callers make; the stand-in LocationClient reads only whether GPS may be used and whether an address is wanted. */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setTimeOut(int timeOut) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }
}
