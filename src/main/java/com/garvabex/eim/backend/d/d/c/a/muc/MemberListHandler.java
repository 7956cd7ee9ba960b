/*
 * Reads the eim:muc:members extension into an md5 value and a list of RoomUserVO entries, adds an
 * optional subject text from another extension, and reports all of them in one onRoomMembers call.
 * Returns true when the extension is present and false when it is not.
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

public class MemberListHandler extends PacketFilter2{

	@Override
	public boolean accept(Packet packet) {
		// The flag starts true and is set to false only when the members extension is absent.
		boolean haveRelt = true;
		PacketExtension usersExtension = packet.getExtension("x","eim:muc:members");
		if(usersExtension!=null){
			String userJid  = "";
			String xmlString = "";
			// When the extension is not a BaseXmlExtension, userJid and xmlString stay empty but
			// are still parsed and reported.
			if(usersExtension instanceof BaseXmlExtension) {
				BaseXmlExtension usersTextPack  = (BaseXmlExtension)usersExtension;
				userJid  = JidUtil.getDisplayJID(packet.getFrom());
				if(userJid.equals(Session2.getUserJid())){
					userJid  = JidUtil.getDisplayJID(packet.getTo());
				}
				xmlString   = usersTextPack.toXML();
			}
			String md5 = MucXmlUtil.parseMd5(xmlString);
			List<RoomUserVO> users = MucXmlUtil.parseUsers(userJid, xmlString);
			String message = null;
			// The subject is only searched for when there is another extension; the first one
			// other than the members extension whose XML contains <subject> supplies it, and
			// message stays null if none does.
			if(packet.getExtensions().size()>1){
				for(Object ext : packet.getExtensions()){
					PacketExtension messagePack = (PacketExtension) ext;
					if(messagePack!=null && messagePack!=usersExtension && messagePack.toXML().contains("<subject>")){
						// <x><subject>xxx</subject>
						message = messagePack.toXML().replace("<x>", "").replace("</x>", "").replace("<subject>","").replace("</subject>", "");
						break;
					}
				}
			}
			listener.onRoomMembers(userJid,users,md5,message);
		}else{
			haveRelt = false;
		}
		return haveRelt;
	}

}
