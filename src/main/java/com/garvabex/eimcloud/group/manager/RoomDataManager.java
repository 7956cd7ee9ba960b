/*
 * Makes the REST calls for groups: joining, processing join or invite messages, and fetching group
 * details. Each call builds form parameters from the user-name part of the group JID and sends
 * them through RestRequest. It reads "state" from the JSON reply, where 0 means success, and wraps
 * the outcome with any server "message" in a RequestResult. A null reply or any exception becomes
 * a failure result with a fixed network-error text, or a null RoomVO for getRoomInfo. A single
 * shared instance is created lazily by getInstance.
 */
package com.garvabex.eimcloud.group.manager;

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
 * 群组相关的业务操作方法类,包括网络请求.
 */
public class RoomDataManager {

    private static final String TAG = "RoomDataManager";

    private static RoomDataManager instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static RoomDataManager getInstance() {

        if (instance == null) {
            instance = new RoomDataManager();
        }
        return instance;
    }

    /**
     * The reason is sent as applyReason only when non-null and non-empty.
     */
    public RequestResult joinGroup(String roomId, String reason) {

        RequestResult requestResult;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("groupId", JidUtil.getUserName(roomId));
            if (reason != null && reason.length() > 0) {
                params.put("applyReason", reason);
            }

            String result = RestRequest.post(EimCloud.getRequestUrl("/api/group/join_group"), params);
            // A null reply from RestRequest is treated as a network failure.
            if (result == null) {
                requestResult = new RequestResult(false, "加入群组失败,请检查网络连接是否可用.");
            } else {
                JSONObject retObject = new JSONObject(result);

                // When the server omits "message", the result carries an empty string.
                String message = "";
                if (retObject.has("message")) {
                    message = retObject.getString("message");
                }
                // Unlike processMessage, a failure here keeps only the message and leaves code
                // null and resultCode 0.
                if (retObject.getInt("state") == 0) {
                    requestResult = new RequestResult(true, message);
                } else {
                    requestResult = new RequestResult(false, message);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            requestResult = new RequestResult(false, "加入群组失败,请检查网络连接是否可用.");
        }
        return requestResult;
    }

    /**
     * 群主和管理员同意或者拒绝用户的加入群申请
     * 
     * @param groupId    群组ID
     * @param msgId      请求消息的MSG ID
     * @param isAgreed   是否同意
     * @param processDetail 处理说明(拒绝的理由)
     * @param type invite 处理群消息邀请的标志
     */
    public RequestResult processMessage(String groupId, String msgId, boolean isAgreed, String processDetail, String type) {

        RequestResult requestResult;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("groupId", JidUtil.getUserName(groupId));
            params.put("msgId", msgId);
            params.put("isAgreed", isAgreed ? "true" : "false");
            if (StringUtil.isNotBlank(processDetail)) {
                params.put("processDetail", processDetail);
            }
            String result;
            if("invite".equals(type)){
                result = RestRequest.post(EimCloud.getRequestUrl("/api/group/process_msg"), params);
            }else{
                result = RestRequest.post(EimCloud.getRequestUrl("/api/group/manager/process_msg"), params);
            }
            if (result == null) {
                requestResult = new RequestResult(false, "处理失败,请检查网络连接是否可用.");
            } else {
                JSONObject retObject = new JSONObject(result);

                String message = "";
                if (retObject.has("message")) {
                    message = retObject.getString("message");
                }
                if (retObject.getInt("state") == 0) {
                    requestResult = new RequestResult(true, message);
                } else {
                    // The non-zero state is stored both as code and as resultCode, so callers can
                    // tell the server's failure reasons apart.
                    requestResult = new RequestResult(false, retObject.getInt("state"), message);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            requestResult = new RequestResult(false, "处理失败,请检查网络连接是否可用.");
        }
        return requestResult;
    }
    
    /**
     * 群主和管理员同意或者拒绝用户的加入群申请
     * 
     * @param groupId
     *            群id
     * @param msgId
     *            请求消息的MSG ID
     * @param isAgreed
     *            是否同意
     */
    public RequestResult processMessage(String groupId, String msgId, boolean isAgreed) {
        RequestResult requestResult;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("groupId", JidUtil.getUserName(groupId));
            params.put("msgId", msgId);
            params.put("isAgreed", isAgreed ? "true" : "false");


            String result = RestRequest.post(EimCloud.getRequestUrl("/api/group/process_msg"), params);
            
            if (result == null) {
                requestResult = new RequestResult(false, "处理失败,请检查网络连接是否可用.");
            } else {
                JSONObject retObject = new JSONObject(result);

                String message = "";
                if (retObject.has("message")) {
                    message = retObject.getString("message");
                }
                if (retObject.getInt("state") == 0) {
                    requestResult = new RequestResult(true, message);
                } else {
                    requestResult = new RequestResult(false, retObject.getInt("state"), message);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            requestResult = new RequestResult(false, "处理失败,请检查网络连接是否可用.");
        }
        return requestResult;
    }

    /**
     * 
     * <b>Description:通过查询获取群组的信息<br/>展示相关<br></b> <br>
     * 
     * @param groupId
     * @return RoomVO VO
     */
    public RoomVO getRoomInfo(String groupId) {

        RoomVO roomVO = new RoomVO();
        try {
            // The group id is appended to the query string as is, without URL encoding.
            String result = RestRequest.get(EimCloud.getRequestUrl("/api/group/get_info_exclude_members?groupId=" + JidUtil.getUserName(groupId)));
            // A malformed reply makes the parse throw, so the method returns null.
            JSONObject retObject = new JSONObject(result);

            // Returns null when "state" is non-zero or on any exception.
            if (retObject.getInt("state") == 0) {
                // groupId, membersNum and subject are required, and a missing one throws so the
                // method returns null. avatarId, ownerId and description are copied only when
                // present.
                JSONObject dataObject = (JSONObject) retObject.get("data");
                RoomPage roomPage = new RoomPage();
                roomVO.setRoomId(dataObject.getString("groupId"));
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
                // The room type is always set to 1 for rooms built from this reply.
                roomVO.setRoomType(1);
                roomPage.setRoom(roomVO);
            } else {
                roomVO = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            roomVO = null;
        }

        return roomVO;
    }

    /** * 请求结果封装类. */
    public class RequestResult {

        public Object data;
        public boolean success;
        public String message;
        public Object code;
        public int resultCode;

        /**
         * Leaves success false, message and code null, and resultCode 0.
         */
        public RequestResult() {
        }

        public RequestResult(boolean result, String message) {

            success = result;
            this.message = message;
        }

        /**
         * The same status value goes into both the boxed code and the int resultCode.
         */
        public RequestResult(boolean result, int resultCode, String message) {

            success = result;
            this.message = message;
            this.code = resultCode;
            this.resultCode = resultCode;
        }
    }
}
