/*
 * Groups a service id and name and a description with three lists of SolutionBean entries, kept
 * apart as cost, output and quality. The lists are stored and returned by reference, so a caller
 * that changes a returned list changes this bean's state.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class DataBean implements Serializable {
    /**
     * Each list field is null until set, so callers iterating one need a null check.
     */
    private List<SolutionBean> cost;
    private String desc;
    private List<SolutionBean> output;
    private List<SolutionBean> quality;
    private String serviceId;
    private String serviceName;

    public List<SolutionBean> getCost() {
        return cost;
    }

    public void setCost(List<SolutionBean> cost) {
        this.cost = cost;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<SolutionBean> getOutput() {
        return output;
    }

    public void setOutput(List<SolutionBean> output) {
        this.output = output;
    }

    public List<SolutionBean> getQuality() {
        return quality;
    }

    public void setQuality(List<SolutionBean> quality) {
        this.quality = quality;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
