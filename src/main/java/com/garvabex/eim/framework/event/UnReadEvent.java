/*
 * Its only constructor takes both a type and a count, so each instance is fully set when created.
 */
package com.garvabex.eim.framework.event;

/**
 * 未读数变化事件, 未读数放在 resultCode 中
 */
public class UnReadEvent extends BaseEvent {

	private static final long serialVersionUID = -1486950322614397452L;

	public UnReadEvent(EventType type, int count) {
		this.type = type;
		this.resultCode = count;
	}
}
