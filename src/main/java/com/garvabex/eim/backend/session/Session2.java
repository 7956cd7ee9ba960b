/*
 * Holds one JSESSIONID string per instance. Static fields hold the current user's JID, resource,
 * token and key, which the whole process shares.
 */
package com.garvabex.eim.backend.session;

/**
 * JSESSIONID
 */
public class Session2 {

    /**
     * 会话
     */
    String session;
    
    /**
     * 默认构造函数
     */
    public Session2(){
        
    }

    /**
     * 获取JSESSIONID
     * @return 会话
     */
    public String getSession() {
        return session;
    }

    /**
     * 设置JSESSIONID
     * @param session 会话
     */
    public void setSession(String session) {
        this.session = session;
    }

    /**
     * 当前登录用户的JID、连接资源、令牌和密钥, 登录成功时设置, 退出时清空
     */
    static String userJid;
    static String resource;
    static String token;
    static String key;

    public static String getUserJid() {
        return userJid;
    }

    public static void setUserJid(String jid) {
        userJid = jid;
    }

    public static String getResource() {
        return resource;
    }

    public static void setResource(String res) {
        resource = res;
    }

    /**
     * Token and key have setters only, but code in this package can still read the package-private
     * fields.
     */
    public static void setToken(String t) {
        token = t;
    }

    public static void setKey(String k) {
        key = k;
    }
}
