/*
 * UI_CUSTOM event that carries a single public ID, set at construction and replaceable through its
 * setter; receivers identify it by class, as several events here share UI_CUSTOM.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

public class PublicLocationEvent extends BaseEvent {
	private static final long serialVersionUID = 5581112066147918212L;

	private String publicId;
	public PublicLocationEvent(String publicId){
		this.publicId=publicId;
		this.setType(EventType.UI_CUSTOM);
	}

	public String getPublicId() {
		return publicId;
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}
	
}
