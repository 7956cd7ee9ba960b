/*
 * Sends a conversation's messages through the remote IM service proxy and keeps a callback for
 * each sent message until a result event arrives. send() registers with the event center when
 * nothing is pending, switches the proxy chat type for the target id and calls the matching send
 * method. It then restores the old chat type and files the callback under the returned message id.
 * onEvent() and doCallback() resolve and remove entries, and unregister once none remain.
 */
package com.garvabex.eimcloud.mobileim.conversation;

import android.os.RemoteException;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;

import java.util.HashMap;

/**
 * 消息发送类
 */
public class EIMMessageSender {

	private EIMConversation conversation;
	/**
	 * Pending sends keyed by proxy message id; an empty map means this sender is not registered
	 * for events.
	 */
	private HashMap<String, IEIMCallback> msgCallbackMap;

	public EIMMessageSender(EIMConversation conversation) {
		this.conversation = conversation;
		msgCallbackMap = new HashMap<String, IEIMCallback>();
	}

	public void onEvent(Object obj) {
		BaseEvent event = (BaseEvent) obj;
		if (event.getType().equals(EventType.IM_MESSAGE_CALLBACK)) {
			ImEvent ie = (ImEvent) event;
			String msgId = ie.getFrom();
			if (msgCallbackMap.containsKey(msgId)) {
				// getFrom() holds the message id; result 4 means sent, 3 failed, other values
				// leave the entry pending, and non-numeric text throws NumberFormatException.
				int status = Integer.parseInt(ie.getResult());
				// status 3 发送失败，status 4 send success
				if (status == 4) {
					doCallback(msgId, true);
				} else if (status == 3) {
					doCallback(msgId, false);
				}
			}
		}
	}

	/**
	 * The entry is removed, and listening stops if it was the last, before the callback runs; a
	 * null callback is still removed.
	 */
	private void doCallback(String msgId, boolean success) {
		IEIMCallback callback = msgCallbackMap.get(msgId);
		msgCallbackMap.remove(msgId);
		if (msgCallbackMap.size() == 0) {
			EimCloud.getEventCenter().unregisterEvent(this);
		}
		if (callback == null) {
			return;
		}
		if (success) {
			callback.onSuccess(msgId);
		} else {
			callback.onError(0, "发送失败");
		}
	}

	private void pushCallback(String msgId, IEIMCallback callback) {
		msgCallbackMap.put(msgId, callback);
	}

	/** Listening stops if nothing else is pending, and the callback hears that the send failed. */
	private void sendFailed(IEIMCallback callback) {
		// This send added no entry, so the size counts only earlier pending sends.
		if (msgCallbackMap.size() == 0) {
			EimCloud.getEventCenter().unregisterEvent(this);
		}
		if (callback != null) {
			callback.onError(0, "发送失败");
		}
	}

	private void setChatType(String toId) {
		// muc is tested before group, so an id containing both sets MUC_CHAT; the enum ordinal is
		// passed, so reordering ConversationType changes the value sent.
		if (toId.contains("muc")) {
			try {
				EimCloud.getImService().getProxy().setChatType(ConversationType.MUC_CHAT.ordinal());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (toId.contains("group")) {
			try {
				EimCloud.getImService().getProxy().setChatType(ConversationType.GROUP_CHAT.ordinal());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				EimCloud.getImService().getProxy().setChatType(ConversationType.CHAT.ordinal());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void send(final EIMMessage message, IEIMCallback callback) {
		// With no conversation there is no target, and the callback is never called.
		if (conversation == null) {
			return;
		}
		if (callback != null) {
			callback.onProgress(0);
		}
		int type = message.getMessageType();
		String result = null;
		if (msgCallbackMap.size() == 0) {
			EimCloud.getEventCenter().registerEvent(this);
		}
		// -1 means the current chat type could not be read, and then it is not restored after the
		// send.
		int chatType = -1;
		try {
			chatType = EimCloud.getImService().getProxy().getChatType();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		if (type == EIMMessage.SUB_MSG_TYPE.IM_TEXT) {
			try {
				setChatType(conversation.getConversationId());
				result = EimCloud.getImService().getProxy()
						.sendTextMessage(conversation.getConversationId(), message.getContent());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (type == EIMMessage.SUB_MSG_TYPE.IM_IMAGE) {
			try {
				setChatType(conversation.getConversationId());
				// Non-text types are cast to MessageVO for their data, so another EIMMessage
				// subclass throws ClassCastException here.
				result = EimCloud.getImService().getProxy()
						.sendPictureMessage(conversation.getConversationId(), ((MessageVO) message).getPath());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (type == EIMMessage.SUB_MSG_TYPE.IM_AUDIO) {
			try {
				setChatType(conversation.getConversationId());
				result = EimCloud.getImService().getProxy()
						.sendVoiceMessage(conversation.getConversationId(), ((MessageVO) message).getPath());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (type == EIMMessage.SUB_MSG_TYPE.IM_VEDIO) {
			try {
				setChatType(conversation.getConversationId());
				result = EimCloud.getImService().getProxy()
						.sendVedioMessage(conversation.getConversationId(), ((MessageVO) message).getPath());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (type == EIMMessage.SUB_MSG_TYPE.IM_LOCATION) {
			MessageVO msg = (MessageVO) message;
			try {
				setChatType(conversation.getConversationId());
				result = EimCloud.getImService().getProxy()
						.sendLocationMessage(conversation.getConversationId(), msg.getLongtitude(),
								msg.getLatitude(), msg.getAddr(), msg.getPostCode(), msg.getTitle());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			// Unsupported type: undo the registration above if nothing else is pending. The
			// callback is told the send failed.
			sendFailed(callback);
			return;
		}
		if (chatType != -1) {
			try {
				EimCloud.getImService().getProxy().setChatType(chatType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Result stays null if the proxy threw or returned null; the caller gets onError and no
		// entry is stored.
		if (result == null) {
			sendFailed(callback);
			return;
		}
		// onEvent matches this key against ImEvent.getFrom().
		pushCallback(result, callback);
	}

}
