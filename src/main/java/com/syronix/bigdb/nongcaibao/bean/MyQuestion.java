/*
 * Holds one question record as three Strings (a feature description, a plant description and a
 * creation date), with a fixed serialVersionUID so serialized copies match across compatible
 * changes. toString prints all three fields, showing a null as "null".
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * 我的问题的实体类
 * 
 */
public class MyQuestion implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String featureDesc;
	private String plantDesc;
	private String createDate;
	
	public String getFeatureDesc() {
		return featureDesc;
	}
	public void setFeatureDesc(String featureDesc) {
		this.featureDesc = featureDesc;
	}
	
	public String getPlantDesc() {
		return plantDesc;
	}
	public void setPlantDesc(String plantDesc) {
		this.plantDesc = plantDesc;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	@Override
	public String toString() {
		return "MyQuestion [featureDesc=" + featureDesc + ", plantDesc="
				+ plantDesc + ", createDat=" + createDate + "]";
	}
	
}
