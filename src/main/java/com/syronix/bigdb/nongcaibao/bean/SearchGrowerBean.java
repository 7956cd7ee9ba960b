/*
 * Carries one grower search result as seven string fields with plain getters and setters that do
 * no checks, so any field may be null. It has no constructor, toString or Serializable marker.
 */
package com.syronix.bigdb.nongcaibao.bean;

public class SearchGrowerBean {
	/*
	 * USER_ID 用户ID USER_DESC 姓名 PHONE 手机 RESERVE1 昵称 CHAT_ACCOUNT 环信 ADDR 地址
	 * CONTACT 联系人
	 */
	private String USER_ID;
	private String USER_DESC;
	private String PHONE;
	private String RESERVE1;
	private String CHAT_ACCOUNT;
	private String ADDR;
	private String CONTACT;

	public String getPHONE() {
		return PHONE;
	}

	/**
	 * The parameter differs from the field only in letter case, which is why the assignment needs
	 * no this.; giving the parameter the field's exact name would shadow the field and leave it
	 * unchanged.
	 */
	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getUSER_DESC() {
		return USER_DESC;
	}

	public void setUSER_DESC(String uSER_DESC) {
		USER_DESC = uSER_DESC;
	}

	public String getRESERVE1() {
		return RESERVE1;
	}

	public void setRESERVE1(String rESERVE1) {
		RESERVE1 = rESERVE1;
	}

	public String getCHAT_ACCOUNT() {
		return CHAT_ACCOUNT;
	}

	public void setCHAT_ACCOUNT(String cHAT_ACCOUNT) {
		CHAT_ACCOUNT = cHAT_ACCOUNT;
	}

	public String getADDR() {
		return ADDR;
	}

	public void setADDR(String aDDR) {
		ADDR = aDDR;
	}

	public String getCONTACT() {
		return CONTACT;
	}

	public void setCONTACT(String cONTACT) {
		CONTACT = cONTACT;
	}

}
