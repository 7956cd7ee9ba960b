/*
 * Adds from, to and time strings to BaseEvent; they can only be set through the constructors,
 * since the class has no setters for them.
 */
package com.garvabex.eim.framework.event;

/**
 * IM消息事件: from/to 多为消息id与umid或会话id, time 为回执时间
 */
public class ImEvent extends BaseEvent {

	private static final long serialVersionUID = -6202474738364470812L;

	private String from;

	private String to;

	private String time;

	public ImEvent(EventType type) {
		this.type = type;
	}

	/**
	 * Leaves type null; callers that need a type must call setType afterwards.
	 */
	public ImEvent(String from, String to) {
		this.from = from;
		this.to = to;
	}

	public ImEvent(String from, String to, String time) {
		this.from = from;
		this.to = to;
		this.time = time;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getTime() {
		return time;
	}
}
