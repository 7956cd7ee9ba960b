/*
 * Serializable holder for one delivery address: the address text, its id, the recipient's phone
 * and name, and a default-flag id. Its accessors are plain and do no checks.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    /**
     * Kept as a string id rather than a boolean; the values that mark the default are not set
     * here.
     */
    private String defaultFlagId;
    private String receiptAddr;
    /**
     * Identifies this address; the other fields describe it.
     */
    private String receiptAddrId;
    private String receiptTel;
    private String receiptUserName;

    public String getDefaultFlagId() {
        return defaultFlagId;
    }

    public void setDefaultFlagId(String defaultFlagId) {
        this.defaultFlagId = defaultFlagId;
    }

    public String getReceiptAddr() {
        return receiptAddr;
    }

    public void setReceiptAddr(String receiptAddr) {
        this.receiptAddr = receiptAddr;
    }

    public String getReceiptAddrId() {
        return receiptAddrId;
    }

    public void setReceiptAddrId(String receiptAddrId) {
        this.receiptAddrId = receiptAddrId;
    }

    public String getReceiptTel() {
        return receiptTel;
    }

    public void setReceiptTel(String receiptTel) {
        this.receiptTel = receiptTel;
    }

    public String getReceiptUserName() {
        return receiptUserName;
    }

    public void setReceiptUserName(String receiptUserName) {
        this.receiptUserName = receiptUserName;
    }
}
