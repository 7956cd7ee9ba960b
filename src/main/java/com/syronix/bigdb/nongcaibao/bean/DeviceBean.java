/*
 * Holds one device record as a flat set of text and number fields. Values arrive in one of two
 * ways: through the seven-argument constructor, which builds a row of the user's device list, or
 * field by field through setters, as a JSON mapper such as fastjson does (its JSONField annotation
 * is imported). Field names mix camelCase, snake_case and one upper-case name, and each field
 * holds only its own value. For example, equipmentNo and equipno are separate fields that never
 * copy into each other. A nested list of DeviceItemBean carries the land and crop entries tied to
 * the device.
 */
package com.syronix.bigdb.nongcaibao.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable and holds a List of DeviceItemBean, which is also Serializable. A whole
 * instance can therefore go through Java serialization when the list implementation supports it.
 */
public class DeviceBean implements Serializable{
    /**
     * model and factory have getters but no setters. Inside this class only the seven-argument
     * constructor assigns them, so a bean built empty keeps both null unless something writes the
     * fields directly.
     */
    private String model;
    private String factory;

    /**
     * Declaring the seven-argument constructor removes Java's implicit default constructor. This
     * empty one is what lets code and mappers create a blank bean and then fill it through
     * setters.
     */
    public DeviceBean() {
    }

    /**
     * 我的设备列表的一行：编号、添加日期、名称、类型、型号、设备编号、厂家
     */
    public DeviceBean(int id, String create_time, String equip_name, String type, String model, String equipno, String factory) {
        // The numeric id is turned into text, so 42 is stored as "42". Every other path, setId
        // included, works with strings, and getId returns a String.
        this.id = String.valueOf(id);
        this.create_time = create_time;
        this.equip_name = equip_name;
        this.type = type;
        this.model = model;
        // Only equipno is filled here. equipmentNo stays null, as do all fields the argument list
        // doesn't name, such as status, land_name and the Double values.
        this.equipno = equipno;
        this.factory = factory;
    }

    public String getModel() {
        return model;
    }

    public String getFactory() {
        return factory;
    }

    /**
     * equipmentNo is a field apart from equipno further down. The two getters can return different
     * values, so code reading a device number must use the one its data actually fills.
     */
    private String equipmentNo;
    private List<DeviceItemBean> landCropList;
    private String isOnline;
    /**
     * percentage and powerMetre are boxed Double, so they stay null until set. Unboxing a null one
     * into a double, for example in arithmetic, throws NullPointerException.
     */
    private Double  percentage;
    private String  propertyValue;
    private Double powerMetre;
    /**
     * IS_ONLINE is a separate field from isOnline. Setting one never changes the other. The name
     * keeps fastjson's loose matching from putting the server's IS_ONLINE into isOnline.
     */
    @JSONField(name = "IS_ONLINE")
    private String IS_ONLINE;
    /**
     * apid, ownUserId and battery are plain text with no constructor argument and are set only
     * through their setters. battery is text, not a number, so callers parse it before any
     * arithmetic.
     */
    private String  apid;
    private String  ownUserId;
    private String  battery;

    public String getEquipmentNo() {
        return equipmentNo;
    }

    public void setEquipmentNo(String equipmentNo) {
        this.equipmentNo = equipmentNo;
    }

    public List<DeviceItemBean> getLandCropList() {
        return landCropList;
    }

    public void setLandCropList(List<DeviceItemBean> landCropList) {
        this.landCropList = landCropList;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public Double getPercentage() {
        return percentage;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public Double getPowerMetre() {
        return powerMetre;
    }

    public void setPowerMetre(Double powerMetre) {
        this.powerMetre = powerMetre;
    }

    public String getIS_ONLINE() {
        return IS_ONLINE;
    }

    public void setIS_ONLINE(String IS_ONLINE) {
        this.IS_ONLINE = IS_ONLINE;
    }

    public String getApid() {
        return apid;
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public String getOwnUserId() {
        return ownUserId;
    }

    public void setOwnUserId(String ownUserId) {
        this.ownUserId = ownUserId;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    /**
     * The snake_case fields below have accessors with matching names, such as setLand_name. A JSON
     * mapper therefore binds keys spelled like land_name or create_time to them, and renaming a
     * field or its accessors can change which key fills it.
     */
    private String land_name;
    private String crop_name;
    private String equip_name;
    private String cropid;
    private String land_id;
    private String detection_end_time;
    private String status;
    private String detection_begin_time;
    private String userid;
    private String cycle_id;
    private String equipid;
    private String type;
    private String savedataid;
    private String equip_status;
    /**
     * id is a String even though the constructor takes an int. setId stores any text as given,
     * with no parsing or check.
     */
    private String id;
    private String crop_status;
    private String form_data;
    private String crop_createtime;
    private String user_mobile;
    private String create_time;
    private String province;
    private String equipno;
    /**
     * deviceMac and deviceImagePath have no constructor parameter and get values only through
     * their setters.
     */
    private String deviceMac;
    private String deviceImagePath;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLand_name() {
        return land_name;
    }

    public void setLand_name(String land_name) {
        this.land_name = land_name;
    }

    public String getCrop_name() {
        return crop_name;
    }

    public void setCrop_name(String crop_name) {
        this.crop_name = crop_name;
    }

    public String getEquip_name() {
        return equip_name;
    }

    public void setEquip_name(String equip_name) {
        this.equip_name = equip_name;
    }

    public String getLand_id() {
        return land_id;
    }

    public void setLand_id(String land_id) {
        this.land_id = land_id;
    }

    public String getDetection_end_time() {
        return detection_end_time;
    }

    public void setDetection_end_time(String detection_end_time) {
        this.detection_end_time = detection_end_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDetection_begin_time() {
        return detection_begin_time;
    }

    public void setDetection_begin_time(String detection_begin_time) {
        this.detection_begin_time = detection_begin_time;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCycle_id() {
        return cycle_id;
    }

    public void setCycle_id(String cycle_id) {
        this.cycle_id = cycle_id;
    }

    public String getEquipid() {
        return equipid;
    }

    public void setEquipid(String equipid) {
        this.equipid = equipid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSavedataid() {
        return savedataid;
    }

    public void setSavedataid(String savedataid) {
        this.savedataid = savedataid;
    }

    public String getEquip_status() {
        return equip_status;
    }

    public void setEquip_status(String equip_status) {
        this.equip_status = equip_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCrop_status() {
        return crop_status;
    }

    public void setCrop_status(String crop_status) {
        this.crop_status = crop_status;
    }

    public String getForm_data() {
        return form_data;
    }

    public void setForm_data(String form_data) {
        this.form_data = form_data;
    }

    public String getCrop_createtime() {
        return crop_createtime;
    }

    public void setCrop_createtime(String crop_createtime) {
        this.crop_createtime = crop_createtime;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCropid() {
        return cropid;
    }

    public void setCropid(String cropid) {
        this.cropid = cropid;
    }

    public String getEquipno() {
        return equipno;
    }

    public void setEquipno(String equipno) {
        this.equipno = equipno;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceImagePath() {
        return deviceImagePath;
    }

    public void setDeviceImagePath(String deviceImagePath) {
        this.deviceImagePath = deviceImagePath;
    }
}
