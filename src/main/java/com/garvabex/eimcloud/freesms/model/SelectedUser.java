/*
 * Serializable holder for one chosen recipient: display name, phone, a type code and a user id,
 * all plain strings with no checks. UserListAdapter loads a remote avatar only when the type is
 * "1".
 */
package com.garvabex.eimcloud.freesms.model;

import java.io.Serializable;

/**
 * @Title: SelectedUser.java
 * @Description: 选中用户实体
 */
public class SelectedUser implements Serializable {

	private static final long serialVersionUID = 1L;

	String userName;
	String phone;
	String userType; //用户类型
	String userId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
