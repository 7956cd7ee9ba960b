/*
 * Carries one fertilizer plan row as six strings: a cycle id, crop and cycle names, a product
 * name, a suggested dosage and a matching rate, each with a getter and setter. Dosage and rate
 * stay as text, so a caller that needs numbers must parse them first.
 */
package com.syronix.bigdb.nongcaibao.bean.aifertilization;

import java.io.Serializable;

public class ProjectBean implements Serializable {
    /**
     * CropName and CycleName begin upper-case, so their setters assign them without this.
     */
    private String cycleId, CropName, CycleName, productName, suggestDosage, matchingRate;

    /**
     * Leaves every field null until a setter is called.
     */
    public ProjectBean() {
    }

    public String getCycleId() {
        return cycleId;
    }

    public void setCycleId(String cycleId) {
        this.cycleId = cycleId;
    }

    public String getCropName() {
        return CropName;
    }

    public void setCropName(String cropName) {
        CropName = cropName;
    }

    public String getCycleName() {
        return CycleName;
    }

    public void setCycleName(String cycleName) {
        CycleName = cycleName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSuggestDosage() {
        return suggestDosage;
    }

    public void setSuggestDosage(String suggestDosage) {
        this.suggestDosage = suggestDosage;
    }

    public String getMatchingRate() {
        return matchingRate;
    }

    public void setMatchingRate(String matchingRate) {
        this.matchingRate = matchingRate;
    }
}
