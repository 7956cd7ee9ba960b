/*
 * Serializable name, value and unit triple, all strings; value is text, so a caller that plots or
 * compares it must parse it and keep the unit alongside.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class NetDataBean implements Serializable {
    private String name;
    private String unit;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
