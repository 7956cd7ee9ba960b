/*
 * Holds one day's weather values: date, a fengxiang string, high and low, and a type, all Strings
 * stored and returned as given.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class WeatherBean implements Serializable {
    private String date;
    private String fengxiang;
    /**
     * high and low are text, so comparing them or checking that high is not below low needs
     * parsing first; the class does neither.
     */
    private String high;
    private String low;
    private String type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFengxiang() {
        return fengxiang;
    }

    public void setFengxiang(String fengxiang) {
        this.fengxiang = fengxiang;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
