/*
 * Sends a place message. After the base media preparation, it adds the ArticlesPacket extension to
 * the outgoing packet and copies that extension's XML into the VO's second data field, so the
 * packet and the stored record carry the same place data.
 */
package com.garvabex.eim.backend.message2;

import com.garvabex.eim.backend.iq.ext.ArticlesPacket;
import com.garvabex.eim.backend.message4.MessageSender;

/**
 * 地点消息
 */
public class PlaceMessage extends MessageSender {

    private ArticlesPacket placeExtension;

    public ArticlesPacket getPlaceExtension() {
        return placeExtension;
    }

    public void setPlaceExtension(ArticlesPacket locationExtension) {
        this.placeExtension = locationExtension;
    }

    @Override
    public void prepareMediaSend(int chatType, String fromJid, String toJid, String md5, String path, long fileSize,
            int duration) {
        super.prepareMediaSend(chatType, fromJid, toJid, md5, path, fileSize, duration);
        // setPlaceExtension must be called first, because toXML on the next line fails when no
        // extension is set.
        mediaMessage.addExtension(placeExtension);
        messageVO.setMsgData2(placeExtension.toXML());
    }

}
