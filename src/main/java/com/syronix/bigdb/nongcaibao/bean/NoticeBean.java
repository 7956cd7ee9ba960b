package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class NoticeBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
