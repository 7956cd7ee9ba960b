/*
 * Holds seven string fields for a retailer list entry, with plain getters and setters and a
 * toString that prints every field.
 */
package com.syronix.bigdb.nongcaibao.bean;

/**
 * Not Serializable and has no equals or hashCode, so a list lookup by equals compares object
 * identity, not field values.
 */
public class RetailerListBean {

    private String id;
    private String custId;
    private String custDesc;
    private String storeCustomerId;
    private String storeCustomerDesc;
    private String createDate;
    private String chatAccount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustDesc() {
        return custDesc;
    }

    public void setCustDesc(String custDesc) {
        this.custDesc = custDesc;
    }

    public String getStoreCustomerId() {
        return storeCustomerId;
    }

    public void setStoreCustomerId(String storeCustomerId) {
        this.storeCustomerId = storeCustomerId;
    }

    public String getStoreCustomerDesc() {
        return storeCustomerDesc;
    }

    public void setStoreCustomerDesc(String storeCustomerDesc) {
        this.storeCustomerDesc = storeCustomerDesc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getChatAccount() {
        return chatAccount;
    }

    public void setChatAccount(String chatAccount) {
        this.chatAccount = chatAccount;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, each wrapped in single quotes. A null field
        // prints as 'null' through string concatenation, so id=null gives id='null', the same
        // output as the text "null". A new field appears in the output only if it is added here by
        // hand.
        return "RetailerListBean{" +
                "id='" + id + '\'' +
                ", custId='" + custId + '\'' +
                ", custDesc='" + custDesc + '\'' +
                ", storeCustomerId='" + storeCustomerId + '\'' +
                ", storeCustomerDesc='" + storeCustomerDesc + '\'' +
                ", createDate='" + createDate + '\'' +
                ", chatAccount='" + chatAccount + '\'' +
                '}';
    }
}
