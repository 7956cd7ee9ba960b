/*
 * UI_CUSTOM event pairing a selectable contact with an optional Context subclass that the receiver
 * may target; it is recognised by class, since the type is shared.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import android.content.Context;

import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eimcloud.sdk.ui.chat.model.SelectableContact;

public class ConversationPhotoEvent extends BaseEvent{
	private static final long serialVersionUID = -2149614983143404L;
	
	private SelectableContact photo;
	
	/**
	 * Not set by the constructor; stays null until setTargetClass is called.
	 */
	private Class<? extends Context> targetClass;

	public ConversationPhotoEvent(SelectableContact vo){
		this.photo = vo;
		this.setType(EventType.UI_CUSTOM);
	}
	public SelectableContact getPhoto() {
		return photo;
	}

	public void setPhoto(SelectableContact converPhoteVO) {
		this.photo = converPhoteVO;
	}
	public Class<? extends Context> getTargetClass() {
		return targetClass;
	}
	public void setTargetClass(Class<? extends Context> targetClass) {
		this.targetClass = targetClass;
	}

	
	
}
