/*
 * UI_INTENT_TO event describing a move from one screen to another: the originating activity name,
 * an optional message and the Context subclass targeted. The no-argument constructor sets only the
 * type, so every field is filled through setters; GraphicMessageClickedEvent extends it and
 * overwrites the type.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import android.content.Context;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

public class IntentToEvent extends BaseEvent {

	private static final long serialVersionUID = -4304236272293880820L;
	private String fromActivity;
	private MessageVO message;
	private Class<? extends Context> targetClass;

	public String getFromActivity() {
		return fromActivity;
	}

	public MessageVO getMessage() {
		return message;
	}

	public Class<? extends Context> getTargetClass() {
		return targetClass;
	}

	public void setFromActivity(String fromAct) {
		this.fromActivity = fromAct;
	}

	public void setMessage(MessageVO msgVo) {
		this.message = msgVo;
	}

	public void setTargetClass(Class<? extends Context> targetClass) {
		this.targetClass = targetClass;
	}
	
	public IntentToEvent(){
		this.setType(EventType.UI_INTENT_TO);
	}

}
