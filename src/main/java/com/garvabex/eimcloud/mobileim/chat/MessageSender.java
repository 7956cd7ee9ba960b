/*
 * Sends a conversation's messages through the IM service proxy and reports each outcome to the
 * caller's IEIMCallback. sendMessage saves the proxy's chat type, sets one derived from the
 * conversation id, sends by message type code, restores the saved type, and stores the callback
 * under the returned message id. onEvent settles that callback when a final delivery status
 * arrives. The sender registers with the event center when a send starts with nothing pending, and
 * unregisters once the pending map empties.
 */
package com.garvabex.eimcloud.mobileim.chat;

import android.os.RemoteException;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;

import java.util.HashMap;

public class MessageSender {
	/**
	 * Pending sends keyed by the proxy's message id. A value may be null when the caller passed
	 * none, and an empty map means the sender need not stay registered.
	 */
	private HashMap<String, IEIMCallback> callbacks;
	private Conversation conversation;

	public MessageSender(Conversation conversation) {
		this.conversation = conversation;
		callbacks = new HashMap<String, IEIMCallback>();
	}

	/**
	 * Only IM_MESSAGE_CALLBACK events for a pending id count. The event's from field is the
	 * message id and its result field is a numeric status string; a non-numeric one makes parseInt
	 * throw. Status 4 succeeds and 3 fails, while any other status, such as 2, leaves the entry
	 * pending for a later event.
	 */
	public void onEvent(Object obj) {
		BaseEvent event = (BaseEvent) obj;
		if (event.getType().equals(EventType.IM_MESSAGE_CALLBACK)) {
			ImEvent ie = (ImEvent) event;
			String msgId = ie.getFrom();
			if (callbacks.containsKey(msgId)) {
				int status = Integer.parseInt(ie.getResult());
				
				if (status == 4) {
					notifyResult(msgId,true);

				} else if (status == 3) {
					notifyResult(msgId,false);
					
				}
			}
		}
	}

	/**
	 * The entry is removed before calling back, so each id is answered at most once. With two
	 * sends pending, the first result keeps the registration and the second ends it.
	 */
	private void notifyResult(String msgId,boolean success) {
		IEIMCallback callback = callbacks.get(msgId);
		callbacks.remove(msgId);
		if (callbacks.size() == 0) {
			EimCloud.getEventCenter().unregisterEvent(this);
		}
		if (callback == null) {
			return;
		}
		if(success){
			callback.onSuccess(msgId);
		} else {
			callback.onError(0, "发送失败");
			
		}
	}

	private void registerCallback(String msgId, IEIMCallback callback) {
		callbacks.put(msgId, callback);
	}

	/** Listening stops if nothing else is pending, and the callback hears that the send failed. */
	private void sendFailed(IEIMCallback callback) {
		// The failed send never added an entry, so an empty map here undoes the registration made
		// when the send started.
		if (callbacks.size() == 0) {
			EimCloud.getEventCenter().unregisterEvent(this);
		}
		if (callback != null) {
			callback.onError(0, "发送失败");
		}
	}
	/**
	 * "muc" is tested before "group", so "group_muc_3" sets MUC_CHAT, and an id with neither sets
	 * CHAT. A RemoteException is only printed, and the send goes on with whatever chat type the
	 * service already holds.
	 */
	private void applyChatType(String convId){
		// 根据聊天会话，设置为不同的的type，才发送
		if (convId.contains("muc")) {
			try {
				EimCloud.getImService().getProxy()
						.setChatType(ConversationType.MUC_CHAT.ordinal());
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		} else if (convId.contains("group")) {
			try {
				EimCloud.getImService().getProxy()
						.setChatType(ConversationType.GROUP_CHAT.ordinal());
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				EimCloud.getImService().getProxy()
						.setChatType(ConversationType.CHAT.ordinal());
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}
	public void sendMessage(Message2 message, IEIMCallback callback) {
		// Returns before any progress callback or registration, so the callback never hears
		// anything.
		if(conversation==null){
			return;
		}
		if (callback != null) {
			callback.onProgress(0);
		}
		String msgId = null;
		int type = message.getMessageType();
		// Registers only when nothing is pending, because otherwise the sender is still registered
		// from earlier sends.
		if(callbacks.size()==0){
			EimCloud.getEventCenter().registerEvent(this);
			
		}
		// Saved so the service's chat type can be put back after sending. It stays -1 if it cannot
		// be read, and the chat type is then left as it is.
		int oldChatType=-1;
		try {
			oldChatType = EimCloud.getImService().getProxy()
					.getChatType();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		
		// Codes 0 to 4 select text, picture, voice, video and location. Codes 1 to 4 cast the
		// message to MessageVO, which MessageFactory produces.
		if (type == 0) {
			try {
				// 根据聊天会话，设置为不同的的type，才发送
				applyChatType(conversation.getConversationId());
				msgId = EimCloud.getImService().getProxy()
						.sendTextMessage(conversation.getConversationId(), message.getContent());
			} catch (RemoteException e) {
				e.printStackTrace();
				
			}
		} else if(type == 1){
			try {
				// 根据聊天会话，设置为不同的的type，才发送
				applyChatType(conversation.getConversationId());
				msgId = EimCloud.getImService().getProxy()
						.sendPictureMessage(conversation.getConversationId(), ((MessageVO)message).getPath());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		else if(type == 2){
			try {
				// 根据聊天会话，设置为不同的的type，才发送
				applyChatType(conversation.getConversationId());
				msgId = EimCloud.getImService().getProxy()
						.sendVoiceMessage(conversation.getConversationId(), ((MessageVO)message).getPath());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		else if(type == 3){
			try {
				// 根据聊天会话，设置为不同的的type，才发送
				applyChatType(conversation.getConversationId());
				msgId = EimCloud.getImService().getProxy()
						.sendVedioMessage(conversation.getConversationId(), ((MessageVO)message).getPath());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		else if(type == 4){
			MessageVO msg = (MessageVO)message;
			try {
				// 根据聊天会话，设置为不同的的type，才发送
				applyChatType(conversation.getConversationId());
				// Longitude is passed before latitude in this call.
				msgId = EimCloud.getImService().getProxy()
						.sendLocationMessage(conversation.getConversationId(), msg.getLongtitude(),msg.getLatitude(),msg.getAddr(),msg.getPostCode(),msg.getTitle());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			// Unsupported type: nothing is sent and the callback is told the send failed.
			sendFailed(callback);
			// No chat type was changed on this path, so there is nothing to restore.
			return;
		}
			
		// Runs whether or not the send threw, so the service gets its earlier chat type back.
		if (oldChatType != -1) {
			try {
				EimCloud.getImService().getProxy().setChatType(oldChatType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		// If the send threw, msgId is still null; the callback is told of the failure and nothing is stored.
		if (msgId == null) {
			sendFailed(callback);
			return;
		}
		// The callback stays stored until onEvent sees status 3 or 4 for this id.
		registerCallback(msgId, callback);
		
	}
}
