/*
 * Holds a crop name and id as strings; the id accessor is getCropid, with a lowercase i, unlike
 * Crops.getCropId.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class HistroyCropBean implements Serializable {
    private String cropName;
    private String cropid;

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getCropid() {
        return cropid;
    }

    public void setCropid(String cropid) {
        this.cropid = cropid;
    }
}
