/*
 * Callback notified with the id of a user.
 */
package com.garvabex.eimcloud.mobileim.user;

public interface UserObserver {
	void notifyUser(String userId);
}
