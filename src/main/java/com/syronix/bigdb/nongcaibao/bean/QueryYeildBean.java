/*
 * Holds two double values, yieldf and yieldt, which default to 0.0; nothing checks their order, so
 * yieldf may exceed yieldt.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class QueryYeildBean {

    private double yieldf;
    private double yieldt;

    public double getYieldf() {
        return yieldf;
    }

    public void setYieldf(double yieldf) {
        this.yieldf = yieldf;
    }

    public double getYieldt() {
        return yieldt;
    }

    public void setYieldt(double yieldt) {
        this.yieldt = yieldt;
    }
}
