/*
 * Sends a location message. It runs the base media preparation, then attaches the Location
 * extension to the outgoing packet and stores that extension's XML in the VO's second data field,
 * so the saved record holds the same location as the packet.
 */
package com.garvabex.eim.backend.message2;

import com.garvabex.eim.backend.iq.ext.Location;
import com.garvabex.eim.backend.message4.MessageSender;

public class LocationMessage extends MessageSender{

    private Location locationExtension;

    public Location getLocationExtension() {
        return locationExtension;
    }

    public void setLocationExtension(Location locationExtension) {
        this.locationExtension = locationExtension;
    }

    @Override
    public void prepareMediaSend(int chatType, String fromJid, String toJid, String md5, String path, long fileSize,
            int duration) {
        super.prepareMediaSend(chatType, fromJid, toJid, md5, path, fileSize, duration);
        // setLocationExtension must be called before this method, because toXML on the next line
        // fails when no extension is set.
        mediaMessage.addExtension(locationExtension);
        messageVO.setMsgData2(locationExtension.toXML());
    }
}
