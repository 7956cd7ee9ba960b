/*
 * Turns Smack chat and group-chat packets into MessageVO records. parse first builds the record
 * from the packet header, the mid, umid and receipt extensions, and the body, then lets four
 * extension parsers add to it. The location, articles and appdata parsers each write msgData2, so
 * the last one present wins. parseOfflineMessage rebuilds a Message from a stored DOM element,
 * sends it through parse, and then replaces createTime. If any step throws, it prints the trace
 * and returns null.
 */
package com.garvabex.eim.backend.protocal.xmpp.parser;

import com.garvabex.eim.backend.protocal.xmpp.XmppUtil;
import com.garvabex.eim.backend.protocal.xmpp.extension.SimpleTextPacketExtension;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.TimeFormater;

import java.io.StringWriter;
import java.util.Date;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 消息解析类
 * 
 */
public class MessageParser {

    /**
     * 转义语法符号
     * 
     * @param extXml 待转义的字符串
     * @return 已转义的字符串
     */
    public static String parseSymbl(String extXml) {
        // "&amp;" is replaced last, so a double-escaped "&amp;lt;" ends up as "&lt;". All four
        // curly-quote entities become a plain double quote. A null argument throws
        // NullPointerException.
        return extXml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&rdquo;", "\"").replace("&ldquo;", "\"").replace("&rsquo;", "\"").replace("&lsquo;", "\"")
                .replace("&amp;", "&");
    }

    /**
     * 解析消息封包 (Message由多个*PacketExtension对象组成)
     * 
     * @param msg 原始消息体
     * @return MessageVO
     */
    public MessageVO parse(Message msg) {
        // The base record must come first, because the later steps only fill fields on it. If a
        // packet carries location, articles and appdata together, msgData2 ends up holding
        // appdata, since that parser runs last; articles may also replace the createTime set here.
        MessageVO vo = parseBaseMessage(msg);
        parseMessageAttachPacket(msg, vo);
        parseLocationPacket(msg, vo);
        parseGraphicPacket(msg, vo);
        parseAppMsgPacket(msg, vo);
        return vo;
    }

    /**
     * 解析基本消息内容
     * 
     * @param msg 消息
     * @return MessageVO
     */
    private MessageVO parseBaseMessage(Message msg) {
        Date msgDate;
        // A delayed-delivery stamp gives the original send time. Without one, the local clock at
        // parse time is used.
        DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
        if (inf != null) {
            msgDate = inf.getStamp();
        } else {
            msgDate = new Date();
        }
        MessageVO vo = new MessageVO();
        // The conversation is keyed by the other party. It starts as the recipient and becomes the
        // sender when the message is not from the current user; for example, a chat from bob to me
        // is filed under bob's JID.
        String conversationId = JidUtil.getDisplayJID(msg.getTo());
        if (msg.getType() == Message.Type.chat) {
            // 判断消息是否自己发的
            if (JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())) {
                vo.setFromMe(1);
            } else {
                vo.setFromMe(0);
                conversationId = JidUtil.getDisplayJID(msg.getFrom());

            }
        } else {
            // A group sender may appear either as a group-user account or as a plain user name, so
            // both forms are tested against the current user.
            if (JidUtil.getGroupUserAcount(msg.getFrom()).equals(EimCloud.getUserId())
                    || JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())) {
                vo.setFromMe(1);
            } else {
                vo.setFromMe(0);
                conversationId = JidUtil.getDisplayJID(msg.getFrom());
            }
        }
        vo.setConverId(conversationId);

        // 设置应用相关的属性
        String fromApp = "";
        String toApp = "";
        if (msg.getFromapp() != null) {
            fromApp = msg.getFromapp();
        }
        if (msg.getToapp() != null) {
            toApp = msg.getToapp();
        }

        // 拆分消息的fromJID , 因为群消息中 fromJID比较特殊，需要从里面把群的账号和用户ID拆分成两个字段
        if (msg.getType() == Message.Type.groupchat) {
            // For group messages this block overrides the fromMe and converId set above. Own
            // messages go under the group in To; otherwise fromJID keeps only the group-user
            // account part of the sender.
            if (JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())) {
                vo.setFromMe(1);
                vo.setConverId(JidUtil.getDisplayJID(msg.getTo()));
                vo.setFromJID(JidUtil.getUserName(msg.getFrom()));
            } else {
                vo.setFromJID(JidUtil.getGroupUserAcount(msg.getFrom()));
            }
            // 在群聊天里面包含了群，讨论组，群发消息，公众号。根据 <fromapp>,<toapp> 来区分
            if (fromApp.equals("muc") || toApp.equals("muc")) {
                vo.setChatType(ConversationType.MUC_CHAT.ordinal());
            } else if (fromApp.equals("group") || toApp.equals("group")) {
                vo.setChatType(ConversationType.GROUP_CHAT.ordinal());
            } else if (fromApp.equals("pubservice") || toApp.equals("pubservice")) {
                vo.setChatType(ConversationType.PUBLIC_SERVICE.ordinal());
            } else {
                vo.setChatType(ConversationType.MUC_CHAT.ordinal());
            }
        } else if (msg.getType() == Message.Type.chat) {
            // 在单聊天里面包含了普通聊天，公众号,公众号的消息由 Message的fromapp,toapp来进行区分
            if (fromApp.equals("pubservice") || toApp.equals("pubservice")) {
                vo.setChatType(ConversationType.PUBLIC_SERVICE.ordinal());
            } else {
                vo.setChatType(ConversationType.CHAT.ordinal());
            }
            vo.setFromJID(JidUtil.getDisplayJID(msg.getFrom()));
        } else {
            // Types other than chat and groupchat get a fromJID but no chatType.
            vo.setFromJID(JidUtil.getDisplayJID(msg.getFrom()));
        }
        vo.setCreateTime(msgDate.getTime());
        // 解析消息的唯一ID
        String mid = XmppUtil.getExtensionText(msg, "mid", "");
        if (mid != null) {
            vo.setMsgID(mid);
        } else {
            // 没有mid时使用Message的packetID
            vo.setMsgID(msg.getPacketID());
        }
        // 解析消息的umid，没有时以当前时间代替
        String umid = XmppUtil.getExtensionText(msg, "umid", "");
        if (umid != null) {
            vo.setUmid(umid);
        } else {
            vo.setUmid(System.currentTimeMillis() + "");
        }
        // 处理回执消息
        boolean receiptFlag = XmppUtil.isExtensionElementExist(msg, "receipt", "");
        // Only a present receipt element sets the flag; otherwise the field keeps its MessageVO
        // default.
        if (receiptFlag) {
            vo.setReceipt(1);
        }
        vo.setMsgType(MsgType.getValue(XmppUtil.getMessageType(msg)));
        // 判断发送状态
        if (JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())
                || JidUtil.getGroupUserAcount(msg.getFrom()).equals(EimCloud.getUserId())) {
            vo.setStatus(4);
        } else {
            vo.setStatus(5);
        }
        // The raw body is stored unchanged; the extension parsers do not rewrite it.
        vo.setMsgContent(msg.getBody());
        return vo;
    }

    /**
     * 解析附件消息，并将元数据存入vo对象
     * 
     * @param msg 原始消息
     * @param vo MessageVO
     */
    private void parseMessageAttachPacket(Message msg, MessageVO vo) {
        // The attach extension is serialised back to XML and handed to AttachPacketParser. Its
        // fields are copied only when parsing succeeds, so a malformed attachment leaves the URL,
        // MD5, MIME type, size and duration unset.
        if (msg.getExtension("attach", "") != null) {
            String attach = msg.getExtension("attach", "").toXML();
            AttachPacketParser ap = new AttachPacketParser();
            boolean result = ap.parseAttach(attach);
            if (result) {
                vo.setUrl(ap.getUrl());
                vo.setMd5(ap.getMd5());
                vo.setMimeType(ap.getMimeType());
                vo.setFilesize(ap.getFileSize());
                vo.setDuration(ap.getDuration());
            }
        }
    }

    /**
     * 解析位置消息，并将原始XML存入vo对象
     * 
     * @param msg 原始消息
     * @param vo MessageVO
     */
    private void parseLocationPacket(Message msg, MessageVO vo) {
        if (msg.getExtension("location", "") != null) {
            String location = msg.getExtension("location", "").toXML();
            // The location element is kept as raw XML and not parsed here.
            vo.setMsgData2(location);
        }
    }

    /**
     * 解析图文消息，并将原始XML存入vo对象
     * 
     * @param msg 原始消息
     * @param vo MessageVO
     */
    private void parseGraphicPacket(Message msg, MessageVO vo) {
        if (msg.getExtension("articles", "") != null) {
            String graph = msg.getExtension("articles", "").toXML();
            vo.setMsgData2(graph);

            // A non-empty time extension replaces the createTime from parseBaseMessage, but only
            // on messages that carry articles.
            String time = XmppUtil.getExtensionText(msg, "time", "");
            if (!"".equals(time)) {
                vo.setCreateTime(TimeFormater.getTime(time));
            }
        }
    }


    /**
     * 解析应用消息体
     * 
     * @param msg 原始消息
     * @param vo MessageVO
     */
    private void parseAppMsgPacket(Message msg, MessageVO vo) {
        PacketExtension appDataExtension = msg.getExtension("appdata", "");
        if (appDataExtension != null) {
            // Only the exact bare wrapper tags are removed, so <appdata>{"k":1}</appdata> becomes
            // {"k":1}. A wrapper with attributes or a namespace stays in the text.
            String jsonAppData =
                    appDataExtension.toXML().replace("<appdata>", "")
                            .replace("</appdata>", "");
            vo.setMsgData2(jsonAppData);
        }
    }


    /**
     * Rebuilds a Message from a stored message element so it can share parse with live packets. A
     * missing to or from attribute, or a non-numeric createDate, throws inside the try and the
     * method returns null.
     */
    public MessageVO parseOfflineMessage(Node msgNode) {
        MessageVO vo = null;
        try {

            // This is the fallback creation time if no createDate child is found.
            long time = System.currentTimeMillis();
            Message msg = new Message();

            NamedNodeMap attrs = msgNode.getAttributes();
            if (attrs.getNamedItem("id") != null) {
                msg.setPacketID(attrs.getNamedItem("id").getNodeValue());
            }
            msg.setTo(attrs.getNamedItem("to").getNodeValue());
            msg.setFrom(attrs.getNamedItem("from").getNodeValue());

            if (attrs.getNamedItem("fromapp") != null) {
                msg.setFromapp(attrs.getNamedItem("fromapp").getNodeValue());
            }

            if (attrs.getNamedItem("toapp") != null) {
                msg.setToapp(attrs.getNamedItem("toapp").getNodeValue());
            }

            // Any type value other than groupchat becomes chat. With no type attribute, the
            // Message keeps its default type.
            if (attrs.getNamedItem("type") != null) {
                String type = attrs.getNamedItem("type").getNodeValue();
                if ("groupchat".equals(type)) {
                    msg.setType(Message.Type.groupchat);
                } else {
                    msg.setType(Message.Type.chat);
                }
            }

            // Each child node is dispatched by name. Recognised names become fields or simple
            // extensions, and every other child is copied as an XML extension.
            NodeList children = msgNode.getChildNodes();
            int count = children.getLength();
            for (int i = 0; i < count; i++) {
                Node node = children.item(i);
                if ("body".equals(node.getNodeName())) {
                    msg.setBody(node.getTextContent());
                } else if ("mid".equals(node.getNodeName())) {
                    // mid
                    SimpleTextPacketExtension extension =
                            new SimpleTextPacketExtension("mid", "<mid>"
                                    + node.getTextContent() + "</mid>");
                    msg.addExtension(extension);
                    msg.addExtension(extension);
                } else if ("umid".equals(node.getNodeName())) {
                    // umid
                    SimpleTextPacketExtension extension =
                            new SimpleTextPacketExtension("umid", "<umid>" + node.getTextContent()
                                    + "</umid>");
                    msg.addExtension(extension);
                    msg.addExtension(extension);
                } else if ("createDate".equals(node.getNodeName())) {
                    // createDate
                    time = Long.parseLong(node.getTextContent());
                } else if ("extype".equals(node.getNodeName())) {
                    // extype
                    SimpleTextPacketExtension extension =
                            new SimpleTextPacketExtension("extype", "<extype>" + node.getTextContent()
                                    + "</extype>");
                    msg.addExtension(extension);
                } else {// 其他XML packet
                    try {
                        // The default identity transform writes an XML declaration before the
                        // element. The substring starting at "<name" drops it, and parseSymbl then
                        // turns the entities back into literal characters. A failure here skips
                        // only this child.
                        TransformerFactory tf = TransformerFactory.newInstance();
                        Transformer transformer = tf.newTransformer();
                        DOMSource source = new DOMSource(node);
                        StringWriter sw = new StringWriter();
                        StreamResult result = new StreamResult(sw);
                        transformer.transform(source, result);
                        String extXml = sw.toString();
                        extXml =
                                MessageParser.parseSymbl(extXml.substring(extXml.indexOf("<" + node.getNodeName()),
                                        extXml.length()));
                        SimpleTextPacketExtension extension =
                                new SimpleTextPacketExtension(node.getNodeName(), extXml);
                        msg.addExtension(extension);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // parse sets createTime from the delay stamp, the clock or articles; it is then
            // overwritten with createDate or the time taken at the start.
            vo = parse(msg);
            vo.setCreateTime(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vo;
    }
}
