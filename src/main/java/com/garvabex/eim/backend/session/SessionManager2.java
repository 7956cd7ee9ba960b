/*
 * Persists the session id, token and user id as strings in the SessionManager settings group
 * through AppConfig, and tracks a session expiry time in static fields. Each getter wraps the
 * stored string in a new object, and each saver writes the object's string back.
 */
package com.garvabex.eim.backend.session;

import android.content.Context;

import com.garvabex.eim.framework.session.Token;
import com.garvabex.eim.framework.util.AppConfig;

/**
 * 会话管理
 */
public class SessionManager2 {
    
    /**
     * 会话超时
     */
    public static long sessionTimeout;
    
    /**
     * 过期时间
     */
    public static long expiryTime;
    
    public static final String USERID_KEY = "userid";

    /**
     * 判断是否已到过期时间
     * 
     * @return 当前时间不早于过期时间时为true
     */
    public static boolean isSessionValid() {
        // True once the current time has reached expiryTime. Example: an expiryTime of 1000 and a
        // current time of 1000 give 0, which counts. With expiryTime still at 0, this is true from
        // the start.
        return (System.currentTimeMillis() - expiryTime) >= 0;
    }
	
	/**
	 * 刷新过期时间
	 */
	public static void refreshExpiry(){
		// sessionTimeout is added to currentTimeMillis, so it is in milliseconds. If it is left at
		// 0, the expiry is the current moment.
		expiryTime = System.currentTimeMillis() + sessionTimeout;
	}

	///////////////////////////////key chain/////////////////////////////////////////////
	static String PREFERENCES_NAME = "SessionManager";
	Context context;
	
	/**
	 * 默认构造函数
	 */
	public SessionManager2() {
	}

	/**
	 * 获取JSESSIONID
	 * @return JSESSIONID对象
	 */
	public Session2 getSession() {
	    String sessionStr = AppConfig.getSetting(PREFERENCES_NAME, "session");
		Session2 session = new Session2();
		session.setSession(sessionStr);
		return session;
	}
	
	/**
	 * 保存JSESSIONID
	 * @param userSession JSESSIONID对象
	 */
	public void saveSession(Session2 userSession){
	    AppConfig.setSetting(PREFERENCES_NAME, "session", userSession.getSession());
	}
	
	/**
	 * 获取token
	 * @return token对象
	 */
	public Token getToken() {
	    String tokenStr = AppConfig.getSetting(PREFERENCES_NAME, "token");
		Token token = new Token();
		token.setToken(tokenStr);
		return token;
	}
	
	/**
	 * 保存token
	 * @param token token对象
	 */
	public void saveToken(Token token) {
	    AppConfig.setSetting(PREFERENCES_NAME, "token", token.getToken());
	}

	/**
	 * 获取当前登录用户
	 * @return 当前登录的用户id
	 */
	public String getUserId() {
		return AppConfig.getSetting(PREFERENCES_NAME, USERID_KEY);
	}
	
	/**
	 * 保存当前登录用户
	 * @param userid 用户id
	 */
	public void saveUserId(String userid){
		AppConfig.setSetting(PREFERENCES_NAME, USERID_KEY, userid);
	}
}
