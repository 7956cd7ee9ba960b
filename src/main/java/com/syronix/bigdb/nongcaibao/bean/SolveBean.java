package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class SolveBean implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
