/*
 * Holds one location record: id, creation time, plant picture, position text, the user's id and
 * name, and latitude and longitude as strings.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class LoctionBean implements Serializable {
    /**
     * The underscore in create_time carries into its accessors, getCreate_time and setCreate_time,
     * so the bean property name keeps it too.
     */
    private String create_time;
    private String id;
    private String plantJpg;
    private String position;
    private String userId;
    private String userName;
    /**
     * lat and lng are strings, so any distance or map use must parse them; nothing here checks
     * that they are numbers or in range.
     */
    private String lat;
    private String lng;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlantJpg() {
        return plantJpg;
    }

    public void setPlantJpg(String plantJpg) {
        this.plantJpg = plantJpg;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
