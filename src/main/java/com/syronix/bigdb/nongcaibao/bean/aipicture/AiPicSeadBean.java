/*
 * Serializable data holder for a response with a result flag, an image URL and one nested DataBean
 * record. DataBean carries an id, crop and cycle text, a probability, a schedule string, three
 * fixed image fields and a list of ManureCyclesBean entries, each holding one cycle string. Every
 * class here has only private fields with matching getter and setter pairs, and no method checks
 * or converts a value.
 */
package com.syronix.bigdb.nongcaibao.bean.aipicture;

import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable, an instance can go into a Bundle or Intent extra together with its nested
 * DataBean. The nested classes must stay Serializable too, or writing the outer object fails with
 * NotSerializableException.
 */
public class AiPicSeadBean implements Serializable {
    private DataBean data;
    private String imageUrl;
    private boolean result;

    public static class DataBean implements Serializable {
        private String id;
        private String cropDetail;
        private String cycleName;
        /**
         * A primitive double, so it reads 0.0 when never set; nothing here limits its range.
         */
        private double probability;
        private String schedule;
        /**
         * Three separate fields rather than a list, so a fourth image has no slot; any of them may
         * be null.
         */
        private String manureImage1;
        private String manureImage2;
        private String manureImage3;
        private List<ManureCyclesBean> manureCycles;

        public static class ManureCyclesBean implements Serializable {
            private String cycle;

            public String getCycle() {
                return cycle;
            }

            public void setCycle(String cycle) {
                this.cycle = cycle;
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCropDetail() {
            return cropDetail;
        }

        public void setCropDetail(String cropDetail) {
            this.cropDetail = cropDetail;
        }

        public String getCycleName() {
            return cycleName;
        }

        public void setCycleName(String cycleName) {
            this.cycleName = cycleName;
        }

        public double getProbability() {
            return probability;
        }

        public void setProbability(double probability) {
            this.probability = probability;
        }

        public String getSchedule() {
            return schedule;
        }

        public void setSchedule(String schedule) {
            this.schedule = schedule;
        }

        public String getManureImage1() {
            return manureImage1;
        }

        public void setManureImage1(String manureImage1) {
            this.manureImage1 = manureImage1;
        }

        public String getManureImage2() {
            return manureImage2;
        }

        public void setManureImage2(String manureImage2) {
            this.manureImage2 = manureImage2;
        }

        public String getManureImage3() {
            return manureImage3;
        }

        public void setManureImage3(String manureImage3) {
            this.manureImage3 = manureImage3;
        }

        /**
         * Returns the stored list itself, so changes made by the caller show in this bean; it is
         * null until setManureCycles is called.
         */
        public List<ManureCyclesBean> getManureCycles() {
            return manureCycles;
        }

        public void setManureCycles(List<ManureCyclesBean> manureCycles) {
            this.manureCycles = manureCycles;
        }
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
