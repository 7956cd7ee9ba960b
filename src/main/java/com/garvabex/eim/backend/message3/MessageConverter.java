/*
 * Converts Smack Message packets into MessageVO records, and rebuilds such packets from
 * message-history XML nodes. toMessageVO first derives the base record in buildMessageVO:
 * conversation, sender, chat type, ids, status, body and time. The attachment, location, articles
 * and appdata extensions then overlay fields in that order; location, articles and appdata all
 * write msgData2, so when several are present the later one wins. parseMessageNode turns a DOM
 * node into a Message, wrapping known children and any other element as BaseXmlExtension objects
 * so that toMessageVO handles it, then overrides the creation time. Whether the current user is
 * the sender is decided by comparing parts of the from JID with EimCloud.getUserId().
 */
package com.garvabex.eim.backend.message3;

import com.garvabex.eim.backend.xmpp2.ExtensionUtil;
import com.garvabex.eim.backend.iq.ext.BaseXmlExtension;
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
 * message3报文转成messageVO对象.
 *
 */
public class MessageConverter {
    
    /**
     * 服务器返回XML中的xml实体转成xml标签.
     *
     * @param extXml 待转换的XML
     * @return String
     */
    public static String unescapeXml(String extXml) {
        // "&amp;" is replaced last, so "&amp;lt;" ends up as "&lt;" and not "<". All four
        // curly-quote entities become a plain double quote.
        return extXml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&rdquo;", "\"").replace("&ldquo;", "\"").replace("&rsquo;", "\"").replace("&lsquo;", "\"")
                .replace("&amp;", "&");
    }
    /**
     * message转成messageVO.
     *
     * @param msg message对象
     * @return MessageVO
     */
    public MessageVO toMessageVO(Message msg) {
        MessageVO vo = buildMessageVO(msg);
        applyAttachment(msg, vo);
        // The three steps from here on each overwrite msgData2 when their extension exists, so
        // appdata takes precedence over articles, which takes precedence over location.
        applyLocation(msg, vo);
        applyArticles(msg, vo);
        applyAppData(msg, vo);
        return vo;
    }
    
    /**
     * Build message vo.
     *
     * @param msg the msg
     * @return the message vo
     */
    private MessageVO buildMessageVO(Message msg) {
        
        // A jabber:x:delay extension carries the message's own timestamp; without one the local
        // current time is used.
        DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
        
        Date groupDate = null;
        if (inf != null) {
            groupDate = inf.getStamp();
        } else {
            groupDate = new Date();
        }
        MessageVO vo = new MessageVO();
        
        // 会话记录
        String conversationId = JidUtil.getDisplayJID(msg.getTo());
        
        // converId starts as the recipient's display JID and switches to the sender's only for
        // incoming messages, so a sent message is filed under its recipient and a received one
        // under its sender. For non-chat types the sender also counts as the user when the
        // group-user account part of the from JID matches.
        if (msg.getType() == Message.Type.chat) {
            if (JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())) {
                vo.setFromMe(1);
            } else {
                vo.setFromMe(0);
                conversationId = JidUtil.getDisplayJID(msg.getFrom());
            }
        } else {
            if (JidUtil.getGroupUserAcount(msg.getFrom()).equals(EimCloud.getUserId())
                    || JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())) {
                vo.setFromMe(1);
            } else {
                vo.setFromMe(0);
                conversationId = JidUtil.getDisplayJID(msg.getFrom());
            }
        }
        
        vo.setConverId(conversationId);
        
        String fromApp = "";
        String toApp = "";
        if (msg.getFromapp() != null) {
            fromApp = msg.getFromapp();
        }
        if (msg.getToapp() != null) {
            toApp = msg.getToapp();
        }
        
        // The groupchat branch revisits fromMe: when the plain user name matches, converId is set
        // to the to JID again and fromJID is the user name; otherwise fromJID is the group-user
        // account taken from the from JID.
        if (msg.getType() == Message.Type.groupchat) {
            
            if (JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())) {
                vo.setFromMe(1);
                vo.setConverId(JidUtil.getDisplayJID(msg.getTo()));
                vo.setFromJID(JidUtil.getUserName(msg.getFrom()));
            } else {
                vo.setFromJID(JidUtil.getGroupUserAcount(msg.getFrom()));
            }
            
            // The fromapp and toapp tags choose the chat type, tested in the order muc, group,
            // pubservice: fromapp="group" with toapp="muc" gives MUC_CHAT, and an unknown tag also
            // gives MUC_CHAT. The stored value is the enum ordinal, so reordering the
            // ConversationType constants changes what is stored.
            if (fromApp.equals("muc") || toApp.equals("muc")) {
                vo.setChatType(ConversationType.MUC_CHAT.ordinal());
            } else if (fromApp.equals("group") || toApp.equals("group")) {
                vo.setChatType(ConversationType.GROUP_CHAT.ordinal());
            } else if (fromApp.equals("pubservice") || toApp.equals("pubservice")) {
                vo.setChatType(ConversationType.PUBLIC_SERVICE.ordinal());
            } else {
                vo.setChatType(ConversationType.MUC_CHAT.ordinal());
            }
        }
        // 单聊
        else if (msg.getType() == Message.Type.chat) {
            if (fromApp.equals("pubservice") || toApp.equals("pubservice")) {
                vo.setChatType(ConversationType.PUBLIC_SERVICE.ordinal());
            } else {
                vo.setChatType(ConversationType.CHAT.ordinal());
            }
            vo.setFromJID(JidUtil.getDisplayJID(msg.getFrom()));
        } else {
            // Any other message type gets no chat type here and uses the sender's display JID.
            vo.setFromJID(JidUtil.getDisplayJID(msg.getFrom()));
        }
        
        vo.setCreateTime(groupDate.getTime());
        
        // The mid extension value becomes the message id, falling back to the packet id when the
        // lookup yields null; umid likewise falls back to the current time in milliseconds as a
        // string.
        String mid = ExtensionUtil.getExtensionValue(msg, "mid", "");
        
        if (mid != null) {
            vo.setMsgID(mid);
        } else {
            vo.setMsgID(msg.getPacketID());
        }
        
        String umid = ExtensionUtil.getExtensionValue(msg, "umid", "");
        if (umid != null) {
            vo.setUmid(umid);
        } else {
            vo.setUmid("" + System.currentTimeMillis());
        }
        
        // Only the presence of a receipt extension matters; without one the receipt field is left
        // as it is.
        boolean receiptFlag = ExtensionUtil.hasExtension(msg, "receipt", "");
        if (receiptFlag) {
            vo.setReceipt(1);
        }
        
        vo.setMsgType(MsgType.getValue(ExtensionUtil.getMsgType(msg)));
        
        // Uses the same two name checks as fromMe for non-chat messages: a sender matching neither
        // gets status 5, any match gets 4.
        if (!JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())
                && !JidUtil.getGroupUserAcount(msg.getFrom()).equals(EimCloud.getUserId())) {
            vo.setStatus(5); // 收到的消息，状态都设为已接收
        } else {
            vo.setStatus(4);
        }
        
        vo.setMsgContent(msg.getBody());
        return vo;
    }
    
    /**
     * Apply attachment.
     *
     * @param msg the msg
     * @param vo the vo
     */
    private void applyAttachment(Message msg, MessageVO vo) {
        // The extension is written back to XML and parsed by a fresh AttachmentInfo; when parsing
        // returns false no attachment field is copied, and the rest of the record stays.
        if (msg.getExtension("attach", "") != null) {
            String attach = msg.getExtension("attach", "").toXML();
            
            AttachmentInfo ap = new AttachmentInfo();
            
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
     * Apply location.
     *
     * @param msg the msg
     * @param vo the vo
     */
    private void applyLocation(Message msg, MessageVO vo) {
        if (msg.getExtension("location", "") != null) {
            String location = msg.getExtension("location", "").toXML();
            // The location XML is stored as-is, including its own element tags.
            vo.setMsgData2(location);
        }
    }
    
    /**
     * Apply articles.
     *
     * @param msg the msg
     * @param vo the vo
     */
    private void applyArticles(Message msg, MessageVO vo) {
        if (msg.getExtension("articles", "") != null) {
            String graph = msg.getExtension("articles", "").toXML();
            vo.setMsgData2(graph);
            
            // A non-empty time extension replaces the createTime taken from the delay stamp,
            // converted by TimeFormater.getTime; parseMessageNode later overwrites createTime
            // again.
            String time = ExtensionUtil.getExtensionValue(msg, "time", "");
            if (!"".equals(time)) {
                vo.setCreateTime(TimeFormater.getTime(time));
            }
        }
    }
    
    /**
     * Apply app data.
     *
     * @param msg the msg
     * @param vo the vo
     */
    private void applyAppData(Message msg, MessageVO vo) {
        PacketExtension appDataExtension = msg.getExtension("appdata", "");
        if (appDataExtension != null) {
            // Only the literal wrapper tags are removed, leaving the inner text; an opening tag
            // with attributes or a namespace does not match "<appdata>" and stays in the string.
            String jsonAppData = appDataExtension.toXML()
                    .replace("<appdata>", "")
                    .replace("</appdata>", "");
            vo.setMsgData2(jsonAppData);
        }
    }
    
    /**
     * 解析消息记录节点，组装成messageVO对象.
     *
     * @param msgNode 消息节点
     * @return messageVO对象
     */
    public MessageVO parseMessageNode(Node msgNode) {
        MessageVO vo = null;
        try {
            // time starts as the current time and is replaced by a createDate child, a millisecond
            // count parsed as a long; a non-numeric createDate throws and the method returns null.
            long time = System.currentTimeMillis();
            Message msg = new Message();
            NamedNodeMap attrs = msgNode.getAttributes();
            // 设置消息ID
            if (attrs.getNamedItem("id") != null) {
                msg.setPacketID(attrs.getNamedItem("id").getNodeValue());
            }
            // 设置消息目的地
            msg.setTo(attrs.getNamedItem("to").getNodeValue());
            // 设置消息来源
            msg.setFrom(attrs.getNamedItem("from").getNodeValue());
            // 设置消息来源终端
            if (attrs.getNamedItem("fromapp") != null) {
                msg.setFromapp(attrs.getNamedItem("fromapp").getNodeValue());
            }
            // 设置消息发送目标应用
            if (attrs.getNamedItem("toapp") != null) {
                msg.setToapp(attrs.getNamedItem("toapp").getNodeValue());
            }
            // 消息类型
            if (attrs.getNamedItem("type") != null) {
                String type = attrs.getNamedItem("type").getNodeValue();
                // Any type value other than groupchat becomes chat; with no type attribute the
                // Message keeps the type it was created with.
                if ("groupchat".equals(type)) {
                    msg.setType(Message.Type.groupchat);
                } else {
                    msg.setType(Message.Type.chat);
                }
            }
            // 解析xml内容
            NodeList children = msgNode.getChildNodes();
            int count = children.getLength();
            for (int i = 0; i < count; i++) {
                Node item = children.item(i);
                if ("body".equals(item.getNodeName())) {
                    msg.setBody(item.getTextContent());
                }
                // 取mid
                else if ("mid".equals(item.getNodeName())) {
                    // The text is wrapped back into an element so that buildMessageVO reads it
                    // through ExtensionUtil, as with a live packet's extension.
                    BaseXmlExtension extension =
                            new BaseXmlExtension("mid", "<mid>" + item.getTextContent() + "</mid>");
                    msg.addExtension(extension);
                    msg.addExtension(extension);
                }
                // 取umid
                else if ("umid".equals(item.getNodeName())) {
                    BaseXmlExtension extension =
                            new BaseXmlExtension("umid", "<umid>" + item.getTextContent() + "</umid>");
                    msg.addExtension(extension);
                    msg.addExtension(extension);
                }
                // 取创建时间
                else if ("createDate".equals(item.getNodeName())) {
                    time = Long.parseLong(item.getTextContent());

                }
                // 取消息类型
                else if ("extype".equals(item.getNodeName())) {
                    BaseXmlExtension extension =
                            new BaseXmlExtension("extype", "<extype>" + item.getTextContent() + "</extype>");
                    msg.addExtension(extension);
                } else {
                    try {
                        // 其他类型xml节点（地理位置，图文消息，标签xml等）
                        TransformerFactory tf = TransformerFactory.newInstance();
                        Transformer transformer = tf.newTransformer();
                        DOMSource source = new DOMSource(item);
                        StringWriter sw = new StringWriter();
                        StreamResult result = new StreamResult(sw);
                        transformer.transform(source, result);
                        String extXml = sw.toString();
                        // The default Transformer output starts with an XML declaration, so the
                        // string is cut from the first "<" followed by the node name; unescapeXml
                        // then turns entities back into markup, for example "&lt;b&gt;" becomes
                        // "<b>".
                        extXml = unescapeXml(extXml.substring(extXml.indexOf("<" + item.getNodeName()), extXml.length()));
                        BaseXmlExtension extension = new BaseXmlExtension(item.getNodeName(), extXml);
                        msg.addExtension(extension);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The rebuilt packet takes the same path as a live one; createTime is then forced to
            // the createDate value or the time parsing started, overriding the delay and articles
            // times.
            vo = this.toMessageVO(msg);
            vo.setCreateTime(time);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // null whenever any step above throws outside the per-element catch.
        return vo;
    }
    
}
