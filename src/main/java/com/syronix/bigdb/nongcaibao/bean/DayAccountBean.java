/*
 * Associates a day string with a list of name/value string pairs held in the nested ResultBean.
 * Both levels are Serializable, so a day's entries can be serialized together as long as the list
 * implementation is serializable too.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class DayAccountBean implements Serializable {
    private String day;
    private List<ResultBean> resultBeans;

    public static class ResultBean implements Serializable {
        private String name;
        private String value;

        /**
         * Kept explicit because declaring the two-argument constructor below removes Java's
         * implicit no-argument one.
         */
        public ResultBean() {
        }

        public ResultBean(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<ResultBean> getResultBeans() {
        return resultBeans;
    }

    public void setResultBeans(List<ResultBean> resultBeans) {
        this.resultBeans = resultBeans;
    }
}
