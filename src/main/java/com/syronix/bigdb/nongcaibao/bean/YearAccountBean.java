/*
 * Holds one year's income and output as Strings, with the year itself also text; the accessors
 * store and return values unchanged, so any arithmetic needs parsing.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class YearAccountBean implements Serializable {
    private String year;
    private String income;
    private String output;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }
}
