/*
 * Holds one planting-management task as shown in task lists: its text, plant, timestamps kept as
 * strings, two integer state codes, customer and store details, location fields and the ids of the
 * plan and performer. All accessors store and return values unchanged with no checks or parsing,
 * so date strings keep whatever format the producer used. It implements Serializable so a task can
 * be passed between components in serialized form, and toString prints a quoted summary for
 * logging.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * 种管  STATUS  1.编辑中 3.未下达 5.未完成 6.已完成
 */
public class TaskBean implements Serializable {

    private String id;
    private String content;
    /**
     * Kept as a String rather than a date type, so comparing tasks by it follows text order, not
     * time order.
     */
    private String createTime;
    private String plantName;
    /**
     * An int defaults to 0, so a bean whose task status was never set reads as the state noted
     * here.
     */
    private int taskStatus;//计划状态		      (0    未完成)
    private String implTime;
    /**
     * Also defaults to 0, which is not one of the values listed in the class comment; a never-set
     * status can therefore be told apart from every listed state.
     */
    private int status;
    private String actionUserName;
    private String custCode;
    private String storeCustomerDesc;
    private String userName;//备注
    private String observationTime;//inspect_dat n01 置地时间 区域种管员设置
    private String planningAddress;//n21//置地地址 区域种管员设置
    private String area;//n04//区域地址  区域种管员设置
    private String matieralDesc;
    /**
     * A plain int code with no listed meaning; like the other ints it reads as 0 until set.
     */
    private int actionType;
    private String push;
    private String listingTime;

    private String storeType; //n12 调达类型

    private String landName;
    /**
     * Separate from performerId below; both are opaque strings and the bean does not derive one
     * from the other.
     */
    private String opPlantId;//performer_id,calendar_head_id
    private String performerId;

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getObservationTime() {
        return observationTime;
    }

    public void setObservationTime(String observationTime) {
        this.observationTime = observationTime;
    }

    public String getPlanningAddress() {
        return planningAddress;
    }

    public void setPlanningAddress(String planningAddress) {
        this.planningAddress = planningAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getImplTime() {
        return implTime;
    }

    public void setImplTime(String implTime) {
        this.implTime = implTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getActionUserName() {
        return actionUserName;
    }

    public void setActionUserName(String actionUserName) {
        this.actionUserName = actionUserName;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getStoreCustomerDesc() {
        return storeCustomerDesc;
    }

    public void setStoreCustomerDesc(String storeCustomerDesc) {
        this.storeCustomerDesc = storeCustomerDesc;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMatieralDesc() {
        return matieralDesc;
    }

    public void setMatieralDesc(String matieralDesc) {
        this.matieralDesc = matieralDesc;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getListingTime() {
        return listingTime;
    }

    public void setListingTime(String listingTime) {
        this.listingTime = listingTime;
    }

    public String getLandName() {
        return landName;
    }

    public void setLandName(String landName) {
        this.landName = landName;
    }

    public String getOpPlantId() {
        return opPlantId;
    }

    public void setOpPlantId(String opPlantId) {
        this.opPlantId = opPlantId;
    }

    public String getPerformerId() {
        return performerId;
    }

    public void setPerformerId(String performerId) {
        this.performerId = performerId;
    }

    @Override
    public String toString() {
        // Includes eighteen of the twenty-two fields: storeType, observationTime, planningAddress
        // and area are left out, so they never appear in this text. String values are wrapped in
        // single quotes, so a null field prints as 'null', the same as a field holding the text
        // null.
        return "TaskBean{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", plantName='" + plantName + '\'' +
                ", taskStatus=" + taskStatus +
                ", implTime='" + implTime + '\'' +
                ", status=" + status +
                ", actionUserName='" + actionUserName + '\'' +
                ", custCode='" + custCode + '\'' +
                ", storeCustomerDesc='" + storeCustomerDesc + '\'' +
                ", userName='" + userName + '\'' +
                ", matieralDesc='" + matieralDesc + '\'' +
                ", actionType=" + actionType +
                ", push='" + push + '\'' +
                ", listingTime='" + listingTime + '\'' +
                ", landName='" + landName + '\'' +
                ", opPlantId='" + opPlantId + '\'' +
                ", performerId='" + performerId + '\'' +
                '}';
    }
}
