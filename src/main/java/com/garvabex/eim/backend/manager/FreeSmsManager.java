/*
 * Sends a text to a list of phone numbers through the server's SMS endpoint on a background
 * thread, and reports the outcome in the stored message state and as events. Invalid input fails
 * at once on the calling thread. On success the message gets state 4, and an IM_MESSAGE_CALLBACK
 * event with result "4" plus a FreeSmsEvent(1) are posted. A null response, a non-zero state or
 * any exception sets state 3 and posts FreeSmsEvent(0).
 */
package com.garvabex.eim.backend.manager;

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

/**
 * 免流量短信数据管理类
 */
public class FreeSmsManager{
    private static FreeSmsManager instance;

    public static FreeSmsManager getInstance() {
        if (instance == null) {
            instance = new FreeSmsManager();
        }
        return instance;
    }

    /**
     * Posts FreeSmsEvent(0), the failure counterpart of the FreeSmsEvent(1) sent on success.
     */
    private void notifySmsFailed(String msgId) {
        FreeSmsEvent smsEvent = new FreeSmsEvent(0);
        EimCloud.getEventCenter().sendEvent(smsEvent);
    }
    
    public void sendFreeSms(final String content, final List<String> userPhoneList, final String msgID) {
        // Null content, a null list or an empty list fail before any thread starts, and the stored
        // message state is not changed on this path.
        if(content == null || userPhoneList == null || userPhoneList.size() == 0) {
            notifySmsFailed(msgID);
        } else {
            ThreadUtil.runOnThread("FreeSmsManager-sendFreeSms", new Runnable() {
                public void run() {
                    try{
                        StringBuilder sb = new StringBuilder();
                        for (String userID : userPhoneList) {
                            // Every number is followed by a comma, so ["111", "222"] is sent as
                            // "111,222," with a trailing comma.
                            sb.append(userID).append(",");
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mobiles", sb.toString());
                        params.put("content", content);
                        String result = RestRequest.post(EimCloud.getRequestUrl("/api/sms/send"), params);

                        if (result == null) {
                            MessageDAO.updateMessageStateByMsgId(msgID, 3);
                            notifySmsFailed(msgID);
                        } else {
                            JSONObject retObject = new JSONObject(result);
                            if (retObject.getInt("state") == 0) {
                                MessageDAO.updateMessageStateByMsgId(msgID, 4);

                                // msgID is passed as both constructor arguments, and the callback
                                // carries the same 4 that was just stored.
                                ImEvent event = new ImEvent(msgID, msgID);
                                event.setType(EventType.IM_MESSAGE_CALLBACK);
                                event.setResult(Integer.toString(4));
                                EimCloud.getEventCenter().sendEvent(event);

                                FreeSmsEvent smsEvent = new FreeSmsEvent(1);
                                EimCloud.getEventCenter().sendEvent(smsEvent);
                            } else {
                                MessageDAO.updateMessageStateByMsgId(msgID, 3);
                                notifySmsFailed(msgID);
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        // A thrown error ends the same way as a null response: state 3 is stored
                        // and the failure event is posted.
                        MessageDAO.updateMessageStateByMsgId(msgID, 3);
                        notifySmsFailed(msgID);
                    }
                }
            });
        }
    }
}
