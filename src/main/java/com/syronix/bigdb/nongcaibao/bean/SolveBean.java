/*
 * Holds one solve entry: its id, the solving user's id and name, the solve text and its creation
 * time; each accessor stores or returns the value unchanged.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class SolveBean implements Serializable {
    private String id;
    /**
     * userId and userName are set separately, so nothing here keeps the name matching the id.
     */
    private String userId;
    private String userName;
    private String solveContent;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSolveContent() {
        return solveContent;
    }

    public void setSolveContent(String solveContent) {
        this.solveContent = solveContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
