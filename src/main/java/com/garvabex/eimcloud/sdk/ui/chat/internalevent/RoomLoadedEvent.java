/*
 * UI_CUSTOM event delivering a loaded room, its user count and its conversation together.
 * ConvMUCSettingActivity.onEvent unpacks it and passes the three values to showRoomData, which
 * fills the settings screen and dismisses the loading dialog.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

public class RoomLoadedEvent  extends BaseEvent {
	private static final long serialVersionUID = -4541396536871782056L;
	
	private RoomVO room;
	private ConversationVO conversation;
	/**
	 * Shown as the member count; showRoomData formats it into both the title and the member row.
	 */
	private int userCount;

	public RoomLoadedEvent(RoomVO roomVO, int iRoomUserCount, ConversationVO conversationVO) {
		this.room = roomVO;
		this.userCount = iRoomUserCount;
		this.conversation = conversationVO;

		this.setType(EventType.UI_CUSTOM);
	}

	public RoomVO getRoom() {
		return room;
	}
	public ConversationVO getConversation(){
		return conversation;
	}
	
	public void setRoom(RoomVO roomVO) {
		this.room = roomVO;
	}
	
	public void setConversation(ConversationVO conversationVO){
		this.conversation = conversationVO;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int iRoomUserCount) {
		this.userCount = iRoomUserCount;
	}

	

}
