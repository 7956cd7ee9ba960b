/*
 * Holds one fertilizer scheme row as four strings: a period name and id, a product, and a per-mu
 * value. The constructor sets all four at once, and the setters can then change each one on its
 * own.
 */
package com.syronix.bigdb.nongcaibao.bean.aifertilization;

public class SfFertilizerScheme {
    private String period;
    private String periodId;
    private String product;
    private String phrMu;

    /**
     * No argument is checked, so a null is stored just as given.
     */
    public SfFertilizerScheme(String period, String periodId, String product, String phrMu) {
        this.period = period;
        this.periodId = periodId;
        this.product = product;
        this.phrMu = phrMu;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPhrMu() {
        return phrMu;
    }

    public void setPhrMu(String phrMu) {
        this.phrMu = phrMu;
    }
}
