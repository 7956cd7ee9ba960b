/*
 * Pairs a name with a list of MenuBean entries; getList returns the stored list itself, or null if
 * none was set.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class RoleBean implements Serializable {
    private List<MenuBean> list;
    private String name;

    public List<MenuBean> getList() {
        return list;
    }

    public void setList(List<MenuBean> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
