/*
 * Holds one order row: order number, creation date, name and phone, all Strings passed through
 * unchanged by the accessors.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class QueryHistoryOrderBean implements Serializable {
    /**
     * Stored as a String, so any date format or ordering is left to the code that fills and reads
     * it.
     */
    private String createDate;
    private String name;
    private String orderNo;
    private String phone;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
