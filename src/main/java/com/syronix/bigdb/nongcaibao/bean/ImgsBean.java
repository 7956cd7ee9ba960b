/*
 * Holds one image record: address, data id, an int index, a name type, a path and a time, all
 * mutable through accessors.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ImgsBean implements Serializable {
    private String address;
    private String dataId;
    /**
     * index is a primitive int defaulting to 0, so an unset index equals an explicitly set 0.
     */
    private int index;
    private String nameType;
    private String path;
    /**
     * time is a String with no format enforced here.
     */
    private String time;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getNameType() {
        return nameType;
    }

    public void setNameType(String nameType) {
        this.nameType = nameType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
