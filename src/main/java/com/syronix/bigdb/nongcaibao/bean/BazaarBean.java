/*
 * Serializable holder that pairs a market name with its province, both plain strings with
 * unchecked getters and setters.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class BazaarBean implements Serializable {
    private String market;
    private String province;

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
