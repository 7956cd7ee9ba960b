/*
 * Groups a name string with a list of Crop entries; getPlantCropList hands back the stored list
 * itself, so changes to it show in this bean.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class Species implements Serializable {
    private String bname;
    private List<Crop> plantCropList;

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public List<Crop> getPlantCropList() {
        return plantCropList;
    }

    public void setPlantCropList(List<Crop> plantCropList) {
        this.plantCropList = plantCropList;
    }
}
