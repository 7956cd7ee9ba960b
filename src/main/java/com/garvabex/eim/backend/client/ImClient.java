/*
 * Runs an XMPP-based instant-messaging client as a single shared instance. It builds the login
 * credential strings, configures the protocol adapter it creates at construction, and handles
 * every protocol callback through one anonymous ImListener. Each callback writes messages,
 * conversations, rooms, room members and friends into the local DAOs, then publishes matching
 * events on the EimCloud event center. The instance state that the callbacks share is userId,
 * currentConversationId (set when a conversation is entered and cleared by quitConversation), the
 * lazily created resender and reconnector that stop() tears down, and firstLogin, which limits
 * some startup fetches to the first successful login of this instance.
 */
package com.garvabex.eim.backend.client;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.BackendService;
import com.garvabex.eim.backend.biz.ConfigDataManager;
import com.garvabex.eim.backend.biz.FeedDataManager;
import com.garvabex.eim.backend.biz.FriendsDataManager;
import com.garvabex.eim.backend.biz.NewMsgNotifyManager;
import com.garvabex.eim.backend.biz.OfflineMessageManager;
import com.garvabex.eim.backend.biz.RoomDataManager;
import com.garvabex.eim.backend.biz.VersionManager;
import com.garvabex.eim.backend.db.MessageUtil;
import com.garvabex.eim.backend.db.RoomUserUtil;
import com.garvabex.eim.backend.protocal.ProtocalFactory;
import com.garvabex.eim.backend.protocal.im.ImActionInterface;
import com.garvabex.eim.backend.protocal.im.ImListener;
import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.backend.protocal.im.ImResendable;
import com.garvabex.eim.backend.protocal.xmpp.XmppGroup;
import com.garvabex.eim.backend.rop.RopRedirector;
import com.garvabex.eim.backend.utils.LoginErrorUtil;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.FriendsDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.GroupEvent;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.event.MucEvent;
import com.garvabex.eim.framework.event.RoomEvent;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.event.UnReadEvent;
import com.garvabex.eim.framework.im.conversation.ConversationUtil;
import com.garvabex.eim.framework.im.room.RoomUtil;
import com.garvabex.eim.framework.notify.NotifyManager;
import com.garvabex.eim.framework.session.Session;
import com.garvabex.eim.framework.session.SessionManager;
import com.garvabex.eim.framework.session.Token;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eim.framework.util.Base64;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.IMEIUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.MD5;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.UmidUtil;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.asmack.EimSmackWrapper;
import com.garvabex.eimcloud.base.IMMainActivity;
import com.garvabex.mobile.http.rop.Constants;
import com.garvabex.mobile.http.rop.DefaultEspClient;
import com.garvabex.mobile.http.rop.EspUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;
import org.xbill.DNS.utils.base64;

/**
 * IM客户端
 * <p>IM客户端</p>
 */
public class ImClient {

    /**
     * 配置SETTING_IPSETTING
     */
    public static String SETTING_IPSETTING = "ipsetting";

    /**
     * 配置SETTING_SERVER
     */
    public static String SETTING_SERVER = "serveraddress";

    /**
     * 配置SETTING_INNERSERVER
     */
    public static String SETTING_INNERSERVER = "innerserveraddress";

    /**
     * 配置SETTING_DOMAIN
     */
    public static String SETTING_DOMAIN = "domain";

    /**
     * 配置SETTING_ENTERPRISE
     */
    public static String SETTING_ENTERPRISE = "ename";

    /**
     * 配置SETTING_HTTPPORT
     */
    public static String SETTING_HTTPPORT = "httpport";

    /**
     * 配置SETTING_FIRSTINSTALL
     */
    public static String SETTING_FIRSTINSTALL = "firstinstall";

    /**
     * 配置SETTING_BASEDATAVERSION
     */
    public static String SETTING_BASEDATAVERSION = "basedataversion";

    /**
     * 配置SETTING_AUTOLOGIN
     */
    public static String SETTING_AUTOLOGIN = "autologin40";

    /**
     * 配置SETTING_USERNAME
     */
    public static String SETTING_USERNAME = "username";

    /**
     * 配置SETTING_PASSWORD
     */
    public static String SETTING_PASSWORD = "userpassword";

    /**
     * 配置SETTING_USERID
     */
    public static String SETTING_USERID = "userid";

    /**
     * 配置SETTING_USEROPENID
     */
    public static String SETTING_USEROPENID = "openid";

    /**
     * 配置ROOM_NOTICE_AUDIT_RESULT_UNDO
     */
    public static int ROOM_NOTICE_AUDIT_RESULT_UNDO = 0;

    /**
     * 配置ROOM_NOTICE_AUDIT_RESULT_OK
     */
    public static int ROOM_NOTICE_AUDIT_RESULT_OK = 1;

    /**
     * 配置ROOM_NOTICE_AUDIT_RESULT_NO
     */
    public static int ROOM_NOTICE_AUDIT_RESULT_NO = 2;

    /**
     * 配置ROOM_NOTICE_AUDIT_RESULT_DOOTHER
     */
    public static int ROOM_NOTICE_AUDIT_RESULT_DOOTHER = 3;

    /**
     * 配置ROOM_NOTICE_AUDIT_RESULT_REFUSE
     */
    public static int ROOM_NOTICE_AUDIT_RESULT_REFUSE = 4;

    /**
     * 配置ROOM_NOTICE_AUDIT_RESULT_TODO
     */
    public static int ROOM_NOTICE_AUDIT_RESULT_TODO = 5;

    /**
     * instance
     */
    static ImClient instance = null;

    /**
     * server : 服务器地址，默认为""
     */
    String server = "";

    /**
     * domain : 组织ID，默认为""
     */
    String domain = "";

    /**
     * enterprise : 企业ID，默认为""
     */
    String enterprise = "";

    /**
     * port : 端口号
     */
    String port = "5666";

    /**
     * account : 帐号账号名，为""
     */
    String account = "";

    /**
     * userId : 用户身份ID，为""
     */
    String userId = "";

    /**
     * password : 帐号密码，为""
     */
    String password = "";

    /**
     * resource : 帐号登录客户端类型，为"Android"
     */
    String resource = "Android";

    /**
     * isAccountInited
     */
    boolean isAccountInited = false;

    /**
     * actionImpl : IM业务接口
     */
    ImActionInterface actionImpl = null;

    /**
     * reconnector : 掉线重连器
     */
    ImReconnector reconnector = null;

    /**
     * resender : 消息重传器
     */
    ImResender resender = null;

    /**
     * 配置firstLogin
     */
    private boolean firstLogin = true;

    /**
     * autoLoginInfo
     */
    String autoLoginInfo;

    /**
     * currentConversationId
     */
    String currentConversationId;

    /**
     * listener
     */
    private ImListener listener = new ImListener() {

        /**
         * Callback : 登录连接
         */
        @Override
        public void onLogin() {

        }

        /**
         * Callback : 登录网络错误
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onConnectError()
         */
        @Override
        public void onConnectError() {
            // A network failure is reported as an ordinary login-failed event, with empty from and
            // to fields and a fixed result text. Unlike the failure paths in onLoginFailed, no
            // IM_STATE_CHANGED event follows, so listeners that only watch state changes do not
            // hear about this case.
            ImEvent e1 = new ImEvent("", "");
            e1.setType(EventType.IM_LOGIN_FAILED);
            e1.setResult("网络异常,无法登录");
            EimCloud.getEventCenter().sendEvent(e1);
        }

        /**
         * Callback : 登录成功 <p></p>
         * 1. 用户信息输入无误<br>
         * 2. IP地址正确<br>
         * @param jsonResult : 接口返回JSON字符串 
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onLoginSuccess(String) 
         */
        @Override
        public void onLoginSuccess(String jsonResult) {
            // These are the keys read from the login-success JSON. Each one is handled only when
            // it is present, so a key missing from the response leaves the session, setting or
            // credential it feeds exactly as it was.
            String SESSIONID = "jsessionId";
            String TOKEN = "token";
            String USERID = "userId";
            String SESSIONEXPIRE = "globalSessionTimeout";
            String OPENID = "openId";
            String SECRET = "authSecret";
            String APPKEY = "authId";
            String TIMESTAMP = "timestamp";
            String USERTYPE = "userType";
            // Only JSONException is caught here. If parsing stops part way, the steps that come
            // after it inside the try are skipped, including storing the autologin flag, clearing
            // the offline message map and resending pending messages.
            try {
                // 更新session
                SessionManager sm = new SessionManager();

                JSONObject jobj = new JSONObject(jsonResult);
                if (jobj != null) {
                    // The session id replaces the stored session through SessionManager. Later
                    // HTTP calls that read the session pick up the new value.
                    if (jobj.has(SESSIONID)) {
                        Session session = new Session();
                        session.setSession(jobj.get(SESSIONID).toString());
                        sm.updateSession(session);

                        Log.v("SUCCESS", "update sessionid");
                    }

                    if (jobj.has(TOKEN)) {
                        Token token = new Token();
                        token.setToken(jobj.get(TOKEN).toString());
                        sm.updateToken(token);

                        Log.v("SUCCESS", "update token");
                    }

                    // The user id is the root of everything that follows. It is pushed into
                    // EimCloud, into the Smack wrapper as a full JID together with the resource,
                    // and into this client. The client's databases are then reopened and the
                    // working folder is created. isAccountInited becomes true only after those
                    // steps, so code that checks it finds the databases open.
                    if (jobj.has(USERID)) {
                        String userid = jobj.get(USERID).toString();
                        sm.updateUserId(userid);
                        EimCloud.setUserId(userid);
                        EimSmackWrapper.setResource(resource);
                        EimSmackWrapper.setUserJid(JidUtil.addUserDomain(userid));

                        // getInstance returns the most recently constructed client. That is
                        // normally the same object as ImClient.this, which owns this listener.
                        ImClient.getInstance().setUserId(userid);
                        // Reopening the databases has to come before any DAO call below. Examples
                        // are the department cleanup, the offline summary and the room list.
                        ImClient.this.initDatabases();

                        FileUtils.createWorkingFolder(userid);

                        ImClient.this.isAccountInited = true;

                        Log.v("SUCCESS", "update userid : " + EimCloud.getUserId());
                    }

                    if (jobj.has(OPENID)) {
                        AppConfig.setAppSetting(SETTING_USEROPENID, jobj.getString(OPENID));
                    }

                    // The timeout is parsed as a long and stored as the new expiry interval.
                    // updateExpire then recomputes the expiry from that interval. A value that is
                    // not numeric throws NumberFormatException, which this try does not catch.
                    if (jobj.has(SESSIONEXPIRE)) {
                        SessionManager.expireInterval = Long.parseLong(jobj.getString(SESSIONEXPIRE).toString());
                        SessionManager.updateExpire();
                    }
                    // The secret and app id are saved only when they are not empty. An empty value
                    // in the response therefore keeps the credentials stored earlier. Both values
                    // are read back by the timestamp block and by getRop further down, so these
                    // writes must come first.
                    if (jobj.has(SECRET)) {
                        if (!(null == jobj.getString(SECRET) || "".equals(jobj.getString(SECRET)))) {
                            AppConfig.setAppSetting(RopRedirector.SETTING_SECRET, jobj.getString(SECRET));
                            EimCloud.setSecret(jobj.getString(SECRET));

                        }
                    }
                    if (jobj.has(APPKEY)) {
                        if (!(null == jobj.getString(APPKEY) || "".equals(jobj.getString(APPKEY)))) {
                            AppConfig.setAppSetting(RopRedirector.SETTING_APPKEY, jobj.getString(APPKEY));
                            EimCloud.setAuthid(jobj.getString(APPKEY));
                        }
                    }
                    // The server timestamp is passed to a fresh DefaultEspClient so the client's
                    // clock lines up with the server's for signed requests. The client is built
                    // from the secret and app id that were just read back from settings.
                    if (jobj.has(TIMESTAMP)) {
                        long timestamp = Long.parseLong(jobj.getString(TIMESTAMP));
                        String secret = AppConfig.getAppSetting(RopRedirector.SETTING_SECRET);
                        String authid = AppConfig.getAppSetting(RopRedirector.SETTING_APPKEY);
                        DefaultEspClient espClient = new DefaultEspClient(EimCloud.getContext(),
                            EimCloud.getRequestUrl("/router"), authid, secret);
                        espClient.initSystemTime(timestamp);
                    }
                    // userType is saved in UserConfig under its own key. When the value is "2",
                    // both department tables in the org database are emptied and the
                    // initBasicDatav447 flag is reset to "0".
                    if (jobj.has(USERTYPE)) {
                        String userType = jobj.getString(USERTYPE);
                        UserConfig.setString(USERTYPE, userType);
                        if ("2".equals(userType)) {
                            DbHelper db = DbFactory.getSqliteHelper("org");
                            db.exec("DELETE FROM AP_MOBILE_UUM_DEPARTMENT");
                            db.exec("DELETE FROM AP_MOBILE_UUM_DEPARTMENT_USER");
                            UserConfig.setString("initBasicDatav447", "0");
                        }
                    }
                    // 获取Token，设置Token
                    String token = getToken();
                    if (token != null) {
                        EimSmackWrapper.setToken(token);
                    }
                    String rop = getRop();
                    if (rop != null) {
                        EimSmackWrapper.setRop(rop);
                    }

                    // 获取消息总览
                    OfflineMessageManager.getInstance().getOfflineSummary();

                    // 获取公告消息
                    FeedDataManager.getIntance().getFeedMsgList(false);

                    // firstLogin is an instance field, so this block runs only once per ImClient.
                    // Logins after a reconnect skip the location list reset, the do-not-disturb
                    // fetch, the initial config and the forced room-list refresh.
                    if (firstLogin) {
                        firstLogin = false;
                        // 第一次登录清空位置共享列表
                        UserConfig.setStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, null);

                        // 第一次登录初始化免打扰信息
                        NewMsgNotifyManager.getInstance().getForbidenMsgNotify();
                        UserConfig.setStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, null);
                        ConfigDataManager.getInstance().getInitConfig();
                        RoomDataManager.getInstance().getRoomListData(true);
                    }

                    // startReconnection creates a reconnector only when none exists. Repeated
                    // successful logins therefore reuse the same one.
                    startReconnection();
                    // 发送成功登录事件
                    ImEvent event = new ImEvent("", "");
                    // The login-success event goes out before the generic state-change event.
                    // Listeners that react to both see success first.
                    event.setType(EventType.IM_LOGIN_SUCCESS);
                    EimCloud.getEventCenter().sendEvent(event);

                    ImEvent stateEvent = new ImEvent(EventType.IM_STATE_CHANGED);
                    EimCloud.getEventCenter().sendEvent(stateEvent);
                }

                // These lines run even when the parsed object has no recognised keys. The
                // autologin flag is set, the offline map is emptied, and messages queued in the
                // resender are sent again over the new connection.
                AppConfig.setAppSetting(SETTING_AUTOLOGIN, "true");
                OfflineMessageManager.getInstance().conversationInitOfflineMessageMap.clear();
                resender.resend();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Callback : ping超时
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onPingError()
         */
        @Override
        public void onPingError() {
            // A ping timeout closes the adapter's connection and then wakes the reconnector, so a
            // new connection is tried straight away. Each step is skipped if its object is null.
            if (actionImpl != null) {
                actionImpl.getProtocalAdaptee().close();
            }
            if (reconnector != null) {
                reconnector.wakeUp();
            }
        }

        /**
         * Callback : 登录失败
         * @param reason : 失败原因
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onLoginFailed(String) 
         */
        @Override
        public void onLoginFailed(String reason) {
            // The failure reason must be JSON with "code" and "message" fields. If either field is
            // missing, getString throws, the catch prints it, and no event is sent at all. Each
            // failure is logged together with the stored app id and the local time.
            try {
                JSONObject obj = new JSONObject(reason);
                String code = obj.getString("code");
                String message = obj.getString("message");

                String appkey = AppConfig.getAppSetting(RopRedirector.SETTING_APPKEY, null);
                LoginErrorUtil.logError("code:" + code + ",message:" + message + "(appkey:" + appkey
                                        + ") at:" + new java.util.Date().toString());
                // The code is matched by its leading digit, then by exact value. For example,
                // "4007" stops the client and asks VersionManager to check the version, while
                // "4005" matches neither case in this branch and falls through to the generic
                // failure events at the end.
                if (code.startsWith("4")) {
                    if ("4007".equals(code)) {
                        stop();
                        VersionManager.getInstance().checkVersion(true, true);
                        return;
                    }
                    // For "4010" the client stops and clears both the token and the ROP login
                    // info. It then stores the jsessionId from the reason as the current session
                    // and fixes the expiry interval at 30*60*1000 = 1,800,000 ms. After that it
                    // sends the unactivated-account event with the server message.
                    if ("4010".equals(code)) {
                        stop();

                        ((BackendService) BackendService.getContext()).clearToken();
                        ((BackendService) BackendService.getContext()).clearRopLoginInfo();

                        // 增加sessionId处理
                        String sessionId = obj.getString("jsessionId");
                        SessionManager sm = new SessionManager();
                        Session s = sm.getSession();
                        s.setSession(sessionId);
                        sm.updateSession(s);
                        SessionManager.expireInterval = 30 * 60 * 1000L;
                        SessionManager.updateExpire();

                        ImEvent e = new ImEvent("", "");
                        e.setType(EventType.IM_ERROR_ACCOUNT_UNACTIVE);
                        e.setResult(message);
                        EimCloud.getEventCenter().sendEvent(e);

                        return;
                    }
                } else if (code.startsWith("3")) {
                    // Of the "3" codes, only "3001" is handled here. It stops the client, clears
                    // the token and ROP login info, and sends the token-forbidden event. Other "3"
                    // codes fall through to the generic failure events.
                    if ("3001".equals(code)) {
                        stop();
                        ((BackendService) BackendService.getContext()).clearToken();
                        ((BackendService) BackendService.getContext()).clearRopLoginInfo();

                        ImEvent e = new ImEvent("", "");
                        e.setType(EventType.IM_ERROR_TOKEN_FORBIDEN);
                        e.setResult(message);
                        EimCloud.getEventCenter().sendEvent(e);

                        return;
                    }
                } else if (code.equals("2000")) {
                    //服务器不可用
                    ImEvent e = new ImEvent("", "");
                    e.setType(EventType.IM_LOGIN_FAILED);
                    e.setResult("服务器不可用");
                    e.setResultCode(2000);
                    EimCloud.getEventCenter().sendEvent(e);

                    ImEvent stateEvent = new ImEvent(EventType.IM_STATE_CHANGED);
                    EimCloud.getEventCenter().sendEvent(stateEvent);
                    return;
                }

                // This is the generic path, reached by every code that is not handled above. It
                // sends a login-failed event with the server's message and then a state change.
                // The client is not stopped, so the reconnector stays as it is.
                ImEvent e = new ImEvent("", "");
                e.setType(EventType.IM_LOGIN_FAILED);
                e.setResult(message);
                EimCloud.getEventCenter().sendEvent(e);

                ImEvent stateEvent = new ImEvent(EventType.IM_STATE_CHANGED);
                EimCloud.getEventCenter().sendEvent(stateEvent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Callback : 登录账号冲突 <p></p>
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onConflict() 
         */
        @Override
        public void onConflict() {
            // An account conflict is logged with the app id. The client then stops and clears only
            // the token; the ROP login info is left in place. A conflict event is sent, followed
            // by a UI event that asks the app to close its activity.
            String appkey = AppConfig.getAppSetting(RopRedirector.SETTING_APPKEY, null);
            LoginErrorUtil.logError("conflict with (appkey:" + appkey + ") at:"
                                    + new java.util.Date().toString());
            stop();
            ((BackendService) BackendService.getContext()).clearToken();
            ImEvent e = new ImEvent("", "");
            e.setType(EventType.IM_ERROR_ACCOUNT_CONFLICT);
            EimCloud.getEventCenter().sendEvent(e);

            //关闭应用页面
            UiEvent uiEvent = new UiEvent();
            uiEvent.setType(EventType.UI_CLOSE_ACTIVITY);
            EimCloud.getEventCenter().sendEvent(uiEvent);
        }

        /**
         * Callback : 网络连接断开
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onConnectionDisconnected()
         */
        @Override
        public void onConnectionDisconnected() {
            // Disconnected, connecting and connected all send the same state-change event with no
            // payload. Listeners have to read the current connection state themselves.
            ImEvent stateEvent = new ImEvent(EventType.IM_STATE_CHANGED);
            EimCloud.getEventCenter().sendEvent(stateEvent);
        }

        /**
         * Callback : 网络连接连接中
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onConnectionConnecting()
         */
        @Override
        public void onConnectionConnecting() {
            ImEvent stateEvent = new ImEvent(EventType.IM_STATE_CHANGED);
            EimCloud.getEventCenter().sendEvent(stateEvent);
        }

        /**
         * Callback : 网络连接连接成功
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onConnectionConnected()
         */
        @Override
        public void onConnectionConnected() {
            ImEvent stateEvent = new ImEvent(EventType.IM_STATE_CHANGED);
            EimCloud.getEventCenter().sendEvent(stateEvent);
        }

        /**
         * Callback : 进入对话
         * @param conversationId : 对话ID
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onEnterConversation(String) 
         */
        @Override
        public void onEnterConversation(String conversationId) {
            // The stored id is compared against incoming messages in onReceivedMessage and
            // notifyMessage. Messages for this conversation skip the unread increment and the
            // system notification. quitConversation clears the id again.
            currentConversationId = conversationId;
        }

        /**
         * Callback : 发送消息
         * @param vo : 可重发的消息
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onSendMessage(ImResendable) 
         */
        @Override
        public void onSendMessage(ImResendable vo) {
            // 此处更新发送消息初始化时间
            vo.getMsg().setCreateTime(System.currentTimeMillis());
            // The creation time has just been reset to now, so the stored order follows the send
            // time. The message is saved before the conversation check, so a new conversation can
            // take this message as its latest one.
            MessageDAO.addMessage(vo.getMsg());
            ConversationUtil.CheckConversationExists(vo.getMsg());
            // 发会话变更事件
            ImEvent event = new ImEvent(vo.getMsg().getConverId(), vo.getMsg().getConverId());
            event.setType(EventType.IM_CONVERSATION_CHANGED);
            EimCloud.getEventCenter().sendEvent(event);

            ImEvent uiEvent = new ImEvent(vo.getMsg().getConverId(), vo.getMsg().getConverId());
            uiEvent.setType(EventType.IM_RECEIVED_MESSAGE);

            uiEvent.setResult(vo.getMsg().getMsgID());
            EimCloud.getEventCenter().sendEvent(uiEvent);

            // stopResender sets the resender to null, so it is created again here. After that the
            // message is queued until a receipt removes it by msg id, either in
            // onReceivedCallbackMessage or in onReceivedCallbackMessageBT.
            if (resender == null) {
                resender = new ImResender();
            }
            if (resender != null) {
                resender.add(vo);
            }
        }

        /**
         * 发送消息超时时回调
         * @param vo : 超时的消息
         */
        @Override
        public void onSendMessageTimeout(ImResendable vo) {

            // The message row is set to state 3. The conversation's state is set to 3 only when
            // the timed-out message is still the newest one in its conversation, so a failure on
            // an older message does not change the conversation preview.
            MessageVO msg = vo.getMsg();
            MessageDAO.updateMessageStateByMsgId(msg.getMsgID(), 3);
            if (msg != null) {
                String converId = msg.getConverId();
                String lastMessageId = MessageDAO.getLastOneMessageId(converId);
                if (lastMessageId.equals(msg.getMsgID())) {
                    ConversationDAO.updateConversationStateByMsgId(msg.getMsgID(), 3);
                    ImEvent event = new ImEvent(converId, converId);
                    event.setType(EventType.IM_CONVERSATION_CHANGED);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
            Log.v("ImListener", "send message timeout , id: " + msg.getMsgID());
        }

        /**
         * 消息重发
         * @param resend
         */
        @Override
        public void onResendMessage(ImResendable resend) {
            Log.v("ImListener", "resend message , id: " + resend.getMsg().getMsgID());
        }

        /**
         * 发送数据包回调
         * @param packet : packet 
         * @see com.garvabex.eim.backend.protocal.im.ImListener#sendCallBack(Object) 
         */
        @Override
        public void sendCallBack(Object packet) {
            // Raw packets from the protocol layer go straight back out through the adapter's send.
            // actionImpl is set in the constructor and stays non-null afterwards.
            actionImpl.getProtocalAdaptee().send(packet);
        }

        /**
         * 群申请 添加 邀请处理，3种类型区分
         * @param type : 申请，邀请，等类型
         * @param roomName : 群名称
         * @param fromRoomId : 从那个讨论组
         * @param fromUserId : 从那个用户
         * @param applyFlag : 申请状态标识
         * @param time : 时间
         * @param strUmid : 消息标识
         * @param id : 消息记录ID
         * @param avatar : 头像路径
         * @param strReason : 申请理由
         */
        @Override
        public void onReceivedRoomNoticeMessage(String type, String roomName, String fromRoomId, String fromUserId,
                                                String applyFlag, long time, String strUmid, String id, String avatar,
                                                String strReason) {
            // The applicant's address-book entry and the local room record are looked up first.
            // Either one may be null; the room falls back to the roomName parameter, and the
            // applicant only sets the path for plain refusals.
            AddressBookVO fromUserVO = AddressBookDAO.getUser(JidUtil.getUserName(JidUtil.getUserName(fromUserId)));
            RoomVO roomVO = RoomDAO.getRoomById(fromRoomId);
            String msgContent = "";
            String noticName = "";
            String strLine = "\u2005";
            // The text that is kept has no sender prefix. join+apply gives the apply text plus the
            // local room name if the room is known, otherwise plus roomName. join with any other
            // type gives the rejected text; invite gives the invited text; anything else gives the
            // refused text, but only when the room is known. noticName is the applicant for apply
            // notices and the room name otherwise.
            if ("join".equals(applyFlag)) {
                // 申请加群或拒绝加群
                if (type.equals("apply")) {
                    // 用户发起申请加群
                    msgContent = JidUtil.getUserName(fromUserId) + strLine + "申请加入" + (roomVO != null ? roomVO.getRoomName() : roomName);
                    noticName = JidUtil.getUserName(fromUserId);
                    msgContent = "申请加入" + (roomVO != null ? roomVO.getRoomName() : roomName);
                } else {
                    // 管理员拒绝加群
                    msgContent = JidUtil.getUserName(fromUserId) + strLine + "拒绝你加入" + roomName;
                    msgContent = "拒绝你加入" + roomName;
                    noticName = roomName;
                }
            } else if (type.equals("invite")) {
                // 管理员邀请加群
                msgContent = JidUtil.getUserName(fromUserId) + strLine + "邀请你加入" + roomName;
                msgContent = "邀请你加入" + roomName;
                noticName = roomName;
            } else if (roomVO != null) {
                // 拒绝加入
                msgContent = JidUtil.getUserName(fromUserId) + strLine + "拒绝加入" + roomVO.getRoomName();
                msgContent = "拒绝加入" + roomVO.getRoomName();
                noticName = roomVO.getRoomName();
            }
            // The notice is built as a group-system message with an empty conversation id, so
            // onReceivedMessage raises the room-system conversation's unread count instead of a
            // chat's count. The room id goes into url and the server record id into md5. The type
            // goes into mimeType and the reason into msgData2.
            MessageVO vo = new MessageVO();
            vo.setMsgID(Packet.nextID());
            vo.setChatType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
            vo.setConverId("");
            vo.setMsgContent(msgContent);
            vo.setCreateTime(time);
            vo.setFromJID(fromUserId);
            vo.setAvatar(avatar);
            vo.setMsgType(MsgType.getValue(MsgType.GROUP_NOTICE));
            vo.setUmid(strUmid);
            vo.setName(noticName);
            vo.setUrl(fromRoomId);
            // Audit status follows the same branching as the text. A join apply or an invite
            // starts at ROOM_NOTICE_AUDIT_RESULT_UNDO (0), and refusals at
            // ROOM_NOTICE_AUDIT_RESULT_REFUSE (4). path holds the room name for these notices,
            // except that a plain refusal holds the refused user's name.
            if ("join".equals(applyFlag)) {
                // 判断是否为申请加群消息
                if (type.equals("apply")) {
                    // 用户申请加群
                    if (roomVO != null && StringUtil.isNotBlank(roomVO.getRoomName())) {
                        vo.setPath(roomVO.getRoomName());
                    }
                    vo.setStatus(ROOM_NOTICE_AUDIT_RESULT_UNDO);
                } else {
                    // 拒绝加群
                    vo.setPath(roomName);
                    vo.setStatus(ROOM_NOTICE_AUDIT_RESULT_REFUSE);
                }
            } else if ("invite".equals(type)) {
                // 管理员邀请加群
                vo.setPath(roomName);
                vo.setStatus(ROOM_NOTICE_AUDIT_RESULT_UNDO);
            } else {
                // 拒绝加入群组
                if (fromUserVO != null) {
                    vo.setPath(fromUserVO.getName());
                }
                vo.setStatus(ROOM_NOTICE_AUDIT_RESULT_REFUSE);
            }
            vo.setReceipt(0);
            vo.setFromMe(0);
            vo.setMimeType(type);
            vo.setMsgData2(strReason);
            vo.setMd5(id);
            // The notice then goes through the normal receive path. That path handles
            // de-duplication by umid, storage, the notification and the unread events.
            onReceivedMessage(vo);
        }

        /**
         * 收到一个消息
         * @param vo : 消息VO
         */
        @Override
        public void onReceivedMessage(MessageVO vo) {
            // lastUmid is kept as the highest umid seen so far, compared as numbers. For example,
            // with "100" stored, an incoming "105" replaces it and an incoming "90" leaves it. It
            // is advanced before the duplicate check, so a duplicate can still raise it.
            String lastUmid = UserConfig.getString("lastUmid", "0");
            String umid = vo.getUmid();
            if (UmidUtil.parseLong(umid) > UmidUtil.parseLong(lastUmid)) {
                UserConfig.setString("lastUmid", umid);
            }
            // 判断消息数据库中是否已经存在，如果存在则读取已读状态，不存在则存入
            int umidcount = MessageDAO.getMessageUMIDCount(vo.getUmid());
            if (umidcount > 0) {
                int read = MessageDAO.getMessageIsRead(vo.getUmid());
                vo.setIsPlayed(read);
            } else {
                // exists records whether the conversation was already there before this check. It
                // later decides whether a conversation-changed event is needed.
                boolean exists = ConversationUtil.CheckConversationExists(vo);

                // The chat's unread count goes up only for a received message (fromMe 0) that has
                // a conversation id and is not in the open conversation. Group-system notices
                // carry an empty id and are counted on the next branch instead.
                if (!"".equals(vo.getConverId()) && !vo.getConverId().equals(currentConversationId)
                    && vo.getFromMe() == 0) {
                    ConversationDAO.increaseUnraedCount(vo.getConverId());
                }
                if (ImClient.this.getActionImpl().getChatType() != vo.getChatType()
                    && vo.getChatType() == ConversationType.GROUP_SYSTEM_MESSAGE.ordinal()) {
                    ConversationVO converVO = ConversationDAO.getRoomSystemMsgConversation();
                    ConversationDAO.increaseUnraedCount(converVO.getConverId());
                }

                // 根据推送构造APP系统消息会话
                if (vo.getChatType() == ConversationType.APP_SYSTEM_MESSAGE.ordinal()) {
                    ConversationVO converVO = ConversationDAO.getAppSystemMsgConversation();
                    if (converVO != null && ImClient.this.getActionImpl().getChatType() != vo.getChatType()) {
                        ConversationDAO.increaseUnraedCount(converVO.getConverId());
                    }
                    if (converVO != null) {
                        vo.setConverId(converVO.getConverId());
                    }
                }
                // 添加好友系统消息的会话
                if (vo.getChatType() == ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal()) {
                    ConversationVO converVO = ConversationDAO.getFriendSystemMsgConversation();
                    if (converVO != null && ImClient.this.getActionImpl().getChatType() != vo.getChatType()) {
                        ConversationDAO.increaseUnraedCount(converVO.getConverId());
                    }
                    if (converVO != null) {
                        vo.setConverId(converVO.getConverId());
                    }
                }

                // 保存消息
                MessageDAO.addMessage(vo);

                // A conversation-changed event is sent only when this message created the
                // conversation. For a conversation that already existed, the received-message
                // event below is expected to refresh it.
                if (!exists) {
                    ImEvent event = new ImEvent(vo.getConverId(), vo.getConverId());
                    event.setType(EventType.IM_CONVERSATION_CHANGED);
                    EimCloud.getEventCenter().sendEvent(event);
                }

                // 通知消息
                notifyMessage(vo);

                // 发消息事件
                ImEvent uiEvent = new ImEvent(vo.getConverId(), vo.getUmid());
                uiEvent.setType(EventType.IM_RECEIVED_MESSAGE);
                uiEvent.setResult(vo.getMsgID());
                EimCloud.getEventCenter().sendEvent(uiEvent);

                // App notices do not trigger the count events. Every other type recomputes the
                // total unread count and the service-account unread count from the DAO. Friend
                // notices also send the friend-system conversation's own count.
                if (vo.getMsgType() != MsgType.getValue(MsgType.APP_NOTICE)) {
                    int count = ConversationDAO.getUnreadCount();
                    UnReadEvent event = new UnReadEvent(EventType.UI_IM_UNREAD_NUMBER_CHANGED, count);
                    EimCloud.getEventCenter().sendEvent(event);

                    // 服务号未读消息
                    int serviceCount = ConversationDAO.getPubServiceUnreadCount();
                    UnReadEvent serviceEvent = new UnReadEvent(EventType.UI_FEED_UNREAD_NUMBER_CHANGED, serviceCount);
                    EimCloud.getEventCenter().sendEvent(serviceEvent);
                    if (vo.getMsgType() == MsgType.getValue(MsgType.FRIEND_NOTICE)) {
                        ConversationVO converVO = ConversationDAO.getFriendSystemMsgConversation();
                        if (converVO != null) {
                            int friendsCount = converVO.getUnreadMsgCount();
                            UnReadEvent friendsEvent = new UnReadEvent(EventType.UI_FRIEND_UNREAD_NUMBER_CHANGED,
                                friendsCount);
                            EimCloud.getEventCenter().sendEvent(friendsEvent);
                        }
                    }
                }

            }
        }

        /**
         * 收到一个回执消息，根据状态更新消息
         * @param mid : MId 
         * @param umid : UMid
         * @param statu : 状态
         */
        @Override
        public void onReceivedCallbackMessage(String mid, String umid, int statu) {
            // Receipt status 4 is matched by local msg id. The umid is attached to that message
            // and lastUmid is advanced the same way as on receive. That is why the umid lookup
            // further down can find the message.
            if (statu == 4) {
                MessageDAO.updateMessageById(mid, 4);
                MessageDAO.updateMessageUIdById(umid, mid);

                String lastUmid = UserConfig.getString("lastUmid", "0");
                if (UmidUtil.parseLong(umid) > UmidUtil.parseLong(lastUmid)) {
                    UserConfig.setString("lastUmid", umid);
                }
            } else if (statu == 6) {
                // For a one-to-one chat, status 6 is written only when the umid is neither the
                // conversation's last-read umid nor its last-send umid. Other conversation types
                // always take it. Because the last-send umid is set to this umid further down, a
                // repeated status-6 receipt for the same umid changes nothing.
                MessageVO msgVO = MessageDAO.getMessageByUmid(umid);
                if (msgVO != null) {
                    ConversationVO conVO = ConversationDAO.getConversationById(msgVO.getConverId());
                    if (conVO != null && conVO.getConverType() == ConversationType.CHAT.ordinal()) {
                        if (!umid.equals(conVO.getLastReadUmid()) && !umid.equals(conVO.getLastSendUimd())) {
                            MessageDAO.updateMessageByUmid(umid, 6);
                        }
                    } else {
                        MessageDAO.updateMessageByUmid(umid, 6);
                    }
                }

            } else if (statu == 8) {
                MessageDAO.updateMessageByUmid(umid, 8);
            } else if (statu == 9) {
                MessageDAO.updateMessageByUmid(umid, 9);

            }

            // Every status, including ones that are not handled, drops the message from the
            // resender once it is found by umid. The conversation then records this umid as its
            // last-send umid.
            MessageVO msgVO = MessageDAO.getMessageByUmid(umid);
            if (resender != null && msgVO != null) {
                resender.remove(msgVO.getMsgID());
            }
            if (msgVO != null) {

                String converSationId = msgVO.getConverId();

                ConversationVO converVO = ConversationDAO.getConversationById(converSationId);

                if (converVO != null) {
                    converVO.setLastSendUimd(umid);
                    ConversationDAO.updateConversationByBack(converVO);
                    String lastUmid = MessageDAO.getLastOneMessage(converSationId);
                    // A conversation-changed event is sent only if the acknowledged message is
                    // still the newest one in its conversation. The receipt event at the end is
                    // always sent, carrying the status as a string.
                    if (lastUmid.equals(msgVO.getUmid())) {

                        ImEvent event = new ImEvent(converSationId, converSationId);
                        event.setType(EventType.IM_CONVERSATION_CHANGED);
                        EimCloud.getEventCenter().sendEvent(event);
                    }
                }

            }

            ImEvent event = new ImEvent(mid, umid);
            event.setType(EventType.IM_MESSAGE_CALLBACK);
            event.setResult(Integer.toString(statu));
            EimCloud.getEventCenter().sendEvent(event);

        }

        /**
         * 收到一个应用消息 <p></p>
         * @param fromId : 发送者ID
         * @param umid : 消息的UMid
         * @param appData : 消息内容
         * @return boolean
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onReceivedAppMessage(String, String, String) 
         */
        @Override
        public boolean onReceivedAppMessage(String fromId, String umid, String appData) {
            // Each app field defaults to "" when the key is missing. Only the event "newappmsg"
            // produces a message, and the method returns true only in that case. Any other event,
            // a missing event key or bad JSON returns false.
            String mediatitle = "";
            String mediadescription = "";
            String parameter = "";
            String webappurl = "";
            String webmode = "";
            try {
                JSONObject jsonObject = new JSONObject(appData);
                if (jsonObject.has("event")) {
                    String event = jsonObject.getString("event");
                    if (event.length() > 0 && "newappmsg".equals(event)) {
                        if (jsonObject.has("mediatitle")) {
                            mediatitle = jsonObject.getString("mediatitle");
                        }
                        if (jsonObject.has("mediadescription")) {
                            mediadescription = jsonObject.getString("mediadescription");
                        }
                        if (jsonObject.has("parameter")) {
                            parameter = jsonObject.getString("parameter");
                        }
                        if (jsonObject.has("webappurl")) {
                            webappurl = jsonObject.getString("webappurl");
                        }
                        if (jsonObject.has("webmode")) {
                            webmode = jsonObject.getString("webmode");
                        }
                        // The app message has no conversation id of its own. onReceivedMessage
                        // assigns it the app-system conversation. The description becomes the
                        // content, the title the name, the web app URL the url, the mode the mode
                        // and the parameter msgData2.
                        MessageVO vo = new MessageVO();
                        vo.setMsgID(Packet.nextID());
                        vo.setChatType(ConversationType.APP_SYSTEM_MESSAGE.ordinal());
                        vo.setMsgContent(mediadescription);
                        vo.setCreateTime(System.currentTimeMillis());
                        vo.setFromJID(fromId);
                        vo.setMsgType(MsgType.getValue(MsgType.APP_NOTICE));
                        vo.setUmid(umid);
                        vo.setName(mediatitle);
                        vo.setUrl(webappurl);
                        vo.setReceipt(0);
                        vo.setFromMe(0);
                        vo.setMode(webmode);
                        vo.setMsgData2(parameter);
                        onReceivedMessage(vo);
                        return true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 接收到好友邀请 <p></p>
         * 一，发起者不用受理信息<br>
         * 二，对象受理消息 同意与拒绝 <br>
         * 1.同意对方发起的好友邀请。成为好友关系<br>
         * 2.拒绝对方发起的好友邀请。
         * @param fromJid
         * @param id
         * @param umid
         * @param name
         * @param avatar
         * @param phone
         * @param type 
         * @param time 
         * @param reason
         */
        @Override
        public void onReceivedFriendNoticeMessage(String fromJid, String id, String umid, String name, String avatar,
                                                  String phone, String type, long time, String reason) {
            // "del" removes the friend locally and asks the server for the list again. "notfriend"
            // acts only when a conversation with that user exists: it adds a notice, marks the
            // conversation kicked and sends the not-friend and refresh events. Every other type
            // becomes a friend-system message.
            if ("del".equals(type)) {
                FriendsDAO.removeFriendsWithID(JidUtil.getUserName(fromJid));
                FriendsDataManager.getInstance().getFriendList();
            } else if ("notfriend".equals(type)) {
                String converId = JidUtil.getDisplayJID(fromJid);
                ConversationVO vo = ConversationDAO.getConversationById(converId);
                if (null != vo) {
                    // 你们不是好友关系
                    String text = "你们不是好友关系";
                    MessageUtil.addNoticficationMessage(ConversationType.CHAT.ordinal(), fromJid, "", text);
                    vo.setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                    ConversationDAO.updateConversation(vo);
                    BaseEvent event = new BaseEvent(EventType.FRIENDS_NOT_FRIEND);
                    event.setResult(converId);
                    EimCloud.getEventCenter().sendEvent(event);
                    BaseEvent revent = new BaseEvent(EventType.FRIENDS_LIST_REFRESH);
                    EimCloud.getEventCenter().sendEvent(revent);
                }

            } else {

                // The msg id is set twice, and the second call keeps the server id. The avatar
                // goes into url, the phone into msgData2, the reason into md5 and the notice type
                // into mimeType.
                MessageVO vo = new MessageVO();
                vo.setMsgID(Packet.nextID());
                vo.setChatType(ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal());
                vo.setCreateTime(time);
                vo.setFromJID(fromJid);
                vo.setMsgID(id);
                vo.setMsgType(MsgType.getValue(MsgType.FRIEND_NOTICE));
                vo.setUmid(umid);
                vo.setName(name);
                vo.setUrl(avatar);
                vo.setReceipt(0);
                vo.setFromMe(0);
                vo.setMimeType(type);
                vo.setMsgData2(phone);
                vo.setMd5(reason);
                String content;
                // Content is set only for "apply", "agree" and "refuse"; any other type keeps the
                // VO's default content. "agree" also reloads the friend list, lifts the kicked
                // mark on the conversation with that user and sends a list-refresh event.
                if ("apply".equals(type)) {
                    // 用户甲发起成为好友的申请
                    content = name + "申请添加您为好友";
                    vo.setMsgContent(content);
                } else if ("agree".equals(type)) {
                    // 用户乙同意
                    content = name + "同意了您的好友申请";
                    vo.setMsgContent(content);
                    FriendsDataManager.getInstance().getFriendList();

                    ConversationVO cvo = ConversationDAO.getConversationById(JidUtil.getDisplayJID(vo.getFromJID()));
                    if (null != cvo) {
                        cvo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                        ConversationDAO.updateConversation(cvo);
                    }
                    BaseEvent event = new BaseEvent(EventType.FRIENDS_LIST_REFRESH);
                    EimCloud.getEventCenter().sendEvent(event);

                } else if ("refuse".equals(type)) {
                    // 用户乙拒绝
                    content = name + "拒绝了您的好友申请";
                    vo.setMsgContent(content);
                }
                onReceivedMessage(vo);
            }
        }

        /**
         * 收到cmd消息 -- 托管消息，推送消息 <p></p>
         * @param fromJid : 发起者的ID
         * @param appData : 消息内容
         * @return : boolean 
         * @see com.garvabex.eim.backend.protocal.im.ImListener#onReceivedFeed(String, String) 
         */
        @Override
        public boolean onReceivedFeed(String fromJid, String appData) {
            // The return value reports whether the feed was handled. remoteDesktop and
            // stop_share_location always return true. Any other event returns true only if it
            // starts with "p2pfile". A missing event key, a missing target on remoteDesktop, or
            // bad JSON returns false.
            try {
                JSONObject jsonObject = new JSONObject(appData);
                if (jsonObject.has("event")) {
                    String event = jsonObject.getString("event");
                    if ("remoteDesktop".equals(event)) {
                        String target = jsonObject.getString("target");
                        if (target != null) {
                            if ("ask".equals(target)) {
                                ImEvent event2 = new ImEvent(fromJid, fromJid);
                                event2.setType(EventType.IM_REMOTE_ASSISTANCE);
                                EimCloud.getEventCenter().sendEvent(event2);
                            }

                        }
                    } else if ("stop_share_location".equals(event)) {
                        // Stopping location sharing removes the sender from the stored set of
                        // sharing ids. If no set is stored, nothing happens.
                        String publicId = fromJid;
                        Set<String> publicIds =
                            UserConfig.getStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, null);
                        if (publicIds != null) {
                            publicIds.remove(publicId);
                            UserConfig.setStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, publicIds);
                        }
                    } else {
                        return event.startsWith("p2pfile");
                    }
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 更新群名称即主题
         * @param fromJID
         * @param to
         * @param changeUser
         * @param subject
         * @param roomDescription
         * @param avatarDescription
         * @param roomNotice
         * @param stamp
         * @param roomVersion
         */
        @Override
        public void onMUCSubjectChanged(String fromJID, String to, String changeUser, String subject,
                                        String roomDescription, String avatarDescription, String roomNotice,
                                        long stamp, String roomVersion) {
            // When the change comes from the user's own JID, the room is identified by the bare
            // form of "to". The same swap is done in onMUCMemberAdded.
            if (fromJID.equals(JidUtil.addUserDomain(ImClient.this.getUserId()))) {
                fromJID = JidUtil.getDisplayJID(to);
            }
            ConversationVO conversationVO = ConversationDAO.getConversationById(fromJID);
            // The conversation is renamed only when the subject really changes. That one check
            // controls the rename, the notice and the subject-changed event. Discussion-group ids
            // (containing "@muc.eim") get the discussion-group wording; all others get the group
            // wording.
            if (conversationVO != null && !conversationVO.getDisplayUserName().equals(subject)) {
                conversationVO.setDisplayUserName(subject);
                ConversationDAO.updateConversation(conversationVO);
                if (fromJID.contains("@muc.eim")) {
                    // 讨论组名被修改为
                    MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), fromJID, to, "讨论组名被修改为\""
                                                                                                          + subject
                                                                                                          + "\"");
                } else {
                    //  群组名被修改为
                    MessageUtil
                        .addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), fromJID, to, "群组名被修改为\""
                                                                                                   + subject + "\"");
                }

                // 发送主题变更事件
                MucEvent event = new MucEvent();
                event.setType(EventType.MUC_SUBJECT_CHANGED);
                event.setTo(fromJID);
                event.setResult(subject);
                EimCloud.getEventCenter().sendEvent(event);
            }

            // The room record is updated whenever it exists, even if only the notice or version
            // changed. A non-null notice stores its publisher and time. The per-room UserConfig
            // flag is set to "true" only when the stamp is newer than the stored one and someone
            // else made the change. A null notice clears it.
            RoomVO roomVO = RoomDAO.getRoomById(fromJID);
            if (roomVO != null) {
                if (!roomVO.getRoomName().equals(subject)) {
                    roomVO.setRoomName(subject);
                }
                roomVO.setRemarks(roomDescription);
                roomVO.setAvatarMD5(avatarDescription);
                if (roomNotice != null) {
                    roomVO.setNotice(roomNotice);
                    roomVO.setPublishId(changeUser);
                    if (stamp > roomVO.getPublishTime()) {
                        if (!ImClient.this.getUserId().equals(changeUser)) {
                            UserConfig.setString(roomVO.getRoomId(), "true");
                        }
                    }
                    roomVO.setPublishTime(stamp);
                } else {
                    roomVO.setNotice("");
                    roomVO.setPublishId(changeUser);
                }
                if (roomVersion != null) {
                    // roomVersion must be numeric when present. parseInt throws otherwise, and
                    // that exception leaves this callback before the room is saved.
                    roomVO.setNewVersion(Integer.parseInt(roomVersion));
                }
                RoomDAO.updateRoom(roomVO);
                //  发布公告成功
                GroupEvent event = new GroupEvent();
                event.setResult("发布群公告成功");
                event.setResultCode(1);
                event.setType(EventType.GROUP_NOTICE_CHANGED);
                event.setFrom(changeUser);
                event.setTo(roomVO.getRoomId());
                EimCloud.getEventCenter().sendEvent(event);

                // 刷新群组列表
                GroupEvent eventG = new GroupEvent();
                eventG.setType(EventType.GROUP_LIST_REFRESH);
                EimCloud.getEventCenter().sendEvent(eventG);
            }
        }

        /**
         * 添加了群成员
         * @param fromJid : 讨论组ID
         * @param to : 被邀请者用户ID
         * @param inviteUserId : 邀请者用户ID
         * @param subject : 讨论组名称
         */
        @Override
        public void onMUCMemberAdded(String fromJid, String to, String inviteUserId, String subject) {
            // A JID containing the room service name is a group, and anything else is a discussion
            // group. In both cases the kicked mark on the local conversation is lifted and
            // recovery and refresh events are sent. Only the group branch puts the room id on the
            // refresh event.
            if (fromJid.equals(JidUtil.addUserDomain(ImClient.this.getUserId()))) {
                fromJid = JidUtil.getDisplayJID(to);
            }

            String roomId = fromJid;
            int chatType = ConversationType.MUC_CHAT.ordinal();
            if (fromJid.contains(JidUtil.ROOM_SERVICE_NAME)) {
                chatType = ConversationType.GROUP_CHAT.ordinal();
                ConversationVO vo = ConversationDAO.getConversationById(roomId);
                if (vo != null) {
                    vo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                    ConversationDAO.updateConversation(vo);
                }

                // An invite notice is added only when the inviter is in the address book and is
                // not the invited user, so a member adding themselves gets no notice.
                if (roomId.contains("@group.eim")) {
                    String msgText;
                    AddressBookVO fromUserVO = AddressBookDAO.getUser(inviteUserId);
                    if (fromUserVO != null) {
                        if (!inviteUserId.equals(JidUtil.getUserName(to))) {
                            // 邀请了你加入群组
                            msgText = fromUserVO.getName() + "邀请了你加入群组";
                            MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), roomId, "", msgText);
                        }
                    }
                }

                // 恢复被踢出讨论组的记录
                RoomEvent event = new RoomEvent();
                event.setType(EventType.ROOM_USER_RECOVERRY);
                event.setFrom(fromJid);
                event.setTo(JidUtil.getGroupUserAcount(to));

                EimCloud.getEventCenter().sendEvent(event);

                // the room information refresh
                RoomEvent event2 = new RoomEvent();
                event2.setType(EventType.ROOM_USER_REFRESH);
                event2.setTo(fromJid);
                EimCloud.getEventCenter().sendEvent(event2);
            } else {
                // If the discussion group is unknown locally, presence is sent and a type-0 room
                // is built from the id and subject ("" when null). The room is saved, then a
                // conversation is created for it, or an existing one has its kicked mark lifted. A
                // known room gets presence with a flag that is true when its room type is 1.
                RoomVO room = RoomDAO.getRoomById(roomId);
                if (room == null) {
                    // 未搜索到本地的讨论组信息，尝试重新申请
                    XmppGroup.presence(actionImpl.getProtocalAdaptee(), fromJid, "", false);
                    RoomVO roomVO = RoomUtil.getRoom(roomId);

                    roomVO.setRoomName(subject == null ? "" : subject);
                    roomVO.setRoomType(0);
                    RoomDAO.addRoom(roomVO);
                    ConversationVO vo = ConversationDAO.getConversationById(fromJid);
                    if (vo == null) {
                        ConversationDAO.createConversation(RoomUtil.getConversation(roomVO, 0, chatType));
                    } else {
                        vo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                        ConversationDAO.updateConversation(vo);
                    }
                } else {
                    XmppGroup.presence(actionImpl.getProtocalAdaptee(), fromJid, "", room.getRoomType() == 1);
                    ConversationVO vo = ConversationDAO.getConversationById(room.getRoomId());
                    if (vo != null) {
                        vo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                        ConversationDAO.updateConversation(vo);
                    }
                }
                if (roomId.contains("@muc.eim")) {
                    String msgText;
                    AddressBookVO fromUserVO = AddressBookDAO.getUser(inviteUserId);
                    if (fromUserVO != null) {
                        if (!inviteUserId.equals(JidUtil.getUserName(to))) {
                            // 邀请了你加入讨论组
                            msgText = fromUserVO.getName() + "邀请了你加入讨论组";
                            MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), roomId, "", msgText);
                        }
                    }
                }

                // 恢复被踢出讨论组的记录
                RoomEvent event = new RoomEvent();
                event.setType(EventType.ROOM_USER_RECOVERRY);
                event.setFrom(fromJid);
                event.setTo(JidUtil.getGroupUserAcount(to));

                EimCloud.getEventCenter().sendEvent(event);

                // the room information refresh
                RoomEvent event2 = new RoomEvent();
                event2.setType(EventType.ROOM_USER_REFRESH);
                EimCloud.getEventCenter().sendEvent(event2);
            }
        }

        /**
         * 删除了群成员
         * @param fromJid : 群jid
         * @param actor : 踢人的人
         * @param kickedPerson : 踢了的人
         */
        @Override
        public void onMUCKicked(String fromJid, String actor, String kickedPerson) {
            // The kicked user is the local user when their user name matches userId. In that case
            // the room's MD5 is blanked, the user's own membership row is deleted, and the
            // conversation is kept but marked kicked. For discussion groups a notice names the
            // actor from the address-book cache, or leaves the name empty if the actor is unknown.
            if (userId.equals(JidUtil.getUserName(kickedPerson))) {
                // 本人被移出讨论组
                RoomDAO.updataRoomMD5ByRoomId(fromJid, "");
                RoomUserDAO.deleteRoomUser(fromJid, JidUtil.getDisplayJID(kickedPerson));
                ConversationVO con = ConversationDAO.getConversationById(fromJid);
                if (con != null) {
                    con.setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                    if (fromJid.contains("@muc.eim")) {
                        AddressBookVO vo = AddressBookCache.getVO(actor);
                        String actorName = "";
                        if (vo != null) {
                            actorName = vo.getName();
                        }
                        String text = "你已被" + actorName + "移出了讨论组";
                        MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), fromJid, "", text);
                    }
                    ConversationDAO.updateConversation(con);

                    // 在讨论组中被踢出去
                    RoomEvent event = new RoomEvent();
                    event.setType(EventType.ROOM_USER_KICKED);
                    event.setFrom(actor);
                    event.setTo(fromJid);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            } else {
                // 群成员移除
                if (!kickedPerson.contains("@")) {
                    kickedPerson = JidUtil.addUserDomain(kickedPerson);
                }
                String msg;
                RoomUserDAO.deleteRoomUser(fromJid, JidUtil.getDisplayJID(kickedPerson));
                RoomVO room = RoomDAO.getRoomById(fromJid);
                if (room != null) {
                    // The stored member count is reduced by one without reading the member rows.
                    // In the notice, an actor missing from the address book gives the "removed by
                    // you" wording, and a kicked user missing from it gives no notice at all.
                    room.setRoomCount(room.getRoomCount() - 1);
                    RoomDAO.updateRoom(room);
                    if (fromJid.contains("@muc.eim")) {
                        AddressBookVO kickedVO = AddressBookDAO.getUser(JidUtil.getUserName(kickedPerson));
                        AddressBookVO actorVO = AddressBookDAO.getUser(JidUtil.getUserName(actor));
                        if (null != kickedVO) {
                            if (null == actorVO) {
                                // 该用户被你移出讨论组
                                msg = kickedVO.getName() + "被你移出讨论组";
                            } else {
                                // 该用户被张三移出讨论组
                                msg = kickedVO.getName() + "被" + actorVO.getName() + "移出讨论组";
                            }
                            MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), fromJid, "", msg);
                        }
                    }
                }
            }
            // 刷新群成员
            RoomEvent event = new RoomEvent();
            event.setType(EventType.ROOM_USER_REFRESH);
            event.setTo(fromJid);
            EimCloud.getEventCenter().sendEvent(event);
        }

        /**
         * 被服务器移出群组
         * @param fromJid : 群名字，加群域名
         */
        @Override
        public void onMUCSelfKickedByServer(String fromJid) {

            // A group JID also triggers a room-list reload from the server. All local member rows
            // and the room itself are then deleted. The conversation stays in place, marked
            // kicked, so its history remains visible.
            if (fromJid.contains("group")) {
                RoomDataManager.getInstance().getRoomListData(false);
            }

            String roomId = JidUtil.getDisplayJID(fromJid);
            // The user who did the kick is taken from the JID's group-user part. It names that
            // user in the notice and is the from of the kicked event. The notice is added only if
            // that user is in the address book.
            String fromUserId = JidUtil.getGroupUserAcount(fromJid);
            RoomUserDAO.deleteAllRoomUser(roomId);
            RoomDAO.removeRoom(roomId);
            ConversationVO vo = ConversationDAO.getConversationById(roomId);
            if (vo != null) {
                vo.setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                ConversationDAO.updateConversation(vo);
            }
            AddressBookVO fromUserVO = AddressBookDAO.getUser(fromUserId);
            if (fromUserVO != null) {
                // 你已被张三移出本群
                String strNotice = "你已被" + fromUserVO.getName() + "移出本群";
                MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), roomId, "", strNotice);
            }
            // 通知被移出群组
            RoomEvent event = new RoomEvent();
            event.setType(EventType.ROOM_USER_KICKED);
            //the user id
            event.setFrom(fromUserId);
            event.setTo(roomId);

            EimCloud.getEventCenter().sendEvent(event);
        }

        /**
         * 成员退出了讨论组
         * @param fromJid
         * @param jid 
         */
        @Override
        public void onMUCSelfQuit(String fromJid, String jid) {
            String roomId;
            // This local userId hides the field and is taken from the JID built from that field. A
            // quit by the local user deletes the room, its members and the conversation
            // completely, which differs from the kicked paths that keep the conversation.
            String userId = JidUtil.getUserName(ImClient.this.getUserJid());

            if (JidUtil.getUserName(jid).equals(userId)) {
                // 本人退出群组
                roomId = JidUtil.getDisplayJID(fromJid);
                RoomUserDAO.deleteAllRoomUser(roomId);
                RoomDAO.removeRoom(roomId);
                ConversationVO vo = ConversationDAO.getConversationById(roomId);
                if (vo != null) {
                    ConversationDAO.deleteConversationById(vo.getConverId());
                }
                RoomEvent event = new RoomEvent();
                event.setType(EventType.ROOM_USER_KICKED);
                event.setFrom(userId);
                event.setTo(roomId);
                EimCloud.getEventCenter().sendEvent(event);
            } else {
                // 群成员退出讨论组
                roomId = JidUtil.getDisplayJID(fromJid);
                String messageText;
                AddressBookVO userVO = AddressBookDAO.getUser(JidUtil.getUserName(jid));
                if (userVO != null) {
                    if (roomId.contains("@muc.eim")) {
                        // 讨论组
                        messageText = userVO.getName() + "已退出讨论组";
                    } else {
                        messageText = userVO.getName() + "已退出本群";
                    }
                    MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), roomId, "", messageText);
                }
                RoomUserDAO.deleteRoomUser(roomId, JidUtil.getDisplayJID(jid));
                RoomVO room = RoomDAO.getRoomById(roomId);
                if (room != null) {
                    room.setRoomCount(room.getRoomCount() - 1);
                    RoomDAO.updateRoom(room);

                    // 刷新群成员
                    RoomEvent event = new RoomEvent();
                    event.setType(EventType.ROOM_USER_REFRESH);
                    event.setTo(fromJid);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        }

        /**
         * 群组被服务器解散
         * @param fromJid
         */
        @Override
        public void onMUCRemovedByServer(String fromJid) {
            // A room removed by the server loses its members and its record. The conversation is
            // kept and marked kicked. The notice names the local user when fromUser equals userId,
            // and otherwise the address-book name. The kicked event is sent even when no
            // conversation exists.
            String roomId = JidUtil.getDisplayJID(fromJid);
            RoomUserDAO.deleteAllRoomUser(roomId);
            RoomDAO.removeRoom(roomId);
            ConversationVO conversationVO = ConversationDAO.getConversationById(roomId);
            if (conversationVO != null) {
                conversationVO.setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                ConversationDAO.updateConversation(conversationVO);
                String fromUser = JidUtil.getGroupUserAcount(fromJid);
                AddressBookVO fromUserVO = AddressBookDAO.getUser(fromUser);
                if (fromUserVO != null) {
                    String messageText;
                    if (userId.equals(fromUser)) {
                        messageText = "本群已被你解散";
                    } else {
                        messageText = "本群已被" + fromUserVO.getName() + "解散";
                    }
                    MessageUtil.addNoticficationMessage(ConversationType.GROUP_CHAT.ordinal(), roomId, "", messageText);
                }
            }

            // 在讨论组中被踢出去
            RoomEvent event = new RoomEvent();
            event.setType(EventType.ROOM_USER_KICKED);
            event.setFrom(JidUtil.getGroupUserAcount(fromJid));
            event.setTo(roomId);
            EimCloud.getEventCenter().sendEvent(event);

        }

        /**
         * 离线期间被移出讨论组
         * @param fromJid
         */
        @Override
        public void onMUCSelfKickedOffline(String fromJid) {
            // Here fromJid is used as the room id unchanged, with no bare-JID conversion. The
            // member row that is deleted is the local user's full JID. The kicked event goes out
            // only when a conversation exists.
            RoomUserDAO.deleteRoomUser(fromJid, getUserJid());
            RoomDAO.removeRoom(fromJid);

            ConversationVO conversation = ConversationDAO.getConversationById(fromJid);
            if (conversation != null) {
                conversation.setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                ConversationDAO.updateConversation(conversation);
                // 在讨论组中被踢出去
                RoomEvent event = new RoomEvent();
                event.setType(EventType.ROOM_USER_KICKED);
                event.setFrom(JidUtil.getGroupUserAcount(fromJid));
                event.setTo(fromJid);
                EimCloud.getEventCenter().sendEvent(event);
            }
        }

        /**
         * 群成员列表刷新
         * @param fromJid : 讨论组ID
         * @param users : 群成员列表
         * @param md5 : 
         * @param subject 
         */
        @Override
        public void onMUCMembersRefresh(String fromJid, List<RoomUserVO> users, String md5, String subject) {
            // Both log lines call users.size(), so callers must pass a non-null list. The room
            // gets the new MD5, or a type-0 room is made when none is stored. Either way it is
            // passed to addRoom.
            Log.i("mucmembers", "begin " + users.size() + " : " + md5);

            RoomVO room = RoomDAO.getRoomById(fromJid);
            if (room != null) {
                room.setRoomMD5(md5);
            } else {
                room = new RoomVO();
                room.setRoomId(fromJid);
                room.setRoomType(0);
            }

            RoomDAO.addRoom(room);
            // An empty member list leaves the stored members as they are. Only a non-empty list
            // replaces them through RoomUserUtil.
            if (users != null && users.size() > 0) {
                RoomUserUtil.updateRoomUsers(fromJid, users);
            }
            ConversationVO conversationVO = ConversationDAO.getConversationById(fromJid);
            if (conversationVO != null) {
                // A subject that is not blank renames both the conversation and the room. The
                // conversation's kicked mark is lifted in every case, since a member refresh means
                // the user is in the room.
                if (subject != null && subject.trim().length() > 0) {
                    conversationVO.setDisplayUserName(subject);
                    RoomDAO.updataRoomNameByRoomId(fromJid, subject);
                }
                conversationVO.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                ConversationDAO.updateConversation(conversationVO);
            }

            MucEvent event = new MucEvent();
            event.setType(EventType.MUC_SUBJECT_CHANGED);
            event.setTo(fromJid);
            EimCloud.getEventCenter().sendEvent(event);
            Log.i("mucmembers", "end" + users.size() + " : " + md5);

        }

        /**
         * 新的群成员
         * @param fromJid 
         * @param fromUserId 
         * @param users 
         */
        @Override
        public void onMUCNewMembers(String fromJid, String fromUserId, List<RoomUserVO> users) {
            Log.i("ImClient", "onMUCNewMembers users:" + users.size());
            StringBuffer addUserText = new StringBuffer();
            String roomId = JidUtil.getDisplayJID(fromJid);
            // The text starts with "you invited" when the own JID contains the inviter id, and
            // otherwise with the inviter's address-book name. If the inviter is unknown, the
            // prefix is left out.
            if (ImClient.this.getUserJid().contains(fromUserId)) {
                // 你邀请了
                addUserText.append("你邀请了");
            } else {
                AddressBookVO userVO = AddressBookDAO.getUser(fromUserId);
                if (userVO != null) {
                    // 邀请了
                    addUserText.append(userVO.getName()).append("邀请了");
                }
            }
            List<RoomUserVO> listRoomUserVO = new ArrayList<RoomUserVO>();
            int num = 0;
            // Only users without a stored row for this room are treated as new. num counts the new
            // users whose names were found. For example, new members A and B give the prefix
            // followed by "A、B、".
            for (int i = 0; i < users.size(); i++) {
                RoomUserVO userVO = users.get(i);
                RoomUserVO oldUserVO = RoomUserDAO.getRoomUser(roomId, userVO.getUserId());
                if (oldUserVO == null) {
                    listRoomUserVO.add(userVO);
                    String userId = JidUtil.getUserName(userVO.getUserId());
                    AddressBookVO newUserVO = AddressBookDAO.getUser(userId);
                    if (newUserVO != null) {
                        addUserText.append(newUserVO.getName()).append("、");
                        num++;
                    }
                }
            }
            // Cutting off the last character removes the trailing separator, so "X invited A、B、"
            // becomes "X invited A、B" before the joined suffix. The notice is added only for
            // discussion groups, but the new rows are inserted for any room.
            if (num > 0) {
                int length = addUserText.length() - 1;
                String messageText = addUserText.subSequence(0, length).toString();
                messageText = messageText + "加入讨论组";

                if (fromJid.contains("@muc.eim")) {
                    MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), fromJid, fromJid,
                        messageText);
                }
            }

            if (listRoomUserVO.size() > 0) {
                RoomUserDAO.insertMultiRoomUser(roomId, listRoomUserVO);
            }

            // 讨论组暂无群名称时，添加成员改用成员名字作为群名显示
            RoomVO room = RoomDAO.getRoomById(roomId);
            // A discussion group that has no name takes its display name from its members. The
            // display name is recomputed and stored on the conversation and the room only when it
            // is non-empty and has changed.
            if (room != null && "".equals(room.getRoomName())) {
                ConversationVO conversation = ConversationDAO.getConversationById(roomId);
                if (conversation != null) {
                    String name = ConversationUtil.getDisplayName(conversation);
                    if (name != null) {
                        if (!name.equals(conversation.getDisplayUserName()) && !name.equals("")) {
                            conversation.setDisplayUserName(ConversationUtil.getDisplayName(conversation));
                            ConversationDAO.updateConversation(conversation);
                            RoomDAO.updataRoomNameByRoomId(roomId, conversation.getDisplayUserName());
                        }
                    }
                }
            }
            MucEvent event = new MucEvent();
            event.setType(EventType.MUC_SUBJECT_CHANGED);
            event.setTo(fromJid);
            EimCloud.getEventCenter().sendEvent(event);
            // 刷新群成员
            RoomEvent event2 = new RoomEvent();
            event2.setType(EventType.ROOM_USER_REFRESH);
            event2.setTo(fromJid);
            EimCloud.getEventCenter().sendEvent(event2);
        }

        /**
         * 群成员改变
         * @param fromJid : jid 
         * @param fromUserId : 操作者ID
         * @param users : 群成员列表
         */
        @Override
        public void onMUCMembersChanged(String fromJid, String fromUserId, List<RoomUserVO> users) {
            // The add and remove prefixes are set only when the operator is in the address book.
            // They use "you" wording when the own JID contains the operator id. With an unknown
            // operator, the messages start directly with the member names.
            AddressBookVO fromUserVO = AddressBookDAO.getUser(fromUserId);
            StringBuffer addUserText = new StringBuffer();
            StringBuffer delUserText = new StringBuffer();
            if (fromUserVO != null) {
                if (EimSmackWrapper.getUserJid().contains(fromUserId)) {
                    // 你邀请了
                    addUserText.append("你邀请了");
                    // 你已将
                    delUserText.append("你已将");
                } else {
                    // 邀请了
                    addUserText.append(fromUserVO.getName() + "邀请了");
                    // 已将
                    delUserText.append(fromUserVO.getName() + "已将");
                }

            }
            int addSize = 0;
            int delSize = 0;
            for (int i = 0; i < users.size(); i++) {
                RoomUserVO userVO = users.get(i);

                // A member whose user name appears in the operator id is skipped, so the operator
                // is never listed in the add or remove text.
                if (!fromUserId.contains(JidUtil.getUserName(userVO.getUserId()))) {
                    AddressBookVO user = AddressBookDAO.getUser(JidUtil.getUserName(userVO.getUserId()));
                    // 删除
                    if (userVO.getRole() == RoomUserVO.USER_ROLE_DELETED) {
                        RoomUserDAO.deleteRoomUser(fromJid, userVO.getUserId());
                        if (user != null) {
                            delUserText.append(user.getName() + "、");
                            delSize++;
                        }
                    } else {
                        RoomUserVO oldUserVO = RoomUserDAO.getRoomUser(fromJid, userVO.getUserId());
                        if (oldUserVO == null) {
                            RoomUserVO vo = RoomUserDAO.getRoomUser(fromJid, userVO.getUserId());
                            if (vo != null) {
                                RoomUserDAO.deleteRoomUser(fromJid, userVO.getUserId());
                            }
                            RoomUserDAO.insertRoomUser(fromJid, userVO);
                            if (user != null) {
                                addUserText.append(user.getName() + "、");
                                addSize++;
                            }
                        } else {
                            // 添加
                            if (user != null && !ImClient.this.getUserJid().contains(user.getUserId())
                                && userVO.getRole() == oldUserVO.getRole() && userVO.getRole() == 0) {
                                addUserText.append(user.getName() + "、");
                                addSize++;
                            }
                            // 转让群主
                            if (userVO.getRole() == 1 && user != null) {
                                String target;
                                String transpodText;
                                if (user.getName() != null) {
                                    target = user.getName();
                                } else {
                                    target = JidUtil.getUserName(userVO.getUserId());
                                }
                                if (EimSmackWrapper.getUserJid().contains(fromUserId)) {
                                    // 你已将群组转让给
                                    transpodText = "你已将群组转让给" + target;
                                } else {
                                    // 已将群组转让给
                                    transpodText = (fromUserVO != null ? fromUserVO.getName() : fromUserId)
                                                   + "已将群组转让给" + target;
                                }
                                MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), fromJid,
                                    fromJid, transpodText);
                            }

                            oldUserVO.setRole(userVO.getRole());
                            RoomUserDAO.updateRoomUser(oldUserVO);
                        }
                    }
                }
            }
            // addSize and delSize count only members with known names. The trailing separator is
            // trimmed as in onMUCNewMembers. When the operator is unknown, the removal text uses
            // the passive suffix.
            if (addSize > 0) {
                int length = addUserText.length() - 1;
                String messageText = addUserText.subSequence(0, length).toString();
                // 加入本群
                messageText = messageText + "加入本群";
                MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), fromJid, fromJid, messageText);
            }

            if (delSize > 0) {
                int length = delUserText.length() - 1;
                String messageText = delUserText.subSequence(0, length).toString();
                if (fromUserVO != null) {
                    messageText = messageText + "移出本群";
                } else {
                    messageText = messageText + "已被移出本群";
                }
                MessageUtil.addNoticficationMessage(ConversationType.MUC_CHAT.ordinal(), fromJid, fromJid, messageText);
            }
            // 刷新群成员
            RoomEvent event = new RoomEvent();
            event.setType(EventType.ROOM_USER_REFRESH);
            event.setTo(fromJid);
            EimCloud.getEventCenter().sendEvent(event);
        }

        /**
         * 群创建
         * @param success : 群是否创建成功
         * @param room : 群的VO 
         * @param message : 创建不成功，提示信息
         */
        @Override
        public void onMUCCreated(boolean success, RoomVO room, String message) {
            // On success a conversation is created for the room with flag 1 and the
            // discussion-group chat type, and the created event carries the room id. On failure
            // the failed event is sent without the message parameter.
            if (success) {
                // 建群成功
                ConversationVO conversation =
                    RoomUtil.getConversation(room, 1, ConversationType.MUC_CHAT.ordinal());
                ConversationDAO.createConversation(conversation);
                MucEvent event = new MucEvent();
                event.setType(EventType.MUC_CREATED);
                event.setResult(room.getRoomId());
                EimCloud.getEventCenter().sendEvent(event);
            } else {
                // 建群失败
                MucEvent event = new MucEvent();
                event.setType(EventType.MUC_CREATED_FAILED);
                EimCloud.getEventCenter().sendEvent(event);
            }
        }

        /**
         * 加群邀请
         */
        @Override
        public void onGroupInvited() {
            // A group invite only triggers a room-list reload. Membership changes then come from
            // that reload.
            RoomDataManager.getInstance().getRoomListData(false);
        }

        /**
         * 用户在线状态更新
         */
        @Override
        public void onUserOnlineStateUpdated() {
            // The online-state event carries no data, so listeners have to re-read presence state
            // themselves.
            BaseEvent event = new BaseEvent(EventType.IM_ONLINESTATE_REFRESH);
            EimCloud.getEventCenter().sendEvent(event);
        }

        /**
         * 服务器配置改变
         * @param serverIP
         */
        @Override
        public void onServerConfigChanged(String serverIP) {
            // A new server IP is written to this field, to the stored settings, to the adapter's
            // server parameter and to EimCloud. The API base becomes the IP and the HTTP port
            // joined by ":". The port comes from settings, falling back to the resource default.
            server = serverIP;

            AppConfig.setAppSetting(SETTING_SERVER, serverIP);

            // imAction 发起会话配置
            actionImpl.getProtocalAdaptee().setExtras(ImProtocalAdapter.PARAM_SERVER, serverIP);
            EimCloud.setServer(serverIP);
            String DEFAULT_APIPORT = EimCloud.getContext().getResources().getString(R.string.server_http_port);
            String httpPortStr = AppConfig.getAppSetting(ImClient.SETTING_HTTPPORT, DEFAULT_APIPORT);
            // 请求HTTP Base URL
            String apiServerIP = serverIP + ":" + httpPortStr;
            EimCloud.setApiServer(apiServerIP);

        }

        /**
         * 消息撤回 本端发送消息
         * @param msgId
         * @param chatType
         */
        @Override
        public void onRevoke(String msgId,int chatType) {
            // A revoke by the local user changes the stored type to SYSOPER and replaces the
            // content with the fixed "you recalled a message" text. The last message is read at
            // offset count-1 with limit 1; for example, 10 messages give offset 9. The
            // conversation preview is updated only when that message is the revoked one.
            MessageVO vo = MessageDAO.getMessageVO(msgId,chatType);
            vo.setMsgType(MsgType.getValue(MsgType.SYSOPER));
            // 你撤回了一条消息
            vo.setMsgContent("你撤回了一条消息");
            MessageDAO.updateMessageType(vo.getMsgID(), MsgType.getValue(MsgType.SYSOPER));
            MessageDAO.updateMessageContent(vo.getMsgID(), "你撤回了一条消息");
            ConversationVO converVO = ConversationDAO.getConversationById(vo.getConverId());
            if (converVO != null) {
                int msgAllCount = MessageDAO.getMessageCount(vo.getConverId());
                MessageVO lastmsgs = null;
                if (msgAllCount > 0) {
                    int offset = msgAllCount - 1;
                    List<MessageVO> list = MessageDAO.getMessageList(vo.getConverId(), offset, 1, 0);
                    if (list != null && list.size() > 0) {
                        lastmsgs = list.get(0);
                    }
                }
                if (vo.getUmid().equals(lastmsgs.getUmid())) {
                    converVO.setLastMsgType(MsgType.SYSOPER);
                    // 你撤回了一条消息
                    converVO.setLastMsgContent("你撤回了一条消息");
                    converVO.setLastModifyTime(System.currentTimeMillis());
                    ConversationDAO.updateConversationByRevock(converVO);
                }
            }
            // 发消息事件
            ImEvent uiEvent = new ImEvent(vo.getConverId(), vo.getConverId());
            uiEvent.setType(EventType.IM_CHANGE_MESSAGE);
            uiEvent.setResult(vo.getMsgID());
            EimCloud.getEventCenter().sendEvent(uiEvent);
        }

        /**
         * 消息撤回 本端收到对端撤回通知
         * @param msgId
         * @param chatType
         */
        @Override
        public void onReceivedrevoke(String msgId, int chatType) {
            MessageVO vo = MessageDAO.getMessageVO(msgId,chatType);
            vo.setMsgType(MsgType.getValue(MsgType.SYSOPER));
            // The revoke text depends on who sent the message: the "you" form if the local user
            // sent it, otherwise the sender's address-book name or their bare user name.
            String fromUserId = JidUtil.getUserName(vo.getFromJID());
            AddressBookVO fromVO = AddressBookDAO.getUser(fromUserId);
            String lastMsg;
            if (vo.getFromMe() == 1) {
                // 你撤回了一条消息
                lastMsg = "你撤回了一条消息";
            } else {
                if (fromVO != null) {
                    // 撤回了一条消息
                    lastMsg = fromVO.getName() + "撤回了一条消息";
                } else {
                    // 撤回了一条消息
                    lastMsg = fromUserId + "撤回了一条消息";
                }
            }
            vo.setMsgContent(lastMsg);
            MessageDAO.updateMessageType(vo.getMsgID(), MsgType.getValue(MsgType.SYSOPER));
            MessageDAO.updateMessageContent(vo.getMsgID(), lastMsg);
            ConversationVO converVO = ConversationDAO.getConversationById(vo.getConverId());
            int msgAllCount = MessageDAO.getMessageCount(vo.getConverId());
            MessageVO lastmsgs = null;
            if (msgAllCount > 0) {
                int offset = msgAllCount - 1;
                List<MessageVO> list = MessageDAO.getMessageList(vo.getConverId(), offset, 1, 0);
                if (list != null && list.size() > 0) {
                    lastmsgs = list.get(0);
                }
            }
            if (converVO != null && vo.getUmid().equals(lastmsgs.getUmid())) {
                converVO.setLastMsgType(MsgType.SYSOPER);
                converVO.setLastMsgContent(lastMsg);
                converVO.setLastModifyTime(System.currentTimeMillis());
                ConversationDAO.updateConversationByRevock(converVO);
            }
             //撤回消息提醒
             vo.setMsgType(MsgType.getValue(MsgType.MESSAGE_REVOKE));
             notifyMessage(vo);
             // 发消息事件
             ImEvent uiEvent = new ImEvent(vo.getConverId(), vo.getConverId());
             uiEvent.setType(EventType.IM_CHANGE_MESSAGE);
             uiEvent.setResult(vo.getMsgID());
             uiEvent.setResultCode(1);
             EimCloud.getEventCenter().sendEvent(uiEvent);
        }

        /**
         * 消息撤回 收到API服务器撤回通知
         * @param lstUmid
         */
        @Override
        public void onRevoke(List<String> lstUmid) {
            // Umids from the API server that are not stored locally are skipped. The sender is
            // taken from the group-user part of the JID. Stored type, content and the last-message
            // preview are updated as in the single-message revoke, but no events are sent.
            for (String umid : lstUmid) {
                MessageVO msgVO = MessageDAO.getMessageByUmid(umid);
                if (msgVO == null) {
                    continue;
                }
                String fromId = JidUtil.getGroupUserAcount(msgVO.getFromJID());
                AddressBookVO userVO = AddressBookDAO.getUser(fromId);
                String msgContent;
                if (msgVO.getFromMe() == 1) {
                    // 你撤回了一条消息
                    msgContent = "你撤回了一条消息";
                } else {
                    if (userVO != null) {
                        // 撤回了一条消息
                        msgContent = userVO.getName() + "撤回了一条消息";
                    } else {
                        // 撤回了一条消息
                        msgContent = fromId + "撤回了一条消息";
                    }
                }
                msgVO.setMsgContent(msgContent);
                MessageDAO.updateMessageType(msgVO.getMsgID(), MsgType.getValue(MsgType.SYSOPER));
                MessageDAO.updateMessageContent(msgVO.getMsgID(), msgContent);
                ConversationVO converVO = ConversationDAO.getConversationById(msgVO.getConverId());
                int msgAllCount = MessageDAO.getMessageCount(msgVO.getConverId());
                MessageVO lastmsgs = null;
                if (msgAllCount > 0) {
                    int offset = msgAllCount - 1;
                    List<MessageVO> list = MessageDAO.getMessageList(msgVO.getConverId(), offset, 1, 0);
                    if (list != null && list.size() > 0) {
                        lastmsgs = list.get(0);
                    }
                }
                if (converVO != null && msgVO.getUmid().equals(lastmsgs.getUmid())) {
                    converVO.setLastMsgType(MsgType.SYSOPER);
                    converVO.setLastMsgContent(msgContent);
                    converVO.setLastModifyTime(System.currentTimeMillis());
                    ConversationDAO.updateConversationByRevock(converVO);
                }
            }
        }

        /**
         * 消息撤回失败
         */
        @Override
        public void onRevokeFail() {
            // 发消息事件
            ImEvent uiEvent = new ImEvent(EventType.IM_CHANGE_MESSAGE);
            // A failed revoke sends only the change-message event with result code 2. No message
            // or conversation is named.
            uiEvent.setResultCode(2);
            EimCloud.getEventCenter().sendEvent(uiEvent);
        }

        /**
         * 带有阅读状态的回执消息
         * @param fromId
         * @param mid
         * @param umid
         * @param readTime
         */
        @Override
        public void onReceivedCallbackMessageBT(String fromId, String mid, String umid, String readTime) {
            // A read receipt stores the read time and umid on the message's conversation. That
            // last-read umid is what onReceivedCallbackMessage compares against before applying
            // status 6. The message is then removed from the resender by its local id.
            MessageVO msgVO = MessageDAO.getMessageByUmid(umid);
            if (msgVO != null) {
                String converSationId = msgVO.getConverId();
                ConversationVO converVO = ConversationDAO.getConversationById(converSationId);
                if (converVO != null) {
                    converVO.setLastReadTime(readTime);
                    converVO.setLastReadUmid(umid);
                    ConversationDAO.updateConversationByBack(converVO);
                }
            }
            if (resender != null) {
                resender.remove(mid);
            }
            ImEvent event = new ImEvent(mid, umid, readTime);
            event.setType(EventType.IM_MESSAGE_CALLBACKBT);
            EimCloud.getEventCenter().sendEvent(event);
        }

    };

    /**
     * @param server
     * @param domain
     * @param port
     * @param account
     * @param password
     * @param enterprise
     */
    public ImClient(String server, String domain, String port, String account, String password, String enterprise) {
        // The instance is published first, so getInstance works inside callbacks that fire during
        // setup. formatLoginString has to run before config because it rewrites password into the
        // encoded credential that config hands to the adapter.
        ImClient.instance = this;
        this.server = server;
        this.domain = domain;
        this.port = port;
        this.account = account;
        this.password = password;
        this.enterprise = enterprise;

        // 建立IM代理
        actionImpl = ProtocalFactory.createProtocalAction("xmpp");

        // 建立IM回调监听
        actionImpl.getProtocalAdaptee().setImListener(listener);

        formatLoginString();
        config();

        resender = new ImResender();
    }

    /**
     * getInstance
     * @return : ImClient 
     */
    public static ImClient getInstance() {
        // This returns the client most recently constructed, or null before any construction. It
        // is not created lazily.
        return instance;
    }

    /**
     * getUserId
     * @return : String 
     */
    public String getUserId() {
        return userId;
    }

    /**
     * setUserId
     * @param userId : 用户身份ID 
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * getUserJid
     * @return : String 
     */
    public String getUserJid() {
        // The JID is built from the current userId. That is an empty string until onLoginSuccess
        // or setUserId sets it.
        return JidUtil.addUserDomain(userId);
    }

    /**
     * isAccountInited
     * @return : boolean 
     */
    public boolean isAccountInited() {
        // This is set by onLoginSuccess once the user id is stored and the databases are open.
        // setAccountInited lets other code reset it.
        return isAccountInited;
    }

    /**
     * setAccountInited
     * @param inited : boolean 
     */
    public void setAccountInited(boolean inited) {
        this.isAccountInited = inited;
    }

    /**
     * getListener
     * @return : ImListener 
     */
    public ImListener getListener() {
        return listener;
    }

    /**
     * 配置 <p></p>
     */
    private void config() {
        // Each connection field is copied into the adapter's extras under its parameter key. The
        // server entry is overwritten later by onServerConfigChanged.
        actionImpl.getProtocalAdaptee().setExtras(ImProtocalAdapter.PARAM_SERVER, server);
        actionImpl.getProtocalAdaptee().setExtras(ImProtocalAdapter.PARAM_DOMAIN, domain);
        actionImpl.getProtocalAdaptee().setExtras(ImProtocalAdapter.PARAM_ENTERPRISE, enterprise);
        actionImpl.getProtocalAdaptee().setExtras(ImProtocalAdapter.PARAM_PORT, port);
        actionImpl.getProtocalAdaptee().setExtras(ImProtocalAdapter.PARAM_ACCOUNT, account);
        actionImpl.getProtocalAdaptee().setExtras(ImProtocalAdapter.PARAM_PASSWORD, password);
    }

    /**
     * 用户登录数据，密码MD5加密并附带Base64编码的登录信息 <p></p>
     */
    private void formatLoginString() {
        // The login JSON is built without its closing brace and ends with a comma. The open
        // fragment is kept in autoLoginInfo so getToken and getRop can add the network type (and
        // more) and close it. The password becomes MD5(password) + "/" + Base64 of the closed
        // JSON. If an exception occurs, password stays as it was.
        String version = "4.5.0.91300";
        String clientId = IMEIUtil.getUniqueDeviceId(BackendService.getContext());
        String loginFormatString =
            "{\"clientId\" : \"" + clientId + "\"," + "\"domain\" : \"" + enterprise + "\","
                + "\"resource\" : \"Android\"," + "\"clientVersion\" : \"" + version + "\"," + "";
        autoLoginInfo = loginFormatString;
        try {
            password =
                MD5.toMd5(password)
                    + "/"
                    + base64.toString((loginFormatString + "\"netType\" : \""
                                       + NetworkUtil.getCurrentNetType(BackendService.getContext()) + "\"" + "}")
                        .getBytes("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取返回TOKEN，为自动登录 <p></p>
     * @return String
     */
    private String getToken() {

        // With a stored non-empty token, the result is the token + "/" + Base64 of autoLoginInfo
        // plus the current netType and a closing brace. Otherwise it is null. This uses the
        // framework Base64, whereas formatLoginString uses the dnsjava base64 class.
        SessionManager sm = new SessionManager();
        Token token = sm.getToken();
        if (token != null) {
            String strToken = token.getToken();
            if (!"".equals(strToken) && strToken != null) {
                String extraInfo = "" + autoLoginInfo;
                extraInfo +=
                    "\"netType\" : \"" + NetworkUtil.getCurrentNetType(EimCloud.getContext()) + "\"" + "}";
                return strToken + "/" + Base64.encodeBytes(extraInfo.getBytes());
            }
        }
        return null;
    }

    /**
     * 获取返回ROP <p></p>
     * @return String
     */
    public String getRop() {
        // Without a stored app id this returns null. Otherwise it signs with the stored id and
        // secret and returns "id nonce sign/" plus Base64 of the login JSON extended with netType
        // and the signature's timestamp and locale.
        String authid = AppConfig.getAppSetting(RopRedirector.SETTING_APPKEY);
        String secret = AppConfig.getAppSetting(RopRedirector.SETTING_SECRET);
        String s = null;
        if (authid != null) {
            Map<String, String> paramValues = EspUtils.getSignedParams(EimCloud.getContext(), authid, secret);

            String nonce = paramValues.get(Constants.PARAMETERNAME_NONCE);
            String sign = paramValues.get(Constants.PARAMETERNAME_SIGN);
            String locale = paramValues.get(Constants.PARAMETERNAME_LOCALE);
            String timestamp = paramValues.get(Constants.PARAMETERNAME_TIMESTAMP);

            String rop =
                autoLoginInfo + "\"netType\" : \"" + NetworkUtil.getCurrentNetType(EimCloud.getContext()) + "\" ,"
                    + "\"timestamp\" : \"" + timestamp + "\"," + "\"locale\" : \"" + locale + "\"" + "}";
            return authid + " " + nonce + " " + sign + "/" + Base64.encodeBytes(rop.getBytes());

        }

        return s;
    }

    /**
     * 开启掉线重连 <p></p>
     */
    public void startReconnection() {
        // Only one reconnector exists at a time, and it is given this client. stopReconnection
        // sets it to null so a later call builds a fresh one.
        if (reconnector == null) {
            reconnector = new ImReconnector(this);
        }
    }

    /**
     * 关闭掉线重连 <p></p>
     */
    public void stopReconnection() {
        if (reconnector != null) {
            // Force-stop is set before stopping, and the field is then cleared so
            // startReconnection creates a new reconnector instead of reusing this one.
            reconnector.setForceStop(true);
            reconnector.stopReconnection();
            reconnector = null;
        }
    }

    /**
     * stopResender <p></p>
     */
    public void stopResender() {
        // Queued messages are dropped and the resender is set to null. onSendMessage creates a new
        // one on the next send.
        if (resender != null) {
            resender.clear();
            resender = null;
        }
    }

    /**
     * 关闭IM会话 <p></p>
     */
    public void stop() {
        // The reconnector and the resender are shut down before the connection closes. Token and
        // JID are cleared in the Smack wrapper. Any exception is printed and swallowed, so callers
        // in the login-failure paths always get control back.
        try {
            stopReconnection();
            stopResender();
            EimSmackWrapper.setToken(null);
            EimSmackWrapper.setUserJid(null);
            getActionImpl().getProtocalAdaptee().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getActionImpl
     * @return : ImActionInterface 
     */
    public ImActionInterface getActionImpl() {
        return actionImpl;
    }

    /**
     * getReconnector
     * @return : ImReconnector 
     */
    public ImReconnector getReconnector() {
        return reconnector;
    }

    /**
     * 退出当前会话 <p></p>
     */
    public void quitConversation() {
        // The current conversation id, which may be null, is passed to the action before being
        // cleared. After this, messages for that conversation count as unread and trigger
        // notifications again.
        actionImpl.quitConversation(currentConversationId);
        currentConversationId = null;
    }

    /**
     * 消息通知,启动手机系统通知显示 <p></p>
     * @param vo
     */
    public void notifyMessage(MessageVO vo) {
        // 获取所有未读消息数
        if (vo == null || 1 != vo.getFromMe()) {
            // The total unread count is passed to NotifyManager for every message that is not the
            // user's own. Whether a notification is shown depends on the next two checks.
            int unread = ConversationDAO.getAllUnreadCount();
            NotifyManager.getInstance().setUnreadMessageCount(unread);

            Date time = new Date();
            String shortcut = ConversationUtil.getShortcut(vo);

            // The first check passes for an incoming message outside the open conversation, or
            // whenever the app is in the foreground. The second requires that the conversation is
            // missing or has a non-zero notify flag, and that it is not the open conversation.
            if (!vo.getConverId().equals(currentConversationId) && vo.getFromMe() == 0
                || EimCloud.getIsForeground()) {
                ConversationVO c = ConversationDAO.getConversationById(vo.getConverId());

                if ((null == c || 0 != c.getNotifyFlag())
                    && (currentConversationId == null || !currentConversationId.equals(vo.getConverId()))) {

                    // The title defaults to the conversation id and uses the conversation's notify
                    // name when one exists. In that case the unread count becomes that
                    // conversation's count instead of the total.
                    String displayName = vo.getConverId();
                    if (c != null) {
                        displayName = ConversationUtil.getNotifyConversationName(c, vo.getConverId());
                        unread = c.getUnreadMsgCount();
                    }
                    // Group, app and friend notices replace the title with a fixed label. The body
                    // becomes the message content, and for group notices the sender's name (or
                    // bare user name) is put in front of it. The notification opens
                    // IMMainActivity.
                    if(MsgType.getMsgType(vo.getMsgType()).equals(MsgType.GROUP_NOTICE)){
                        displayName = "群通知";
                        String strFrom = JidUtil.getUserName(vo.getFromJID());
                        AddressBookVO userVO =  AddressBookDAO.getUser(strFrom);
                        if(userVO!=null){
                            shortcut = userVO.getName()+vo.getMsgContent();
                        }else{
                            shortcut = strFrom+vo.getMsgContent();
                        }
                    } else if(MsgType.getMsgType(vo.getMsgType()).equals(MsgType.APP_NOTICE)){
                        displayName = "应用消息";
                        shortcut = vo.getMsgContent();
                    } else if(MsgType.getMsgType(vo.getMsgType()).equals(MsgType.FRIEND_NOTICE)){
                        displayName = "新的好友";
                        shortcut = vo.getMsgContent();
                    }
                    NotifyManager.getInstance().NotifyMessage(vo.getConverId(), displayName, shortcut, time, unread,
                        IMMainActivity.class);
                }
            }
        }
    }

    /**
     * 清除通知
     */
    public static void clearNotification() {
        // This removes the notification with this fixed id.
        NotifyManager.getInstance().removeNotification(1102321);
    }

    /**
     * 重启数据库连接
     */
    public void initDatabases() {
        // The cached database is closed first. Each of the four helpers (org, eim, msg, conver) is
        // then fetched with its create script from resources and opened only if it is not already
        // open. Opening happens under the helper's own lock.
        DbFactory.closeCacheDb();

        DbHelper helper;
        String eimcipherdb = EimCloud.getContext().getString(R.string.DB_SQLCIPHER_ORG_CREATE);
        helper = DbFactory.getSqliteHelper("org", eimcipherdb, "");
        if (!helper.isOpen()) {
            synchronized (helper.lock()) {
                helper.open();
            }
        }

        String eimdb = EimCloud.getContext().getString(R.string.DB_SQLITE_EIM_CREATE);
        helper = DbFactory.getSqliteHelper("eim", eimdb, "");
        if (!helper.isOpen()) {
            synchronized (helper.lock()) {
                helper.open();
            }
        }

        String msgdb = EimCloud.getContext().getString(R.string.DB_SQLCIPHER_MSG_CREATE);
        helper = DbFactory.getSqliteHelper("msg", msgdb, "");
        if (!helper.isOpen()) {
            synchronized (helper.lock()) {
                helper.open();
            }
        }

        String converdb = EimCloud.getContext().getString(R.string.DB_SQLITE_CONVER_CREATE);
        // The conver helper also gets an extra string argument that the other three helpers do not
        // take.
        helper = DbFactory.getSqliteHelper("conver", converdb, "update_source_eim_multi_version");
        if (!helper.isOpen()) {
            synchronized (helper.lock()) {
                helper.open();
            }
        }
    }
}
