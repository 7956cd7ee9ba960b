/*
 * Holds a crop code, id and name as independent string properties with plain accessors; nothing
 * keeps the three consistent with each other.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class Crops implements Serializable {
    private String cropCode;
    /**
     * Unset fields stay null, since no constructor fills them.
     */
    private String cropId;
    private String cropName;

    public String getCropCode() {
        return cropCode;
    }

    public void setCropCode(String cropCode) {
        this.cropCode = cropCode;
    }

    public String getCropId() {
        return cropId;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }
}
