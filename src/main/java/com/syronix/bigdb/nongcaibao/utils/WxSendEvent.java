/*
 * Carries one result string, set once and read through getResultString.
 */
package com.syronix.bigdb.nongcaibao.utils;

public class WxSendEvent {
    private String result;

    public WxSendEvent(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
