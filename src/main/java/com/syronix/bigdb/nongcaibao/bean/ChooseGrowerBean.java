/*
 * Serializable holder for one grower's user id, name and phone number. It carries data only: the
 * getters and setters copy fields in and out with no checks, so any field may be null.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ChooseGrowerBean implements Serializable {
    private String userId;
    private String userName;
    private String phone;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
