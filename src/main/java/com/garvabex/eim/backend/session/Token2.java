package com.garvabex.eim.backend.session;

public class Token2 {
	String token;

	public Token2() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
}
