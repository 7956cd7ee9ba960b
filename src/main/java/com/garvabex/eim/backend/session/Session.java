package com.garvabex.eim.backend.session;

/**
 * Session 类
 * 
 */
public class Session {
	/**
	 * Raw string that SessionManager stores under the "session" key.
	 */
	String sessionStr;
	
	public String getSessionStr(){
		return sessionStr;
	}
	
	public void setSession(String session){
		this.sessionStr = session;
	}
}
