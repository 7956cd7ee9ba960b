/*
 * Holds data, index and result strings together with a boolean ok flag that starts false.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class IndexBean implements Serializable {
    private String data;
    /**
     * index is a String here, unlike the int index in ImgsBean.
     */
    private String index;
    private String result;
    private boolean ok;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The boolean getter uses the is prefix, so the JavaBeans property name is ok.
     */
    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
