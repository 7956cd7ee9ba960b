/*
 * Turns each message that reaches it into a MessageVO and passes it to the shared listener, after
 * first answering a received one-to-one chat with a receipt packet. Error packets, and groupchat
 * packets whose sender has no "/" part, are dropped before conversion. sendReceipt builds the
 * receipt from the incoming message and hands it to listener.onPacketReport instead of sending it
 * itself. accept returns false on every path, so a chain never stops here.
 */
package com.garvabex.eim.backend.d.d.c.a.join;

import com.garvabex.eim.backend.message3.MessageConverter;
import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 聊天消息拦截接口: 单聊、群聊、muc/newgroup.
 * Converts chat messages and hands them to the listener; received one-to-one
 * messages are acknowledged to the sender. Never stops the chain.
 * <p/>
 * ChatMessageFilter.
 */
public class ChatMessageFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {
        // Assumes every packet given to this filter is a Message; any other packet type throws
        // ClassCastException here.
        Message msg = (Message) packet;
        if (msg.getType() == Message.Type.error) {
            return false;
        } else if (msg.getType() == Message.Type.groupchat && msg.getFrom().indexOf("/") < 0) {//$NON-NLS-1$
            return false;
        }
        MessageConverter msgConverter = new MessageConverter();
        MessageVO vo = msgConverter.toMessageVO(msg);
        // Only chat-type messages with getFromMe() == 0 get a receipt; groupchat and self-sent
        // messages skip it.
        if (msg.getType() == Message.Type.chat
            // 单聊接收消息
            && vo.getFromMe() == 0) {
            // The receipt is reported before the VO reaches onMessageReceived.
            sendReceipt(msg, vo);

        }

        listener.onMessageReceived(vo);
        return false;

    }

    /**
     * 发送自定义扩展
     * <p/>
     * sendReceipt
     * @param msg Message
     * @param vo MessageVO
     */
    private void sendReceipt(Message msg, MessageVO vo) {
        try {
            Message m = new Message();
            // The receipt is addressed back to the original sender, from the recipient's display
            // JID plus the local resource, reversing the incoming direction.
            m.setFrom(JidUtil.getDisplayJID(msg.getTo()) + "/" + EimCloud.getResource());//$NON-NLS-1$
            m.setTo(msg.getFrom());
            m.setFromapp("chat");//$NON-NLS-1$

            // Messages whose fromapp is "pubservice" get toapp "offlinemessage"; every other
            // fromapp, null included, gets "chat".
            if ("pubservice".equals(msg.getFromapp())) { // 兼容公共服务用 //$NON-NLS-1$
                m.setToapp("offlinemessage");//$NON-NLS-1$
            } else {
                m.setToapp("chat");//$NON-NLS-1$
            }
            // mid and umid are copied only when present, so the sender can match the receipt to
            // its message.
            if (msg.getExtension("mid", "") != null) { //$NON-NLS-1$ //$NON-NLS-2$
                m.addExtension(msg.getExtension("mid", "")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (msg.getExtension("umid", "") != null) { //$NON-NLS-1$ //$NON-NLS-2$
                m.addExtension(msg.getExtension("umid", "")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // 标记非聊天消息类型
            m.addExtension(new PacketExtension() {
                @Override
                public String toXML() {
                    // The fixed extype element uses the same <extype>…</extype> form that the
                    // other filters strip to read the type.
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

            // Any exception while building the receipt is swallowed, so accept still goes on to
            // call onMessageReceived.
            listener.onPacketReport(m);
        } catch (Exception e) {

        }
    }
}
