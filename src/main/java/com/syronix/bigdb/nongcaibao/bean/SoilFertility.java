/*
 * Represents one soil fertility record, with a numeric creation timestamp and seven string fields
 * for creator, flag, remarks, description and id. Callers either use the no-argument constructor
 * and setters or pass all eight values at once; toString lists every field for logging.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class SoilFertility {
	/*
	 * create_dat
	 * 创建日期
	creator_desc
	 * 创建人
	creator_id
	 * 创建人id
	flag_id
	 * 标志
	reserve1
	 *  备注
	reserve2
	soil_fertility_desc
	 * 土壤肥力
	soil_fertility_id
	 */
	private long createDat;
	private String creatorDesc;
	private String creatorId;
	private String flagId;
	private String reserve1;
	private String reserve2;
	private String soilFertilityDesc;
	private String soilFertilityId;
	/**
	 * Leaves createDat at 0 and every string at null until the setters are called.
	 */
	public SoilFertility() {
	    super();
	}
	/**
	 * Arguments are positional and seven of them are Strings, so swapping two, for example
	 * soilFertilityDesc and soilFertilityId, still compiles and silently stores each in the
	 * other's field.
	 */
	public SoilFertility(long createDat, String creatorDesc, String creatorId,
			String flagId, String reserve1, String reserve2,String soilFertilityDesc, String soilFertilityId) {
		super();
		this.createDat = createDat;
		this.creatorDesc = creatorDesc;
		this.creatorId = creatorId;
		this.flagId = flagId;
		this.reserve1 = reserve1;
		this.reserve2 = reserve2;
		this.soilFertilityDesc = soilFertilityDesc;
		this.soilFertilityId = soilFertilityId;
	}
	/**
	 * Returned as a raw long; no unit or time zone is applied here, so its meaning is set by
	 * whoever fills it.
	 */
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
	public String getReserve2() {
		return reserve2;
	}
	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}
	public String getSoilFertilityDesc() {
		return soilFertilityDesc;
	}
	public void setSoilFertilityDesc(String soilFertilityDesc) {
		this.soilFertilityDesc = soilFertilityDesc;
	}
	public String getSoilFertilityId() {
		return soilFertilityId;
	}
	public void setSoilFertilityId(String soilFertilityId) {
		this.soilFertilityId = soilFertilityId;
	}
	@Override
	public String toString() {
		return "SoilFertility [createDat=" + createDat + ", creatorDesc=" + creatorDesc + ", creatorId=" + creatorId + ", flagId=" + flagId
                + ", reserve1=" + reserve1 + ", reserve2=" + reserve2 + ", soilFertilityDesc=" + soilFertilityDesc  + ", soilFertilityId=" + soilFertilityId + "]";
	}
}
