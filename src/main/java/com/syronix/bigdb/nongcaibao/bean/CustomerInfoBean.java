/*
 * Pairs a customer code with its description as two mutable string properties; both start null and
 * accept any value, empty or null included.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class CustomerInfoBean implements Serializable {
    private String customerCode;
    private String customerDesc;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerDesc() {
        return customerDesc;
    }

    public void setCustomerDesc(String customerDesc) {
        this.customerDesc = customerDesc;
    }
}
