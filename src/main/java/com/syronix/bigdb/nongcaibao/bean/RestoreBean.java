/*
 * Holds a store or customer identifier, its description and a type string, each passed through
 * unchanged by plain getters and setters.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class RestoreBean implements Serializable {
    private String storeCustomerDesc;
    private String storeCustomerId;
    /**
     * Free-form String; no set of allowed type values is enforced here, and an unset type reads
     * back as null.
     */
    private String storeType;

    public String getStoreCustomerDesc() {
        return storeCustomerDesc;
    }

    public void setStoreCustomerDesc(String storeCustomerDesc) {
        this.storeCustomerDesc = storeCustomerDesc;
    }

    public String getStoreCustomerId() {
        return storeCustomerId;
    }

    public void setStoreCustomerId(String storeCustomerId) {
        this.storeCustomerId = storeCustomerId;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }
}
