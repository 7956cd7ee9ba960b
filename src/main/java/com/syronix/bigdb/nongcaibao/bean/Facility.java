/*
 * Holds one irrigation facility entry with these fields: an id and description pair, a creator id
 * and description, a flag, a spare reserve1 string and a createDat number. It offers an empty
 * constructor, an all-field constructor, accessors and a toString.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class Facility {

    /**
     * createDat is a primitive long, so a bean built empty, or filled from data that lacks this
     * value, reads 0, never null.
     */
    private long createDat;
    private String creatorDesc;
    private String creatorId;
    private String flagId;
    private String irrigatedDesc;
    private String irrigatedId;
    private String reserve1;

    public Facility() {
    }

    /**
     * Arguments go to the fields in declaration order. Six of the seven are Strings, so swapping
     * two of them, such as irrigatedDesc and irrigatedId, compiles without error; check the order
     * at each call.
     */
    public Facility(long createDat, String creatorDesc, String creatorId, String flagId, String irrigatedDesc, String irrigatedId, String reserve1) {
        this.createDat = createDat;
        this.creatorDesc = creatorDesc;
        this.creatorId = creatorId;
        this.flagId = flagId;
        this.irrigatedDesc = irrigatedDesc;
        this.irrigatedId = irrigatedId;
        this.reserve1 = reserve1;
    }

    public long getCreateDat() {
        return createDat;
    }

    public void setCreateDat(long createDat) {
        this.createDat = createDat;
    }

    public String getCreatorDesc() {
        return creatorDesc;
    }

    public void setCreatorDesc(String creatorDesc) {
        this.creatorDesc = creatorDesc;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getFlagId() {
        return flagId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    public String getIrrigatedDesc() {
        return irrigatedDesc;
    }

    public void setIrrigatedDesc(String irrigatedDesc) {
        this.irrigatedDesc = irrigatedDesc;
    }

    public String getIrrigatedId() {
        return irrigatedId;
    }

    public void setIrrigatedId(String irrigatedId) {
        this.irrigatedId = irrigatedId;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration order. createDat appears as a decimal number, so
        // an unset value shows as createDat=0.
        return "Facility [createDat=" + createDat + ", creatorDesc="
                + creatorDesc + ", creatorId=" + creatorId + ", flagId="
                + flagId + ", irrigatedDesc=" + irrigatedDesc
                + ", irrigatedId=" + irrigatedId + ", reserve1=" + reserve1
                + "]";
    }

}
