/*
 * Single-method callback that receives the user id of an updated cache entry.
 */
package com.garvabex.eimcloud.mobileim.contact;

/**
 * 联系人信息缓存更新监听器
 */
public interface IEIMContactCacheUpdateListener {
	public void onFriendCacheUpdate(String uid);
}
