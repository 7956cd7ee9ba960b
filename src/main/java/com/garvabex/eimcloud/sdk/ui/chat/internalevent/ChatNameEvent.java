/*
 * Carries a chat name as a UI_CUSTOM event; listeners must check the class, because other events
 * here share that type.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

public class ChatNameEvent extends BaseEvent {
	private static final long serialVersionUID = 7908799555529415691L;
	private String name;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ChatNameEvent(String name){
		this.name = name;
		this.setType(EventType.UI_CUSTOM);
	}
}
