/*
 * Carries a caller's name, department and phone number as plain settable fields with no
 * validation.
 */
package com.garvabex.eim.framework.db.model;

public class CallStateVO {
	private String name;
	private String department;
	private String phoneNumber;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	/**
	 * The phone accessors are named PhoneNum but read and write the phoneNumber field.
	 */
	public String getPhoneNum() {
		return phoneNumber;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNumber = phoneNum;
	}
	
	
}
