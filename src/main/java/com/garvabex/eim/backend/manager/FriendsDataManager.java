/*
 * Keeps the local friends list in step with the server and sends the user's friend requests and
 * answers. syncFriends fetches the changes since the version stored in UserConfig. It applies them
 * to the friends, address book and conversation tables inside one database transaction, then
 * raises a list-refresh event. The agree, add and delete methods each post to the server on a
 * worker thread and report the outcome as a FriendsEvent, with result code 1 for success and 0 for
 * failure. On success they raise a refresh; agree and delete also run syncFriends afterwards on
 * that same worker thread.
 */
package com.garvabex.eim.backend.manager;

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

public class FriendsDataManager {

    private static FriendsDataManager instance;

    static String TAG = "FriendsDataManager";

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static FriendsDataManager getInstance() {
        if (instance == null) {
            instance = new FriendsDataManager();
        }
        return instance;
    }

    /**
     * The event carries only its type, so listeners learn that the list changed but not what
     * changed.
     */
    private void notifyListRefresh() {
        BaseEvent event = new BaseEvent(EventType.FRIENDS_LIST_REFRESH);
        EimCloud.getEventCenter().sendEvent(event);
    }

    /**
     * Blocks on the network request on the calling thread; in this class it is called from worker
     * threads. Once the request is sent, a null response, a rejected state, a thrown exception and
     * a fully applied change set all end with a refresh event.
     */
    public void syncFriends() {
        DbHelper helper = DbFactory.getSqliteHelper("eim");
        Object dblock = helper.lock();
        // The stored value is the highest change version applied so far. When nothing is stored,
        // "0" is used, which the loop below treats as a full resync.
        String ver = UserConfig.getString("friendsversion", "0");
        int currentVer = Integer.parseInt(ver);
        try {
            String result =
                    RestRequest.get(EimCloud.getRequestUrl("/api/syronix/getFriendList?version="
                            + ver));
            // A null response counts as a failed request: nothing is changed and the stored
            // version stays, so the next call asks for the same range again.
            if (result == null) {
                notifyListRefresh();
                return;
            }
            JSONObject retObject = new JSONObject(result);
            // Only a state of 0 with a data array is applied. Any other state leaves the tables
            // and the stored version untouched, but still reaches the refresh at the end.
            if (retObject.getInt("state") == 0 && retObject.has("data")) {
                // Holding the helper's lock object keeps out other code that synchronizes on the
                // same lock while the transaction is open.
                synchronized (dblock) {
                    helper.beginTransaction();
                    JSONArray userIDArray = retObject.getJSONArray("data");
                    int length = userIDArray.length();

                    // At version 0 the response is taken as the whole list. Existing rows are
                    // cleared first so friends the server no longer returns disappear.
                    if (currentVer == 0) {
                        FriendsDAO.removeAll();
                    }

                    // userId, name, changeType, phone and version are required in each entry. If
                    // any is missing, getString or getInt throws, the loop stops and the new
                    // version is never saved.
                    for (int i = 0; i < length; i++) {
                        String tempUserID = ((JSONObject) userIDArray.get(i)).getString("userId");
                        String name = ((JSONObject) userIDArray.get(i)).getString("name");
                        String changeType =
                                ((JSONObject) userIDArray.get(i)).getString("changeType");
                        String phone = ((JSONObject) userIDArray.get(i)).getString("phone");
                        int version = ((JSONObject) userIDArray.get(i)).getInt("version");

                        // avatarId is optional. Both a missing key and the literal text "null"
                        // become an empty avatar id.
                        String avatarId = "";
                        if (((JSONObject) userIDArray.get(i)).has("avatarId")) {
                            avatarId = ((JSONObject) userIDArray.get(i)).getString("avatarId");
                            if ("null".equals(avatarId)) {
                                avatarId = "";
                            }
                        }


                        // changeType "0" adds or updates a friend. The row is removed before it is
                        // added, so there is one row per user even when the friend was already
                        // stored.
                        if ("0".equals(changeType)) {
                            FriendsDAO.removeFriendsWithID(tempUserID);
                            FriendsDAO.add(tempUserID, name, avatarId, phone);

                            // An address book entry is created only when none exists for this
                            // user. An existing entry keeps its old name, photo and pinyin.
                            if (AddressBookDAO.getUser(tempUserID) == null) {
                                AddressBookVO vo = new AddressBookVO();
                                vo.setName(name);
                                vo.setPhoto(avatarId);
                                vo.setPhone(phone);
                                vo.setUserId(tempUserID);
                                vo.setIsShow(1);

                                // Pinyin is built character by character. If two characters spell
                                // as "zhang" and "san", pinyin becomes "zhangsan" and pinyinSim
                                // becomes "zs". A character with an empty spelling adds nothing to
                                // either string.
                                String pinyinSim = "";
                                String pinyin = "";
                                if (name != null) {
                                    for (int c = 0; c < name.length(); c++) {
                                        char ch = name.charAt(c);
                                        ChineseSpelling finder =
                                                ChineseSpelling.getInstance();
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

                            // Conversations are keyed by the user id with the user domain added. A
                            // friend who is added again has that conversation's kicked flag set
                            // back to not kicked.
                            ConversationVO cvo =
                                    ConversationDAO.getConversationById(JidUtil
                                            .addUserDomain(tempUserID));
                            if (cvo != null) {
                                cvo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                                ConversationDAO.updateConversation(cvo);
                            }
                        } else if ("1".equals(changeType)) {
                            FriendsDAO.removeFriendsWithID(tempUserID);
                        }

                        // The saved version is the maximum over the stored value and every entry.
                        // For example, stored 5 with entries 6, 9 and 7 leaves currentVer at 9.
                        if (version > currentVer) {
                            currentVer = version;
                        }
                    }
                    helper.endTransaction();
                }
                // The version is written only after the transaction ends and only for an applied
                // response. An exception skips this line, so the next sync asks again from the old
                // version.
                UserConfig.setString("friendsversion", Integer.toString(currentVer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Ends the transaction on the error path so it is not left open. A failure here is
            // ignored, as happens when the error came before beginTransaction was reached.
            try {
                helper.endTransaction();
            } catch (Exception e1) {

            }
        }
        notifyListRefresh();
    }

    /**
     * 同意添加好友
     * 
     */
    public void agreeFriend(final String msgId) {
        // Posts the acceptance of the request named by msgId, with isAgreed set to "true", to the
        // message-processing endpoint.
        ThreadUtil.runOnThread("FriendsDataManager-agreeFriend", new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("msgId", msgId);
                    param.put("isAgreed", "true");
                    String result =
                            RestRequest.post(EimCloud.getRequestUrl("/api/syronix/processMsg"),
                                    param);
                    // A null response is reported as a network failure with a fixed message, and
                    // no sync follows.
                    if (result == null) {
                        FriendsEvent event = new FriendsEvent(EventType.FRIENDS_AGREED);
                        event.setResultCode(0);
                        event.setResult("同意添加好友失败,网络异常!");
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        JSONObject retObject = new JSONObject(result);
                        if (retObject.getInt("state") == 0) { // 成功
                            FriendsEvent event = new FriendsEvent(EventType.FRIENDS_AGREED);
                            event.setResultCode(1);
                            EimCloud.getEventCenter().sendEvent(event);

                            notifyListRefresh();
                            // Runs on this worker thread after the success event has been sent, so
                            // the accepted friend is pulled into the local tables. It ends with a
                            // second refresh event.
                            syncFriends();
                        } else {
                            // On a non-zero state, the server's own message is passed to listeners
                            // as the failure text.
                            String msg = retObject.getString("message");
                            FriendsEvent event = new FriendsEvent(EventType.FRIENDS_AGREED);
                            event.setResultCode(0);
                            event.setResult(msg);
                            EimCloud.getEventCenter().sendEvent(event);
                        }
                    }

                } catch (Exception ex) {
                    // A parse error or a missing state field also ends here and is reported with
                    // the same network-failure text as a null response.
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
     * 按ID 加好友 用户添加好友
     */
    public void addFriendById(final String userId, final String content) {
        // Posts the target userId and the request text to the add-friend endpoint. On success no
        // local table changes; only the success event and a refresh are sent.
        ThreadUtil.runOnThread("FriendsDataManager", new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("userId", userId);
                    param.put("content", content);
                    String result =
                            RestRequest.post(EimCloud.getRequestUrl("/api/syronix/addFriend"), param);
                    if (result == null) {
                        FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
                        event.setResultCode(0);
                        event.setResult("添加好友失败,网络异常!");
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        JSONObject retObject = new JSONObject(result);
                        if (retObject.getInt("state") == 0) { // 成功
                            FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
                            event.setResultCode(1);
                            EimCloud.getEventCenter().sendEvent(event);

                            notifyListRefresh();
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
     * 按手机号加好友
     */
    public void addFriendByPhone(final String phone, final String content) {
        // Uses the same endpoint as addFriendById, but identifies the target by a "phone"
        // parameter instead of "userId". Events and failure texts are the same.
        ThreadUtil.runOnThread("FriendsDataManager", new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("phone", phone);
                    param.put("content", content);
                    String result =
                            RestRequest.post(EimCloud.getRequestUrl("/api/syronix/addFriend"), param);
                    if (result == null) {
                        FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
                        event.setResultCode(0);
                        event.setResult("添加好友失败,网络异常!");
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        JSONObject retObject = new JSONObject(result);
                        if (retObject.getInt("state") == 0) { // 成功
                            FriendsEvent event = new FriendsEvent(EventType.FRIENDS_ADD);
                            event.setResultCode(1);
                            EimCloud.getEventCenter().sendEvent(event);

                            notifyListRefresh();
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
     * The response is parsed without a null check. Any exception, including a failed parse, is
     * reported with the fixed delete-failed text and its stack trace is not printed.
     */
    public void deleteFriend(final String userId) {
        ThreadUtil.runOnThread("FriendsDataManager", new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("userId", userId);
                    String result =
                            RestRequest.post(EimCloud.getRequestUrl("/api/syronix/delFriend"), param);
                    JSONObject retObject = new JSONObject(result);

                    if (retObject.getInt("state") == 0) { // 成功
                        // The local row is removed before the sync runs, so the refresh sent just
                        // after already shows the friend gone even if the sync fails.
                        FriendsDAO.removeFriendsWithID(userId);

                        FriendsEvent event = new FriendsEvent(EventType.FRIENDS_DELETE);
                        event.setResultCode(1);
                        EimCloud.getEventCenter().sendEvent(event);

                        notifyListRefresh();

                        syncFriends();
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
