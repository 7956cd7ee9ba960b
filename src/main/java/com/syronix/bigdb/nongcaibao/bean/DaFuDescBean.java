/*
 * Holds a chat user id and a plant value as two strings, read and written through accessors with
 * no checks or defaults.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class DaFuDescBean implements Serializable {
    private String chatUserId;
    private String plant;

    public String getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getPlant() {
        return plant;
    }

    public void setPlant(String plant) {
        this.plant = plant;
    }
}
