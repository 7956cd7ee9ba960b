/*
 * Treats an error packet that carries the muc extension with code 407, 404 or 406 as a dissolved
 * room, reports it with onRoomDissolved, and returns true only in that case.
 */
package com.garvabex.eim.backend.d.d.c.a.muc;

import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.backend.session.Session2;

public class RoomErrorHandler extends PacketFilter2{

	@Override
	public boolean accept(Packet packet) {
		boolean haveRelt = false;
		if(packet.getError()!=null){
			PacketExtension pack = packet.getExtension("x","http://jabber.org/protocol/muc");
			if(pack!=null){
				int statusCode = packet.getError().getCode();
				 // Other error codes are ignored and the packet stays unclaimed.
				 if(407 == statusCode || 404 == statusCode || 406 == statusCode) {
					 haveRelt = true;
					 String userJid = JidUtil.getDisplayJID(packet.getFrom());
					 // When the sender is the current user's JID, the room is taken from the to
					 // address.
					 if(userJid.equals(Session2.getUserJid())){
						 userJid  = JidUtil.getDisplayJID(packet.getTo());
					 }
					 listener.onRoomDissolved(userJid);
				 }
			}
		}
		return haveRelt;
	}

}
