/*
 * Handles groupchat messages that carry a non-empty subject and reports them through
 * onRoomInfoChanged. With the subject it sends the room JID, the changing member's account and the
 * description, avatar and version values. It also sends a notice text and stamp taken from the
 * notice extension's XML. Matching packets always stop the chain. Other packets return false.
 */
package com.garvabex.eim.backend.d.d.c.a.join;

import com.garvabex.eim.backend.xmpp2.ExtensionUtil;
import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.TimeFormater;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * it is process the received group change subjects
 * <p/>
 * GroupSubjectFilter.
 */
public class GroupSubjectFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {
        // Assumes the packet is a Message; other packet types throw ClassCastException before any
        // check.
        Message msg = (Message) packet;
        String subject = msg.getSubject();
        Message.Type type = msg.getType();
        // All three conditions must hold: a null or empty subject, or a non-groupchat type,
        // returns false.
        if (subject != null && subject.length() > 0 && type == Message.Type.groupchat) {
            String fromJID = JidUtil.getDisplayJID(packet.getFrom());
            String changeUser = JidUtil.getGroupUserAcount(packet.getFrom());
            // 群简介
            String roomDescription = ExtensionUtil.getExtensionValue(packet, "description", ""); //$NON-NLS-1$
            String avatarDescription = ExtensionUtil.getExtensionValue(packet, "avatar", ""); //$NON-NLS-1$
            // 群公告
            String roomNotice = ExtensionUtil.getExtensionXml(packet, "notice", ""); //$NON-NLS-1$
            String roomVersion = ExtensionUtil.getExtensionValue(packet, "version", ""); //$NON-NLS-1$
            // stamp stays 0 when there is no notice, no stamp attribute, or any parse failure.
            long stamp = 0L;
            if (roomNotice != null) {
                try {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    // packets come from the network: keep DTDs and entities out
                    try {
                        domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // feature not supported by this parser
                    }
                    domfac.setExpandEntityReferences(false);
                    DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                    ByteArrayInputStream stream = new ByteArrayInputStream(roomNotice.getBytes());
                    // The first child of the document is the notice root element, which holds the
                    // stamp attribute.
                    Node itemsList = dombuilder.parse(stream).getChildNodes().item(0);
                    NamedNodeMap attrsRoot = itemsList.getAttributes();
                    Node node = itemsList.getChildNodes().item(0);
                    if (node != null) {
                        // For <notice stamp="…">Hi</notice>, roomNotice becomes "Hi". Only the
                        // first child node's value is kept, so mixed content is cut short.
                        roomNotice = node.getNodeValue();
                    } else {
                        // An empty notice element gives an empty notice text, not null.
                        roomNotice = ""; //$NON-NLS-1$
                    }
                    if (attrsRoot.getNamedItem("stamp") != null) { //$NON-NLS-1$
                        String strStamp = attrsRoot.getNamedItem("stamp").getNodeValue(); //$NON-NLS-1$
                        // The stamp is parsed with TimeFormater.parseDateFormatRoomNoticG into
                        // epoch milliseconds.
                        stamp = TimeFormater.parseDateFormatRoomNoticG.parse(strStamp).getTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any parse error the notice text is cleared. The stamp is set last, so it
                    // is still 0 then.
                    roomNotice = ""; //$NON-NLS-1$
                }
            }
            // Subject changes are reported through onRoomInfoChanged, together with the description,
            // avatar, notice, stamp and version.
            listener.onRoomInfoChanged(fromJID, packet.getTo(), changeUser, subject, roomDescription, avatarDescription,
                                    roomNotice, stamp, roomVersion);
            // Returns true once the listener is called, even if the notice could not be parsed.
            return true;
        }
        return false;
    }

}
