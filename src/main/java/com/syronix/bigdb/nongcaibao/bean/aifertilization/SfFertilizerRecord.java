/*
 * Built through its four-argument constructor, which fixes user id, user name, address and crop
 * name with no setters to change them later; only the scheme list can be replaced, via setList.
 */
package com.syronix.bigdb.nongcaibao.bean.aifertilization;

import java.util.List;

/**
 * 导出施肥方案时提交的记录：用户、地址、作物与各期方案
 */
public class SfFertilizerRecord {
    private String userId;
    private String userName;
    private String addr;
    private String cropName;
    /**
     * Null after construction until setList is called, and getList returns that same reference.
     */
    private List<SfFertilizerScheme> list;

    public SfFertilizerRecord(String userId, String userName, String addr, String cropName) {
        this.userId = userId;
        this.userName = userName;
        this.addr = addr;
        this.cropName = cropName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAddr() {
        return addr;
    }

    public String getCropName() {
        return cropName;
    }

    public List<SfFertilizerScheme> getList() {
        return list;
    }

    public void setList(List<SfFertilizerScheme> list) {
        this.list = list;
    }
}
