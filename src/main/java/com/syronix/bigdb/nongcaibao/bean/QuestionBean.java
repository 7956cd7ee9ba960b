/*
 * Pairs a question and a user description with a standard answer and a date, each a String that
 * the setters store as given and the getters return unchanged.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {
    private String date;
    private String question;
    /**
     * Independent of question; setting one never fills the other.
     */
    private String standardAnswer;
    private String userDesc;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getStandardAnswer() {
        return standardAnswer;
    }

    public void setStandardAnswer(String standardAnswer) {
        this.standardAnswer = standardAnswer;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }
}
