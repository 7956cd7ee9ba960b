/*
 * Carries three String values describing a customer and a material, each stored and returned as
 * given; any field left unset reads back as null.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ProductBean implements Serializable {
    private String custDesc;
    private String matieralDesc;
    /**
     * The identifier is kept as a String, so no numeric parsing happens here.
     */
    private String matieralId;

    public String getCustDesc() {
        return custDesc;
    }

    public void setCustDesc(String custDesc) {
        this.custDesc = custDesc;
    }

    public String getMatieralDesc() {
        return matieralDesc;
    }

    public void setMatieralDesc(String matieralDesc) {
        this.matieralDesc = matieralDesc;
    }

    public String getMatieralId() {
        return matieralId;
    }

    public void setMatieralId(String matieralId) {
        this.matieralId = matieralId;
    }
}
