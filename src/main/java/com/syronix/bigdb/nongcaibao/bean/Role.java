/*
 * Carries the profile fields for one role holder: addresses, expert level, name and expertise,
 * grower name, legal representative, crop, service name and time, a login state string and an
 * online flag. Every field is independent, and each setter simply stores its argument without
 * checks or derived updates.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class Role implements Serializable {
    /**
     * addr and address are two separate fields with their own accessors; writing one leaves the
     * other unchanged, so code that reads an address must pick the one that was actually filled.
     */
    private String addr;
    private String address;
    private String expertLevelDesc;
    private String expertName;
    private String expertise;
    private String grownName;
    private String legalRepresentative;
    private String plantCrop;
    private String reserve1;
    /**
     * Kept as a String; nothing here restricts which role identifiers are valid.
     */
    private String roleId;
    private String serviceName;
    private String serviceTime;
    /**
     * This String login state sits alongside the boolean online flag; neither setter updates the
     * other, so the two can disagree.
     */
    private String userLoginState;
    private boolean online;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExpertLevelDesc() {
        return expertLevelDesc;
    }

    public void setExpertLevelDesc(String expertLevelDesc) {
        this.expertLevelDesc = expertLevelDesc;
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

    public String getGrownName() {
        return grownName;
    }

    public void setGrownName(String grownName) {
        this.grownName = grownName;
    }

    public String getLegalRepresentative() {
        return legalRepresentative;
    }

    public void setLegalRepresentative(String legalRepresentative) {
        this.legalRepresentative = legalRepresentative;
    }

    public String getPlantCrop() {
        return plantCrop;
    }

    public void setPlantCrop(String plantCrop) {
        this.plantCrop = plantCrop;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getUserLoginState() {
        return userLoginState;
    }

    public void setUserLoginState(String userLoginState) {
        this.userLoginState = userLoginState;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Boolean getter named isonline in lower case; it returns false until setOnline(true) is
     * called.
     */
    public boolean isonline() {
        return online;
    }
}
