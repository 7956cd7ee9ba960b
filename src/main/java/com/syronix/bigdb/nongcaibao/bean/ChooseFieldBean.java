/*
 * Holds one field (plot) record as a flat set of private values, each with a plain getter and
 * setter, and no logic, validation or shared state between them. The accessor names decide the
 * JavaBeans property names, and code that fills or reads the bean by name depends on them exactly.
 * Under the standard decapitalize rule, getCREATE_TIME exposes the property CREATE_TIME, because
 * its first two letters are upper case, while getProvinceId exposes provinceId. Any order of
 * setter calls gives the same result, and unset Strings stay null while unset numbers stay zero.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class ChooseFieldBean {

	private String ID;
	private String NAME;
	private String AREA;
	private String ENV_TYPE_ID;
	/**
	 * Creation moment as a long, kept apart from the String CREATE_DATE below; nothing here keeps
	 * the two in step.
	 */
	private long CREATE_TIME;
	private String PLANT_SHAPE;
	private String UPDATE_DATE;
	private String county;//区县
	private String city;
	private String province;//省
	private String BNAME;
	/**
	 * An int, so a record whose level was never set reads back as 0 rather than null.
	 */
	private int LEVEL;//地块级别
	private String CREATE_DATE;
	/**
	 * An int, so it reads 0 until set, with no way to tell "unset" from a real 0.
	 */
	private int UPID;
	private String BCODE;
	private String USER_ID;
	private int GROUP_ID;
	private String USER_NAME;
	/**
	 * The numeric province id sits beside the String province name; setting one never changes the
	 * other.
	 */
	private int provinceId;
	private String PLANT_HEIGHT;
	private String PLANT_WEIGHT;
	private String CROP_ID;
	private String PLANT_TYPE;
	private String CREATE_USER_ID;
	private String UPDATE_USER_ID;
	/**
	 * Longitude and latitude are stored together as one unparsed String, so any splitting or
	 * number conversion happens wherever the value is used.
	 */
	private String LNG_LAT;
	private String CYCLE_ID;
	private String REGION;
	private long UPDATE_TIME;
	private String crop_breed_id;//品种id
	/**
	 * Returns 0 when setProvinceId was never called.
	 */
	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public long getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(long CREATE_TIME) {
		this.CREATE_TIME = CREATE_TIME;
	}

	public String getUPDATE_DATE() {
		return UPDATE_DATE;
	}

	public void setUPDATE_DATE(String UPDATE_DATE) {
		this.UPDATE_DATE = UPDATE_DATE;
	}

	public String getBCODE() {
		return BCODE;
	}

	public void setBCODE(String BCODE) {
		this.BCODE = BCODE;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPLANT_TYPE() {
		return PLANT_TYPE;
	}

	public void setPLANT_TYPE(String PLANT_TYPE) {
		this.PLANT_TYPE = PLANT_TYPE;
	}

	public String getCROP_ID() {
		return CROP_ID;
	}

	public void setCROP_ID(String CROP_ID) {
		this.CROP_ID = CROP_ID;
	}

	public String getPLANT_HEIGHT() {
		return PLANT_HEIGHT;
	}

	public void setPLANT_HEIGHT(String PLANT_HEIGHT) {
		this.PLANT_HEIGHT = PLANT_HEIGHT;
	}

	public int getUPID() {
		return UPID;
	}

	public void setUPID(int UPID) {
		this.UPID = UPID;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getREGION() {
		return REGION;
	}

	public void setREGION(String REGION) {
		this.REGION = REGION;
	}

	public int getGROUP_ID() {
		return GROUP_ID;
	}

	public void setGROUP_ID(int GROUP_ID) {
		this.GROUP_ID = GROUP_ID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getENV_TYPE_ID() {
		return ENV_TYPE_ID;
	}

	public void setENV_TYPE_ID(String ENV_TYPE_ID) {
		this.ENV_TYPE_ID = ENV_TYPE_ID;
	}

	public String getAREA() {
		return AREA;
	}

	public void setAREA(String AREA) {
		this.AREA = AREA;
	}

	public String getPLANT_WEIGHT() {
		return PLANT_WEIGHT;
	}

	public void setPLANT_WEIGHT(String PLANT_WEIGHT) {
		this.PLANT_WEIGHT = PLANT_WEIGHT;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}

	public int getLEVEL() {
		return LEVEL;
	}

	public void setLEVEL(int LEVEL) {
		this.LEVEL = LEVEL;
	}

	public String getCYCLE_ID() {
		return CYCLE_ID;
	}

	public void setCYCLE_ID(String CYCLE_ID) {
		this.CYCLE_ID = CYCLE_ID;
	}

	public String getCREATE_USER_ID() {
		return CREATE_USER_ID;
	}

	public void setCREATE_USER_ID(String CREATE_USER_ID) {
		this.CREATE_USER_ID = CREATE_USER_ID;
	}

	public long getUPDATE_TIME() {
		return UPDATE_TIME;
	}

	public void setUPDATE_TIME(long UPDATE_TIME) {
		this.UPDATE_TIME = UPDATE_TIME;
	}

	public String getLNG_LAT() {
		return LNG_LAT;
	}

	public void setLNG_LAT(String LNG_LAT) {
		this.LNG_LAT = LNG_LAT;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getPLANT_SHAPE() {
		return PLANT_SHAPE;
	}

	public void setPLANT_SHAPE(String PLANT_SHAPE) {
		this.PLANT_SHAPE = PLANT_SHAPE;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String USER_NAME) {
		this.USER_NAME = USER_NAME;
	}

	public String getUPDATE_USER_ID() {
		return UPDATE_USER_ID;
	}

	public void setUPDATE_USER_ID(String UPDATE_USER_ID) {
		this.UPDATE_USER_ID = UPDATE_USER_ID;
	}

	public String getCREATE_DATE() {
		return CREATE_DATE;
	}

	public void setCREATE_DATE(String CREATE_DATE) {
		this.CREATE_DATE = CREATE_DATE;
	}

	public String getBNAME() {
		return BNAME;
	}

	public void setBNAME(String BNAME) {
		this.BNAME = BNAME;
	}

	/**
	 * This accessor name maps to the bean property crop_breed_id, matching the field name as
	 * written.
	 */
	public String getCrop_breed_id() {
		return crop_breed_id;
	}

	public void setCrop_breed_id(String crop_breed_id) {
		this.crop_breed_id = crop_breed_id;
	}
	
}
