/*
 * Calls the group REST endpoints to apply to join a group, review a join application or
 * invitation, and fetch a group's details. Each call reduces the group id to its user-name part
 * with JidUtil, sends the request through RestRequest to a URL built by EimCloud, and reads
 * "state" (0 means success) and an optional "message" from the JSON reply. Operations return a
 * RoomOperationResult. A null response or any exception becomes a failed result with a fixed
 * network-error text and is not rethrown. The single shared instance is created on the first
 * getInstance call.
 */
package com.garvabex.eimcloud.group.biz;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 群组数据管理
 */
public class RoomDataManager {
    private static final String TAG = "RoomDataManager";

    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static RoomDataManager mInstance;

    /**
     * Result of one REST operation: success flag, text from the server or a fixed error text, and
     * optionally the server state code. Nothing in this class sets obj2.
     */
    public class RoomOperationResult {
        public Object obj1;

        public Object obj2;

        public boolean result;

        public int resultCode;

        public String message;

        public RoomOperationResult() {

        }

        public RoomOperationResult(boolean result, String message) {
            this.result = result;
            this.message = message;
        }

        /**
         * Stores the server state twice, as the int resultCode and boxed in obj1. For example,
         * state 3 gives resultCode 3 and obj1 an Integer of 3.
         */
        public RoomOperationResult(boolean result, int resultCode, String message) {
            this.result = result;
            this.message = message;
            this.obj1 = resultCode;
            this.resultCode = resultCode;
        }

    }

    /** 获取群组管理类 */
    public static RoomDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new RoomDataManager();
        }
        return mInstance;
    }

    /**
     * 申请进行群聊
     * 
     * @param roomId
     *            群组ID
     * @param reason
     *            申请进群原因
     * @return 返回申请结果
     */
    public RoomOperationResult roomApply(String roomId, String reason) {
        RoomOperationResult result;
        try {

            Map<String, String> params = new HashMap<String, String>();
            // The server expects only the user-name part of the group JID, not the full JID.
            params.put("groupId", JidUtil.getUserName(roomId));
            // A null or empty reason leaves the applyReason key out altogether instead of sending
            // an empty value.
            if (reason != null && reason.length() > 0) {
                params.put("applyReason", reason);
            }
            String response = RestRequest.post(EimCloud.getRequestUrl("/api/group/join_group"), params);
            // A null response is reported as a connection failure.
            if (response == null) {
                result = new RoomOperationResult(false, "加入群组失败,请检查网络连接是否可用.");
            } else {
                JSONObject retObject = new JSONObject(response);
                // Defaults to an empty string when the reply has no message field.
                String message = "";
                if (retObject.has("message")) {
                    message = retObject.getString("message");
                }
                // getInt throws when "state" is missing, and the catch below turns that into a
                // failed result.
                final int state = retObject.getInt("state");
                // Any state other than 0 fails with the server's message, and the state code is
                // not kept here.
                if (state == 0) {
                    result = new RoomOperationResult(true, message);
                } else {
                    result = new RoomOperationResult(false, message);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Parse errors end here too, so they report the same network text as a real connection
            // failure.
            result = new RoomOperationResult(false, "加入群组失败,请检查网络连接是否可用.");
        }

        return result;
    }

    /**
     * 审核进群请求
     * 
     * @param groupId
     *            群组ID
     * @param msgId
     *            要处理的审核消息ID
     * @param isAgreed
     *            true：同意加入群聊；false：拒绝加入群聊；
     * @param processDetail
     *            拒绝原因
     * @param type
     *            消息类型,"invite"为邀请加入群组
     */
    public RoomOperationResult auditRoomApply(String groupId, String msgId, boolean isAgreed, String processDetail,
            String type) {
        RoomOperationResult result;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("groupId", JidUtil.getUserName(groupId));
            params.put("msgId", msgId);
            params.put("isAgreed", isAgreed ? "true" : "false");
            // processDetail is sent only when StringUtil treats it as not blank.
            if (StringUtil.isNotBlank(processDetail)) {
                params.put("processDetail", processDetail);
            }
            String response;
            // Type "invite" goes to process_msg. Any other type, null included, goes to the
            // manager endpoint, since "invite".equals(type) handles a null type.
            if ("invite".equals(type)) {
                response = RestRequest.post(EimCloud.getRequestUrl("/api/group/process_msg"), params);
            } else {
                response = RestRequest.post(EimCloud.getRequestUrl("/api/group/manager/process_msg"), params);
            }
            if (response == null) {
                result = new RoomOperationResult(false, "处理失败,请检查网络连接是否可用.");
            } else {
                JSONObject retObject = new JSONObject(response);
                String message = "";
                if (retObject.has("message")) {
                    message = retObject.getString("message");
                }
                final int state = retObject.getInt("state");
                if (state == 0) {
                    result = new RoomOperationResult(true, message);
                } else {
                    // On failure the three-argument constructor keeps the server state, so callers
                    // can read resultCode as well as the message.
                    result = new RoomOperationResult(false, retObject.getInt("state"), message);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            result = new RoomOperationResult(false, "处理失败,请检查网络连接是否可用.");
        }

        return result;
    }

    /**
     * 审核进群请求(邀请加入群组)
     * 
     * @param groupId
     *            群组ID
     * @param msgId
     *            要处理的审核消息ID
     * @param isAgreed
     *            true：同意加入群聊；false：拒绝加入群聊；
     */
    public RoomOperationResult auditRoomInviteApply(String groupId, String msgId, boolean isAgreed) {
        // Does the same as auditRoomApply with type "invite" and no processDetail, always posting
        // to process_msg.
        RoomOperationResult result;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("groupId", JidUtil.getUserName(groupId));
            params.put("msgId", msgId);
            params.put("isAgreed", isAgreed ? "true" : "false");
            String response = RestRequest.post(EimCloud.getRequestUrl("/api/group/process_msg"), params);
            if (response == null) {
                result = new RoomOperationResult(false, "处理失败,请检查网络连接是否可用.");
            } else {
                JSONObject retObject = new JSONObject(response);
                String message = "";
                if (retObject.has("message")) {
                    message = retObject.getString("message");
                }
                final int state = retObject.getInt("state");
                if (state == 0) {
                    result = new RoomOperationResult(true, message);
                } else {
                    result = new RoomOperationResult(false, retObject.getInt("state"), message);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            result = new RoomOperationResult(false, "处理失败,请检查网络连接是否可用.");
        }

        return result;
    }

    /**
     * 查询群
     * 
     * @param groupId
     *            群组ID
     */
    public RoomVO searchRoomByGroupId(String groupId) {
        // The object is created up front and filled only when the state is 0. Otherwise the
        // reference is set to null.
        RoomVO roomVO = new RoomVO();
        // On a nonzero state or an exception this returns null.
        try {
            String result = RestRequest.get(EimCloud.getRequestUrl("/api/group/get_info_exclude_members?groupId="
                    + JidUtil.getUserName(groupId)));
            // A reply that does not parse throws and ends in the catch below.
            JSONObject retObject = new JSONObject(result);
            final int state = retObject.getInt("state");
            if (state == 0) {
                // 加载数据
                JSONObject dataObject = (JSONObject) retObject.get("data");
                SearchRoomObject object = new SearchRoomObject();
                // groupId, membersNum and subject are required, and a missing one throws and makes
                // the method return null. avatarId, ownerId and description are optional and stay
                // unset when absent.
                roomVO.setRoomId((dataObject.getString("groupId")));
                if (dataObject.has("avatarId")) {
                    roomVO.setAvatarMD5(dataObject.getString("avatarId"));
                }
                roomVO.setRoomCount(dataObject.getInt("membersNum"));
                if (dataObject.has("ownerId")) {
                    roomVO.setOwnerId(dataObject.getString("ownerId"));
                }
                roomVO.setRoomName(dataObject.getString("subject"));
                if (dataObject.has("description")) {
                    roomVO.setRemarks(dataObject.getString("description"));
                }
                // Every room loaded this way gets room type 1.
                roomVO.setRoomType(1);
                object.setRoomVO(roomVO);
            } else {
                roomVO = null;// 失败
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            roomVO = null;
        }

        return roomVO;
    }
}
