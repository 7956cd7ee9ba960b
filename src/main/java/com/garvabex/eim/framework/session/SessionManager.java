/*
 * Tracks an in-memory session deadline in static fields and persists the session string, token and
 * user id in the "SessionManager" preferences file through AppConfig. updateExpire sets the
 * deadline expireInterval milliseconds ahead of now, and isExpire reports whether that moment has
 * been reached.
 */
package com.garvabex.eim.framework.session;

import android.content.Context;

import com.garvabex.eim.framework.util.AppConfig;

public class SessionManager {
	Context context;
	static String SETTING_NAME = "SessionManager";
	// 期望Session到期时间
	public static long expireTime;
	public static long expireInterval;

	// 用于检查是否快过期了
	public static boolean isExpire() {
		// Reaching the deadline counts as expired, so before any updateExpire call (expireTime
		// still 0) this returns true.
		long interval = System.currentTimeMillis() - expireTime;
		if (interval >= 0) {
			return true;
		} else {
			return false;
		}
	}

	// 延迟Session过期时间
	public static void updateExpire() {
		expireTime = System.currentTimeMillis() + expireInterval;
	}

	public Session getSession() {
		// An unset key comes back from AppConfig as "", so the Session then holds an empty string.
		String session = AppConfig.getSetting(SETTING_NAME, "session");
		Session s = new Session();
		s.setSession(session);
		return s;
	}

	public void updateSession(Session s) {
		AppConfig.setSetting(SETTING_NAME, "session", s.getSessionStr());
	}

	public Token getToken() {

		String token = AppConfig.getSetting(SETTING_NAME, "token");
		Token t = new Token();
		t.setToken(token);
		return t;
	}

	public void updateToken(Token t) {
		AppConfig.setSetting(SETTING_NAME, "token", t.getToken());
	}

	public static final String USERID = "userid";

	public String getUserId() {

		return AppConfig.getSetting(SETTING_NAME, USERID);

	}

	public void updateUserId(String userId) {
		AppConfig.setSetting(SETTING_NAME, USERID, userId);
	}
}
