/*
 * Serializable list of planting records: the top level holds only a list of PlantListBean, each
 * carrying a crop's ids, code and name, location, land, equipment, image host and path, a template
 * flag, creation date, user id and a list of DataListBean. Each DataListBean wraps one DataSetBean
 * with a named value and a list of ImgListBean pictures, each with a data id, index and path.
 * Every nested class is static and Serializable so the whole tree can be serialized from the outer
 * object; setters store references as given.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class PlanterInfoBean implements Serializable {
    /**
     * Null until set rather than empty; callers must check before iterating.
     */
    private List<PlantListBean> plantList;

    /**
     * One planting record; it is a separate class from PlantInfoBean, though several fields share
     * names with that class's top level and its SftInfoBean.
     */
    public static class PlantListBean implements Serializable {
        private String apFormId;
        private String city;
        private String county;
        /**
         * Creation date as text; no format is imposed here.
         */
        private String createDate;
        private String cropCode;
        /**
         * Boxed Integer, so it may be null; unboxing a null from getCropId throws
         * NullPointerException.
         */
        private Integer cropId;
        private String cropName;
        private List<DataListBean> dataList;
        private String equipid;
        private String equipno;
        /**
         * Image host and image path are stored apart; this class does not join them, so building a
         * full address is left to callers.
         */
        private String imageHost;
        private String imgPath;
        /**
         * Primitive int, so it reads 0 when never set; no values are defined for it here.
         */
        private int inTemple;
        private String landId;
        private String landName;
        /**
         * Field name spelled plandRegion; getPlandRegion and setPlandRegion keep that spelling, so
         * the property name they expose is plandRegion.
         */
        private String plandRegion;
        private String province;
        private String userId;

        /**
         * Same simple name as PlantInfoBean.DataListBean but a different, smaller class with only
         * a DataSetBean; code using both must qualify one of them.
         */
        public static class DataListBean implements Serializable {
            private DataSetBean dataSet;

            /**
             * Narrower than PlantInfoBean's DataSetBean: only a name, a text value and pictures,
             * with no recorder or weather.
             */
            public static class DataSetBean implements Serializable {
                private String bname;
                private String dataValue;
                private List<ImgListBean> imgList;

                /**
                 * Picture entry with data id, index and path only; unlike PlantInfoBean's version
                 * it has no address or time.
                 */
                public static class ImgListBean implements Serializable {
                    private String dataId;
                    /**
                     * Primitive int, so it reads 0 when unset; iteration over imgList follows list
                     * order, not this index.
                     */
                    private int index;
                    private String path;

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
            }

            public DataSetBean getDataSet() {
                return dataSet;
            }

            public void setDataSet(DataSetBean dataSet) {
                this.dataSet = dataSet;
            }
        }

        public String getApFormId() {
            return apFormId;
        }

        public void setApFormId(String apFormId) {
            this.apFormId = apFormId;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCropCode() {
            return cropCode;
        }

        public void setCropCode(String cropCode) {
            this.cropCode = cropCode;
        }

        /**
         * May return null; check before unboxing to int.
         */
        public Integer getCropId() {
            return cropId;
        }

        public void setCropId(Integer cropId) {
            this.cropId = cropId;
        }

        public String getCropName() {
            return cropName;
        }

        public void setCropName(String cropName) {
            this.cropName = cropName;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        /**
         * Stores the given list reference as is; later changes to that list show through
         * getDataList.
         */
        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        public String getEquipid() {
            return equipid;
        }

        public void setEquipid(String equipid) {
            this.equipid = equipid;
        }

        public String getEquipno() {
            return equipno;
        }

        public void setEquipno(String equipno) {
            this.equipno = equipno;
        }

        public String getImageHost() {
            return imageHost;
        }

        public void setImageHost(String imageHost) {
            this.imageHost = imageHost;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public int getInTemple() {
            return inTemple;
        }

        public void setInTemple(int inTemple) {
            this.inTemple = inTemple;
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

        public String getPlandRegion() {
            return plandRegion;
        }

        public void setPlandRegion(String plandRegion) {
            this.plandRegion = plandRegion;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    public List<PlantListBean> getPlantList() {
        return plantList;
    }

    public void setPlantList(List<PlantListBean> plantList) {
        this.plantList = plantList;
    }
}
