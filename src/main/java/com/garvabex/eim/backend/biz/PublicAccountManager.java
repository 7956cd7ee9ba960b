/*
 * Syncs the local public-account table and the public-service conversations with the cloud's
 * public-account API. getPubServiceList replaces the whole table from the server list and removes
 * public-service conversations that are no longer listed. getPubServiceInfoById refreshes one
 * account, and the subscribe and unsubscribe calls change the subscription on the server. Each
 * public method hands a Runnable to ThreadUtil.runOnThread, and that Runnable finishes with
 * sendRefreshEvent, also after caught errors, so listeners reload whatever is now stored.
 * unSubscribePubservice also sends PUBLIC_ACCOUNT_UNSUBSCRIBED with result code 1 or 0. Server IDs
 * travel without a domain and are stored with the public-service domain added by JidUtil.
 */
package com.garvabex.eim.backend.biz;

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
 * 公共号管理类
 * 
 * 
 */
public class PublicAccountManager {

    /**
     * Package-visible rather than private, so other classes in this package can read or replace it
     * directly.
     */
    static PublicAccountManager instance;
    /**
     * Passed as the tag to MD5.needUpdate, which, together with the raw reply, decides whether a
     * non-forced list refresh goes on.
     */
    private static String TAG = "PublicAccountManager40";

    /**
     * @return 单例
     */
    public static PublicAccountManager getInstance() {
        if (instance == null) {
            instance = new PublicAccountManager();
        }

        return instance;
    }

    /**
     * Sends a plain BaseEvent of type PUBLIC_ACCOUNT_LIST_REFRESH with no payload, so listeners
     * have to read the DAO tables again themselves.
     */
    private void sendRefreshEvent() {
        BaseEvent event = new BaseEvent(EventType.PUBLIC_ACCOUNT_LIST_REFRESH);
        EimCloud.getEventCenter().sendEvent(event);
    }

    /**
     * 刷新全部公共号, 会删除本地,数据库不存在的公共号
     */
    public void getPubServiceList(final boolean isForce) {
        // Stops early, still sending the refresh event, on a null reply, on a reply judged
        // unchanged when isForce is false, or on a non-zero state. Otherwise it checks every
        // entry, rebuilds the account table inside one transaction, and then deletes the
        // public-service conversations whose IDs were not in the list.
        ThreadUtil.runOnThread("PublicAccountManager-getList", new Runnable() {
            @Override
            public void run() {
                try {
                    // 通过eim cloud接口获取公共号列表
                    String result = RestRequest.get(EimCloud.getRequestUrl("/api/pubservice/get_list"));
                    // A null reply returns before parsing and before anything local is deleted.
                    if (result == null) {
                        sendRefreshEvent();
                        return;
                    }

                    // 检测是不是需要保存数据
                    if (!isForce && !MD5.needUpdate(TAG, result)) {
                        sendRefreshEvent();
                        return;
                    }

                    JSONObject retObject = new JSONObject(result);
                    int state = retObject.getInt("state");
                    if (state != 0) {
                        // 接口没有正常返回 则直接退出 避免把数据库内的会话全部删除
                        sendRefreshEvent();
                        return;
                    }

                    // With state 0 but no data key, nothing is deleted and control falls through
                    // to the final refresh event.
                    if (retObject.has("data")) {
                        JSONArray dataArray = (JSONArray) retObject.get("data");
                        if (dataArray != null) {

                            // 保存所有公共号 ID
                            ArrayList<String> serviceIds = new ArrayList<String>();

                            int roomSize = dataArray.length();
                            // A dry pass over every entry. getString and getInt throw
                            // JSONException when pubserviceId, pubserviceName or recommend is
                            // missing, or when subscribeByOrg is present but not a number. A
                            // malformed reply therefore jumps to the catch before
                            // deleteAllPublicAccount empties the table.
                            for (int i = 0; i < roomSize; i++) {
                                JSONObject entry = dataArray.getJSONObject(i);
                                entry.getString("pubserviceId");
                                entry.getString("pubserviceName");
                                entry.getString("recommend");
                                // A JSON null reads back as the text "null" through getString,
                                // which is why every optional field is compared with "null" before
                                // it is used.
                                if (entry.has("subscribeByOrg") && !"null".equals(entry.getString("subscribeByOrg"))) {
                                    entry.getInt("subscribeByOrg");
                                }
                            }

                            // The delete runs before the transaction below is opened, so it has
                            // already happened if an insert later fails.
                            PublicAccountDAO.deleteAllPublicAccount();
                            // 数据库事务批量插入
                            DbHelper helper = DbFactory.getSqliteHelper("eim");
                            // Holding the helper's lock object for the whole transaction keeps out
                            // any other code that synchronizes on the same object while the batch
                            // is written.
                            Object dblock = helper.lock();

                            synchronized (dblock) {

                                // endTransaction runs in finally, so a missing required field
                                // (pubserviceId, pubserviceName, recommend), which throws to the
                                // catch, does not skip it.
                                helper.beginTransaction();
                                try {

                                for (int i = 0; i < roomSize; i++) {
                                    JSONObject object = dataArray.getJSONObject(i);

                                    if (object != null) {

                                        PublicAccountVO accountVO = new PublicAccountVO();
                                        String serviceId = object.getString("pubserviceId");// 不带域名
                                        // The stored ID gets the public-service domain, while the
                                        // bare serviceId is what goes into serviceIds for the
                                        // later comparison.
                                        accountVO.setServiceID(JidUtil.addPubilcServiceDomain(serviceId));
                                        accountVO.setServiceName(object.getString("pubserviceName"));
                                        // Both a missing avatarId and a JSON null store an empty
                                        // photo URL, so getServicePhotoUrl().equals in the
                                        // conversation check below is never called on null.
                                        if (object.has("avatarId") && !"null".equals(object.getString("avatarId"))) {
                                            accountVO.setServicePhotoUrl(object.getString("avatarId"));
                                        } else {
                                            // 有空过滤---如果没有头像url 直接设置为“” 后续使用本地默认图片
                                            accountVO.setServicePhotoUrl("");
                                        }
                                        // 是否开启服务
                                        if (object.has("isOpenServer") && !"null".equals(object.getString("isOpenServer"))) {
                                            accountVO.setIsOpenServer(object.getString("isOpenServer"));
                                        }
                                        // 是否开启分享位置
                                        if (object.has("isShareLocation")
                                                && !"null".equals(object.getString("isShareLocation"))) {
                                            accountVO.setIsShareLocation(object.getString("isShareLocation"));
                                        }

                                        // 是否按组织订阅
                                        if (object.has("subscribeByOrg")
                                                && !"null".equals(object.getString("subscribeByOrg"))) {
                                            accountVO.setSubscribeByOrg(object.getInt("subscribeByOrg"));
                                        }

                                        accountVO.setRecommend(object.getString("recommend"));

                                        // 保存公共号信息
                                        PublicAccountDAO.insertPublicAccount(accountVO);

                                        // 保存会话信息
                                        ConversationVO conversationVO =
                                                ConversationDAO.getConversationById(accountVO.getServiceID());
                                        // Every listed account without a conversation gets a new
                                        // one created as shown (isShow 1).
                                        if (conversationVO == null) {
                                            ConversationDAO.createConversation(
                                                    createConversationVO(accountVO, 1, ConversationType.PUBLIC_SERVICE.ordinal()));
                                        } else {
                                            // 如果已经关注 如果公共号名字或头像发生变化 更新会话 如果公共号未关注 则更新会话信息
                                            if (!accountVO.getServiceName().equals(conversationVO.getDisplayUserName())
                                                    || !accountVO.getServicePhotoUrl().equals(conversationVO.getPhotoUrl())
                                                    || conversationVO.getmIsShow() != ConversationVO.CONVER_IS_SHOW) {
                                                // Reached only when the name, the photo or the show
                                                // flag differs, so an unchanged conversation is not
                                                // rewritten; converType is also set back to
                                                // PUBLIC_SERVICE.
                                                conversationVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                                                conversationVO.setDisplayUserName(accountVO.getServiceName());
                                                conversationVO.setPhotoUrl(accountVO.getServicePhotoUrl());
                                                conversationVO.setConverType(ConversationType.PUBLIC_SERVICE.ordinal());
                                                ConversationDAO.updateConversation(conversationVO);
                                            }
                                        }

                                        // Added after the insert and the conversation write, so
                                        // serviceIds holds the bare IDs of the entries written in
                                        // this pass.
                                        serviceIds.add(serviceId);
                                    }
                                }

                                } finally {
                                    helper.endTransaction();
                                }
                            }
                            // Called once the transaction has ended and the table has been
                            // rebuilt.
                            PublicAccountDAO.clearCache();
                            // 本地公共号在数据库未查询到 则清空
                            List<ConversationVO> convList = ConversationDAO.getPubServiceConversationList();
                            // A public-service conversation is kept only if its ID equals a listed
                            // ID with the domain added. For example, with the list [a, b] and
                            // local conversations for a and c, only c's conversation is deleted.
                            for (ConversationVO cv : convList) {
                                boolean delFlag = true;
                                for (String sid : serviceIds) {
                                    if (cv.getConverId().equals(JidUtil.addPubilcServiceDomain(sid))) {
                                        delFlag = false;
                                        // Removing the matched ID shortens the search for later
                                        // conversations; the break right after it ends the
                                        // iteration over serviceIds, so the list is not iterated
                                        // again after the change.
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
                    // 无所谓啦
                    e.printStackTrace();
                }

                // Also reached after a caught exception, so the refresh event goes out whether or
                // not the rebuild succeeded.
                sendRefreshEvent();
            }
        });
    }

    /**
     * Builds the object only and does not write it. The photo URL is the account's, unread count and
     * last modify time start at 0, and recommend becomes the last message text.
     */
    private ConversationVO createConversationVO(PublicAccountVO accountVO, int isShow, int converType) {
        ConversationVO vo = new ConversationVO();
        vo.setPhotoUrl(accountVO.getServicePhotoUrl());
        vo.setConverId(accountVO.getServiceID());
        vo.setDisplayUserName(accountVO.getServiceName());
        vo.setLastModifyTime(0);
        vo.setLastMsgContent(accountVO.getRecommend());
        vo.setUnreadMsgCount(0);
        vo.setConverType(converType);
        vo.setLastMsgType(MsgType.TEXT);
        vo.setmIsShow(isShow);
        return vo;
    }

    /**
     * 更新单个公共号信息
     * 
     * @param pubServiceID : JID
     * 
     */
    public void getPubServiceInfoById(final String pubServiceID) {
        // The request uses the bare user name of the JID, but the stored ServiceID is pubServiceID
        // as passed in, so it matches rows written by getPubServiceList only when the caller
        // passes the domain-qualified ID.
        ThreadUtil.runOnThread("PublicAccountManager-getInfo", new Runnable() {
            @Override
            public void run() {
                // 通过eim cloud接口获取公共号信息
                String result =
                        RestRequest.get(EimCloud.getRequestUrl("/api/pubservice/get_info?pubserviceId="
                                + JidUtil.getUserName(pubServiceID)));

                try {
                    JSONObject retObject = new JSONObject(result);
                    int state = retObject.getInt("state");
                    if (state == 0) {
                        if (retObject.has("data")) {
                            // The cast throws if data is not an object; the catch swallows it, and
                            // the refresh event below is still sent.
                            JSONObject object = (JSONObject) retObject.get("data");

                            if (object != null) {

                                PublicAccountVO accountVO = new PublicAccountVO();
                                accountVO.setServiceID(pubServiceID);
                                accountVO.setServiceName(object.getString("pubserviceName"));
                                if (object.has("avatarId") && !"null".equals(object.getString("avatarId"))) {
                                    accountVO.setServicePhotoUrl(object.getString("avatarId"));
                                } else {
                                    // 有空过滤---如果没有头像url 直接设置为“” 后续使用本地默认图片
                                    accountVO.setServicePhotoUrl("");
                                }

                                accountVO.setRecommend(object.getString("recommend"));

                                // 是否开启服务
                                if (object.has("isOpenServer") && !"null".equals(object.getString("isOpenServer"))) {
                                    accountVO.setIsOpenServer(object.getString("isOpenServer"));
                                }
                                if (object.has("subscribeByOrg") && !"null".equals(object.getString("subscribeByOrg"))) {
                                    accountVO.setSubscribeByOrg(object.getInt("subscribeByOrg"));
                                }

                                // 保存公共号信息

                                PublicAccountVO oldAccountVO =
                                        PublicAccountDAO.getPubAccountDetailByID(accountVO.getServiceID());
                                // Inserts or updates depending on whether a row with this ID
                                // already exists, unlike the list refresh, which deletes
                                // everything and inserts again.
                                if (oldAccountVO == null) {
                                    PublicAccountDAO.insertPublicAccount(accountVO);
                                } else {
                                    PublicAccountDAO.updatePublicAccount(accountVO);
                                }

                                // 保存会话信息
                                ConversationVO conversationVO =
                                        ConversationDAO.getConversationById(accountVO.getServiceID());
                                if (conversationVO == null) {
                                    // 公共号已经取消关注 创建一个 但是标记是否关注为不关注
                                    conversationVO =
                                            createConversationVO(accountVO, 0, ConversationType.PUBLIC_SERVICE.ordinal());
                                    ConversationDAO.createConversation(conversationVO);
                                } else {
                                    // 如果公共号名字或头像发生变化 更新会话
                                    if (!accountVO.getServiceName().equals(conversationVO.getDisplayUserName())
                                            || !accountVO.getServicePhotoUrl().equals(conversationVO.getPhotoUrl())) {

                                        // Unlike the list refresh, the show flag is left as it is,
                                        // so a conversation that is marked not shown stays hidden.
                                        conversationVO.setDisplayUserName(accountVO.getServiceName());
                                        conversationVO.setPhotoUrl(accountVO.getServicePhotoUrl());
                                        conversationVO.setConverType(ConversationType.PUBLIC_SERVICE.ordinal());
                                        ConversationDAO.updateConversation(conversationVO);
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception ex) {
                    // 忽略错误
                    ex.printStackTrace();
                }

                sendRefreshEvent();
            }
        });
    }

    /**
     * 关注公共号
     */
    public void subscribePubservice(final String pubserviceId) {
        // Sends the subscribe call as a GET and changes nothing local, so the refresh event is
        // this method's only local effect.
        ThreadUtil.runOnThread("PublicAccountManager-subscribe", new Runnable() {
            @Override
            public void run() {
                // 通过eim cloud接口关注公共号
                String result = RestRequest.get(EimCloud.getRequestUrl("/api/pubservice/subscribe/" + JidUtil.getUserName(pubserviceId)));
                try {
                    JSONObject retObject = new JSONObject(result);
                    // Only reads state; its value does not affect what follows, and a parse error
                    // is swallowed without being printed.
                    retObject.getInt("state");

                } catch (Exception e) {
                    // 无所谓啦
                }

                sendRefreshEvent();
            }
        });
    }

    /**
     * 取消关注公共号
     */
    public void unSubscribePubservice(final String pubserviceId) {
        // Posts an empty parameter map to the cancel endpoint. On state 0 it removes the local
        // account and its conversation and reports result code 1; otherwise it reports result code
        // 0.
        ThreadUtil.runOnThread("PublicAccountManager-unsubscribe", new Runnable() {
            @Override
            public void run() {
                // 通过eim cloud接口取消关注公共号
                HashMap<String, String> params = new HashMap<String, String>();
                String result =
                        RestRequest.post(EimCloud.getRequestUrl("/api/pubservice/cancel/" + JidUtil.getUserName(pubserviceId)),
                                params);
                try {
                    JSONObject retObject = new JSONObject(result);
                    int state = retObject.getInt("state");
                    if (state == 0) {
                        // 删除公共号信息
                        PublicAccountVO vo = PublicAccountDAO.getPubAccountDetailByID(pubserviceId);
                        PublicAccountDAO.deletePublicAccountByID(pubserviceId);
                        if (vo != null) {
                            ConversationDAO.deleteConversationById(vo.getServiceID());
                        }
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
                    // A failure while parsing or updating reports result code 0, the same code
                    // that a non-zero state gives.
                    ex.printStackTrace();
                    // 无所谓啦
                    PublicAccountEvent event = new PublicAccountEvent();
                    event.setType(EventType.PUBLIC_ACCOUNT_UNSUBSCRIBED);
                    event.setResultCode(0);
                    EimCloud.getEventCenter().sendEvent(event);
                }

                // Sent after the unsubscribe event in every branch.
                sendRefreshEvent();
            }
        });
    }

}
