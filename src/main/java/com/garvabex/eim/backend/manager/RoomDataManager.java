/*
 * Keeps the local group tables (rooms, room members and group conversations) in step with the
 * group REST API and reports group operations to the EimCloud event center. loadRoomList reads the
 * whole group list, upserts each room and its conversation in one database transaction, flags the
 * conversations of rooms no longer listed as kicked and deletes those rooms with their members,
 * and on an initial load chains into loadAllRoomInfo, which merges every stored room's details and
 * members from version 0. refreshRoomInfo performs the same detail merge for one room from a given
 * version. The other methods each post one management request: createRoom and addRoomMembers run
 * in the caller and return a StatusInfo, while the rest pass a Runnable to ThreadUtil.runOnThread
 * and report only through events whose success case carries resultCode 1. One shared instance is
 * reached through getInstance.
 */
package com.garvabex.eim.backend.manager;

import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.backend.xmpp2.MucXmlUtil;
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
 * 群列表管理类
 */
public class RoomDataManager {
	
	/**
	 * 单例模式
	 */
	private static RoomDataManager instance = null;
	/**
	 * 静态获取方法
	 * @return RoomDataManager
	 */
	public static RoomDataManager getInstance() {
		// Created lazily on the first call; every later call returns that same object, so all
		// callers share one manager and its event reporting.
		if(instance == null) {
		    instance = new RoomDataManager();
		}
		
		return instance;
	}
	
	// 群列表刷新
	private void sendGroupListRefresh() {
		// Carries only the GROUP_LIST_REFRESH type and no room data, so receivers get a signal
		// that the list may have changed, not the changed rows themselves.
		BaseEvent event = new BaseEvent(EventType.GROUP_LIST_REFRESH);
	    
		EimCloud.getEventCenter().sendEvent(event);
	}
	
	/**
	 * Syncs the full group list into the local tables inside the Runnable given to
	 * ThreadUtil.runOnThread. isInit decides whether loadAllRoomInfo follows a successful sync.
	 * GROUP_LIST_REFRESH is sent exactly once per call: early when the request returns null,
	 * otherwise after the try-catch, whether the sync succeeded or threw.
	 */
	public void loadRoomList(final boolean isInit) {
		ThreadUtil.runOnThread("RoomDataManager-getList", new Runnable() {

                                                   @Override
                                                   public void run() {
                                                       try {
                                                           String result = RestRequest.get(EimCloud
                                                        		   .getRequestUrl("/api/group/get_list_exclude_members_new"));
                                                           // A null reply changes nothing in the database; the
                                                           // method sends the refresh signal and returns so it
                                                           // is not sent a second time at the end.
                                                           if (result == null) {
                                                               sendGroupListRefresh();
                                                               return;
                                                           }
                                                           JSONObject retObject = new JSONObject(
                                                                   result);
                                                           // The sync proceeds only when state is 0 and a data
                                                           // key exists; any other reply skips straight to the
                                                           // final refresh signal without touching any table or
                                                           // sending the conversation event.
                                                           if (retObject.getInt("state") == 0
                                                                   && retObject
                                                                           .has("data")) {
                                                               JSONArray dataArray = (JSONArray) retObject
                                                                       .get("data");
                                                               if (null != dataArray) {
                                                                   // 事务处理
                                                                   DbHelper helper = DbFactory
                                                                           .getSqliteHelper("eim");
                                                                   // The helper's lock object is held for the whole
                                                                   // transaction, so code synchronizing on the same
                                                                   // object cannot interleave its writes with this
                                                                   // sync.
                                                                   Object dblock = helper
                                                                           .lock();

                                                                   // Ids of stored rooms of type 1, read before the
                                                                   // lock is taken; at the end, each id here that the
                                                                   // server list did not contain is treated as a room
                                                                   // the user no longer belongs to.
                                                                   List<String> oldRoomList = RoomDAO
                                                                           .getRoomIDList(1);
                                                                   // Filled with the domain-qualified id of every room
                                                                   // processed from the reply, the same form
                                                                   // oldRoomList holds, so the two lists can be
                                                                   // compared directly.
                                                                   List<String> newRoomList = new ArrayList<String>();

                                                                   synchronized (dblock) {
                                                                       // All upserts and deletions below share one
                                                                       // transaction; endTransaction sits in the finally
                                                                       // block so the transaction is closed even when a
                                                                       // JSON or database call throws midway.
                                                                       helper.beginTransaction();
                                                                       try {

                                                                       int roomSize = dataArray
                                                                               .length();

                                                                       // Each entry needs groupId and subject, because
                                                                       // getString throws when a key is missing; such an
                                                                       // exception leaves the loop, closes the transaction,
                                                                       // skips the deletion pass and the conversation
                                                                       // event, and is printed by the outer catch before
                                                                       // the refresh signal.
                                                                       for (int i = 0; i < roomSize; i++) {
                                                                           JSONObject object = dataArray
                                                                                   .getJSONObject(i);

                                                                           // Besides the fields set below, a missing avatarId
                                                                           // or the literal string "null" is stored as an empty
                                                                           // string, so a room whose avatar is gone on the
                                                                           // server loses it locally on this sync.
                                                                           if (null != object) {

                                                                               // 1 转成群对象
                                                                               RoomVO roomVO = new RoomVO();
                                                                               // 设置JID
                                                                               String roomID = object
                                                                                       .getString("groupId"); // 群号
                                                                               // Stored ids carry the room chat domain added here;
                                                                               // every DAO lookup below and the deletion comparison
                                                                               // use this qualified form, not the bare groupId from
                                                                               // the reply.
                                                                               roomVO.setRoomId(JidUtil
                                                                                       .addRoomChatDomain(roomID));
                                                                               if (object
                                                                                       .has("canBeSearched")) {
                                                                                   // canBeSearched and joinNeedConfirmed arrive as
                                                                                   // strings and are parsed to ints; a non-numeric
                                                                                   // value throws NumberFormatException and ends the
                                                                                   // whole run as described at the loop.
                                                                                   roomVO.setCanBeSearched(Integer
                                                                                           .parseInt(object
                                                                                                   .getString("canBeSearched")));
                                                                               }
                                                                               if (object
                                                                                       .has("joinNeedConfirmed")) {
                                                                                   roomVO.setJoinNeedConfirmed(Integer
                                                                                           .parseInt(object
                                                                                                   .getString("joinNeedConfirmed")));
                                                                               }
                                                                               if (object
                                                                                       .has("description")) // 描述
                                                                                   roomVO.setRemarks(object
                                                                                           .getString("description"));
                                                                               // subject is required in this sync, unlike in
                                                                               // refreshRoomInfo where it is optional; the
                                                                               // resulting name is later compared with the
                                                                               // conversation's display name.
                                                                               roomVO.setRoomName(object
                                                                                       .getString("subject")); // 名称

                                                                               // 头像
                                                                               if (object
                                                                                       .has("avatarId")
                                                                                       && !"null"
                                                                                               .equals(object
                                                                                                       .getString("avatarId")))
                                                                                   roomVO.setAvatarMD5(object
                                                                                           .getString("avatarId"));
                                                                               else
                                                                                   roomVO.setAvatarMD5("");

                                                                               // Type 1 is the value getRoomIDList(1) selects, so
                                                                               // every room written here is included in the next
                                                                               // sync's deletion check and in loadAllRoomInfo.
                                                                               roomVO.setRoomType(1); // 标识普通讨论组

                                                                               // Only newVersion comes from the list entry; for an
                                                                               // existing room oldVersion is copied from the stored
                                                                               // row below. Example: list version 7 and stored
                                                                               // oldVersion 5 are saved as new 7 and old 5, and the
                                                                               // pair stays 7/5 until refreshRoomInfo or
                                                                               // loadAllRoomInfo sets both to the reply's version.
                                                                               if (object
                                                                                       .has("version"))
                                                                                   roomVO.setNewVersion(object
                                                                                           .getInt("version"));

                                                                               // 是否存在于库
                                                                               RoomVO oldRoom = RoomDAO
                                                                                       .getRoomById(roomVO
                                                                                               .getRoomId());
                                                                               // A room not yet stored is inserted as built here,
                                                                               // so its oldVersion, notice and publisher fields
                                                                               // hold whatever a fresh RoomVO starts with.
                                                                               if (oldRoom == null) { // 新群

                                                                                   RoomDAO.addRoom(roomVO);
                                                                               } else {
                                                                                   // 更新
                                                                                   // 群信息
                                                                                   roomVO.setOldVersion(oldRoom
                                                                                           .getOldVersion()); // 更新旧版本
                                                                                   // 沿用库中已有的群公告
                                                                                   roomVO.setPublishId(oldRoom
                                                                                           .getPublishId());
                                                                                   // This sync reads no notice fields from the list
                                                                                   // entry, so the stored publisher, publish time and
                                                                                   // notice are copied onto the new RoomVO first, and
                                                                                   // updateRoom writes them back instead of the empty
                                                                                   // values of a fresh object.
                                                                                   roomVO.setPublishTime(oldRoom
                                                                                           .getPublishTime());
                                                                                   roomVO.setNotice(oldRoom
                                                                                           .getNotice());
                                                                                   RoomDAO.updateRoom(roomVO); // 更新群
                                                                               }

                                                                               // 生成会话
                                                                               ConversationVO conversationVO = ConversationDAO
                                                                                       .getConversationById(roomVO
                                                                                               .getRoomId());
                                                                               // A group-chat conversation is created only when
                                                                               // none exists for the room id; an existing
                                                                               // conversation is left alone apart from its display
                                                                               // name.
                                                                               if (conversationVO == null) {
                                                                                   ConversationDAO
                                                                                           .createConversation(RoomUtil
                                                                                                   .getConversation(
                                                                                                           roomVO,
                                                                                                           0,
                                                                                                           ConversationType.GROUP_CHAT
                                                                                                                   .ordinal()));
                                                                               } else {
                                                                                   // The name is written only when it differs: subject
                                                                                   // "Team" against display name "Team A" triggers
                                                                                   // updateConversationName, while equal strings cause
                                                                                   // no write.
                                                                                   if (!roomVO.getRoomName()
                                                                                           .equals(conversationVO
                                                                                                   .getDisplayUserName())) {
                                                                                       ConversationDAO
                                                                                               .updateConversationName(
                                                                                                       roomVO.getRoomId(),
                                                                                                       roomVO.getRoomName());
                                                                                   }
                                                                               }

                                                                               // Example: stored ids A, B and C with a server list
                                                                               // of A and C give newRoomList [A, C], so only B is
                                                                               // removed in the loop below.
                                                                               newRoomList
                                                                                       .add(roomVO
                                                                                               .getRoomId());
                                                                           }
                                                                       }

                                                                       // 删除已没有的群
                                                                       for (String roomID : oldRoomList) {
                                                                           // contains on an ArrayList scans the list, so this
                                                                           // pass costs stored rooms times listed rooms
                                                                           // comparisons. For each dropped room, its
                                                                           // conversation is kept but flagged kicked, while the
                                                                           // room row and all of its member rows are deleted.
                                                                           if (!newRoomList
                                                                                   .contains(roomID)) {
                                                                               ConversationVO conversationVO = ConversationDAO
                                                                                       .getConversationById(roomID);
                                                                               // The conversation is updated rather than deleted,
                                                                               // so it remains in the conversation table with the
                                                                               // kicked flag set after its room is gone.
                                                                               if (conversationVO != null) {
                                                                                   conversationVO
                                                                                           .setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                                                                                   ConversationDAO
                                                                                           .updateConversation(conversationVO);
                                                                               }
                                                                               // 删除群
                                                                               RoomDAO.removeRoom(roomID);
                                                                               //remove all users.
                                                                               RoomUserDAO.deleteAllRoomUser(roomID);
                                                                           }
                                                                       }

                                                                       } finally {
                                                                           // Runs on success and on exceptions, and it runs
                                                                           // inside the synchronized block, so the transaction
                                                                           // is closed before the lock is released.
                                                                           helper.endTransaction();
                                                                       }
                                                                   }

                                                                   // 会话刷新
                                                                   ImEvent event = new ImEvent(
                                                                           "", "");
                                                                   // Sent after the lock is released, with empty
                                                                   // ImEvent arguments, to tell conversation listeners
                                                                   // that names, new conversations or kicked flags may
                                                                   // have changed.
                                                                   event.setType(EventType.IM_CONVERSATION_CHANGED);
                                                                   EimCloud.getEventCenter()
                                                                           .sendEvent(
                                                                                   event);

                                                                   // Only an initial load chains into loadAllRoomInfo,
                                                                   // which just submits its own Runnable to
                                                                   // ThreadUtil.runOnThread; this task then continues
                                                                   // to the refresh signal.
                                                                   if (isInit) {
                                                                       // 开启群信息更新
                                                                       loadAllRoomInfo();
                                                                   }
                                                               }
                                                           }
                                                       } catch (Exception ex) {
                                                           (ex).printStackTrace();
                                                       }

                                                       // 群列表刷新
                                                       sendGroupListRefresh();
                                                   }
                                               });
	}
	
	/**
	 * Fetches one room's changes since the given version and merges them into the local room,
	 * member and conversation tables. The request sends only the getUserName part of roomID, and
	 * GROUP_REFRESH is sent with roomID as its result after the try-catch, whether the merge
	 * succeeded or not.
	 */
	public void refreshRoomInfo(final String roomID, final int version) {
		ThreadUtil.runOnThread("RoomDataManager-getInfo", new Runnable() {
					

                                                   @Override
                                                   public void run() {
                                                       String result = RestRequest
                                                        		   .get(EimCloud
                                                        				   .getRequestUrl("/api/group/get_info_increment?groupId="
                                                                                   + JidUtil.getUserName(roomID)
                                                                                   + ("&version=" + version)));

                                                       // Everything from parsing on sits inside this try,
                                                       // so a reply that cannot be read, or any later
                                                       // failure, is printed and leaves only the final
                                                       // GROUP_REFRESH event.
                                                       try {
                                                           JSONObject retObject = new JSONObject(
                                                                   result);
                                                           if (retObject.getInt("state") == 0
                                                                   && retObject
                                                                           .has("data")) {
                                                               JSONObject roomObject = (JSONObject) retObject
                                                                       .get("data");
                                                               if (null != roomObject) {

                                                                   // 1 转成群对象
                                                                   String roomID = roomObject
                                                                           .getString("groupId"); // 群号

                                                                   // 是否存在于库
                                                                   RoomVO oldRoom = RoomDAO
                                                                           .getRoomById(JidUtil
                                                                                   .addRoomChatDomain(roomID)); // 群

                                                                   // An existing row is edited in place, so fields the
                                                                   // reply omits keep their stored values; only a room
                                                                   // not yet stored starts from a fresh RoomVO.
                                                                   RoomVO roomVO;

                                                                   if (null == oldRoom) { // 新群
                                                                       roomVO = new RoomVO();
                                                                   } else {
                                                                       roomVO = oldRoom;
                                                                   }

                                                                   // 获取并设置相关属性
                                                                   // 基本信息
                                                                   roomVO.setRoomId(JidUtil
                                                                           .addRoomChatDomain(roomID));
                                                                   if (roomObject
                                                                           .has("description")) // 描述
                                                                       roomVO.setRemarks(roomObject
                                                                               .getString("description"));
                                                                   if (roomObject
                                                                           .has("subject")) // 名称
                                                                       roomVO.setRoomName(roomObject
                                                                               .getString("subject"));

                                                                   // 此处接口返回为新版本
                                                                   roomVO.setNewVersion(roomObject
                                                                           .getInt("version"));
                                                                   // Both versions are set to the reply's version, so
                                                                   // after this merge the pair is equal, for example 9
                                                                   // and 9, unlike loadRoomList, which moves only
                                                                   // newVersion. getInt throws when version is absent,
                                                                   // which ends the merge before anything is saved.
                                                                   roomVO.setOldVersion(roomObject
                                                                           .getInt("version"));

                                                                   if (roomObject
                                                                           .has("canBeSearched"))
                                                                       roomVO.setCanBeSearched(Integer
                                                                               .parseInt(roomObject
                                                                                       .getString("canBeSearched")));
                                                                   if (roomObject
                                                                           .has("joinNeedConfirmed"))
                                                                       roomVO.setJoinNeedConfirmed(Integer
                                                                               .parseInt(roomObject
                                                                                       .getString("joinNeedConfirmed")));

                                                                   // The notice flag in UserConfig, keyed by the full
                                                                   // room id, is set to "true" for a new room or when
                                                                   // the text differs from the stored notice: stored
                                                                   // "Meeting at 3" and reply "Meeting at 4" set it,
                                                                   // while the same text leaves the flag as it was.
                                                                   if (roomObject
                                                                           .has("notice")) {
                                                                       if (null == oldRoom
                                                                               || !roomObject
                                                                               .getString("notice")
                                                                               .equals(oldRoom
                                                                                       .getNotice())) {
                                                                           // 更新公告标识
                                                                           UserConfig.setString(
                                                                                   roomVO.getRoomId(),
                                                                                   "true");
                                                                       }
                                                                       roomVO.setNotice(roomObject
                                                                               .getString("notice")); // 群公告
                                                                   }

                                                                   if (roomObject
                                                                           .has("publisherId"))// 发布人
                                                                       roomVO.setPublishId(roomObject
                                                                               .getString("publisherId"));
                                                                   if (roomObject
                                                                           .has("publishTime")) {
                                                                       String strPublishTime = roomObject
                                                                               .getString("publishTime");
                                                                       // publishTime is parsed with the room notice date
                                                                       // format and stored as epoch milliseconds; text that
                                                                       // does not match makes parse throw, which skips the
                                                                       // rest of the merge, so the room row is not saved on
                                                                       // that call.
                                                                       roomVO.setPublishTime(TimeFormater.parseDateFormatRoomNoticG
                                                                               .parse(strPublishTime)
                                                                               .getTime());
                                                                   }

                                                                   // 头像
                                                                   if (roomObject
                                                                           .has("avatarId")
                                                                           && !"null".equals(roomObject
                                                                                   .getString("avatarId"))) {
                                                                       // Unlike loadRoomList, a missing or "null" avatarId
                                                                       // leaves the stored avatar unchanged instead of
                                                                       // clearing it.
                                                                       roomVO.setAvatarMD5(roomObject
                                                                               .getString("avatarId"));
                                                                   }

                                                                   // Set on every merge so the room stays among those
                                                                   // getRoomIDList(1) returns.
                                                                   roomVO.setRoomType(1); // 标识普通讨论组

                                                                   // 群成员
                                                                   String utype = roomObject
                                                                           .getString("updateType");
                                                                   // updateType is required, since getString throws
                                                                   // when it is absent, while members is optional;
                                                                   // together they choose the member path below.
                                                                   JSONArray memberArray = null;

                                                                   if (roomObject
                                                                           .has("members")) {
                                                                       memberArray = roomObject
                                                                               .getJSONArray("members");
                                                                   }

                                                                   // updateType: 0─全量 其他─增量

                                                                   if (("0".equals(utype))
                                                                           && memberArray != null) {
                                                                       // 全量更新
                                                                       if (memberArray != null) {
                                                                           // 群成员集合
                                                                           ArrayList<RoomUserVO> userList = new ArrayList<RoomUserVO>();
                                                                           RoomUserVO userVO;
                                                                           int roomCount = memberArray
                                                                                   .length();
                                                                           // In the full path roomCount becomes the number of
                                                                           // entries in the reply, for example 3 members set 3;
                                                                           // the incremental path never changes roomCount.
                                                                           roomVO.setRoomCount(roomCount);

                                                                           // Members are collected into a list first and
                                                                           // written only after the loop, so an entry missing
                                                                           // userId or role throws before any stored member is
                                                                           // deleted, and the old member rows stay as they
                                                                           // were.
                                                                           for (int j = 0; j < roomCount; j++) {
                                                                               JSONObject userJsonObject = memberArray
                                                                                       .getJSONObject(j);
                                                                               if (userJsonObject != null) {
                                                                                   userVO = new RoomUserVO();
                                                                                   // 设置群成员属性
                                                                                   userVO.setRoomId(roomVO
                                                                                           .getRoomId());
                                                                                   // User ids get the user domain added, the same form
                                                                                   // the delete, lookup and insert calls use in the
                                                                                   // incremental path.
                                                                                   userVO.setUserId(JidUtil.addUserDomain(userJsonObject
                                                                                           .getString("userId")));
                                                                                   userVO.setRole(RoomUserVO
                                                                                           .getMemberRole(userJsonObject
                                                                                                   .getString("role")));

                                                                                   // 昵称
                                                                                   if (userJsonObject
                                                                                           .has("account"))
                                                                                       userVO.setNickName(userJsonObject
                                                                                               .getString("account"));

                                                                                   // 添加到成员表
                                                                                   userList.add(userVO);
                                                                               }
                                                                           }

                                                                           // 删除所有群成员历史
                                                                           RoomUserDAO
                                                                                   .deleteAllRoomUser(roomVO
                                                                                           .getRoomId());
                                                                           // 批量插入群成员
                                                                           RoomUserDAO
                                                                                   .insertMultiRoomUser(
                                                                                           roomVO.getRoomId(),
                                                                                           userList);
                                                                       }
                                                                   } else {

                                                                       // Reached when updateType is not "0", and also when
                                                                       // it is "0" but the reply has no members key; in
                                                                       // that second case memberArray is null and no member
                                                                       // row changes.
                                                                       if (memberArray != null) {
                                                                           RoomUserVO userVO;
                                                                           int roomCount = memberArray
                                                                                   .length();
                                                                           for (int j = 0; j < roomCount; j++) {
                                                                               JSONObject userJsonObject = memberArray
                                                                                       .getJSONObject(j);
                                                                               if (userJsonObject != null) {
                                                                                   userVO = new RoomUserVO();

                                                                                   // 设置群成员属性
                                                                                   userVO.setRoomId(roomVO
                                                                                           .getRoomId());
                                                                                   userVO.setUserId(JidUtil.addUserDomain(userJsonObject
                                                                                           .getString("userId")));
                                                                                   userVO.setRole(RoomUserVO
                                                                                           .getMemberRole(userJsonObject
                                                                                                   .getString("role")));

                                                                                   // 昵称
                                                                                   if (userJsonObject
                                                                                           .has("account"))
                                                                                       userVO.setNickName(userJsonObject
                                                                                               .getString("account"));

                                                                                   // changeType is required for every entry here. "0"
                                                                                   // deletes any stored row for the user and then
                                                                                   // inserts the new one, so adding a member already
                                                                                   // stored replaces its row; "1" only deletes; any
                                                                                   // other value updates the row if found, else
                                                                                   // inserts.
                                                                                   String changeType = userJsonObject
                                                                                           .getString("changeType");
                                                                                   // 增量更新->添加变化项
                                                                                   if (("0".equals(changeType))) {
                                                                                       RoomUserDAO
                                                                                               .deleteRoomUser(
                                                                                                       roomVO.getRoomId(),
                                                                                                       JidUtil.addUserDomain(userJsonObject
                                                                                                               .getString("userId")));
                                                                                       RoomUserDAO
                                                                                               .insertRoomUser(
                                                                                                       roomVO.getRoomId(),
                                                                                                       userVO);
                                                                                   } else if (("1".equals(changeType))) {
                                                                                       // 增量更新->删除变化项
                                                                                       RoomUserDAO
                                                                                               .deleteRoomUser(
                                                                                                       roomVO.getRoomId(),
                                                                                                       JidUtil.addUserDomain(userJsonObject
                                                                                                               .getString("userId")));
                                                                                   } else {
                                                                                       RoomUserVO objRoomUserVO = RoomUserDAO
                                                                                               .getRoomUser(
                                                                                                       roomVO.getRoomId(),
                                                                                                       JidUtil.addUserDomain(userJsonObject
                                                                                                               .getString("userId")));
                                                                                       // A found row counts only when its userId is not
                                                                                       // blank; otherwise the member is inserted. Each
                                                                                       // change is written at once, so an exception on a
                                                                                       // later entry leaves the earlier changes applied.
                                                                                       if (objRoomUserVO != null
                                                                                               && StringUtils
                                                                                                       .isNotBlank(objRoomUserVO
                                                                                                               .getUserId())) {
                                                                                           // 更新群成员
                                                                                           RoomUserDAO
                                                                                                   .updateRoomUser(userVO);
                                                                                       } else {
                                                                                           // 插入群成员
                                                                                           RoomUserDAO
                                                                                                   .insertRoomUser(
                                                                                                           roomVO.getRoomId(),
                                                                                                           userVO);
                                                                                       }
                                                                                   }
                                                                               }
                                                                           }
                                                                       }
                                                                   }
                                                                   // A room not stored before is joined over the
                                                                   // current IM connection before its row is inserted;
                                                                   // if joinRoom throws, neither the room row nor its
                                                                   // conversation is written on that call.
                                                                   if (null == oldRoom) { // 新群
                                                                	   // 连接群会话
                                                                	   MucXmlUtil.joinRoom(ImClient
                                                                			   .getInstance()
                                                                			   .getConnection()
                                                                			   .getConnection(),
                                                                			   roomVO.getRoomId(),
                                                                               "", true);

                                                                       RoomDAO.addRoom(roomVO);
                                                                   } else {
                                                                       // 更新群信息
                                                                       RoomDAO.updateRoom(roomVO); // 更新群
                                                                   }

                                                                   // 生成会话
                                                                   ConversationVO conversationVO = ConversationDAO
                                                                           .getConversationById(roomVO
                                                                                   .getRoomId());
                                                                   // A missing conversation is created; an existing one
                                                                   // is marked not kicked and renamed to the room name,
                                                                   // so a conversation that loadRoomList flagged as
                                                                   // kicked loses that flag once its room merges again.
                                                                   if (conversationVO == null) {
                                                                       ConversationDAO
                                                                               .createConversation(RoomUtil
                                                                                       .getConversation(
                                                                                               roomVO,
                                                                                               0,
                                                                                               ConversationType.GROUP_CHAT
                                                                                                       .ordinal()));
                                                                   } else {
                                                                   	conversationVO.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                                                                       conversationVO.setDisplayUserName(roomVO.getRoomName());
                                                                       ConversationDAO.updateConversation(conversationVO);
                                                                   }
                                                               }
                                                           }
                                                       } catch (Exception ex) {
                                                           (ex).printStackTrace();
                                                       }

                                                       // 群信息更新事件
                                                       GroupEvent event = new GroupEvent();
                                                       event.setType(EventType.GROUP_REFRESH);
                                                       // roomID here is the method parameter, not the
                                                       // groupId read from the reply, because that variable
                                                       // is declared inside the inner block and is out of
                                                       // scope at this point.
                                                       event.setResult(roomID);
                                                       EimCloud.getEventCenter()
                                                               .sendEvent(event);
                                                   }
                                               });
	}
	/**
	 * 该方法主要用于IM初始化之初,查询群的增量信息。
	 */
	public void loadAllRoomInfo() {
		// Runs the same merge as refreshRoomInfo for each stored room of type 1, requesting every
		// room with version 0, and sends no event of its own.
		ThreadUtil.runOnThread("RoomDataManager-getRoomInfoInit", new Runnable() {

			@Override
			public void run() {
				List<String> roomIds = RoomDAO.getRoomIDList(1);
				// A null or empty room list ends the task before any request is made.
				if(roomIds == null ||roomIds.size() <1){
					return;
				}
				for(String roomId : roomIds) {
					// Requests go out one at a time in list order, each returning its reply as a
					// string before the next is sent.
					String result = RestRequest
							.get(EimCloud
									.getRequestUrl("/api/group/get_info_increment?groupId="
											+ JidUtil.getUserName(roomId)
											+ "&version=0"));

					// The try sits inside the loop, so a parse or database failure for one room is
					// printed and the loop moves on to the next room.
					try {
						JSONObject retObject = new JSONObject(result);
						if (retObject.getInt("state") == 0 && retObject.has("data")) {
							JSONObject roomObject = (JSONObject) retObject.get("data");
							if (null != roomObject) {

								// 1 转成群对象
								String roomID = roomObject.getString("groupId"); // 群号

								// 是否存在于库
								RoomVO oldRoom = RoomDAO.getRoomById(JidUtil.addRoomChatDomain(roomID));

								RoomVO roomVO;

								// Because every requested id comes from the stored list, oldRoom
								// is found whenever the reply's groupId maps back to a stored id;
								// only otherwise does the new-room branch, with its joinRoom call,
								// run.
								if (null == oldRoom) { // 新群
									roomVO = new RoomVO();
								} else {
									roomVO = oldRoom;
								}

								// 基本信息
								roomVO.setRoomId(JidUtil.addRoomChatDomain(roomID));
								if (roomObject.has("description")) // 描述
									roomVO.setRemarks(roomObject.getString("description"));
								if (roomObject.has("subject")) // 名称
									roomVO.setRoomName(roomObject.getString("subject"));

								// As in refreshRoomInfo, both versions end equal to the reply's
								// version; a missing version throws and skips this room.
								roomVO.setNewVersion(roomObject.getInt("version"));
								roomVO.setOldVersion(roomObject.getInt("version"));

								if (roomObject.has("canBeSearched"))
									roomVO.setCanBeSearched(Integer.parseInt(roomObject
											.getString("canBeSearched")));
								if (roomObject.has("joinNeedConfirmed"))
									roomVO.setJoinNeedConfirmed(Integer.parseInt(roomObject
											.getString("joinNeedConfirmed")));

								// Same notice-flag rule as refreshRoomInfo: the flag is set for a
								// new room or changed text and left alone when the text is equal.
								if (roomObject.has("notice")) {
									if (null == oldRoom
											|| !roomObject.getString("notice").equals(oldRoom.getNotice())) {
										// 更新公告标识
										UserConfig.setString(roomVO.getRoomId(), "true");
									}
									roomVO.setNotice(roomObject.getString("notice")); // 群公告
								}

								if (roomObject.has("publisherId")) // 发布人
									roomVO.setPublishId(roomObject.getString("publisherId"));
								if (roomObject.has("publishTime")) {
									String strPublishTime = roomObject.getString("publishTime");
									// A publishTime that does not match the notice format throws
									// here and skips saving this room, its members and its
									// conversation, but not the rooms after it.
									roomVO.setPublishTime(TimeFormater.parseDateFormatRoomNoticG
											.parse(strPublishTime)
											.getTime());
								}

								// 头像
								if (roomObject.has("avatarId")
										&& !"null".equals(roomObject.getString("avatarId"))) {
									roomVO.setAvatarMD5(roomObject.getString("avatarId"));
								}

								roomVO.setRoomType(1); // 标识普通讨论组

								// 群成员
								String utype = roomObject.getString("updateType");
								JSONArray memberArray = null;

								if (roomObject.has("members")) {
									memberArray = roomObject.getJSONArray("members");
								}

								// The reply's updateType decides whether members are replaced
								// wholesale or applied as changes; both paths work exactly as in
								// refreshRoomInfo, including the case of updateType "0" with no
								// members key.
								if (("0".equals(utype)) && memberArray != null) {
									// 全量更新
									if (memberArray != null) {
										ArrayList<RoomUserVO> userList = new ArrayList<RoomUserVO>();
										RoomUserVO userVO;
										int roomCount = memberArray.length();
										roomVO.setRoomCount(roomCount);

										for (int j = 0; j < roomCount; j++) {
											JSONObject userJsonObject = memberArray.getJSONObject(j);
											if (userJsonObject != null) {
												userVO = new RoomUserVO();
												userVO.setRoomId(roomVO.getRoomId());
												userVO.setUserId(JidUtil.addUserDomain(userJsonObject
														.getString("userId")));
												userVO.setRole(RoomUserVO.getMemberRole(userJsonObject
														.getString("role")));

												// 昵称
												if (userJsonObject.has("account"))
													userVO.setNickName(userJsonObject.getString("account"));

												// Only collected here; the stored members are
												// deleted and the whole list inserted after the
												// loop, so a failing entry leaves the old rows
												// intact.
												userList.add(userVO);
											}
										}

										// 删除所有群成员历史
										RoomUserDAO.deleteAllRoomUser(roomVO.getRoomId());
										// 批量插入群成员
										RoomUserDAO.insertMultiRoomUser(roomVO.getRoomId(), userList);
									}
								} else {

									if (memberArray != null) {
										RoomUserVO userVO;
										int roomCount = memberArray.length();
										for (int j = 0; j < roomCount; j++) {
											JSONObject userJsonObject = memberArray.getJSONObject(j);
											if (userJsonObject != null) {
												userVO = new RoomUserVO();
												userVO.setRoomId(roomVO.getRoomId());
												userVO.setUserId(JidUtil.addUserDomain(userJsonObject
														.getString("userId")));
												userVO.setRole(RoomUserVO.getMemberRole(userJsonObject
														.getString("role")));

												// 昵称
												if (userJsonObject.has("account"))
													userVO.setNickName(userJsonObject.getString("account"));

												// A missing changeType throws and skips the rest of
												// this room, including saving the room row, while
												// member changes already written stay applied.
												String changeType = userJsonObject.getString("changeType");
												// 增量更新->添加变化项
												if (("0".equals(changeType))) {
													RoomUserDAO.deleteRoomUser(roomVO.getRoomId(),
															JidUtil.addUserDomain(userJsonObject.getString("userId")));
													RoomUserDAO.insertRoomUser(roomVO.getRoomId(), userVO);
												} else if (("1".equals(changeType))) {
													// 增量更新->删除变化项
													RoomUserDAO.deleteRoomUser(roomVO.getRoomId(),
															JidUtil.addUserDomain(userJsonObject.getString("userId")));
												} else {
													RoomUserVO objRoomUserVO = RoomUserDAO.getRoomUser(
															roomVO.getRoomId(),
															JidUtil.addUserDomain(userJsonObject.getString("userId")));
													if (objRoomUserVO != null
															&& StringUtils.isNotBlank(objRoomUserVO.getUserId())) {
														// 更新群成员
														RoomUserDAO.updateRoomUser(userVO);
													} else {
														// 插入群成员
														RoomUserDAO.insertRoomUser(roomVO.getRoomId(), userVO);
													}
												}
											}
										}
									}
								}
								// A room not stored before is joined before insertion; a throwing
								// joinRoom leaves it unsaved for this pass.
								if (null == oldRoom) { // 新群
									// 连接群会话
									MucXmlUtil.joinRoom(ImClient
											.getInstance()
											.getConnection()
											.getConnection(),
											roomVO.getRoomId(),
											"", true);

									RoomDAO.addRoom(roomVO);
								} else {
									RoomDAO.updateRoom(roomVO); // 更新群
								}

								// 生成会话
								ConversationVO conversationVO = ConversationDAO
										.getConversationById(roomVO.getRoomId());
								// An existing conversation is cleared of the kicked flag and
								// renamed to the room name; a missing one is created as a group
								// chat.
								if (conversationVO == null) {
									ConversationDAO.createConversation(RoomUtil.getConversation(
											roomVO, 0, ConversationType.GROUP_CHAT.ordinal()));
								} else {
									conversationVO.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
									conversationVO.setDisplayUserName(roomVO.getRoomName());
									ConversationDAO.updateConversation(conversationVO);
								}
							}
						}
					} catch (Exception ex) {
						(ex).printStackTrace();
					}
                }
			}
		});
	}

	
	
	/**
	 * Creates a group in the caller's thread and returns the outcome. On state 0, flag is true and
	 * text holds the data string; otherwise text is the server message, which stays null when the
	 * reply has no message key. A null reply or any exception returns the StatusInfo as
	 * constructed, and no event is sent.
	 */
	public StatusInfo createRoom(final String subject, final String desc) {
		StatusInfo status = new StatusInfo();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("subject", subject);
			params.put("desc", desc);
			
			String result = RestRequest
					.post(EimCloud.getRequestUrl("/api/group/manager/create_new"),
 params);

			if (result != null) {
				JSONObject retObject = new JSONObject(result);
				String message = null;
				if (retObject.has("message")) {
					message = retObject.getString("message");
				}
				if (retObject.getInt("state") == 0) {
					String roomId = retObject.getString("data");
					status.flag = true;
					status.text = roomId;
				} else {
					status.text = message;
				}
			}
		} catch (Exception ex) {
			(ex).printStackTrace();
		}
		
        return status;
	}
	
	/**
	 * Posts the users to add and reports the outcome twice: through a ROOM_USER_ADDED event
	 * addressed to roomId and through the returned StatusInfo. users goes to the server as one
	 * string, unchanged, and no local member row is written here.
	 */
	public StatusInfo addRoomMembers(final String roomId, final String users) {
		StatusInfo status = new StatusInfo();

		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("groupId", roomId);
			params.put("userIds", users);
			
			String result = RestRequest
					.post(EimCloud.getRequestUrl("/api/group/manager/add_member_new"),
 params);
			
			// A null reply and an exception both send a failure event with resultCode 0 and a
			// fixed text asking the user to check the network connection; status stays as
			// constructed in those cases.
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

                // On state 0 the event result is the server message, which is null when the key is
                // absent, and status.flag is set; on any other state status.text also gets that
                // message.
                if (retObject.getInt("state") == 0) {
                    RoomEvent event = new RoomEvent();
                    event.setType(EventType.ROOM_USER_ADDED);
                    event.setResultCode(1);
                    event.setResult(message);
                    event.setTo(roomId);
                    EimCloud.getEventCenter().sendEvent(event);
                    status.flag = true;
                } else {
                    RoomEvent event = new RoomEvent();
                    event.setType(EventType.ROOM_USER_ADDED);
                    event.setResultCode(0);
                    event.setResult(message);
                    event.setTo(roomId);
                    EimCloud.getEventCenter().sendEvent(event);
                    status.text = message;
                }
			}
		} catch (Exception ex) {
			(ex).printStackTrace();
            RoomEvent event = new RoomEvent();
            event.setType(EventType.ROOM_USER_ADDED);
            event.setResultCode(0);
            event.setResult("处理失败,请检查网络连接是否可用.");
            event.setTo(roomId);
            EimCloud.getEventCenter().sendEvent(event);
		}
		return status;
	}

	/**
	 * Sends only the non-null fields, so null for subject or desc leaves that field unchanged on
	 * the server and locally. On success the same non-null fields are written to the stored room
	 * and the conversation title follows the saved room name; every outcome sends GROUP_UPDATED.
	 */
	public void updateRoomSubjectAndDesc(final String subject,final String desc,final String roomId) {
		ThreadUtil.runOnThread("RoomDataManager-updateRoom", new Runnable() {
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

					String result = RestRequest
               					.post(EimCloud
               							.getRequestUrl("/api/group/manager/update_subj_desc"),
 params);
					// A null reply sends GROUP_UPDATED with resultCode 0 and no result text.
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

							// The DAO lookups use roomId as passed, while the request sent only
							// its getUserName part.
							RoomVO room = RoomDAO.getRoomById(roomId);

							if (subject != null) {
								room.setRoomName(subject);
							}
                            if (desc != null) {
                                room.setRemarks(desc);
                            }
							RoomDAO.updateRoom(room);
							//title refresh
                            ConversationVO vo = ConversationDAO.getConversationById(roomId);
                            if (vo != null) {
							    // The title is taken from the saved room, so it shows the new
							    // subject when one was sent and the stored name otherwise.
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
                    // Exceptions send a failure event without a result text, then print the stack
                    // trace.
                    GroupEvent event = new GroupEvent();
                    event.setType(EventType.GROUP_UPDATED);
                    event.setResultCode(0);
                    EimCloud.getEventCenter().sendEvent(event);
                    (ex).printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Posts a new role for one member and sends GROUP_MEMBER_ROLE_CHANGED addressed to userID for
	 * every outcome; no local member row is changed here. The success event carries the role as
	 * sent, failures carry a fixed text or the server message.
	 */
	public void updateMemberRole(final String roomId,final String userID, final String role) {
		ThreadUtil.runOnThread("RoomDataManager-updateRoomRole", new Runnable() {
			public void run() {
				try {

					Map<String, String> params = new HashMap<String, String>();
					params.put("newRole", role);
					params.put("userId", JidUtil.getUserName(userID));
					params.put("groupId", JidUtil.getUserName(roomId));

					String result = RestRequest
               					.post(EimCloud
               							.getRequestUrl("/api/group/manager/update_member"),
                                        params);

					// A null reply sends resultCode 0 with a fixed text saying the setting failed.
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
							// 群成员角色改变事件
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
					(ex).printStackTrace();
					// After an exception the result is the requested role, the same as on success,
					// so only resultCode 0 tells this event apart from a success.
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
	 * Posts a group notice. On success the stored room gets the notice, the current user as
	 * publisher and the device's current time in milliseconds, not a time read from the reply; the
	 * UserConfig notice flag used by the sync methods is not touched.
	 */
	public void publishNotice(final String notice,final String roomId) {
		ThreadUtil.runOnThread("RoomDataManager-publishNotice", new Runnable() {
			public void run() {
				// Exceptions are only printed; no event follows them.
				try {

					Map<String, String> params = new HashMap<String, String>();
					params.put("notice", notice);
					params.put("groupId", JidUtil.getUserName(roomId));

					String result = RestRequest
               					.post(EimCloud
               							.getRequestUrl("/api/group/manager/publish_notice"),
 params);

					// A null reply sends GROUP_NOTICE_CHANGED with resultCode 0 and neither result
					// nor sender set.
					if (result == null) {
						GroupEvent event = new GroupEvent();
						event.setType(EventType.GROUP_NOTICE_CHANGED);
						event.setResultCode(0);
						EimCloud.getEventCenter().sendEvent(event);
					} else {
						GroupEvent event = new GroupEvent();
						JSONObject retObject = new JSONObject(result);
						// resultCode is set to 1 only in this branch; on a non-zero state the
						// event goes out without setting it, so it holds whatever value GroupEvent
						// starts with.
						if (retObject.getInt("state") == 0) {
                            RoomVO vo = RoomDAO.getRoomById(roomId);
                            // A missing local row is skipped; the success event is still sent.
                            if (vo != null) {
                                vo.setPublishId(ImClient.getInstance().getUserId());
                                vo.setNotice(notice);
                                vo.setPublishTime(System.currentTimeMillis());
                                RoomDAO.updateRoom(vo);
                            }
                            //refresh notice
                            event.setResultCode(1);
                        }

                        // If the message key is absent, the event carries an empty message.
                        String message = retObject.has("message") ? retObject.getString("message") : "";
                        event.setType(EventType.GROUP_NOTICE_CHANGED);
                        event.setResult(message);
                        // The sender is the current user id for both accepted and rejected
                        // replies.
                        event.setFrom(ImClient.getInstance().getUserId());
                        EimCloud.getEventCenter().sendEvent(event);
					}

				} catch (Exception ex) {
					(ex).printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Asks the server to delete the group and sends GROUP_DELETED with resultCode 1 on state 0 and
	 * 0 otherwise. Local room, member and conversation rows are not changed here; loadRoomList
	 * removes a room once the server list no longer contains it.
	 */
	public void deleteRoom(final String roomId) {
		ThreadUtil.runOnThread("RoomDataManager-deleteRoom", new Runnable() {
			public void run() {
				try {

					Map<String, String> params = new HashMap<String, String>();
					params.put("groupId", JidUtil.getUserName(roomId));
					
					String result = RestRequest
								.post(EimCloud
										.getRequestUrl("/api/group/manager/delete_new"),
 params);


					// A null reply and an exception send resultCode 0 without a result text; a
					// rejected reply carries the server message.
					if (result == null) {

						GroupEvent event = new GroupEvent();
						event.setType(EventType.GROUP_DELETED);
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
					(ex).printStackTrace();
					GroupEvent event = new GroupEvent();
					event.setType(EventType.GROUP_DELETED);
					event.setResultCode(0);
					EimCloud.getEventCenter().sendEvent(event);
				}
			}
			
		});
	}

	/**
	 * Leaves a group on the server and sends exactly one GROUP_QUIT event; like deleteRoom, it
	 * changes no local rows.
	 */
	public void quitRoom(final String roomId) {
		ThreadUtil.runOnThread("RoomDataManager-quitRoom", new Runnable() {
			public void run() {
				try {

					Map<String, String> params = new HashMap<String, String>();
					params.put("groupId", JidUtil.getUserName(roomId));
					
					String result = RestRequest
               					.post(EimCloud
               							.getRequestUrl("/api/group/manager/quit_group"),
 params);

					// Every branch inside the try returns right after sending its event, so no
					// second event is sent for the same call.
					if (result == null) {

						GroupEvent event = new GroupEvent();
						event.setType(EventType.GROUP_QUIT);
						event.setResultCode(0);
						EimCloud.getEventCenter().sendEvent(event);
						return;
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
							return;
						} else {
							GroupEvent event = new GroupEvent();
							event.setType(EventType.GROUP_QUIT);
							event.setResultCode(0);
							event.setResult(message);
							EimCloud.getEventCenter().sendEvent(event);
							return;
						}
					}
				} catch (Exception ex) {
					(ex).printStackTrace();
				}
				// Reached only after an exception, because each path inside the try returns; it
				// sends resultCode 0 with no result text.
				GroupEvent event = new GroupEvent();
				event.setType(EventType.GROUP_QUIT);
				event.setResultCode(0);
				EimCloud.getEventCenter().sendEvent(event);
			}
		});
	}
	
	/**
	 * Joins the ids with a trailing comma, so ["u1", "u2"] becomes "u1,u2,", and sends them as
	 * given, while groupId is reduced by getUserName. A null or empty list returns before any
	 * request and sends no event. No local member row is changed here.
	 */
	public void removeRoomMembers(final String roomId,final List<String> userIDList) {
		ThreadUtil.runOnThread("RoomDataManager-delRoomMember", new Runnable() {
			public void run() {
				if (userIDList == null || userIDList.size() == 0) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				for (String userID : userIDList) {
					sb.append(userID).append(",");
				}
				// 提交到服务器
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("groupId", JidUtil.getUserName(roomId));
					params.put("userIds", sb.toString());
					
					String result = RestRequest
               					.post(EimCloud
               							.getRequestUrl("/api/group/manager/del_member_new"),
 params);

					// A null reply and an exception both send ROOM_USER_KICK to roomId with
					// resultCode 0 and an empty result.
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

						// Success and rejection differ only in resultCode; both carry the server
						// message, which is empty when the key is absent.
						if (retObject.getInt("state") == 0) {
							// 群成员移除事件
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
					(ex).printStackTrace();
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

    // 设置群是否可搜索 post请求
    // canBeSearchedValue:true/false
    public void setRoomSearchable(final String groupId,
                                  final String canBeSearchedValue) {
        // Posts the searchable setting and sends GROUP_ISSEARCH_UPDATED for every outcome; on
        // success the event result echoes the value as passed, on failure it holds the server
        // message or a fixed network-error text.
        ThreadUtil.runOnThread("RoomDataManager-setRoomIsSearch", new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("canBeSearchedValue", canBeSearchedValue);
                    params.put("groupId", JidUtil.getUserName(groupId));

                    String result = RestRequest
               					.post(EimCloud
               							.getRequestUrl("/api/group/manager/update_group_search"),
 params);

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

                        // Only the exact string "true" maps to 1; "false", "TRUE" or null all
                        // store 0 in the local isSearch field.
                        if (retObject.getInt("state") == 0) {
                            // 更新本地群信息 是否可查找
                            int i = "true".equals(canBeSearchedValue) ? 1 : 0;
                            // Looked up with groupId as passed, while the request sent only its
                            // getUserName part.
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
                    // Exceptions send the fixed network-error text with resultCode 0 and are not
                    // printed.
                    GroupEvent event = new GroupEvent();
                    event.setType(EventType.GROUP_ISSEARCH_UPDATED);
                    event.setResult("处理失败,请检查网络连接是否可用.");
                    event.setResultCode(0);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        });
    }

    // 设置入群是否需要确认 post请求
    // joinNeedConfirmedValue:true/false
    public void setRoomJoinConfirm(final String groupId,
                                   final String joinNeedConfirmedValue) {
        // Posts whether joining needs confirmation and sends GROUP_ISAPPLY_UPDATED for every
        // outcome, echoing the passed value on success and a message or fixed network-error text
        // on failure.
        ThreadUtil.runOnThread("RoomDataManager-setRoomIsApply", new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("joinNeedConfirmedValue", joinNeedConfirmedValue);
                    params.put("groupId", JidUtil.getUserName(groupId));


                    String result = RestRequest
                                .post(EimCloud
                                        .getRequestUrl("/api/group/manager/update_group_join"),
 params);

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
                            RoomVO mRoomVO = RoomDAO.getRoomById(groupId);
                            // Only the exact string "true" stores 1 in the local isApply field;
                            // any other value, including null, stores 0.
                            mRoomVO.setIsApply("true".equals(joinNeedConfirmedValue) ? 1 : 0);
                            // 更新本地群信息 入群需要确认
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
                    // Exceptions send the fixed network-error text with resultCode 0 and are not
                    // printed.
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
