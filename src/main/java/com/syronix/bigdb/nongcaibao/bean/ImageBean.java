/*
 * Pairs an int type with a path string; the only constructor takes both, so every instance starts
 * with them set.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String path;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declaring it removes the implicit no-argument constructor.
     */
    public ImageBean(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
