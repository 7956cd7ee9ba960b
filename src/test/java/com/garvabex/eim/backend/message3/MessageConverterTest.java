/*
 * Checks that MessageConverter turns XMPP message stanzas into MessageVO rows, for stanzas built
 * by this app's MessageSender, stanzas written as another client sends them, and a history node
 * parsed by XmppActionImpl. The read helpers serialize a sent Message, wrap it in a jabber:client
 * stream and parse it back with Smack's PacketParserUtils before converting, so the extension
 * providers registered in the setup step must exist first. The signed-in user u1 is the receiving
 * side of every stanza here.
 */
package com.garvabex.eim.backend.message3;

import static org.junit.Assert.assertEquals;

import com.garvabex.eim.backend.message4.MessageFactory;
import com.garvabex.eim.backend.message4.MessageSender;
import com.garvabex.eim.backend.xmpp.XmppConnectionManager;
import com.garvabex.eim.backend.xmpp2.XmppActionImpl;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;

import java.io.StringReader;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Messages as the engine reads them: a stanza this app or another client sent over XMPP, and a message node
 * of the history the server hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageConverterTest {

    @Before
    public void signIn() {
        new XmppConnectionManager(); // registers the message extension providers
        // The stanzas below come from others to u1, so their rows read as received, with fromMe 0.
        EimCloud.setUserId("u1");
    }

    @Test
    public void pictureSentByOneClientIsReadByTheOther() throws Exception {
        MessageSender pic = MessageFactory.createMessage(MsgType.PICTURE);
        pic.createMessage().setUrl("file-7");
        // The sender is the friend's Android resource and the receiver is u1, so the row's
        // conversation is the friend's bare JID with the resource dropped.
        pic.prepareMediaSend(ConversationType.CHAT.ordinal(), "friend@localhost/Android", "u1@localhost", "abc123",
                "/sdcard/a.png", 2048, 0);
        // Runs before the stanza is serialized, so what it adds is part of the XML that read
        // parses.
        pic.prepareExtensions();

        MessageVO vo = read(pic.getMediaMessage());

        // The message id set when the sender was created survives the round trip through XML.
        assertEquals(pic.createMessage().getMsgID(), vo.getMsgID());
        assertEquals(MsgType.getValue(MsgType.PICTURE), vo.getMsgType());
        assertEquals("abc123", vo.getMd5());
        assertEquals("file-7", vo.getUrl());
        assertEquals(2048, vo.getFilesize());
        assertEquals("friend@localhost", vo.getConverId());
        assertEquals(0, vo.getFromMe());

        // another client's picture: its attach in the stream's namespace
        vo = read("<message type=\"chat\" to=\"u1@localhost\" from=\"friend@localhost/web\" fromapp=\"chat\" toapp=\"chat\">"
                + "<body></body><extype>50100000</extype><attach duration=\"0\" md5=\"f9\" mime-type=\"image/jpeg\" size=\"10\">"
                + "<file addr=\"f9\" blocknum=\"0\"></file></attach><mid>m2</mid></message>");
        // The other client's attach holds "f9" both as md5 and as the file address; both fields of
        // the row come out as "f9".
        assertEquals("f9", vo.getUrl());
        assertEquals("f9", vo.getMd5());
    }

    @Test
    public void aVideoLargerThanTwoGigabytesKeepsItsSize() throws Exception {
        MessageVO vo = read("<message type=\"chat\" to=\"u1@localhost\" from=\"friend@localhost/web\" fromapp=\"chat\" toapp=\"chat\">"
                + "<body></body><extype>30100000</extype><attach duration=\"60\" md5=\"v1\" mime-type=\"video/mp4\" size=\"3000000000\">"
                + "<file addr=\"v1\" blocknum=\"0\"></file></attach><mid>m3</mid></message>");
        // 3000000000 is larger than the int maximum 2147483647, so the size must be read and kept
        // as a long to come back unchanged.
        assertEquals(3000000000L, vo.getFilesize());
    }

    @Test
    public void escapedTextIsUnescapedOnce() {
        // One pass turns "&amp;lt;" into "&lt;" and stops; a second pass would give "<".
        assertEquals("if a &lt; b", MessageConverter.unescapeXml("if a &amp;lt; b"));
    }

    @Test
    public void appAMessageIsSentFromDecidesItsConversation() throws Exception {
        MessageSender group = MessageFactory.createMessage(MsgType.TEXT);
        group.prepareTextSend(ConversationType.GROUP_CHAT.ordinal(), "u2@localhost/Android", "group1@group.localhost", "开会");
        group.prepareExtensions();
        // A relayed group stanza has the group's bare JID before the slash and the sender after
        // it; the conversation is the group.
        group.getMediaMessage().setFrom("group1@group.localhost/u2@localhost"); // as the group relays it
        group.getMediaMessage().setTo("u1@localhost/Android");
        MessageVO vo = read(group.getMediaMessage());
        assertEquals(ConversationType.GROUP_CHAT.ordinal(), vo.getChatType());
        assertEquals("group1@group.localhost", vo.getConverId());

        MessageSender notice = MessageFactory.createMessage(MsgType.TEXT);
        notice.prepareTextSend(ConversationType.PUBLIC_SERVICE.ordinal(), "svc@localhost/web", "u1@localhost", "通知");
        notice.prepareExtensions();
        // For a public-service notice the conversation is the service's bare JID, taken from the
        // from address.
        vo = read(notice.getMediaMessage());
        assertEquals(ConversationType.PUBLIC_SERVICE.ordinal(), vo.getChatType());
        assertEquals("svc@localhost", vo.getConverId());
    }

    @Test
    public void historyNodeOfARoomKeepsItsSenderAndTime() {
        // A history node arrives as a string and is parsed directly, not through the stream
        // helper.
        MessageVO vo = new XmppActionImpl().parseMessage("<message id=\"p1\" to=\"u1@localhost\""
                + " from=\"room1@muc.localhost/alice@localhost\" type=\"groupchat\" fromapp=\"muc\" toapp=\"muc\">"
                + "<body>大家好</body><mid>m9</mid><umid>2001</umid><extype>10000000</extype>"
                + "<createDate>1500000000000</createDate></message>");

        assertEquals(ConversationType.MUC_CHAT.ordinal(), vo.getChatType());
        assertEquals("room1@muc.localhost", vo.getConverId());
        // The sender is taken from the room JID's resource "alice@localhost", keeping only
        // "alice".
        assertEquals("alice", vo.getFromJID());
        assertEquals("m9", vo.getMsgID());
        assertEquals("2001", vo.getUmid());
        assertEquals("大家好", vo.getMsgContent());
        // createDate is epoch milliseconds and must be kept as a long.
        assertEquals(1500000000000L, vo.getCreateTime());
    }

    /** Reads a sent message back as the other client gets it from its stream. */
    private static MessageVO read(Message sent) throws Exception {
        return read(sent.toXML());
    }

    private static MessageVO read(String stanza) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // as on the wire: inside the client stream, whose default namespace is jabber:client
        parser.setInput(new StringReader("<stream xmlns=\"jabber:client\">" + stanza));
        // The first next reaches the stream's start tag, the second the message start tag, which
        // parseMessage expects as the current event.
        parser.next();
        parser.next();
        return new MessageConverter().toMessageVO((Message) PacketParserUtils.parseMessage(parser));
    }
}
