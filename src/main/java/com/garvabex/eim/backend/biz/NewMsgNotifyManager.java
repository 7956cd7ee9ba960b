/*
 * Keeps the local notify flag of group and room conversations in step with the server's
 * message-notify settings. Each public method hands its work to ThreadUtil.runOnThread as a
 * Runnable and returns nothing, so the results show up only in the conversation records written
 * through ConversationDAO. Requests carry the bare user name of the object. The local conversation
 * ID is rebuilt by appending MUC_SERVICE_NAME when appType is "muc" and ROOM_SERVICE_NAME for any
 * other type. Only a JSON reply with state 0 leads to a write; any other state, a missing local
 * conversation or an exception changes nothing.
 */
package com.garvabex.eim.backend.biz;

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

/**
 * 消息通知设置
 * 
 */
public class NewMsgNotifyManager {
    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static NewMsgNotifyManager instance;

    /**
     * @return 单例
     */
    public static NewMsgNotifyManager getInstance() {
        if (instance == null) {
            instance = new NewMsgNotifyManager();
        }

        return instance;
    }

    /**
     * 设置消息通知
     */
    public void setMsgNotify(final String appType, final String objectId, final int enable) {
        // Posts the new setting first and changes the local flag only after the server answers
        // with state 0, so a failed request leaves the conversation's flag as it was.
        ThreadUtil.runOnThread("NewMsgNofity-setMsgNotify", new Runnable() {
            @Override
            public void run() {
                // setSetting
                Map<String, String> params = new HashMap<String, String>();
                params.put("appType", appType);
                params.put("objectId", JidUtil.getUserName(objectId));// 未加域名
                params.put("enable", String.valueOf(enable));
                // The reply is parsed inside the try below; a reply that is not JSON or lacks
                // state goes to the catch, which prints the trace and writes nothing.
                String result = RestRequest.post(EimCloud.getRequestUrl("/api/message_notify_setting/setSetting"), params);
                try {
                    JSONObject retObject = new JSONObject(result);
                    int state = retObject.getInt("state");
                    if (state == 0) {
                        String converID = JidUtil.getUserName(objectId);// 未加域名

                        // appType is compared through equals on the argument itself, so a null
                        // appType throws here, inside the try, and is swallowed by the catch.
                        if (appType.equals("muc")) {
                            converID = converID + JidUtil.MUC_SERVICE_NAME;// 加域名
                        } else {
                            converID = converID + JidUtil.ROOM_SERVICE_NAME;// 加域名
                        }

                        ConversationVO conversationVO = ConversationDAO.getConversationById(converID);// 加域名
                        if (conversationVO != null) {
                            // Stores the same enable value that was sent, for example
                            // setMsgNotify("muc", id, 0) writes notify flag 0 on that group's
                            // conversation.
                            conversationVO.setNotifyFlag(enable);
                            ConversationDAO.updateConversation(conversationVO);
                        }
                    }
                } catch (Exception ex) {
                    // 忽略错误
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 获得不通知列表
     */
    public void getForbidenMsgNotify() {
        // Reads the server's list of settings and writes notify flag 0 on every listed
        // conversation that exists locally; conversations missing from the list are not touched,
        // so this call only ever sets flags to 0.
        ThreadUtil.runOnThread("NewMsgNotify-getForbidens", new Runnable() {
            @Override
            public void run() {
                String result = RestRequest.get(EimCloud.getRequestUrl("/api/message_notify_setting/getSetting"));

                try {
                    JSONObject retObject = new JSONObject(result);
                    int state = retObject.getInt("state");
                    if (state == 0 && retObject.has("data")) {
                        // The cast throws ClassCastException if data is not an array, which the
                        // catch swallows; an exception partway through the loop leaves the earlier
                        // entries already updated.
                        JSONArray array = (JSONArray) retObject.get("data");
                        if (array != null) {
                            int setSize = array.length();
                            for (int i = 0; i < setSize; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String converID = jsonObject.getString("objectId");// 未加域名

                                if (jsonObject.getString("appType").equals("muc")) {
                                    converID = converID + JidUtil.MUC_SERVICE_NAME;// 加域名
                                } else {
                                    converID = converID + JidUtil.ROOM_SERVICE_NAME;// 加域名
                                }

                                ConversationVO conversationVO = ConversationDAO.getConversationById(converID);// 加域名
                                if (conversationVO != null) {
                                    conversationVO.setNotifyFlag(0);
                                    ConversationDAO.updateConversation(conversationVO);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // 忽略错误
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 获得会话通知设置
     */
    public void getConversationMsgNotify(final String appType, final String objectId) {
        // Asks whether a setting exists for one object and maps the boolean answer onto the local
        // flag: data true gives 0, and data false gives 1.
        ThreadUtil.runOnThread("NewMsgNotify-getConversations", new Runnable() {
            @Override
            public void run() {
                // appType and the user name are joined into the query string exactly as given,
                // with no URL encoding applied here.
                String result =
                        RestRequest.get(EimCloud.getRequestUrl("/api/message_notify_setting/existSetting?appType=" + appType
                                + "&objectId=" + JidUtil.getUserName(objectId)));// 未加域名

                try {
                    JSONObject retObject = new JSONObject(result);
                    int state = retObject.getInt("state");
                    if (state == 0 && retObject.has("data")) {
                        // Like the request, which sends getUserName(objectId), the local ID is
                        // built from the bare user name.
                        String converID = JidUtil.getUserName(objectId);// 未加域名
                        if (appType.equals("muc")) {
                            converID = converID + JidUtil.MUC_SERVICE_NAME;// 加域名
                        } else {
                            converID = converID + JidUtil.ROOM_SERVICE_NAME;// 加域名
                        }

                        ConversationVO conversationVO = ConversationDAO.getConversationById(converID);// 加域名
                        if (conversationVO != null) {
                            // Data that is not a boolean throws here, after the conversation
                            // lookup but before any write, and the catch swallows it.
                            if (retObject.getBoolean("data")) {
                                conversationVO.setNotifyFlag(0);
                            } else {
                                conversationVO.setNotifyFlag(1);
                            }
                            ConversationDAO.updateConversation(conversationVO);
                        }
                    }
                } catch (Exception ex) {
                    // 忽略错误
                    ex.printStackTrace();
                }
            }
        });
    }

}
