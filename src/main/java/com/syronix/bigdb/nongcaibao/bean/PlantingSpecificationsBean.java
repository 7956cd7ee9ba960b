/*
 * Holds one record of an identifier, title, text content and a creation time, each read and
 * written through plain getters and setters with no validation.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class PlantingSpecificationsBean implements Serializable {
    private String id;
    private String content;
    /**
     * Kept as a long, unlike the String times in sibling beans, so it reads back as 0 until set.
     */
    private long createTime;
    private String title;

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
