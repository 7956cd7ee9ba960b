/*
 * Holds an expert's profile as eleven text fields with plain getters and setters, plus a toString
 * that prints ten of them on one line.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * Implements Serializable. Every field is a String, so an instance can go through Java
 * serialization as is.
 */
public class ExperInfoBean implements Serializable {

    private String expertise;//专家的专业
    private String plantNames;
    private String expertId;
    private String serviceTime;
    private String expertName;
    private String addr;
    /**
     * levelStart, like serviceTime and consultType, is kept as raw text, and nothing here checks
     * or converts it.
     */
    private String levelStart;
    private String phone;
    private String consultType;
    private String imgPath;//专家头像
    /**
     * state is a String, not a boolean, so any text the source sends is kept unchanged.
     */
    private String state;


    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getExpertise() {
        return expertise;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public String getPlantNames() {
        return plantNames;
    }

    public void setPlantNames(String plantNames) {
        this.plantNames = plantNames;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getExpertName() {
        return expertName;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLevelStart() {
        return levelStart;
    }

    public void setLevelStart(String levelStart) {
        this.levelStart = levelStart;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Prints each field as key=value inside square brackets but leaves out imgPath. Two beans
        // that differ only in their image path therefore print the same.
        return "ExperInfoBean [expertise=" + expertise + ", plantNames="
                + plantNames + ", expertId=" + expertId + ", serviceTime="
                + serviceTime + ", expertName=" + expertName + ", addr=" + addr
                + ", levelStart=" + levelStart + ", phone=" + phone
                + ", consultType=" + consultType + ", state=" + state + "]";
    }
}
