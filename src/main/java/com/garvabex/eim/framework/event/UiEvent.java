/*
 * Adds a single target string to BaseEvent, null until setTarget is called.
 */
package com.garvabex.eim.framework.event;

/**
 * 界面刷新事件, target 为要刷新的对象(如消息id)
 */
public class UiEvent extends BaseEvent {

	private static final long serialVersionUID = 4611298127375528093L;

	private String target;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
