/*
 * Base for a network connection. Subclasses supply connecting, login, state and event-listener
 * handling, while this class holds the server, account and credential settings they share as
 * protected fields.
 */
package com.garvabex.eim.backend.protocol.api;

/**
 * 网络连接抽象类
 * 
 */
public abstract class AbstractConnection {
    // 链接状态
    public enum ConnectionState {
        /** 未连接，暂时断线 */
        DISCONNECT,
        /** 正在连接 */
        CONNECTING,
        /** 已连接成功 */
        CONNECTED,
        /** 正在登陆 */
        LOGGING,
        /** 成功登陆 */
        LOGED
    }

    /**
     * Key names for connection settings. They are public and not final, so any code can reassign
     * them.
     */
    public static String SERVER_KEY = "server";
    public static String DOMAIN_KEY = "domain";
    public static String PORT_KEY = "port";
    public static String ACCOUNT_KEY = "account";// 登录帐号
    public static String USERID_KEY = "userid";// 用户id
    public static String PASSWORD_KEY = "password";
    public static String ENTERPRISE_KEY = "enterprise";// 企业

    // 属性
    protected String serverHost = "";
    protected String domainName = "";// 域名
    protected String accountName = "";// 账号
    /**
     * Kept as a string and defaults to 5222, the standard XMPP client port.
     */
    protected String port = "5222";// 端口
    protected String userId = ""; // 用户ID
    protected String password = ""; // 密码
    protected String enterpriseName = "";
    protected String platform = "Android";

    /**
     * Package-private with no setter here, so only code in this package can assign it.
     * getSessionId returns null until then.
     */
    String sessionId = null;

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    public abstract boolean login();

    public abstract ClientListener getListener();

    public abstract boolean isConnected();

    public abstract ConnectionState getState();

    /**
     * 附加数据的发送接口
     * 
     * @param item 数据报文
     */
    public abstract void attachData(Object item);

    public abstract void setListener(ClientListener listener);// 设置事件监听

    public abstract void setCredentials(String user, String pass);

    /**
     * 连接
     */
    public abstract void connect();
}
