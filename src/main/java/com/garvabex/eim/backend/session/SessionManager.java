/*
 * Persists the session string, token and user id as named settings under one group through
 * AppConfig, and keeps a process-wide expiry deadline in static fields. The getters build fresh
 * Session or Token objects from the stored strings, and the update methods write them back.
 */
package com.garvabex.eim.backend.session;

import android.content.Context;

import com.garvabex.eim.framework.session.Token;
import com.garvabex.eim.framework.util.AppConfig;

/**
 * session管理类
 * 
 */
public class SessionManager {
    
	public static final String USERID = "userid";
	public static long expireInterval;
	public static long expireTime;
	
	static String SETTING_NAME = "SessionManager";
	Context context;
	
    /**
     * expire 判断
     * @return boolean 判断结果
     */
    public static boolean isExpire(){
    	// Expired once the current time reaches or passes the deadline; expireTime starts at 0, so
    	// this is true until updateExpire runs.
    	return (System.currentTimeMillis() - expireTime) >= 0;
    }
    
    /**
     * refresh expire time
     */
    public static void updateExpire(){
    	
    	// With expireInterval at 30000, a call at time T makes isExpire false until T+30000.
    	expireTime = System.currentTimeMillis()+expireInterval;
    }
	
	/**
	 * 
	 * @return session
	 */
	public Session getSession(  ){
		String sessionStr = AppConfig.getSetting(SETTING_NAME, "session");
		Session session = new Session();
		session.setSession(sessionStr);
		return session;
	}
	
	/**
	 * 
	 * @param  session
	 */
	public void updateSession( Session e ){
		AppConfig.setSetting(SETTING_NAME, "session", e.getSessionStr());
	}
	
	/**
	 * 
	 * @return token
	 */
	public Token getToken(  ){
		String tokenStr = AppConfig.getSetting(SETTING_NAME, "token");
		Token token = new Token();
		token.setToken(tokenStr);
		return token;
	}
	
	/**
	 * 
	 * @param  token
	 */
	public void updateToken( Token e ){
		AppConfig.setSetting(SETTING_NAME, "token", e.getToken());
	}
	
	
	
	
	/**
	 * 
	 * @return userid String
	 */
	public String getUserId(){
		String userid = AppConfig.getSetting(SETTING_NAME, USERID);
		return userid;
	}

	/**
	 * 
	 * @param  userid String
	 */
	public void updateUserId( String userid ){
		AppConfig.setSetting(SETTING_NAME, USERID, userid);
	}
	
}
