/*
 * Holds a fertilization recommendation: three text values, a MatchRangBean that pairs a number
 * with a label, and a list of RecommendedFormulaBean entries that each pair a material name with a
 * rate. The outer class and both nested classes implement Serializable, so the whole tree can go
 * through Java serialization when the list implementation allows it.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class GetFertilizationBean implements Serializable {

    private String recommendedConsumption;
    private String deviateRate;
    private String fertilizerRate;
    private MatchRangBean matchRang;
    private List<RecommendedFormulaBean> recommendedFormula;

    public String getRecommendedConsumption() {
        // Only this getter turns null into an empty string, so callers can display or concatenate
        // it without a null check. getDeviateRate and getFertilizerRate still return null when
        // unset.
        return recommendedConsumption==null?"":recommendedConsumption ;
    }

    public void setRecommendedConsumption(String recommendedConsumption) {
        this.recommendedConsumption = recommendedConsumption;
    }

    public String getDeviateRate() {
        return deviateRate;
    }

    public void setDeviateRate(String deviateRate) {
        this.deviateRate = deviateRate;
    }

    public String getFertilizerRate() {
        return fertilizerRate;
    }

    public void setFertilizerRate(String fertilizerRate) {
        this.fertilizerRate = fertilizerRate;
    }

    public MatchRangBean getMatchRang() {
        return matchRang;
    }

    public void setMatchRang(MatchRangBean matchRang) {
        this.matchRang = matchRang;
    }

    public List<RecommendedFormulaBean> getRecommendedFormula() {
        return recommendedFormula;
    }

    public void setRecommendedFormula(List<RecommendedFormulaBean> recommendedFormula) {
        this.recommendedFormula = recommendedFormula;
    }

    public static class MatchRangBean implements Serializable {

        /**
         * data is a primitive double, so it reads 0.0 when unset and can't be told apart from a
         * real zero.
         */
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

    public static class RecommendedFormulaBean implements Serializable {

        /**
         * The field and both accessors share the spelling matieralName, so a rename must change
         * all three together.
         */
        private String matieralName;
        private String rate;

        public String getMatieralName() {
            return matieralName;
        }

        public void setMatieralName(String matieralName) {
            this.matieralName = matieralName;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }
}
