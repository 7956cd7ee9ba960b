/*
 * Base for the event types: a type, a text result, and an int resultCode. The fields are protected
 * so that subclasses such as UnReadEvent and ImEvent can assign them directly in their
 * constructors.
 */
package com.garvabex.eim.framework.event;

import java.io.Serializable;

/**
 * 事件基类: 类型、结果、结果码
 */
public class BaseEvent implements Serializable {

	private static final long serialVersionUID = 2215866925488523764L;

	protected EventType type;

	protected String result;

	/**
	 * Stays 0 when never set.
	 */
	protected int resultCode;

	public BaseEvent() {
	}

	public BaseEvent(EventType type) {
		this.type = type;
	}

	public EventType getType() {
		return type;
	}

	public void setType(EventType type) {
		this.type = type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
