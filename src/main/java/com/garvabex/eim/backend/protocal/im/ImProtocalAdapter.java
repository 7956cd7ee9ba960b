/*
 * Abstract base for one protocol connection. It keeps connection settings in protected fields for
 * subclasses: text fields default to empty strings, the port to 5222 and the resource to Android.
 * It also declares what each protocol must supply: state reporting, connect, login, close, sending
 * an object, extra key-value settings, and the ImListener that receives protocol events.
 * ClientState lists five stages, from DISCONNECT through LOGED, that getState reports. The base
 * class holds no connection of its own, so all network behaviour lives in subclasses.
 */
package com.garvabex.eim.backend.protocal.im;

/**
 * 
 * 通信协议适配器 抽象类
 */
public abstract class ImProtocalAdapter {
    /**
     * 
     * 协议状态
     */
    public enum ClientState {
        /**
         * 连接断开
         */
        DISCONNECT,
        /**
         * 连接中
         */
        CONNECTING,
        /**
         * 已连接
         */
        CONNECTED,
        /**
         * 登陆中
         */
        LOGGING,
        /**
         * 已登录
         */
        LOGED
    };

    /**
     * 服务端地址名称
     */
    public static String PARAM_SERVER = "server";
    /**
     * 服务地址域变量名称
     */
    public static String PARAM_DOMAIN = "domain";
    /**
     * 端口号变量名称
     */
    public static String PARAM_PORT = "port";
    /**
     * 帐号变量名称
     */
    public static String PARAM_ACCOUNT = "account";
    /**
     * 用户id变量名称
     */
    public static String PARAM_USERID = "userid";
    /**
     * 密码变量名称
     */
    public static String PARAM_PASSWORD = "password";
    /**
     * 企业变量名称
     */
    public static String PARAM_ENTERPRISE = "enterprise";

    /**
     * 服务端地址
     */
    protected String server = "";
    /**
     * 服务域
     */
    protected String domain = "";
    /**
     * 企业
     */
    protected String enterprise = "";
    /**
     * 端口号
     */
    protected String port = "5222";
    /**
     * 账号名称
     */
    protected String account = "";
    /**
     * 用户ID
     */
    protected String userId = "";
    /**
     * 登陆密码
     */
    protected String password = "";
    /**
     * 资源标识
     */
    protected String resource = "Android";

    /**
     * This field is package-private and this class has no setter for it, so it stays null until
     * code in this package assigns it.
     */
    String protocal = null;

    /**
     * 
     * 获取协议状态
     * 
     * @return 协议
     */
    public abstract ClientState getState();

    /**
     * 
     * 获取协议标识
     */
    public String getProtocal() {
        // Returns the field as stored, so callers must allow for null.
        return protocal;
    }

    /**
     * 
     * 建立连接
     * 
     * @return 是否连接成功
     */
    public abstract boolean connect();

    /**
     * 
     * 登陆
     * 
     * @return 是否已经登陆
     */
    public abstract boolean login();

    /**
     * 
     * 关闭连接
     */
    public abstract void close();

    /**
     * 
     * 发送消息
     * 
     */
    public abstract void send(Object obj);

    /**
     * 
     * 设置协议的关联对象(扩展数据)
     */
    public abstract void setExtras(String key, String value);

    /**
     * 
     * 协议事件监听器(分发逻辑的对象)
     * 
     * @param protocolListener
     */
    public abstract void setImListener(ImListener protocolListener);

    /**
     * 
     * 获取协议事件监听器(分发逻辑的对象)
     * 
     */
    public abstract ImListener getImListener();
}
