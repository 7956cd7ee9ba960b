/*
 * Handles friend notices. When a message's extype maps to FRIEND_NOTICE, it reads the sender's
 * umid, avatar, name and phone from their extensions, then reports add, delete or not-friend
 * events through onRoomUpdated. An add event carries an x element in the eim:friend:add namespace.
 * That element is reparsed with a DOM parser to get its type, time and id attributes and an
 * optional reason text. Delete and not-friend events carry only their namespace marker and are
 * stamped with the current system time. The filter returns true once a notice is processed, even
 * when none of the three markers was present. It returns false for other packets or when any step
 * throws, so later filters then see the packet.
 */
package com.garvabex.eim.backend.packetlistener.filter.message;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.TimeFormater;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <p>
 * 好友请求过滤器
 * </p>
 */
public class FriendRequestFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {
        PacketExtension extype = packet.getExtension("extype", "");
        if (extype != null) {
            String fromJid = com.garvabex.eim.framework.util.JidUtil.getDisplayJID(packet.getFrom());
            String strExtype = extype.toXML().replace("<extype>", "").replace("</extype>", "");
            // Each field defaults to an empty string, so a missing extension still produces a
            // non-null argument for the callbacks.
            String umid = "";
            String avatar = "";
            String name = "";
            String phone = "";
            String reason = "";
            if (MsgType.getMsgType(strExtype).equals(MsgType.FRIEND_NOTICE)) {
                try {
                    // A fresh parser factory is built for each friend notice; non-notice packets
                    // never reach this code.
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    try {
                        // 禁止DOCTYPE声明，防止外部实体注入
                        domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException e) {
                        // 解析器不支持该特性时使用默认配置
                    }
                    DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                    PacketExtension umidPack = packet.getExtension("umid", "");
                    if (umidPack != null) {
                        umid = umidPack.toXML().replace("<umid>", "").replace("</umid>", "");
                    }
                    PacketExtension avatarPack = packet.getExtension("avatar", "");
                    if (avatarPack != null) {
                        avatar = avatarPack.toXML().replace("<avatar>", "").replace("</avatar>", "");
                    }
                    PacketExtension namePack = packet.getExtension("name", "");
                    if (namePack != null) {
                        name = namePack.toXML().replace("<name>", "").replace("</name>", "");
                    }
                    PacketExtension phonePack = packet.getExtension("phone", "");
                    if (phonePack != null) {
                        phone = phonePack.toXML().replace("<phone>", "").replace("</phone>", "");
                    }
                    // 添加好友
                    PacketExtension packAdd = packet.getExtension("x", "eim:friend:add");
                    if (packAdd != null) {
                        String strPackAdd = packAdd.toXML();
                        ByteArrayInputStream stream = new ByteArrayInputStream(strPackAdd.getBytes());
                        Document doc = dombuilder.parse(stream);
                        // The first item is the x root. Its first child is taken as the element
                        // whose attributes hold type, time and id.
                        Node node = doc.getChildNodes().item(0).getChildNodes().item(0);
                        NamedNodeMap addChild = node.getAttributes();
                        // If the type, time or id attribute is missing, getNamedItem returns null
                        // and the call throws. The outer catch then leads to a false result with
                        // no add callback.
                        String type = addChild.getNamedItem("type").getNodeValue();
                        // 好友请求时间
                        String strStamp = addChild.getNamedItem("time").getNodeValue();
                        String id = addChild.getNamedItem("id").getNodeValue();
                        // The time attribute is parsed with TimeFormater's parseDateFormatG into
                        // epoch milliseconds. A string that format cannot parse throws, and the
                        // add is not reported.
                        long time = TimeFormater.parseDateFormatG.parse(strStamp).getTime();
                        // reason is the text content of the element's first child. When the
                        // element has no children, reason stays empty.
                        if (node.getChildNodes() != null && node.getChildNodes().getLength() > 0) {
                            reason = node.getChildNodes().item(0).getTextContent();
                        }
                        clientListener.onRoomUpdated(fromJid, id, umid, name,
                            avatar, phone, type, time, reason);

                    }
                    // 删除好友
                    if (packet.getExtension("x", "eim:friend:del") != null) {
                        // The add, delete and not-friend markers are checked independently, so a
                        // packet carrying several of them triggers one callback per marker, add
                        // first.
                        clientListener.onRoomUpdated(fromJid, null, umid, name,
                            avatar, phone, "del", System.currentTimeMillis(), reason);

                    }
                    // 非好友通知
                    if (packet.getExtension("x", "eim:friend:notfriend") != null) {
                        clientListener.onRoomUpdated(fromJid, null, umid, name,
                            avatar, phone, "notfriend", System.currentTimeMillis(), reason);

                    }
                    // Returning true here stops the chain for every friend notice that parsed,
                    // whether or not any marker matched.
                    return true;
                } catch (Exception e1) {
                    // After an exception, execution falls through to return false.
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

}
