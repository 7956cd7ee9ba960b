/*
 * Manages one Smack XMPP connection for the client and reports its lifecycle to a ClientListener.
 * login hands this object to a ConnectionSelector and, once that returns true, runs doLogin with
 * the stored credentials, while isConnected builds a fresh connection through initConnection and
 * opens it. Each state change made through setState becomes a listener callback, and connect and
 * releaseConnection tear the connection down. Five static packet listeners, shared by all
 * instances, are attached to each new connection by packet type and detached again on release. IQ
 * requests leave through sendIq and their replies come back through handleIq, both tracked by the
 * IqManager made with each connection.
 */
package com.garvabex.eim.backend.xmpp;

import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.protocol.api.ClientListener;
import com.garvabex.eim.backend.xmpp2.XmppConnectionListener;
import com.garvabex.eim.backend.xmpp.iq.IqManager;
import com.garvabex.eim.backend.net.base.BaseEimIq;
import com.garvabex.eim.backend.listener.FailureListener;
import com.garvabex.eim.backend.listener.FilterChainListener;
import com.garvabex.eim.backend.listener.IqListener;
import com.garvabex.eim.backend.listener.ListenerHolder;
import com.garvabex.eim.backend.listener.PresenceListener;
import com.garvabex.eim.backend.listener.SuccessListener;
import com.garvabex.eim.backend.protocol.core.provider.EimExtensionProvider;
import com.garvabex.eim.backend.iq2.EimServiceIQ;
import com.garvabex.eim.backend.protocol.core.provider.MucProvider;
import com.garvabex.eim.backend.protocol.core.provider.MucUserProvider;
import com.garvabex.eim.backend.iq2.UserItemIQ;
import com.garvabex.eim.backend.reconnect.connect.ConnectionSelector;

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

/**
 * @see 连接管理类
 */
public class XmppConnectionManager extends AbstractConnection {
	/**
	 * Static, so one set of packet listeners serves every instance; each new connection gets them
	 * added and each release removes them.
	 */
	static IqListener iqListener = new IqListener();
	static SuccessListener saslSuccessListener = new SuccessListener();
	static FailureListener saslFailureListener = new FailureListener();
	static FilterChainListener messageListener = new FilterChainListener();
	static PresenceListener presenceListener = new PresenceListener();
	/**
	 * Receives the lifecycle callbacks; login and connect call it without a null check, so
	 * setListener must be called before them.
	 */
	ClientListener listener;
	XMPPConnection connection;
	IqManager packetHandler;
	boolean initialized;
	/**
	 * Kept so releaseConnection can detach the listener that addConnectionListener added.
	 */
	ConnectionListener connectionListener;
	/**
	 * Starts as DISCONNECT by direct assignment, so no callback fires for the initial state.
	 */
	ConnectionState state = ConnectionState.DISCONNECT;

	/**
	 * 静态初始化
	 */
	static {
		// Runs once when the class loads, so the providers are in ProviderManager before any
		// connection parses a stanza.
		registerProviders();
	}

	public XmppConnectionManager() {
		// Each new instance calls setAdaptee on the same static iqListener that all instances
		// share.
		iqListener.setAdaptee(this);
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	@Override
	public void setListener(ClientListener listener) {
		this.listener = listener;
		ListenerHolder.setListener(listener);
	}

	@Override
	public void attachData(Object packet) {
		// Anything that is not a Smack Packet is ignored without error.
		if (packet instanceof Packet) {
			try {
				Packet p = (Packet) packet;
				// The added extension always serializes as an empty sdk element and reports null
				// element name and namespace; if connection is still null the resulting exception
				// is caught and printed like any send failure.
				p.addExtension(new PacketExtension() {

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
				connection.sendPacket(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ConnectionState getState() {
		return state;
	}

	@Override
	public boolean login() {
		boolean result = false;
		// The selector receives this manager; only its boolean result is used here.
		ConnectionSelector selector = new ConnectionSelector(this);
		if (!selector.connect()) {
			// On connect failure the listener gets onLoginNetworkError and login is never attempted.
			listener.onLoginNetworkError();
		} else {
			// serverHost is reported only after the selector succeeded, and the result is true
			// only if doLogin also succeeds.
			listener.onServerChanged(serverHost);
			if (doLogin()) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean isConnected() {
		// Builds a new connection through initConnection and then opens it, so each call replaces
		// any previous connection.
		initConnection();
		boolean result;
		if (connection != null) {
			try {
				// A successful run fires onConnecting then onReconnected; if connect throws, state
				// stays CONNECTING and no connection listener is added.
				setState(ConnectionState.CONNECTING);
				connection.connect();
				setState(ConnectionState.CONNECTED);
				addConnectionListener();
				result = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 登录
	 */
	boolean doLogin() {
		boolean result;
		try {
			setState(ConnectionState.LOGGING);
			// Places PLAIN at index 0 of Smack's SASL preference list before logging in.
			SASLAuthentication.supportSASLMechanism("PLAIN", 0);
			// Passes userId and enterpriseName, which setCredentials fills from ACCOUNT_KEY and
			// PASSWORD_KEY.
			connection.login(userId, enterpriseName);
			// LOGED fires no callback in setState.
			setState(ConnectionState.LOGED);
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Setting DISCONNECT also fires the listener's onReconnecting callback.
			setState(ConnectionState.DISCONNECT);
			result = false;
		}
		return result;
	}

	@Override
	public void connect() {
		if (connection != null) {
			// State changes before teardown without a callback, so onReconnecting fires once, after disconnect.
			state = ConnectionState.DISCONNECT;
			// If release threw, no onReconnecting is sent, yet state has already become
			// DISCONNECT.
			if (releaseConnection()) {
				listener.onReconnecting();
			}
		}
	}

	@Override
	public void setCredentials(String key, String value) {
		// Unknown keys are ignored; each known key sets exactly one inherited field.
		if (SERVER_KEY.equals(key)) {
			serverHost = value;
		} else if (PORT_KEY.equals(key)) {
			port = value;
		} else if (DOMAIN_KEY.equals(key)) {
			domainName = value;
		} else if (ACCOUNT_KEY.equals(key)) {
			userId = value;
		} else if (PASSWORD_KEY.equals(key)) {
			enterpriseName = value;
		} else if (USERID_KEY.equals(key)) {
			password = value;
		} else if (ENTERPRISE_KEY.equals(key)) {
			accountName = value;
		}
	}

	/**
	 * 设定状态
	 *
	 * @param state
	 *            状态
	 */
	public void setState(ConnectionState state) {
		// The state is stored before the callback, so a listener reading getState sees the new
		// value; every branch checks listener for null, and LOGED or any unhandled state only
		// stores.
		this.state = state;
		if (state == ConnectionState.CONNECTED) {
			if (listener != null) {
				listener.onReconnected();
			}
		} else if (state == ConnectionState.DISCONNECT) {
            if (listener != null) {
                listener.onReconnecting();
            }
		} else if (state == ConnectionState.LOGED) {
		} else if (state == ConnectionState.LOGGING) {
			if (listener != null) {
				listener.onLoginStart();
			}
		} else if (state == ConnectionState.CONNECTING) {
			if (listener != null) {
				listener.onConnecting();
			}
		}
	}

	/**
	 * 初始化连接
	 */
	void initConnection() {
		try {
			// The port string is parsed before the old connection is released, so a null or
			// non-numeric port throws NumberFormatException, is printed, and leaves the previous
			// connection and packetHandler in place.
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					serverHost, Integer.parseInt(port), domainName, ProxyInfo
							.forDefaultProxy());
			connConfig.setSASLAuthenticationEnabled(true);
			connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			connConfig.setSocketFactory(null);
			// Releasing first detaches the shared static listeners from the old connection before
			// they are added to the new one.
			releaseConnection();
			connection = new XMPPConnection(connConfig);
			// Each PacketTypeFilter routes by packet class: SASL success, SASL failure, Message,
			// IQ and Presence each go to their own static listener.
			PacketFilter successFilter = new PacketTypeFilter(
					SASLMechanism.Success.class);
			connection.addPacketListener(saslSuccessListener, successFilter);
			PacketFilter failureFilter = new PacketTypeFilter(
					SASLMechanism.Failure.class);
			connection.addPacketListener(saslFailureListener, failureFilter);
			PacketFilter msgFilter = new PacketTypeFilter(Message.class);
			connection.addPacketListener(messageListener, msgFilter);
			PacketFilter iqFilter = new PacketTypeFilter(IQ.class);
			connection.addPacketListener(iqListener, iqFilter);
			PacketFilter presenceFilter = new PacketTypeFilter(Presence.class);
			connection.addPacketListener(presenceListener, presenceFilter);
			// A new IqManager per connection; the previous one had its timer cancelled in
			// releaseConnection.
			packetHandler = new IqManager();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Detaches and closes the current connection, if any; false when that threw. */
	private boolean releaseConnection() {
		// With no connection there is nothing to release, which counts as success.
		if (connection == null) {
			return true;
		}
		try {
			if (packetHandler != null) {
				packetHandler.cancelTimer();
			}
			// Listeners are removed before disconnect so the shared static instances are not left
			// attached to a closed connection.
			connection.removePacketListener(iqListener);
			connection.removePacketListener(messageListener);
			connection.removePacketListener(saslFailureListener);
			connection.removePacketListener(presenceListener);
			connection.removePacketListener(saslSuccessListener);
			if (connectionListener != null) {
				// Removed before disconnect so this deliberate close is not reported through the
				// old connection listener.
				connection.removeConnectionListener(connectionListener);
			}
			connection.disconnect();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure the connection field still points at the old object.
			return false;
		}
	}

	public ClientListener getCallback() {
		return listener;
	}

	/**
	 * 添加事件监听器
	 */
	void addConnectionListener() {
		// A new XmppConnectionListener bound to this manager replaces the stored reference, so
		// releaseConnection removes only the latest one.
		connectionListener = new XmppConnectionListener(this);
		connection.addConnectionListener(connectionListener);
	}

	/**
	 * 注册扩展解析器
	 */
	private static void registerProviders() {
		// One try block covers every registration, so the first exception skips all registrations
		// after it.
		try {
			// delay
			ProviderManager.getInstance().addExtensionProvider("x",
					"jabber:x:delay", new DelayInformationProvider());
			// friend
			ProviderManager
					.getInstance()
					.addExtensionProvider("x", "eim:friend:add",
							new EimExtensionProvider("eim:friend:add"));
			ProviderManager
					.getInstance()
					.addExtensionProvider("x", "eim:friend:del",
							new EimExtensionProvider("eim:friend:del"));
			ProviderManager
					.getInstance()
					.addExtensionProvider("x", "eim:friend:notfriend",
							new EimExtensionProvider("eim:friend:notfriend"));
            // 回执
			ProviderManager
					.getInstance()
					.addExtensionProvider("receipt", "jabber:client", new EimExtensionProvider());
			// extype
			ProviderManager.getInstance().addExtensionProvider("extype",
					"jabber:client", new EimExtensionProvider());
			// appdata
			ProviderManager.getInstance().addExtensionProvider("appdata",
					"jabber:client", new EimExtensionProvider());
			// action
			ProviderManager.getInstance().addExtensionProvider("action",
					"jabber:client", new EimExtensionProvider());
			// callid
			ProviderManager.getInstance().addExtensionProvider("callid",
					"jabber:client", new EimExtensionProvider());
			// mic
			ProviderManager.getInstance().addExtensionProvider("mic",
					"jabber:client", new EimExtensionProvider());
			// subject
			ProviderManager.getInstance().addExtensionProvider("subject",
					"jabber:client", new EimExtensionProvider());
			// attach: as this app writes it (MessagePacket) and as other clients send it, in the stream's namespace
			ProviderManager.getInstance().addExtensionProvider("attach",
					"eim:iq:eimservice", new EimExtensionProvider());
			ProviderManager.getInstance().addExtensionProvider("attach",
					"jabber:client", new EimExtensionProvider());
			// mid
			ProviderManager.getInstance().addExtensionProvider("mid",
					"jabber:client", new EimExtensionProvider());
			// Plain elements like these are registered in jabber:client with the no-argument
			// EimExtensionProvider, while the x elements pass their namespace to the constructor.
			ProviderManager.getInstance().addExtensionProvider("umid",
					"jabber:client", new EimExtensionProvider());
			ProviderManager.getInstance().addExtensionProvider("name",
					"jabber:client", new EimExtensionProvider());
			ProviderManager.getInstance().addExtensionProvider("avatar",
					"jabber:client", new EimExtensionProvider());
			ProviderManager.getInstance().addExtensionProvider("phone",
					"jabber:client", new EimExtensionProvider());
			ProviderManager.getInstance().addExtensionProvider("description",
					"jabber:client", new EimExtensionProvider());
			ProviderManager.getInstance().addExtensionProvider("notice",
					"jabber:client", new EimExtensionProvider());
			ProviderManager.getInstance().addExtensionProvider("version",
					"jabber:client", new EimExtensionProvider());
			ProviderManager.getInstance().addExtensionProvider("location",
					"jabber:client", new EimExtensionProvider());
			ProviderManager.getInstance().addExtensionProvider("articles",
					"jabber:client", new EimExtensionProvider());
			ProviderManager.getInstance().addExtensionProvider("time",
					"jabber:client", new EimExtensionProvider());
			// members
			ProviderManager.getInstance().addExtensionProvider("x",
					"eim:muc:members", new EimExtensionProvider("eim:muc:members"));
			// new members
			ProviderManager.getInstance().addExtensionProvider("x",
					"eim:muc:newmembers", new EimExtensionProvider("eim:muc:newmembers"));
			// change members
			ProviderManager.getInstance().addExtensionProvider("x",
					"eim:muc:changemembers", new EimExtensionProvider("eim:muc:changemembers"));
			// muc subject
			ProviderManager.getInstance().addExtensionProvider("x",
					"eim:muc:subject", new EimExtensionProvider("eim:muc:subject"));
			// invite
			ProviderManager.getInstance().addExtensionProvider("x",
					"eim:group:invite", new EimExtensionProvider("eim:group:invite"));
			ProviderManager.getInstance().addExtensionProvider("x",
					"eim:group:join", new EimExtensionProvider("eim:group:join"));
			// revoke
			ProviderManager.getInstance().addIQProvider("query",
					"eim:message:revoke", new UserItemIQ());
			// group muc:user
			ProviderManager.getInstance().addExtensionProvider("x",
					"http://jabber.org/protocol/muc#user",
					new MucUserProvider());
			// group muc
			ProviderManager.getInstance().addExtensionProvider("x",
					"http://jabber.org/protocol/muc",
					new MucProvider());
			// query in jabber:client parses as EimServiceIQ, while query in user#item and
			// eim:message:revoke parses as UserItemIQ.
			ProviderManager.getInstance().addIQProvider("query", "jabber:client", new EimServiceIQ());
			ProviderManager.getInstance().addIQProvider("query",
					"http://jabber.org/protocol/user#item", new UserItemIQ());
			// Each call passes one element name to registerProvider on a new EimServiceIQ
			// instance.
			new EimServiceIQ().registerProvider("item");
			new EimServiceIQ().registerProvider("eno");
			new EimServiceIQ().registerProvider("eimno");
			new EimServiceIQ().registerProvider("pdataversion");
			new EimServiceIQ().registerProvider("bind");
			new EimServiceIQ().registerProvider("token");
			new EimServiceIQ().registerProvider("result");
			new EimServiceIQ().registerProvider("username");
			new EimServiceIQ().registerProvider("tel");
			new EimServiceIQ().registerProvider("jid");
			new EimServiceIQ().registerProvider("message");
			new EimServiceIQ().registerProvider("sender");
			new EimServiceIQ().registerProvider("logtime");
			new EimServiceIQ().registerProvider("body");
			new EimServiceIQ().registerProvider("extype");
			new EimServiceIQ().registerProvider("umid");
			new EimServiceIQ().registerProvider("roomjid");
			new EimServiceIQ().registerProvider("file");
			new EimServiceIQ().registerProvider("pavatarsversion");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 发送IQ请求
	 *
	 * @param iq
	 *            Iq
	 * @return boolean boolean
	 */
	public boolean sendIq(BaseEimIq iq) {
		boolean result = true;
		try {
			// The request is registered with packetHandler before sending, so the reply that
			// handleIq passes on can be matched to it; on any exception failRequest receives 1,
			// the message and the packet ID, and false is returned.
			packetHandler.addRequest(iq);
			connection.sendPacket(iq);
		} catch (Exception e) {
			e.printStackTrace();
			packetHandler.failRequest(1, e.getMessage(), iq.getPacketID());
			result = false;
		}
		return result;
	}

	/**
	 * 处理应答
	 */
	public void handleIq(IQ iq) {
		try {
			// Replies go to the IqManager created with the current connection; exceptions are
			// printed and not passed on.
			packetHandler.handleResponse(iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回listener
	 *
	 * @return ClientListener listener
	 */
	@Override
	public ClientListener getListener() {
		// Returns the same field as getCallback.
		return listener;
	}

}
