/*
 * Serializable record of one message: content, title, id, notice type, related id, send time and
 * an integer flag, each exposed through a plain getter and setter with no validation.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
    private String content;
    /**
     * Primitive int, so it reads 0 when never set rather than null; this class gives its values no
     * meaning.
     */
    private int flag;
    private String id;
    private String noticeType;
    private String relatedId;
    /**
     * Send time is kept as text, not parsed, so any ordering or date arithmetic must parse it
     * first.
     */
    private String sendTime;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
