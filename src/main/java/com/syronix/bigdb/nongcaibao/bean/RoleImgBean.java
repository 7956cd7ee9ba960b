/*
 * Holds a path string and a link string side by side, each stored and returned unchanged by its
 * accessors.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class RoleImgBean implements Serializable {
    private String link;
    private String path;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
