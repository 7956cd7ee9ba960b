/*
 * Carries one set of readings (soil, air, light, battery) and a time, all as Strings, so numeric
 * work needs parsing first. It is Serializable but suppresses the serial warning instead of
 * declaring a serialVersionUID, so the computed ID changes whenever fields change and older
 * serialized copies stop matching.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * 测量bean
 * 
 */
@SuppressWarnings("serial")
public class MeasureBean implements Serializable {
	
	
	private String chl;
	private String sT;//土壤温度
	private String sH;//土壤湿度
	private String sPh;//PH
	private String sEc;//EC
	private String bV;//电池电量
	private String aT;//气温
	private String aH;//气湿
	private String aP;//气压
	private String lux;//光照度
	private String plH;//露点
	private String time;
	
	public String getChl() {
		return chl;
	}

	public void setChl(String chl) {
		this.chl = chl;
	}

	/**
	 * Bean introspection names this property from the accessor as "ST", because two leading
	 * capitals keep their case, not the field name sT.
	 */
	public String getST() {
		return sT;
	}

	public void setST(String sT) {
		this.sT = sT;
	}

	public String getSH() {
		return sH;
	}

	public void setSH(String sH) {
		this.sH = sH;
	}

	public String getSPh() {
		return sPh;
	}

	public void setSPh(String sPh) {
		this.sPh = sPh;
	}

	public String getSEc() {
		return sEc;
	}

	public void setSEc(String sEc) {
		this.sEc = sEc;
	}

	public String getAT() {
		return aT;
	}

	public void setAT(String aT) {
		this.aT = aT;
	}

	public String getAH() {
		return aH;
	}

	public void setAH(String aH) {
		this.aH = aH;
	}

	public String getAP() {
		return aP;
	}

	public void setAP(String aP) {
		this.aP = aP;
	}

	public String getLux() {
		return lux;
	}

	public void setLux(String lux) {
		this.lux = lux;
	}

	public String getPlH() {
		return plH;
	}

	public void setPlH(String plH) {
		this.plH = plH;
	}

	public String getBV() {
		return bV;
	}

	public void setBV(String bV) {
		this.bV = bV;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
