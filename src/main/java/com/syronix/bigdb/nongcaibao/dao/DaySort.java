/*
 * Sorts DayAccountBean items in reverse natural order of getDay(), by comparing the second item's
 * day to the first's.
 */
package com.syronix.bigdb.nongcaibao.dao;

import com.syronix.bigdb.nongcaibao.bean.DayAccountBean;

import java.util.Comparator;

public class DaySort implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // An item that is not a DayAccountBean fails this cast with a ClassCastException.
        DayAccountBean dayAccountBean0 = (DayAccountBean) o1;
        DayAccountBean dayAccountBean1 = (DayAccountBean) o2;
        int flag = dayAccountBean1.getDay().compareTo(dayAccountBean0.getDay());
        return flag;
    }
}
