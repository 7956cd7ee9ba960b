/*
 * Contact contract exposing user id, display name and avatar path strings.
 */
package com.garvabex.eimcloud.mobileim.contact;

/**
 * 此类为针对联系人接口的描述
 */
public interface IEIMContact {
	public String getUserId();

	public String getShowName();

	public String getAvatarPath();

}
