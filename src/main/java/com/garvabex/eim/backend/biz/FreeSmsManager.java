/*
 * Sends one text to several phone numbers through the server's SMS endpoint on a worker thread,
 * then records the outcome on the linked message and broadcasts events. On success it sets the
 * message to state 4 and sends an IM callback event carrying "4", plus a FreeSmsEvent(1). Every
 * failure ends in failed, which broadcasts a FreeSmsEvent(0).
 */
package com.garvabex.eim.backend.biz;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.FreeSmsEvent;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.ThreadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FreeSmsManager {
	private static FreeSmsManager mInstance;

	public static FreeSmsManager getInstance() {
		if (mInstance == null) {
			mInstance = new FreeSmsManager();
		}
		return mInstance;
	}

	private void failed(String msgId) {
		FreeSmsEvent smsEvent = new FreeSmsEvent(0);
		EimCloud.getEventCenter().sendEvent(smsEvent);
	}

	/**
	 * 发送免费短信
	 * 
	 * @param content
	 *            信息内容
	 * @param userPhoneList
	 *            发送到的手机列表
	 * @param msgID
	 *            免费短信对应的信息ID
	 */
	public void sendFreeSms(final String content, final List<String> userPhoneList, final String msgID) {
		// Null content, or a null or empty list, fails at once without changing the message state
		// and without any network call.
		if ((content != null) && (userPhoneList != null) && (userPhoneList.size() != 0)) {
			ThreadUtil.runOnThread("FreeSmsManager-sendFreeSms", new Runnable() {

				@Override
				public void run() {
					try {
						StringBuilder sb = new StringBuilder();
						for (String userID : userPhoneList) {
							// Every number is followed by a comma, so the list [a, b] is sent as
							// "a,b," with a trailing comma.
							sb.append(userID).append(",");
						}
						Map<String, String> params = new HashMap<String, String>();
						params.put("mobiles", sb.toString());
						params.put("content", content);

						String result = RestRequest.post(EimCloud.getRequestUrl("/api/sms/send"), params);
						if (result == null) {
							MessageDAO.updateMessageStateByMsgId(msgID, 3);
							failed(msgID);
							return;
						} else {
							JSONObject retObject = new JSONObject(result);
							// Only state 0 returns early; a non-zero state and any exception both
							// fall through to the failure steps below.
							if (retObject.getInt("state") == 0) {
								MessageDAO.updateMessageStateByMsgId(msgID, 4);
								ImEvent event = new ImEvent(msgID, msgID);
								event.setType(EventType.IM_MESSAGE_CALLBACK);
								event.setResult(Integer.toString(4));

								EimCloud.getEventCenter().sendEvent(event);

								FreeSmsEvent smsEvent = new FreeSmsEvent(1);
								EimCloud.getEventCenter().sendEvent(smsEvent);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached after a non-zero state or an exception; it marks the message state
					// 3, the same as the null-reply path.
					MessageDAO.updateMessageStateByMsgId(msgID, 3);
					failed(msgID);
				}
			});
		} else {
			failed(msgID);
		}

	}
}
