/*
 * Holds one crop record as Strings: ids for the user, crop and land, a name, area, state, planting
 * time, province and an image path. Field names mix upper-case underscore names with camelCase
 * ones, and each accessor copies its field's name with the first letter capitalized, so any code
 * that maps keys by name must use these exact spellings.
 */
package com.syronix.bigdb.nongcaibao.bean;

/**
 *我的作物
 * 
 */
public class MyCropBean {
	private String USER_ID;
	private String AREA;
	private String ID;
	private String BNAME;
	private String STATE;
	private String CROP_ID;
	private String landName;
	private String plantTime;
	private String province;
	private String jpg_path;
	private String LAND_ID;
	private String provinceId;
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getLAND_ID() {
		return LAND_ID;
	}
	/**
	 * The parameter name differs from the field only in its first letter, so the assignment needs
	 * no this. prefix to reach the field.
	 */
	public void setLAND_ID(String lAND_ID) {
		LAND_ID = lAND_ID;
	}
	/**
	 * The underscore stays in the accessor name, so introspection sees the property jpg_path.
	 */
	public String getJpg_path() {
		return jpg_path;
	}
	public void setJpg_path(String jpg_path) {
		this.jpg_path = jpg_path;
	}
	public String getCROP_ID() {
		return CROP_ID;
	}
	public void setCROP_ID(String cROP_ID) {
		CROP_ID = cROP_ID;
	}
	public String getSTATE() {
		return STATE;
	}
	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getAREA() {
		return AREA;
	}
	public void setAREA(String aREA) {
		AREA = aREA;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getBNAME() {
		return BNAME;
	}
	public void setBNAME(String bNAME) {
		BNAME = bNAME;
	}
	public String getPlantTime() {
		return plantTime;
	}
	public void setPlantTime(String plantTime) {
		this.plantTime = plantTime;
	}
	public String getLandName() {
		return landName;
	}
	public void setLandName(String landName) {
		this.landName = landName;
	}
	
}
