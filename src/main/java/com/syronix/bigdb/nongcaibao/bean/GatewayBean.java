/*
 * Holds one gateway's name, number, picture and online status, all as strings with plain
 * accessors.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class GatewayBean implements Serializable {
    private String gatewayName;
    /**
     * The number is text, so leading zeros are kept.
     */
    private String gatewayNo;
    private String gatewayPic;
    /**
     * Online status is a String, not a boolean, so any value, null included, can be stored and
     * callers must compare the text themselves.
     */
    private String gatewayisOnline;

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getGatewayNo() {
        return gatewayNo;
    }

    public void setGatewayNo(String gatewayNo) {
        this.gatewayNo = gatewayNo;
    }

    public String getGatewayPic() {
        return gatewayPic;
    }

    public void setGatewayPic(String gatewayPic) {
        this.gatewayPic = gatewayPic;
    }

    public String getGatewayisOnline() {
        return gatewayisOnline;
    }

    public void setGatewayisOnline(String gatewayisOnline) {
        this.gatewayisOnline = gatewayisOnline;
    }
}
