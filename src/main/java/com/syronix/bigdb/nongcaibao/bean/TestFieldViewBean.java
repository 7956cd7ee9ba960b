/*
 * Carries one test-field row: an apId and equipment id, area, crop and planting time, grower,
 * expert and user names, office, role, state, type, a new-item marker and an int exception state.
 * Each field has its own getter and setter that store or return the value with no checks, and no
 * field is derived from another.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class TestFieldViewBean implements Serializable {
    private String apId;
    private String area;
    /**
     * createTime and plantTime are separate Strings; neither is computed from the other.
     */
    private String createTime;
    private String cropName;
    private String equipid;
    /**
     * The only int field; it defaults to 0 when never set, and the setter accepts any int without
     * a range check.
     */
    private int exceptionState;
    private String expertName;
    private String grownName;
    /**
     * handCount and area are Strings, so sums or comparisons on them need parsing first.
     */
    private String handCount;
    /**
     * A String, not a boolean, so callers compare its text rather than test a flag.
     */
    private String hasNew;
    private String officeDesc;
    private String plantTime;
    private String roleName;
    /**
     * state, type and roleName are free text; the class does not limit them to any set of values.
     */
    private String state;
    private String type;
    private String userName;

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getEquipid() {
        return equipid;
    }

    public void setEquipid(String equipid) {
        this.equipid = equipid;
    }

    public int getExceptionState() {
        return exceptionState;
    }

    public void setExceptionState(int exceptionState) {
        this.exceptionState = exceptionState;
    }

    public String getExpertName() {
        return expertName;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    public String getGrownName() {
        return grownName;
    }

    public void setGrownName(String grownName) {
        this.grownName = grownName;
    }

    public String getHandCount() {
        return handCount;
    }

    public void setHandCount(String handCount) {
        this.handCount = handCount;
    }

    public String getHasNew() {
        return hasNew;
    }

    public void setHasNew(String hasNew) {
        this.hasNew = hasNew;
    }

    public String getOfficeDesc() {
        return officeDesc;
    }

    public void setOfficeDesc(String officeDesc) {
        this.officeDesc = officeDesc;
    }

    public String getPlantTime() {
        return plantTime;
    }

    public void setPlantTime(String plantTime) {
        this.plantTime = plantTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
