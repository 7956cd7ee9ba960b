/*
 * Holds one year's income and expense strings and returns them through YearAccountBean's getIncome
 * and getOutput overrides, so code using the base type reads shouru and zhichu.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * 年度收支
 */
public class YearPaymentBean extends YearAccountBean implements Serializable {
	private String year;//年份
	private String zhichu;//支出
	private String shouru;//收入

	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getZhichu() {
		return zhichu;
	}
	public void setZhichu(String zhichu) {
		this.zhichu = zhichu;
	}
	public String getShouru() {
		return shouru;
	}
	public void setShouru(String shouru) {
		this.shouru = shouru;
	}

	/**
	 * 同一条年度账：收入即 shouru，支出即 zhichu
	 */
	@Override
	public String getIncome() {
		return shouru;
	}
	@Override
	public String getOutput() {
		return zhichu;
	}

	/**
	 * Stores the strings as given with no parsing, so ("2016","-158","+256") keeps its signs for
	 * display.
	 */
	public YearPaymentBean(String year,String zhichu,String shouru){
		this.year=year;
		this.zhichu=zhichu;
		this.shouru=shouru;
	}

	public YearPaymentBean(){

	}

	@Override
	public String toString() {
		return "YearPaymentBean [year=" + year + ", zhichu=" + zhichu
				+ ", shouru=" + shouru +"]";
	}
}
