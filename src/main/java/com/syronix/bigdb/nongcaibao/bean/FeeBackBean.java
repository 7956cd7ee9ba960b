/*
 * Holds one feedback record: its id, content, creation time and accept status, plus the id and
 * name of the user it belongs to, all as strings.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class FeeBackBean implements Serializable {
    /**
     * acceptStatus is free text; no set of allowed values is enforced here.
     */
    private String acceptStatus;
    /**
     * createTime is a String, so ordering records by it depends on the text format the caller
     * supplies.
     */
    private String createTime;
    private String feedbackContent;
    private String id;
    private String userId;
    private String userName;

    public String getAcceptStatus() {
        return acceptStatus;
    }

    public void setAcceptStatus(String acceptStatus) {
        this.acceptStatus = acceptStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
