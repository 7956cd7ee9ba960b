/*
 * Carries one conversation row of a feed list: a title, a preview content string, and an unread
 * count that stays 0 when not set.
 */
package com.garvabex.eim.framework.db.model;

import java.io.Serializable;

/**
 * 动态列表中的会话项
 */
public class FeedConversationVO implements Serializable {

	private static final long serialVersionUID = 7212928632535457765L;

	private String title;

	private String content;

	private int unread;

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

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
}
