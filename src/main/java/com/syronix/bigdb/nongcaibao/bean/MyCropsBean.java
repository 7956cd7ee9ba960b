/*
 * Serializable record of one crop entry, tying a crop to its land, breed, material, store, dealer
 * and user, with area, time and remarks. All members are plain accessors with no checks; only
 * categorySpecial has a default, so every other reference field starts null.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class MyCropsBean implements Serializable {
    /**
     * Area is text, not a number, so any arithmetic on it needs parsing first.
     */
    private String area;
    private String breedName;
    /**
     * Starts as an empty string rather than null, so a freshly built bean can be read without a
     * null check here; setting it to null is still allowed.
     */
    private String categorySpecial = "";
    private String cropCode;
    /**
     * Kept apart from ID and cropCode; this class does not relate the three, so code must pick the
     * one it needs.
     */
    private String cropId;
    private String cropName;
    private String dealerUserId;
    private String ID;
    /**
     * Primitive int, so it reads 0 when never set; this class gives its values no meaning.
     */
    private int isTemplet;
    private String landId;
    private String landName;
    /**
     * The accessors keep the same spelling, so renaming one without the others changes the
     * property name they expose.
     */
    private String matieralId;
    private String matieralName;
    private String remarks;
    private String storeName;
    /**
     * Time is plain text with no format imposed by this class.
     */
    private String time;
    private String userId;
    private String userName;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBreedName() {
        return breedName;
    }

    public void setBreedName(String breedName) {
        this.breedName = breedName;
    }

    public String getCategorySpecial() {
        return categorySpecial;
    }

    public void setCategorySpecial(String categorySpecial) {
        this.categorySpecial = categorySpecial;
    }

    public String getCropCode() {
        return cropCode;
    }

    public void setCropCode(String cropCode) {
        this.cropCode = cropCode;
    }

    public String getCropId() {
        return cropId;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getDealerUserId() {
        return dealerUserId;
    }

    public void setDealerUserId(String dealerUserId) {
        this.dealerUserId = dealerUserId;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getIsTemplet() {
        return isTemplet;
    }

    public void setIsTemplet(int isTemplet) {
        this.isTemplet = isTemplet;
    }

    public String getLandId() {
        return landId;
    }

    public void setLandId(String landId) {
        this.landId = landId;
    }

    public String getLandName() {
        return landName;
    }

    public void setLandName(String landName) {
        this.landName = landName;
    }

    public String getMatieralId() {
        return matieralId;
    }

    public void setMatieralId(String matieralId) {
        this.matieralId = matieralId;
    }

    public String getMatieralName() {
        return matieralName;
    }

    public void setMatieralName(String matieralName) {
        this.matieralName = matieralName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
}
