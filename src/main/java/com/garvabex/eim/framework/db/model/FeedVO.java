/*
 * Describes one feed entry: its owner, title, content, type string, avatar id, unread count, and
 * an update time in milliseconds.
 */
package com.garvabex.eim.framework.db.model;

import java.io.Serializable;

/**
 * 动态
 */
public class FeedVO implements Serializable {

	private static final long serialVersionUID = 2947291185042485655L;

	/** 动态所属者ID */
	private String ownerID;

	private String title;

	private String content;

	/**
	 * A free string; nothing here checks it.
	 */
	private String type;

	/** 未读条数 */
	private int count;

	private String avatarID;

	/** 更新时间(毫秒) */
	private long updateData;

	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getAvatarID() {
		return avatarID;
	}

	public void setAvatarID(String avatarID) {
		this.avatarID = avatarID;
	}

	/**
	 * Returns the raw long millisecond value; converting it to a date is left to callers.
	 */
	public long getUpdateData() {
		return updateData;
	}

	public void setUpdateData(long updateData) {
		this.updateData = updateData;
	}
}
