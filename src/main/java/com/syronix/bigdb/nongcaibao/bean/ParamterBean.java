/*
 * Holds one set of readings together with the identifiers they belong to, as a plain JavaBean of
 * String fields with one getter and setter each. Every value, including numeric-looking readings
 * and the time, is stored exactly as set, with no parsing, unit handling or range check.
 * Interpreting a value is left to the code that reads it. Unset fields read back as null, and the
 * class keeps no state beyond the fields themselves.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class ParamterBean {

	/**
	 * The suffix on each reading name is part of the property name. For example, getEc_0A maps to
	 * the property ec_0A and getDevice_battery_F2 maps to device_battery_F2 under
	 * java.beans.Introspector. Anything that binds by property name must use the suffixed form
	 * exactly as declared.
	 */
	private String id, userId, equipId, equipNo, landId, cropId, cycleId,
			provinceName, time, humidity_02, illuminance_03, soil_temperature_04, soil_moisture_05,
			barometric_pressure_06, fluid_pressure_07, flow_08, ph_09, ec_0A,
			wind_speed_0B, wind_direction_0C, rainfall_0D, chlorophyl_0E,
			device_battery_F2, temperatyre_25;

	public String getId() {
		return id;
	}

	/**
	 * Setters assign without copying or checking, so passing null clears a value, and an empty
	 * string is kept as empty rather than treated as unset.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEquipId() {
		return equipId;
	}

	public void setEquipId(String equipId) {
		this.equipId = equipId;
	}

	public String getEquipNo() {
		return equipNo;
	}

	public void setEquipNo(String equipNo) {
		this.equipNo = equipNo;
	}

	public String getLandId() {
		return landId;
	}

	public void setLandId(String landId) {
		this.landId = landId;
	}

	public String getCropId() {
		return cropId;
	}

	public void setCropId(String cropId) {
		this.cropId = cropId;
	}

	public String getCycleId() {
		return cycleId;
	}

	public void setCycleId(String cycleId) {
		this.cycleId = cycleId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	/**
	 * The time is a String, so sorting or comparing instances by it follows character order, not
	 * chronological order. The two agree only when the text is in a fixed-width form that sorts
	 * correctly.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHumidity_02() {
		return humidity_02;
	}

	public void setHumidity_02(String humidity_02) {
		this.humidity_02 = humidity_02;
	}

	public String getIlluminance_03() {
		return illuminance_03;
	}

	public void setIlluminance_03(String illuminance_03) {
		this.illuminance_03 = illuminance_03;
	}

	public String getSoil_temperature_04() {
		return soil_temperature_04;
	}

	public void setSoil_temperature_04(String soil_temperature_04) {
		this.soil_temperature_04 = soil_temperature_04;
	}

	public String getSoil_moisture_05() {
		return soil_moisture_05;
	}

	public void setSoil_moisture_05(String soil_moisture_05) {
		this.soil_moisture_05 = soil_moisture_05;
	}

	public String getBarometric_pressure_06() {
		return barometric_pressure_06;
	}

	public void setBarometric_pressure_06(String barometric_pressure_06) {
		this.barometric_pressure_06 = barometric_pressure_06;
	}

	public String getFluid_pressure_07() {
		return fluid_pressure_07;
	}

	public void setFluid_pressure_07(String fluid_pressure_07) {
		this.fluid_pressure_07 = fluid_pressure_07;
	}

	public String getFlow_08() {
		return flow_08;
	}

	public void setFlow_08(String flow_08) {
		this.flow_08 = flow_08;
	}

	public String getPh_09() {
		return ph_09;
	}

	public void setPh_09(String ph_09) {
		this.ph_09 = ph_09;
	}

	public String getEc_0A() {
		return ec_0A;
	}

	public void setEc_0A(String ec_0A) {
		this.ec_0A = ec_0A;
	}

	public String getWind_speed_0B() {
		return wind_speed_0B;
	}

	public void setWind_speed_0B(String wind_speed_0B) {
		this.wind_speed_0B = wind_speed_0B;
	}

	public String getWind_direction_0C() {
		return wind_direction_0C;
	}

	public void setWind_direction_0C(String wind_direction_0C) {
		this.wind_direction_0C = wind_direction_0C;
	}

	public String getRainfall_0D() {
		return rainfall_0D;
	}

	public void setRainfall_0D(String rainfall_0D) {
		this.rainfall_0D = rainfall_0D;
	}

	public String getChlorophyl_0E() {
		return chlorophyl_0E;
	}

	public void setChlorophyl_0E(String chlorophyl_0E) {
		this.chlorophyl_0E = chlorophyl_0E;
	}

	public String getDevice_battery_F2() {
		return device_battery_F2;
	}

	public void setDevice_battery_F2(String device_battery_F2) {
		this.device_battery_F2 = device_battery_F2;
	}

	public String getTemperatyre_25() {
		return temperatyre_25;
	}

	public void setTemperatyre_25(String temperatyre_25) {
		this.temperatyre_25 = temperatyre_25;
	}
}
