/*
 * Keeps the local friend list in step with the server and sends friend requests, acceptances and
 * deletions. getFriendList runs on the caller's thread and pulls changes newer than the version
 * stored in user config. It applies them inside a database transaction and saves the highest
 * version seen. Each request method runs on a worker thread, posts to the server and reports a
 * FriendsEvent with result code 1 on success, or 0 plus a message on failure. Acceptance and
 * deletion call getFriendList after success, and most paths send FRIENDS_LIST_REFRESH so views
 * reload.
 */
package com.garvabex.eim.backend.biz;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.FriendsDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.FriendsEvent;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.ChineseSpelling;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.UserConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友相关业务
 */
public class FriendsDataManager {
	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static FriendsDataManager instance = null;
	static String TAG = "FriendsDataManager";

	public static FriendsDataManager getInstance() {

		if (instance == null) {
			instance = new FriendsDataManager();
		}

		return instance;
	}

	private void sendRefreshFriendEvent() {
		BaseEvent event = new BaseEvent(EventType.FRIENDS_LIST_REFRESH);
		EimCloud.getEventCenter().sendEvent(event);
	}

	/**
	 * 以版本号+更新列表形式来维护同步
	 */
	public void getFriendList() {
		// Runs on the calling thread; the network request and all database writes finish before it
		// returns.
		DbHelper helper = DbFactory.getSqliteHelper("eim");
		// The returned object is used below as a monitor, so the writes serialize with any other
		// code that synchronizes on the same object.
		Object dblock = helper.lock();

		String ver = UserConfig.getString("friendsversion", "0");

		// The stored version must be a decimal integer; this parse sits outside the try, so a bad
		// value throws to the caller and no refresh event is sent.
		int currentVer = Integer.parseInt(ver);
		try {
			String result = RestRequest.get(EimCloud.getRequestUrl("/api/syronix/getFriendList?version=" + ver));
			// A missing reply still sends a refresh, so listeners redraw from local data.
			if (result == null) {
				sendRefreshFriendEvent();
				return;
			}

			JSONObject retObject = new JSONObject(result);
			if (retObject.getInt("state") == 0) {
				if (retObject.has("data")) {
					synchronized (dblock) {
						helper.beginTransaction();
						JSONArray userIDArray = retObject.getJSONArray("data");
						int length = userIDArray.length();
						// Version 0 asks for the full list, so existing friends are cleared first
						// inside the same transaction.
						if (currentVer == 0) { // 若版本号为0，直接进行全部删除
							FriendsDAO.removeAll();
						}
						for (int i = 0; i < length; i++) {
							String tempUserID = ((JSONObject) userIDArray.get(i)).getString("userId");
							String name = ((JSONObject) userIDArray.get(i)).getString("name");
							String changeType = ((JSONObject) userIDArray.get(i)).getString("changeType");
							String phone = ((JSONObject) userIDArray.get(i)).getString("phone");
							int version = ((JSONObject) userIDArray.get(i)).getInt("version");
							String avatarId = "";
							if (((JSONObject) userIDArray.get(i)).has("avatarId")) {
								avatarId = ((JSONObject) userIDArray.get(i)).getString("avatarId");
								// The literal string "null" is treated as no avatar.
								if ("null".equals(avatarId)) {
									avatarId = "";
								}
							}

							// changeType "0" adds or updates: the row is removed, then re-added,
							// so only one copy remains. "1" removes it. Any other value changes
							// nothing but still counts toward the version.
							if ("0".equals(changeType)) {
								FriendsDAO.removeFriendsWithID(tempUserID);
								FriendsDAO.add(tempUserID, name, avatarId, phone);

								// An address book entry is created only when none exists, with
								// pinyin built per character: a two-character name spelled "zhang"
								// and "san" gives pinyin "zhangsan" and pinyinSim "zs". A
								// character with an empty spelling adds nothing to either.
								if (AddressBookDAO.getUser(tempUserID) == null) {
									AddressBookVO vo = new AddressBookVO();
									vo.setName(name);
									vo.setPhoto(avatarId);
									vo.setPhone(phone);
									vo.setUserId(tempUserID);
									vo.setIsShow(1);

									String pinyinSim = "";
									String pinyin = "";
									if (name != null) {
										for (int c = 0; c < name.length(); c++) {
											char ch = name.charAt(c);
											ChineseSpelling finder = ChineseSpelling.getInstance();
											finder.setResource(Character.toString(ch));
											String singlePinyin = finder.getSpelling();
											pinyin += singlePinyin;
											if (singlePinyin.length() > 0) {
												pinyinSim += singlePinyin.charAt(0);
											}
										}
									}
									vo.setPinyinSim(pinyinSim);
									vo.setPinyin(pinyin);

									AddressBookDAO.addAddressBook(vo);
								}

								// An existing conversation with this user, keyed by the id with
								// the user domain added, is marked not kicked again.
								ConversationVO cvo = ConversationDAO.getConversationById(JidUtil
										.addUserDomain(tempUserID));
								if (cvo != null) {
									cvo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
									ConversationDAO.updateConversation(cvo);
								}
							} else if ("1".equals(changeType)) {
								FriendsDAO.removeFriendsWithID(tempUserID);
							}

							// Keeps the highest version seen: starting from a stored 5 with
							// entries at 6, 8 and 7, the value 8 is saved.
							if (version > currentVer) {
								currentVer = version;
							}

						}
						helper.endTransaction();
					}

					// Skipped when any entry throws, so a failed batch keeps the old version and
					// the next call sends it again.
					UserConfig.setString("friendsversion", Integer.toString(currentVer));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Closes a transaction the loop may have left open; any error from this call is
			// ignored.
			try {
				helper.endTransaction();
			} catch (Exception e1) {
			}
		}
		// Reached after every outcome except the early null return, including a non-zero state and
		// a caught exception.
		sendRefreshFriendEvent();
	}

	/**
	 * 接受好友
	 * 
	 * @param msgId
	 */
	public void agreeFriend(final String msgId) {
		// A missing reply and an exception both report the same network failure text with code 0,
		// while a non-zero state passes on the server's message.
		ThreadUtil.runOnThread("FriendsDataManager-agreeFriend", new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("msgId", msgId);
					param.put("isAgreed", "true");

					String result = RestRequest.post(EimCloud.getRequestUrl("/api/syronix/processMsg"), param);
					if (result == null) {
						FriendsEvent event = new FriendsEvent(EventType.FRIENDS_AGREED);
						event.setResultCode(0);
						event.setResult("同意添加好友失败,网络异常!");
						EimCloud.getEventCenter().sendEvent(event);
					} else {
						JSONObject retObject = new JSONObject(result);
						if (retObject.getInt("state") == 0) {
							FriendsEvent event = new FriendsEvent(EventType.FRIENDS_AGREED);
							event.setResultCode(1);
							EimCloud.getEventCenter().sendEvent(event);

							// After success, listeners get a refresh. Then getFriendList resyncs
							// on this same worker thread and sends a second refresh when done.
							sendRefreshFriendEvent();
							getFriendList();
						} else {
							String msg = retObject.getString("message");
							FriendsEvent event = new FriendsEvent(EventType.FRIENDS_AGREED);
							event.setResultCode(0);
							event.setResult(msg);
							EimCloud.getEventCenter().sendEvent(event);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					FriendsEvent event = new FriendsEvent(EventType.FRIENDS_AGREED);
					event.setResultCode(0);
					event.setResult("同意添加好友失败,网络异常!");
					EimCloud.getEventCenter().sendEvent(event);
				}

			}
		});
	}

	/**
	 * 添加好友 /api/syronix/addFriend
	 * 
	 * @param userId
	 * @param content
	 */
	public void addFriend(final String userId, final String content) {
		// Sends the request by user id; success sends a refresh but does not call getFriendList.
		ThreadUtil.runOnThread("FriendsDataManager", new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("userId", userId);
					param.put("content", content);

					String result = RestRequest.post(EimCloud.getRequestUrl("/api/syronix/addFriend"), param);
					if (result == null) {
						FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
						event.setResultCode(0);
						event.setResult("添加好友失败,网络异常!");
						EimCloud.getEventCenter().sendEvent(event);
					} else {
						JSONObject retObject = new JSONObject(result);
						if (retObject.getInt("state") == 0) {
							FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
							event.setResultCode(1);
							EimCloud.getEventCenter().sendEvent(event);
							sendRefreshFriendEvent();
						} else {
							String msg = retObject.getString("message");
							FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
							event.setResultCode(0);
							event.setResult(msg);
							EimCloud.getEventCenter().sendEvent(event);
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
					event.setResultCode(0);
					event.setResult("添加好友失败,网络异常!");
					EimCloud.getEventCenter().sendEvent(event);
				}
			}

		});

	}

	/**
	 * 通过手机号添加好友 /api/syronix/addFriend
	 * 
	 * @param phone
	 * @param content
	 */
	public void addFriendByPhone(final String phone, final String content) {
		// Same request and event flow as addFriend, with the phone number sent in place of userId.
		ThreadUtil.runOnThread("FriendsDataManager", new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					param.put("content", content);

					String result = RestRequest.post(EimCloud.getRequestUrl("/api/syronix/addFriend"), param);
					if (result == null) {
						FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
						event.setResultCode(0);
						event.setResult("添加好友失败,网络异常!");
						EimCloud.getEventCenter().sendEvent(event);
					} else {
						JSONObject retObject = new JSONObject(result);
						if (retObject.getInt("state") == 0) {
							FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
							event.setResultCode(1);
							EimCloud.getEventCenter().sendEvent(event);
							sendRefreshFriendEvent();
						} else {
							String msg = retObject.getString("message");
							FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
							event.setResultCode(0);
							event.setResult(msg);
							EimCloud.getEventCenter().sendEvent(event);
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
					event.setResultCode(0);
					event.setResult("添加好友失败,网络异常!");
					EimCloud.getEventCenter().sendEvent(event);
				}
			}

		});
	}

	/**
	 * 删除好友 /api/syronix/delFriend
	 * 
	 * @param userId
	 */
	public void deleteFriend(final String userId) {
		ThreadUtil.runOnThread("FriendsDataManager", new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("userId", userId);
					// The reply is not checked for null; parsing a missing body throws, and the
					// catch reports it as a network failure.
					String result = RestRequest.post(EimCloud.getRequestUrl("/api/syronix/delFriend"), param);
					JSONObject retObject = new JSONObject(result);
					if (retObject.getInt("state") == 0) {
						// The friend is removed locally before the refresh is sent, so listeners
						// already see it gone; getFriendList then reconciles with the server.
						FriendsDAO.removeFriendsWithID(userId);
						FriendsEvent event = new FriendsEvent(EventType.FRIENDS_DELETE);
						event.setResultCode(1);
						EimCloud.getEventCenter().sendEvent(event);
						sendRefreshFriendEvent();
						getFriendList();
					} else {
						String msg = retObject.getString("message");
						FriendsEvent event = new FriendsEvent(EventType.FRIENDS_DELETE);
						event.setResultCode(0);
						event.setResult(msg);
						EimCloud.getEventCenter().sendEvent(event);
					}
				} catch (Exception e) {
					FriendsEvent event = new FriendsEvent(EventType.FRIENDS_DELETE);
					event.setResultCode(0);
					event.setResult("删除好友失败,网络异常!");
					EimCloud.getEventCenter().sendEvent(event);
				}
			}
		});

	}
}
