/*
 * Serializable holder for a response with a result flag and a DataBean wrapping a list of
 * CropsBean entries, each holding one crop name string; it has only getters and setters and no
 * logic.
 */
package com.syronix.bigdb.nongcaibao.bean.aipicture;

import java.io.Serializable;
import java.util.List;

public class CropNameBean implements Serializable {
    private DataBean data;
    private boolean result;

    public static class CropsBean implements Serializable {
        private String cropName;

        public String getCropName() {
            return cropName;
        }

        public void setCropName(String cropName) {
            this.cropName = cropName;
        }
    }

    public static class DataBean implements Serializable {
        private List<CropsBean> crops;

        /**
         * Null until setCrops is called; the returned list is the stored one, not a copy.
         */
        public List<CropsBean> getCrops() {
            return crops;
        }

        public void setCrops(List<CropsBean> crops) {
            this.crops = crops;
        }
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
