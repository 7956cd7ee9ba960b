/*
 * Bundles a room, its member count and the related conversation into one UI_CUSTOM event. All
 * three values come in through the constructor, and each can be replaced by its setter before the
 * event is handled.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

/**
 * 加载房间人数的event
 */
public class LoadRoomUserCountEvent extends BaseEvent {
    
    private static final long serialVersionUID = -4541396536871782056L;
    
    private RoomVO roomVO;
    
    /**
     * A plain int, so it can never be null, and zero is stored like any other count.
     */
    private int iRoomUserCount;
    
    private ConversationVO conversationVO;
    
    /**
     * No value is checked: null room or conversation objects and any count, including zero or a
     * negative one, are stored as given.
     */
    public LoadRoomUserCountEvent(RoomVO roomVO, int iRoomUserCount, ConversationVO conversationVO) {
        
        this.roomVO = roomVO;
        this.iRoomUserCount = iRoomUserCount;
        this.conversationVO = conversationVO;
        setType(EventType.UI_CUSTOM);
        
    }
    
    public RoomVO getRoomVO() {
        
        return roomVO;
    }
    
    public ConversationVO getConversationVO() {
        
        return conversationVO;
    }
    
    public void setRoomVO(RoomVO roomVO) {
        
        this.roomVO = roomVO;
    }
    
    public void setConversationVO(ConversationVO conversationVO) {
        
        this.conversationVO = conversationVO;
    }
    
    public int getiRoomUserCount() {
        
        return iRoomUserCount;
    }
    
    public void setiRoomUserCount(int iRoomUserCount) {
        
        this.iRoomUserCount = iRoomUserCount;
    }
}
