/*
 * Final fallback in the message chain. It converts a message into a MessageVO, delivers it to the
 * client listener, and for incoming one-to-one chats first builds a reply message. Error messages
 * are skipped, and so are groupchat messages whose from address contains no slash. accept returns
 * false on every path, so this filter never marks a packet as consumed. sendReply builds a Message
 * addressed back to the sender, copies mid and umid, adds a fixed extype element and hands it to
 * onData. It swallows any exception thrown while doing so.
 */
package com.garvabex.eim.backend.packetlistener.filter.message;

import com.garvabex.eim.backend.message3.MessageConverter;
import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 普通聊天消息过滤器
 */
public class ChatMessageFilter extends PacketFilter2 {

    @Override
    /*
     * 过滤方法
     */
    public boolean accept(Packet packet) {
        // The cast assumes the chain only carries Message packets; any other packet throws
        // ClassCastException.
        Message msg = (org.jivesoftware.smack.packet.Message)packet;
        if (msg.getType() == Message.Type.error) {

            return false;
        } else if (msg.getType() == Message.Type.groupchat && msg.getFrom().indexOf("/") < 0) {

            // A groupchat from with no slash has no part after the room address, so there is no
            // sender to attribute the message to.
            return false;
        }

        MessageVO vo = new MessageConverter().toMessageVO(msg);
        // fromMe equal to 0 marks a received message, so only incoming chat-type messages get a
        // reply. Groupchat and other types are delivered without one.
        if (((Message)packet).getType() == Message.Type.chat && vo.getFromMe() == 0) {
            sendReply(msg, vo);
        }
        // onMessage runs even when building the reply failed, because sendReply catches its own
        // exceptions.
        clientListener.onMessage(vo);

        return false;
    }

    /**
     * 发送回复消息
     */
    private void sendReply(Message msg, MessageVO vo) {
        try {
            Message m = new Message();
            // The reply's from is the display JID of the original to address, then a slash, then
            // this client's resource from EimCloud.
            m.setFrom(JidUtil.getDisplayJID(msg.getTo()) + "/" + EimCloud.getResource());
            m.setTo(msg.getFrom());
            m.setFromapp("chat");
            // pubservice消息走offlinemessage，其他消息走chat
            if ("pubservice".equals(msg.getFromapp())) {
                m.setToapp("offlinemessage");
            } else {
                m.setToapp("chat");
            }
            // The mid and umid extension objects are copied onto the reply as they are, so it
            // carries the same identifiers as the message it answers.
            if (msg.getExtension("mid", "") != null) {
                m.addExtension(msg.getExtension("mid", ""));
            }
            if (msg.getExtension("umid", "") != null) {
                m.addExtension(msg.getExtension("umid", ""));
            }
            // Only toXML carries content in this extension; its namespace and element name are
            // both null.
            m.addExtension(new PacketExtension() {

                @Override
                public String toXML() {
                    return "<extype>11200000</extype>";
                }

                @Override
                public String getNamespace() {
                    return null;
                }

                @Override
                public String getElementName() {
                    return null;
                }

            });
            // The reply is handed to the client listener's onData rather than sent here. Any
            // exception while building it is dropped silently.
            clientListener.onData(m);
        } catch (Exception e) {

        }
    }

}
