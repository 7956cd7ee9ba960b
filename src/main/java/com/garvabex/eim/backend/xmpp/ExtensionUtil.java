package com.garvabex.eim.backend.xmpp;

import com.garvabex.eim.framework.db.model.MsgType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class ExtensionUtil {

    /**
     * 获取xml
     *
     * @param packet packet
     * @param node node
     * @param namespace namespace
     * @return String String
     */
    public static String getExtensionXml(Packet packet, String node, String namespace) {
        String result = null;
        PacketExtension extension = packet.getExtension(node, namespace);
        if (extension != null) {
            result = extension.toXML();
        }
        return result;
    }

    /**
     * 获取text
     *
     * @param packet packet
     * @param node node
     * @param namespace namespace
     * @return String String
     */
    public static String getExtensionText(Packet packet, String node, String namespace) {
        String result = null;
        PacketExtension extension = packet.getExtension(node, namespace);
        if (extension != null) {
            // Only bare tags are stripped. For example, "<mid>42</mid>" gives "42", while a tag
            // with attributes or a self-closing "<mid/>" comes back unchanged.
            String exStr = extension.toXML().replace("<" + node + ">", "")
                    .replace("</" + node + ">", "");
            // Empty content, as in "<mid></mid>", returns null instead of "".
            if ((exStr != null) && (exStr.length() > 0)) {
                result = exStr;
            }
        }
        return result;
    }

    /**
     * 是否包含
     *
     * @param packet packet
     * @param node node
     * @param namespace namespace
     * @return boolean boolean
     */
    public static boolean hasExtension(Packet packet, String node, String namespace) {
        PacketExtension extension = packet.getExtension(node, namespace);
        return extension != null;
    }

    /**
     * 获取消息类型
     *
     * @param msg msg
     * @return MsgType MsgType
     */
    public static MsgType getMsgType(Message msg) {
        // The lookup uses an empty namespace. Without a match the message counts as TEXT.
        PacketExtension pe = msg.getExtension("extype", "");
        MsgType msgType;
        if (pe != null) {
            // "<extype>x</extype>" becomes "x" before it is mapped to a type.
            String xml = pe.toXML().replace("<extype>", "").replace("</extype>", "");
            msgType = MsgType.getMsgType(xml);
        } else {
            msgType = MsgType.TEXT;
        }
        return msgType;
    }
}
