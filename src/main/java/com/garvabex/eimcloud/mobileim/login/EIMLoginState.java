package com.garvabex.eimcloud.mobileim.login;

/**
 * 登录返回状态
 */
public enum EIMLoginState {
    /**
     * 断开连接
     */
	disconnect, 
	/**
	 * 失败
	 */
	fail,
	/**
	 * 初始化
	 */
	idle,
	/**
	 * 登录中
	 */
	logining,
    /**
     * 登录成功
     */
	success
}
