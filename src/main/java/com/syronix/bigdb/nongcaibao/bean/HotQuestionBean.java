/*
 * Combines a question and its standard answer with an expert's profile: ids, name, expertise, tel,
 * service time, a conf time, a float rating, a plant list and online and attention flags, plus a
 * comment count and a user name. Its expert fields repeat those of ExpertBean by name and type,
 * but the classes share no base, so a change to one is not reflected in the other. All fields
 * start at Java defaults until set.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class HotQuestionBean implements Serializable {
    /**
     * answerHeadId is a separate string from expertId and chatUserId; nothing links them here.
     */
    private String answerHeadId;
    private String chatUserId;
    /**
     * commentCount is text, so counts compare lexically unless the caller converts them.
     */
    private String commentCount;
    private String consultType;
    private String expertId;
    private String expertName;
    private String expertise;
    /**
     * expertorConfTime and serviceTime are separate strings with no format enforced.
     */
    private String expertorConfTime;
    private String jpgPath;
    /**
     * A float that stays 0.0f when never set, the same as a genuine zero rating.
     */
    private float levelStart;
    private String plantList;
    private String question;
    private String serviceTime;
    /**
     * Holds answer text directly, while ExpertBean keeps a questionList instead.
     */
    private String standardAnswer;
    private String tel;
    private String userName;
    /**
     * Both flags default to false and are read through is-prefixed getters.
     */
    private boolean attention;
    private boolean online;

    public String getAnswerHeadId() {
        return answerHeadId;
    }

    public void setAnswerHeadId(String answerHeadId) {
        this.answerHeadId = answerHeadId;
    }

    public String getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public String getExpertName() {
        return expertName;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    public String getExpertise() {
        return expertise;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public String getExpertorConfTime() {
        return expertorConfTime;
    }

    public void setExpertorConfTime(String expertorConfTime) {
        this.expertorConfTime = expertorConfTime;
    }

    public String getJpgPath() {
        return jpgPath;
    }

    public void setJpgPath(String jpgPath) {
        this.jpgPath = jpgPath;
    }

    /**
     * Returns the raw float with no rounding or range check.
     */
    public float getLevelStart() {
        return levelStart;
    }

    public void setLevelStart(float levelStart) {
        this.levelStart = levelStart;
    }

    public String getPlantList() {
        return plantList;
    }

    public void setPlantList(String plantList) {
        this.plantList = plantList;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getStandardAnswer() {
        return standardAnswer;
    }

    public void setStandardAnswer(String standardAnswer) {
        this.standardAnswer = standardAnswer;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
