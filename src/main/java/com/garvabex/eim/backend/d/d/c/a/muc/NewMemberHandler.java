/*
 * Handles the eim:muc:newmembers extension by parsing its XML into RoomUserVO entries for the room
 * and reporting them with onMUCNewMembers. Returns true whenever the extension is present, even if
 * nothing is reported.
 */
package com.garvabex.eim.backend.d.d.c.a.muc;

import com.garvabex.eim.backend.iq.ext.BaseXmlExtension;
import com.garvabex.eim.backend.xmpp2.MucXmlUtil;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.util.JidUtil;

import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;

public class NewMemberHandler extends PacketFilter2 {

	@Override
	public boolean accept(Packet packet) {
		boolean haveRelt = false;
		String userJid;
		String toAccount;
		PacketExtension usersExtension = packet.getExtension("x","eim:muc:newmembers");
		if(usersExtension!=null){
			haveRelt = true;
			if(usersExtension instanceof BaseXmlExtension) {
				BaseXmlExtension userTextPack  = (BaseXmlExtension)usersExtension;
				// userJid keeps the full from address with its resource; only the parse uses the
				// bare room JID.
				userJid  = packet.getFrom();
				String userRoomName  = JidUtil.getDisplayJID(userJid);
				toAccount = "";
				// The account is the text after the first "/", so "room@conf/alice" gives "alice";
				// with no "/" it stays empty.
				if(userJid.contains("/")){
					toAccount = userJid.substring(userJid.indexOf("/")+1,userJid.length());
				}
				//解析XML字符串，转成RoomUserVO
				List<RoomUserVO> users = MucXmlUtil.parseAffiliationUsers(userRoomName, userTextPack.toXML());
				// An empty user list sends no callback.
				if(users.size()>0){
					listener.onMUCNewMembers(userJid, toAccount, users);
				}
			}
		}else{
			haveRelt = false;
		}
		return haveRelt;
	}

}
