/*
 * Serializable pair of strings, plantId and plantName, each set and read through a plain accessor;
 * nothing here checks that they match.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class PlantCropBean implements Serializable {
    private String plantId;
    private String plantName;

    public String getPlantId() {
        return plantId;
    }

    public void setPlantId(String plantId) {
        this.plantId = plantId;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }
}
