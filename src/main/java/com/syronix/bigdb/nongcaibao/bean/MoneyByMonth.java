/*
 * Serializable pair of strings, flag and money; the amount is kept as text, so sums or comparisons
 * must parse it first.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class MoneyByMonth implements Serializable {
    private String flag;
    private String money;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
