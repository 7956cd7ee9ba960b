/*
 * Sends a tapped conversation to the screen that shows it, and builds new conversations from bare
 * ids. open removes all notifications through NotifyManager, zeroes the unread count and stores
 * the conversation in ChatSession's static fields. It then picks a target activity by the numeric
 * conversation type and starts it with the base enter animation. Intents carry the same extras for
 * each chat type: the conversation id, the peer JID, the own user id, a chatType equal to the
 * conversation type, and the background path. createConversation turns an id into a full JID and
 * infers its type from substrings of that id.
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
 * 打开会话界面.
 *
 */
public class ConversationOpener {

	/**
	 * 打开conversationVO对应页面
	 * 
	 * @param conversationVO 会话
	 * @param activity 当前界面
	 */
	public static void open(ConversationVO conversationVO, Activity activity) {
		if (null != conversationVO && activity != null) {
			NotifyManager.getInstance().removeAll(); // 去掉所有的状态栏通知
			Intent intent = null;
			// The count is read before it is zeroed so that the one-to-one chat screen can still
			// receive it as the unReadNum extra.
			int unReadNum = conversationVO.getUnreadMsgCount();
			conversationVO.setUnreadMsgCount(0);
			// Set before any screen starts, so the opened screen can read the current conversation
			// from ChatSession.
			ChatSession.currentConversationVO = conversationVO;
			ChatSession.currentConversationId = conversationVO.getConverId();
			// Type 7 ends here: the session state and unread count are updated, but no activity is
			// started.
			if (conversationVO.getConverType() == 7) {// 不需要进入聊天界面
				conversationVO.getConverId();
			} else {
				// Any type not matched below leaves intent null, so nothing is started.
				if (conversationVO.getConverType() == 6) {// 好友验证请求
					intent = new Intent(activity, NewFriendsActivity.class);
				} else if (conversationVO.getConverType() == 4) {// 群通知
					intent = new Intent(activity, RoomNoticeListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("converVO", conversationVO);
					intent.putExtras(bundle);
				} else {
					if (conversationVO.getConverType() == 5) {// 应用消息
						// Writes the conversation back through ConversationDAO, with its unread
						// count now zero, before the application notice list opens.
						ConversationDAO.updateConversation(conversationVO);
						intent = new Intent(activity, AppNoticeListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("converVO", conversationVO);
						intent.putExtras(bundle);
					} else {
						// Only conversations whose last message contains '@' are written back
						// here, for example one whose last message is 'hi @all'.
						if (conversationVO.getLastMsgContent().contains("@")) { // 更新@数据
							ConversationDAO.updateConversation(conversationVO);
						}
						if (conversationVO.getConverType() == 0) {// 点击单聊会话
							intent = new Intent(activity, ChatActivity.class);
							// Only the one-to-one case sends ChatSession.currentConversationId and
							// unReadNum; the id equals converId, as set above.
							intent.putExtra("current_conversation_id", ChatSession.currentConversationId);
							intent.putExtra("toJID", conversationVO.getConverId());
							intent.putExtra("mineJID", EimCloud.getUserId());
							intent.putExtra("chatType", 0);
							intent.putExtra("CHAT_BG", conversationVO.getBgPath());
							intent.putExtra("unReadNum", unReadNum);
						} else if (conversationVO.getConverType() == 1) {// 点击群聊(组织群) 跳转到群聊界面
							intent = new Intent(activity, ChatActivity.class);
							intent.putExtra("current_conversation_id", conversationVO.getConverId());
							intent.putExtra("toJID", conversationVO.getConverId());
							intent.putExtra("mineJID", EimCloud.getUserId());
							intent.putExtra("chatType", 1);
							intent.putExtra("CHAT_BG", conversationVO.getBgPath());
						} else if (conversationVO.getConverType() == 2) {// 点击多聊 跳转到多聊界面
							// Multi-user chats open RoomChatActivity instead of ChatActivity; the
							// extras are the same apart from chatType.
							intent = new Intent(activity, RoomChatActivity.class);
							intent.putExtra("current_conversation_id", conversationVO.getConverId());
							intent.putExtra("toJID", conversationVO.getConverId());
							intent.putExtra("mineJID", EimCloud.getUserId());
							intent.putExtra("chatType", 2);
							intent.putExtra("CHAT_BG", conversationVO.getBgPath());
						} else if (conversationVO.getConverType() == 3) {
							intent = new Intent(activity, PubServiceChatActivity.class);
							intent.putExtra("current_conversation_id", conversationVO.getConverId());
							intent.putExtra("toJID", conversationVO.getConverId());
							intent.putExtra("mineJID", EimCloud.getUserId());
							intent.putExtra("chatType", 3);
							intent.putExtra("CHAT_BG", conversationVO.getBgPath());
						}
					}
				}
				conversationVO.setUnreadMsgCount(0);
				if (intent != null) {
					activity.startActivity(intent);
					// Passing 0 as the exit animation means the current screen leaves with no
					// animation.
					activity.overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
				}
			}
		}
	}

	/**
	 * 动态创建conversationVO.
	 * 
	 * @param conversationId 会话ID
	 * @return 新建的会话
	 */
	public static ConversationVO createConversation(String conversationId) {
		// Ids without '@' get the user domain added by JidUtil; ids that already contain '@' are
		// kept as they are.
		if (!conversationId.contains("@")) {
			conversationId = JidUtil.addUserDomain(conversationId);
		}
		int converType = ConversationType.CHAT.ordinal();
		// 单聊
		if (conversationId.contains("muc")) {
			converType = ConversationType.MUC_CHAT.ordinal();
		} else if (conversationId.contains("group")) {
			converType = ConversationType.GROUP_CHAT.ordinal();
		} else if (conversationId.contains("ps")) {
			converType = ConversationType.PUBLIC_SERVICE.ordinal();
		}
		// The new conversation has an empty display name and content, zero unread, no last message
		// type, and the current time as its last-modified time.
		ConversationVO converVO = new ConversationVO();
		converVO.setConverId(conversationId);
		converVO.setDisplayUserName("");
		converVO.setLastModifyTime(System.currentTimeMillis());
		converVO.setLastMsgContent("");
		converVO.setUnreadMsgCount(0);
		converVO.setConverType(converType);
		converVO.setLastMsgType(MsgType.NULL);
		converVO.setmIsShow(1);
		return converVO;
	}

}
