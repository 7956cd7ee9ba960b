/*
 * Builds an outgoing location message. The base class fills in the attachment fields, then this
 * class adds the location extension to the XMPP packet and stores its XML as the record's second
 * data field. The extension must be set with setLocationExtension before setAttachment runs,
 * because that method reads it.
 */
package com.garvabex.eim.backend.protocal.xmpp.sender;

import com.garvabex.eim.backend.protocal.xmpp.extension.LocationMessageExtension;

/**
 * 类LocationSendMessage.java的实现描述：发送位置消息. <br/>
 * 
 */
public class LocationSendMessage extends SendMessage {

    /** 扩展 */
    private LocationMessageExtension locationExtension;

    /**
     * getter method
     * 
     * @see LocationSendMessage#.locationExtension
     * @return the locationExtension
     */
    public LocationMessageExtension getLocationExtension() {
        return this.locationExtension;
    }

    /**
     * setter method
     * 
     * @see LocationSendMessage#.locationExtension
     * @param locationExtension the locationExtension to set
     */
    public void setLocationExtension(LocationMessageExtension locationExtension) {
        this.locationExtension = locationExtension;
    }

    @Override
    public void setAttachment(int chatType, String fromJid, String toJid, String md5, String path, long fileSize,
                              int duration) {
        super.setAttachment(chatType, fromJid, toJid, md5, path, fileSize, duration);
        super.xmppMsg.addExtension(locationExtension);
        // The record gets the same XML the packet carries, so the stored copy keeps the location
        // data too.
        msg.setMsgData2(locationExtension.toXML());
    }

}
