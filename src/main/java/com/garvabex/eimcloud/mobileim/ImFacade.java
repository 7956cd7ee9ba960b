/*
 * Single entry point through which the app reaches the SDK. The constructor takes the client from
 * MobileImSdk.getInstance(), and the service getters pass straight through to it without caching
 * anything else. The create methods return new fragments, and the open methods start activities
 * from the caller's Activity.
 */
package com.garvabex.eimcloud.mobileim;

import android.app.Activity;
import android.content.Intent;

import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eimcloud.group.MyRoomListActivity;
import com.garvabex.eimcloud.index.FeedActivity;
import com.garvabex.eimcloud.mobileim.user.UserTask;
import com.garvabex.eimcloud.mobileim.chat.ChatManager;
import com.garvabex.eimcloud.mobileim.marker.Marker2;
import com.garvabex.eimcloud.sdk.ui.addressbook.AddressBookFragment;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;
import com.garvabex.eimcloud.sdk.ui.conversation.ConversationFragment;

public class ImFacade {
	ImClient manager;

	public ImFacade(){
		manager = MobileImSdk.getInstance();
	}
	public AccountService getAccountService(){
		
		return manager.getAccountOperator();
	}
	public ChatManager getChatManager(){
		return manager.getConversationManager();
	}
	public UserTask getUserTask(){
		return manager.getExtension();
	}
	
	public Marker2 getImSettings(){
		return manager.getMessageStore();
	}
	/**
	 * Returns the client's autoLogin() result, so each check goes through that call.
	 */
	public boolean isLoggedIn(){
		return manager.autoLogin();
	}
	public ImClient getServiceHub(){
		return manager;
	}
	public ConversationFragment createConversationListView(){
		return new ConversationFragment();
	}
	/**
	 * Uses the stored conversation when the DAO has one. Otherwise it builds a new ConversationVO
	 * and infers the type from the id text, testing "group" before "muc": "group_muc_1" becomes
	 * GROUP_CHAT, "muc_7" becomes MUC_CHAT, and anything else becomes CHAT.
	 * MessageSender.applyChatType tests "muc" first, so an id containing both substrings gets a
	 * different type there.
	 */
	public void openConversation(Activity from, String conversationId){
		ConversationVO conversation = ConversationDAO.getConversationById(conversationId);
		if(conversation==null){
			conversation = new ConversationVO();
			conversation.setConverId(conversationId);
			if(conversationId.contains("group")){
				conversation.setConverType(ConversationType.GROUP_CHAT.ordinal());
			} else if(conversationId.contains("muc")){
				conversation.setConverType(ConversationType.MUC_CHAT.ordinal());
			} else {
				conversation.setConverType(ConversationType.CHAT.ordinal());
			}
		}
		ConversationOpener.open(conversation, from);
	}
	public void openRoomList(Activity from){
		Intent roomIntent = new Intent(from,MyRoomListActivity.class);
		from.startActivity(roomIntent);
	}
	public AddressBookFragment createContactListView(){
		return new AddressBookFragment();
	}
	public void openFeed(Activity from){
		Intent intent = new Intent(from,FeedActivity.class);
		from.startActivity(intent);
	}
}
