/*
 * Represents one soil type record: a numeric creation timestamp plus six string fields for
 * creator, flag, remark, description and id. It has the same shape as SoilFertility but no
 * reserve2, so its all-values constructor takes seven arguments instead of eight.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class SoilType {
	/*
	 * create_dat	创建日期
	creator_desc	创建人
	creator_id	创建人id
	flag_id	标志
	reserve1	备注
	soil_type_desc	土壤种类
	soil_type_id
	 */
	private long createDat;
	private String creatorDesc;
	private String creatorId;
	private String flagId;
	private String reserve1;
	private String soilTypeDesc;
	private String soilTypeId;
	/**
	 * Leaves createDat at 0 and all strings null; setters fill them afterwards.
	 */
	public SoilType() {
	    super();
	}
	/**
	 * The order matches the field declarations; since six arguments are Strings, a swapped pair
	 * compiles without error.
	 */
	public SoilType(long createDat, String creatorDesc, String creatorId,
			String flagId, String reserve1, String soilTypeDesc,
			String soilTypeId) {
		super();
		this.createDat = createDat;
		this.creatorDesc = creatorDesc;
		this.creatorId = creatorId;
		this.flagId = flagId;
		this.reserve1 = reserve1;
		this.soilTypeDesc = soilTypeDesc;
		this.soilTypeId = soilTypeId;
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
	public String getReserve1() {
		return reserve1;
	}
	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}
	public String getSoilTypeDesc() {
		return soilTypeDesc;
	}
	public void setSoilTypeDesc(String soilTypeDesc) {
		this.soilTypeDesc = soilTypeDesc;
	}
	public String getSoilTypeId() {
		return soilTypeId;
	}
	public void setSoilTypeId(String soilTypeId) {
		this.soilTypeId = soilTypeId;
	}
	@Override
	public String toString() {
		// Null fields print as the word null, which string concatenation produces without
		// throwing.
		return "SoilType [createDat=" + createDat + ", creatorDesc=" + creatorDesc + ", creatorId=" + creatorId
                + ", flagId=" + flagId + ", reserve1=" + reserve1 + ", soilTypeDesc=" + soilTypeDesc  + ", soilTypeId=" + soilTypeId + "]";
	}
}
