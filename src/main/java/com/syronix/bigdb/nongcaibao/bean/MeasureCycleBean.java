/*
 * Serializable pair of strings, cycleCode and text, each set and read through a plain accessor
 * with no validation; both stay null until set.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class MeasureCycleBean implements Serializable {
    private String cycleCode;
    private String text;

    public String getCycleCode() {
        return cycleCode;
    }

    public void setCycleCode(String cycleCode) {
        this.cycleCode = cycleCode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
