/*
 * Pairs an expertise label with its id as two independent strings; either can be null, and setting
 * one never touches the other.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ExpertiseBean implements Serializable {
    private String expertise;
    private String expertiseId;

    public String getExpertise() {
        return expertise;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public String getExpertiseId() {
        return expertiseId;
    }

    public void setExpertiseId(String expertiseId) {
        this.expertiseId = expertiseId;
    }
}
