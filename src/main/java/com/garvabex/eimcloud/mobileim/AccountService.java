package com.garvabex.eimcloud.mobileim;

import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;

/***
 * 帐号相关操作
 */


public interface AccountService {

	/**
	 * 帐号登录
	 */
	void login(String userName,String pwd,IEIMCallback callback);
	/**
	 * 帐号登出
	 */
	void logout(IEIMCallback callback);
	/**
	 * 返回当前登录的用户帐号
	 */
	String getAccount();
}
