/*
 * Holds one session string that SessionManager loads from and saves to preferences.
 */
package com.garvabex.eim.framework.session;

public class Session {
	// 创建用户session保存在AppConfig中
	String sessionStr;

	public String getSessionStr() {
		return sessionStr;
	}

	public void setSession(String session) {

		this.sessionStr = session;
	}

}
