/*
 * Serializable record linking one piece of equipment, by number and name, to a crop, a cycle, a
 * child id and two user ids; every field is a string with a plain accessor and no checks.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class MonitorEqupsBean implements Serializable {
    private String childid;
    private String cropId;
    private String cycleId;
    private String equipName;
    private String equipNo;
    /**
     * Separate from userId, so one record can carry two different user ids; nothing here forces
     * them to match or differ.
     */
    private String landOrCropOwnUserId;
    private String userId;

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getCropId() {
        return cropId;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public String getCycleId() {
        return cycleId;
    }

    public void setCycleId(String cycleId) {
        this.cycleId = cycleId;
    }

    public String getEquipName() {
        return equipName;
    }

    public void setEquipName(String equipName) {
        this.equipName = equipName;
    }

    public String getEquipNo() {
        return equipNo;
    }

    public void setEquipNo(String equipNo) {
        this.equipNo = equipNo;
    }

    public String getLandOrCropOwnUserId() {
        return landOrCropOwnUserId;
    }

    public void setLandOrCropOwnUserId(String landOrCropOwnUserId) {
        this.landOrCropOwnUserId = landOrCropOwnUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
