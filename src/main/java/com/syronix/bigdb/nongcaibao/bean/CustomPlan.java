/*
 * Collects the values for a custom plan request, to be packed as JSON parameters. These are the
 * land location and address, a contact name and phone number, the crop and breed, the acreage, the
 * growth period, the planting time and the irrigation, fertilizer and soil choices. Apart from
 * acres, which is a float, every value is a String id or text. No setter validates anything or
 * depends on another being called first.
 */
package com.syronix.bigdb.nongcaibao.bean;

/**
 * 定制计划打包JSON参数实体类
 */
public class CustomPlan {
	private String province;//省
	private String area;//镇/县/区
	private String city;//市
	private String landAddr;//详细地址
	private String userName;//联系人
	private String userMobile;//联系电话
	private String plantId;//作物ID
	private String breed;//品种
	/**
	 * A float, so an unset value reads 0.0, and fractional acreage such as 2.5 keeps its fraction.
	 */
	private float acres;//亩数
	private String cropPeriodId;//生长周期ID
	/**
	 * Planting time is stored as unparsed text.
	 */
	private String plantingTime;//种植时间
	private String irrigatedId;//灌溉方式ID
	private String fertilizerTypeId;//肥料类型ID
	private String soilFertilityId;//土壤肥力ID
	private String soilTypeId;//土壤类型ID
	private String imgFile;
	/**
	 * Crop habit text, with its own getter and setter.
	 */
	private String cropHabit;
	public String getCropHabit() {
		return cropHabit;
	}
	public void setCropHabit(String cropHabit) {
		this.cropHabit = cropHabit;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getLandAddr() {
		return landAddr;
	}
	public void setLandAddr(String landAddr) {
		this.landAddr = landAddr;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getPlantId() {
		return plantId;
	}
	public void setPlantId(String plantId) {
		this.plantId = plantId;
	}
	public String getBreed() {
		return breed;
	}
	public void setBreed(String breed) {
		this.breed = breed;
	}
	public float getAcres() {
		return acres;
	}
	public void setAcres(float acres) {
		this.acres = acres;
	}
	public String getCropPeriodId() {
		return cropPeriodId;
	}
	public void setCropPeriodId(String cropPeriodId) {
		this.cropPeriodId = cropPeriodId;
	}
	public String getPlantingTime() {
		return plantingTime;
	}
	public void setPlantingTime(String plantingTime) {
		this.plantingTime = plantingTime;
	}
	public String getIrrigatedId() {
		return irrigatedId;
	}
	public void setIrrigatedId(String irrigatedId) {
		this.irrigatedId = irrigatedId;
	}
	public String getFertilizerTypeId() {
		return fertilizerTypeId;
	}
	public void setFertilizerTypeId(String fertilizerTypeId) {
		this.fertilizerTypeId = fertilizerTypeId;
	}
	public String getSoilFertilityId() {
		return soilFertilityId;
	}
	public void setSoilFertilityId(String soilFertilityId) {
		this.soilFertilityId = soilFertilityId;
	}
	public String getSoilTypeId() {
		return soilTypeId;
	}
	public void setSoilTypeId(String soilTypeId) {
		this.soilTypeId = soilTypeId;
	}
	@Override
	public String toString() {
		// Concatenates the fields into one line, with nulls shown as null and acres as a float, so
		// 3 prints as 3.0.
		return "CustomPlan [province=" + province + ", area=" + area
				+ ", city=" + city + ", landAddr=" + landAddr + ", userName="
				+ userName + ", userMobile=" + userMobile + ", plantId="
				+ plantId + ", breed=" + breed + ", acres=" + acres
				+ ", cropPeriodId=" + cropPeriodId + ", plantingTime="
				+ plantingTime + ", irrigatedId=" + irrigatedId
				+ ", fertilizerTypeId=" + fertilizerTypeId
				+ ", soilFertilityId=" + soilFertilityId + ", soilTypeId="
				+ soilTypeId + ", imgFile=" + imgFile + "]";
	}
	
}
