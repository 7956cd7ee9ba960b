/*
 * Carries the server's prompt text and the "data="-prefixed login content from
 * QrLoginClient.requestLoginInfo to UI listeners, typed UI_CUSTOM like the other QR login events.
 */
package com.garvabex.eimcloud.qrcode;

import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

/**
 * 
 * 二维码提交时的消息
 * 
 */
public class QrMessageEvent extends BaseEvent {

    private static final long serialVersionUID = 5654563237339742180L;

    /**
     * Both fields default to empty strings, but the constructor overwrites them, so null arguments
     * stay null.
     */
    private String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String postContent) {
        this.content = postContent;
    }

    public QrMessageEvent(String message, String postContent) {
        this.message = message;
        this.content = postContent;
        setType(EventType.UI_CUSTOM);
    }
}
