/*
 * Holds the fields of a fertilization query result: rate strings, a recommended consumption, a
 * matched range, a yield entry, per-cycle data and a list of recommended formulas. Three static
 * nested beans describe the range, the yield entry and each cycle, while formula entries reuse
 * GetFertilizationBean.RecommendedFormulaBean. Callers fill the types through setters and read
 * them back through getters; nothing is computed or checked.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested type here is also Serializable, so the range, yield and cycle objects can be
 * written along with the outer bean. The formula list additionally needs its elements to be
 * serializable.
 */
public class QueryFertilizationBean implements Serializable {

    /**
     * deviateRate, recommendedConsumption and fertilizerRate are strings, so any arithmetic on
     * them needs parsing first. Double.parseDouble throws on null and on text such as an empty
     * string.
     */
    private String deviateRate;
    private MatchRangBean matchRang;
    private String recommendedConsumption;
    private String fertilizerRate;
    private YieldFertilizer yieldFertilizer;
    private List<CycleDataBean> cycleData;
    private List<GetFertilizationBean.RecommendedFormulaBean> recommendedFormula;

    public String getDeviateRate() {
        return deviateRate;
    }

    public void setDeviateRate(String deviateRate) {
        this.deviateRate = deviateRate;
    }

    public MatchRangBean getMatchRang() {
        return matchRang;
    }

    public void setMatchRang(MatchRangBean matchRang) {
        this.matchRang = matchRang;
    }

    public String getRecommendedConsumption() {
        return recommendedConsumption;
    }

    public void setRecommendedConsumption(String recommendedConsumption) {
        this.recommendedConsumption = recommendedConsumption;
    }

    public String getFertilizerRate() {
        return fertilizerRate;
    }

    public void setFertilizerRate(String fertilizerRate) {
        this.fertilizerRate = fertilizerRate;
    }

    public YieldFertilizer getYieldFertilizer() {
        return yieldFertilizer;
    }

    public void setYieldFertilizer(YieldFertilizer yieldFertilizer) {
        this.yieldFertilizer = yieldFertilizer;
    }

    public List<CycleDataBean> getCycleData() {
        return cycleData;
    }

    public void setCycleData(List<CycleDataBean> cycleData) {
        this.cycleData = cycleData;
    }

    public List<GetFertilizationBean.RecommendedFormulaBean> getRecommendedFormula() {
        return recommendedFormula;
    }

    public void setRecommendedFormula(List<GetFertilizationBean.RecommendedFormulaBean> recommendedFormula) {
        this.recommendedFormula = recommendedFormula;
    }

    /**
     * data is a primitive double, so an unset range reads as 0.0 and cannot be told apart from a
     * real zero; text stays null until set.
     */
    public static class MatchRangBean implements Serializable{
        private double data;
        private String text;

        public double getData() {
            return data;
        }

        public void setData(double data) {
            this.data = data;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Both type and data are strings here, unlike MatchRangBean where data is a double, so numeric
     * use of this data requires parsing.
     */
    public static class YieldFertilizer implements Serializable{

        private String type;
        private String data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Static nested, so instances need no enclosing QueryFertilizationBean. rang and rate are
     * free-form strings: a rate of "30" parses to 30.0, while "30%" would make Double.parseDouble
     * throw.
     */
    public static class CycleDataBean implements Serializable{
        private String cycleName;
        private String cycleId;
        private String rang;//参考施肥量范围（kg/亩）N P K
        private String rate;//施肥配方占比（%）

        public String getCycleId() {
            return cycleId;
        }

        public void setCycleId(String cycleId) {
            this.cycleId = cycleId;
        }

        public String getCycleName() {
            return cycleName;
        }

        public void setCycleName(String cycleName) {
            this.cycleName = cycleName;
        }

        public String getRang() {
            return rang;
        }

        public void setRang(String rang) {
            this.rang = rang;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }


}
