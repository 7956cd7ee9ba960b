/*
 * Claims groupchat messages with a non-empty subject as room property updates and reports them
 * through onFileReceived. Besides the subject, it reads description, avatar and version values and
 * the raw notice XML through ExtensionUtil. It then reparses the notice with a DOM parser to get
 * its text and an optional stamp attribute. If the notice fails to parse, it is reported as empty,
 * but the update itself is still delivered. Any other message returns false and moves on down the
 * chain.
 */
package com.garvabex.eim.backend.packetlistener.filter.message;

import com.garvabex.eim.backend.xmpp2.ExtensionUtil;
import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.util.TimeFormater;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 群聊消息过滤器
 */
public class GroupSubjectFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {

        boolean result = false;
        // The cast assumes every packet in the chain is a Message.
        Message msg = (Message)packet;
        String subject = msg.getSubject();
        Message.Type type = msg.getType();
        if (subject != null && subject.length() > 0 && type == Message.Type.groupchat) {
            String fromJID = com.garvabex.eim.framework.util.JidUtil.getDisplayJID(packet.getFrom());
            String changeUser = com.garvabex.eim.framework.util.JidUtil.getGroupUserAcount(packet.getFrom());

            // 群聊属性
            String roomDescription = ExtensionUtil.getExtensionValue(packet, "description", "");
            String avatarDescription = ExtensionUtil.getExtensionValue(packet, "avatar", "");
            String roomNotice = ExtensionUtil.getExtensionXml(packet, "notice", "");
            String roomVersion = ExtensionUtil.getExtensionValue(packet, "version", "");
            // stamp stays 0 when there is no notice or the notice root has no stamp attribute.
            long stamp = 0;
            // When getExtensionXml returns null, parsing is skipped and null is passed to the
            // listener as the notice.
            if (roomNotice != null) {
                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                try {
                    // 禁止DOCTYPE声明，防止外部实体注入
                    domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // 解析器不支持该特性时使用默认配置
                }
                DocumentBuilder dombuilder;
                try {
                    dombuilder = domfac.newDocumentBuilder();
                    ByteArrayInputStream stream = new ByteArrayInputStream(roomNotice.getBytes());
                    Document doc = dombuilder.parse(stream);
                    // The first item of the document is the notice root element, which carries the
                    // stamp attribute.
                    Node itemsList = doc.getChildNodes().item(0);
                    NamedNodeMap attrsRoot = itemsList.getAttributes();
                    // 获取Root下的第一个子节点
                    Node node = itemsList.getChildNodes().item(0);
                    if (node != null) {

                        // getNodeValue gives the text when the first child is a text node. If that
                        // child is an element, the DOM returns null instead.
                        roomNotice = node.getNodeValue();
                    } else {
                        roomNotice = "";
                    }
                    if (attrsRoot.getNamedItem("stamp") != null) {
                        String strStamp = attrsRoot.getNamedItem("stamp").getNodeValue();
                        // The stamp is parsed with TimeFormater's parseDateFormatRoomNoticG into
                        // epoch milliseconds.
                        stamp = TimeFormater.parseDateFormatRoomNoticG.parse(strStamp).getTime();
                    }
                } catch (Exception e) {
                    // Any failure, including a bad stamp parsed after the text was read, blanks
                    // the notice. stamp keeps its last value, which is 0 when the stamp parse
                    // itself failed.
                    e.printStackTrace();
                    roomNotice = "";
                }

            }
            // Invoked for every qualifying subject message, whether or not the notice parsed.
            clientListener.onFileReceived(fromJID, packet.getTo(), changeUser,
                subject, roomDescription, avatarDescription, roomNotice, stamp, roomVersion);
            result = true;
        }
        return result;
    }

}
