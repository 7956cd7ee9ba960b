/*
 * Static helpers that look up a Smack packet extension by element name and namespace and return it
 * as raw XML, as the text between its tags, as a presence check, or, for a message, as a type read
 * from the "extype" extension, defaulting to text.
 */
package com.garvabex.eim.backend.protocal.xmpp;

import com.garvabex.eim.framework.db.model.MsgType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/** Xmpp 操作工具类.
 */
public class XmppUtil {

    /** 获取扩展节点<x></x>.
     * @param packet Message消息
     * @param elementName 节点名称
     * @param namespace namespace
     * @return String  xml内容
     */
    public static String getExtensionXml(Packet packet, String elementName, String namespace) {
        String result = null;
        PacketExtension pe = packet.getExtension(elementName, namespace);
        if (pe != null) {
            result = pe.toXML();
        }
        return result;
    }

    /** 获取xmpp xml节点中间的值
     * @param packet Packet消息
     * @param elementName 节点名称
     * @param nameSpace 命名空间
     * @return 值
     */
    public static String getExtensionText(Packet packet, String elementName, String nameSpace) {
        String result = null;
        PacketExtension pe = packet.getExtension(elementName, nameSpace);
        if (pe != null) {
            // Only bare tags are stripped: "<mid>42</mid>" gives "42", but a start tag with
            // attributes, such as an xmlns, stays in the result. An empty result becomes null.
            String exStr = pe.toXML().replace("<" + elementName + ">", "").replace("</" + elementName + ">", "");

            if (exStr != null && exStr.length() > 0) {
                result = exStr;
            }
        }
        return result;
    }

    public static boolean isExtensionElementExist(Packet packet, String elementName, String nameSpace) {
        PacketExtension pe = packet.getExtension(elementName, nameSpace);

        return pe != null;
    }

    /** 获取消息的消息类型,如果未指定消息类型则是文本.
     * @param msg 消息对象
     * @return 消息类型
     */
    public static MsgType getMessageType(Message msg) {
        MsgType msgType;
        // Looked up with an empty namespace. A missing extension means TEXT; otherwise the bare
        // tag text goes to MsgType.getMsgType.
        PacketExtension pe = msg.getExtension("extype", "");
        if (pe != null) {
            String v = pe.toXML().replace("<extype>", "").replace("</extype>", "");
            msgType = MsgType.getMsgType(v);
        } else {
            msgType = MsgType.TEXT;
        }

        return msgType;
    }
}
