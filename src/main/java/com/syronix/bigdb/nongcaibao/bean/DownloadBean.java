/*
 * Describes one downloadable entry with a count, id, image, path and title, all held as strings
 * and set one at a time.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class DownloadBean implements Serializable {
    /**
     * count is a String, not a number, so arithmetic or sorting by it needs conversion by the
     * caller; in string order "10" comes before "9".
     */
    private String count;
    private String id;
    private String image;
    private String path;
    private String title;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
