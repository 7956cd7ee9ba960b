/*
 * Bundles a room, a list of its room users and the related conversation into one UI_CUSTOM event.
 * All three come in through the constructor and can be swapped by setters before subscribers read
 * them.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

import java.util.ArrayList;

/**
 * 加载房间用户列表的event
 */
public class LoadRoomUserListEvent extends BaseEvent {
    
    private static final long serialVersionUID = -7723965188964726205L;
    
    private RoomVO roomVO;
    
    /**
     * Held by reference: the constructor and setter store the caller's list itself. Later changes
     * to that list, by the sender or by a subscriber, are seen by every holder of it.
     */
    private ArrayList<RoomUserVO> roomUserVOList;
    
    private ConversationVO conversationVO;
    
    /**
     * Null arguments and an empty list are stored as given; nothing is validated.
     */
    public LoadRoomUserListEvent(RoomVO roomVO, ArrayList<RoomUserVO> roomUserVOList, ConversationVO conversationVO) {
        
        this.roomVO = roomVO;
        this.roomUserVOList = roomUserVOList;
        this.conversationVO = conversationVO;
        setType(EventType.UI_CUSTOM);
        
    }
    
    public RoomVO getRoomVO() {
        
        return roomVO;
    }
    
    public ArrayList<RoomUserVO> getRoomUserVOList() {
        
        return roomUserVOList;
    }
    
    public ConversationVO getConversationVO() {
        
        return conversationVO;
    }
    
    public void setRoomVO(RoomVO roomVO) {
        
        this.roomVO = roomVO;
    }
    
    public void setRoomUserVOList(ArrayList<RoomUserVO> roomUserVOList) {
        
        this.roomUserVOList = roomUserVOList;
    }
    
    public void setConversationVO(ConversationVO conversationVO) {
        
        this.conversationVO = conversationVO;
    }
    
}
