/*
 * Holds one fertilizer result as three strings: a formula head id, a product price and a percent.
 * Each is kept as raw text with no parsing or range check, so callers convert price and percent
 * before any arithmetic.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class FertilizerResult {

    private String formulaHeadId;
    private String productPrice;
    private String percent;

    public String getFormulaHeadId() {
        return formulaHeadId;
    }

    public void setFormulaHeadId(String formulaHeadId) {
        this.formulaHeadId = formulaHeadId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
