/*
 * Serializable profile of one expert: id, name, expertise, picture path, plant names, service
 * time, a float level and an online flag, each behind a plain accessor.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class MyExpertBean implements Serializable {
    private String expertId;
    private String expertName;
    private String expertise;
    private String imgPath;
    /**
     * Primitive float, so it reads 0.0 until set; the accessor names keep the underscore,
     * getLevel_start and setLevel_start.
     */
    private float level_start;
    private String plantNames;
    /**
     * Service time is held as text with no format checked here.
     */
    private String serviceTime;
    /**
     * Boolean field, so its getter is isOnline rather than getOnline, and it reads false until
     * set.
     */
    private boolean online;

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

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public float getLevel_start() {
        return level_start;
    }

    public void setLevel_start(float level_start) {
        this.level_start = level_start;
    }

    public String getPlantNames() {
        return plantNames;
    }

    public void setPlantNames(String plantNames) {
        this.plantNames = plantNames;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
