/*
 * Converts chat messages into MessageVO records. The input is either a Smack Message packet or a
 * raw message DOM node. fromNode rebuilds a Message from the node's attributes and child elements,
 * wraps any child it does not recognise in a BaseXmlExtension, and passes the result to
 * toMessageVO. toMessageVO has buildMessageVO set the core fields: sender side, conversation id,
 * chat type, ids, status and body. The fill methods then copy in the attachment, location,
 * articles and appdata extensions. The order of those calls matters, because three of them write
 * msgData2 and articles can replace createTime, which fromNode in turn overwrites.
 */
package com.garvabex.eim.backend.message.convert;

import com.garvabex.eim.backend.xmpp2.ExtensionUtil;
import com.garvabex.eim.backend.message3.AttachmentInfo;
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
 * IMMessage转换
 */
public class MessageConverter {

    /**
     * <pre>
     * 将xml 转义的字符 回转成正常的字符
     * </pre>
     * 
     * @param extXml extXml
     * @return String
     */
    public static String unescapeXml(String extXml) {
        // &amp; is replaced last, so an escaped entity such as &amp;lt; ends as &lt;. All four
        // typographic quote entities, single ones included, become a straight double quote.
        return extXml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&rdquo;", "\"").replace("&ldquo;", "\"").replace("&rsquo;", "\"").replace("&lsquo;", "\"")
                    .replace("&amp;", "&");
    }

    /**
     * <pre>
     * 消息转换
     * </pre>
     * 
     * @param msg 消息实体
     * @return MessageVO
     */
    public MessageVO toMessageVO(Message msg) {
        // The core fields must exist first; the fill methods only add to or replace fields on this
        // object.
        MessageVO vo = buildMessageVO(msg);

        fillAttachment(msg, vo);
        fillLocation(msg, vo);
        fillArticles(msg, vo);
        // Called last, so when a message carries location, articles and appdata together,
        // appdata's text is what stays in msgData2.
        fillAppData(msg, vo);
        return vo;
    }

    private MessageVO buildMessageVO(Message msg){
        // A jabber:x:delay stamp gives the time the message was originally sent; without one, the
        // current time is used.
        DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
        Date msgDate;
        if (inf != null) {
            msgDate = inf.getStamp();
        } else {
            msgDate = new Date();
        }

        MessageVO vo = new MessageVO();

        // The conversation is keyed on the other party. It starts as the recipient, which is right
        // for messages from the current user, and is replaced by the sender otherwise.
        String converId = JidUtil.getDisplayJID(msg.getTo());

        if (msg.getType() == Message.Type.chat) {
            if (JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())) {
                vo.setFromMe(1);
            } else {
                vo.setFromMe(0);
                converId = JidUtil.getDisplayJID(msg.getFrom());
            }
        } else {

            // For non-chat types the sender may be a group occupant address, so both its group
            // account part and its plain user name are compared with the current user.
            if (JidUtil.getGroupUserAcount(msg.getFrom()).equals(EimCloud.getUserId())
                                                || JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())) {
                vo.setFromMe(1);
            } else {
                vo.setFromMe(0);
                converId = JidUtil.getDisplayJID(msg.getFrom());
            }

        }

        vo.setConverId(converId);

        String fromApp = "";
        String toApp = "";
        if (msg.getFromapp() != null) {
            fromApp = msg.getFromapp();
        }

        if (msg.getToapp() != null) {
            toApp = msg.getToapp();
        }

        if (msg.getType() == Message.Type.groupchat) {
            //如果groupchat再设置自已

            if (JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())) {
                vo.setFromMe(1);
                vo.setConverId(JidUtil.getDisplayJID(msg.getTo()));
                vo.setFromJID(JidUtil.getUserName(msg.getFrom()));
            } else {
                vo.setFromJID(JidUtil.getGroupUserAcount(msg.getFrom()));
            }

            // The tags are checked in the order muc, group, pubservice. For example,
            // fromapp="group" with toapp="muc" gives MUC_CHAT. Empty or unknown tags also fall
            // back to MUC_CHAT.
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
            if (fromApp.equals("pubservice") || toApp.equals("pubservice")) {
                vo.setChatType(ConversationType.PUBLIC_SERVICE.ordinal());
            } else {
                vo.setChatType(ConversationType.CHAT.ordinal());
            }
            vo.setFromJID(JidUtil.getDisplayJID(msg.getFrom()));
        } else {
            // Other message types get only fromJID here; chatType is not set for them.
            vo.setFromJID(JidUtil.getDisplayJID(msg.getFrom()));
        }

        vo.setCreateTime(msgDate.getTime());

        // The mid extension takes precedence; the packet id is used only when the lookup yields
        // null.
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
            // Without a umid extension, the current time in milliseconds, as a string, becomes the
            // umid.
            vo.setUmid("" + System.currentTimeMillis());
        }

        boolean receiptFlag = ExtensionUtil.hasExtension(msg, "receipt", "");
        // Only ever set to 1; a message without a receipt extension leaves the field untouched.
        if (receiptFlag) {
            vo.setReceipt(1);
        }

        vo.setMsgType(MsgType.getValue(ExtensionUtil.getMsgType(msg)));

        // Status is 4 when the sender matches the current user by either user name or group
        // account, and 5 otherwise.
        if (JidUtil.getUserName(msg.getFrom()).equals(EimCloud.getUserId())
            || JidUtil.getGroupUserAcount(msg.getFrom()).equals(EimCloud.getUserId())) {
            vo.setStatus(4);
        } else {
            vo.setStatus(5);
        }

        vo.setMsgContent(msg.getBody());
        return vo;
    }
    
    /**
     * Parses the extension's serialized XML with AttachmentInfo. The attachment fields are copied
     * only when parsing succeeds, so a malformed attach leaves them unset rather than partly
     * filled.
     */
    private void fillAttachment(Message msg, MessageVO vo){
        if (msg.getExtension("attach", "") != null) {
            String attach = msg.getExtension("attach", "").toXML();
            AttachmentInfo attachInfo = new AttachmentInfo();
            boolean result = attachInfo.parseAttach(attach);
            if (result) {
                vo.setUrl(attachInfo.getUrl());
         
                vo.setMd5(attachInfo.getMd5());
                vo.setMimeType(attachInfo.getMimeType());
                vo.setFilesize(attachInfo.getFileSize());
                vo.setDuration(attachInfo.getDuration());
            }
        }
    }

    private void fillLocation(Message msg, MessageVO vo){
        if (msg.getExtension("location", "") != null) {
            String location = msg.getExtension("location", "").toXML();
            vo.setMsgData2(location);
        }
    }

    /**
     * Besides storing the articles XML, lets a non-empty time extension replace createTime;
     * fromNode later overwrites that value with its own time.
     */
    private void fillArticles(Message msg, MessageVO vo){
        if (msg.getExtension("articles", "") != null) {
            String graph = msg.getExtension("articles", "").toXML();
            vo.setMsgData2(graph);
            String time = ExtensionUtil.getExtensionValue(msg, "time", "");
            if (!"".equals(time)) {
                vo.setCreateTime(TimeFormater.getTime(time));
            }
            
        }
    }

    private void fillAppData(Message msg, MessageVO vo){
        PacketExtension appDataExtension = msg.getExtension("appdata", "");
        if (appDataExtension != null) {
            // Removes only the literal "<appdata>" and "</appdata>" tags, leaving the inner JSON
            // text. A start tag with attributes would not match and would stay in the result.
            String jsonAppData = appDataExtension.toXML().replace("<appdata>", "").replace("</appdata>", "");
            vo.setMsgData2(jsonAppData);
        }
    }

    /**
     * <pre>
     *  从IM服务的xml消息节点，生成消息实体
     * </pre>
     * 
     * @param msgNode XML消息节点
     * @return MessageVO
     */
    public MessageVO fromNode(Node msgNode) {
        // Stays null when any exception escapes the steps below, so callers must handle a null
        // result.
        MessageVO vo = null;
        try {
            // Defaults to the current time and is replaced by a createDate child when one is
            // present.
            long time = System.currentTimeMillis();
            Message msg = new Message();

            NamedNodeMap attrs = msgNode.getAttributes();
            if (attrs.getNamedItem("id") != null) {
                msg.setPacketID(attrs.getNamedItem("id").getNodeValue());
            }

            // to and from are required: a missing attribute throws, and fromNode returns null.
            msg.setTo(attrs.getNamedItem("to").getNodeValue());
            msg.setFrom(attrs.getNamedItem("from").getNodeValue());

            if (attrs.getNamedItem("fromapp") != null) {
                msg.setFromapp(attrs.getNamedItem("fromapp").getNodeValue());
            }

            if (attrs.getNamedItem("toapp") != null) {
                msg.setToapp(attrs.getNamedItem("toapp").getNodeValue());
            }

            // Any type value other than "groupchat" maps to chat. An absent attribute leaves the
            // Message's own default type.
            if (attrs.getNamedItem("type") != null) {
                String type = attrs.getNamedItem("type").getNodeValue();
                if ("groupchat".equals(type)) {
                    msg.setType(Message.Type.groupchat);
                } else {
                    msg.setType(Message.Type.chat);
                }
            }

            NodeList children = msgNode.getChildNodes();
            int count = children.getLength();
            // Child nodes include text nodes, which fall into the last branch. Their serialized
            // form contains no "<#text", so substring(-1) throws; the inner catch prints the error
            // and the node is skipped.
            for (int i = 0; i < count; i++) {
                Node item = children.item(i);
                if ("body".equals(item.getNodeName())) {
                    msg.setBody(item.getTextContent());
                } else if ("mid".equals(item.getNodeName())) {
                    BaseXmlExtension extension = new BaseXmlExtension("mid", "<mid>" + item.getTextContent() + "</mid>");
                    msg.addExtension(extension);
                    msg.addExtension(extension);
                } else if ("umid".equals(item.getNodeName())) {
                    BaseXmlExtension extension = new BaseXmlExtension("umid", "<umid>" + item.getTextContent()
                                                                                           + "</umid>");
                    msg.addExtension(extension);
                    msg.addExtension(extension);
                } else if ("createDate".equals(item.getNodeName())) {
                    // A non-numeric createDate throws outside the inner catch, so the whole
                    // conversion returns null.
                    time = Long.parseLong(item.getTextContent());
                } else if ("extype".equals(item.getNodeName())) {
                    BaseXmlExtension extension = new BaseXmlExtension("extype",
                        "<extype>" + item.getTextContent() + "</extype>");
                    msg.addExtension(extension);
                } else {
                    try {
                        TransformerFactory tf = TransformerFactory.newInstance();
                        Transformer transformer = tf.newTransformer();
                        DOMSource source = new DOMSource(item);
                        StringWriter sw = new StringWriter();
                        StreamResult result = new StreamResult(sw);
                        transformer.transform(source, result);

                        String extXml = sw.toString();
                        // The transformer output begins with an XML declaration. Cutting from the
                        // element's own start tag drops it, for example "<?xml ...?><location>…"
                        // becomes "<location>…", and unescapeXml then restores escaped characters.
                        extXml = unescapeXml(extXml.substring(extXml.indexOf("<" + item.getNodeName()), extXml.length()));

                        BaseXmlExtension extension = new BaseXmlExtension(item.getNodeName(), extXml);
                        msg.addExtension(extension);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            vo = toMessageVO(msg);
            // Overrides every createTime set during conversion, whether from the delay stamp or
            // the articles time.
            vo.setCreateTime(time);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return vo;
    }
}
