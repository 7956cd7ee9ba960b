/*
 * Opens the screen for a conversation, and builds a new conversation object from a user id.
 * intent2Chat clears all notifications, zeroes the unread count and records the conversation in
 * ChatSession's static fields. It then picks the target activity from the conversation type, fills
 * the extras that activity reads, and starts it with an enter animation. getConversationVO adds a
 * domain to the id when needed and infers the conversation type from substrings of the id.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.notify.NotifyManager;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.friends.NewFriendsActivity;
import com.garvabex.eimcloud.group.RoomNoticeListActivity;

/**
 *
 * 打开会话页面的工具类
 *
 */
public class ChatUtil {
	
	/**
	 * 打开会话页
	 * @param vo
	 * @param activity
	 */
	public static void intent2Chat(ConversationVO vo, Activity activity){
		// With a null argument it returns before clearing notifications or touching session state.
		if(vo == null || activity == null){
			return;
		}
		
		NotifyManager.getInstance().removeAll();
		Intent intent = null;
		// The count is saved before it is reset, because only the one-to-one branch passes it on
		// as "unReadNum".
		int unReadNum = vo.getUnreadMsgCount();
		vo.setUnreadMsgCount(0);
		// These are set before the type branch, so type 7 and unmatched types still become the
		// current conversation even though no screen opens.
		ChatSession.currentConversationVO = vo;
		ChatSession.currentConversationId = vo.getConverId();
		// Type 7 builds no intent, so the startActivity step below is skipped.
		if (vo.getConverType() == 7) {
			vo.getConverId();

		} else if (vo.getConverType() == 6) {
			intent = new Intent(activity, NewFriendsActivity.class);
		} else if (vo.getConverType() == 4) {// 群通知
			// Group notices hand over the whole vo as a Serializable under "converVO".
			intent = new Intent(activity, RoomNoticeListActivity.class);
			Bundle mapBundle = new Bundle();
			mapBundle.putSerializable("converVO", vo);
			intent.putExtras(mapBundle);
		} else if (vo.getConverType() == 5){// 应用通知
			// The conversation is saved with its unread count already zeroed before the notice
			// list opens.
			ConversationDAO.updateConversation(vo);
			intent = new Intent(activity, AppNoticeListActivity.class);
			Bundle mapBundle = new Bundle();
			mapBundle.putSerializable("converVO", vo);
			intent.putExtras(mapBundle);
		} else {
			// For chat types the conversation is saved only when the last message contains "@";
			// null content throws NullPointerException here.
			if (vo.getLastMsgContent().contains("@")) {
				ConversationDAO.updateConversation(vo);
			}
			// For types 0 to 3, the "chatType" extra equals the conversation type, and only type 0
			// also passes "unReadNum". Any other type leaves the intent null.
			if (vo.getConverType() == 0) {// 一对一
				intent = new Intent(activity, ChatActivity.class);
				// This is the same value as vo.getConverId(), set above.
				intent.putExtra("current_conversation_id",ChatSession.currentConversationId);
				intent.putExtra("toJID", vo.getConverId());
				intent.putExtra("mineJID", EimCloud.getUserId());
				intent.putExtra("chatType", 0);
				intent.putExtra("CHAT_BG", vo.getBgPath());
				intent.putExtra("unReadNum", unReadNum);
			} 
		
			else if (vo.getConverType() == 1) {// 讨论组
				intent = new Intent(activity, ChatActivity.class);
				intent.putExtra("current_conversation_id", vo.getConverId());
				intent.putExtra("toJID", vo.getConverId());
				intent.putExtra("mineJID", EimCloud.getUserId());
				intent.putExtra("chatType", 1);
				intent.putExtra("CHAT_BG", vo.getBgPath());
			} else if (vo.getConverType() == 2) {// 群聊
				intent = new Intent(activity, RoomChatActivity.class);
				intent.putExtra("current_conversation_id", vo.getConverId());
				intent.putExtra("toJID", vo.getConverId());
				intent.putExtra("mineJID", EimCloud.getUserId());
				intent.putExtra("chatType", 2);
				intent.putExtra("CHAT_BG", vo.getBgPath());
			} else if (vo.getConverType() == 3) {// 公共服务
				intent = new Intent(activity, PubServiceChatActivity.class);
				intent.putExtra("current_conversation_id", vo.getConverId());
				intent.putExtra("toJID", vo.getConverId());
				intent.putExtra("mineJID", EimCloud.getUserId());
				intent.putExtra("chatType", 3);
				intent.putExtra("CHAT_BG", vo.getBgPath());
			}
		}
		vo.setUnreadMsgCount(0);
		// Types 6, 4, 5 and 0 to 3 build an intent; every other type starts nothing.
		if (intent != null) {
			activity.startActivity(intent);
			// An exit animation of 0 means the current screen leaves without animation.
			activity.overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
		}
	}
	
	/**
	 * 获取会话vo对象
	 * @param userId
	 * @return
	 */
	public static ConversationVO getConversationVO(String userId){
		// A bare id without "@" gets the user domain appended; a null id throws.
		if(!userId.contains("@"))
			userId = JidUtil.addUserDomain(userId);
		
		int conType = ConversationType.CHAT.ordinal();// 创建单人会话
		if (userId.contains("muc")) {
			conType = ConversationType.MUC_CHAT.ordinal();
		} else if (userId.contains("group")) {
			conType = ConversationType.GROUP_CHAT.ordinal();
		} else if (userId.contains("ps")) {
			conType = ConversationType.PUBLIC_SERVICE.ordinal();
		}
		// The new object is only built here, not saved: empty name and content, zero unread, the
		// current time, and the show flag set to 1.
		ConversationVO cvo = new ConversationVO();
		cvo.setConverId(userId);
		cvo.setDisplayUserName("");
		cvo.setLastModifyTime(System.currentTimeMillis());
		cvo.setLastMsgContent("");
		cvo.setUnreadMsgCount(0);
		cvo.setConverType(conType);
		cvo.setLastMsgType(MsgType.NULL);
		cvo.setmIsShow(1);
		return cvo;
	}

}
