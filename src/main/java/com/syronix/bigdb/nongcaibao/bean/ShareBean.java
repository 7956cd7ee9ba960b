/*
 * Holds one shared post: the poster's user name, a crop name, a creation time and the text
 * content, all Strings passed through unchanged.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
    private String userName;
    private String cropName;
    /**
     * A String here, unlike the long creation time in PlantingSpecificationsBean, so no numeric
     * conversion is done.
     */
    private String createTime;
    private String content;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
