/*
 * Serializable id and bname pair of strings, with plain accessors and no checks; both stay null
 * until set.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class PickFieldBean implements Serializable {
    private String bname;
    private String id;

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
