/*
 * Serializable record of one crop planted by a user. It carries ids, names and location, the land
 * it is on, linked equipment, images and a list of CycleBean cycles. It has only getters and
 * setters that store and return fields as given, with no checks or derived values, so any object
 * field may be null. Because it is Serializable, the CycleBean instances in cycles must also be
 * Serializable for the whole bean to be serialized.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CropBean implements Serializable {
    private String apFormId;
    private String createDate;
    private String cropCode;
    /**
     * A boxed Integer, so a missing id can be null, unlike inTemple, which defaults to 0.
     */
    private Integer cropId;
    private String cropName;
    /**
     * Declared as ArrayList rather than List, so setCycles needs an ArrayList, and getCycles hands
     * back the stored list itself rather than a copy.
     */
    private ArrayList<CycleBean> cycles;
    /**
     * equipno and equipid are separate fields, each set on its own.
     */
    private String equipno;
    private String id;
    private String imgPath;
    /**
     * A primitive int: an unset value reads as 0, never null.
     */
    private int inTemple;
    /**
     * landId and landName are stored independently; nothing here keeps them consistent.
     */
    private String landId;
    private String landName;
    /**
     * province and provinceId are likewise set separately, with no check that they match.
     */
    private String province;
    private String provinceId;
    private String userId;
    private String childid;
    private String jpgUrl;
    private String city;
    private String equipid;
    private String plandRegion;

    public String getApFormId() {
        return apFormId;
    }

    public void setApFormId(String apFormId) {
        this.apFormId = apFormId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCropCode() {
        return cropCode;
    }

    public void setCropCode(String cropCode) {
        this.cropCode = cropCode;
    }

    public Integer getCropId() {
        return cropId;
    }

    public void setCropId(Integer cropId) {
        this.cropId = cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    /**
     * Changes made to the returned list change this bean's cycles.
     */
    public ArrayList<CycleBean> getCycles() {
        return cycles;
    }

    public void setCycles(ArrayList<CycleBean> cycles) {
        this.cycles = cycles;
    }

    public String getEquipno() {
        return equipno;
    }

    public void setEquipno(String equipno) {
        this.equipno = equipno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getInTemple() {
        return inTemple;
    }

    public void setInTemple(int inTemple) {
        this.inTemple = inTemple;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getJpgUrl() {
        return jpgUrl;
    }

    public void setJpgUrl(String jpgUrl) {
        this.jpgUrl = jpgUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEquipid() {
        return equipid;
    }

    public void setEquipid(String equipid) {
        this.equipid = equipid;
    }

    public String getPlandRegion() {
        return plandRegion;
    }

    public void setPlandRegion(String plandRegion) {
        this.plandRegion = plandRegion;
    }
}
