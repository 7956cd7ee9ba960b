/*
 * A mutable holder for one token string, null until setToken is called.
 */
package com.garvabex.eim.framework.session;

public class Token {
	String token;

	public Token() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
}
