/*
 * Describes one menu entry with an int id, a name and a sort value.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class FieldMenuBean implements Serializable {
    private int menuId;
    private String menuName;
    /**
     * menuSort is a String, so sorting by it is lexical: "10" comes before "2" unless the caller
     * converts it.
     */
    private String menuSort;

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuSort() {
        return menuSort;
    }

    public void setMenuSort(String menuSort) {
        this.menuSort = menuSort;
    }
}
