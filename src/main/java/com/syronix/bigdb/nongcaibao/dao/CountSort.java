/*
 * Sorts MapListBean items by count in descending order, because the second item's count is
 * compared to the first's.
 */
package com.syronix.bigdb.nongcaibao.dao;

import com.syronix.bigdb.nongcaibao.bean.MapListBean;

import java.util.Comparator;

/**
 * 实现一个比较类，比较大小用的的
 */
public class CountSort implements Comparator {
    public int compare(Object arg0, Object arg1) {
        MapListBean mapListBean0 = (MapListBean) arg0;
        MapListBean mapListBean1 = (MapListBean) arg1;
        // Equal counts return 0, so a stable sort keeps ties in their input order.
        int flag = Integer.valueOf(mapListBean1.getCount()).compareTo(Integer.valueOf(mapListBean0.getCount()));
        return flag;
    }
}
