/*
 * Groups a crop, a matieral and a store, each as an id and name pair of strings, into one record.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class InTaskBean implements Serializable {
    private String cropId;
    private String cropName;
    /**
     * The accessors keep the matieral spelling, so getMatieralId and setMatieralId are the names
     * callers and any reflection-based mapping must use.
     */
    private String matieralId;
    private String matieralName;
    /**
     * Each id and its name are set independently; nothing keeps storeId and storeName in step.
     */
    private String storeId;
    private String storeName;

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

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
