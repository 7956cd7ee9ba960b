/*
 * Reads room join or invite notices carried as GROUP_NOTICE messages. The umid and avatar
 * extensions and the message subject are collected first. Then the join or invite extension is
 * reparsed with DOM to read the type, from, time and id attributes and an optional reason text.
 * Everything goes to onReceivedRoomNoticeMessage. The method returns true only after that
 * callback. A missing extension, or any parse failure, which is logged, yields false.
 */
package com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message;

import android.util.Log;

import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.BaseFilter;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.TimeFormater;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 房间成员加入操作或邀请操作的监听<br>
 */
public class RoomJoinMessageFilter extends BaseFilter {

    @Override
    public boolean onPacket(Packet packet) {
        PacketExtension extype = packet.getExtension("extype", "");
        if (extype != null) {
            // The room id is computed from the sender before the extype check.
            String fromRoomId = JidUtil.getDisplayJID(packet.getFrom());

            String strExtype = extype.toXML().replace("<extype>", "")
                    .replace("</extype>", "");
            if (MsgType.getMsgType(strExtype).equals(MsgType.GROUP_NOTICE)) {
                try {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuilder = domfac.newDocumentBuilder();

                    String strUmid = "";
                    PacketExtension umidPack = packet.getExtension("umid", "");
                    if (umidPack != null) {
                		strUmid = umidPack.toXML().replace("<umid>", "").replace("</umid>", "");
                	}
                    // The room name is the message subject; the cast requires a Message packet.
                    String strRoomName = ((Message) packet).getSubject();

                    String avatar = "";
                    PacketExtension avatarPack = packet.getExtension("avatar", "");
                    if (avatarPack != null) {
                		avatar = avatarPack.toXML().replace("<avatar>", "").replace("</avatar>", "");
                	}
                    
                    // The join namespace is tried first and then the invite namespace, and
                    // applyFlag records which one matched. If neither exists, the method returns
                    // false without a callback.
                    String applyFlag = "join";
                    PacketExtension packJoin = packet.getExtension("x", "eim:group:join");
                    if (packJoin == null) {
                        packJoin = packet.getExtension("x", "eim:group:invite");
                        applyFlag = "invite";
                    }
                    if (packJoin == null) {
                        return false;
                    }

                    String strPackJoin = packJoin.toXML();
                    // getBytes uses the platform default charset for the XML that is parsed.
                    ByteArrayInputStream stream = new ByteArrayInputStream(strPackJoin.getBytes());
                    Document document = dombuilder.parse(stream);
                    // The document's first child is the root x element, and the node below it is
                    // that root's first child node. If that node is text, for example whitespace,
                    // getAttributes returns null and the resulting exception is caught below.
                    Node node = document.getChildNodes().item(0).getChildNodes().item(0);

                    NamedNodeMap joinChild = node.getAttributes();
                    // A missing attribute makes getNamedItem return null. The resulting
                    // NullPointerException is logged and the method returns false.
                    String type = joinChild.getNamedItem("type").getNodeValue();
                    String from = joinChild.getNamedItem("from").getNodeValue();

                    String strStamp = joinChild.getNamedItem("time").getNodeValue();
                    // The stamp is converted to epoch milliseconds with
                    // TimeFormater.parseDateFormatG. A string in another format throws
                    // ParseException, which is caught below.
                    long time = TimeFormater.parseDateFormatG.parse(strStamp).getTime();

                    String id = joinChild.getNamedItem("id").getNodeValue();
                    // The reason is the text of the first child node of that element; it stays
                    // empty when that node or its text is absent.
                    Node reasionNode = node.getChildNodes().item(0);
                    String strReason = "";
                    if (reasionNode != null && reasionNode.getFirstChild() != null) {
						strReason = reasionNode.getFirstChild().getNodeValue();
					}

					listener.onReceivedRoomNoticeMessage(type, strRoomName, fromRoomId,
							from, applyFlag, time, strUmid, id, avatar, strReason);
                    
					return true;
                } catch (Exception e) {
                    Log.e("解析[join]节点出错", e.getMessage());
                }
            } 
        }
        return false;
    }
}
