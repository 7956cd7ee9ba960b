/*
 * Holds one grower's bind id, user id, user name, phone, role id, menu id and an int isCreate
 * value, each set and read on its own.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class GrowersBean implements Serializable {
    private String bindId;
    /**
     * isCreate is an int that defaults to 0; any integer is accepted, not just 0 or 1.
     */
    private int isCreate;
    /**
     * menuId is a String here, while FieldMenuBean keeps its menuId as an int, so matching the two
     * needs a conversion.
     */
    private String menuId;
    private String phone;
    private String roleId;
    private String userId;
    private String userName;

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public int getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(int isCreate) {
        this.isCreate = isCreate;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
