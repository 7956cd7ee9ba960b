/*
 * Serializable holder for a single applyId string, with a plain getter and setter.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class Authentication implements Serializable {
    private String applyId;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }
}
