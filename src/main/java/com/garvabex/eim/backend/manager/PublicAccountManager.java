/*
 * Keeps the locally stored public-service accounts and their conversations in step with the
 * server. Each public operation posts its work through ThreadUtil.runOnThread, calls a REST
 * endpoint and parses a JSON reply whose state field is 0 on success. It then writes through
 * PublicAccountDAO and ConversationDAO. syncList replaces the whole stored list and prunes
 * conversations for accounts the server no longer returns; fetchAccountInfo upserts one account;
 * subscribe and unsubscribe send one account to the server. The last step of each worker sends a
 * list-refresh event so listeners reload whatever the outcome.
 */
package com.garvabex.eim.backend.manager;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.PublicAccountEvent;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.MD5;
import com.garvabex.eim.framework.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公众号管理
 */
public class PublicAccountManager {
    /**
     * Created lazily on the first getInstance call and shared afterwards; the manager keeps no
     * per-instance state.
     */
    static PublicAccountManager instance;
    /**
     * Key under which MD5.needUpdate compares the latest list response, so an unchanged list can
     * skip the database rewrite unless the sync is forced.
     */
    private static String listHashKey = "PublicAccountManager40";

    public static PublicAccountManager getInstance() {
        if (instance == null) {
            instance = new PublicAccountManager();
        }
        return instance;
    }

    /**
     * The event carries only its type, so listeners get no list contents from it and must read the
     * stored data themselves.
     */
    private void sendListRefreshEvent() {
        BaseEvent event = new BaseEvent(EventType.PUBLIC_ACCOUNT_LIST_REFRESH);
        EimCloud.getEventCenter().sendEvent(event);
    }

    /**
     * 获取最新公众号列表.
     * 
     * @param isForce 是否强制更新
     */
    public void syncList(final boolean isForce) {
        // The whole sync runs on a named background thread; the caller returns at once and learns
        // of completion only through the refresh event.
        ThreadUtil.runOnThread("PublicAccountManager-getList", new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RestRequest.get(EimCloud.getRequestUrl("/api/pubservice/get_list"));
                    // With no response, the stored list is left untouched, but listeners are still
                    // notified.
                    if (result == null) {
                        sendListRefreshEvent();
                        return;
                    }
                    // When not forced, a response that MD5.needUpdate judges unchanged under
                    // listHashKey ends the sync here without touching the database; isForce
                    // bypasses this check.
                    if (!isForce && (!MD5.needUpdate(listHashKey, result))) {
                        sendListRefreshEvent();
                        return;
                    }
                    JSONObject retObject = new JSONObject(result);

                    // A non-zero state counts as a server-side failure, and the stored list is
                    // kept as it is.
                    if (retObject.getInt("state") != 0) {
                        sendListRefreshEvent();
                        return;
                    }
                    if (retObject.has("data")) {
                        JSONArray dataArray = (JSONArray) retObject.get("data");
                        if (dataArray != null) {
                            ArrayList<String> serviceIds = new ArrayList<String>();
                            // This first pass only reads the required fields. getString throws for
                            // a missing key, so one malformed entry aborts the sync through the
                            // catch before deleteAllPublicAccount wipes the stored list.
                            // subscribeByOrg is read as an int only when it is present and not a
                            // JSON null, which getString returns as the text "null".
                            int roomSize = dataArray.length();
                            for (int i = 0; i < roomSize; i++) {
                                JSONObject entry = dataArray.getJSONObject(i);
                                entry.getString("pubserviceId");
                                entry.getString("pubserviceName");
                                entry.getString("recommend");
                                if (entry.has("subscribeByOrg") && !"null".equals(entry.getString("subscribeByOrg"))) {
                                    entry.getInt("subscribeByOrg");
                                }
                            }
                            // The stored list is cleared and rebuilt from the response rather than
                            // merged, so accounts absent from the response are dropped.
                            PublicAccountDAO.deleteAllPublicAccount();
                            // 开启事务批量插入.
                            DbHelper helper = DbFactory.getSqliteHelper("eim");
                            // All inserts and conversation updates run in one transaction inside a
                            // block synchronized on the helper's lock object, so other code
                            // synchronizing on that object waits until the batch ends.
                            Object dblock = helper.lock();
                            synchronized (dblock) {
                                helper.beginTransaction();
                                try {
                                for (int i = 0; i < roomSize; i++) {
                                    JSONObject object = dataArray.getJSONObject(i);
                                    if (object != null) {
                                        PublicAccountVO accountVO = new PublicAccountVO();
                                        String serviceId = object.getString("pubserviceId");
                                        // The stored ID carries the domain added by JidUtil, while
                                        // serviceIds keeps the bare server ID; the pruning loop
                                        // adds the domain again when it compares.
                                        accountVO.setServiceID(JidUtil.addPubilcServiceDomain(serviceId));
                                        accountVO.setServiceName(object.getString("pubserviceName"));
                                        // A missing or JSON-null avatarId is stored as an empty
                                        // string instead of the text "null".
                                        if (object.has("avatarId") && (!"null".equals(object.getString("avatarId")))) {
                                            accountVO.setServicePhotoUrl(object.getString("avatarId"));
                                        } else {
                                            accountVO.setServicePhotoUrl("");
                                        }
                                        // Optional flags are set only when present and not JSON
                                        // null; otherwise the new PublicAccountVO keeps its
                                        // defaults.
                                        if (object.has("isOpenServer") && (!"null".equals(object.getString("isOpenServer")))) {
                                            accountVO.setIsOpenServer(object.getString("isOpenServer"));
                                        }
                                        if (object.has("isShareLocation") && (!"null".equals(object.getString("isShareLocation")))) {
                                            accountVO.setIsShareLocation(object.getString("isShareLocation"));
                                        }

                                        if (object.has("subscribeByOrg") && (!"null".equals(object.getString("subscribeByOrg")))) {
                                            accountVO.setSubscribeByOrg(object.getInt("subscribeByOrg"));
                                        }

                                        accountVO.setRecommend(object.getString("recommend"));
                                        PublicAccountDAO.insertPublicAccount(accountVO);
                                        // 更新会话列表
                                        ConversationVO conversationVO = ConversationDAO.getConversationById(accountVO.getServiceID());
                                        if (conversationVO == null) {
                                            ConversationDAO.createConversation(buildConversation(accountVO, 1, ConversationType.PUBLIC_SERVICE.ordinal()));
                                        } else if (!accountVO.getServiceName().equals(conversationVO.getDisplayUserName()) || !accountVO.getServicePhotoUrl().equals(conversationVO.getPhotoUrl())
                                                || conversationVO.getmIsShow() != ConversationVO.CONVER_IS_SHOW) {
                                            // 更新名称，头像信息及显示状态.
                                            conversationVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                                            conversationVO.setDisplayUserName(accountVO.getServiceName());
                                            conversationVO.setPhotoUrl(accountVO.getServicePhotoUrl());
                                            conversationVO.setConverType(ConversationType.PUBLIC_SERVICE.ordinal());
                                            ConversationDAO.updateConversation(conversationVO);
                                        }
                                        // Only entries that were actually processed are recorded,
                                        // and this list decides which conversations survive the
                                        // pruning below.
                                        serviceIds.add(serviceId);
                                    }
                                }
                                } finally {
                                    // endTransaction sits in finally, so the transaction is closed
                                    // even when an entry throws midway and the exception goes on
                                    // to the outer catch.
                                    helper.endTransaction();
                                }
                            }
                            // This runs only after the transaction has ended and the lock has been
                            // released.
                            PublicAccountDAO.clearCache();
                            // 需要在外面删除没有关注的服务号
                            List<ConversationVO> convList = ConversationDAO.getPubServiceConversationList();
                            for (ConversationVO cv : convList) {
                                boolean delFlag = true;
                                for (String sid : serviceIds) {
                                    if (cv.getConverId().equals(JidUtil.addPubilcServiceDomain(sid))) {
                                        delFlag = false;
                                        serviceIds.remove(sid);
                                        break;
                                    }
                                }
                                if (delFlag) {
                                    ConversationDAO.deleteConversationById(cv.getConverId());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure is printed and then falls through to the refresh event. This
                    // includes a JSON error from the validation pass or a database error
                    // mid-batch.
                    e.printStackTrace();
                }
                // This is reached after a completed sync and after any caught exception; the early
                // returns above send the same event themselves.
                sendListRefreshEvent();
            }

        });
    }

    /**
     * 构建会话
     * 
     * @param accountVO 公众号信息
     * @param isShow 是否显示
     * @param converType 会话类型
     * @return 会话
     */
    private ConversationVO buildConversation(PublicAccountVO accountVO, int isShow, int converType) {
        // The last-message text is the account's recommend text, with time 0 and type TEXT. The
        // photo URL is the account's.
        ConversationVO vo = new ConversationVO();
        vo.setPhotoUrl(accountVO.getServicePhotoUrl());
        // The conversation ID is the account's service ID, the key that later getConversationById
        // lookups use.
        vo.setConverId(accountVO.getServiceID());
        vo.setDisplayUserName(accountVO.getServiceName());
        vo.setLastModifyTime(0L);
        vo.setLastMsgContent(accountVO.getRecommend());
        // A new conversation starts with no unread messages. isShow is 1 when it comes from
        // syncList and 0 when it comes from fetchAccountInfo.
        vo.setUnreadMsgCount(0);
        vo.setConverType(converType);
        vo.setLastMsgType(MsgType.TEXT);
        vo.setmIsShow(isShow);
        return vo;
    }

    /**
     * 获取公众号基本信息
     * 
     * @param pubServiceID 公众号ID
     */
    public void fetchAccountInfo(final String pubServiceID) {
        ThreadUtil.runOnThread("PublicAccountManager-getInfo", new Runnable() {
            @Override
            public void run() {
                // The query uses JidUtil.getUserName of the given ID, while the stored account
                // keeps the ID exactly as it was passed in.
                String result = RestRequest.get(EimCloud.getRequestUrl("/api/pubservice/get_info?pubserviceId=" + JidUtil.getUserName(pubServiceID)));
                try {
                    // A reply that cannot be parsed throws here and is caught below; the refresh
                    // event is still sent.
                    JSONObject retObject = new JSONObject(result);
                    if (retObject.getInt("state") == 0) {
                        if (retObject.has("data")) {
                            JSONObject object = (JSONObject) retObject.get("data");
                            if (object != null) {
                                PublicAccountVO accountVO = new PublicAccountVO();
                                accountVO.setServiceID(pubServiceID);
                                accountVO.setServiceName(object.getString("pubserviceName"));
                                if (object.has("avatarId") && (!"null".equals(object.getString("avatarId")))) {
                                    accountVO.setServicePhotoUrl(object.getString("avatarId"));
                                } else {
                                    accountVO.setServicePhotoUrl("");
                                }
                                accountVO.setRecommend(object.getString("recommend"));
                                if (object.has("isOpenServer") && (!"null".equals(object.getString("isOpenServer")))) {
                                    accountVO.setIsOpenServer(object.getString("isOpenServer"));
                                }
                                if (object.has("subscribeByOrg") && (!"null".equals(object.getString("subscribeByOrg")))) {
                                    accountVO.setSubscribeByOrg(object.getInt("subscribeByOrg"));
                                }
                                // 本地数据库中没有记录,添加本地数据库
                                PublicAccountVO oldAccountVO = PublicAccountDAO.getPubAccountDetailByID(accountVO.getServiceID());
                                if (oldAccountVO == null) {
                                    PublicAccountDAO.insertPublicAccount(accountVO);
                                } else {
                                    PublicAccountDAO.updatePublicAccount(accountVO);
                                }
                                // 构造会话
                                ConversationVO conversationVO = ConversationDAO.getConversationById(accountVO.getServiceID());
                                // Unlike syncList, a new conversation here is created hidden
                                // (isShow 0). An existing one is updated only for a changed name
                                // or photo, and its visibility is left as it was.
                                if (conversationVO == null) {
                                    ConversationDAO.createConversation(buildConversation(accountVO, 0, ConversationType.PUBLIC_SERVICE.ordinal()));
                                } else if (!accountVO.getServiceName().equals(conversationVO.getDisplayUserName()) || !accountVO.getServicePhotoUrl().equals(conversationVO.getPhotoUrl())) {
                                    // 更新名称，头像信息
                                    conversationVO.setDisplayUserName(accountVO.getServiceName());
                                    conversationVO.setPhotoUrl(accountVO.getServicePhotoUrl());
                                    conversationVO.setConverType(ConversationType.PUBLIC_SERVICE.ordinal());
                                    ConversationDAO.updateConversation(conversationVO);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sendListRefreshEvent();
            }
        });
    }

    /**
     * 订阅公众号
     * 
     * @param pubserviceId 订阅公众号的服务号.
     */
    public void subscribe(final String pubserviceId) {
        ThreadUtil.runOnThread("PublicAccountManager-subscribe", new Runnable() {

            @Override
            public void run() {
                // Subscribing is a GET to the subscribe path with the account's user name
                // appended.
                String result = RestRequest.get(EimCloud.getRequestUrl("/api/pubservice/subscribe/" + JidUtil.getUserName(pubserviceId)));
                try {
                    JSONObject retObject = new JSONObject(result);
                    // The state is read but not acted on, and parse errors are ignored; callers
                    // see only the refresh event that follows in every case.
                    retObject.getInt("state");
                } catch (Exception e) {
                }
                sendListRefreshEvent();

            }
        });

    }

    /**
     * 中止订阅公众号
     * 
     * @param pubserviceId 公众号ID
     */
    public void unsubscribe(final String pubserviceId) {
        ThreadUtil.runOnThread("PublicAccountManager-unsubscribe", new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                // Unsubscribing is a POST with an empty parameter map to the cancel path.
                String result = RestRequest.post(EimCloud.getRequestUrl("/api/pubservice/cancel/" + JidUtil.getUserName(pubserviceId)), params);
                try {
                    JSONObject retObject = new JSONObject(result);
                    if (retObject.getInt("state") == 0) {
                        // The stored account is read before it is deleted, because its service ID
                        // is needed afterwards to remove the matching conversation. If no record
                        // exists, only the account delete runs.
                        PublicAccountVO vo = PublicAccountDAO.getPubAccountDetailByID(pubserviceId);
                        PublicAccountDAO.deletePublicAccountByID(pubserviceId);
                        if (vo != null) {
                            // 删除后马上把对应会话删除
                            ConversationDAO.deleteConversationById(vo.getServiceID());
                        }
                        // Result code 1 reports success. The else branch and the catch both send
                        // code 0, so a refused request and a parse or database error look the same
                        // to PUBLIC_ACCOUNT_UNSUBSCRIBED listeners.
                        PublicAccountEvent event = new PublicAccountEvent();
                        event.setType(EventType.PUBLIC_ACCOUNT_UNSUBSCRIBED);
                        event.setResultCode(1);
                        EimCloud.getEventCenter().sendEvent(event);
                    } else {
                        PublicAccountEvent event = new PublicAccountEvent();
                        event.setType(EventType.PUBLIC_ACCOUNT_UNSUBSCRIBED);
                        event.setResultCode(0);
                        EimCloud.getEventCenter().sendEvent(event);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PublicAccountEvent event = new PublicAccountEvent();
                    event.setType(EventType.PUBLIC_ACCOUNT_UNSUBSCRIBED);
                    event.setResultCode(0);
                    EimCloud.getEventCenter().sendEvent(event);
                }
                // The list refresh is sent after the unsubscribe outcome event, so listeners
                // receive the outcome first.
                sendListRefreshEvent();
            }
        });
    }

}
