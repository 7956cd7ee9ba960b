/*
 * Sender for single-graphic (article) messages. After the base media preparation, it attaches the
 * ArticlesPacket to the outgoing packet and stores its XML in the record's msgData2. setLocation
 * must be called before prepareMediaSend, because location is used there without a null check.
 */
package com.garvabex.eim.backend.message4;

import com.garvabex.eim.backend.iq.ext.ArticlesPacket;

/**
 * 图文消息发送对象
 * 
 */
public class SingleGraphicSender extends MessageSender {

    /** 图文消息数据 */
    private ArticlesPacket location;

    /**
     * 取得location的值
     * 
     * @return location
     */
    public ArticlesPacket getLocation() {
        return location;
    };

    /**
     * 设置location的值
     * 
     * @param locationExtension
     */
    public void setLocation(ArticlesPacket locationExtension) {
        this.location = locationExtension;
    }

    @Override
    public void prepareMediaSend(int chatType, String fromJid, String toJid, String md5, String path, long fileSize,
            int duration) {
        super.prepareMediaSend(chatType, fromJid, toJid, md5, path, fileSize, duration);
        // Runs after super so the packet already has its ID, addresses and extype before the
        // article extension is appended.
        mediaMessage.addExtension(location);
        // Keeps the article XML in msgData2 so the stored record holds the same data that the
        // packet sends.
        messageVO.setMsgData2(location.toXML());
    }
}
