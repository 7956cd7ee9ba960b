/*
 * Holds one item with a title, description, thumbnail reference and url, all Strings passed
 * through unchanged; an unset field reads back as null.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class TodayShow implements Serializable {
    private String description;
    private String thumb;
    private String title;
    /**
     * Stored as plain text with no URL parsing or validation.
     */
    private String url;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
