/*
 * Holds one zone record as eight upper-case text fields: ID, BCODE, BNAME, GROUPS, create and
 * update times, a flag and remarks. Each has a getter and setter, and there is no explicit
 * constructor, so Java's default one applies.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * 分区信息
 */

public class LandBean implements Serializable{

    /**
     * Field names are upper case, and each accessor repeats that exact spelling, such as getBNAME
     * and setCREATE_TIME. Renaming a field means renaming its pair of accessors too.
     */
    private String ID;
    private String BCODE;
    private String BNAME;
    private String GROUPS;
    private String UPDATE_TIME;
    private String CREATE_TIME;
    private String FLAG;
    private String REMARKS;

    public String getBNAME() {
        return BNAME;
    }

    public void setBNAME(String BNAME) {
        this.BNAME = BNAME;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter is spelled iD so that it differs from the field ID, which lets the assignment
     * skip this.
     */
    public void setID(String iD) {
        ID = iD;
    }

    public String getBCODE() {
        return BCODE;
    }

    public void setBCODE(String BCODE) {
        this.BCODE = BCODE;
    }


    public String getGROUPS() {
        return GROUPS;
    }

    public void setGROUPS(String GROUPS) {
        this.GROUPS = GROUPS;
    }


    public String getUPDATE_TIME() {
        return UPDATE_TIME;
    }

    public void setUPDATE_TIME(String UPDATE_TIME) {
        this.UPDATE_TIME = UPDATE_TIME;
    }

    public String getFLAG() {
        return FLAG;
    }

    public void setFLAG(String FLAG) {
        this.FLAG = FLAG;
    }

    public String getREMARKS() {
        return REMARKS;
    }

    public void setREMARKS(String REMARKS) {
        this.REMARKS = REMARKS;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }
}
