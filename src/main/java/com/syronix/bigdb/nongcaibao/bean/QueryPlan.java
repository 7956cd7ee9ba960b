/*
 * Holds six string fields describing a plan entry, with getters and setters that store and return
 * values unchanged.
 */
package com.syronix.bigdb.nongcaibao.bean;

/**
 * Not Serializable. createDateStr and replyDateStr keep dates as text, so their format is whatever
 * the caller supplies, and nothing here parses or compares them.
 */
public class QueryPlan {

    private String serviceId;
    private String createDateStr;
    private String plantDesc;
    private String replyDateStr;
    private String solutionType;
    /**
     * solutionHeadId and serviceId are strings, so two ids must be compared with equals, since ==
     * only tests whether they are the same object.
     */
    private String solutionHeadId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public String getPlantDesc() {
        return plantDesc;
    }

    public void setPlantDesc(String plantDesc) {
        this.plantDesc = plantDesc;
    }

    public String getReplyDateStr() {
        return replyDateStr;
    }

    public void setReplyDateStr(String replyDateStr) {
        this.replyDateStr = replyDateStr;
    }

    public String getSolutionType() {
        return solutionType;
    }

    public void setSolutionType(String solutionType) {
        this.solutionType = solutionType;
    }

    public String getSolutionHeadId() {
        return solutionHeadId;
    }

    public void setSolutionHeadId(String solutionHeadId) {
        this.solutionHeadId = solutionHeadId;
    }
}
