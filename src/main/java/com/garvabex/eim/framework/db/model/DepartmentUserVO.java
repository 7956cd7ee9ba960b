/*
 * Links one person to a department along with display data; orgId is the department key, and sort
 * is a plain int whose ordering is left to the code that reads it.
 */
package com.garvabex.eim.framework.db.model;

import java.io.Serializable;

/**
 * 部门人员 (部门与人员的关联)
 */
public class DepartmentUserVO implements Serializable {

	private static final long serialVersionUID = 7850467630139790191L;

	private String userId;

	private String name;

	/**
	 * Stored as an int; this class gives its values no meaning.
	 */
	private int gender;

	/** 所在部门ID */
	private String orgId;

	/** 职务 */
	private String post;

	private int sort;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
