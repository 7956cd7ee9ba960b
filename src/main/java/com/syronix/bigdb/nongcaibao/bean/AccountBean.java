/*
 * Holds an account summary: a list of per-month entries plus year and day totals, which are kept
 * as strings. There is a plain getter and setter for each field, and unset fields stay null.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.util.List;

public class AccountBean {

    /**
     * 每月信息
     */
    private List<MoneyByMonth> moneyByMonth;
    /**
     * 年总计
     */
    private String moneyOfYearList;
    /**
     * 日总计
     */
    private String moneyOfDayList;

    public List<MoneyByMonth> getMoneyByMonth() {
        return moneyByMonth;
    }

    public void setMoneyByMonth(List<MoneyByMonth> moneyByMonth) {
        this.moneyByMonth = moneyByMonth;
    }

    public String getMoneyOfYearList() {
        return moneyOfYearList;
    }

    public void setMoneyOfYearList(String moneyOfYearList) {
        this.moneyOfYearList = moneyOfYearList;
    }

    public String getMoneyOfDayList() {
        return moneyOfDayList;
    }

    public void setMoneyOfDayList(String moneyOfDayList) {
        this.moneyOfDayList = moneyOfDayList;
    }

    @Override
    public String toString() {
        // Labels the month list as monthDate; a null list or total prints as "null".
        return "AccountBean [monthDate=" + moneyByMonth + ", moneyOfYearList=" + moneyOfYearList
                + ", moneyOfDayList=" + moneyOfDayList + "]";
    }

}
