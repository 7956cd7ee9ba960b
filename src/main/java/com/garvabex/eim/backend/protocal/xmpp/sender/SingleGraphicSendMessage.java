/*
 * Builds an outgoing single-graphic message the same way the location sender does. After the base
 * attachment setup, it adds its graphic extension to the packet and stores that extension's XML in
 * the record's second data field. The extension must be set with setGraphicExtension before
 * setAttachment runs, because that method reads it.
 */
package com.garvabex.eim.backend.protocal.xmpp.sender;

import com.garvabex.eim.backend.protocal.xmpp.extension.SingleGraphicMessageExtension;

/**
 * 类SingleGraphicSendMessage.java的实现描述：发送单图文消息. <br/>
 * 
 */
public class SingleGraphicSendMessage extends SendMessage {

    /** 扩展 */
    private SingleGraphicMessageExtension graphicExtension;

    /**
     * getter method
     * 
     * @see SingleGraphicSendMessage#.graphicExtension
     * @return the graphicExtension
     */
    public SingleGraphicMessageExtension getLocationExtension() {
        return graphicExtension;
    }

    /**
     * setter method
     * 
     * @see SingleGraphicSendMessage#.graphicExtension
     * @param locationExtension the graphicExtension to set
     */
    public void setGraphicExtension(SingleGraphicMessageExtension locationExtension) {
        this.graphicExtension = locationExtension;
    }

    @Override
    public void setAttachment(int chatType, String fromJid, String toJid, String md5, String path, long fileSize,
                              int duration) {
        super.setAttachment(chatType, fromJid, toJid, md5, path, fileSize, duration);
        super.xmppMsg.addExtension(graphicExtension);
        // The record gets the same XML the packet carries, so the stored copy holds the graphic
        // data too.
        msg.setMsgData2(graphicExtension.toXML());
    }

}
