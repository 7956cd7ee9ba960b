/*
 * Integer result codes for logon and logoff, where 0 and 1 mean success and 2 and 5 to 9 name
 * failure causes, with 3 and 4 unassigned; getErrorDiscription returns an empty string whatever
 * code it is given.
 */
package com.garvabex.eimcloud.mobileim.login;

/**
 * IM登录返回码
 */
public class EIMLoginCode {
	public static final int LOGON_OK 		=  0;
	public static final int LOGOFF_OK		=  1;
	/**
	 * 系统错误
	 */
	public static final int LOGON_FAIL_EXCEPTION 	= 2;
	/**
	 * 另一处登录
	 */
	public static final int LOGON_FAIL_KICKOFF		= 5;
	/**
	 * 版本过低
	 */
	public static final int LOGON_FAIL_OLD_VERSION = 6;
	/**
	 * 未激活
	 */
	public static final int LOGON_FAIL_UNACTIVE	= 7;
	/**
	 * 登录超时
	 */
	public static final int LOGON_FAIL_TIME_OUT	= 8;
	/**
	 * 未知错误
	 */
	public static final int LOGON_FAIL_UNKNOWN	= 9;
	/**
	 * 获取错误描述
	 * @param errcode
	 * @return
	 */
	public static String getErrorDiscription(int errcode){
		return "";
	}
}
