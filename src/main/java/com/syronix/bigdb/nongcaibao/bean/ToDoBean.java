/*
 * Holds one to-do entry: creation time, creator name, request name and workflow type name, each a
 * String the accessors store and return unchanged.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ToDoBean implements Serializable {
    /**
     * The time is kept as text, so ordering entries by time means parsing whatever format the
     * caller set.
     */
    private String createTime;
    private String creatorName;
    private String requestName;
    private String workflowTypeName;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }
}
