/*
 * Serializable record of one field of land: its id, area, location as province, city, county and
 * region, a combined lngLat string, plant height and shape, and a numeric creation time. Every
 * member is a plain getter and setter with no validation.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class MyField implements Serializable {
    private String area;
    private String bcode;
    private String city;
    private String county;
    /**
     * Primitive long, so it reads 0 when never set; its unit is not fixed by this class.
     */
    private long createTime;
    private String id;
    /**
     * Longitude and latitude share one string; splitting it into two numbers is left to whoever
     * reads it.
     */
    private String lngLat;
    /**
     * Height and shape are text, so numeric comparison of height needs parsing.
     */
    private String plantHeight;
    private String plantShape;
    private String province;
    private String region;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBcode() {
        return bcode;
    }

    public void setBcode(String bcode) {
        this.bcode = bcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLngLat() {
        return lngLat;
    }

    public void setLngLat(String lngLat) {
        this.lngLat = lngLat;
    }

    public String getPlantHeight() {
        return plantHeight;
    }

    public void setPlantHeight(String plantHeight) {
        this.plantHeight = plantHeight;
    }

    public String getPlantShape() {
        return plantShape;
    }

    public void setPlantShape(String plantShape) {
        this.plantShape = plantShape;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
