/*
 * Collects several MUC invites and writes them inside one muc#user <x> element, so a single stanza
 * can invite many people. Invites are added one by one before toXML is called.
 */
package com.garvabex.eim.backend.iq.ext;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.MUCUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次邀请多人的 muc#user 扩展: 一个 &lt;x&gt; 内含多个 &lt;invite&gt;
 */
public class InviteBundle implements PacketExtension {

	private final List<MUCUser.Invite> invites = new ArrayList<MUCUser.Invite>();

	public void addInvite(MUCUser.Invite invite) {
		invites.add(invite);
	}

	@Override
	public String getElementName() {
		return "x";
	}

	@Override
	public String getNamespace() {
		return "http://jabber.org/protocol/muc#user";
	}

	@Override
	public String toXML() {
		// Each invite's own XML is appended in the order it was added. With no invites the result
		// is an empty <x> wrapper.
		StringBuilder sb = new StringBuilder("<x xmlns=\"").append(getNamespace()).append("\">");
		for (MUCUser.Invite invite : invites) {
			sb.append(invite.toXML());
		}
		return sb.append("</x>").toString();
	}
}
