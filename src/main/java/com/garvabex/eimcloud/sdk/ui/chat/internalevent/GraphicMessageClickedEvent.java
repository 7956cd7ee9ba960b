/*
 * Specialises IntentToEvent for a tapped graphic message, adding its title, link and a zoom flag,
 * and swaps the inherited UI_INTENT_TO type for UI_GRAPHIC_MESSAGE_CLICKED.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import com.garvabex.eim.framework.event.EventType;

public class GraphicMessageClickedEvent extends IntentToEvent {
	
	private static final long serialVersionUID = 6560188618719288588L;
	String title;
	String link;
	//查看图片
	boolean zoom;
	
	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isZoom() {
		return zoom;
	}

	public void setZoom(boolean isZoom) {
		this.zoom = isZoom;
	}

	/**
	 * The superclass constructor runs first and sets UI_INTENT_TO; this call overrides it.
	 */
	public GraphicMessageClickedEvent(){
		this.setType(EventType.UI_GRAPHIC_MESSAGE_CLICKED);
	}
}
