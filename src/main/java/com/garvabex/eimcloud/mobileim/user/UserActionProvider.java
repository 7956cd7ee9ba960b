/*
 * Maps a user id to a callback and to an Android Intent for that user.
 */
package com.garvabex.eimcloud.mobileim.user;

import android.content.Intent;

import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;

public interface UserActionProvider {

	IEIMCallback getCallback(String uid);
	Intent getIntent(String uid);
}
