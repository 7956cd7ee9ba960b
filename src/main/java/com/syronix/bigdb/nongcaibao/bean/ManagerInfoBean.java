/*
 * Serializable holder for two strings, RESERVE1 and USER_ID, each stored and returned unchanged by
 * its setter and getter; both start as null.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ManagerInfoBean implements Serializable {
    private String RESERVE1;
    private String USER_ID;

    public String getRESERVE1() {
        return RESERVE1;
    }

    public void setRESERVE1(String RESERVE1) {
        this.RESERVE1 = RESERVE1;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }
}
