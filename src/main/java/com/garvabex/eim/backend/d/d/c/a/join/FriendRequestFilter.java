/*
 * Handles FRIEND_NOTICE packets: reads optional umid, avatar, name and phone extensions, then
 * reports each of the three friend extensions ("eim:friend:add", "eim:friend:del",
 * "eim:friend:notfriend") that is present through onFriendNotice. The add extension is parsed with
 * a DOM parser to get its type, time, id and optional reason. A FRIEND_NOTICE packet that is
 * processed without error stops the chain. Any failure is printed and returns false, so later
 * filters still see the packet.
 */
package com.garvabex.eim.backend.d.d.c.a.join;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.TimeFormater;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * it is process the friend notices: add requests, removals and "not friend" replies
 * <p/>
 * FriendRequestFilter.
 */
public class FriendRequestFilter extends PacketFilter2 {
    
    @Override
    public boolean accept(Packet packet) {

        // Packets without an extype extension fall through to return false.
        PacketExtension extype = packet.getExtension("extype", ""); //$NON-NLS-1$
        if (extype != null) {
            String fromJid = JidUtil.getDisplayJID(packet.getFrom());
            // Strips the tags, so "<extype>X</extype>" becomes "X". Attributes or a namespace on
            // the tag would stay in the string.
            String strExtype = extype.toXML().replace("<extype>", "").replace("</extype>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            // Empty-string defaults are what the listener receives for any extension the packet
            // lacks.
            String umid = ""; //$NON-NLS-1$
            String avatar = ""; //$NON-NLS-1$
            String name = ""; //$NON-NLS-1$
            String phone = ""; //$NON-NLS-1$
            String reason = ""; //$NON-NLS-1$
            // Any other extype returns false at once, leaving the packet to later filters.
            if (MsgType.getMsgType(strExtype).equals(MsgType.FRIEND_NOTICE)) {
                try {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    // packets come from the network: keep DTDs and entities out
                    try {
                        domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // feature not supported by this parser
                    }
                    domfac.setExpandEntityReferences(false);
                    DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                    PacketExtension umidPack = packet.getExtension("umid", ""); //$NON-NLS-1$
                    if (umidPack != null) {
                        umid = umidPack.toXML().replace("<umid>", "").replace("</umid>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                    PacketExtension avatarPack = packet.getExtension("avatar", ""); //$NON-NLS-1$
                    if (avatarPack != null) {
                        avatar = avatarPack.toXML().replace("<avatar>", "").replace("</avatar>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                    PacketExtension namePack = packet.getExtension("name", ""); //$NON-NLS-1$
                    if (namePack != null) {
                        name = namePack.toXML().replace("<name>", "").replace("</name>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                    PacketExtension phonePack = packet.getExtension("phone", ""); //$NON-NLS-1$
                    if (phonePack != null) {
                        phone = phonePack.toXML().replace("<phone>", "").replace("</phone>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                    // Only the add extension carries id, type, time and reason; the del and
                    // notfriend branches pass a null id.
                    PacketExtension packAdd = packet.getExtension("x", "eim:friend:add"); //$NON-NLS-1$ //$NON-NLS-2$
                    if (packAdd != null) {
                        String strPackAdd = packAdd.toXML();
                        ByteArrayInputStream stream = new ByteArrayInputStream(strPackAdd.getBytes());
                        // The document's first child is the x element, and its first child is the
                        // item whose attributes are read. A missing child gives a
                        // NullPointerException, which the catch turns into false.
                        Node node = dombuilder.parse(stream).getChildNodes().item(0).getChildNodes().item(0);
                        NamedNodeMap addChild = node.getAttributes();
                        // type, time and id must all be present; if one is missing, getNamedItem
                        // returns null, the call throws, and no add notice is reported.
                        String type = addChild.getNamedItem("type").getNodeValue(); //$NON-NLS-1$
                        String strStamp = addChild.getNamedItem("time").getNodeValue(); //$NON-NLS-1$
                        String id = addChild.getNamedItem("id").getNodeValue(); //$NON-NLS-1$
                        // The time attribute is parsed with TimeFormater.parseDateFormatG into
                        // epoch milliseconds. A ParseException also ends in the catch.
                        long time = TimeFormater.parseDateFormatG.parse(strStamp).getTime();
                        if (node.getChildNodes() != null && node.getChildNodes().getLength() > 0) {
                            // The reason is the text of the item's first child node. It stays
                            // empty when the item has no children.
                            reason = node.getChildNodes().item(0).getTextContent();
                        }
                        listener.onFriendNotice(fromJid, id, umid, name, avatar, phone, type, time, reason);
                    }
                    if (packet.getExtension("x", "eim:friend:del") != null) { //$NON-NLS-1$ //$NON-NLS-2$
                        // A del notice uses the current time and the reason is left empty, because
                        // only the add branch fills it.
                        listener.onFriendNotice(fromJid, null, umid, name, avatar, phone, "del", System.currentTimeMillis(), //$NON-NLS-1$
                                reason);
                    }
                    if (packet.getExtension("x", "eim:friend:notfriend") != null) { //$NON-NLS-1$ //$NON-NLS-2$
                        listener.onFriendNotice(fromJid, null, umid, name, avatar, phone, "notfriend", //$NON-NLS-1$
                                System.currentTimeMillis(), reason);
                    }
                    // Returns true even when none of the three friend extensions is present, so
                    // every FRIEND_NOTICE parsed without error is consumed.
                    return true;
                } catch (Exception e) {
                    // Listener calls made before the exception have already run, yet the method
                    // still returns false.
                    e.printStackTrace();
                }
            } else {
                return false;
            }
        }
        return false;

    }

}
