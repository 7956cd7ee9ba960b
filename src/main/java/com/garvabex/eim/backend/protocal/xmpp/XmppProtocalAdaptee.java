/*
 * Adapts the generic IM adapter contract onto a Smack XMPP connection. connect builds a fresh
 * connection in init, registers packet listeners by packet type, moves the state through
 * CONNECTING to CONNECTED, and then attaches a connection listener in listen; auth then logs in
 * and reaches LOGED. setState turns state changes into ImListener callbacks, while close writes
 * DISCONNECT directly and fires its own callback. Outgoing IQs are bound in IQManager before they
 * are sent, and replies come back through onReceivedIQ. A static initializer registers the
 * extension and IQ providers once per class load, before any connection exists.
 */
package com.garvabex.eim.backend.protocal.xmpp;

import com.garvabex.eim.backend.client.connect.ImConnector;
import com.garvabex.eim.backend.protocal.im.ImListener;
import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.backend.protocal.xmpp.iq.IQManager;
import com.garvabex.eim.backend.protocal.xmpp.iq.send.BaseIQSendData;
import com.garvabex.eim.backend.protocal.xmpp.listeners.BaseListener;
import com.garvabex.eim.backend.protocal.xmpp.listeners.FailureListener;
import com.garvabex.eim.backend.protocal.xmpp.listeners.IQListener;
import com.garvabex.eim.backend.protocal.xmpp.listeners.MessageListener;
import com.garvabex.eim.backend.protocal.xmpp.listeners.PresenceListener;
import com.garvabex.eim.backend.protocal.xmpp.listeners.SuccessListener;
import com.garvabex.eim.backend.protocal.xmpp.provider.IQCommonProvider;
import com.garvabex.eim.backend.protocal.xmpp.provider.IQUserOnlineStateProvider;
import com.garvabex.eim.backend.protocal.xmpp.provider.MUCInitialPresenceProvider;
import com.garvabex.eim.backend.protocal.xmpp.provider.MUCUserXProvider;
import com.garvabex.eim.backend.protocal.xmpp.provider.SimpleTextPacketExtensionProvider;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smackx.provider.DelayInformationProvider;

/** Xmpp协议适配器。因为采用XMPP协议，所以在此处集中了所有的XMPP特性处理。
 */
public class XmppProtocalAdaptee extends ImProtocalAdapter {

    /** 连接对象 */
    XMPPConnection connection;

    /** IM事件监听器 */
    ImListener listener;

    /** 当前状态 */
    ClientState state = ClientState.DISCONNECT;

    /**
     * Shared by every instance, and the constructor points it at the most recently constructed
     * adaptee, so IQs from any connection reach that one adaptee.
     */
    static IQListener iqListener = new IQListener();

    /**
     * This and the other static packet listeners are shared by all instances; init registers them
     * on each new connection and close removes them.
     */
    static SuccessListener successListener = new SuccessListener();

    static FailureListener failureListener = new FailureListener();

    static MessageListener msgListener = new MessageListener();

    static PresenceListener presenceListener = new PresenceListener();

    /**
     * Created at the end of init. sendIQ, onReceivedIQ and close all dereference it, so init must
     * have run to completion first.
     */
    IQManager iqManager;

    public XMPPConnection getConnection() {
        return connection;
    }

    /**
     * Assigned by listen after a successful connect and removed again in close.
     */
    ConnectionListener connectionListener;

    public XmppProtocalAdaptee() {
        iqListener.setXmppProtocalAdaptee(this);
    }

    @Override
    public void setImListener(ImListener listener) {
        this.listener = listener;
        // Also stored statically on BaseListener so the static packet listeners report to it; the
        // last call from any instance wins.
        BaseListener.setListener(listener);

    }

    @Override
    public void send(final Object packet) {
        // Objects that are not Smack packets are ignored without notice.
        if (packet instanceof Packet) {

            try {
                ((Packet) packet).addExtension(new PacketExtension() {
                    @Override
                    public String getElementName() {
                        return null;
                    }

                    @Override
                    public String getNamespace() {
                        return null;
                    }

                    @Override
                    public String toXML() {
                        return "<sdk/>";
                    }
                });
                connection.sendPacket((Packet) packet);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public ClientState getState() {
        return state;
    }

    /**
     *
     * @see com.garvabex.eim.backend.protocal.im.ImProtocalAdapter#login()
     */
    @Override
    public boolean login() {
        // Returns true only when both the connection step and authentication succeed.
        boolean result = false;

        // 如果连接不成功，则连接到服务器
        ImConnector swith = new ImConnector(this);

        // If the connection step fails, the UI gets onConnectError and auth is never attempted.
        if (!swith.connect()) {
            listener.onConnectError();
        } else {
            // 连接成功，通知UI
            listener.onServerConfigChanged(this.server);
            // 验证
            if (auth()) {
                result = true;
            }
        }
        return result;

    }

    @Override
    public boolean connect() {
        boolean result = false;
        // 初始化设置
        this.init();

        if (connection != null) {
            try {
                // CONNECTING is set before connecting and CONNECTED only after it succeeds. If
                // connect throws, the state returns to DISCONNECT and listen is not called.
                setState(ClientState.CONNECTING);
                connection.connect();
                setState(ClientState.CONNECTED);
                // The connection listener is attached only after a successful connect, so no
                // listener is left behind when connecting fails.
                listen();
                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                setState(ClientState.DISCONNECT);
            }
        }

        return result;
    }

    boolean auth() {
        // Sets LOGGING, which fires onLogin, before the credentials are sent, then LOGED on
        // success; LOGED fires no callback.
        boolean result = false;
        try {
            setState(ClientState.LOGGING);
            // 配置授权方式
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            connection.login(account, password);
            setState(ClientState.LOGED);

            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();

            // close sets DISCONNECT, releases the connection and fires onConnectionDisconnected.
            close();
        }
        return result;

    }

    @SuppressWarnings("deprecation")
    @Override
    public void close() {

        // With no connection this does nothing, not even the disconnected callback.
        if (connection != null) {
            // The state is set to DISCONNECT here without a callback; onConnectionDisconnected
            // fires once after disconnect.
            state = ClientState.DISCONNECT;
            try {
                // These removals mirror the registrations in init and listen. An exception in any
                // step, for example a null iqManager, skips the remaining removals, the disconnect
                // and the callback.
                iqManager.cancelTimer();
                connection.removePacketListener(iqListener);
                connection.removePacketListener(msgListener);
                connection.removePacketListener(failureListener);
                connection.removePacketListener(presenceListener);
                connection.removePacketListener(successListener);
                connection.removeConnectionListener(connectionListener);
                connection.disconnect();

                listener.onConnectionDisconnected();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setExtras(String key, String value) {
        if (PARAM_SERVER.equals(key)) {
            this.server = value;
        } else if (PARAM_PORT.equals(key)) {
            this.port = value;
        } else if (PARAM_DOMAIN.equals(key)) {
            this.domain = value;
        } else if (PARAM_ACCOUNT.equals(key)) {
            this.account = value;
        } else if (PARAM_PASSWORD.equals(key)) {
            this.password = value;
        } else if (PARAM_USERID.equals(key)) {
            this.userId = value;
        } else if (PARAM_ENTERPRISE.equals(key)) {
            this.enterprise = value;
        }
    }

    public void setState(ClientState state) {
        // The state is stored before the callback runs, so a listener that calls getState sees the
        // new value. Every callback is skipped when no ImListener is set.
        this.state = state;
        if (state == ClientState.CONNECTED) {
            if (this.listener != null) {
                this.listener.onConnectionConnected();
            }

        } else if (state == ClientState.DISCONNECT) {
            if (this.listener != null) {
                this.listener.onConnectionDisconnected();
            }

        } else if (state == ClientState.LOGED) {

        } else if (state == ClientState.LOGGING) {

            if (this.listener != null) {
                this.listener.onLogin();
            }

        } else if (state == ClientState.CONNECTING) {
            if (this.listener != null) {
                this.listener.onConnectionConnecting();
            }
        }

    }

    /**
     * 初始化
     */
    void init() {
        try {
            // The port string is parsed here; a null or non-numeric port throws
            // NumberFormatException, which the catch below prints, leaving connection and
            // iqManager as they were.
            ConnectionConfiguration connConfig = new ConnectionConfiguration(server, Integer.parseInt(port), domain,
                    ProxyInfo.forDefaultProxy());

            // SASL is enabled, so login uses the mechanism configured in auth; the security mode
            // allows TLS to be used.
            connConfig.setSASLAuthenticationEnabled(true);
            connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            connConfig.setSocketFactory(null);

            connection = new XMPPConnection(connConfig);

            // SASL success and failure packets get their own listeners, separate from the message,
            // IQ and presence listeners registered below.
            PacketFilter successFilter = new PacketTypeFilter(SASLMechanism.Success.class);

            connection.addPacketListener(successListener, successFilter);

            PacketFilter failureFilter = new PacketTypeFilter(SASLMechanism.Failure.class);

            connection.addPacketListener(failureListener, failureFilter);

            PacketFilter msgFilter = new PacketTypeFilter(Message.class);

            connection.addPacketListener(msgListener, msgFilter);

            PacketFilter iqFilter = new PacketTypeFilter(IQ.class);
            connection.addPacketListener(iqListener, iqFilter);

            PacketFilter presenceFilter = new PacketTypeFilter(Presence.class);
            connection.addPacketListener(presenceListener, presenceFilter);

            // A fresh IQManager comes with each connection, so bindings from an earlier connection
            // are not carried over.
            this.iqManager = new IQManager();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ImListener getListener() {
        return listener;
    }

    void listen() {
        // 添加连接监听器
        connectionListener = new XmppConnectionListener(this);
        this.connection.addConnectionListener(connectionListener);
    }

    /**
     * 注册特殊的Provider
     */
    private static void initAllProvider() {
        // Providers are keyed by element name plus namespace in the ProviderManager singleton, so
        // the many "x" entries below are told apart only by namespace.
        try {
            ProviderManager.getInstance().addExtensionProvider("x", "jabber:x:delay",
                    new DelayInformationProvider());
            ProviderManager.getInstance().addExtensionProvider("x", "eim:friend:add",
                    new SimpleTextPacketExtensionProvider("eim:friend:add"));
            ProviderManager.getInstance().addExtensionProvider("x", "eim:friend:del",
                    new SimpleTextPacketExtensionProvider("eim:friend:del"));
            ProviderManager.getInstance().addExtensionProvider("x", "eim:friend:notfriend",
                    new SimpleTextPacketExtensionProvider("eim:friend:notfriend"));
            ProviderManager.getInstance().addExtensionProvider("receipt", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("extype", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("appdata", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("action", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("callid", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("mic", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("subject", "jabber:client",
		    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("attach", "eim:iq:eimservice",
                new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("mid", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("umid", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("name", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("avatar", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("phone", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("description", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("notice", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("version", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("location", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("articles", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("time", "jabber:client",
                    new SimpleTextPacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("x", "eim:muc:members",
                    new SimpleTextPacketExtensionProvider("eim:muc:members"));
            ProviderManager.getInstance().addExtensionProvider("x", "eim:muc:newmembers",
                    new SimpleTextPacketExtensionProvider("eim:muc:newmembers"));
            ProviderManager.getInstance().addExtensionProvider("x", "eim:muc:changemembers",
                    new SimpleTextPacketExtensionProvider("eim:muc:changemembers"));
            ProviderManager.getInstance().addExtensionProvider("x", "eim:muc:subject",
                    new SimpleTextPacketExtensionProvider("eim:muc:subject"));
            ProviderManager.getInstance().addExtensionProvider("x", "eim:group:invite",
                    new SimpleTextPacketExtensionProvider("eim:group:invite"));
            ProviderManager.getInstance().addExtensionProvider("x", "eim:group:join",
                    new SimpleTextPacketExtensionProvider("eim:group:join"));
            // The revoke query namespace is parsed by the same provider class as the user#item
            // query below.
            ProviderManager.getInstance().addIQProvider("query", "eim:message:revoke", new IQUserOnlineStateProvider());
            ProviderManager.getInstance().addExtensionProvider("x", "http://jabber.org/protocol/muc#user",
                    new MUCUserXProvider());
            ProviderManager.getInstance().addExtensionProvider("x", "http://jabber.org/protocol/muc",
                    new MUCInitialPresenceProvider());

            // <query xmlns="jabber:client">
            ProviderManager.getInstance().addIQProvider("query", "jabber:client", new IQCommonProvider());
            ProviderManager.getInstance().addIQProvider("query", "http://jabber.org/protocol/user#item",
                    new IQUserOnlineStateProvider());

            // Each call runs on a fresh instance that is discarded at once, so these names have a
            // lasting effect only through state that addIQProviderElementName keeps beyond the
            // instance.
            new IQCommonProvider().addIQProviderElementName("item");
            new IQCommonProvider().addIQProviderElementName("eno");
            new IQCommonProvider().addIQProviderElementName("eimno");
            new IQCommonProvider().addIQProviderElementName("pdataversion");
            new IQCommonProvider().addIQProviderElementName("bind");
            new IQCommonProvider().addIQProviderElementName("token");
            new IQCommonProvider().addIQProviderElementName("result");
            new IQCommonProvider().addIQProviderElementName("username");
            new IQCommonProvider().addIQProviderElementName("tel");
            new IQCommonProvider().addIQProviderElementName("jid");
            new IQCommonProvider().addIQProviderElementName("message");

            new IQCommonProvider().addIQProviderElementName("sender");
            new IQCommonProvider().addIQProviderElementName("logtime");
            new IQCommonProvider().addIQProviderElementName("body");
            new IQCommonProvider().addIQProviderElementName("extype");
            new IQCommonProvider().addIQProviderElementName("umid");
            new IQCommonProvider().addIQProviderElementName("roomjid");
            new IQCommonProvider().addIQProviderElementName("file");
            new IQCommonProvider().addIQProviderElementName("pavatarsversion");

        } catch (Exception ex) {
            // One exception aborts every registration after it, and the class still loads.
            ex.printStackTrace();
        }
    }

    static {
        // Runs once, when the class is first loaded, so providers are in place before any instance
        // connects.
        initAllProvider();
    }

    public boolean sendIQ(BaseIQSendData iq) {
        // The binding is added before sending, so a fast reply finds its binding already in place.
        boolean bound = true;
        //先绑定回调事件,而后才发送
        try {
            this.iqManager.addIQResponseDataBound(iq);
            connection.sendPacket(iq);
        } catch (Exception e) {
            e.printStackTrace();
            // Reports error code 1 with the exception message and the packet id, so the waiting
            // caller is told of the failure; the method then returns false.
            this.iqManager.notifyError(1, e.getMessage(), iq.getPacketID());
            bound = false;
        }

        return bound;
    }

    public void onReceivedIQ(IQ iq) {
        try {
            // Hands the reply to IQManager for matching against bindings made in sendIQ; any
            // exception there is printed and dropped.
            this.iqManager.notifyResponse(iq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ImListener getImListener() {
        return listener;
    }

}
