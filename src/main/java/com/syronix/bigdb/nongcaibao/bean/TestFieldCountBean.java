/*
 * Holds per-area count results: two integer counts plus the area code and its description, with
 * plain accessors and a toString for logging.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class TestFieldCountBean {
	/*
	 * sft_count 实验田数 hand_count 人工统计 area 区域代码 office_desc 区域描述
	 */
	private int sftCount;
	private int handCount;
	private String area;
	private String officeDesc;

	public int getSftCount() {
		return sftCount;
	}

	public void setSftCount(int sftCount) {
		this.sftCount = sftCount;
	}

	public int getHandCount() {
		return handCount;
	}

	public void setHandCount(int handCount) {
		this.handCount = handCount;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getOfficeDesc() {
		return officeDesc;
	}

	public void setOfficeDesc(String officeDesc) {
		this.officeDesc = officeDesc;
	}

	@Override
	public String toString() {
		return "TestFieldCountBean{" +
				"sftCount=" + sftCount +
				", handCount=" + handCount +
				", area='" + area + '\'' +
				", officeDesc='" + officeDesc + '\'' +
				'}';
	}
}
