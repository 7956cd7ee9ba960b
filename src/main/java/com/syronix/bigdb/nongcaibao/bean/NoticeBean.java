/*
 * Serializable pair of strings, url and title, stored as given; the url is neither checked nor
 * parsed here.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class NoticeBean implements Serializable {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
