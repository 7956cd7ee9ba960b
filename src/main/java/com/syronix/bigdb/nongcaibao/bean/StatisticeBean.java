/*
 * Wraps a list of ListBean rows, each holding an area, an office description and two count
 * strings; the outer accessors pass that list reference through unchanged.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticeBean implements Serializable {
    private List<ListBean> list;

    /**
     * Static nested class, so rows can be built without an outer StatisticeBean instance.
     */
    public static class ListBean implements Serializable {
        private String area;
        /**
         * Counts are Strings, so totals across rows require parsing each value first.
         */
        private String handCount;
        private String officeDesc;
        private String sftCount;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getHandCount() {
            return handCount;
        }

        public void setHandCount(String handCount) {
            this.handCount = handCount;
        }

        public String getOfficeDesc() {
            return officeDesc;
        }

        public void setOfficeDesc(String officeDesc) {
            this.officeDesc = officeDesc;
        }

        public String getSftCount() {
            return sftCount;
        }

        public void setSftCount(String sftCount) {
            this.sftCount = sftCount;
        }
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }
}
