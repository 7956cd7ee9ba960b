/*
 * Serializable holder for one retail store's name, phone and address, which RetailersInfoAdapter
 * shows in a row's title and description. It has plain getters and setters with no checks.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import java.io.Serializable;

public class RetailstoresBean implements Serializable {
    private String storeName;
    private String tel;
    private String address;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
