/*
 * Serializable pair of strings, address and chatAccount, with plain accessors and no checks; both
 * are null until set.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class NearVipBean implements Serializable {
    private String address;
    private String chatAccount;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getChatAccount() {
        return chatAccount;
    }

    public void setChatAccount(String chatAccount) {
        this.chatAccount = chatAccount;
    }
}
