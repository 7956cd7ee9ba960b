/*
 * Holds a solution detail id, a price and three single-letter values k, n and p, all as Strings
 * stored and returned without parsing.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class SolutionBean implements Serializable {
    private String k;
    private String n;
    private String p;
    /**
     * The price is text, so any arithmetic on it needs parsing first, and a non-numeric value
     * would fail there.
     */
    private String price;
    private String solutionDetailId;

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSolutionDetailId() {
        return solutionDetailId;
    }

    public void setSolutionDetailId(String solutionDetailId) {
        this.solutionDetailId = solutionDetailId;
    }
}
