/*
 * Holds one row of a day or month sales ranking: a quantity, an office description, a count and an
 * area, all kept as Strings. Each getter and setter touches only its own field, and toString
 * quotes every value.
 */
package com.syronix.bigdb.nongcaibao.bean;

/**
 * 销量排行实体类
 */
public class DayOrMonthRank {
    /**
     * Kept as a String, so sorting by it compares text, not numbers.
     */
    private String clQty;
    private String officeDesc;
    private String rallyCount;
    private String area;

    public String getClQty() {
        return clQty;
    }

    public void setClQty(String clQty) {
        this.clQty = clQty;
    }

    public String getOfficeDesc() {
        return officeDesc;
    }

    public void setOfficeDesc(String officeDesc) {
        this.officeDesc = officeDesc;
    }

    public String getRallyCount() {
        return rallyCount;
    }

    public void setRallyCount(String rallyCount) {
        this.rallyCount = rallyCount;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null'.
        return "DayOrMonthRank{" +
                "clQty='" + clQty + '\'' +
                ", officeDesc='" + officeDesc + '\'' +
                ", rallyCount='" + rallyCount + '\'' +
                ", area='" + area + '\'' +
                '}';
    }
}
