/*
 * App-supplied callbacks keyed by user id: one yields an Intent for the profile screen, one an
 * IEIMCallback for fetching contact info.
 */
package com.garvabex.eimcloud.mobileim.contact;

import android.content.Intent;

import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;

public interface IEIMContactProfileCallback {

	/**
	 * 点击聊天界面头像，显示资料界面
	 * 
	 * @param uid
	 */
	public Intent onShowProfileActivity(String uid);

	/**
	 * app 回调，用于拉取用户信息（如陌生人或信息不全的用户）
	 * 
	 * @param uid
	 */
	public IEIMCallback onFetchContactInfo(String uid);

}
