/*
 * Wraps one string field, RESERVE2, with a plain getter and setter.
 */
package com.syronix.bigdb.nongcaibao.bean;

/**
 * 
 * @Description 地区类
 */
public class AreaBean {

	private String RESERVE2;

	public String getRESERVE2() {
		return RESERVE2;
	}

	public void setRESERVE2(String rESERVE2) {
		RESERVE2 = rESERVE2;
	}
	
	

	
}
