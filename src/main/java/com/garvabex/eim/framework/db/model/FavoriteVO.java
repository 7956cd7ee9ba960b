/*
 * Holds one followed person for a list: the record id, the person's userId, display data, and a
 * seprator string that serves as the group heading in the list rather than as stored person data.
 */
package com.garvabex.eim.framework.db.model;

import java.io.Serializable;

/**
 * 关注的人员
 */
public class FavoriteVO implements Serializable {

	private static final long serialVersionUID = 6009213552380963116L;

	/**
	 * A field of its own, set and read separately from userId.
	 */
	private String id;

	private String userId;

	private String name;

	private String pinyin;

	private String phone;

	private String photo;

	private String createDate;

	/** 列表分组标题 */
	private String seprator;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getSeprator() {
		return seprator;
	}

	public void setSeprator(String seprator) {
		this.seprator = seprator;
	}
}
