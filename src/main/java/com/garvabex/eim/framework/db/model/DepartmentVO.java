/*
 * Describes one department node: its own id, its parent id, the ids of all its ancestors, and a
 * sort value. firstVisiblePosition is list-view state carried with the department, not department
 * data.
 */
package com.garvabex.eim.framework.db.model;

import java.io.Serializable;

/**
 * 部门
 */
public class DepartmentVO implements Serializable {

	private static final long serialVersionUID = 3101577380798719843L;

	private String orgId;

	private String name;

	private String code;

	/** 上级部门ID */
	private String parent;

	/** 所有上级部门ID */
	private String parentIds;

	private int sort;

	/** 界面返回时列表的首个可见位置 */
	private int firstVisiblePosition;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	/**
	 * Kept as one string exactly as loaded; this class neither splits it nor checks it against
	 * parent.
	 */
	public String getParentIds() {
		return parentIds;
	}

	public void setParentIds(String parentIds) {
		this.parentIds = parentIds;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getFirstVisiblePosition() {
		return firstVisiblePosition;
	}

	public void setFirstVisiblePosition(int firstVisiblePosition) {
		this.firstVisiblePosition = firstVisiblePosition;
	}
}
