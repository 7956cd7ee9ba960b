/*
 * Serializable holder for one string, bname, with a plain getter and setter.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class NorQuestionBean implements Serializable {
    private String bname;

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }
}
