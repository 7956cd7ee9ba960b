/*
 * Describes one recommended plan with its id, title, content, image path and version, linked to a
 * crop by two code strings. Every accessor stores or returns the value as given.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class RecommendPlanBean implements Serializable {
    private String content;
    /**
     * The category code and crop code are separate fields with nothing tying them together here,
     * so a caller must keep them consistent.
     */
    private String cropCategoryCode;
    private String cropCode;
    private String id;
    private String imgPath;
    private String title;
    /**
     * Kept as a String, so versions are text and must be parsed before any numeric comparison.
     */
    private String version;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCropCategoryCode() {
        return cropCategoryCode;
    }

    public void setCropCategoryCode(String cropCategoryCode) {
        this.cropCategoryCode = cropCategoryCode;
    }

    public String getCropCode() {
        return cropCode;
    }

    public void setCropCode(String cropCode) {
        this.cropCode = cropCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
