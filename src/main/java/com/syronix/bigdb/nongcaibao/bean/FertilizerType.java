/*
 * Holds one fertilizer type entry with the same shared fields as Facility: createDat, creator id
 * and description, flag and reserve1. In place of Facility's irrigation pair it has a type id and
 * description. It offers an empty constructor, an all-field constructor, getters, setters and a
 * toString.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class FertilizerType {

    /**
     * A primitive long, so it reads 0 until set and is never null.
     */
    private long createDat;
    private String creatorDesc;
    private String creatorId;
    private String fertilizerTypeDesc;
    private String fertilizerTypeId;
    private String flagId;
    private String reserve1;

    public FertilizerType() {
    }

    /**
     * The seven arguments go to the fields in declaration order. Six are Strings, so the compiler
     * won't catch two swapped, for example fertilizerTypeDesc and fertilizerTypeId.
     */
    public FertilizerType(long createDat, String creatorDesc, String creatorId, String fertilizerTypeDesc, String fertilizerTypeId, String flagId, String reserve1) {
        this.createDat = createDat;
        this.creatorDesc = creatorDesc;
        this.creatorId = creatorId;
        this.fertilizerTypeDesc = fertilizerTypeDesc;
        this.fertilizerTypeId = fertilizerTypeId;
        this.flagId = flagId;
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

    public String getFertilizerTypeDesc() {
        return fertilizerTypeDesc;
    }

    public void setFertilizerTypeDesc(String fertilizerTypeDesc) {
        this.fertilizerTypeDesc = fertilizerTypeDesc;
    }

    public String getFertilizerTypeId() {
        return fertilizerTypeId;
    }

    public void setFertilizerTypeId(String fertilizerTypeId) {
        this.fertilizerTypeId = fertilizerTypeId;
    }

    public String getFlagId() {
        return flagId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration order as key=value pairs inside square brackets.
        return "FertilizerType [createDat=" + createDat + ", creatorDesc="
                + creatorDesc + ", creatorId=" + creatorId
                + ", fertilizerTypeDesc=" + fertilizerTypeDesc
                + ", fertilizerTypeId=" + fertilizerTypeId + ", flagId="
                + flagId + ", reserve1=" + reserve1 + "]";
    }

}
