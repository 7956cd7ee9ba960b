/*
 * Records one followed department: the department id, its name, and when it was followed, with
 * createDate kept as a string rather than a parsed time.
 */
package com.garvabex.eim.framework.db.model;

import java.io.Serializable;

/**
 * 关注的部门
 */
public class FavoriteDepartmentVO implements Serializable {

	private static final long serialVersionUID = 5054253950639820312L;

	/** 部门ID */
	private String id;

	private String name;

	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
