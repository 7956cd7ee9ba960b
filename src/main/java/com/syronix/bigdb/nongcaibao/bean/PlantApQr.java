/*
 * Holds one record of descriptive text values as a plain JavaBean: sixteen String fields, each
 * with a getter and setter and no logic between them. Every value is stored as given, null
 * included, and unset fields read back as null.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class PlantApQr {

	/**
	 * The fields ending in Jpg are Strings, so the bean holds text for them, not image bytes.
	 * pickDatetime is also plain text, with no date parsing.
	 */
	private String id, pickDatetime, species, plantAddr, contactMod, plantBase,
			plantAp, mallLink, feel, isRecord, traceName, traceDesc,
			certificationJpg, plantJpg, qrJpg, wechatJpg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPickDatetime() {
		return pickDatetime;
	}

	public void setPickDatetime(String pickDatetime) {
		this.pickDatetime = pickDatetime;
	}

	public String getSpecies() {
		return species;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public String getPlantAddr() {
		return plantAddr;
	}

	public void setPlantAddr(String plantAddr) {
		this.plantAddr = plantAddr;
	}

	public String getContactMod() {
		return contactMod;
	}

	public void setContactMod(String contactMod) {
		this.contactMod = contactMod;
	}

	public String getPlantBase() {
		return plantBase;
	}

	public void setPlantBase(String plantBase) {
		this.plantBase = plantBase;
	}

	public String getPlantAp() {
		return plantAp;
	}

	public void setPlantAp(String plantAp) {
		this.plantAp = plantAp;
	}

	public String getMallLink() {
		return mallLink;
	}

	public void setMallLink(String mallLink) {
		this.mallLink = mallLink;
	}

	public String getFeel() {
		return feel;
	}

	public void setFeel(String feel) {
		this.feel = feel;
	}

	/**
	 * isRecord is a String, not a boolean, so its getter is getIsRecord and its property name is
	 * isRecord. Any text is accepted, and nothing here maps it to true or false.
	 */
	public String getIsRecord() {
		return isRecord;
	}

	public void setIsRecord(String isRecord) {
		this.isRecord = isRecord;
	}

	public String getTraceName() {
		return traceName;
	}

	public void setTraceName(String traceName) {
		this.traceName = traceName;
	}

	public String getTraceDesc() {
		return traceDesc;
	}

	public void setTraceDesc(String traceDesc) {
		this.traceDesc = traceDesc;
	}

	public String getCertificationJpg() {
		return certificationJpg;
	}

	public void setCertificationJpg(String certificationJpg) {
		this.certificationJpg = certificationJpg;
	}

	public String getPlantJpg() {
		return plantJpg;
	}

	public void setPlantJpg(String plantJpg) {
		this.plantJpg = plantJpg;
	}

	public String getQrJpg() {
		return qrJpg;
	}

	public void setQrJpg(String qrJpg) {
		this.qrJpg = qrJpg;
	}

	public String getWechatJpg() {
		return wechatJpg;
	}

	public void setWechatJpg(String wechatJpg) {
		this.wechatJpg = wechatJpg;
	}

}
