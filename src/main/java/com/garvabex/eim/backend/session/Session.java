/*
 * Holds a session string in memory and forwards user JID and resource lookups to Session2's static
 * accessors.
 */
package com.garvabex.eim.backend.session;

/**
 * Session 类
 * 
 */
public class Session {
	String sessionStr;
	
	public String getSessionStr(){
		return sessionStr;
	}
	
	public void setSession(String session){
		this.sessionStr = session;
	}

	/**
	 * 当前登录用户的JID, 由 Session2 保存
	 */
	public static String getUserJid() {
		return Session2.getUserJid();
	}

	public static String getResource() {
		return Session2.getResource();
	}
}
