/*
 * Serializable plan entry for one cycle: cycle name, plan content, fertilizer, manure mode and
 * amount, all strings behind plain accessors with no checks.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class PlantPlanBean implements Serializable {
    /**
     * Amount is text with no unit stored beside it, so any quantity math must parse it first.
     */
    private String amount;
    private String cycleName;
    private String fertilizer;
    private String manureMode;
    private String planContent;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCycleName() {
        return cycleName;
    }

    public void setCycleName(String cycleName) {
        this.cycleName = cycleName;
    }

    public String getFertilizer() {
        return fertilizer;
    }

    public void setFertilizer(String fertilizer) {
        this.fertilizer = fertilizer;
    }

    public String getManureMode() {
        return manureMode;
    }

    public void setManureMode(String manureMode) {
        this.manureMode = manureMode;
    }

    public String getPlanContent() {
        return planContent;
    }

    public void setPlanContent(String planContent) {
        this.planContent = planContent;
    }
}
