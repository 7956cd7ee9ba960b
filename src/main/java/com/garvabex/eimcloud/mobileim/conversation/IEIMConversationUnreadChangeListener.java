/*
 * Single no-argument callback, onUnreadChange, for listeners of unread changes.
 */
package com.garvabex.eimcloud.mobileim.conversation;

public interface IEIMConversationUnreadChangeListener {
	public void onUnreadChange();
}
