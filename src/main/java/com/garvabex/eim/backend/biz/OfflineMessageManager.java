/*
 * Pulls a user's offline state from the server's REST API and stores it in the local conversation
 * and message tables. getOfflineSummary runs on its own thread: it reads a per-conversation
 * summary, creates or updates conversation rows, and parses and stores each embedded XML message.
 * For notice buckets it calls the group, app and friend notice detail fetchers in the same thread.
 * It then posts summary and unread-count events and chains into syncRecentConversations, which
 * merges the server's 20 most recent sessions into the same rows. All paths share the "lastUmid"
 * value in UserConfig as the resume point, plus the singleton's monitor.
 */
package com.garvabex.eim.backend.biz;

import com.garvabex.eim.backend.client.ImClient;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.AppDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.event.UnReadEvent;
import com.garvabex.eim.framework.im.conversation.ConversationUtil;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.TimeFormater;
import com.garvabex.eim.framework.util.UmidUtil;
import com.garvabex.eim.framework.util.UserConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 离线消息处理类
 *
 */
public class OfflineMessageManager {

    /**
     * Lazily creates the single manager on first call and returns that same object on every later
     * call, so all callers share its monitor and its fields.
     */
    public static OfflineMessageManager getInstance() {
        if (instance == null) {
            instance = new OfflineMessageManager();
        }
        return instance;
    }

    /**
     * Holds the lazily created singleton; it stays null until getInstance is first called.
     */
    private static OfflineMessageManager instance;

    // 初始化离线会话状态
    public HashMap<String, Boolean> conversationInitOfflineMessageMap = new HashMap<String, Boolean>();

    /**
     * Maps the server's conversation type string ("chat", "muc", "group", "pubservice") to the
     * matching ConversationType ordinal. Any other string, including null, leaves the value
     * object's existing type untouched, so callers must not rely on a reset.
     */
    private void setConverType(ConversationVO vo, String appType){
        if ("chat".equals(appType)) {
            vo.setConverType(ConversationType.CHAT.ordinal());
        } else if ("muc".equals(appType)) {
            vo.setConverType(ConversationType.MUC_CHAT.ordinal());
        } else if ("group".equals(appType)) {
            vo.setConverType(ConversationType.GROUP_CHAT.ordinal());
        } else if ("pubservice".equals(appType)) {
            vo.setConverType(ConversationType.PUBLIC_SERVICE.ordinal());
        }
    }

    /**
     * 同步最近20会话
     */
    public void syncRecentConversations() {
        // Runs the whole sync on a ThreadUtil worker, so the caller returns at once; completion is
        // signalled only through the IM_RECEIVED_OFFLINESUMMARY event posted at the end.
        ThreadUtil.runOnThread("OfflineMessageManager-syncRecentConversations", new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most 20 recent sessions; the count is fixed in the query string,
                    // so raising it means editing this URL.
                    String result = RestRequest.get(EimCloud.getRequestUrl("/api/dialog/recent_session?num=20"));
                    JSONObject retObject = new JSONObject(result);
                    // A state of 0 is treated as success; any other state skips both the merge and
                    // the summary event, because the event is posted only inside this branch or
                    // from the catch.
                    if (retObject.getInt("state") == 0) {
                        if (retObject.has("data")) {
                            JSONArray data = (JSONArray) retObject.get("data");
                            // Locks the manager for the whole merge, so it cannot interleave with
                            // getOfflineRoomNoticeMessage or getOfflineAppNoticeMessage, which do
                            // their database work while holding the same monitor.
                            synchronized (OfflineMessageManager.this) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);
                                    String convId = obj.getString("id");
                                    // A missing local row means the session is new on this device
                                    // and is built from the JSON alone; an existing row goes to
                                    // the merge branch further down.
                                    ConversationVO conversation = ConversationDAO.getConversationById(convId);
                                    if (conversation == null) {
                                        ConversationVO conversation1 = new ConversationVO();
                                        conversation1.setConverId(convId);
                                        conversation1.setUnreadMsgCount(0);
                                        conversation1.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                                        MsgType msgType = null;
                                        // An unknown or absent "extype" makes getMsgType or
                                        // getString throw, and the catch then falls back to TEXT,
                                        // so the preview is still written as plain text.
                                        try {
                                            msgType = MsgType.getMsgType(obj.getString("extype"));
                                        } catch (Exception e) {
                                            msgType = MsgType.TEXT;
                                        }
                                        conversation1.setLastMsgType(msgType);
                                        // "create_date" is required: if it is absent, getLong
                                        // throws, the outer catch ends the loop, and the remaining
                                        // sessions in this batch are not merged.
                                        long lastTime = obj.getLong("create_date");
                                        conversation1.setLastModifyTime(lastTime);
                                        // Uses the same last-message state of 5 that the summary
                                        // path in getOfflineSummary writes when it creates or
                                        // refreshes a conversation.
                                        conversation1.setLastMsgState(5);
                                        OfflineMessageManager.this.setConverType(conversation1, obj.getString("type"));
                                        // Sets a computed display name first, so the row has a
                                        // name even when the server sends no usable subject; the
                                        // subject check below may then replace it.
                                        conversation1.setDisplayUserName(ConversationUtil.getDisplayName(
                                                conversation1));
                                        if (msgType == MsgType.TEXT) {
                                            if (obj.has("body")) {
                                                // A trailing single space on the stored preview
                                                // marks an unread @-mention of the current user (see
                                                // parseMessageA). Appending a space to the new body
                                                // carries that marker over, e.g. "see you " plus
                                                // body "ok" gives "ok ".
                                                String lastContent = conversation1.getLastMsgContent();
                                                String strEnd = " ";
                                                String newBody = obj.getString("body");
                                                if (lastContent.endsWith(strEnd)) {
                                                    newBody = newBody + strEnd;
                                                }
                                                conversation1.setLastMsgContent(newBody);
                                            }
                                        } else {
                                            if (obj.has("body")) {
                                                conversation1.setLastMsgContent(obj.getString("body"));
                                            }
                                        }
                                        // The subject replaces the display name only when it is
                                        // non-blank and not the literal text "null", which covers
                                        // a JSON null that arrives through getString as a string.
                                        if (obj.has("subject")) {
                                            String subject = obj.getString("subject");
                                            if (subject != null) {
                                                if (subject.trim().length()>0) {
                                                    if(!"null".equals(subject)){
                                                        //有群名称的话就用群名称,否则还是群id
                                                        conversation1.setDisplayUserName(subject);
                                                    }
                                                }
                                            }
                                        }
                                        // Only one-to-one chats carry sender and read-receipt
                                        // fields; the group, MUC and public-service types skip
                                        // this block.
                                        if (conversation1.getConverType() == ConversationType.CHAT.ordinal()) {
                                            if (obj.has("lastSendUmid")) {
                                                conversation1.setLastSendUimd(obj.getString("lastSendUmid"));
                                            }
                                            if (obj.has("lastSendTime")) {
                                                long lastSendDate = obj.getLong("lastSendTime");
                                                Date date = new Date();
                                                date.setTime(lastSendDate);
                                                // Formats the millisecond timestamp to minute
                                                // precision in the device's default time zone, e.g.
                                                // 0 ms in UTC becomes "1970-01-01 00:00".
                                                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                                                conversation1.setLastSendTime(time);
                                            }
                                            if (obj.has("lastReadUmid")) {
                                                conversation1.setLastReadUmid(obj.getString("lastReadUmid"));
                                            }
                                            if (obj.has("lastReadTime")) {
                                                long lastReadDate = obj.getLong("lastReadTime");
                                                Date date = new Date();
                                                date.setTime(lastReadDate);
                                                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                                                conversation1.setLastReadTime(time);
                                            }
                                        }
                                        // Any result other than 1 from createConversation is only
                                        // logged; the loop continues with the next session.
                                        if (ConversationDAO.createConversation(conversation1) != 1) {
                                            Log.e("TAG", "create conversation error");
                                        }
                                    } else {
                                        MsgType msgType = null;
                                        // The same TEXT fallback as in the create branch, so a bad
                                        // "extype" never stops the merge of an existing row.
                                        try {
                                            msgType = MsgType.getMsgType(obj.getString("extype"));
                                        } catch (Exception e) {
                                            msgType = MsgType.TEXT;
                                        }
                                        long lastTime = obj.getLong("create_date");
                                        long lastTimeLocal = conversation.getLastModifyTime();
                                        // The server entry is older than the local row and the row
                                        // is visible, so only the mention marker is kept. For
                                        // example, with local time 2000, server time 1500 and
                                        // local preview "hi ", the preview becomes the server body
                                        // plus a space, while type, time and state stay local.
                                        if (lastTime < lastTimeLocal && conversation.getmIsShow() >= 1) {
                                            if (msgType == MsgType.TEXT) {
                                                if (obj.has("body")) {
                                                    String lastContent = conversation.getLastMsgContent();
                                                    String strEnd = " ";
                                                    String newBody = obj.getString("body");
                                                    if (lastContent.endsWith(strEnd)) {
                                                        newBody = newBody + strEnd;
                                                        conversation.setLastMsgContent(newBody);
                                                    }
                                                }
                                            }
                                        } else {
                                            // This path covers server data that is newer or equal
                                            // in time, or a local row that is hidden (mIsShow
                                            // below 1). Time, type and state are then overwritten
                                            // from the server.
                                            conversation.setLastModifyTime(lastTime);
                                            conversation.setLastMsgState(5);
                                            conversation.setLastMsgType(msgType);
                                            if (msgType == MsgType.TEXT) {
                                                if (obj.has("body")) {
                                                    String lastContent = conversation.getLastMsgContent();
                                                    String strEnd = " ";
                                                    String newBody = obj.getString("body");
                                                    if (lastContent.endsWith(strEnd)) {
                                                        newBody = newBody + strEnd;
                                                    }
                                                    conversation.setLastMsgContent(newBody);
                                                }
                                            } else {
                                                // A revoked last message keeps the previous preview
                                                // text, because the revoke body is not meant for
                                                // display.
                                                if (msgType != MsgType.MESSAGE_REVOKE) {
                                                    if (obj.has("body")) {
                                                        conversation.setLastMsgContent(obj.getString("body"));
                                                    }
                                                }
                                            }
                                        }
                                        if (obj.has("subject")) {
                                            String subject = obj.getString("subject");
                                            if (subject != null) {
                                                if (subject.trim().length()>0) {
                                                    if(!"null".equals(subject)){
                                                        //有群名称的话就用群名称,否则还是群id
                                                        conversation.setDisplayUserName(subject);
                                                    }
                                                }
                                            }
                                        }
                                        if (conversation.getConverType() == ConversationType.CHAT.ordinal()) {
                                            if (obj.has("lastSendUmid")) {
                                                conversation.setLastSendUimd(obj.getString("lastSendUmid"));
                                            }
                                            if (obj.has("lastSendTime")) {
                                                long lastSendDate = obj.getLong("lastSendTime");
                                                Date date = new Date();
                                                date.setTime(lastSendDate);
                                                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                                                conversation.setLastSendTime(time);
                                            }
                                            if (obj.has("lastReadUmid")) {
                                                conversation.setLastReadUmid(obj.getString("lastReadUmid"));
                                            }
                                            if (obj.has("lastReadTime")) {
                                                long lastReadDate = obj.getLong("lastReadTime");
                                                Date date = new Date();
                                                date.setTime(lastReadDate);
                                                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                                                conversation.setLastReadTime(time);
                                            }
                                            // For one-to-one chats the receipt fields are saved
                                            // through updateConversationByBack; every type is then
                                            // also saved through updateConversation just below.
                                            ConversationDAO.updateConversationByBack(conversation);
                                        }
                                        // A group chat returned by the server is forced visible
                                        // even if the user had hidden it locally.
                                        if (conversation.getConverType() == ConversationType.GROUP_CHAT.ordinal()) {
                                            conversation.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                                        }
                                        ConversationDAO.updateConversation(conversation);
                                    }
                                }
                            }

                        }
                        // Tells listeners the summary sync has finished; the catch posts the same
                        // event, so a failed request still ends any waiting state.
                        ImEvent event = new ImEvent(EventType.IM_RECEIVED_OFFLINESUMMARY);
                        EimCloud.getEventCenter().sendEvent(event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ImEvent event = new ImEvent(EventType.IM_RECEIVED_OFFLINESUMMARY);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        });
    }

    /**
     * 获取单聊、群聊、桌面订阅的离线服务(摘要服务),也负责从非在线消息通道接收到的消息
     */
    public synchronized void getOfflineSummary() {
        // The synchronized modifier covers only starting this thread, so two quick calls can run
        // two summary fetches at the same time.
        new Thread() {
            @Override
            public void run() {
                try {
                    String lastUmid = "";
                    String umid = "";
                    // The resume point is the saved "lastUmid". When none is saved, the umid of
                    // the last local message is used as the default value.
                    lastUmid = UserConfig.getString("lastUmid", MessageDAO.getLastOneMessage());
                    // Keeps a null resume point out of the URL; umid then stays empty, and the
                    // server receives "umid=" with no value.
                    if (lastUmid != null) {
                        umid = lastUmid;
                    }
                    String result = RestRequest.get(EimCloud.getRequestUrl(
                            "/api/offline/get_offline_summary?umid=" + umid));
                    JSONObject retObject = new JSONObject(result);
                    if (retObject.getInt("state") == 0) {
                        if (retObject.has("data")) {
                            JSONObject data = (JSONObject) retObject.get("data");

                            // The saved resume point only moves forward. For example, stored "100"
                            // and server "120" saves "120", while server "90" leaves "100". The
                            // possibly advanced value is then passed to the notice detail fetchers
                            // below.
                            if (data.has("umid") && data.has("lstOfflineSummaryBean")) {
                                if (lastUmid == null || UmidUtil.parseLong(data.getString("umid"))
                                        > UmidUtil.parseLong(lastUmid)) {
                                    lastUmid = data.getString("umid");
                                    UserConfig.setString("lastUmid", lastUmid);
                                }
                                JSONArray dataArray = (JSONArray) data.get("lstOfflineSummaryBean");
                                // Each array entry summarises one bucket: a group-notice,
                                // app-notice or friend-notice stream, or a single chat identified
                                // by its jid.
                                int converSize = dataArray.length();
                                for (int i = 0; i < converSize; i++) {
                                    JSONObject object = dataArray.getJSONObject(i);
                                    String appType = object.getString("appType");
                                    long lastTime = object.getLong("lastTime");
                                    String convId = "";
                                    // Group notices are merged into one shared
                                    // GROUP_SYSTEM_MESSAGE conversation rather than one row per
                                    // room.
                                    if ("notice".equals(appType)) { // 群通知
                                        MsgType msgType = MsgType.getMsgType(object.getString("messageType"));
                                        // Only entries whose messageType is GROUP_NOTICE are
                                        // handled; any other type under "notice" is skipped
                                        // without fetching details.
                                        if (msgType.equals(MsgType.GROUP_NOTICE)) {
                                            ConversationVO converVO = ConversationDAO.getConversationByGroupNotice();
                                            int unReadCount = object.getInt("num");
                                            if (converVO == null) {
                                                ConversationVO converVO1 = new ConversationVO();
                                                // A fresh group-notice conversation gets a random
                                                // UUID with dashes, while the app and friend notice
                                                // rows below strip the dashes.
                                                convId = UUID.randomUUID().toString();
                                                converVO1.setConverId(convId);
                                                converVO1.setConverType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
                                                converVO1.setDisplayUserName("群通知");
                                                converVO1.setUnreadMsgCount(unReadCount);
                                                converVO1.setLastMsgType(MsgType.GROUP_NOTICE);
                                                converVO1.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                                                converVO1.setLastUmid(object.getString("umid"));
                                                ConversationDAO.createConversation(converVO1);
                                            } else {
                                                convId = converVO.getConverId();
                                                // Unread counts add up across syncs. For example, 3
                                                // stored plus "num" 2 gives 5; the count is reset
                                                // only elsewhere.
                                                converVO.setUnreadMsgCount(converVO.getUnreadMsgCount() + unReadCount);
                                                converVO.setLastUmid(object.getString("umid"));
                                                ConversationDAO.updateConversation(converVO);
                                            }
                                            // Fetches the notice details synchronously on this
                                            // thread, using the server's unread count as the page
                                            // size, so up to "num" notices are parsed before the
                                            // next bucket.
                                            OfflineMessageManager.this.getOfflineRoomNoticeMessage(lastUmid, unReadCount);
                                        }
                                    } else if ("appnotice".equals(appType)) { // 应用通知

                                        // App notices share one APP_SYSTEM_MESSAGE conversation,
                                        // found or created here.
                                        ConversationVO converVO = ConversationDAO.getAppSystemMsgConversation();
                                        int unReadCount = object.getInt("num");
                                        if (converVO == null) {
                                            converVO = new ConversationVO();
                                            convId = UUID.randomUUID().toString().replace("-", "");
                                            converVO.setConverId(convId);
                                            converVO.setConverType(ConversationType.APP_SYSTEM_MESSAGE.ordinal());
                                            converVO.setDisplayUserName("应用通知");
                                            converVO.setLastModifyTime(lastTime);
                                            converVO.setUnreadMsgCount(unReadCount);
                                            converVO.setLastMsgType(MsgType.APP_NOTICE);
                                            converVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                                            ConversationDAO.createConversation(converVO);
                                        } else {
                                            convId = converVO.getConverId();
                                            converVO.setUnreadMsgCount(converVO.getUnreadMsgCount() + unReadCount);
                                            converVO.setLastUmid(object.getString("umid"));
                                            converVO.setLastModifyTime(lastTime);
                                            converVO.setLastUmid(object.getString("umid"));
                                            ConversationDAO.updateConversation(converVO);
                                        }
                                        // Passes the conversation id so the detail fetch can
                                        // attach each stored app notice to this conversation.
                                        OfflineMessageManager.this.getOfflineAppNoticeMessage(lastUmid, unReadCount, convId);

                                    } else if ("friendnotice".equals(appType)) { // 好友通知
                                        // Friend requests and their answers share one
                                        // FRIEND_SYSTEM_MESSAGE conversation, shown under the name
                                        // "新的好友".
                                        ConversationVO converVO = ConversationDAO.getFriendSystemMsgConversation();
                                        int unReadCount = object.getInt("num");
                                        if (converVO == null) {
                                            converVO = new ConversationVO();
                                            convId = UUID.randomUUID().toString().replace("-", "");
                                            converVO.setConverId(convId);
                                            converVO.setConverType(ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal());
                                            converVO.setDisplayUserName("新的好友");
                                            converVO.setLastModifyTime(lastTime);
                                            converVO.setUnreadMsgCount(unReadCount);
                                            converVO.setLastMsgType(MsgType.FRIEND_NOTICE);
                                            converVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                                            ConversationDAO.createConversation(converVO);
                                        } else {
                                            convId = converVO.getConverId();
                                            converVO.setUnreadMsgCount(converVO.getUnreadMsgCount() + unReadCount);
                                            converVO.setLastUmid(object.getString("umid"));
                                            converVO.setLastModifyTime(lastTime);
                                            ConversationDAO.updateConversation(converVO);
                                        }
                                        // Fetches friend-notice details using the unread count as
                                        // the page size; each parsed notice may also advance the
                                        // saved "lastUmid".
                                        OfflineMessageManager.this.getOfflineFriendNoticeMessage(lastUmid, unReadCount, convId);

                                    } else { // 单聊、群聊、桌面订阅
                                        // For ordinary chats the bucket's jid is used directly as
                                        // the conversation id.
                                        convId = object.getString("jid");
                                        // Keeps the bucket's latest umid, so a revoke of exactly
                                        // that message can later rewrite the conversation preview.
                                        String conversationLastUmid = object.getString("umid");
                                        ConversationVO conversation = ConversationDAO.getConversationById(convId);
                                        if (conversation == null) { // 创建会话
                                            conversation = new ConversationVO();
                                            conversation.setConverId(convId);
                                            // A new conversation starts with the server's unread
                                            // count and is made visible immediately.
                                            conversation.setUnreadMsgCount(object.getInt("num"));
                                            conversation.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                                            MsgType msgType = null;
                                            try {
                                                msgType = MsgType.getMsgType(object.getString("messageType"));
                                            } catch (Exception e) {
                                                msgType = MsgType.TEXT;
                                            }
                                            conversation.setLastMsgType(msgType);
                                            conversation.setLastModifyTime(lastTime);
                                            conversation.setLastMsgState(5);

                                            // The same trailing-space marker rule as in
                                            // syncRecentConversations, applied to a row that has
                                            // only just been created.
                                            if (msgType == MsgType.TEXT) {
                                                if (object.has("body")) {
                                                    String lastContent = conversation.getLastMsgContent();
                                                    String strEnd = " ";
                                                    String newBody = object.getString("body");
                                                    if (lastContent.endsWith(strEnd)) {
                                                        newBody = newBody + strEnd;
                                                    }
                                                    conversation.setLastMsgContent(newBody);
                                                }
                                            } else {
                                                if (msgType != MsgType.MESSAGE_REVOKE) {
                                                    if (object.has("body")) {
                                                        conversation.setLastMsgContent(object.getString("body"));
                                                    }
                                                }

                                            }
                                            conversation.setLastUmid(object.getString("umid"));
                                            // The chat type comes from the same "appType" field;
                                            // an unrecognised value leaves the new row's type at
                                            // its default.
                                            OfflineMessageManager.this.setConverType(conversation, object.getString("appType"));

                                            conversation.setDisplayUserName(ConversationUtil.getDisplayName(conversation));

                                            if (object.has("subject")) {
                                                String subject = object.getString("subject");
                                                if (subject != null) {
                                                    if (subject.trim().length()>0) {
                                                        if(!"null".equals(subject)){
                                                            //有群名称的话就用群名称,否则还是群id
                                                            conversation.setDisplayUserName(subject);
                                                        }
                                                    }
                                                }
                                            }
                                            // Any createConversation result other than 1 is
                                            // logged; the embedded messages below are still
                                            // processed.
                                            if (ConversationDAO.createConversation(conversation) != 1) {
                                                Log.e("TAG", "create conversation error");
                                            }
                                        } else { // 更新会话
                                            // Receiving offline traffic un-hides a conversation
                                            // the user had hidden.
                                            conversation.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                                            MsgType msgType = null;
                                            try {
                                                msgType = MsgType.getMsgType(object.getString("messageType"));
                                            } catch (Exception e) {
                                                msgType = MsgType.TEXT;
                                            }
                                            long lastModifyTimeLcal = conversation.getLastModifyTime();
                                            long lastModifyTimeNew = object.getLong("lastTime");
                                            // Server data with an equal or newer timestamp
                                            // overwrites the preview, type and time. For example,
                                            // local 1000 and server 1000 counts as newer, so the
                                            // preview becomes the server body, with the marker
                                            // space kept when the local preview had it.
                                            if (lastModifyTimeNew >= lastModifyTimeLcal) {
                                                if (msgType == MsgType.TEXT && object.has("body")) {
                                                    String lastContent = conversation.getLastMsgContent();
                                                    String strEnd = " ";
                                                    String newBody = object.getString("body");

                                                    if (lastContent.endsWith(strEnd)) {
                                                        newBody = newBody + strEnd;
                                                    }
                                                    conversation.setLastMsgContent(newBody);
                                                } else {
                                                    if (msgType != MsgType.MESSAGE_REVOKE && object.has("body")) {
                                                        conversation.setLastMsgContent(object.getString("body"));
                                                    }
                                                }
                                                conversation.setLastMsgType(msgType);
                                                conversation.setLastModifyTime(lastModifyTimeNew);
                                                conversation.setLastMsgState(5);
                                            } else {
                                                // Older server data changes the preview only when
                                                // the local preview already has the mention marker.
                                                // The preview then becomes the older body plus a
                                                // space.
                                                if (msgType == MsgType.TEXT && object.has("body")) {
                                                    String lastContent = conversation.getLastMsgContent();
                                                    String strEnd = " ";
                                                    String newBody = object.getString("body");

                                                    if (lastContent.endsWith(strEnd)) {
                                                        newBody = newBody + strEnd;
                                                        conversation.setLastMsgContent(newBody);
                                                    }
                                                }
                                            }
                                            conversation.setLastUmid(object.getString("umid"));
                                            // Adds the server's unread count to the local count,
                                            // e.g. 4 local plus 2 gives 6.
                                            conversation.setUnreadMsgCount(
                                                    conversation.getUnreadMsgCount() + object.getInt("num"));
                                            OfflineMessageManager.this.setConverType(conversation, object.getString("appType"));
                                            if (object.has("subject")) {
                                                String subject = object.getString("subject");
                                                if (subject != null) {
                                                    if (subject.trim().length()>0) {
                                                        if(!"null".equals(subject)){
                                                            //有群名称的话就用群名称,否则还是群id
                                                            conversation.setDisplayUserName(subject);
                                                        }
                                                    }
                                                }
                                            }
                                            ConversationDAO.updateConversation(conversation);
                                        }
                                        // Each entry in "lstMessage" is a standalone XML message
                                        // string. A parse or storage error in the try below skips
                                        // only that one message.
                                        JSONArray lstMsgs = object.getJSONArray("lstMessage");
                                        if (lstMsgs.length() > 0) {
                                            for (int l = 0, m = lstMsgs.length(); l < m; l++) {
                                                String msg = lstMsgs.getString(l);
                                                // Builds a new factory for each message, using the
                                                // settings from newDocumentBuilderFactory.
                                                DocumentBuilderFactory factory = newDocumentBuilderFactory();
                                                try {
                                                    DocumentBuilder dombuilder = factory.newDocumentBuilder();
                                                    Document doc = dombuilder.parse(String2InputStream(msg));
                                                    Element root = doc.getDocumentElement();
                                                    // Without a connected ImClient there is no parser,
                                                    // so the message is skipped; it is neither parsed
                                                    // nor stored.
                                                    ImClient client = ImClient.getInstance();
                                                    if (client != null) {
                                                        MessageVO msgVO = client.getActionImpl()
                                                                .parseOfflineMessage(root);
                                                        // Stores the message only when the recorded state
                                                        // for its umid is below 1, so messages already kept
                                                        // locally are not written again.
                                                        int stats = MessageDAO.getMessageStateByUmid(msgVO.getUmid());
                                                        if (stats < 1) {
                                                            // A revoke is stored as a SYSOPER system line
                                                            // stating who revoked it, not as the original
                                                            // content.
                                                            if (msgVO.getMsgType() == MsgType.getValue(
                                                                    MsgType.MESSAGE_REVOKE)) {
                                                                String fromId = "";
                                                                // The sender id is read from the JID according to
                                                                // chat type. Chat types other than CHAT, GROUP_CHAT
                                                                // and MUC_CHAT keep an empty id.
                                                                if (msgVO.getChatType() == ConversationType.CHAT.ordinal()) {
                                                                    fromId = JidUtil.getUserName(msgVO.getFromJID());
                                                                } else if (msgVO.getChatType() == ConversationType.GROUP_CHAT.ordinal()) {
                                                                    fromId = JidUtil.getGroupUserAcount(msgVO.getFromJID());
                                                                } else if (msgVO.getChatType() == ConversationType.MUC_CHAT.ordinal()) {
                                                                    fromId = JidUtil.getGroupUserAcount(msgVO.getFromJID());
                                                                }

                                                                AddressBookVO userVO = AddressBookDAO.getUser(fromId);
                                                                String msgContent = "";
                                                                if (userVO != null) {
                                                                    // If the sender is the current user, the
                                                                    // message was revoked by this user and gets the
                                                                    // first-person text. Otherwise the local contact
                                                                    // name is used, or the raw id when the contact is
                                                                    // unknown.
                                                                    if (fromId.equals(JidUtil.getUserName(EimCloud.getUserId()))) {
                                                                        msgContent = "你撤回了一条消息";
                                                                    } else {
                                                                        msgContent = userVO.getName() + "撤回了一条消息";
                                                                    }
                                                                } else {
                                                                    // U+2005, the four-per-em space, separates the
                                                                    // unknown sender's raw id from the revoke text.
                                                                    String charspace = "\u2005";
                                                                    msgContent = fromId + charspace + "撤回了一条消息";
                                                                }
                                                                msgVO.setMsgContent(msgContent);
                                                                msgVO.setMsgType(MsgType.getValue(
                                                                        MsgType.SYSOPER));
                                                                msgVO.setMsgContent(
                                                                        msgContent);
                                                                // 修改会话表里的消息内容
                                                                if (conversationLastUmid.equals(msgVO.getUmid())) {
                                                                    ConversationDAO.updateConversationContent(msgVO.getConverId(), msgContent);
                                                                }
                                                            } else {
                                                                // A non-revoke message goes through parseMessageA,
                                                                // which may add the @-mention marker to a group or
                                                                // MUC conversation preview.
                                                                OfflineMessageManager.this.parseMessageA(msgVO);
                                                            }
                                                            // Stores the message after its content and type have
                                                            // been adjusted, so the revoke text is what gets
                                                            // saved.
                                                            MessageDAO.addMessage(msgVO);
                                                        }

                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Applies offline revokes using the umid sent in the request, not the
                        // possibly advanced resume point.
                        ImClient client = ImClient.getInstance();
                        if (client != null) {
                            client.getActionImpl().revokeOffline(umid);
                        }

                        // After all buckets are merged, announces completion and then recomputes
                        // and broadcasts the chat, feed and friend unread totals from the
                        // database.
                        ImEvent event = new ImEvent(EventType.IM_RECEIVED_OFFLINESUMMARY);
                        EimCloud.getEventCenter().sendEvent(event);
                        // 发送会话未读数变化事件
                        int count = ConversationDAO.getUnreadCount();

                        // The chat unread total comes from ConversationDAO.getUnreadCount, which
                        // runs after every bucket above has been written.
                        UnReadEvent conversationEvent = new UnReadEvent(
                                EventType.UI_IM_UNREAD_NUMBER_CHANGED, count);
                        EimCloud.getEventCenter().sendEvent(conversationEvent);

                        // 发送桌面订阅未读数变化事件
                        int serviceCount = ConversationDAO.getPubServiceUnreadCount();
                        // Public-service conversations have their own unread total and event, so
                        // the feed badge updates separately from chats.
                        UnReadEvent serviceEvent = new UnReadEvent(
                                EventType.UI_FEED_UNREAD_NUMBER_CHANGED, serviceCount);
                        EimCloud.getEventCenter().sendEvent(serviceEvent);

                        // 发送好友未读数变化事件
                        ConversationVO converVO = ConversationDAO.getFriendSystemMsgConversation();
                        // The friend badge event is sent only when a friend-notice conversation
                        // exists; before the first friend notice, no event is posted.
                        if(converVO != null) {
                            int friendsCount = converVO.getUnreadMsgCount();
                            UnReadEvent friendsEvent = new UnReadEvent(EventType.UI_FRIEND_UNREAD_NUMBER_CHANGED,
                                    friendsCount);
                            EimCloud.getEventCenter().sendEvent(friendsEvent);
                        }

                        // Starts the recent-session merge only after the summary has been fully
                        // applied, so the recency merge sees rows already updated by the summary.
                        OfflineMessageManager.this.syncRecentConversations();
                    }
                } catch (Exception e) {
                    // Any failure in the request or merge still posts the summary event, so
                    // listeners are not left waiting; the unread events and the recent-session
                    // sync are skipped.
                    Log.e("OfflineMessageManager", e.getMessage());
                    ImEvent event = new ImEvent(EventType.IM_RECEIVED_OFFLINESUMMARY);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        }.start();
    }

    /**
     * Encodes the string with the platform default charset before parsing, so the XML parser reads
     * the bytes in that encoding.
     */
    InputStream String2InputStream(String str) {
        ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
        return stream;
    }

    /**
     * Turns off external general entities, external parameter entities and external DTD loading
     * for every parser built here. A parser that does not support a feature logs the error and
     * keeps the remaining settings.
     */
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        String[] features = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for (String feature : features) {
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                Log.e("OfflineMessageManager", e.getMessage());
            }
        }
        return factory;
    }

    /**
     * 单聊、群聊、桌面订阅的离线消息服务(明细服务)
     *
     * @param umid 如过umid为“”或者0,获取最新一条离线消息
     * @param fromJID 群jid
     * @param reload 当走的是菊花转并且是刷新图标,这里的reload就是true
     */
    public synchronized void getOfflineMessage(final String umid, final String chatType, final String fromJID, final int pageSize, final boolean reload) {
        // Runs the page fetch on a ThreadUtil worker; the caller learns the outcome from the
        // IM_RECEIVED_OFFLINEMESSAGE event for fromJID.
        ThreadUtil.runOnThread("OfflineMessageManager-getOfflineMessage", new Runnable() {
            @Override
            public void run() {
                try {
                    // chatType becomes a path segment and the other values query parameters. An
                    // empty or "0" umid asks for the latest page, as the javadoc states.
                    String url = EimCloud.getRequestUrl("/api/offline/" + chatType
                            + "/get_offline_message?umid=" + umid + "&fromJid=" + fromJID
                            + "&pageSize=" + pageSize);
                    String result = RestRequest.get(url);
                    JSONObject retObject = new JSONObject(result);
                    // On a non-zero state or missing data, nothing is stored and no event is
                    // posted from this branch.
                    if (retObject.getInt("state") == 0 && retObject.has("data")) {
                        String msgsXml = retObject.getString("data");

                        DocumentBuilderFactory factory = newDocumentBuilderFactory();
                        try {
                            DocumentBuilder dombuilder = factory.newDocumentBuilder();
                            // The "data" field holds an XML document whose root element's children
                            // are the individual messages.
                            Document doc = dombuilder.parse(String2InputStream(msgsXml));
                            Element root = doc.getDocumentElement();
                            // getChildNodes also returns text nodes such as whitespace, so
                            // parseOfflineMessage may return null; the null checks below skip
                            // those items.
                            NodeList itemsList = root.getChildNodes();
                            int converSize = itemsList.getLength();
                            // 针对保存至新建的消息中，防止出现重复的数据，处理数据
                            for (int i = 0; i < converSize; i++) {
                                ImClient client = ImClient.getInstance();
                                if (client != null) {
                                    MessageVO vo = client.getActionImpl().parseOfflineMessage(itemsList.item(i));
                                    // Counts stored rows with the same umid; a message is added
                                    // only when none exists, so re-fetching a page does not store
                                    // messages twice.
                                    int count = vo == null ? 0 : MessageDAO.getMessageUMIDCount(vo.getUmid());
                                    if (vo != null && count == 0) {
                                        // The same revoke-to-SYSOPER conversion as in the summary
                                        // path, so revokes read the same in both places.
                                        if (vo.getMsgType() == MsgType.getValue(MsgType.MESSAGE_REVOKE)) {
                                            String fromId = "";
                                            if (vo.getChatType() == ConversationType.CHAT.ordinal()) {
                                                fromId = JidUtil.getUserName(vo.getFromJID());
                                            } else if (vo.getChatType() == ConversationType.GROUP_CHAT.ordinal()) {
                                                fromId = JidUtil.getGroupUserAcount(vo.getFromJID());
                                            } else if (vo.getChatType() == ConversationType.MUC_CHAT.ordinal()) {
                                                fromId = JidUtil.getGroupUserAcount(vo.getFromJID());
                                            }

                                            AddressBookVO userVO = AddressBookDAO.getUser(fromId);
                                            String msgContent = "";
                                            if (userVO != null) {
                                                if (fromId.equals(JidUtil.getUserName(EimCloud.getUserId()))) {
                                                    msgContent = "你撤回了一条消息";
                                                } else {
                                                    msgContent = userVO.getName() + "撤回了一条消息";
                                                }
                                            } else {
                                                String charspace = "\u2005";
                                                msgContent = fromId + charspace + "撤回了一条消息";
                                            }
                                            vo.setMsgContent(msgContent);
                                            vo.setMsgType(MsgType.getValue(MsgType.SYSOPER));
                                            vo.setMsgContent(msgContent);
                                        }
                                        MessageDAO.addMessage(vo);
                                    }
                                    //因为遍历从大到小排序的所以说第一个是离线消息的最后一条消息
                                    if (reload && i == 0) {
                                        MessageVO lastMsg = vo;
                                        if (lastMsg != null) {
                                            ConversationVO mConversationVO = ConversationDAO.getConversationById(lastMsg.getConverId());
                                            if (mConversationVO != null) {
                                                long lastModifyTimeLcal = mConversationVO.getLastModifyTime();
                                                // The preview is replaced only when this message is
                                                // newer than the row's last change. For example,
                                                // create time 1500 against 1200 updates the row, but
                                                // 1000 against 1200 does not.
                                                if (lastMsg.getCreateTime() > lastModifyTimeLcal) {
                                                    mConversationVO.setLastModifyTime(lastMsg.getCreateTime());
                                                    if (lastMsg.getMsgType() == MsgType.getValue(MsgType.MESSAGE_REVOKE)) {
                                                        // Here the sender is always resolved as a group
                                                        // account and a known user is always named in the
                                                        // third person, unlike the per-type logic above.
                                                        String fromId = JidUtil.getGroupUserAcount(lastMsg.getFromJID());
                                                        AddressBookVO userVO = AddressBookDAO.getUser(fromId);
                                                        String charspace = "\u2005";
                                                        String msgContent;
                                                        if (userVO != null) {
                                                            msgContent = userVO.getName() + "撤回了一条消息";
                                                        } else {
                                                            msgContent = fromId + charspace + "撤回了一条消息";
                                                        }
                                                        mConversationVO.setLastMsgContent(msgContent);
                                                    } else {
                                                        mConversationVO.setLastMsgContent(lastMsg.getMsgContent());
                                                    }
                                                    // Sets the preview type from the message's numeric
                                                    // type so the list shows it the same way as a live
                                                    // message.
                                                    mConversationVO.setLastMsgType(MsgType.getMsgType(lastMsg.getMsgType()));
                                                    ConversationDAO.updateConversation(mConversationVO);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The event carries fromJID, and the result "reload" tells listeners
                            // this page came from a refresh; otherwise the result is null.
                            ImEvent event = new ImEvent(fromJID, fromJID);
                            event.setType(EventType.IM_RECEIVED_OFFLINEMESSAGE);
                            // 添加参数
                            event.setResult(reload ? "reload" : null);
                            EimCloud.getEventCenter().sendEvent(event);
                        } catch (Exception e) {
                            // A failure while parsing or storing the page is only printed, and no
                            // event is posted for it.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // A failed request still posts the event with a null result, so the requesting
                    // screen can stop waiting.
                    e.printStackTrace();
                    ImEvent event = new ImEvent(fromJID, fromJID);
                    event.setType(EventType.IM_RECEIVED_OFFLINEMESSAGE);
                    event.setResult(null);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        });
    }

    /**
     * 群通知离线消息服务(明细服务)
     */
    public synchronized boolean getOfflineRoomNoticeMessage(String umid, int pageSize) {
        // Runs synchronously on the caller's thread while holding the manager's monitor. Returns
        // true only when the response root is "items" and has at least one child node.
        try {
            String url = EimCloud.getRequestUrl("/api/offline/notice/get_offline_message?umid=");
            url += umid + "&pageSize=" + pageSize;
            String result = RestRequest.get(url);
            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0) {
                if (retObject.has("data")) {
                    String msgsXml = retObject.getString("data");
                    DocumentBuilderFactory domfac = newDocumentBuilderFactory();
                    try {
                        DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                        Document doc = dombuilder.parse(String2InputStream(msgsXml));
                        Element root = doc.getDocumentElement();
                        // Items are parsed only under an "items" root; any other root returns
                        // false without storing anything.
                        if ("items".equals(root.getNodeName())) {
                            NodeList itemsList = root.getChildNodes();
                            int converSize = itemsList.getLength();
                            // 解析消息
                            for (int i = 0; i < converSize; i++) {
                                // Each child is parsed independently, and parseMessageRoomNotic
                                // catches its own errors, so one bad notice does not stop the
                                // rest.
                                parseMessageRoomNotic(itemsList.item(i));
                            }
                            if (converSize > 0) {
                                return true;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("OfflineMessageManager", e.getMessage());
        }
        return false;
    }

    /**
     * 好友通知离线消息服务(明细服务)
     */
    boolean getOfflineFriendNoticeMessage(String umid, int pageSize, String converId) {
        // Same flow as the group-notice fetch, but without the monitor; it returns true only for a
        // non-empty "items" root.
        try {
            String url = EimCloud.getRequestUrl("/api/offline/friendnotice/get_offline_message?umid=");
            url += umid + "&pageSize=" + pageSize;
            String result = RestRequest.get(url);
            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0) {
                if (retObject.has("data")) {
                    String msgsXml = retObject.getString("data");
                    DocumentBuilderFactory domfac = newDocumentBuilderFactory();
                    try {
                        DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                        Document doc = dombuilder.parse(String2InputStream(msgsXml));
                        Element root = doc.getDocumentElement();
                        if ("items".equals(root.getNodeName())) {
                            NodeList itemsList = root.getChildNodes();
                            int converSize = itemsList.getLength();
                            // 解析消息
                            for (int i = 0; i < converSize; i++) {
                                // Each child goes to parseMessageFriendNotice, which stores the
                                // notice and may advance the saved "lastUmid".
                                parseMessageFriendNotice(itemsList.item(i));
                            }
                            if (converSize > 0) {
                                return true;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("OfflineMessageManager", e.getMessage());
        }
        return false;
    }

    /**
     * 应用通知离线消息服务(明细服务)
     */
    public synchronized boolean getOfflineAppNoticeMessage(String umid, int pageSize, String converId) {
        // Fetches app notices synchronously under the monitor and attaches each new one to
        // converId. The response root's name is not checked here.
        try {
            String url = EimCloud.getRequestUrl("/api/offline/appnotice/get_offline_message?umid=");
            url += umid + "&pageSize=" + pageSize;
            String result = RestRequest.get(url);
            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0) {
                if (retObject.has("data")) {
                    String msgsXml = retObject.getString("data");
                    DocumentBuilderFactory domfac = newDocumentBuilderFactory();
                    try {
                        DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                        Document doc = dombuilder.parse(String2InputStream(msgsXml));
                        Element root = doc.getDocumentElement();
                        NodeList itemsList = root.getChildNodes();
                        int converSize = itemsList.getLength();
                        // 解析消息
                        for (int i = 0; i < converSize; i++) {
                            ImClient client = ImClient.getInstance();
                            if (client != null) {
                                MessageVO msgVO = client.getActionImpl().parseOfflineMessage(itemsList.item(i));
                                // Children the client cannot parse, such as whitespace text nodes,
                                // are skipped.
                                if (msgVO == null) {
                                    continue;
                                }
                                int stats = MessageDAO.getMessageStateByUmid(msgVO.getUmid());
                                // Only notices not yet recorded for this umid are stored, and each
                                // one is stored with status 0.
                                if (stats < 1) {
                                    msgVO.setStatus(0);
                                    msgVO.setConverId(converId);
                                    // 如果消息有私有数据，则进行转换
                                    String appdata = msgVO.getMsgData2();
                                    String content = "";
                                    // When the message has app data, that data is JSON, which is
                                    // turned into the displayed notice: "mediadescription" becomes
                                    // the content, and the optional title, URL, mode and parameter
                                    // fields fill the remaining columns.
                                    if (StringUtils.isNotBlank(appdata)) {
                                        JSONObject object = new JSONObject(appdata);
                                        // A missing "mediadescription" throws, and the catch at
                                        // the end ends the loop, so the remaining notices in this
                                        // page are not stored.
                                        content = object.getString("mediadescription");
                                        msgVO.setChatType(ConversationType.APP_SYSTEM_MESSAGE.ordinal());
                                        msgVO.setMsgContent(content);
                                        msgVO.setMsgType(MsgType.getValue(MsgType.APP_NOTICE));
                                        if (object.has("mediatitle")) {
                                            msgVO.setName(object.getString("mediatitle"));
                                        }
                                        if (object.has("webappurl")) {
                                            msgVO.setUrl(object.getString("webappurl"));
                                        }
                                        if (object.has("webmode")) {
                                            msgVO.setMode(object.getString("webmode"));
                                        }
                                        if (object.has("parameter")) {//应用的param
                                            msgVO.setMsgData2(object.getString("parameter"));
                                        }
                                    }
                                    // Only the last child updates the app-notice conversation's
                                    // time and preview, because it is taken as the newest offline
                                    // notice.
                                    if (i == (converSize - 1)) {
                                        ConversationVO converVO = ConversationDAO.getAppSystemMsgConversation();
                                        //更新会话的最后修改时间
                                        converVO.setLastModifyTime(msgVO.getCreateTime());
                                        // When the sending app is known locally, its name is put
                                        // before the preview. For example, app "Mail" with content
                                        // "new item" shows "Mail:new item"; otherwise only the
                                        // content is shown.
                                        AppVO appVO = AppDAO.getAppVOById(JidUtil.getUserName(msgVO.getFromJID()));
                                        String strDesc = content;
                                        if (appVO != null) {
                                            strDesc = appVO.getName() + ":" + content;
                                        }
                                        //会话的描述
                                        converVO.setLastMsgContent(strDesc);
                                        //最后一条消息为离线消息的最后一条消息
                                        ConversationDAO.updateConversation(converVO);
                                    }
                                    MessageDAO.addMessage(msgVO);
                                }

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("OfflineMessageManager", e.getMessage());
        }
        return false;
    }

    /**
     * Returns the first child whose node name matches exactly, or null when there is none; callers
     * must check for null before using the result.
     */
    Node getNode(String name, NodeList list) {
        // 按节点名称查找第一个匹配的node
        for (int i = 0; i < list.getLength(); i++) {
            if (name.equals(list.item(i).getNodeName())) {
                return list.item(i);
            }
        }
        return null;
    }

    /**
     * 解析群通知离线消息
     */
    public void parseMessageRoomNotic(Node rootNode) {
        // Reads a group notice by child position. Child 1 holds the umid, and child 2 wraps the
        // join or invite element, whose first child is the reason. Children from 3 on may hold the
        // subject and avatar.
        try {
            NodeList childNodeList = rootNode.getChildNodes();
            String strUmid = "";
            String strRoomName = "";
            Message msg = new Message();
            NamedNodeMap attrs = rootNode.getAttributes();
            if (attrs.getNamedItem("id") != null) {
                msg.setPacketID(attrs.getNamedItem("id").getNodeValue());
            }
            // The "to" and "from" attributes are required; a missing one throws, and the catch
            // drops the notice.
            msg.setTo(attrs.getNamedItem("to").getNodeValue());
            // The notice's "from" is the room JID. It is used to look up the local room and is
            // stored as the message URL.
            String fromRoomId = attrs.getNamedItem("from").getNodeValue();
            msg.setFrom(attrs.getNamedItem("from").getNodeValue());
            if (attrs.getNamedItem("fromapp") != null) {
                msg.setFromapp(attrs.getNamedItem("fromapp").getNodeValue());
            }
            if (attrs.getNamedItem("toapp") != null) {
                msg.setToapp(attrs.getNamedItem("toapp").getNodeValue());
            }

            String avatar = "";
            // Notices with three or fewer child nodes are ignored without being stored.
            if (childNodeList != null && childNodeList.getLength() > 2) {
                // 一代umid
                Node umidNode = childNodeList.item(1);
                if (umidNode != null) {
                    strUmid = umidNode.getFirstChild().getNodeValue();
                }
                Node contentNode = childNodeList.item(2);
                Node node = contentNode.getChildNodes().item(0);
                // The first attribute of the content node chooses the family: a value containing
                // "join" is an application or its rejection, anything else is an invitation or a
                // refusal of one.
                String applyFlag = contentNode.getAttributes().item(0).getNodeValue();
                NamedNodeMap joinChild = node.getAttributes();
                String type = joinChild.getNamedItem("type").getNodeValue();
                String from = joinChild.getNamedItem("from").getNodeValue();
                String strStamp = joinChild.getNamedItem("time").getNodeValue();

                // The "time" attribute is parsed with TimeFormater.parseDateFormatG. A parse error
                // throws, and the notice is dropped.
                long time = TimeFormater.parseDateFormatG.parse(strStamp).getTime();
                String id = joinChild.getNamedItem("id").getNodeValue();
                // 原因
                Node reasionNode = node.getChildNodes().item(0);
                String strReasion = "";
                if (reasionNode != null && reasionNode.getFirstChild() != null) {
                    strReasion = reasionNode.getFirstChild().getNodeValue();
                }

                // Subject and avatar are read only when there are more than three children.
                if (childNodeList.getLength() > 3) {
                    // Scans every remaining child in order, so a later subject or avatar
                    // overwrites an earlier one.
                    for (int i = 3; i < childNodeList.getLength(); i++) {
                        // 群名称、头像等附加信息
                        Node otherNode = childNodeList.item(i);
                        String nodeName = otherNode.getNodeName();
                        if ("subject".equals(nodeName)) {
                            strRoomName = otherNode.getFirstChild().getNodeValue();
                        } else if ("avatar".equals(nodeName)) {
                            avatar = otherNode.getFirstChild().getNodeValue();
                        }
                    }
                }

                // Looks up the acting user and the local room. Either may be null, and the text
                // building below falls back or skips accordingly.
                AddressBookVO fromUserVO = AddressBookDAO.getUser(JidUtil.getUserName(from));
                RoomVO roomVO = RoomDAO.getRoomById(fromRoomId);
                // 会话创建
                String lastMsg = "";
                String msgContent = "";
                String noticName = "";
                // U+2005 separates the acting user's name from the action text in the conversation
                // preview.
                String strLine = "\u2005";
                if (applyFlag.contains("join")) { // 申请或拒绝加群
                    // An application reads the room name from the local RoomDAO, or from the
                    // subject element when the room is not stored. The other paths use the subject
                    // element, except a refused invitation.
                    if (type.equals("apply")) { // apply
                        // 申请加入###
                        lastMsg = JidUtil.getUserName(from) + strLine + "申请加入" + (roomVO != null ? roomVO.getRoomName() : strRoomName);
                        // For an application the notice is named after the applicant, while the
                        // other cases use a room name.
                        noticName = JidUtil.getUserName(from);
                        msgContent = "申请加入" + (roomVO != null ? roomVO.getRoomName() : strRoomName);
                    } else { // reject
                        // 拒绝你加入###
                        lastMsg = JidUtil.getUserName(from) + strLine + "拒绝你加入" + strRoomName;
                        msgContent = "拒绝你加入" + strRoomName;
                        noticName = strRoomName;
                    }
                } else { // 邀请加入、拒绝邀请
                    if (type.equals("invite")) { // invite
                        // 邀请你加入成功
                        lastMsg = JidUtil.getUserName(from) + strLine + "邀请你加入" + strRoomName;
                        msgContent = "邀请你加入" + strRoomName;
                        noticName = strRoomName;
                    } else { // reject
                        // 拒绝加入###
                        if (roomVO != null) {
                            lastMsg = JidUtil.getUserName(from) + strLine + "拒绝加入" + roomVO.getRoomName();
                            msgContent = "拒绝加入" + roomVO.getRoomName();
                            noticName = roomVO.getRoomName();
                        }
                    }
                }

                // Reuses or creates the single group-notice conversation. A new row starts with an
                // unread count of 0, because unread counts are added in getOfflineSummary.
                ConversationVO converVO = ConversationDAO.getConversationByGroupNotice();
                if (converVO == null) {
                    ConversationVO converVO1 = new ConversationVO();
                    String converId = UUID.randomUUID().toString();
                    converVO1.setConverId(converId);
                    converVO1.setConverType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
                    converVO1.setDisplayUserName("群通知");
                    converVO1.setLastModifyTime(time);
                    converVO1.setUnreadMsgCount(0);
                    converVO1.setLastMsgType(MsgType.GROUP_NOTICE);
                    converVO1.setmIsShow(ConversationVO.CONVER_IS_SHOW);
                    converVO1.setLastMsgContent(lastMsg);
                    ConversationDAO.createConversation(converVO1);
                } else {
                    String convId = converVO.getConverId();
                    long lastTime = converVO.getLastModifyTime();
                    // An existing row's preview is replaced only when this notice is newer, e.g.
                    // time 500 over 400 replaces it, while 300 keeps it. The row is saved in
                    // either case.
                    if (time > lastTime) {
                        converVO.setLastModifyTime(time);
                        converVO.setLastMsgContent(lastMsg);
                    }
                    ConversationDAO.updateConversation(converVO);
                }
                // 消息创建
                MessageVO vo = new MessageVO();
                // Group notices are stored with an empty conversation id and a newly generated
                // message id; the server notice id goes into md5 further down.
                vo.setMsgID(Packet.nextID());
                vo.setChatType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal()); // 群通知类型
                vo.setConverId("");
                vo.setMsgContent(msgContent);
                vo.setCreateTime(time);
                vo.setFromJID(from);
                vo.setMsgType(MsgType.getValue(MsgType.GROUP_NOTICE));
                vo.setUmid(strUmid);

                vo.setName(noticName);

                // 群jid
                vo.setUrl(fromRoomId);
                // The path column holds the name to show and the status holds the review state.
                // Applications and invitations start as UNDO; rejections and refused invitations
                // are stored as REFUSE.
                if (applyFlag.contains("join")) {
                    if (type.equals("apply")) {
                        if (roomVO != null && StringUtils.isNotBlank(roomVO.getRoomName())) {
                            vo.setPath(roomVO.getRoomName());
                        }
                        vo.setStatus(EimCloudConfiguration.ROOM_NOTICE_AUDIT_RESULT_UNDO); // 等待审核
                    } else {
                        // 被拒绝加入，存的供会话使用的房间名称
                        vo.setPath(strRoomName);
                        vo.setStatus(EimCloudConfiguration.ROOM_NOTICE_AUDIT_RESULT_REFUSE); // 拒绝加入
                    }
                } else {
                    if ("invite".equals(type)) {
                        vo.setPath(strRoomName);
                        // 被邀请
                        vo.setStatus(EimCloudConfiguration.ROOM_NOTICE_AUDIT_RESULT_UNDO);
                    } else {
                        // 拒绝邀请
                        if (fromUserVO != null) {
                            vo.setPath(fromUserVO.getName());
                        }
                        vo.setStatus(EimCloudConfiguration.ROOM_NOTICE_AUDIT_RESULT_REFUSE);
                    }
                }
                // Offline notices are stored as incoming and not acknowledged, with receipt 0 and
                // fromMe 0.
                vo.setReceipt(0);
                vo.setFromMe(0);

                // The notice type, reason and server id are kept in the mimeType, msgData2 and md5
                // columns.
                vo.setMimeType(type);
                vo.setMsgData2(strReasion);

                vo.setMd5(id);

                vo.setAvatar(avatar);

                MessageDAO.addMessage(vo);

            }

        } catch (Exception e) {
            // Any missing node or attribute ends here, so the one malformed notice is skipped
            // while the caller goes on to the next one.
            Log.e("解析群组离线消息失败", e.getMessage());
        }
    }

    /**
     * 解析好友离线消息
     *
     * @param rootNode
     */
    public void parseMessageFriendNotice(Node rootNode) {
        // Reads a friend notice the same way. Child 1 holds the umid and child 2 wraps the request
        // element, while "phone", "name" and the optional "avatar" are found by name among the
        // children.
        try {
            NodeList childNodeList = rootNode.getChildNodes();
            String strUmid = "";
            Message msg = new Message();
            NamedNodeMap attrs = rootNode.getAttributes();
            if (attrs.getNamedItem("id") != null) {
                msg.setPacketID(attrs.getNamedItem("id").getNodeValue());
            }
            msg.setTo(attrs.getNamedItem("to").getNodeValue());
            String fromJid = attrs.getNamedItem("from").getNodeValue();
            msg.setFrom(attrs.getNamedItem("from").getNodeValue());
            if (attrs.getNamedItem("fromapp") != null) {
                msg.setFromapp(attrs.getNamedItem("fromapp").getNodeValue());
            }
            if (attrs.getNamedItem("toapp") != null) {
                msg.setToapp(attrs.getNamedItem("toapp").getNodeValue());
            }

            String avatar = "";
            if (childNodeList != null && childNodeList.getLength() > 2) {
                // 一代umid
                Node umidNode = childNodeList.item(1);
                if (umidNode != null) {
                    strUmid = umidNode.getFirstChild().getNodeValue();
                }
                // The request element's "type" becomes the message status, and its "time" and "id"
                // attributes are required.
                Node contentNode = childNodeList.item(2);
                Node node = contentNode.getChildNodes().item(0);
                String reason = "";
                NamedNodeMap addChild = node.getAttributes();
                String type = addChild.getNamedItem("type").getNodeValue();
                String strTime = addChild.getNamedItem("time").getNodeValue();
                long time = TimeFormater.parseDateFormatG.parse(strTime).getTime();

                String id = addChild.getNamedItem("id").getNodeValue();
                // The reason is the text of the request element's first child, when it has one.
                if (node.getChildNodes() != null && node.getChildNodes()
                        .getLength() > 0) {
                    reason = node.getChildNodes().item(0).getTextContent();
                }

                // The "phone" and "name" children are required: getNode returns null when either
                // is missing, the call throws, and the notice is not stored.
                String phone = getNode("phone", childNodeList).getTextContent();
                String name = getNode("name", childNodeList).getTextContent();
                if (getNode("avatar", childNodeList) != null) {
                    avatar = getNode("avatar", childNodeList).getTextContent();
                }
                MessageVO vo = new MessageVO();
                // The generated id is replaced a few lines later by the notice's own "id"
                // attribute, so the stored message id is the server's id.
                vo.setMsgID(Packet.nextID());
                vo.setChatType(ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal()); // 好友通知类型
                vo.setCreateTime(time);
                vo.setFromJID(fromJid);
                // Overrides the generated message id with the server notice id.
                vo.setMsgID(id);
                vo.setMsgType(MsgType.getValue(MsgType.FRIEND_NOTICE));
                vo.setUmid(strUmid);
                vo.setName(name);
                vo.setUrl(avatar);
                vo.setReceipt(0);
                vo.setFromMe(0);

                vo.setMimeType(type); // type里存的是消息状态
                vo.setMsgData2(phone); // 电话号码
                vo.setMd5(reason); // 理由
                // Links the message to the friend-notice conversation when that row exists;
                // otherwise the converId is left unset.
                ConversationVO cvo = ConversationDAO.getFriendSystemMsgConversation();
                // The type picks the shown text, e.g. "apply" from name N gives "N申请添加您为好友". Types
                // other than apply, agree and refuse leave the content unset.
                if ("apply".equals(type)) {
                    String content = name + "申请添加您为好友";
                    vo.setMsgContent(content);
                } else if ("agree".equals(type)) {
                    String content = name + "同意了您的好友申请";
                    vo.setMsgContent(content);
                    if (cvo != null) {
                        // An accepted friend request marks the friend-notice conversation as not
                        // kicked and saves that change.
                        cvo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                        ConversationDAO.updateConversation(cvo);
                    }
                } else if ("refuse".equals(type)) {
                    String content = name + "拒绝了您的好友申请";
                    vo.setMsgContent(content);
                }
                // Sets the conversation id only when the friend-notice conversation exists.
                if (cvo != null) {
                    vo.setConverId(cvo.getConverId());
                }
                MessageDAO.addMessage(vo);

                // 将此离线消息的umid存入userconfig
                String lastUmid = UserConfig.getString("lastUmid", "0");
                String umid = vo.getUmid();
                if (UmidUtil.parseLong(umid) > UmidUtil.parseLong(lastUmid)) {
                    UserConfig.setString("lastUmid", umid);
                }
            }
        } catch (Exception e) {
            // A failure in any step drops this one friend notice and logs the message; the caller
            // goes on to the next.
            Log.e("解析群组离线消息失败", e.getMessage());
        }
    }

    /**
     * Adds the @-mention marker for MUC and group conversations. When the content mentions the
     * current user's display name, a trailing space is added and the conversation preview is
     * updated. The conversation for the message's converId must already exist, and other
     * conversation types are left unchanged.
     */
    public void parseMessageA(MessageVO vo) {
        String content = vo.getMsgContent();
        ConversationVO conversation = ConversationDAO.getConversationById(vo.getConverId());
        String oldContent = conversation.getLastMsgContent();
        String strEnd = " ";
        int converType = conversation.getConverType();
        // 多人聊天、群聊
        if (converType == ConversationType.MUC_CHAT.ordinal() || converType == ConversationType.GROUP_CHAT.ordinal()) {
            // With unread messages already waiting and the preview already ending in the marker
            // space, nothing changes, so the marker stays until the conversation is read.
            if (conversation.getUnreadMsgCount() > 0) {
                if (oldContent.endsWith(strEnd)) {
                    // 已带@提醒标记，保持不变
                } else {
                    // Mentions are detected only when the content has both "@" and U+2005, which
                    // is the separator that follows a mentioned name.
                    if (content.contains("@") && content.contains("\u2005")) {
                        String userName = "";
                        String userId = EimCloud.getUserId();
                        AddressBookVO userVO = AddressBookDAO.getUser(userId);
                        if (userVO != null) {
                            userName = userVO.getName();
                        }
                        String strACode = "\u2005";
                        String[] strA = content.split(strACode);
                        if (strA != null && strA.length > 0) {
                            for (String strContent : strA) {
                                if (strContent.lastIndexOf("@") != -1) {
                                    String strName = strContent.substring(strContent.lastIndexOf("@") + 1);
                                    if (strName.equals(userName)) {
                                        content = content + strEnd;
                                    }
                                }
                            }

                        }

                        // Compares this message's umid with the saved resume point to decide
                        // whether it may replace the preview, or only add the marker to the
                        // existing one.
                        String lastUmid = UserConfig.getString("lastUmid", "0");
                        String umid = vo.getUmid();
                        int msgTypeValue = vo.getMsgType();
                        MsgType msgType = MsgType.getMsgType(msgTypeValue);
                        // An umid equal to or above the saved resume point becomes the new
                        // preview, e.g. umid 120 with saved 120 replaces it; umid 110 keeps the
                        // old text, adding the marker when a mention matched.
                        if (UmidUtil.parseLong(umid) >= UmidUtil.parseLong(lastUmid)) {
                            conversation.setLastMsgContent(content);
                            conversation.setLastMsgType(msgType);
                            conversation.setLastModifyTime(vo.getCreateTime());
                        } else {
                            String strContent = conversation.getLastMsgContent();
                            if (content.endsWith(strEnd)) {
                                conversation.setLastMsgContent(strContent + strEnd);
                            } else {
                                conversation.setLastMsgContent(strContent);
                            }
                        }

                        // Group notices are not saved here; for all other types the message status
                        // is copied to the conversation and the row is written.
                        if (!msgType.equals(MsgType.GROUP_NOTICE)) {
                            conversation.setLastMsgState(vo.getStatus());
                            ConversationDAO.updateConversation(conversation);
                        }


                    }

                }

            } else {
                // With no unread messages the mention check runs the same way; content without "@"
                // and U+2005 leaves the conversation unchanged.
                if (content.contains("@") && content.contains("\u2005")) {
                    String userName = "";
                    String userId = EimCloud.getUserId();
                    AddressBookVO userVO = AddressBookDAO.getUser(userId);
                    if (userVO != null) {
                        userName = userVO.getName();
                    }


                    String strACode = "\u2005";
                    String[] strA = content.split(strACode);
                    if (strA != null && strA.length > 0) {
                        for (String strContent : strA) {
                            if (strContent.lastIndexOf("@") != -1) {
                                String strName = strContent.substring(strContent.lastIndexOf("@") + 1);
                                if (strName.equals(userName)) {
                                    content = content + strEnd;
                                }
                            }
                        }
                    }

                    // The same umid comparison as above decides whether this message replaces the
                    // preview or only marks it.
                    String lastUmid = UserConfig.getString("lastUmid", "0");
                    String umid = vo.getUmid();
                    int msgTypeValue = vo.getMsgType();
                    MsgType msgType = MsgType.getMsgType(msgTypeValue);
                    if (UmidUtil.parseLong(umid) >= UmidUtil.parseLong(lastUmid)) {
                        conversation.setLastMsgContent(content);
                        conversation.setLastMsgType(msgType);

                        conversation.setLastModifyTime(vo.getCreateTime());
                    } else {
                        // For an older message the marker is appended to the existing preview only
                        // when a piece matched the user's name.
                        String strContent = conversation.getLastMsgContent();
                        if (content.endsWith(strEnd)) {
                            strContent = strContent + strEnd;
                        }
                        conversation.setLastMsgContent(strContent);
                    }
                    // The row is saved only for non-group-notice types; the message status becomes
                    // the conversation's last message state.
                    if (!msgType.equals(MsgType.GROUP_NOTICE)) {
                        conversation.setLastMsgState(vo.getStatus());
                        ConversationDAO.updateConversation(conversation);
                    }

                }
            }


        }
    }
}
