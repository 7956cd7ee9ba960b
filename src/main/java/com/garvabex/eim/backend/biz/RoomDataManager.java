/*
 * Keeps the local room, member and conversation tables in step with a REST group service, and
 * sends that service's group management requests. Most public methods hand their work to
 * ThreadUtil.runOnThread and report only through events on EimCloud's event center, so callers
 * listen for the matching EventType; createRoom and addUsers instead block the caller and return
 * an OperationResult. getRoomListData drives syncing: it rewrites the room table from the server
 * list, drops rooms the server no longer lists, and can chain into getRoomInfoInit, which pulls
 * details and members for each stored room. Room ids are stored with the room chat domain, and
 * most requests strip it with JidUtil.getUserName.
 */
package com.garvabex.eim.backend.biz;

import com.garvabex.eim.backend.client.ImClient;
import com.garvabex.eim.backend.protocal.xmpp.XmppGroup;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.GroupEvent;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.event.RoomEvent;
import com.garvabex.eim.framework.im.room.RoomUtil;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.TimeFormater;
import com.garvabex.eim.framework.util.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-instance state: every method reads and writes through the static DAOs and the event
 * center, so the one shared instance serves all callers.
 */
public class RoomDataManager {
    /**
     * Created lazily by getInstance on first use and never cleared afterwards.
     */
    private static RoomDataManager instance;

    public static RoomDataManager getInstance() {
        if (instance == null) {
            instance = new RoomDataManager();
        }
        return instance;
    }

    /**
     * Tells listeners to reload the group list. getRoomListData sends it on every exit path,
     * including a null response, a rejected state and a caught exception, so listeners hear back
     * even when the sync changed nothing.
     */
    private void sendGroupRefreshEvent() {
        BaseEvent event = new BaseEvent(EventType.GROUP_LIST_REFRESH);
        EimCloud.getEventCenter().sendEvent(event);
    }

    /**
     * Downloads the list of groups the user belongs to and mirrors it into the room and
     * conversation tables on a background thread. With isInit true it also starts getRoomInfoInit
     * after the local tables are written, so details and members are fetched only for rooms that
     * survived this sync.
     */
    public void getRoomListData(final boolean isInit) {
        ThreadUtil.runOnThread("RoomDataManager-getList", new Runnable() {
            @Override
            public void run() {
                try {
                    // A null body is treated as a failed request: no table changes and no
                    // conversation event, only the group refresh event.
                    String result = RestRequest.get(EimCloud.getRequestUrl("/api/group/get_list_exclude_members_new"));
                    if (result == null) {
                        sendGroupRefreshEvent();
                        return;
                    }
                    JSONObject retObject = new JSONObject(result);
                    // Only state 0 with a data key is applied. The cast below throws if data is
                    // not an array, and that exception is printed by the outer catch before the
                    // refresh event is sent.
                    if (retObject.getInt("state") == 0 && retObject.has("data")) {
                        JSONArray dataArray = (JSONArray) retObject.get("data");
                        if (dataArray != null) {
                            // Every write that follows happens while holding the helper's lock
                            // object and inside one transaction that the finally block closes,
                            // even when a JSON field is missing and the loop throws part way.
                            DbHelper helper = DbFactory.getSqliteHelper("eim");
                            Object dblock = helper.lock();
                            // Stored room ids are captured before any write so they can be
                            // compared with the ids this response produces and rooms the user has
                            // left can be found.
                            List<String> oldRoomList = RoomDAO.getRoomIDList(1);
                            List<String> newRoomList = new ArrayList<String>();
                            synchronized (dblock) {
                                helper.beginTransaction();
                                try {
                                int roomSize = dataArray.length();
                                for (int i = 0; i < roomSize; i++) {
                                    JSONObject object = dataArray.getJSONObject(i);
                                    if (object != null) {
                                        RoomVO roomVO = new RoomVO();
                                        // The server sends the bare group id. The stored id gets
                                        // the room chat domain, and newRoomList collects that
                                        // domain form so it matches the entries of oldRoomList.
                                        String roomID = object.getString("groupId");
                                        roomVO.setRoomId(JidUtil.addRoomChatDomain(roomID));
                                        // Flag fields arrive as strings and are parsed to int. A
                                        // non-numeric value throws out of the loop, so later rooms
                                        // are not processed, the removal step does not run and the
                                        // conversation event is skipped.
                                        if (object.has("canBeSearched")) {
                                            roomVO.setCanBeSearched(Integer
                                                .parseInt(object.getString("canBeSearched")));
                                        }
                                        if (object.has("joinNeedConfirmed")) {
                                            roomVO.setJoinNeedConfirmed(Integer.parseInt(object
                                                .getString("joinNeedConfirmed")));
                                        }
                                        if (object.has("description")) {
                                            roomVO.setRemarks(object.getString("description"));
                                        }
                                        // subject is read with getString, so a group entry without
                                        // it throws and ends the sync like any other parse error.
                                        roomVO.setRoomName(object.getString("subject"));
                                        // A missing avatarId and the literal text "null" both
                                        // store an empty string for the avatar of this list entry.
                                        if (object.has("avatarId")
                                            && !"null".equals(object.getString("avatarId"))) {
                                            roomVO.setAvatarMD5(object.getString("avatarId"));
                                        } else {
                                            roomVO.setAvatarMD5("");
                                        }
                                        // This is the same type value that getRoomIDList is
                                        // queried with at the start of this method and in
                                        // getRoomInfoInit.
                                        roomVO.setRoomType(1);
                                        // Only newVersion comes from the list. oldVersion is
                                        // carried over from the stored row below, so after this
                                        // sync the two can differ until getRoomInfoById or
                                        // getRoomInfoInit sets both to the server version.
                                        if (object.has("version")) {
                                            roomVO.setNewVersion(object.getInt("version"));
                                        }

                                        // An existing room is rebuilt from the list entry but
                                        // keeps its oldVersion, publisher, publish time and
                                        // notice, which this method never reads from the list. A
                                        // room not yet stored is inserted without them.
                                        RoomVO oldRoom = RoomDAO.getRoomById(roomVO.getRoomId());
                                        if (oldRoom == null) {
                                            RoomDAO.addRoom(roomVO);
                                        } else {
                                            roomVO.setOldVersion(oldRoom.getOldVersion());
                                            roomVO.setPublishId(oldRoom.getPublishId());
                                            roomVO.setPublishTime(oldRoom.getPublishTime());
                                            roomVO.setNotice(oldRoom.getNotice());
                                            RoomDAO.updateRoom(roomVO);
                                        }

                                        // Each room needs a group chat conversation row. A missing
                                        // one is created through RoomUtil.getConversation; an
                                        // existing one is written only when its display name
                                        // differs from the room name, so an unchanged room causes
                                        // no conversation write.
                                        ConversationVO conversationVO = ConversationDAO
                                            .getConversationById(roomVO.getRoomId());
                                        if (conversationVO == null) {
                                            ConversationDAO.createConversation(RoomUtil
                                                .getConversation(roomVO, 0,
                                                    ConversationType.GROUP_CHAT.ordinal()));
                                        } else {
                                            // roomName was set from getString and cannot be null
                                            // here, which is why equals is called on it rather
                                            // than on the stored display name.
                                            if (!roomVO.getRoomName().equals(
                                                conversationVO.getDisplayUserName())) {
                                                ConversationDAO.updateConversationName(
                                                    roomVO.getRoomId(), roomVO.getRoomName());
                                            }
                                        }
                                        // Records the domain-qualified id so the removal loop can
                                        // tell which stored rooms the server still lists.
                                        newRoomList.add(roomVO.getRoomId());
                                    }
                                }

                                // Rooms no longer returned by the server: mark kicked and drop local data
                                for (String roomID : oldRoomList) {
                                    // Example: stored ids {a, b, c} and a response with {b, c, d}.
                                    // Only a reaches this branch; its conversation is kept but
                                    // flagged as kicked, while its room row and all its member
                                    // rows are deleted. d was inserted by the loop above.
                                    if (!newRoomList.contains(roomID)) {
                                        ConversationVO conversationVO = ConversationDAO
                                            .getConversationById(roomID);
                                        if (conversationVO != null) {
                                            conversationVO.setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                                            ConversationDAO.updateConversation(conversationVO);
                                        }
                                        RoomDAO.removeRoom(roomID);
                                        RoomUserDAO.deleteAllRoomUser(roomID);
                                    }
                                }
                                } finally {
                                    // Runs whether or not a row threw, so the transaction is
                                    // closed before the lock on the helper's lock object is
                                    // released.
                                    helper.endTransaction();
                                }
                            }
                            // Reached only when the loop and the removal step finished without
                            // throwing. Listeners reload conversations because names, new rows and
                            // kicked flags may have changed.
                            ImEvent event = new ImEvent("", "");
                            event.setType(EventType.IM_CONVERSATION_CHANGED);
                            EimCloud.getEventCenter().sendEvent(event);

                            // Chained after the tables are written because getRoomInfoInit reads
                            // the room ids back from the room table. It runs on its own thread, so
                            // the refresh event below can arrive before member data is stored.
                            if (isInit) {
                                getRoomInfoInit();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendGroupRefreshEvent();
            }
        });
    }

    /**
     * Fetches one room's details and members from the increment endpoint and merges them into the
     * local tables on a background thread. GROUP_REFRESH carrying the caller's roomID is sent
     * whether the response was applied, rejected with a non-zero state or failed to parse.
     */
    public void getRoomInfoById(final String roomID, final int version) {
        ThreadUtil.runOnThread("RoomDataManager-getInfo", new Runnable() {
            @Override
            public void run() {
                // The domain is stripped from roomID for the query, and version is passed through
                // exactly as the caller gave it.
                String result = RestRequest.get(EimCloud.getRequestUrl("/api/group/get_info_increment?groupId="
                    + JidUtil.getUserName(roomID) + "&version=" + version));
                try {
                    // A null or malformed result ends in the catch below, which prints the trace
                    // and lets the refresh event still go out.
                    JSONObject retObject = new JSONObject(result);
                    if (retObject.getInt("state") == 0 && retObject.has("data")) {

                        JSONObject roomObject = (JSONObject) retObject.get("data");
                        if (roomObject != null) {
                            // This local roomID shadows the parameter: the server's groupId
                            // decides which row is written, while the event at the end still
                            // carries the caller's id.
                            String roomID = roomObject.getString("groupId");
                            RoomVO oldRoom = RoomDAO.getRoomById(JidUtil.addRoomChatDomain(roomID));
                            // A stored room is updated in place, so fields absent from the
                            // response keep their stored values. A room not yet stored starts from
                            // an empty RoomVO.
                            RoomVO roomVO;
                            if (oldRoom == null) {
                                roomVO = new RoomVO();
                            } else {
                                roomVO = oldRoom;
                            }
                            roomVO.setRoomId(JidUtil.addRoomChatDomain(roomID));
                            if (roomObject.has("description")) {
                                roomVO.setRemarks(roomObject.getString("description"));
                            }

                            if (roomObject.has("subject")) {
                                roomVO.setRoomName(roomObject.getString("subject"));
                            }
                            // Both versions are set to the server value, whereas getRoomListData
                            // advances only newVersion, so after this the two are equal again.
                            roomVO.setNewVersion(roomObject.getInt("version"));
                            roomVO.setOldVersion(roomObject.getInt("version"));

                            if (roomObject.has("canBeSearched")) {
                                roomVO.setCanBeSearched(Integer.parseInt(roomObject
                                    .getString("canBeSearched")));
                            }
                            if (roomObject.has("joinNeedConfirmed")) {
                                roomVO.setJoinNeedConfirmed(Integer.parseInt(roomObject
                                    .getString("joinNeedConfirmed")));
                            }

                            // The per-room UserConfig flag is written only when the notice is new
                            // or differs from the stored one, and is never cleared here. Example:
                            // stored notice "A" and response "B" sets it; response "A" leaves it
                            // as it was.
                            if (roomObject.has("notice")) {
                                if (oldRoom == null
                                    || !roomObject.getString("notice").equals(oldRoom.getNotice())) {
                                    UserConfig.setString(roomVO.getRoomId(), "true");
                                }
                                roomVO.setNotice(roomObject.getString("notice"));
                            }
                            if (roomObject.has("publisherId")) {
                                roomVO.setPublishId(roomObject.getString("publisherId"));
                            }

                            // publishTime must match the TimeFormater.parseDateFormatRoomNoticG
                            // pattern. A parse failure throws before any member, room or
                            // conversation row is written, though the refresh event still goes
                            // out.
                            if (roomObject.has("publishTime")) {
                                String strPublishTime = roomObject.getString("publishTime");
                                roomVO.setPublishTime(TimeFormater.parseDateFormatRoomNoticG
                                    .parse(strPublishTime).getTime());
                            }

                            // Unlike the list sync, a missing or "null" avatarId keeps the stored
                            // avatar instead of blanking it, because roomVO is the stored row.
                            if (roomObject.has("avatarId")
                                && !"null".equals(roomObject.getString("avatarId"))) {
                                roomVO.setAvatarMD5(roomObject.getString("avatarId"));
                            }
                            roomVO.setRoomType(1);
                            // updateType is read with getString, so a response without it throws
                            // before any member or room row is written.
                            String utype = roomObject.getString("updateType");
                            JSONArray memberArray = null;
                            if (roomObject.has("members")) {
                                memberArray = roomObject.getJSONArray("members");
                            }
                            // updateType "0" carries the full member list; otherwise members hold single changes
                            if ("0".equals(utype) && memberArray != null) {

                                if (memberArray != null) {
                                    ArrayList<RoomUserVO> userList = new ArrayList<RoomUserVO>();
                                    int roomCount = memberArray.length();
                                    // Only in this full mode is roomCount set, and it equals the
                                    // array length including any entries skipped as null.
                                    roomVO.setRoomCount(roomCount);
                                    for (int j = 0; j < roomCount; j++) {
                                        JSONObject userJsonObject = memberArray.getJSONObject(j);
                                        if (userJsonObject != null) {
                                            RoomUserVO userVO = new RoomUserVO();
                                            userVO.setRoomId(roomVO.getRoomId());
                                            // User ids get the user domain added, the same form
                                            // used for the delete and lookup calls in the
                                            // incremental branch.
                                            userVO.setUserId(JidUtil.addUserDomain(userJsonObject
                                                .getString("userId")));
                                            userVO.setRole(RoomUserVO.getMemberRole(userJsonObject
                                                .getString("role")));
                                            if (userJsonObject.has("account")) {
                                                userVO.setNickName(userJsonObject
                                                    .getString("account"));
                                            }
                                            userList.add(userVO);
                                        }
                                    }

                                    // Deleting before the bulk insert drops members the server no
                                    // longer lists. Example: stored members {u1, u2} and a members
                                    // array [u2, u3] leave u2 and u3.
                                    RoomUserDAO.deleteAllRoomUser(roomVO.getRoomId());
                                    RoomUserDAO.insertMultiRoomUser(roomVO.getRoomId(), userList);
                                }
                            } else {
                                // Incremental mode: each entry changes a single member according
                                // to changeType, and roomCount is not touched.
                                if (memberArray != null) {
                                    int roomCount = memberArray.length();

                                    for (int j = 0; j < roomCount; j++) {
                                        JSONObject userJsonObject = memberArray.getJSONObject(j);
                                        if (userJsonObject != null) {
                                            RoomUserVO userVO = new RoomUserVO();
                                            userVO.setRoomId(roomVO.getRoomId());
                                            userVO.setUserId(JidUtil.addUserDomain(userJsonObject
                                                .getString("userId")));
                                            userVO.setRole(RoomUserVO.getMemberRole(userJsonObject
                                                .getString("role")));
                                            if (userJsonObject.has("account")) {
                                                userVO.setNickName(userJsonObject
                                                    .getString("account"));
                                            }
                                            String changeType = userJsonObject
                                                .getString("changeType");
                                            // changeType "0" deletes and then inserts the member's
                                            // row, so the result does not depend on whether the
                                            // member was already stored.
                                            if ("0".equals(changeType)) {
                                                RoomUserDAO.deleteRoomUser(roomVO.getRoomId(), JidUtil
                                                    .addUserDomain(userJsonObject.getString("userId")));
                                                RoomUserDAO.insertRoomUser(roomVO.getRoomId(), userVO);
                                            } else if ("1".equals(changeType)) {
                                                RoomUserDAO.deleteRoomUser(roomVO.getRoomId(), JidUtil
                                                    .addUserDomain(userJsonObject.getString("userId")));
                                            } else {
                                                // Any other changeType updates the row when one
                                                // exists with a non-blank userId, and inserts the
                                                // member otherwise.
                                                RoomUserVO objRoomUserVO = RoomUserDAO.getRoomUser(roomVO.getRoomId(),
                                                    JidUtil.addUserDomain(userJsonObject
                                                        .getString("userId")));
                                                if (objRoomUserVO != null
                                                    && StringUtils.isNotBlank(objRoomUserVO
                                                        .getUserId())) {
                                                    RoomUserDAO.updateRoomUser(userVO);
                                                } else {
                                                    RoomUserDAO.insertRoomUser(roomVO.getRoomId(),
                                                        userVO);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // A room not yet stored gets an XMPP presence sent to it through the
                            // IM client's protocol adaptee before its row is inserted; a stored
                            // room is only updated.
                            if (oldRoom == null) {
                                XmppGroup.presence(ImClient.getInstance().getActionImpl()
                                    .getProtocalAdaptee(), roomVO.getRoomId(), "", true);
                                RoomDAO.addRoom(roomVO);
                            } else {
                                RoomDAO.updateRoom(roomVO);
                            }

                            // Unlike the list sync, every existing conversation is rewritten here:
                            // the kicked flag is cleared and the display name refreshed, undoing
                            // the kicked mark getRoomListData set if the room comes back.
                            ConversationVO conversationVO = ConversationDAO
                                .getConversationById(roomVO.getRoomId());
                            if (conversationVO == null) {
                                ConversationDAO.createConversation(RoomUtil.getConversation(roomVO,
                                    0, ConversationType.GROUP_CHAT.ordinal()));
                            } else {
                                conversationVO.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                                conversationVO.setDisplayUserName(roomVO.getRoomName());
                                ConversationDAO.updateConversation(conversationVO);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Sent after failures too, so the event alone does not show whether the room data
                // changed. Its result is the roomID parameter, not the server's groupId.
                GroupEvent event = new GroupEvent();
                event.setType(EventType.GROUP_REFRESH);
                event.setResult(roomID);
                EimCloud.getEventCenter().sendEvent(event);
            }
        });

    }

    /**
     * Refreshes details and members of each room returned by getRoomIDList(1), one after another
     * on a single background thread, requesting version 0 for each. Each room goes through the
     * same merge as getRoomInfoById, but no event is sent when the loop ends.
     */
    public void getRoomInfoInit() {
        ThreadUtil.runOnThread("RoomDataManager-getRoomInfoInit", new Runnable() {
            @Override
            public void run() {
                List<String> roomIds = RoomDAO.getRoomIDList(1);
                // A null or empty id list returns at once without any request.
                if (roomIds != null && roomIds.size() >= 1) {
                    for (String roomId : roomIds) {
                        String result = RestRequest.get(EimCloud
                            .getRequestUrl("/api/group/get_info_increment?groupId="
                                + JidUtil.getUserName(roomId) + "&version=0"));
                        // Each room has its own try, so a failed request or bad response for one
                        // room is printed and the loop moves on to the next room.
                        try {
                            JSONObject retObject = new JSONObject(result);
                            if (retObject.getInt("state") == 0 && retObject.has("data")) {
                                JSONObject roomObject = (JSONObject) retObject.get("data");
                                if (roomObject != null) {
                                    // The groupId in the response, not the loop's roomId, decides
                                    // which row is read and written.
                                    String roomID = roomObject.getString("groupId");
                                    RoomVO oldRoom = RoomDAO.getRoomById(JidUtil
                                        .addRoomChatDomain(roomID));
                                    RoomVO roomVO;
                                    if (oldRoom == null) {
                                        roomVO = new RoomVO();
                                    } else {
                                        roomVO = oldRoom;
                                    }
                                    roomVO.setRoomId(JidUtil.addRoomChatDomain(roomID));
                                    if (roomObject.has("description")) {
                                        roomVO.setRemarks(roomObject.getString("description"));
                                    }

                                    if (roomObject.has("subject")) {
                                        roomVO.setRoomName(roomObject.getString("subject"));
                                    }
                                    // As in getRoomInfoById, both version fields end equal to the
                                    // server version.
                                    roomVO.setNewVersion(roomObject.getInt("version"));
                                    roomVO.setOldVersion(roomObject.getInt("version"));

                                    if (roomObject.has("canBeSearched")) {
                                        roomVO.setCanBeSearched(Integer.parseInt(roomObject
                                            .getString("canBeSearched")));
                                    }
                                    if (roomObject.has("joinNeedConfirmed")) {
                                        roomVO.setJoinNeedConfirmed(Integer.parseInt(roomObject
                                            .getString("joinNeedConfirmed")));
                                    }

                                    // Same notice rule as getRoomInfoById: only a new or changed
                                    // notice writes the per-room UserConfig flag.
                                    if (roomObject.has("notice")) {
                                        if (oldRoom == null || !roomObject.getString("notice").equals(
                                            oldRoom.getNotice())) {
                                            UserConfig.setString(roomVO.getRoomId(), "true");
                                        }
                                        roomVO.setNotice(roomObject.getString("notice"));
                                    }
                                    if (roomObject.has("publisherId")) {
                                        roomVO.setPublishId(roomObject.getString("publisherId"));
                                    }

                                    // A publishTime that does not match the pattern throws,
                                    // skipping this room's member, room and conversation writes
                                    // before the loop continues.
                                    if (roomObject.has("publishTime")) {
                                        String strPublishTime = roomObject.getString("publishTime");
                                        roomVO.setPublishTime(TimeFormater.parseDateFormatRoomNoticG
                                            .parse(strPublishTime).getTime());
                                    }

                                    if (roomObject.has("avatarId")
                                        && !"null".equals(roomObject.getString("avatarId"))) {
                                        roomVO.setAvatarMD5(roomObject.getString("avatarId"));
                                    }
                                    roomVO.setRoomType(1);
                                    String utype = roomObject.getString("updateType");
                                    JSONArray memberArray = null;
                                    if (roomObject.has("members")) {
                                        memberArray = roomObject.getJSONArray("members");
                                    }
                                    // updateType "0" carries the full member list; otherwise members hold single changes
                                    if ("0".equals(utype) && memberArray != null) {

                                        if (memberArray != null) {
                                            ArrayList<RoomUserVO> userList = new ArrayList<RoomUserVO>();
                                            int roomCount = memberArray.length();
                                            roomVO.setRoomCount(roomCount);
                                            for (int j = 0; j < roomCount; j++) {
                                                JSONObject userJsonObject = memberArray
                                                    .getJSONObject(j);
                                                if (userJsonObject != null) {
                                                    RoomUserVO userVO = new RoomUserVO();
                                                    userVO.setRoomId(roomVO.getRoomId());
                                                    userVO.setUserId(JidUtil
                                                        .addUserDomain(userJsonObject
                                                            .getString("userId")));
                                                    userVO.setRole(RoomUserVO
                                                        .getMemberRole(userJsonObject
                                                            .getString("role")));
                                                    if (userJsonObject.has("account")) {
                                                        userVO.setNickName(userJsonObject
                                                            .getString("account"));
                                                    }
                                                    userList.add(userVO);
                                                }
                                            }

                                            // Clearing the room's members before the bulk insert
                                            // removes locally any member missing from the array.
                                            RoomUserDAO.deleteAllRoomUser(roomVO.getRoomId());
                                            RoomUserDAO.insertMultiRoomUser(roomVO.getRoomId(),
                                                userList);
                                        }
                                    } else {
                                        if (memberArray != null) {
                                            int roomCount = memberArray.length();

                                            for (int j = 0; j < roomCount; j++) {
                                                JSONObject userJsonObject = memberArray
                                                    .getJSONObject(j);
                                                if (userJsonObject != null) {
                                                    RoomUserVO userVO = new RoomUserVO();
                                                    userVO.setRoomId(roomVO.getRoomId());
                                                    userVO.setUserId(JidUtil
                                                        .addUserDomain(userJsonObject
                                                            .getString("userId")));
                                                    userVO.setRole(RoomUserVO
                                                        .getMemberRole(userJsonObject
                                                            .getString("role")));
                                                    if (userJsonObject.has("account")) {
                                                        userVO.setNickName(userJsonObject
                                                            .getString("account"));
                                                    }
                                                    String changeType = userJsonObject
                                                        .getString("changeType");
                                                    // Same changeType rules as getRoomInfoById: "0"
                                                    // replaces the row, "1" deletes it, anything else
                                                    // updates an existing row or inserts a new one.
                                                    if ("0".equals(changeType)) {
                                                        RoomUserDAO
                                                            .deleteRoomUser(roomVO.getRoomId(),
                                                                JidUtil.addUserDomain(userJsonObject
                                                                    .getString("userId")));
                                                        RoomUserDAO.insertRoomUser(
                                                            roomVO.getRoomId(), userVO);
                                                    } else if ("1".equals(changeType)) {
                                                        RoomUserDAO
                                                            .deleteRoomUser(roomVO.getRoomId(),
                                                                JidUtil.addUserDomain(userJsonObject
                                                                    .getString("userId")));
                                                    } else {
                                                        RoomUserVO objRoomUserVO = RoomUserDAO
                                                            .getRoomUser(roomVO.getRoomId(),
                                                                JidUtil.addUserDomain(userJsonObject
                                                                    .getString("userId")));
                                                        if (objRoomUserVO != null
                                                            && StringUtils.isNotBlank(objRoomUserVO
                                                                .getUserId())) {
                                                            RoomUserDAO.updateRoomUser(userVO);
                                                        } else {
                                                            RoomUserDAO.insertRoomUser(
                                                                roomVO.getRoomId(), userVO);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Rooms come from the table itself here, so the presence and
                                    // insert path runs only when the response's groupId names a
                                    // room that is not stored.
                                    if (oldRoom == null) {
                                        XmppGroup.presence(ImClient.getInstance().getActionImpl()
                                            .getProtocalAdaptee(), roomVO.getRoomId(), "", true);
                                        RoomDAO.addRoom(roomVO);
                                    } else {
                                        RoomDAO.updateRoom(roomVO);
                                    }

                                    // The conversation's kicked flag is cleared and its name
                                    // refreshed for each room whose response was applied.
                                    ConversationVO conversationVO = ConversationDAO
                                        .getConversationById(roomVO.getRoomId());
                                    if (conversationVO == null) {
                                        ConversationDAO.createConversation(RoomUtil
                                            .getConversation(roomVO, 0,
                                                ConversationType.GROUP_CHAT.ordinal()));
                                    } else {
                                        conversationVO.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                                        conversationVO.setDisplayUserName(roomVO.getRoomName());
                                        ConversationDAO.updateConversation(conversationVO);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates a group on the caller's thread and returns the outcome instead of sending an event.
     * On state 0 isSuccess is set and obj1 holds the data string; on any other state obj1 holds
     * the server message, or null when there is none; a null body or an exception leaves op as
     * constructed.
     */
    public OperationResult createRoom(String subject, String desc) {
        OperationResult op = new OperationResult();
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("subject", subject);
            params.put("desc", desc);
            // Nothing is written to the local tables here; the new group is stored only by a later
            // list or info sync.
            String result = RestRequest.post(EimCloud.getRequestUrl("/api/group/manager/create_new"),
                params);
            if (result != null) {
                JSONObject retObject = new JSONObject(result);
                String message = null;
                if (retObject.has("message")) {
                    message = retObject.getString("message");
                }
                if (retObject.getInt("state") == 0) {
                    // A missing data field throws into the catch, leaving isSuccess false even
                    // though state was 0.
                    String roomId = retObject.getString("data");
                    op.isSuccess = true;
                    op.obj1 = roomId;
                } else {
                    op.obj1 = message;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return op;
    }

    /**
     * Adds members on the caller's thread, returning an OperationResult and also sending
     * ROOM_USER_ADDED addressed to roomId: code 1 with the server message on state 0, code 0
     * otherwise. users is sent as given and roomId exactly as passed.
     */
    public OperationResult addUsers(String roomId, String users) {
        OperationResult op = new OperationResult();
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("groupId", roomId);
            params.put("userIds", users);
            String result = RestRequest.post(
                EimCloud.getRequestUrl("/api/group/manager/add_member_new"), params);
            // With no body, op stays unsuccessful and the event carries the same fixed failure
            // text the catch below uses.
            if (result == null) {
                RoomEvent event = new RoomEvent();
                event.setType(EventType.ROOM_USER_ADDED);
                event.setResultCode(0);
                event.setResult("处理失败,请检查网络连接是否可用.");
                event.setTo(roomId);
                EimCloud.getEventCenter().sendEvent(event);
            } else {
                JSONObject retObject = new JSONObject(result);
                String message = null;
                if (retObject.has("message")) {
                    message = retObject.getString("message");
                }
                // On success the event's result is the server message, which stays null when the
                // response has no message key.
                if (retObject.getInt("state") == 0) {
                    RoomEvent event = new RoomEvent();
                    event.setType(EventType.ROOM_USER_ADDED);
                    event.setResultCode(1);
                    event.setResult(message);
                    event.setTo(roomId);
                    EimCloud.getEventCenter().sendEvent(event);
                    op.isSuccess = true;
                } else {
                    RoomEvent event = new RoomEvent();
                    event.setType(EventType.ROOM_USER_ADDED);
                    event.setResultCode(0);
                    event.setResult(message);
                    event.setTo(roomId);
                    EimCloud.getEventCenter().sendEvent(event);
                    op.obj1 = message;
                }
            }
        } catch (Exception ex) {
            // Parse and request exceptions are reported through the same code 0 event and fixed
            // text as a null body.
            ex.printStackTrace();
            RoomEvent event = new RoomEvent();
            event.setType(EventType.ROOM_USER_ADDED);
            event.setResultCode(0);
            event.setResult("处理失败,请检查网络连接是否可用.");
            event.setTo(roomId);
            EimCloud.getEventCenter().sendEvent(event);
        }
        return op;
    }

    /**
     * Changes a group's subject, description or both on the server, then mirrors the change
     * locally and reports GROUP_UPDATED with code 1 on success and 0 otherwise. A null subject or
     * desc is neither sent nor changed locally, so passing only one changes only that field.
     */
    public void updateRoom(final String subject, final String desc, final String roomId) {
        ThreadUtil.runOnThread("RoomDataManager-updateRoom", new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    if (subject != null) {
                        params.put("subject", subject);
                    }

                    if (desc != null) {
                        params.put("desc", desc);
                    }

                    params.put("groupId", JidUtil.getUserName(roomId));

                    String result = RestRequest.post(
                        EimCloud.getRequestUrl("/api/group/manager/update_subj_desc"), params);
                    // A null body sends a failure event with no result text, unlike the rejected
                    // case below, which carries the server message.
                    if (result == null) {
                        GroupEvent event = new GroupEvent();
                        event.setType(EventType.GROUP_UPDATED);
                        event.setResultCode(0);
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        JSONObject retObject = new JSONObject(result);
                        String message = "";
                        if (retObject.has("message")) {
                            message = retObject.getString("message");
                        }
                        if (retObject.getInt("state") == 0) {
                            // The local lookup uses roomId as passed while the request used its
                            // stripped form, and the row changes only after the server accepts the
                            // update.
                            RoomVO room = RoomDAO.getRoomById(roomId);
                            if (subject != null) {
                                room.setRoomName(subject);
                            }
                            if (desc != null) {
                                room.setRemarks(desc);
                            }
                            RoomDAO.updateRoom(room);
                            // The conversation name follows the room name; when only desc changed,
                            // it is rewritten with the unchanged name.
                            ConversationVO vo = ConversationDAO.getConversationById(roomId);
                            if (vo != null) {
                                vo.setDisplayUserName(room.getRoomName());
                                ConversationDAO.updateConversation(vo);
                            }
                            GroupEvent event = new GroupEvent();
                            event.setType(EventType.GROUP_UPDATED);
                            event.setResultCode(1);
                            EimCloud.getEventCenter().sendEvent(event);
                        } else {
                            GroupEvent event = new GroupEvent();
                            event.setType(EventType.GROUP_UPDATED);
                            event.setResultCode(0);
                            event.setResult(message);
                            EimCloud.getEventCenter().sendEvent(event);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception in the request, parsing or local update is reported as code 0
                    // with no result text.
                    GroupEvent event = new GroupEvent();
                    event.setType(EventType.GROUP_UPDATED);
                    event.setResultCode(0);
                    EimCloud.getEventCenter().sendEvent(event);
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Asks the server to give userID the given role in roomId and sends GROUP_MEMBER_ROLE_CHANGED
     * addressed to userID: code 1 with the role as result on state 0, code 0 otherwise. The local
     * member table is not changed here.
     */
    public void updateRoomRole(final String roomId, final String userID, final String role) {
        ThreadUtil.runOnThread("RoomDataManager-updateRoomRole", new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("newRole", role);
                    // Both ids are stripped of their domains for the request, while the event
                    // keeps the full userID.
                    params.put("userId", JidUtil.getUserName(userID));
                    params.put("groupId", JidUtil.getUserName(roomId));

                    String result = RestRequest.post(
                        EimCloud.getRequestUrl("/api/group/manager/update_member"), params);
                    // A null body reports code 0 with a fixed failure text as the result.
                    if (result == null) {
                        GroupEvent event = new GroupEvent();
                        event.setResult("设置失败");
                        event.setType(EventType.GROUP_MEMBER_ROLE_CHANGED);
                        event.setTo(userID);
                        event.setResultCode(0);
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        JSONObject retObject = new JSONObject(result);
                        String message = "";
                        if (retObject.has("message")) {
                            message = retObject.getString("message");
                        }
                        if (retObject.getInt("state") == 0) {
                            GroupEvent event = new GroupEvent();
                            event.setResult(role);
                            event.setType(EventType.GROUP_MEMBER_ROLE_CHANGED);
                            event.setTo(userID);
                            event.setResultCode(1);
                            EimCloud.getEventCenter().sendEvent(event);
                        } else {
                            GroupEvent event = new GroupEvent();
                            event.setResult(message);
                            event.setType(EventType.GROUP_MEMBER_ROLE_CHANGED);
                            event.setTo(userID);
                            event.setResultCode(0);
                            EimCloud.getEventCenter().sendEvent(event);
                        }
                    }
                } catch (Exception ex) {
                    // After an exception the result is the requested role rather than a message,
                    // so only code 0 tells listeners that the change failed.
                    ex.printStackTrace();
                    GroupEvent event = new GroupEvent();
                    event.setResult(role);
                    event.setType(EventType.GROUP_MEMBER_ROLE_CHANGED);
                    event.setTo(userID);
                    event.setResultCode(0);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        });
    }

    /**
     * Publishes a group notice and, on success, records it locally with the current user as
     * publisher and the device clock as publish time. Each non-null response sends one
     * GROUP_NOTICE_CHANGED event, a null body sends one with code 0, and an exception sends none.
     */
    public void publishNotice(final String notice, final String roomId) {
        ThreadUtil.runOnThread("RoomDataManager-publishNotice", new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("notice", notice);
                    params.put("groupId", JidUtil.getUserName(roomId));
                    String result = RestRequest.post(
                        EimCloud.getRequestUrl("/api/group/manager/publish_notice"), params);
                    if (result == null) {
                        GroupEvent event = new GroupEvent();
                        event.setType(EventType.GROUP_NOTICE_CHANGED);
                        event.setResultCode(0);
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        // The event is built before the state check so both outcomes share it;
                        // only success sets code 1, so a rejection keeps the event's default code.
                        GroupEvent event = new GroupEvent();
                        JSONObject retObject = new JSONObject(result);
                        if (retObject.getInt("state") == 0) {
                            // A room that is not stored locally is skipped, yet the event still
                            // reports success because the server accepted the notice.
                            RoomVO vo = RoomDAO.getRoomById(roomId);
                            if (vo != null) {
                                vo.setPublishId(ImClient.getInstance().getUserId());
                                vo.setNotice(notice);
                                // Local time is used because the response is not read for a
                                // timestamp; a later info fetch replaces it when its response
                                // carries publishTime.
                                vo.setPublishTime(System.currentTimeMillis());
                                RoomDAO.updateRoom(vo);
                            }
                            event.setResultCode(1);
                        }
                        // If the message key is absent, the event carries an empty message.
                        String message = retObject.has("message") ? retObject.getString("message") : "";
                        event.setType(EventType.GROUP_NOTICE_CHANGED);
                        event.setResult(message);
                        // Of the events built in this class, only this one sets from, here to the
                        // current user's id.
                        event.setFrom(ImClient.getInstance().getUserId());
                        EimCloud.getEventCenter().sendEvent(event);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the group on the server and reports GROUP_DELETED with code 1 on state 0 and code 0
     * otherwise; this method leaves local room, member and conversation rows untouched.
     */
    public void deleteRoom(final String roomId) {
        ThreadUtil.runOnThread("RoomDataManager-deleteRoom", new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("groupId", JidUtil.getUserName(roomId));
                    String result = RestRequest.post(
                        EimCloud.getRequestUrl("/api/group/manager/delete_new"), params);
                    if (result == null) {
                        GroupEvent event = new GroupEvent();
                        event.setType(EventType.GROUP_DELETED);
                        event.setResultCode(0);
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        JSONObject retObject = new JSONObject(result);
                        // message defaults to an empty string, so both state branches send a
                        // non-null result.
                        String message = "";
                        if (retObject.has("message")) {
                            message = retObject.getString("message");
                        }
                        if (retObject.getInt("state") == 0) {
                            GroupEvent event = new GroupEvent();
                            event.setType(EventType.GROUP_DELETED);
                            event.setResultCode(1);
                            event.setResult(message);
                            EimCloud.getEventCenter().sendEvent(event);
                        } else {
                            GroupEvent event = new GroupEvent();
                            event.setType(EventType.GROUP_DELETED);
                            event.setResultCode(0);
                            event.setResult(message);
                            EimCloud.getEventCenter().sendEvent(event);
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions send code 0 with no result text.
                    ex.printStackTrace();
                    GroupEvent event = new GroupEvent();
                    event.setType(EventType.GROUP_DELETED);
                    event.setResultCode(0);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        });
    }

    /**
     * Leaves the group on the server and reports GROUP_QUIT; like deleteRoom, it changes no local
     * rows.
     */
    public void quitRoom(final String roomId) {
        ThreadUtil.runOnThread("RoomDataManager-quitRoom", new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("groupId", JidUtil.getUserName(roomId));
                    String result = RestRequest.post(
                        EimCloud.getRequestUrl("/api/group/manager/quit_group"), params);
                    if (result == null) {
                        GroupEvent event = new GroupEvent();
                        event.setType(EventType.GROUP_QUIT);
                        event.setResultCode(0);
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        JSONObject retObject = new JSONObject(result);
                        String message = "";
                        if (retObject.has("message")) {
                            message = retObject.getString("message");
                        }
                        if (retObject.getInt("state") == 0) {
                            GroupEvent event = new GroupEvent();
                            event.setType(EventType.GROUP_QUIT);
                            event.setResultCode(1);
                            event.setResult(message);
                            EimCloud.getEventCenter().sendEvent(event);
                        } else {
                            GroupEvent event = new GroupEvent();
                            event.setType(EventType.GROUP_QUIT);
                            event.setResultCode(0);
                            event.setResult(message);
                            EimCloud.getEventCenter().sendEvent(event);
                        }
                    }
                    // Returning here limits the fallback failure event below to the exception
                    // path; without it a successful quit would be followed by a second GROUP_QUIT
                    // event with code 0.
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                GroupEvent event = new GroupEvent();
                event.setType(EventType.GROUP_QUIT);
                event.setResultCode(0);
                EimCloud.getEventCenter().sendEvent(event);
            }
        });
    }

    /**
     * Removes the listed users from the group on the server and reports ROOM_USER_KICK addressed
     * to roomId. A null or empty list returns before any request and sends no event, and the local
     * member table is not changed here.
     */
    public void delRoomMember(final String roomId, final List<String> userIDList) {
        ThreadUtil.runOnThread("RoomDataManager-delRoomMember", new Runnable() {
            @Override
            public void run() {
                if (userIDList == null || userIDList.size() == 0) {
                    return;
                }
                // Ids are joined exactly as given, each followed by a comma. Example: [u1, u2]
                // becomes "u1,u2," with a trailing comma.
                StringBuilder sb = new StringBuilder();
                for (String userID : userIDList) {
                    sb.append(userID).append(",");
                }
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("groupId", JidUtil.getUserName(roomId));
                    params.put("userIds", sb.toString());
                    String result = RestRequest.post(
                        EimCloud.getRequestUrl("/api/group/manager/del_member_new"), params);
                    // A null body and an exception both report code 0 with an empty result.
                    if (result == null) {
                        RoomEvent event = new RoomEvent();
                        event.setType(EventType.ROOM_USER_KICK);
                        event.setTo(roomId);
                        event.setResult("");
                        event.setResultCode(0);
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        JSONObject retObject = new JSONObject(result);
                        String message = "";
                        if (retObject.has("message")) {
                            message = retObject.getString("message");
                        }
                        if (retObject.getInt("state") == 0) {
                            RoomEvent event = new RoomEvent();
                            event.setType(EventType.ROOM_USER_KICK);
                            event.setTo(roomId);
                            event.setResultCode(1);
                            event.setResult(message);
                            EimCloud.getEventCenter().sendEvent(event);
                        } else {
                            RoomEvent event = new RoomEvent();
                            event.setType(EventType.ROOM_USER_KICK);
                            event.setTo(roomId);
                            event.setResultCode(0);
                            event.setResult(message);
                            EimCloud.getEventCenter().sendEvent(event);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    RoomEvent event = new RoomEvent();
                    event.setType(EventType.ROOM_USER_KICK);
                    event.setTo(roomId);
                    event.setResultCode(0);
                    event.setResult("");
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        });
    }

    /**
     * Sets whether the group can be found by search and, on success, stores the flag locally.
     * canBeSearchedValue is sent as the raw string; GROUP_ISSEARCH_UPDATED carries code 1 with
     * that value on success, code 0 with the server message on rejection, and code 0 with a fixed
     * failure text on a null body or exception.
     */
    public void setRoomIsSearch(final String groupId, final String canBeSearchedValue) {
        ThreadUtil.runOnThread("RoomDataManager-setRoomIsSearch", new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("canBeSearchedValue", canBeSearchedValue);
                    params.put("groupId", JidUtil.getUserName(groupId));

                    String result = RestRequest.post(
                        EimCloud.getRequestUrl("/api/group/manager/update_group_search"), params);
                    if (result == null) {
                        GroupEvent event = new GroupEvent();
                        event.setType(EventType.GROUP_ISSEARCH_UPDATED);
                        event.setResult("处理失败,请检查网络连接是否可用.");
                        event.setResultCode(0);
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        JSONObject retObject = new JSONObject(result);
                        String message = "";
                        if (retObject.has("message")) {
                            message = retObject.getString("message");
                        }
                        if (retObject.getInt("state") == 0) {
                            // Example: "true" stores 1, while "false", "TRUE" or null store 0,
                            // because equals is case-sensitive and is called on the literal.
                            int i = 0;
                            if ("true".equals(canBeSearchedValue)) {
                                i = 1;
                            }
                            // groupId is used as passed for the local lookup and stripped for the
                            // request; the flag is written with setIsSearch, not the canBeSearched
                            // field that the list and info syncs fill.
                            RoomVO mRoomVO = RoomDAO.getRoomById(groupId);
                            mRoomVO.setIsSearch(i);
                            RoomDAO.updateRoom(mRoomVO);

                            GroupEvent event = new GroupEvent();
                            event.setType(EventType.GROUP_ISSEARCH_UPDATED);
                            event.setResult(canBeSearchedValue);
                            event.setResultCode(1);
                            EimCloud.getEventCenter().sendEvent(event);
                        } else {
                            GroupEvent event = new GroupEvent();
                            event.setType(EventType.GROUP_ISSEARCH_UPDATED);
                            event.setResult(message);
                            event.setResultCode(0);
                            EimCloud.getEventCenter().sendEvent(event);
                        }

                    }
                } catch (Exception e) {
                    GroupEvent event = new GroupEvent();
                    event.setType(EventType.GROUP_ISSEARCH_UPDATED);
                    event.setResult("处理失败,请检查网络连接是否可用.");
                    event.setResultCode(0);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        });

    }

    /**
     * Same flow as setRoomIsSearch for the join confirmation setting: the raw value is sent, 1 is
     * stored locally only for exactly "true", and GROUP_ISAPPLY_UPDATED is reported with code 1 or
     * 0.
     */
    public void setRoomIsApply(final String groupId, final String joinNeedConfirmedValue) {
        ThreadUtil.runOnThread("RoomDataManager-setRoomIsApply", new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("joinNeedConfirmedValue", joinNeedConfirmedValue);
                    params.put("groupId", JidUtil.getUserName(groupId));
                    String result = RestRequest.post(
                        EimCloud.getRequestUrl("/api/group/manager/update_group_join"), params);
                    if (result == null) {
                        GroupEvent event = new GroupEvent();
                        event.setType(EventType.GROUP_ISAPPLY_UPDATED);
                        event.setResult("处理失败,请检查网络连接是否可用.");
                        event.setResultCode(0);
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        JSONObject retObject = new JSONObject(result);
                        String message = "";
                        if (retObject.has("message")) {
                            message = retObject.getString("message");
                        }
                        if (retObject.getInt("state") == 0) {
                            int i = 0;
                            if ("true".equals(joinNeedConfirmedValue)) {
                                i = 1;
                            }

                            // Stored through setIsApply rather than the joinNeedConfirmed field
                            // that the list and info syncs fill.
                            RoomVO mRoomVO = RoomDAO.getRoomById(groupId);
                            mRoomVO.setIsApply(i);
                            RoomDAO.updateRoom(mRoomVO);

                            GroupEvent event = new GroupEvent();
                            event.setType(EventType.GROUP_ISAPPLY_UPDATED);
                            event.setResult(joinNeedConfirmedValue);
                            event.setResultCode(1);
                            EimCloud.getEventCenter().sendEvent(event);

                        } else {
                            GroupEvent event = new GroupEvent();
                            event.setType(EventType.GROUP_ISAPPLY_UPDATED);
                            event.setResult(message);
                            event.setResultCode(0);
                            EimCloud.getEventCenter().sendEvent(event);
                        }

                    }
                } catch (Exception e) {
                    // As in setRoomIsSearch, the exception is not printed and shows up only as
                    // code 0 with the fixed failure text.
                    GroupEvent event = new GroupEvent();
                    event.setType(EventType.GROUP_ISAPPLY_UPDATED);
                    event.setResult("处理失败,请检查网络连接是否可用.");
                    event.setResultCode(0);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        });

    }
}
