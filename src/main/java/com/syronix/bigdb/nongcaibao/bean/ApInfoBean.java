/*
 * Plain data holder for one record's location, land, store, product, planting, contact and social
 * details. It has a getter and setter per field and no logic beyond one null default. Strings that
 * were never set read as null, except the product name, and the int fields read as 0. Several
 * field notes tie values to back-end columns or to one-to-one versus one-to-many cases, but the
 * class does not enforce which fields are filled in which case.
 */
package com.syronix.bigdb.nongcaibao.bean;

/**

 * apid，冷链用到的apid对象
 */
public class ApInfoBean {


    /**
     * 地址市
     */
    private String city;
    /**
     * 地址省
     */
    private String province;
    /**
     * 作物代码
     */
    private int cropCode;
    /**
     * 是否录入商品或集约化的生产记录
     */
    private int isRecord;
    /**
     * 企业/新型农业经营主体名称
     */
    private String storeName;
    /**
     * 投产订单
     * 如果是一对多的情况，这个属性是没有值的
     */
    private String plantOrder;
    /**
     * 投产时间
     * 一对多的情况
     */
    private String plantTime;
    /**
     * 商品名称  具体的商品(例如：大米，麻油)
     */
    private String matieralName;
    /**
     * 行政区名字
     */
    private String bname;
    /**
     * 品牌:一品牌只关联一料
     * 一对多
     */
    private String grownName;
    /**
     * 土地ID
     */
    private String landId;
    /**
     * 土地名称
     */
    private String landName;
    /**
     * 土地地址
     */
    private String address;
    /**
     * 负责人
     */
    private String userName;
    /**
     * 所在区
     */
    private String area;
    /**
     * 联系电话
     */
    private String tel;
    /**
     * 时间
     * 投产时间   一对一时用到这个
     */
    private String time;

    /**
     * 简要训令文：这个是跟服务器约束的文字
     */
    private String remarks;
    /**
     * 对应后台的RESERVE6字段{myArea,fb,product,audited}
     */
    private String grownUserId;
    /**
     * 对应后台的RESERVE7字段{updated,stoped,planted,reserved,growing,readyed,scheduled}
     */
    private String schemeState;

    /**
     * 是否被点赞
     * 1 表示被赞了
     * 0 表示没赞
     */
    private int isSupported;
    /**
     * 点赞人数
     */
    private int supportCount;
    /**
     * Unlike its neighbours, this string has no note and no listed values; the getter and setter
     * pass it through unchanged.
     */
    private String rewardState;
    /**
     * 对应后台的RESERVE1
     * 保存chatAccount
     */
    private String chatAccount;
    /**
     * 原料编码
     */
    private String matieralId;

    /**
     * 货物标志
     * Pur代表采购，Sal代表销售
     */
    private String matieralFlag;

    /**
     * Returned as stored; the setter does not limit it to the two codes in the field note.
     */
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
    /**
     * 设备ID
     */
    private String equipid;

    /**
     * The field is declared among the methods rather than with the other fields, but it behaves
     * like them.
     */
    public String getEquipid() {
        return equipid;
    }

    public void setEquipid(String equipid) {
        this.equipid = equipid;
    }

    /**
     * Stored as an int, not a boolean; the setter accepts any int, not only the 1 and 0 named in
     * the field note.
     */
    public int getIsSupported() {
        return isSupported;
    }

    public void setIsSupported(int isSupported) {
        this.isSupported = isSupported;
    }

    public String getRewardState() {
        return rewardState;
    }

    public void setRewardState(String rewardState) {
        this.rewardState = rewardState;
    }

    /**
     * Independent of isSupported; setting one does not change the other.
     */
    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPlantTime() {
        return plantTime;
    }

    public void setPlantTime(String plantTime) {
        this.plantTime = plantTime;
    }

    /**
     * Int flag that reads 0 when never set.
     */
    public int getIsRecord() {
        return isRecord;
    }

    public void setIsRecord(int isRecord) {
        this.isRecord = isRecord;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getRemarks() {
        return remarks;
    }


    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getGrownName() {
        return grownName;
    }

    public void setGrownName(String grownName) {
        this.grownName = grownName;
    }

    public String getPlantOrder() {
        return plantOrder;
    }

    public void setPlantOrder(String plantOrder) {
        this.plantOrder = plantOrder;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getMatieralName() {
        // The only getter here that replaces null, so callers receive "" rather than null for an
        // unset product name; the setter still stores null as given.
        return matieralName == null ? "" : matieralName;
    }

    public void setMatieralName(String matieralName) {
        this.matieralName = matieralName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandName() {
        return landName;
    }

    public void setLandName(String landName) {
        this.landName = landName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLandId() {
        return landId;
    }

    public void setLandId(String landId) {
        this.landId = landId;
    }

    public String getChatAccount() {
        return chatAccount;
    }

    public void setChatAccount(String chatAccount) {
        this.chatAccount = chatAccount;
    }

    /**
     * An int code, so an unset crop reads as 0 rather than null.
     */
    public int getCropCode() {
        return cropCode;
    }

    public void setCropCode(int cropCode) {
        this.cropCode = cropCode;
    }

    /**
     * Passed through unchanged; the setter accepts any string, not only the values listed in the
     * field note.
     */
    public String getGrownUserId() {
        return grownUserId;
    }

    public void setGrownUserId(String grownUserId) {
        this.grownUserId = grownUserId;
    }

    /**
     * Passed through unchanged; nothing limits it to the states listed in the field note.
     */
    public String getSchemeState() {
        return schemeState;
    }

    public void setSchemeState(String schemeState) {
        this.schemeState = schemeState;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
