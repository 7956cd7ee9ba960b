/*
 * Holds an open question's text, the chat user id it belongs to, and its time, each a String
 * stored and returned unchanged.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class UnSolveQuestionBean implements Serializable {
    private String chatUserId;
    private String question;
    /**
     * Text rather than a date type, so no time parsing happens here.
     */
    private String questionTime;

    public String getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionTime() {
        return questionTime;
    }

    public void setQuestionTime(String questionTime) {
        this.questionTime = questionTime;
    }
}
