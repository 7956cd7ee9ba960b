/*
 * Sender for location messages. After the base media preparation, it attaches the Location
 * extension to the outgoing packet and stores the same XML in the record's msgData2. setAddress
 * has to be called before prepareMediaSend, because address is used there without a null check.
 */
package com.garvabex.eim.backend.message4;

import com.garvabex.eim.backend.iq.ext.Location;

/**
 *
 * 地址消息发送对象
 *
 */
public class AddressSender extends MessageSender {

    /** 地址消息 */
    private Location address;

    /**
     * 取得address的值
     * 
     * @return address
     */
    public Location getAddress() {
        return address;
    }

    /**
     * 设置address的值
     * 
     * @param locationExtension
     */
    public void setAddress(Location locationExtension) {
        this.address = locationExtension;
    }

    @Override
    public void prepareMediaSend(int chatType, String fromJid, String toJid, String md5, String path, long fileSize,
            int duration) {
        super.prepareMediaSend(chatType, fromJid, toJid, md5, path, fileSize, duration);
        // Runs after super so that the packet ID, addresses and extype are set first. This line
        // still dereferences mediaMessage even when the base method skipped its work.
        mediaMessage.addExtension(address);
        messageVO.setMsgData2(address.toXML());
    }
}
