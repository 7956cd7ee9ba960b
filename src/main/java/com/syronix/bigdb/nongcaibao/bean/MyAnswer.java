/*
 * Holds one solution record as three Strings: a type, a plant description and a creation date
 * already in text form. The fixed serialVersionUID keeps serialized copies readable across
 * compatible changes, and toString prints all three fields, showing a null as "null".
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * 我的解决方案的实体类
 * 
 */
public class MyAnswer implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String solutionType;
	private String plantDesc;
	private String createDateStr;
	public String getSolutionType() {
		return solutionType;
	}
	public void setSolutionType(String solutionType) {
		this.solutionType = solutionType;
	}
	public String getPlantDesc() {
		return plantDesc;
	}
	public void setPlantDesc(String plantDesc) {
		this.plantDesc = plantDesc;
	}
	public String getCreateDateStr() {
		return createDateStr;
	}
	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}
	@Override
	public String toString() {
		return "MyAnswer [solutionType=" + solutionType + ", plantDesc="
				+ plantDesc + ", createDat=" + createDateStr + "]";
	}
	
}
