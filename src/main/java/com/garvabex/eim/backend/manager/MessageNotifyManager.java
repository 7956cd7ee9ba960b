/*
 * Writes and reads per-conversation message notification settings on the server and mirrors them
 * into the notify flag of local conversations. Each public method makes its request on a worker
 * thread. When the state is 0, it finds the conversation whose id is the object's user-name part
 * plus the MUC or room service suffix, and updates it only if that conversation exists locally. No
 * events are sent, so callers see the result only through the stored conversation.
 */
package com.garvabex.eim.backend.manager;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageNotifyManager {

    private static MessageNotifyManager instance;

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static MessageNotifyManager getInstance() {
        if (instance == null) {
            instance = new MessageNotifyManager();
        }
        return instance;
    }

    /**
     * Sends enable as a decimal string. Once the server accepts it, the same integer is stored
     * unchanged as the conversation's notify flag.
     */
    public void setNotifyEnabled(final String appType, final String objectId, final int enable) {
        ThreadUtil.runOnThread("NewMsgNofity-setMsgNotify", new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appType", appType);
                params.put("objectId", JidUtil.getUserName(objectId));
                params.put("enable", String.valueOf(enable));
                String result =
                        RestRequest.post(
                                EimCloud.getRequestUrl("/api/message_notify_setting/setSetting"),
                                params);

                // A null or malformed response throws while it is parsed. The exception is logged
                // and the local conversation stays as it was.
                try {
                    JSONObject retObject = new JSONObject(result);
                    if (retObject.getInt("state") == 0) {
                        String converID = JidUtil.getUserName(objectId);
                        // App type "muc" gets the MUC suffix; every other app type, including ones
                        // not known here, gets the room suffix.
                        if (appType.equals("muc")) {
                            converID += JidUtil.MUC_SERVICE_NAME;
                        } else {
                            converID += JidUtil.ROOM_SERVICE_NAME;
                        }
                        ConversationVO conversationVO =
                                ConversationDAO.getConversationById(converID);
                        if (conversationVO != null) {
                            conversationVO.setNotifyFlag(enable);
                            ConversationDAO.updateConversation(conversationVO);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every setting the server lists sets that conversation's flag to 0. Conversations that are
     * not listed keep their flag, so this never turns a flag back to 1.
     */
    public void syncForbiddenSettings() {
        ThreadUtil.runOnThread("NewMsgNotify-getForbidens", new Runnable() {

            @Override
            public void run() {
                String result =
                        RestRequest.get(EimCloud
                                .getRequestUrl("/api/message_notify_setting/getSetting"));
                try {
                    JSONObject retObject = new JSONObject(result);
                    if (retObject.getInt("state") == 0 && retObject.has("data")) {
                        JSONArray array = (JSONArray) retObject.get("data");
                        if (array != null) {
                            int setSize = array.length();
                            for (int i = 0; i < setSize; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                // Here objectId is used as the server returns it and is not passed
                                // through getUserName, unlike the two other methods.
                                String converID = jsonObject.getString("objectId");
                                if (jsonObject.getString("appType").equals("muc")) {
                                    converID += JidUtil.MUC_SERVICE_NAME;
                                } else {
                                    converID += JidUtil.ROOM_SERVICE_NAME;
                                }
                                ConversationVO conversationVO =
                                        ConversationDAO.getConversationById(converID);
                                if (conversationVO != null) {
                                    conversationVO.setNotifyFlag(0);
                                    ConversationDAO.updateConversation(conversationVO);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks whether a setting exists for one object and stores the answer in that conversation's
     * notify flag.
     */
    public void fetchNotifySetting(final String appType, final String objectId) {
        ThreadUtil.runOnThread("NewMsgNotify-getConversations", new Runnable() {

            @Override
            public void run() {
                String result =
                        RestRequest.get(EimCloud
                                .getRequestUrl("/api/message_notify_setting/existSetting?appType="
                                        + appType
                                        + "&objectId="
                                        + JidUtil.getUserName(objectId)));
                try {
                    JSONObject retObject = new JSONObject(result);
                    if (retObject.getInt("state") == 0 && retObject.has("data")) {
                        // As in the request, the conversation id here is built from the user-name
                        // part of objectId, before the suffix is added.
                        String converID = JidUtil.getUserName(objectId);
                        if (appType.equals("muc")) {
                            converID += JidUtil.MUC_SERVICE_NAME;
                        } else {
                            converID += JidUtil.ROOM_SERVICE_NAME;
                        }
                        ConversationVO conversationVO =
                                ConversationDAO.getConversationById(converID);
                        if (conversationVO != null) {
                            // An existing setting is stored as flag 0 and a missing one as 1,
                            // matching syncForbiddenSettings, which marks listed settings with 0.
                            if (retObject.getBoolean("data")) {
                                conversationVO.setNotifyFlag(0);
                            } else {
                                conversationVO.setNotifyFlag(1);
                            }
                            ConversationDAO.updateConversation(conversationVO);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
