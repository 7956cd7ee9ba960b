/*
 * Callback turning a clicked avatar's user id into an Android Intent.
 */
package com.garvabex.eimcloud.mobileim.contact;

import android.content.Intent;

public interface IEIMContactHeadClickCallback {
	/**
	 * 点击联系人头像，显示Profile界面
	 * 
	 * @param uid
	 */
	public Intent onShowProfileActivity(String uid);
}
