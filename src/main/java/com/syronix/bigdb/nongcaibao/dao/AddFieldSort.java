/*
 * Orders TestFieldCountBean items by sftCount, largest first, by comparing the second item's count
 * to the first's.
 */
package com.syronix.bigdb.nongcaibao.dao;

import com.syronix.bigdb.nongcaibao.bean.TestFieldCountBean;

import java.util.Comparator;

/**
 * 实现一个比较类，比较大小用的的
 */
public class AddFieldSort implements Comparator {
    public int compare(Object arg0, Object arg1) {
        TestFieldCountBean testFieldCountBean0 = (TestFieldCountBean) arg0;
        TestFieldCountBean testFieldCountBean1 = (TestFieldCountBean) arg1;
        // The reversed order makes the sort descending: counts 3 and 7 give a positive result, so
        // the bean with 7 comes first.
        int flag = Integer.valueOf(testFieldCountBean1.getSftCount()).compareTo(Integer.valueOf(testFieldCountBean0.getSftCount()));
        return flag;
    }
}
