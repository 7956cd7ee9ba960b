/*
 * Reacts to the muc#user extension by reporting kicks, members leaving, removal of the current
 * user, or a join. processPresence sorts each packet by its status code, affiliation and presence
 * type. Cases that do not return early go on to the join notice at the end. accept always returns
 * false, so reporting here never claims the packet.
 */
package com.garvabex.eim.backend.d.d.c.a.muc;

import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.MUCUser;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.backend.session.Session2;

public class MucUserHandler extends PacketFilter2 {

	@Override
	public boolean accept(Packet packet) {

		// The result of processPresence is not used, and false is returned in every case.
		processPresence(packet);
		return false;
	}

	/**
	 * 处理群成员变动
	 *
	 * @param packet
	 */
	private void processPresence(Packet packet) {
		PacketExtension packetExtension = packet.getExtension("x", "http://jabber.org/protocol/muc#user");
		try {
			// A missing or non-MUCUser extension skips the sorting below; the join step then runs
			// if the extension is present at all.
			if (packetExtension instanceof MUCUser) {
				MUCUser mucPack = (MUCUser) packetExtension; // <x xmlns =
																			// “http://jabber.org/protocol/muc#user”>
				String affiliation = "";
				String jid = "";
				String role = "";
				if (mucPack.getItem() != null) {
					affiliation = mucPack.getItem().getAffiliation();
					jid = mucPack.getItem().getJid();
					role = mucPack.getItem().getRole();
				}

				String statusCode = "";
				if (mucPack.getStatus() != null) {
					statusCode = mucPack.getStatus().getCode();
				}
				// 201是普通的创建房间时的回复
				if ("201".equals(statusCode)) {
					return;

				} else if ("none".equals(affiliation) && "321".equals(statusCode)) {
					// 被踢出群
					handleKick(packet);
					return;
				} else if ("none".equals(affiliation) && "307".equals(statusCode)) {
					// 踢人的逻辑
					String userJid = Session2.getUserJid();
					// The bare JIDs are compared, so only a 307 addressed to the current user
					// reports a kick of that user.
					if (JidUtil.getDisplayJID(packet.getTo()).equals(JidUtil.getDisplayJID(userJid))) {
						// 移除群
						listener.onKickedFromGroup(packet.getFrom());
					}
					return;
				} else {
					// The cast needs a Presence; a Message reaching this point throws, and after
					// the catch it falls through to the join notice.
					Presence presence = (Presence) packet;// 成员退出群聊
					// The marker must appear after the first character, because the check is
					// indexOf > 0.
					if (presence.getType() == Presence.Type.unavailable && role.equals("none") && (packet.toXML() != null)
							&& (packet.toXML().indexOf("<userquit>1</userquit>") > 0)) {
						listener.onRoomUserLeft(packet.getFrom(), jid);
						return;
					} else if ("none".equals(affiliation) && presence.getType() == Presence.Type.unavailable) {// 主动经出群聊
						String userJid = Session2.getUserJid();
						// The current user's bare JID only has to appear somewhere in the to
						// address.
						if (presence.getTo().contains(JidUtil.getDisplayJID(userJid))) {
							// 移除群
							listener.onRemovedFromRoom(packet.getFrom());
							return;
						}
					}
					// Any other unavailable presence ends here with no join notice; available ones
					// go on to it.
					if (presence.getType() == Presence.Type.unavailable) {
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This step is reached for available presences with no matching status, for non-MUCUser
		// extensions, and after an exception.
		if (packetExtension != null) {
			// 新成员加入的提示信息--------邀请
			String userJid = JidUtil.getDisplayJID(packet.getFrom());
			String account = JidUtil.getGroupUserAcount(packet.getFrom());
			String roomSubject = "";
			// Only a Message has a subject; for other packets roomSubject stays empty.
			if (packet instanceof Message) {
				Message msg = (Message) packet;
				roomSubject = msg.getSubject();
			}
			listener.onJoinedRoom(userJid, packet.getTo(), account, roomSubject);
		}
	}

	/**
	 * 处理踢人出群逻辑
	 *
	 * @param packet
	 */
	private void handleKick(Packet packet) {
		// Reached only with affiliation "none", so getItem was already non-null in
		// processPresence. The room is the sender's bare JID, or the to address when the sender is
		// the current user. The kick is reported only when the room and target are non-empty and
		// the target differs from JidUtil.getUserName of the room.
		String userName = Session2.getUserJid();// 当前用户
		String fromUserName = JidUtil.getDisplayJID(packet.getFrom());
		if (fromUserName.equals(JidUtil.getDisplayJID(userName))) {
			fromUserName = JidUtil.getDisplayJID(packet.getTo());
		}
		String toUserName = "";
		String actor = "";
		PacketExtension packetExtension = packet.getExtension("x", "http://jabber.org/protocol/muc#user");
		if (packetExtension instanceof MUCUser) {
			MUCUser userPacketExtension = (MUCUser) packetExtension;
			toUserName = userPacketExtension.getItem().getJid();
			actor = userPacketExtension.getItem().getActor();
		}
		if (!"".equals(fromUserName) && !"".equals(toUserName) && !toUserName.equals(JidUtil.getUserName(fromUserName))) {
			listener.onRoomUserKicked(fromUserName, actor, toUserName);
		}
	}
}
