/*
 * Holds one land and crop entry as seven text fields with plain getters and setters. DeviceBean
 * keeps a list of these in its landCropList field.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * Implements Serializable like DeviceBean, which holds these items in a list, so serializing a
 * DeviceBean also serializes these items.
 */
public class DeviceItemBean implements Serializable{
    private String create_time;
    private String crop_name;
    private String land_id;
    private String land_name;
    /**
     * childid has no counterpart in DeviceBean. The other six field names also appear there with
     * the same snake_case spelling.
     */
    private String childid;
    private String cycle_id;
    private String cropid;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCrop_name() {
        return crop_name;
    }

    public void setCrop_name(String crop_name) {
        this.crop_name = crop_name;
    }

    public String getLand_id() {
        return land_id;
    }

    public void setLand_id(String land_id) {
        this.land_id = land_id;
    }

    public String getLand_name() {
        return land_name;
    }

    public void setLand_name(String land_name) {
        this.land_name = land_name;
    }

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getCycle_id() {
        return cycle_id;
    }

    public void setCycle_id(String cycle_id) {
        this.cycle_id = cycle_id;
    }

    public String getCropid() {
        return cropid;
    }

    public void setCropid(String cropid) {
        this.cropid = cropid;
    }
}
