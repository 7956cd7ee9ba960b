/*
 * Has the same shape as the other from/to events: two free strings on top of BaseEvent, null until
 * set.
 */
package com.garvabex.eim.framework.event;

/**
 * 多人会话事件: from 为操作者, to 为目标
 */
public class MucEvent extends BaseEvent {

	private static final long serialVersionUID = 32823668844600L;

	private String from;

	private String to;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
