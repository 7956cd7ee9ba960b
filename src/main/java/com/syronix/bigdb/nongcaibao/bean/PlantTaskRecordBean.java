/*
 * Holds one plant task record as plain fields, with getters and setters and no logic of its own.
 * Names, ids, times and content are stored as strings, the two status codes and the action type as
 * ints, and three lists as List<ListsBean>. Nothing is validated, derived or copied: each setter
 * stores the value it is given, and each getter returns that same value or reference.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives the version from
 * the class shape. Adding, removing or retyping a field changes that version, and copies
 * serialized earlier then fail to deserialize with InvalidClassException. Serializing succeeds
 * only if every element in the three lists is itself serializable.
 */
public class PlantTaskRecordBean implements Serializable {

    /**
     * Times such as createTime, implTime and listingTime are kept as raw strings. No format is
     * parsed or checked here, so ordering or comparing them is up to the caller.
     */
    private String createTime;
    private String customerDesc;
    private String plantName;
    private String implTime;
    /**
     * status and taskStatus are separate ints that default to 0, so a record whose values were
     * never set cannot be told apart from one explicitly set to 0.
     */
    private int status;
    private String actionUserName;
    private String storeCustomerDesc;
    private String storeCustomerId;
    private String matieralDesc;
    /**
     * actionType likewise defaults to 0 when never set.
     */
    private int actionType;
    private String push;
    private String listingTime;
    private String actionUserId;
    private String productId;
    private String id;
    private String content;
    private int taskStatus;
    private String plantId;
    private String custCode;
    private String landName;
    private String userName;
    /**
     * The upper-case names give bean properties named RESERVE3 and RESERVE2. The JavaBeans rule
     * keeps a name unchanged when its first two letters are capitals, so getRESERVE3 maps to
     * RESERVE3, not rESERVE3.
     */
    private String RESERVE3;
    private String RESERVE2;
    /**
     * The three lists are null until set, and an empty list is a different state from a missing
     * one, so callers that iterate them must check for null first.
     */
    private List<ListsBean> resultProductFiles;
    private List<ListsBean> resultPlantFiles;
    private List<ListsBean> lists;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomerDesc() {
        return customerDesc;
    }

    public void setCustomerDesc(String customerDesc) {
        this.customerDesc = customerDesc;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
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

    public String getStoreCustomerId() {
        return storeCustomerId;
    }

    public void setStoreCustomerId(String storeCustomerId) {
        this.storeCustomerId = storeCustomerId;
    }

    public String getStoreCustomerDesc() {
        return storeCustomerDesc;
    }

    public void setStoreCustomerDesc(String storeCustomerDesc) {
        this.storeCustomerDesc = storeCustomerDesc;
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

    public List<ListsBean> getResultProductFiles() {
        return resultProductFiles;
    }

    public void setResultProductFiles(List<ListsBean> resultProductFiles) {
        this.resultProductFiles = resultProductFiles;
    }

    public String getListingTime() {
        return listingTime;
    }

    public void setListingTime(String listingTime) {
        this.listingTime = listingTime;
    }

    public String getActionUserId() {
        return actionUserId;
    }

    public void setActionUserId(String actionUserId) {
        this.actionUserId = actionUserId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public List<ListsBean> getResultPlantFiles() {
        return resultPlantFiles;
    }

    public void setResultPlantFiles(List<ListsBean> resultPlantFiles) {
        this.resultPlantFiles = resultPlantFiles;
    }

    public String getPlantId() {
        return plantId;
    }

    public void setPlantId(String plantId) {
        this.plantId = plantId;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getLandName() {
        return landName;
    }

    public void setLandName(String landName) {
        this.landName = landName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRESERVE3() {
        return RESERVE3;
    }

    public void setRESERVE3(String RESERVE3) {
        this.RESERVE3 = RESERVE3;
    }

    public String getRESERVE2() {
        return RESERVE2;
    }

    public void setRESERVE2(String RESERVE2) {
        this.RESERVE2 = RESERVE2;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list are
     * seen through getLists; the same holds for the other two list setters.
     */
    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

}
