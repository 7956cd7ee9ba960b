/*
 * Handles packets that carry the eim:muc:changemembers extension by parsing its XML into
 * RoomUserVO entries and reporting them with onGroupMembersChanged. The room is taken from the
 * sender, unless the sender is the current user; the account is always taken from the from
 * address.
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
import com.garvabex.eim.backend.session.Session2;

public class MemberChangeHandler extends PacketFilter2{

	@Override
	public boolean accept(Packet packet) {
		boolean haveRelt = false;
		PacketExtension usersExtension = packet.getExtension("x","eim:muc:changemembers");
		if(usersExtension!=null){
			// The packet counts as handled once the extension is present, even if it is not a
			// BaseXmlExtension or no users are parsed.
			haveRelt = true;
			if(usersExtension instanceof BaseXmlExtension) {
				BaseXmlExtension op  = (BaseXmlExtension)usersExtension;
				String userJid  = JidUtil.getDisplayJID(packet.getFrom());
				String toAccount  = JidUtil.getGroupUserAcount(packet.getFrom());
				// A packet from the user's own JID names the room in its to address instead.
				if(userJid.equals(Session2.getUserJid())){
					userJid  = JidUtil.getDisplayJID(packet.getTo());
				}
				//解析XML字符串，转成RoomUserVO
				List<RoomUserVO> users = MucXmlUtil.parseAffiliationUsers(userJid, op.toXML());
				// An empty parse result sends no callback.
				if(users.size()>0){
					listener.onGroupMembersChanged(userJid,toAccount,users);
				}
			}
		}
		return haveRelt;
	}

}
