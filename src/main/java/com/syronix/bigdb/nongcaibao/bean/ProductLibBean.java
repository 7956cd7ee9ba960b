/*
 * Describes one library entry: a material identifier and name, an image path, a label, and two int
 * counters; plain accessors set and return each field without checks.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ProductLibBean implements Serializable {
    private String imagePath;
    private String label;
    private String matieralId;
    private String matieralName;
    /**
     * Primitive int, so an entry whose order was never set reads back as 0 rather than null.
     */
    private int order;
    /**
     * Also an int defaulting to 0; setViews overwrites the count rather than incrementing it.
     */
    private int views;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMatieralId() {
        return matieralId;
    }

    public void setMatieralId(String matieralId) {
        this.matieralId = matieralId;
    }

    public String getMatieralName() {
        return matieralName;
    }

    public void setMatieralName(String matieralName) {
        this.matieralName = matieralName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }
}
