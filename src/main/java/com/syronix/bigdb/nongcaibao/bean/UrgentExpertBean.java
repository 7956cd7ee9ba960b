/*
 * Describes one expert entry: user id and name, image path, expertise, planting description,
 * service time, a level string and an online flag. The accessors store and return each value
 * unchanged, and nothing ties the flag to the other fields.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class UrgentExpertBean implements Serializable {
    private String expertise;
    private String imgPath;
    /**
     * Kept as a String, so any numeric use of the level needs parsing.
     */
    private String levelStart;
    private String plantDesc;
    private String serviceTime;
    /**
     * userId and userName are set independently of each other.
     */
    private String userId;
    private String userName;
    /**
     * Primitive boolean, false until setOnline(true) is called; its getter follows the isOnline
     * form.
     */
    private boolean online;

    public String getExpertise() {
        return expertise;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getLevelStart() {
        return levelStart;
    }

    public void setLevelStart(String levelStart) {
        this.levelStart = levelStart;
    }

    public String getPlantDesc() {
        return plantDesc;
    }

    public void setPlantDesc(String plantDesc) {
        this.plantDesc = plantDesc;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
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

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
