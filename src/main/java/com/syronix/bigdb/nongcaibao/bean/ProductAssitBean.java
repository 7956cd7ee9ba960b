/*
 * Holds two plain string properties with getters and setters; because both names start with two
 * capitals, the bean property names stay REMARKS and BNAME.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class ProductAssitBean {

    /**
     * REMARKS : 说明
     * BNAME : 名称
     */

    private String REMARKS;
    private String BNAME;

    public String getREMARKS() {
        return REMARKS;
    }

    public void setREMARKS(String REMARKS) {
        this.REMARKS = REMARKS;
    }

    public String getBNAME() {
        return BNAME;
    }

    public void setBNAME(String BNAME) {
        this.BNAME = BNAME;
    }
}
