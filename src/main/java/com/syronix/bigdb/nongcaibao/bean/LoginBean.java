/*
 * Holds a page and a role as two strings with plain accessors; neither value is checked against
 * any allowed set.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    private String page;
    private String role;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
