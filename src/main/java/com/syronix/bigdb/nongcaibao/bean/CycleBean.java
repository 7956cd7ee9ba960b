/*
 * Describes one growth stage (cycle) of a crop: its code, name, numeric id, owning crop id, image
 * path, remarks and a current-stage flag. It is Serializable so the whole object can be passed
 * along, and toString dumps every field.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * 生长周期实体类
 */
public class CycleBean implements Serializable{
	private String cycleCode;//code
	private String cycleName;//name 
	/**
	 * Both ids are ints, so an unset id reads 0.
	 */
	private int cycleId;//id 
	private int cropId;//cropId 
	private String imgPath;
	private String remrks;
	/**
	 * Marks the current stage and defaults to false until set. Nothing here stops several cycles
	 * of one crop from all being flagged.
	 */
	private boolean isCurrent;
	public String getCycleCode() {
		return cycleCode;
	}
	public void setCycleCode(String cycleCode) {
		this.cycleCode = cycleCode;
	}
	public String getCycleName() {
		return cycleName;
	}
	public void setCycleName(String cycleName) {
		this.cycleName = cycleName;
	}
	public int getCycleId() {
		return cycleId;
	}
	public void setCycleId(int cycleId) {
		this.cycleId = cycleId;
	}
	public int getCropId() {
		return cropId;
	}
	public void setCropId(int cropId) {
		this.cropId = cropId;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getRemrks() {
		return remrks;
	}
	public void setRemrks(String remrks) {
		this.remrks = remrks;
	}
	
	public boolean isCurrent() {
		return isCurrent;
	}
	public void setisCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}
	@Override
	public String toString() {
		// Prints every field, with null Strings shown as null.
		return "CycleBean [cycleCode=" + cycleCode + ", cycleName="
				+ cycleName + ", cycleId=" + cycleId + ", cropId=" + cropId
				+ ", imgPath=" + imgPath + ", remrks=" + remrks
				+ ", isCurrent=" + isCurrent + "]";
	}
	
}
