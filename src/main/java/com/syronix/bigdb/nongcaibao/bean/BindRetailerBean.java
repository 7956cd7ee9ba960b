/*
 * Carries three strings for a retailer binding: an id, a display name and user_desc. Each has a
 * plain getter and setter, nothing is validated, and fields that are never set stay null.
 */
package com.syronix.bigdb.nongcaibao.bean;

/**
 * 绑定零售商bean
 *
 */
public class BindRetailerBean {
    /**
     * 零售商ID
     */
    private String storeCustomerId;
    /**
     * 零售商名字
     */
    private String storeCustomerDesc;
    /**
     * 零售商手机
     */
    private String user_desc;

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

    public String getUser_desc() {
        return user_desc;
    }

    public void setUser_desc(String user_desc) {
        this.user_desc = user_desc;
    }
}
