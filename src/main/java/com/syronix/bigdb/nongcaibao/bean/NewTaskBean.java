/*
 * Holds one record of user or account data as a mutable JavaBean, with private fields, the default
 * no-argument constructor and a public getter and setter for each field. No validation, conversion
 * or other logic sits between a setter and its getter. Callers fill an instance through the
 * setters and read it back through the getters, so the only shared state is the instance's own
 * fields. Unset String fields read back as null, and the two long fields read back as 0.
 */
package com.syronix.bigdb.nongcaibao.bean;

// 会话人员的实体
public class NewTaskBean {

	/**
	 * Under java.beans.Introspector, upper-case accessor names such as getLAST_LOGIN_DATE give the
	 * property name LAST_LOGIN_DATE, because a name whose first two letters are capitals keeps its
	 * case. Renaming a field or an accessor therefore changes the property name for anything that
	 * binds by it.
	 */
	private String ID, CHAT_USERID, LAST_LOGIN_DATE, CREATE_DATE, CREATOR_DESC;

	private String UPDATE_DATE, REMARK, USER_NAME, IP, NAME, PASSWORD,
			STATUS, ROLE_ID, PHONE, CATEGORY, RESERVE4, RESERVE1,
			RESERVE3, EMAIL, RESERVE2, CREATE_USER_ID,UPDATE_USER_ID,
			LAST_LOGIN_TIME, CHAT_ACCOUNT, CONTACT,message;

	/**
	 * These two are primitive long, unlike the String date fields above, so an unset value reads
	 * back as 0 rather than null, and a caller cannot tell 0 apart from a value that was never
	 * set.
	 */
	private long CREATE_TIME, UPDATE_TIME;

	public String getLAST_LOGIN_DATE() {
		return LAST_LOGIN_DATE;
	}

	/**
	 * Like every setter in this class, this one assigns the argument directly, so null or an empty
	 * string is stored and comes back unchanged from the getter.
	 */
	public void setLAST_LOGIN_DATE(String lAST_LOGIN_DATE) {
		LAST_LOGIN_DATE = lAST_LOGIN_DATE;
	}

	public long getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(long cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getUPDATE_DATE() {
		return UPDATE_DATE;
	}

	public void setUPDATE_DATE(String uPDATE_DATE) {
		UPDATE_DATE = uPDATE_DATE;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getROLE_ID() {
		return ROLE_ID;
	}

	public void setROLE_ID(String rOLE_ID) {
		ROLE_ID = rOLE_ID;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public String getCATEGORY() {
		return CATEGORY;
	}

	public void setCATEGORY(String cATEGORY) {
		CATEGORY = cATEGORY;
	}

	public String getRESERVE4() {
		return RESERVE4;
	}

	public void setRESERVE4(String rESERVE4) {
		RESERVE4 = rESERVE4;
	}

	public String getRESERVE1() {
		return RESERVE1;
	}

	public void setRESERVE1(String rESERVE1) {
		RESERVE1 = rESERVE1;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getRESERVE3() {
		return RESERVE3;
	}

	public void setRESERVE3(String rESERVE3) {
		RESERVE3 = rESERVE3;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}

	public String getRESERVE2() {
		return RESERVE2;
	}

	public void setRESERVE2(String rESERVE2) {
		RESERVE2 = rESERVE2;
	}

	public String getPASSWORD() {
		return PASSWORD;
	}

	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}

	public String getCHAT_USERID() {
		return CHAT_USERID;
	}

	public void setCHAT_USERID(String cHAT_USERID) {
		CHAT_USERID = cHAT_USERID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getLAST_LOGIN_TIME() {
		return LAST_LOGIN_TIME;
	}

	public void setLAST_LOGIN_TIME(String lAST_LOGIN_TIME) {
		LAST_LOGIN_TIME = lAST_LOGIN_TIME;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	public String getCREATE_USER_ID() {
		return CREATE_USER_ID;
	}

	public void setCREATE_USER_ID(String cREATE_USER_ID) {
		CREATE_USER_ID = cREATE_USER_ID;
	}

	public String getCHAT_ACCOUNT() {
		return CHAT_ACCOUNT;
	}

	public void setCHAT_ACCOUNT(String cHAT_ACCOUNT) {
		CHAT_ACCOUNT = cHAT_ACCOUNT;
	}

	public long getUPDATE_TIME() {
		return UPDATE_TIME;
	}

	public void setUPDATE_TIME(long uPDATE_TIME) {
		UPDATE_TIME = uPDATE_TIME;
	}

	public String getCONTACT() {
		return CONTACT;
	}

	public void setCONTACT(String cONTACT) {
		CONTACT = cONTACT;
	}

	/**
	 * This is the only field here with a lower-case name, so its property name under Introspector
	 * is message, whereas getID gives ID.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCREATOR_DESC() {
		return CREATOR_DESC;
	}

	public void setCREATOR_DESC(String cREATOR_DESC) {
		CREATOR_DESC = cREATOR_DESC;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}

	public String getUPDATE_USER_ID() {
		return UPDATE_USER_ID;
	}

	public void setUPDATE_USER_ID(String uPDATE_USER_ID) {
		UPDATE_USER_ID = uPDATE_USER_ID;
	}

	public String getCREATE_DATE() {
		return CREATE_DATE;
	}

	public void setCREATE_DATE(String cREATE_DATE) {
		CREATE_DATE = cREATE_DATE;
	}

	/**
	 * These three flags are stored as free String text, and nothing in this class limits them to a
	 * fixed set of values. PlanInfoBean declares three fields with the same names and type.
	 */
	private String customerFlag;// 客户
	private String materielFlag;// 原料
	private String retailstoresFlag;// 店面

	public String getCustomerFlag() {
		return customerFlag;
	}

	public void setCustomerFlag(String customerFlag) {
		this.customerFlag = customerFlag;
	}

	public String getMaterielFlag() {
		return materielFlag;
	}

	public void setMaterielFlag(String materielFlag) {
		this.materielFlag = materielFlag;
	}

	public String getRetailstoresFlag() {
		return retailstoresFlag;
	}

	public void setRetailstoresFlag(String retailstoresFlag) {
		this.retailstoresFlag = retailstoresFlag;
	}

}
