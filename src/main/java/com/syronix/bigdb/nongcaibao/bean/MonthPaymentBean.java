/*
 * Represents one dated bill with two amounts and presents it as a DayAccountBean by overriding
 * getDay and getResultBeans. The amounts live only in this class's fields, and the overrides
 * rebuild the parent's view from them on every call.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 支付工具账单
 * 
 */

public class MonthPaymentBean extends DayAccountBean implements Serializable {

	private String date;
	private String zhongzi;
	private String feiliao;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getZhongzi() {
		return zhongzi;
	}
	public void setZhongzi(String zhongzi) {
		this.zhongzi = zhongzi;
	}
	public String getFeiliao() {
		return feiliao;
	}
	public void setFeiliao(String feiliao) {
		this.feiliao = feiliao;
	}
	/**
	 * 同一天的账：日期即 day，种子和肥料两项即 resultBeans
	 */
	@Override
	public String getDay() {
		return date;
	}
	@Override
	public List<ResultBean> getResultBeans() {
		// Each call builds a new fixed-size two-element list from the current fields, so later
		// setter calls show up on the next call, and the list cannot grow or shrink.
		return Arrays.asList(new ResultBean("种子", zhongzi), new ResultBean("肥料", feiliao));
	}
	@Override
	public String toString() {
		return "MonthPaymentBean [date=" + date + ", zhongzi=" + zhongzi
				+ ", feiliao=" + feiliao + "]";
	}
	public MonthPaymentBean(String date, String zhongzi, String feiliao) {
		super();
		this.date = date;
		this.zhongzi = zhongzi;
		this.feiliao = feiliao;
	}
	public MonthPaymentBean() {
		super();
	}
	
}
