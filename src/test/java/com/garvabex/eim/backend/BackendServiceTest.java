/*
 * Each test builds BackendService under Robolectric, stores auto-login and user u1 before
 * create(), binds to it and waits for the account to initialise; afterwards it destroys the
 * service and closes the cache database. Tests drive the engine three ways: through the binder
 * proxy, by calling its managers and DAOs directly, and by parsing stanza text and passing it to
 * FilterChainListener. Public-account tests serve fixed HTTP answers through ImTestEnv and join
 * the engine's named worker threads before checking. The IQ tests register a request with a 100 ms
 * timeout and record which callback fires.
 */
package com.garvabex.eim.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.backend.listener.FilterChainListener;
import com.garvabex.eim.backend.message.RoomUserUpdater;
import com.garvabex.eim.backend.net.base.PingIq;
import com.garvabex.eim.backend.net.response.IqResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.IQManager;
import com.garvabex.eim.backend.protocal.xmpp.iq.response.BaseIQResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.send.IQPing;
import com.garvabex.eim.backend.protocol.compat.CompatProtocolFactory;
import com.garvabex.eim.backend.xmpp.iq.IqManager;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.session.SessionManager;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.ImTestEnv;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The IM engine as the app starts it: the background service logs the saved user back in, opens
 * that user's databases and answers the screens through its binder. No XMPP server runs here, so
 * messages are kept as sent but not yet delivered; what the server would send is handed to the
 * engine's packet listener as it would arrive on the wire.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServiceTest {

    /**
     * Kept so that the same service instance can be destroyed after each test.
     */
    private ServiceController<BackendService> controller;

    private BackendServiceInterface proxy;

    /**
     * The context, the auto-login flag and the user id are all set before create(), so the login
     * that create() starts finds them.
     */
    @Before
    public void startService() throws Exception {
        controller = Robolectric.buildService(BackendService.class);
        EimCloud.setContext(controller.get());
        AppConfig.setAppSetting(ImClient.autoLogin40Key, "true");
        new SessionManager().updateUserId("u1");
        controller.create();
        proxy = BackendServiceInterface.Stub
                .asInterface(controller.get().onBind(new Intent(BackendService.ALARM_ACTION)));
        // Polls every 50 ms for up to 10 s; running out of time does not fail here, the test's own
        // assertions do.
        long deadline = System.currentTimeMillis() + 10000;
        while (!proxy.isAccountInited() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    @After
    public void stopService() {
        // The cache database is closed so it is not left open into the next test.
        controller.destroy();
        DbFactory.closeCacheDb();
    }

    @Test
    public void serviceOpensTheUsersDatabasesAndAnswersItsBinder() throws Exception {
        assertTrue(proxy.isAccountInited());
        assertEquals("u1", proxy.getUserId());
        assertEquals("127.0.0.1", proxy.getServer());
        // The msg database must be open for the restored user.
        assertTrue(DbFactory.getSqliteHelper("msg").isOpen());

        // The text is sent with surrounding spaces and the stored copy is expected trimmed; the
        // conversation row must exist after sending.
        proxy.enterConversation("friend@localhost");
        String msgId = proxy.sendTextMessage("friend@localhost", " 你好 ");

        MessageVO stored = MessageDAO.getMessageVO(msgId, 0);
        assertNotNull(stored);
        assertEquals("你好", stored.getMsgContent());
        assertNotNull(ConversationDAO.getConversationById("friend@localhost"));
    }

    @Test
    public void serverAckMarksASentMessageDelivered() throws Exception {
        String msgId = proxy.sendTextMessage("friend@localhost", "hi");

        // A stanza from the server domain that carries the sent message's id in mid and a server
        // id in umid; the stored message must take status 4 and that umid.
        receive("<message to=\"u1@localhost/Android\" from=\"localhost\" type=\"chat\">"
                + "<extype>11100000</extype><mid>" + msgId + "</mid><umid>3001</umid></message>");

        MessageVO stored = MessageDAO.getMessageVO(msgId, 0);
        assertEquals(4, stored.getStatus());
        assertEquals("3001", stored.getUmid());
    }

    @Test
    public void friendsMessageIsStoredOnceAndCanBeRecalled() throws Exception {
        String chat = "<message id=\"x1\" to=\"u1@localhost/Android\" from=\"friend@localhost/Android\""
                + " type=\"chat\" fromapp=\"chat\" toapp=\"chat\"><body>在吗</body><mid>m1</mid>"
                + "<umid>2001</umid><extype>10000000</extype></message>";
        receive(chat);
        receive(chat); // the server hands it again after a reconnect

        // Both deliveries share mid m1, so they may produce only one row and one unread count.
        assertEquals(1, MessageDAO.getMessageCount("friend@localhost"));
        assertEquals(1, ConversationDAO.getUnreadCount());

        // A further stanza naming the same mid turns the stored message into a system notice whose
        // text starts with the sender's local part.
        receive("<message to=\"u1@localhost/Android\" from=\"friend@localhost/Android\" type=\"chat\""
                + " fromapp=\"chat\" toapp=\"chat\"><extype>11600000</extype><mid>m1</mid>"
                + "<umid>2002</umid></message>");

        MessageVO recalled = MessageDAO.getMessageVO("m1", 0);
        assertEquals(MsgType.getValue(MsgType.SYSOPER), recalled.getMsgType());
        assertEquals("friend撤回了一条消息", recalled.getMsgContent());
    }

    @Test
    public void resendingAStoredMessageReportsSuccess() throws Exception {
        // No server is connected, yet resending a stored message must still report true.
        String msgId = proxy.sendTextMessage("friend@localhost", "hi");

        assertTrue(proxy.resendMessage(msgId));
    }

    @Test
    public void aForwardedArticleCarriesItsTitleAndReportsSent() throws Exception {
        // Calls the connection directly with an empty MessageVO; the article title must then
        // appear as a title element in the stored message's msgData2.
        boolean sent = ImClient.getInstance().getConnection().forwardMessage("friend@localhost",
                ConversationType.CHAT.ordinal(), new MessageVO(), "柑橘春季施肥", "http://localhost/a1", "先喷一次镁肥", "c1");

        // The forwarded message is found as the conversation's most recent one.
        MessageVO stored = MessageDAO.getMessageVO(MessageDAO.getLastOneMessageId("friend@localhost"), 0);
        assertTrue(stored.getMsgData2().contains("<title>柑橘春季施肥</title>"));
        assertTrue(sent);
    }

    @Test
    public void theCompatFactorysClientGetsTheNamedProtocolsConnection() {
        // primaryProtocol is static, so the finally block puts it back to an empty string for the
        // other tests.
        CompatProtocolFactory.primaryProtocol = "xmpp";
        try {
            assertNotNull(CompatProtocolFactory.createClient("xmpp").getConnection());
        } finally {
            CompatProtocolFactory.primaryProtocol = "";
        }
    }

    @Test
    public void aRoomsMembersUpdateSavesItsNameToTheConversation() {
        RoomVO room = new RoomVO();
        room.setRoomId("r1@muc.localhost");
        room.setRoomName("农场群");
        room.setRoomType(1);
        RoomDAO.addRoom(room);
        ConversationVO conversation = new ConversationVO();
        conversation.setConverId("r1@muc.localhost");
        conversation.setDisplayUserName("r1");
        conversation.setConverType(ConversationType.GROUP_CHAT.ordinal());
        ConversationDAO.createConversation(conversation);

        // An empty member list is enough for the update to copy the room's name onto the
        // conversation, replacing its display name r1.
        RoomUserUpdater.updateRoomUsers("r1@muc.localhost", new ArrayList<RoomUserVO>());

        ConversationVO saved = ConversationDAO.getConversationById("r1@muc.localhost");
        assertEquals("农场群", saved.getDisplayUserName());
        // the group stays a group: a room's type is not a conversation type
        assertEquals(ConversationType.GROUP_CHAT.ordinal(), saved.getConverType());
    }

    /** Hands a stanza to the engine's message listener, read as it comes on the client stream. */
    private static void receive(String stanza) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // The stanza sits under an unclosed stream root in the jabber:client namespace, as on a
        // live connection, so the parser resolves its namespace the same way.
        parser.setInput(new StringReader("<stream xmlns=\"jabber:client\">" + stanza));
        // The first next() reaches the stream start tag and the second the stanza's own start tag,
        // which is where parseMessage expects to begin.
        parser.next();
        parser.next();
        new FilterChainListener().processPacket(PacketParserUtils.parseMessage(parser));
    }

    /**
     * Passes if handleResponse throws nothing: a fresh IqManager with no pending request is given
     * an unrequested bind result.
     */
    @Test
    public void theStreamsOwnRepliesBeforeAnyRequestAreLeftAlone() {
        IQ bound = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"><jid>u1@localhost/Android</jid></bind>";
            }
        };
        bound.setType(IQ.Type.RESULT);
        new IqManager().handleResponse(bound); // the login's bind reply reaches the engine before its first IQ
    }

    /**
     * Runs against both PublicAccountManager classes, which sit in different packages and must
     * behave alike.
     */
    @Test
    public void aPublicServiceListWithAnUnreadableEntryKeepsTheStoredAccounts() throws Exception {
        assertTheStoredAccountStaysAfter(() -> com.garvabex.eim.backend.manager.PublicAccountManager.getInstance().syncList(true));
    }

    @Test
    public void theBizCopysPublicServiceListWithAnUnreadableEntryKeepsTheStoredAccounts() throws Exception {
        assertTheStoredAccountStaysAfter(() -> com.garvabex.eim.backend.biz.PublicAccountManager.getInstance().getPubServiceList(true));
    }

    @Test
    public void subscribingAsksTheServersSubscribePath() throws Exception {
        // Records each requested path in order. Joining the subscribe threads after each call
        // keeps the first request ahead of the second, so the two paths appear in that order.
        List<String> asked = new CopyOnWriteArrayList<String>();
        ImTestEnv.api(Collections.singletonMap("/api/pubservice/subscribe/40001", "{\"state\":0}"), asked);
        try {
            com.garvabex.eim.backend.manager.PublicAccountManager.getInstance().subscribe(JidUtil.addPubilcServiceDomain("40001"));
            joinThreads("PublicAccountManager-subscribe");
            com.garvabex.eim.backend.biz.PublicAccountManager.getInstance().subscribePubservice(JidUtil.addPubilcServiceDomain("40001"));
            joinThreads("PublicAccountManager-subscribe");
            assertEquals(Arrays.asList("/api/pubservice/subscribe/40001", "/api/pubservice/subscribe/40001"), asked);
        } finally {
            // Stopped in finally, so a failed assertion does not leave the fake server running for
            // later tests.
            ImTestEnv.stop();
        }
    }

    /** A followed service is stored; the server's list names two others, the second with an empty subscribeByOrg. */
    private static void assertTheStoredAccountStaysAfter(Runnable sync) throws Exception {
        PublicAccountVO followed = new PublicAccountVO();
        followed.setServiceID(JidUtil.addPubilcServiceDomain("40003"));
        followed.setServiceName("植保服务号");
        PublicAccountDAO.insertPublicAccount(followed);
        // The first entry gives subscribeByOrg as a number and the second as an empty string;
        // afterwards only the stored service 40003 is checked.
        ImTestEnv.api(Collections.singletonMap("/api/pubservice/get_list", "{\"state\":0,\"data\":["
                + "{\"pubserviceId\":\"40001\",\"pubserviceName\":\"农财宝服务号\",\"recommend\":\"\",\"subscribeByOrg\":0},"
                + "{\"pubserviceId\":\"40002\",\"pubserviceName\":\"农技服务号\",\"recommend\":\"\",\"subscribeByOrg\":\"\"}]}"),
                new ArrayList<String>());
        try {
            sync.run();
            joinThreads("PublicAccountManager-getList");
            assertNotNull(PublicAccountDAO.getPubAccountDetailByID(JidUtil.addPubilcServiceDomain("40003")));
        } finally {
            ImTestEnv.stop();
        }
    }

    /** Waits for the engine's threads of this name to end. */
    private static void joinThreads(String name) throws InterruptedException {
        // Scans every live thread; if none has this name because it already ended, it returns at
        // once, and each join gives up after 5 s without failing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (name.equals(thread.getName())) {
                thread.join(5000);
            }
        }
    }

    @Test
    public void aReplyAfterItsTimeoutIsNotTakenAsTheAnswer() throws Exception {
        // The callbacks fill this list while the test thread polls it, hence a concurrent list.
        final List<String> heard = new CopyOnWriteArrayList<String>();
        PingIq ping = new PingIq();
        ping.setReplyTimeout(100);
        ping.setHandler(new IqResponseData.ResponseHandler() {
            @Override
            public void onResponse(IqResponseData responseData) {
                heard.add("response");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                heard.add("error");
            }

            @Override
            public void onTimeout(long delay) {
                heard.add("timeout");
            }
        });
        // A fresh IqManager, not the one inside the running service, receives both the request and
        // the late reply.
        IqManager iqs = new IqManager();
        iqs.addRequest(ping);
        awaitHeard(heard);

        iqs.handleResponse(result(ping.getPacketID())); // the server answers late

        // Exactly one entry, the timeout, is expected; the late result is ignored rather than
        // reported as a response.
        assertEquals(Collections.singletonList("timeout"), heard);
    }

    @Test
    public void theProtocalCopysReplyAfterItsTimeoutIsNotTakenAsTheAnswer() throws Exception {
        final List<String> heard = new CopyOnWriteArrayList<String>();
        IQPing ping = new IQPing();
        ping.setReplyTimeout(100);
        ping.setOnReceivedListener(new BaseIQResponseData.onIQResponseListener() {
            @Override
            public void OnResponse(BaseIQResponseData responseData) {
                heard.add("response");
            }

            @Override
            public void OnError(int errorCode, String msg) {
                heard.add("error");
            }

            @Override
            public void onTimeout(long delay) {
                heard.add("timeout");
            }
        });
        IQManager iqs = new IQManager();
        iqs.addIQResponseDataBound(ping);
        awaitHeard(heard);

        iqs.notifyResponse(result(ping.getPacketID())); // the server answers late

        // The same expectation holds for the protocal package's IQManager: one timeout and nothing
        // for the late reply.
        assertEquals(Collections.singletonList("timeout"), heard);
    }

    private static void awaitHeard(List<String> heard) throws InterruptedException {
        // Waits up to 250 × 20 ms, about 5 s, and returns as soon as any callback has been
        // recorded; it never fails by itself.
        for (int i = 0; i < 250 && heard.isEmpty(); i++) {
            Thread.sleep(20);
        }
    }

    /** An empty result reply with this packet ID, as the server answers a ping. */
    private static IQ result(String packetID) {
        IQ result = new IQ() {
            @Override
            public String getChildElementXML() {
                // Returning no child element makes this an empty result.
                return null;
            }
        };
        result.setType(IQ.Type.RESULT);
        result.setPacketID(packetID);
        return result;
    }
}
