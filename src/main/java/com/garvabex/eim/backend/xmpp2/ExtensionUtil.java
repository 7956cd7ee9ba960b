/*
 * Reads custom extensions from Smack packets, each method looking one up by element name and
 * namespace with packet.getExtension. The lookup helpers return the extension's XML, the text left
 * after stripping its enclosing tags, or whether it exists. getMsgType applies the same tag
 * stripping to an extype element to choose a MsgType.
 */
package com.garvabex.eim.backend.xmpp2;

import com.garvabex.eim.framework.db.model.MsgType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Xmpp报文扩展工具类
 */
public class ExtensionUtil
{
    /**
     * 获取报文扩展内容的XML字串
     * @param packet 报文对象
     * @param extensionName 扩展字段名,对应XEP文档定义的xml
     * @param namespace 扩展字段的命名空间，对应XEP文档定义的xlns="xxxx/xxx"
     * @return 扩展内容xml字串
     */
    public static String getExtensionXml(Packet packet,String extensionName, String namespace)
    {
        String result = null;
        // A missing extension leaves the result null rather than an empty string.
        PacketExtension extension = packet.getExtension(extensionName, namespace);
        if(extension != null)
        {
            result = extension.toXML();
        }
        return result;
    }

    /**
     * 获取报文扩展字段的值
     * @param packet 报文对象
     * @param extensionName 扩展字段名,对应XEP文档定义的xml
     * @param namespace 扩展字段的命名空间，对应XEP文档定义的xlns="xxxx/xxx"
     * @return 参数的值
     */
    public static String getExtensionValue(Packet packet,String extensionName, String namespace)
    {
        String result = null;
        PacketExtension extension = packet.getExtension(extensionName, namespace);
        if(extension != null)
        {
            // Only a bare opening tag written exactly as <name> is removed; for example
            // <extype>abc</extype> yields abc.
            String exStr = extension.toXML().replace("<" + extensionName + ">", "")
                    .replace("</" + extensionName + ">", "");
            // An element with no inner text strips to an empty string, which is reported as null.
            if (exStr != null && exStr.length() > 0)
            {
                result = exStr;
            }
        }
        return result;
    }

    /**
     * 判断扩展字段是否存在
     * @param packet 报文对象
     * @param extensionName 扩展字段名,对应XEP文档定义的xml
     * @param namespace 扩展字段的命名空间，对应XEP文档定义的xlns="xxxx/xxx"
     * @return 如果存在返回true
     */
    public static boolean hasExtension(Packet packet,String extensionName, String namespace)
    {
        PacketExtension extension = packet.getExtension(extensionName, namespace);
        return extension != null;
    }

    /**
     * 判断消息的类型
     * @param msg
     * @return
     */
    public static MsgType getMsgType(Message msg)
    {
        MsgType msgType;
        // The extype extension is looked up under an empty namespace, and a message without it is
        // treated as TEXT.
        PacketExtension pe = msg.getExtension("extype", "");
        if (pe != null)
        {
            String typeValue = pe.toXML().replace("<extype>", "").replace("</extype>", "");
            msgType = MsgType.getMsgType(typeValue);
        }
        else
        {
            msgType = MsgType.TEXT;
        }
        return msgType;
    }
}
