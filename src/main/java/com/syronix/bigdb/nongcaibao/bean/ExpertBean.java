/*
 * Holds one expert's profile: ids, name, expertise, tel, service time, a float rating, a plant
 * list string, a list of QuestionBean items and two boolean flags. All state goes in through
 * setters; there is no constructor besides the implicit no-argument one, so unset fields keep Java
 * defaults (null, 0.0f, false).
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class ExpertBean implements Serializable {
    private String chatUserId;
    private String consultType;
    /**
     * count is kept as text; no parsing happens here.
     */
    private String count;
    private String expertId;
    private String expertName;
    private String expertise;
    private String jpgPath;
    /**
     * A float starting at 0.0f, so an expert whose rating was never set looks the same as one
     * rated zero.
     */
    private float levelStart;
    /**
     * plantList is a single String rather than a list, so any splitting into separate plants
     * happens outside this class.
     */
    private String plantList;
    /**
     * Stored and returned by reference; null until set.
     */
    private List<QuestionBean> questionList;
    private String serviceTime;
    private String tel;
    /**
     * Both flags default to false; the is-prefixed getters below follow the JavaBeans convention
     * for boolean properties.
     */
    private boolean attention;
    private boolean online;

    public String getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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

    public String getJpgPath() {
        return jpgPath;
    }

    public void setJpgPath(String jpgPath) {
        this.jpgPath = jpgPath;
    }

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

    public List<QuestionBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionBean> questionList) {
        this.questionList = questionList;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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
