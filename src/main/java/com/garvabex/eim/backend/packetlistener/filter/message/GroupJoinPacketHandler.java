/*
 * Recognizes group-notice messages about a join request or invitation and forwards their details.
 * A packet qualifies only when its "extype" extension text maps to MsgType.GROUP_NOTICE. The umid
 * and avatar extensions are then reduced to their inner text. The join or invite "x" element is
 * parsed with DOM to read its type, from, time and id attributes and an optional reason. Those
 * values go to ChatMessageFilter.notifyGroupJoin and the packet is claimed; any parse failure is
 * logged and the packet is left unclaimed.
 */
package com.garvabex.eim.backend.packetlistener.filter.message;

import android.util.Log;

import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.TimeFormater;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;

/**
 * 所有群事件通知接口(申请/取消/通过)
 */
public class GroupJoinPacketHandler extends PacketFilter2 {

    /**
     * 包处理
     * 
     * @see com.garvabex.eim.backend.listener.filter.PacketFilter2#accept(org.jivesoftware.smack.packet.Packet)
     */
    @Override
    public boolean accept(Packet packet) {
        PacketExtension ext = packet.getExtension("extype", "");
        if (null != ext) {
            String strRoomId = JidUtil.getDisplayJID(packet.getFrom());
            // Inner text comes from deleting the literal open and close tags from toXML, so
            // "<extype>X</extype>" yields "X"; tags carrying attributes or a namespace would not
            // match and would stay in the string.
            String strExtype = ext.toXML().replace("<extype>", "").replace("</extype>", "");
            String strUmid = "", avatar = "";
            if (MsgType.getMsgType(strExtype).equals(MsgType.GROUP_NOTICE)) {

                try {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuilder = domfac.newDocumentBuilder();

                    PacketExtension umidPack = packet.getExtension("umid", "");
                    if (null != umidPack) {
                        strUmid = umidPack.toXML().replace("<umid>", "").replace("</umid>", "");
                    }
                    // The cast requires a Message; any other Packet type throws here, the catch
                    // below logs it, and accept returns false.
                    String strRoomName = ((Message) packet).getSubject();
                    PacketExtension avatarPack = packet.getExtension("avatar", "");
                    if (null != avatarPack) {
                        avatar = avatarPack.toXML().replace("<avatar>", "").replace("</avatar>", "");
                    }

                    // Join takes priority: the invite extension is looked up only when no join
                    // extension exists, and applyFlag becomes "invite" even if that lookup also
                    // finds nothing, in which case no notification is sent.
                    String applyFlag = "join";
                    PacketExtension packJoin = packet.getExtension("x", "eim:group:join");
                    if (null == packJoin) {
                        packJoin = packet.getExtension("x", "eim:group:invite");
                        applyFlag = "invite";
                    }
                    if (null != packJoin) {
                        String strPackJoin = packJoin.toXML();
                        ByteArrayInputStream stream = new ByteArrayInputStream(strPackJoin.getBytes());
                        // Takes the first child node of the parsed root x element, whose
                        // attributes carry the event.
                        Node node = dombuilder.parse(stream).getChildNodes().item(0).getChildNodes().item(0);
                        NamedNodeMap joinChild = node.getAttributes();
                        // A missing attribute makes getNamedItem return null, and the resulting
                        // exception ends in the catch without notifying.
                        String type = joinChild.getNamedItem("type").getNodeValue();
                        String from = joinChild.getNamedItem("from").getNodeValue();
                        String strStamp = joinChild.getNamedItem("time").getNodeValue();
                        // The stamp is parsed with TimeFormater.parseDateFormatG into epoch
                        // milliseconds; a stamp in any other format throws and aborts the
                        // notification.
                        long time = TimeFormater.parseDateFormatG.parse(strStamp).getTime();
                        String id = joinChild.getNamedItem("id").getNodeValue();
                        // The reason is the text of the event node's first child; when that child
                        // or its text is absent the reason stays empty.
                        Node reasionNode = node.getChildNodes().item(0);
                        String strReason = "";
                        if (null != reasionNode && null != reasionNode.getFirstChild()) {
                            strReason = reasionNode.getFirstChild().getNodeValue();
                        }

                        ChatMessageFilter.notifyGroupJoin(type, strRoomName, strRoomId, from, applyFlag, time, strUmid,
                            id, avatar, strReason);
                        return true;
                    }
                } catch (Exception e) {
                    Log.e("\u89e3\u6790[join]\u8282\u70b9\u51fa\u9519", e.getMessage(), e);
                }
            }
        }
        // Reached for packets without extype, non-group-notice types, no join or invite extension,
        // or a parse error.
        return false;
    }
}
