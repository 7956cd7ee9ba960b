/*
 * Holds nine plain properties: three snake-case strings, three ints N, P and K, and three more
 * strings. There is no logic beyond getters and setters, and the snake-case getters such as
 * getOrder_head_id expose properties named exactly like their fields.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so changing the fields changes the computed
 * version.
 */
public class RefundBean implements Serializable {
    private String order_head_id;
    private String create_date;
    private String reserve1;
    /**
     * N, P and K default to 0. Their getters getN, getP and getK give bean properties n, p and k,
     * because a name that starts with a single capital has that letter lowercased, so each
     * property name differs from its field name.
     */
    private int N;
    private int P;
    private int K;
    private String orderDesc;
    private String goodComment;
    private String people;

    public String getOrder_head_id() {
        return order_head_id;
    }

    public void setOrder_head_id(String order_head_id) {
        this.order_head_id = order_head_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public int getN() {
        return N;
    }

    public void setN(int n) {
        N = n;
    }

    public int getP() {
        return P;
    }

    public void setP(int p) {
        P = p;
    }

    public int getK() {
        return K;
    }

    public void setK(int k) {
        K = k;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getGoodComment() {
        return goodComment;
    }

    public void setGoodComment(String goodComment) {
        this.goodComment = goodComment;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }
}
