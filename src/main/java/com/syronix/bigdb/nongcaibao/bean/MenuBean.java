/*
 * Serializable pair of strings, id and menuName, passed through plain accessors with no checks;
 * both are null until their setters run.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class MenuBean implements Serializable {
    private String id;
    private String menuName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
