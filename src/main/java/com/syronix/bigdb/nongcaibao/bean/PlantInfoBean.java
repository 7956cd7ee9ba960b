/*
 * Serializable tree describing one planting: the top level carries ids, an image path, an
 * SftInfoBean of site, material and store strings, and a list of DataListBean records. Each
 * DataListBean wraps one DataSetBean holding a named value, recorder, weather and a list of
 * ImgListBean pictures, and adds share state, time and group id. Every nested class implements
 * Serializable because Java serialization of the outer object walks into each field; the list
 * instances must be serializable too. Setters store the references they are given and nothing is
 * copied or validated.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class PlantInfoBean implements Serializable {
    private String apId;
    /**
     * Boxed Integer rather than int, so it can be null when unset; unboxing a null result from
     * getCropId throws NullPointerException.
     */
    private Integer cropId;
    /**
     * Null until set, not an empty list; callers iterating it must check for null first.
     */
    private List<DataListBean> dataList;
    private String imgPath;
    /**
     * Holds one SftInfoBean, null until set; its fields carry land, location, material and store
     * strings.
     */
    private SftInfoBean sftInfo;

    /**
     * Static nested class, so it needs no PlantInfoBean instance and can be built and serialized
     * alone; PlanterInfoBean has its own class with the same simple name, so code using both must
     * qualify one.
     */
    public static class DataListBean implements Serializable {
        private DataSetBean dataSet;
        /**
         * Share state is text; this class gives its values no meaning.
         */
        private String shareState;
        private String time;
        /**
         * Group id is text; nothing here groups entries by it, so any grouping is done by the
         * caller.
         */
        private String groupId;

        /**
         * Holds one recorded value: its name, the value as text, who recorded it, the weather and
         * the attached pictures.
         */
        public static class DataSetBean implements Serializable {
            private String bname;
            /**
             * Value is stored as text regardless of kind, so numeric use needs parsing.
             */
            private String dataValue;
            /**
             * Pictures for this value, null until set; the setter keeps the given list reference.
             */
            private List<ImgListBean> imgList;
            private String recorder;
            private String weather;

            /**
             * One picture: path, address, time, data id and an integer index, each a plain field
             * with a getter and setter.
             */
            public static class ImgListBean implements Serializable {
                private String address;
                private String dataId;
                /**
                 * Primitive int, so it reads 0 when never set; iteration over imgList follows list
                 * order, and this class does not sort by index.
                 */
                private int index;
                private String path;
                private String time;

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getDataId() {
                    return dataId;
                }

                public void setDataId(String dataId) {
                    this.dataId = dataId;
                }

                public int getIndex() {
                    return index;
                }

                public void setIndex(int index) {
                    this.index = index;
                }

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }
            }

            public String getBname() {
                return bname;
            }

            public void setBname(String bname) {
                this.bname = bname;
            }

            public String getDataValue() {
                return dataValue;
            }

            public void setDataValue(String dataValue) {
                this.dataValue = dataValue;
            }

            public List<ImgListBean> getImgList() {
                return imgList;
            }

            public void setImgList(List<ImgListBean> imgList) {
                this.imgList = imgList;
            }

            public String getRecorder() {
                return recorder;
            }

            public void setRecorder(String recorder) {
                this.recorder = recorder;
            }

            public String getWeather() {
                return weather;
            }

            public void setWeather(String weather) {
                this.weather = weather;
            }
        }

        public DataSetBean getDataSet() {
            return dataSet;
        }

        public void setDataSet(DataSetBean dataSet) {
            this.dataSet = dataSet;
        }

        public String getShareState() {
            return shareState;
        }

        public void setShareState(String shareState) {
            this.shareState = shareState;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }

    /**
     * Static nested holder of eighteen strings about the planting site, material, store and
     * contact; all start null and none are checked.
     */
    public static class SftInfoBean implements Serializable {
        private String address;
        private String area;
        private String bname;
        private String city;
        /**
         * Equipment number as text; PlanterInfoBean.PlantListBean has a field of the same name and
         * type.
         */
        private String equipno;
        private String grownName;
        private String landId;
        private String landName;
        /**
         * Flag kept as a string, not a boolean; its values are not interpreted here.
         */
        private String matieralFlag;
        private String matieralId;
        private String matieralName;
        /**
         * Order is text, so sorting on it compares characters, not numbers, unless parsed first.
         */
        private String plantOrder;
        private String plantTime;
        private String province;
        private String remarks;
        private String schemeState;
        private String storeName;
        private String tel;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getBname() {
            return bname;
        }

        public void setBname(String bname) {
            this.bname = bname;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getEquipno() {
            return equipno;
        }

        public void setEquipno(String equipno) {
            this.equipno = equipno;
        }

        public String getGrownName() {
            return grownName;
        }

        public void setGrownName(String grownName) {
            this.grownName = grownName;
        }

        public String getLandId() {
            return landId;
        }

        public void setLandId(String landId) {
            this.landId = landId;
        }

        public String getLandName() {
            return landName;
        }

        public void setLandName(String landName) {
            this.landName = landName;
        }

        public String getMatieralFlag() {
            return matieralFlag;
        }

        public void setMatieralFlag(String matieralFlag) {
            this.matieralFlag = matieralFlag;
        }

        public String getMatieralId() {
            return matieralId;
        }

        public void setMatieralId(String matieralId) {
            this.matieralId = matieralId;
        }

        public String getMatieralName() {
            return matieralName;
        }

        public void setMatieralName(String matieralName) {
            this.matieralName = matieralName;
        }

        public String getPlantOrder() {
            return plantOrder;
        }

        public void setPlantOrder(String plantOrder) {
            this.plantOrder = plantOrder;
        }

        public String getPlantTime() {
            return plantTime;
        }

        public void setPlantTime(String plantTime) {
            this.plantTime = plantTime;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getSchemeState() {
            return schemeState;
        }

        public void setSchemeState(String schemeState) {
            this.schemeState = schemeState;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    /**
     * May return null; assign to Integer or check before unboxing.
     */
    public Integer getCropId() {
        return cropId;
    }

    public void setCropId(Integer cropId) {
        this.cropId = cropId;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * Stores the given list reference, so changes to that list after the call show through
     * getDataList.
     */
    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public SftInfoBean getSftInfo() {
        return sftInfo;
    }

    public void setSftInfo(SftInfoBean sftInfo) {
        this.sftInfo = sftInfo;
    }
}
