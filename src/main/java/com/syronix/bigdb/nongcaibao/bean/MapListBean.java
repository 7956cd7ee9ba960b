/*
 * Serializable pair of strings, count and city; count is held as text, so a caller needing a
 * number must parse it itself.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class MapListBean implements Serializable {
    private String count;
    private String city;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
