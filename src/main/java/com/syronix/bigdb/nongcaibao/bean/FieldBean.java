/*
 * Wraps a result holding a message, a boolean state and two lists, croplist and menuList, with
 * accessors and a toString.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.util.List;

/**
 * 地块信息
 */
public class FieldBean {

    private String message;
    /**
     * state is a primitive boolean, so it is false until set, and an unset value can't be told
     * apart from a real false.
     */
    private boolean state;
    private List<CropBean> croplist;
    private List<FieldMenuBean> menuList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<FieldMenuBean> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<FieldMenuBean> menuList) {
        this.menuList = menuList;
    }

    public List<CropBean> getCroplist() {
        return croplist;
    }

    public void setCroplist(List<CropBean> croplist) {
        this.croplist = croplist;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, so an unset list shows as null.
        return "FieldBean{" +
                "message='" + message + '\'' +
                ", state=" + state +
                ", croplist=" + croplist +
                ", menuList=" + menuList +
                '}';
    }
}
