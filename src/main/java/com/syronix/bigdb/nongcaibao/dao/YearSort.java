/*
 * Sorts YearAccountBean items in reverse natural order of getYear(), by comparing the second
 * item's year to the first's.
 */
package com.syronix.bigdb.nongcaibao.dao;

import com.syronix.bigdb.nongcaibao.bean.YearAccountBean;

import java.util.Comparator;

public class YearSort implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // An item that is not a YearAccountBean fails this cast with a ClassCastException.
        YearAccountBean yearAccountBean0 = (YearAccountBean) o1;
        YearAccountBean yearAccountBean1 = (YearAccountBean) o2;
        int flag = yearAccountBean1.getYear().compareTo(yearAccountBean0.getYear());
        return flag;
    }
}
