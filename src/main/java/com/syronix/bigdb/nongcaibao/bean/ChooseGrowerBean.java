package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ChooseGrowerBean implements Serializable {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
