/*
 * UI_CUSTOM event carrying a room together with its member list and conversation. The list is held
 * by reference, so changes made through getMembers are seen by every holder of the event.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

import java.util.ArrayList;

public class RoomMembersEvent extends BaseEvent{
	private static final long serialVersionUID = -7723965188964726205L;
	
	private RoomVO room ;
	/**
	 * Typed as a concrete ArrayList, so callers must pass that type rather than any List.
	 */
	private ArrayList<RoomUserVO> members;
	private ConversationVO conversation;

	
	public RoomMembersEvent(RoomVO roomVO, ArrayList<RoomUserVO> roomUserVOList, ConversationVO conversationVO){
		this.room = roomVO;
		this.members = roomUserVOList;
		this.conversation = conversationVO;
		
		this.setType(EventType.UI_CUSTOM);
	}
	
	public RoomVO getRoom(){
		return this.room;
	}
	
	public ArrayList<RoomUserVO> getMembers(){
		return this.members;
	}
	
	public ConversationVO getConversation(){
		return this.conversation;
	}
	
	public void setRoom(RoomVO roomVO){
		this.room = roomVO;
	}
	
	public void setMembers(ArrayList<RoomUserVO> roomUserVOList){
		this.members = roomUserVOList;
	}
	
	public void setConversation(ConversationVO conversationVO){
		this.conversation = conversationVO;
	}
}
