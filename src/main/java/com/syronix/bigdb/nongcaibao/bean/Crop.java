/*
 * Serializable holder that pairs a crop code, bcode, with its name, bname; it has plain accessors
 * only.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class Crop implements Serializable {
    private String bcode;
    private String bname;

    public String getBcode() {
        return bcode;
    }

    public void setBcode(String bcode) {
        this.bcode = bcode;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }
}
