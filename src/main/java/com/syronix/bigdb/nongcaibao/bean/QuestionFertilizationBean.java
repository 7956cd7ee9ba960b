/*
 * Holds a title, a text body and a cover image reference as Strings; the accessors do no checking,
 * so an unset field reads back as null.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class QuestionFertilizationBean implements Serializable {
    private String content;
    private String coverJpg;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverJpg() {
        return coverJpg;
    }

    public void setCoverJpg(String coverJpg) {
        this.coverJpg = coverJpg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
