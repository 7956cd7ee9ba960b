/*
 * Event object announcing an avatar tap. It carries either the message whose avatar was tapped or
 * an address-book entry; each constructor fills one source and leaves the other null until its
 * setter is called.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

public class AvatarClickEvent extends BaseEvent{
	private static final long serialVersionUID = -8910632662696939680L;
	private MessageVO message;
	private AddressBookVO addressBook;
	
	/**
	 * Both constructors tag the event UI_AVATAR_CLICKED, so a listener tells the source apart by
	 * which getter returns non-null.
	 */
	public AvatarClickEvent(MessageVO msg){
		this.message = msg;
		this.setType(EventType.UI_AVATAR_CLICKED);
	}
	
	public AvatarClickEvent(AddressBookVO vo){
		this.addressBook = vo;
		this.setType(EventType.UI_AVATAR_CLICKED);
	}

	public MessageVO getMessage() {
		return message;
	}

	public void setMessage(MessageVO msg) {
		this.message = msg;
	}

	public AddressBookVO getAddressBook() {
		return addressBook;
	}

	public void setAddressBook(AddressBookVO addressBookVo) {
		this.addressBook = addressBookVo;
	}
}
