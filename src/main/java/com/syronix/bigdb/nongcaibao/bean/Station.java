/*
 * Pairs a user id with a user name, both Strings stored and returned as given; unset values read
 * back as null.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class Station implements Serializable {
    private String userId;
    private String userName;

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
