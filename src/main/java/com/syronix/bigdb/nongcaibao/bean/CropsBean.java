/*
 * Groups the data for crop entry and exit: a list of types, a list of target crops and a free text
 * value. It only stores and returns the references it is given.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.util.List;

/**
 * 作物进出实体类
 */
public class CropsBean {
	//作物进出所有数据的用到的类型
	private List<HSType> typeList;
	private String text;
	//目标作物
	private List<Crops> cropList;
	public List<HSType> getTypeList() {
		return typeList;
	}
	public void setTypeList(List<HSType> typeList) {
		this.typeList = typeList;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public List<Crops> getCropList() {
		return cropList;
	}
	public void setCropList(List<Crops> cropList) {
		this.cropList = cropList;
	}
	@Override
	public String toString() {
		// Prints each list through its own toString, so a null list prints as null.
		return "CropsBean [text=" + text + ", cropList=" + cropList
				+ ", typeList=" + typeList + "]";
	}
	
}
