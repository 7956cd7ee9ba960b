/*
 * Runs the client side of an IM login and routes every event the protocol connection reports. The
 * constructor builds login credentials, creates an "xmpp" client through ProtocolFactory, and
 * attaches one anonymous ClientListener that receives all callbacks. Callbacks write messages,
 * conversations, rooms, room members and friends through the DAOs, update AppConfig, UserConfig
 * and Session2, and broadcast events through EimCloud's event center for the UI. Shared state
 * links the callbacks: currentConversationId controls unread counting and notifications, heartbeat
 * is the ReconnectManager, and messageHandler is the ResendManager that tracks outgoing messages
 * until a status, a read receipt or a timeout arrives.
 */
package com.garvabex.eim.backend.im;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.BackendService;
import com.garvabex.eim.backend.manager.AppDataManager;
import com.garvabex.eim.backend.manager.ConfigDataManager;
import com.garvabex.eim.backend.manager.FavoriteDataManager;
import com.garvabex.eim.backend.manager.FeedDataManager;
import com.garvabex.eim.backend.manager.FriendsDataManager;
import com.garvabex.eim.backend.manager.MessageNotifyManager;
import com.garvabex.eim.backend.manager.OfflineMessageManager;
import com.garvabex.eim.backend.manager.PublicAccountManager;
import com.garvabex.eim.backend.manager.RoomDataManager;
import com.garvabex.eim.backend.manager.VersionChecker;
import com.garvabex.eim.backend.xmpp2.MucXmlUtil;
import com.garvabex.eim.backend.message.LocalMessageHelper;
import com.garvabex.eim.backend.message.RoomUserUpdater;
import com.garvabex.eim.backend.log.LoginErrorLogger;
import com.garvabex.eim.backend.auth.EspRedirect;
import com.garvabex.eim.backend.protocol.ProtocolFactory;
import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.protocol.api.ClientListener;
import com.garvabex.eim.backend.protocol.api.PendingMessage;
import com.garvabex.eim.backend.session.Session2;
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
 * Xmpp 登录类
 *
 */

public class ImClient {
    /**
     * Setting names used as AppConfig keys. Within this class, serverAddressKey, autoLogin40Key
     * and openIdKey are written, and httpPortKey is read in onServerChanged.
     */
    public static String ipSettingKey = "ipsetting";
    public static String serverAddressKey = "serveraddress";
    public static String innerServerAddressKey = "innerserveraddress";
    public static String domainKey = "domain";
    public static String enameKey = "ename";
    public static String httpPortKey = "httpport";
    public static String firstInstallKey = "firstinstall";
    public static String baseDataVersionKey = "basedataversion";
    public static String autoLogin40Key = "autologin40";
    public static String usernameKey = "username";
    public static String userPasswordKey = "userpassword";
    public static String userIdKey = "userid";
    public static String openIdKey = "openid";
	/**
	 * Status values stored with setStatus on group notices. onGroupNotice uses STATUS_PENDING for
	 * an application or invitation and STATUS_REJECTED for a refusal. The literal 3 written in
	 * onMessageTimeout has the same value as STATUS_FAILED.
	 */
	public static int STATUS_PENDING = 0;
	public static int STATUS_READ = 1;
	public static int STATUS_SENT = 2;
	public static int STATUS_FAILED = 3;
	public static int STATUS_REJECTED = 4;
	public static int STATUS_DELIVERED = 5;

    /**
     * 单例设计模式的公共实例
     */
    static ImClient instance = null;

    /**
     * Connection parameters that configureConnection pushes into the connection. The constructor
     * overwrites every default here, including the port, before they are used. onServerChanged
     * later replaces serverAddress.
     */
    String serverAddress = "";
    String domain = "";
    String enterprise = "";
    String port = "5666";
    String account = "";
    /**
     * Empty until onLoginSuccess receives a userId. onRoomUserKicked and onRoomDissolved compare
     * incoming ids against this value, and getUserJid derives the JID from it.
     */
    String userId = "";
    /**
     * After buildLoginInfo runs, this no longer holds the raw password. It holds the MD5 of the
     * password, a slash and a base64 block, and configureConnection sends that composite value as
     * PASSWORD_KEY.
     */
    String password = "";
    /**
     * Stored in Session2 as the resource when login succeeds. buildLoginInfo separately writes the
     * literal "Android" into the login JSON.
     */
    String clientResource = "Android";
    /**
     * Conversation the user currently has open. onCurrentConversationChanged sets it and
     * clearCurrentConversation resets it to null. Incoming messages for this id neither raise its
     * unread count nor trigger a notification.
     */
    String currentConversationId;
    /**
     * Unterminated JSON prefix that ends in a comma. buildSessionToken and getSignedAuth each
     * append their own netType field and the closing brace, so the prefix must stay open.
     */
    String loginInfo;

    /**
     * Set to true only in onLoginSuccess, and only when the response contains a userId.
     */
    boolean initialized = false;

    /**
     * Per-instance flag. onLoginSuccess clears it before the one-time data syncs, so a reconnect
     * on the same instance skips those syncs.
     */
    private boolean firstLogin = true;

    /**
     * Protocol-level client created by ProtocolFactory. It is a different type from this class
     * despite sharing its simple name, which is why its name is fully qualified.
     */
    com.garvabex.eim.backend.protocol.api.ImClient connection = null;
    
	/**
	 * Created lazily by startHeartbeat after a successful login, and set back to null by
	 * stopHeartbeat.
	 */
	ReconnectManager heartbeat = null;

    /**
     * Tracks outgoing messages for resending. logout sets it to null, and onLoginSuccess and
     * onMessageSending create a new one when they find it null.
     */
    ResendManager messageHandler = null;

    /**
     * Registers this object as the shared instance first, so getInstance returns the newest
     * client. Order matters afterwards: buildLoginInfo must run before configureConnection,
     * because it rewrites password into the composite string that configureConnection sends.
     */
    public ImClient(String server, String domain, String port,
            String account, String password, String enterprise) {

        instance = this;

        this.serverAddress = server;
        this.domain = domain;
        this.port = port;
        this.account = account;
        this.password = password;
        this.enterprise = enterprise;

        // Creates the protocol client by its protocol name. The client exposes its underlying
        // connection through getConnection, which receives the listener and credentials.
        this.connection = ProtocolFactory.createClient("xmpp");
        // imListener is an instance field with an initializer, and such initializers run before
        // the constructor body, so the listener is already assigned here.
        this.connection.getConnection().setListener(imListener);

        buildLoginInfo();
        configureConnection();

        // The resend tracker only starts empty here; onLoginSuccess later calls resendAll on it.
        messageHandler = new ResendManager();
    }

    /**
     * Returns the most recently constructed client, or null if none has been built yet.
     */
    public static ImClient getInstance() {

        return instance;
    }
    
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Adds the user domain to userId. Before a login supplies a userId, the argument is the empty
     * string.
     */
    public String getUserJid() {
        return JidUtil.addUserDomain(userId);
    }
    
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean inited) {
        initialized = inited;
    }

    public com.garvabex.eim.backend.protocol.api.ClientListener getImListener() {
        return imListener;
    }

    /**
     * Stores each parameter under its AbstractConnection key. The PASSWORD_KEY entry receives the
     * composite value produced by buildLoginInfo, not the raw password.
     */
    private void configureConnection() {

        //设置 im服务器地址/端口/域/ename（注册时所用）/用户
        connection.getConnection().setCredentials(AbstractConnection.SERVER_KEY, serverAddress);
        connection.getConnection().setCredentials(AbstractConnection.DOMAIN_KEY, domain);
        connection.getConnection().setCredentials(AbstractConnection.ENTERPRISE_KEY, enterprise);
        connection.getConnection().setCredentials(AbstractConnection.PORT_KEY, port);
        connection.getConnection().setCredentials(AbstractConnection.ACCOUNT_KEY, account);
        connection.getConnection().setCredentials(AbstractConnection.PASSWORD_KEY, password);
    }
    
    /**
     * Builds the shared JSON prefix and turns password into "md5(password)/base64(json)". For
     * example, with clientId "d1", enterprise "e1" and net type "wifi", the encoded JSON is
     * {"clientId" : "d1","domain" : "e1","resource" : "Android","clientVersion" :
     * "4.5.0.91300","netType" : "wifi"}. The domain field carries enterprise, not the domain
     * field.
     */
    private void buildLoginInfo() {
    	
        // Fixed string sent as the clientVersion field of every login JSON built from loginInfo.
        String version = "4.5.0.91300"; 
        // Device identifier obtained from IMEIUtil, sent as clientId.
        String clientId = IMEIUtil.getUniqueDeviceId(BackendService.getContext());
        
        // No closing brace here. Each consumer appends netType and further fields, then closes the
        // object itself.
        String loginFormatString = "{" +
                "\"clientId\" : \"" + clientId + "\"," +
                "\"domain\" : \"" + enterprise + "\"," +
                "\"resource\" : \"Android\"," +
                "\"clientVersion\" : \"" + version + "\"," ;
        loginInfo = loginFormatString;
        
        // Encodes the completed JSON as UTF-8 bytes with the DNS library's base64 helper. If
        // anything throws, the exception is only printed and password keeps its previous value.
        try {
            password = MD5.toMd5(password) + "/" + base64.toString((loginFormatString + "\"netType\" : \"" + NetworkUtil.getCurrentNetType(BackendService.getContext()) + "\"}").getBytes("UTF-8"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }

    /**
     * 重新连接时，使用自动登录
     * @return 会话token，没有token时返回null
     */
    private String buildSessionToken() {
    	
        // Used after login to build a reconnect credential from the token saved by SessionManager.
        // Returns null when no token object is stored or its string is empty.
        SessionManager sm = new SessionManager();
        Token token = sm.getToken();
        if(token!=null) {
	        String strToken = token.getToken();
	        // The empty-string test runs first, but "".equals(null) is false, so a null token
	        // still reaches the null test and is rejected there.
	        if(!"".equals(strToken) && strToken!=null) {
		        String extraInfo = "";
		        extraInfo = extraInfo + loginInfo;
		        extraInfo = extraInfo +   
		                "\"netType\" : \"" + NetworkUtil.getCurrentNetType(EimCloud.getContext()) +
		                "\"}";
		 
		        // Produces "token/base64(json)", where the JSON is loginInfo plus netType and a
		        // closing brace. For example, token "t1" gives "t1/" followed by the encoded JSON.
		        // Here the bytes come from the platform default charset via getBytes().
		        return strToken + "/" + Base64.encodeBytes(extraInfo.getBytes());
	        }
        }
        return null;
    }
    
    /**
     * 用于签名认证(不是签名)
     * @return 认证串，没有authid时返回null
     */
    public String getSignedAuth() {
        // Builds the signed key that onLoginSuccess stores with Session2.setKey. The authid and
        // secret come from AppConfig, and onLoginSuccess may have just updated both.
        String rop = null;
        String authid = AppConfig.getAppSetting(EspRedirect.APP_KEY);
        String secret = AppConfig.getAppSetting(EspRedirect.SECRET_KEY);
        // With no authid stored, the method returns null and the caller skips Session2.setKey. A
        // null secret is not checked and is passed on as it is.
        if(authid!=null){
            // EspUtils returns the nonce, sign, locale and timestamp. Only those four entries are
            // read from the map.
            Map<String, String> paramValues = EspUtils.getSignedParams(EimCloud
                    .getContext(), authid, secret);
            String nonce = paramValues.get(Constants.PARAMETERNAME_NONCE);
            String sign = paramValues.get(Constants.PARAMETERNAME_SIGN);
            String locale = paramValues.get(Constants.PARAMETERNAME_LOCALE);
            String timestamp = paramValues.get(Constants.PARAMETERNAME_TIMESTAMP);
            // Closes the shared prefix with netType, timestamp and locale, so this JSON carries
            // two more fields than the token variant.
            rop = loginInfo +   
                    "\"netType\" : \"" + NetworkUtil.getCurrentNetType(EimCloud.getContext()) + "\" ," +
                    "\"timestamp\" : \"" + timestamp + "\"," +
                    "\"locale\" : \"" + locale + "\"}";
    
            // Final form is "authid nonce sign/base64(json)", with fields separated by spaces. For
            // example, authid "a", nonce "n" and sign "s" give "a n s/" followed by the encoded
            // JSON.
            rop = authid + " " + nonce + " " + sign + "/" + Base64.encodeBytes(rop.getBytes());
        }
        return rop;
    }
    
    /**
     * Idempotent. A second call keeps the existing ReconnectManager instead of creating another.
     */
    public void startHeartbeat() {
        if (heartbeat == null) {
            heartbeat = new ReconnectManager(this);
        }
    }

    /**
     * Sets the force-stop flag before calling stop, then drops the reference so the next
     * startHeartbeat builds a fresh manager.
     */
    public void stopHeartbeat() {

    	if (heartbeat != null) {
            heartbeat.setForceStop(true);
    		heartbeat.stop();
    		heartbeat = null;
    	}
    }
    
    /**
     * Clears the pending entries and drops the tracker. The listener callbacks recreate it on
     * demand.
     */
    public void stopMessageHandler() {
        if (messageHandler != null) {
            messageHandler.clear();
            messageHandler = null;
        }
    }

    /**
     * Tears down reconnect and resend tracking, then clears the Session2 token and JID. Any
     * exception is printed and not propagated.
     */
    public void logout() {

        try {

        stopHeartbeat();
        stopMessageHandler();

        Session2.setToken(null);
        Session2.setUserJid(null);
        // The final step calls connect() on the underlying connection after the session token and
        // JID have been cleared. onLoginFailed and onConflict call this method before clearing
        // their own session data.
        getConnection().getConnection().connect();

        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public com.garvabex.eim.backend.protocol.api.ImClient getConnection() {
        return connection;
    }

    public ReconnectManager getHeartbeat() {
        return heartbeat;
    }

    /**
     * Tells the connection to leave the open conversation, then resets the id. From then on,
     * unread counting and notifications treat every conversation alike.
     */
    public void clearCurrentConversation() {
        connection.leaveConversation(currentConversationId);
        this.currentConversationId = null;
    }

    /**
     * 消息通知
     * @param vo
     */
    public void notifyMessage(MessageVO vo) {
        // Acts only for messages not sent by this user (fromMe other than 1). The overall unread
        // total is pushed to the badge first, before any decision about showing a notification.
        if (vo == null || 1 != vo.getFromMe()) {
            int unread = ConversationDAO.getAllUnreadCount();
            NotifyManager.getInstance().setUnreadMessageCount(unread);
            Date time = new Date();
            String shortcut = ConversationUtil.getShortcut(vo);
            // Because && binds tighter than ||, this reads as (not the open conversation AND
            // fromMe is 0) OR the app is in the foreground.
            if (!vo.getConverId().equals(currentConversationId) && vo.getFromMe() == 0 || EimCloud.getIsForeground()) {
                // A missing conversation, or one whose notifyFlag is not 0, may notify. The open
                // conversation is excluded again, so a foreground app stays silent for the chat on
                // screen.
                ConversationVO c = ConversationDAO.getConversationById(vo.getConverId());
                //如果在某个会话窗口里面，只针对该会话不响铃
                if ((c == null || c.getNotifyFlag() != 0)
                        && (currentConversationId == null || !currentConversationId.equals(vo.getConverId()))) {
                    String displayName = vo.getConverId();
                    if (c != null) {
                        //获取消息通知显示会话名称,不区分群和非群
                        displayName = ConversationUtil.getNotifyConversationName(c, vo.getConverId());
                        // When the conversation exists, the count shown switches from the overall
                        // total to this conversation's own unread count.
                        unread = c.getUnreadMsgCount();
                    }
                    // Group notices replace the title with a fixed label. The body becomes the
                    // sender's address-book name, or the bare user name if unknown, followed
                    // directly by the content.
                    if (MsgType.getMsgType(vo.getMsgType()).equals(MsgType.GROUP_NOTICE)) {
                        displayName = "群通知";
                        String strFrom = JidUtil.getUserName(vo.getFromJID());
                        AddressBookVO userVO = AddressBookDAO.getUser(strFrom);
                        if (userVO != null) {
                            shortcut = userVO.getName() + vo.getMsgContent();
                        } else {
                            shortcut = strFrom + vo.getMsgContent();
                        }
                    } else if (MsgType.getMsgType(vo.getMsgType()).equals(MsgType.APP_NOTICE)) {
                        // App notices use a fixed title and show the raw content as the body.
                        displayName = "应用消息";
                        shortcut = vo.getMsgContent();
                    } else if (MsgType.getMsgType(vo.getMsgType()).equals(MsgType.FRIEND_NOTICE)) {
                        // Friend notices use a fixed title and show the content text built in
                        // onFriendNotice.
                        displayName = "新的好友";
                        shortcut = vo.getMsgContent();
                    }
                    // Posts a notification keyed by conversation id, with IMMainActivity as the
                    // target class.
                    NotifyManager.getInstance().NotifyMessage(vo.getConverId(), displayName, shortcut,
                            time, unread, IMMainActivity.class);
                }
            }
        }
    }

    /**
     * Removes the notification registered under the fixed id passed here.
     */
    public static void removeLoginNotification() {
        NotifyManager.getInstance().removeNotification(1102321);
    }

    /**
     * The only listener registered on the connection. Most callbacks persist their data first and
     * then send events, so UI listeners that query the DAOs see the updated rows.
     */
    private ClientListener imListener = new ClientListener() {

        @Override
        public void onLoginStart() {
        }

        // Sends IM_LOGIN_FAILED with an empty result. Unlike onLoginFailed, it does not follow up
        // with IM_STATE_CHANGED.
        @Override
        public void onLoginNetworkError() {
			ImEvent event = new ImEvent("", "");
			event.setType(EventType.IM_LOGIN_FAILED);
            Log.i("imLogin","网络异常,无法登录");
			event.setResult("");
			EimCloud.getEventCenter().sendEvent(event);
        }

        /**
         * IM登录成功
         * @param jsonResult
         */
        @Override
        public void onLoginSuccess(String jsonResult) {
            // JSON field names that may appear in the login response. Every field is optional and
            // is handled only when present.
            String SESSIONID = "jsessionId";
            String TOKEN = "token";
            String USERID = "userId";
            String SESSIONEXPIRE = "globalSessionTimeout"; //过期时间
            String OPENID = "openId";
            String SECRET = "authSecret";
            String APPKEY = "authId";
            String TIMESTAMP = "timestamp";
            String USERTYPE = "userType"; 

            // Fields are processed in a fixed order, and later steps rely on earlier ones: the
            // token and auth keys must be stored before buildSessionToken, getSignedAuth and the
            // time sync read them back.
            try {
                SessionManager sm = new SessionManager();
                JSONObject jobj = new JSONObject(jsonResult);
                if (jobj != null) {
                    // Stores the server session id through SessionManager.
                    if (jobj.has(SESSIONID)) {
                        Session session = new Session();
                        session.setSession(jobj.get(SESSIONID).toString());
                        sm.updateSession(session);
                        Log.v("SUCCESS", "update sessionid : " + jobj.get(SESSIONID).toString());
                    }
                    // Saves the token that buildSessionToken reads later in this method.
                    if (jobj.has(TOKEN)) {
                        //保存话题的token
                        Token token = new Token();
                        token.setToken(jobj.get(TOKEN).toString());
                        sm.updateToken(token);
                        Log.v("SUCCESS", "update token : " + jobj.get(TOKEN).toString());
                    }
                    // Spreads the user id to SessionManager, EimCloud, Session2 and the shared
                    // client. It then opens the databases and creates the working folder, which
                    // the DAO calls here and in the other callbacks depend on.
                    if (jobj.has(USERID)) { //用户登录xmpp服务成功后，对远端返回用户信息进行记录和存储
                        String userid = jobj.get(USERID).toString();
                        sm.updateUserId(userid);
                        EimCloud.setUserId(userid);
                        Session2.setResource(clientResource);
                        Session2.setUserJid(JidUtil.addUserDomain(userid));
                        ImClient.getInstance().setUserId(userid);
                        // Must run before any DAO access. It also opens the "org" database that
                        // the userType branch below writes to.
                        openDatabases();
                        FileUtils.createWorkingFolder(userid);
                        // The only place initialized becomes true, so a response without userId
                        // leaves it unchanged.
                        initialized = true;
                        Log.v("SUCCESS", "update userid : " + EimCloud.getUserId());
                    }
                    // Stored under openIdKey in AppConfig.
                    if (jobj.has(OPENID)) {
                        AppConfig.setAppSetting(openIdKey, (jobj.getString(OPENID)));
                    }
                    // The timeout is parsed into the static expireInterval and the expiry is
                    // recomputed from it. A non-numeric value throws NumberFormatException, which
                    // the JSONException handler below does not catch.
                    if (jobj.has(SESSIONEXPIRE)) {
                        SessionManager.expireInterval = Long.parseLong(jobj.getString(SESSIONEXPIRE).toString());
                        SessionManager.updateExpire();
                    }
                    // Only a non-empty secret replaces the stored one, so an empty field keeps the
                    // previous secret.
                    if (jobj.has(SECRET)) {
                        if (jobj.getString(SECRET) != null && !"".equals(jobj.getString(SECRET))) {
                            AppConfig.setAppSetting(EspRedirect.SECRET_KEY, (jobj.getString(SECRET)));
                            EimCloud.setSecret(jobj.getString(SECRET));
                        }
                    }
                    // Only a non-empty authId is stored, both in AppConfig and in EimCloud.
                    if (jobj.has(APPKEY)) {
                        if (jobj.getString(APPKEY) != null && !"".equals(jobj.getString(APPKEY))) {
                            AppConfig.setAppSetting(EspRedirect.APP_KEY, (jobj.getString(APPKEY)));
                            EimCloud.setAuthid(jobj.getString(APPKEY));
                        }
                    }
                    // Reads the authid and secret back from AppConfig after the branches above, so
                    // values from this same response are used. The ESP client then aligns its
                    // clock to the server timestamp.
                    if (jobj.has(TIMESTAMP)) {
                        long timestamp = Long.parseLong(jobj.getString(TIMESTAMP));
                        String secret = AppConfig.getAppSetting(EspRedirect.SECRET_KEY);
                        String authid = AppConfig.getAppSetting(EspRedirect.APP_KEY);
                        DefaultEspClient espClient = new DefaultEspClient(EimCloud.getContext(), EimCloud.getRequestUrl("/router"), authid, secret);
                        espClient.initSystemTime(timestamp);
                    }
                    // Saves the user type in UserConfig.
                    if (jobj.has(USERTYPE)) {
                    	String userType = jobj.getString(USERTYPE);
                        UserConfig.setString(USERTYPE, userType);
                        // For userType "2", empties both department tables in the "org" database
                        // and resets the initBasicDatav447 flag to "0".
                        if("2".equals(userType)){
                        	DbHelper db = DbFactory.getSqliteHelper("org");
                        	db.exec("DELETE FROM AP_MOBILE_UUM_DEPARTMENT");
                        	db.exec("DELETE FROM AP_MOBILE_UUM_DEPARTMENT_USER");
                        	UserConfig.setString("initBasicDatav447", "0");
                        }
                    }

                    //自动登录，保存重连用的会话token
                    String token = buildSessionToken();
                    // Built after the TOKEN branch, so a token from this response is already
                    // stored. No Session2 update happens when no token exists.
                    if (token != null) {
                        Session2.setToken(token);
                    }
                    //签名认证
                    String rop = getSignedAuth();
                    // Set only when an authid is stored; otherwise the previous Session2 key is
                    // left in place.
                    if (rop != null) {
                        Session2.setKey(rop);
                    }

                    // Runs on every successful login, including reconnects, unlike the first-login
                    // block below.
                    OfflineMessageManager.getInstance().syncOfflineSummary();
					FeedDataManager.getInstance().refreshFeedList(false);

                    //首次登录后
                    if (firstLogin) {
                        // Cleared before the syncs start, so these refreshes run once per client
                        // instance.
                        firstLogin = false;
                        //清空公共服务定位好友列表
                        UserConfig.setStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, null);
                        //同步消息免打扰列表
                        MessageNotifyManager.getInstance().syncForbiddenSettings();
                        //清空公共服务定位好友列表
                        UserConfig.setStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, null);
                        //刷新数据列表
                        AppDataManager.getInstance().refreshAppList(true);
                        PublicAccountManager.getInstance().syncList(true);
                        ConfigDataManager.getInstance().loadInitConfig();
                        FavoriteDataManager.getInstance().refreshFavoriteListInBackground(false);
                        FriendsDataManager.getInstance().syncFriends();
						RoomDataManager.getInstance().loadRoomList(true);
                    }

                    // No effect if a heartbeat already exists from an earlier login.
                    startHeartbeat();

                    //IM登陆success
                    ImEvent event = new ImEvent("", "");
                    // IM_LOGIN_SUCCESS is sent first, then a separate IM_STATE_CHANGED.
                    event.setType(EventType.IM_LOGIN_SUCCESS);
                    EimCloud.getEventCenter().sendEvent(event);

                    //IM状态已经改变
                    ImEvent stateEvent = new ImEvent(EventType.IM_STATE_CHANGED);
                    EimCloud.getEventCenter().sendEvent(stateEvent);
                }
                // Reached only when parsing succeeded. A JSONException above skips this flag, the
                // offline-flag reset and the resend.
                AppConfig.setAppSetting(autoLogin40Key, "true");
                 //清除clearOfflineFlags
                OfflineMessageManager.getInstance().conversationFlags.clear();
                 //处理消息队列中时间超时消息
               if (messageHandler == null) {
                   messageHandler = new ResendManager();
               }
               // Retries the messages the tracker is holding.
               messageHandler.resendAll();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Asks the connection to reconnect at once and resets the heartbeat. The heartbeat is not
        // recreated if it is null.
        @Override
        public void onDisconnected() {
            // IM的TCP通道断开 /网络断开
            if (connection != null) {
                // Called on every disconnect, including ones that follow logout.
                connection.getConnection().connect();
            }
            if (heartbeat != null) {
                heartbeat.reset();
            }
        }

        /**
         * IM登录失败
         * @param reason
         */
		@Override
		public void onLoginFailed(String reason) {

			// reason must be JSON holding both code and message. If either is missing, getString
			// throws, the catch prints it, and no event is sent.
			try {
				JSONObject obj = new JSONObject(reason);
				String code = obj.getString("code");
				String message = obj.getString("message");
				
				// Appends the code, message, stored appkey and current time to the login error
				// log.
				String appkey = AppConfig.getAppSetting(EspRedirect.APP_KEY,null);
				LoginErrorLogger.appendLoginError("code:" + code + ",message:" + message + "(appkey:" + appkey + ")" + " at:" + new Date().toString());

				// Only the codes checked by name get special handling. For example, "4001" passes
				// both inner tests and falls through to the generic IM_LOGIN_FAILED below.
				if (code.startsWith("4")) {
					// 4007 triggers logout and a forced version check, and returns without any
					// failure event.
					if ("4007".equals(code)) {
						// 账号在其他终端登录
						logout();
						VersionChecker.getInstance().checkVersion(true, true);
						return;
					} else if("4010".equals(code)) {
						//账号未开通
						logout();
					    ((BackendService) BackendService.getContext()).clearLoginSession();
					    ((BackendService) BackendService.getContext()).clearAuthInfo();
                        // 4010 stores the jsessionId carried in the reason. The key is required,
                        // and logout and the clearing of session and auth have already run before
                        // it is read.
                        String sessionId = obj.getString("jsessionId");
	                    SessionManager sm = new SessionManager();
	                    Session s = sm.getSession();
	                    s.setSession(sessionId);
	                    sm.updateSession(s);
	                    // 1800 * 1000 = 1,800,000 ms, so the session expiry is set thirty minutes
	                    // ahead.
	                    SessionManager.expireInterval = 1800 * 1000;
	                    SessionManager.updateExpire();
	                    ImEvent event = new ImEvent("","");
	                    event.setType(EventType.IM_ERROR_ACCOUNT_UNACTIVE);
	                    event.setResult(message);
	                    EimCloud.getEventCenter().sendEvent(event);
	                    return;
					}
                } else if (code.startsWith("3")) {
                    // 3001 logs out, clears login session and auth info, and sends
                    // IM_ERROR_TOKEN_FORBIDEN. Other codes starting with 3 fall through to the
                    // generic path.
                    if ("3001".equals(code)) {//Token 禁止
                        logout();
                        ((BackendService) BackendService.getContext()).clearLoginSession();
                        ((BackendService) BackendService.getContext()).clearAuthInfo();
                        ImEvent event = new ImEvent("", "");
                        event.setType(EventType.IM_ERROR_TOKEN_FORBIDEN);
                        event.setResult(message);
                        EimCloud.getEventCenter().sendEvent(event);
                        return;
                    }
                }
				else if(code.equals("2000")){
					// Code 2000 sends a fixed text instead of the server message. It is the only
					// path that sets resultCode, here parsed to the int 2000.
					ImEvent event = new ImEvent("", "");
	                event.setType(EventType.IM_LOGIN_FAILED);
	                event.setResult("畅聊服务器不可用");
	                event.setResultCode(Integer.parseInt(code));
	                EimCloud.getEventCenter().sendEvent(event);
	                //IM状态已经改变
	                ImEvent stateEvent = new ImEvent(EventType.IM_STATE_CHANGED);
	                EimCloud.getEventCenter().sendEvent(stateEvent);
					return;
				}

				// Generic path: the server message is sent with IM_LOGIN_FAILED, followed by
				// IM_STATE_CHANGED.
				ImEvent event = new ImEvent("", "");
				event.setType(EventType.IM_LOGIN_FAILED);
				event.setResult(message);
				EimCloud.getEventCenter().sendEvent(event);
				//IM状态已经改变
                ImEvent stateEvent = new ImEvent(EventType.IM_STATE_CHANGED);
                EimCloud.getEventCenter().sendEvent(stateEvent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        // The conflict is logged with the stored appkey. Unlike 4010 and 3001, only the login
        // session is cleared here and the auth info is kept.
        @Override
        public void onConflict() {
            //收到踢线冲突配置

            String appkey = AppConfig.getAppSetting(EspRedirect.APP_KEY,null);
            LoginErrorLogger.appendLoginError("conflict with (appkey:" + appkey + ")" + " at:" + new Date().toString());

            logout();
            ((BackendService) BackendService.getContext()).clearLoginSession();
            ImEvent event = new ImEvent("", "");
            event.setType(EventType.IM_ERROR_ACCOUNT_CONFLICT);
            EimCloud.getEventCenter().sendEvent(event);

            // After the conflict event, the UI is told to close its activity.
            UiEvent uiEvent = new UiEvent();
            uiEvent.setType(EventType.UI_CLOSE_ACTIVITY);
            EimCloud.getEventCenter().sendEvent(uiEvent);

        }

        // Connecting, reconnecting and reconnected all send the same IM_STATE_CHANGED with no
        // payload.
        @Override
        public void onConnecting() {
            ImEvent event = new ImEvent(EventType.IM_STATE_CHANGED);
            EimCloud.getEventCenter().sendEvent(event);
        }

        @Override
        public void onReconnecting() {
            ImEvent event = new ImEvent(EventType.IM_STATE_CHANGED);
            EimCloud.getEventCenter().sendEvent(event);
        }

        @Override
        public void onReconnected() {
            ImEvent event = new ImEvent(EventType.IM_STATE_CHANGED);
            EimCloud.getEventCenter().sendEvent(event);
        }

        @Override
        public void onCurrentConversationChanged(String conversationId) {
            // The open conversation id is stored here and read by notifyMessage and
            // onMessageReceived.
            currentConversationId = conversationId;
        }

        // Saves the outgoing message before sending and makes sure its conversation exists. It
        // then sends IM_RECEIVED_MESSAGE with the message id, so the UI treats outgoing messages
        // the same way as incoming ones.
        @Override
        public void onMessageSending(PendingMessage vo) {

            //发消息前,修改发消息创建时间，同步通知
            vo.createMessage().setCreateTime(System.currentTimeMillis());
            // Each createMessage() call here is a separate call on the pending message.
            MessageDAO.addMessage(vo.createMessage());

			ConversationUtil.CheckConversationExists(vo.createMessage());
			ImEvent event = new ImEvent(vo.createMessage().getConverId(),
					vo.createMessage().getConverId());
			event.setType(EventType.IM_CONVERSATION_CHANGED);
			EimCloud.getEventCenter().sendEvent(event);
			

            // This event's second constructor argument is the conversation id, while
            // onMessageReceived passes the umid there.
            ImEvent uiEvent = new ImEvent(vo.createMessage().getConverId(),
                    vo.createMessage().getConverId());
            uiEvent.setType(EventType.IM_RECEIVED_MESSAGE);
            uiEvent.setResult(vo.createMessage().getMsgID());

            EimCloud.getEventCenter().sendEvent(uiEvent);

            //处理"发送失败"的消息
            if (messageHandler == null) {
                // Recreated here if logout set it to null, so the message is still tracked for
                // resend.
                messageHandler = new ResendManager();
            }
            if (messageHandler != null) {
                // Tracks the pending message until onMessageStatus or onMessageRead removes it, or
                // onMessageTimeout fires.
                messageHandler.track(vo);
            }
        }

        @Override
        public void onMessageTimeout(PendingMessage vo) {
            //消息发送失败,修改消息状态为失败
            MessageVO msg = vo.createMessage();
            // Writes state 3 to the stored message.
            MessageDAO.updateMessageStateByMsgId(msg.getMsgID(), 3);
            //更新会话
            if (msg != null) {
                String converId = msg.getConverId();
                // The conversation row is marked failed only when this message is the newest one,
                // so the list preview matches the latest message.
                String lastMessageId = MessageDAO.getLastOneMessageId(converId);
                //判断是否为会话的最后一条消息
                if (lastMessageId.equals(msg.getMsgID())) {
                    ConversationDAO.updateConversationStateByMsgId(msg.getMsgID(), 3);
                    ImEvent event = new ImEvent(converId, converId);
                    event.setType(EventType.IM_CONVERSATION_CHANGED);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
            Log.v("ImListener", "send message timeout , id: " + msg.getMsgID());
        }

        @Override
        public void onMessageResend(PendingMessage vo) {
            // Only logs; the resend itself is driven elsewhere.
            Log.v("ImListener", "resend message , id: " + vo.createMessage().getMsgID());
        }

        @Override
        public void onPacketReport(Object object) {
            //上报的后台通知消息
            connection.getConnection().attachData(object);
        }

        @Override
        public void onGroupNotice(String type, String strRoomName, String fromRoomId,
                      String from, String applyFlag, long time, String strUmid,
                      String id, String avatar, String strReason) {

            // Looks up the sender by applying getUserName twice to from. fromUserVO is used later
            // only for the path of a refusal that is not about joining.
            AddressBookVO fromUserVO = AddressBookDAO.getUser(JidUtil
                    .getUserName(JidUtil.getUserName(from)));
            RoomVO roomVO = RoomDAO.getRoomById(fromRoomId);
            String msgContent = "";
            String noticName = "";
            // U+2005, a four-per-em space, used as the separator in the unused composed strings s.
            String strLine = "\u2005";

            // Four cases. "join" with "apply": someone applies to join the room. "join" with any
            // other type: your application was refused. Not "join" with "invite": you are invited.
            // Otherwise: someone refused to join, and text is set only when the room is known
            // locally.
            if ("join".equals(applyFlag)) {
                if (type.equals("apply")) {
                    String s = JidUtil.getUserName(from) + strLine
                            + "申请加入" + (roomVO != null ? roomVO.getRoomName() : strRoomName);
                    noticName = JidUtil.getUserName(from);
                    msgContent = "申请加入" + (roomVO != null ? roomVO.getRoomName() : strRoomName);
                } else {
                    String s = JidUtil.getUserName(from) + strLine
                            + "拒绝你加入" + strRoomName;
                    msgContent = "拒绝你加入" + strRoomName;
                    noticName = strRoomName;
                }
            } else {
                if (type.equals("invite")) {
                    String s = JidUtil.getUserName(from) + strLine
                            + "邀请你加入" + strRoomName;
                    msgContent = "邀请你加入" + strRoomName;
                    noticName = strRoomName;
                } else {
                    if (roomVO != null) {
                        String s = JidUtil.getUserName(from) + strLine
                                + "拒绝加入" + roomVO.getRoomName();
                        msgContent = "拒绝加入" + roomVO.getRoomName();
                        noticName = roomVO.getRoomName();
                    }
                }
            }

            // Packet.nextID gives the notice a fresh local message id.
            MessageVO vo = new MessageVO();
            vo.setMsgID(Packet.nextID());

            vo.setChatType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
            // Empty conversation id, so onMessageReceived does not raise any chat's unread count.
            // The notice counts only toward the group system conversation.
            vo.setConverId(""); //群通知非会话消息
            vo.setMsgContent(msgContent);
            vo.setCreateTime(time);
            vo.setFromJID(from);
            vo.setAvatar(avatar);
            vo.setMsgType(MsgType.getValue(MsgType.GROUP_NOTICE));
            vo.setUmid(strUmid);
            vo.setName(noticName);
            // The url field carries the room id, md5 holds the notice id, msgData2 holds the
            // reason and mimeType holds the notice type.
            vo.setUrl(fromRoomId);
            // For example, applyFlag "join" with type "apply" for a known room gives a path of the
            // room name and STATUS_PENDING. A "join" refusal gives STATUS_REJECTED with the
            // notice's room name.
            if ("join".equals(applyFlag)) {
                if (type.equals("apply")) {
                    if (roomVO != null && StringUtil.isNotBlank(roomVO.getRoomName())) {
                        vo.setPath(roomVO.getRoomName());
                    }
                    vo.setStatus(STATUS_PENDING);
                } else {
                    vo.setPath(strRoomName);
                    vo.setStatus(STATUS_REJECTED);
                }
            } else {
                if ("invite".equals(type)) {
                    vo.setPath(strRoomName);
                    vo.setStatus(STATUS_PENDING);
                } else {
                    if (fromUserVO != null) {
                        vo.setPath(fromUserVO.getName());
                    }
                    vo.setStatus(STATUS_REJECTED);
                }
            }
            //是否已读
            vo.setReceipt(0);
            //是否属于自己发送的消息
            vo.setFromMe(0);
            vo.setMimeType(type);
            vo.setMsgData2(strReason);
            vo.setMd5(id);
            // Stored, counted and notified through the normal incoming-message path.
            onMessageReceived(vo);
        }

        @Override
        public void onMessageReceived(MessageVO vo) {
            //判断umid是否比lastUmid大
            String lastUmid = UserConfig.getString("lastUmid", "0");
            String umid = vo.getUmid();
            if (UmidUtil.parseLong(umid) > UmidUtil.parseLong(lastUmid)) {
                UserConfig.setString("lastUmid", umid);
            }
            // A umid already stored means a duplicate. Only the stored read state is copied onto
            // vo, and nothing is saved, counted or broadcast.
            int umidcount = MessageDAO.getMessageUMIDCount(vo.getUmid());
            if (umidcount > 0) { //判断是否存储消息 ，存储了则更新消息阅读状态
                int read = 0;
                read = MessageDAO.getMessageIsRead(vo.getUmid());
                vo.setIsPlayed(read);
            } else {
                // exists is read before saving and decides whether IM_CONVERSATION_CHANGED is sent
                // later.
                boolean exists = ConversationUtil.CheckConversationExists(vo);
                // Unread rises only for a non-empty conversation that is not open and was not sent
                // by this user.
                if (!"".equals(vo.getConverId()) &&
                        !vo.getConverId().equals(currentConversationId) && vo.getFromMe() == 0) {
                    ConversationDAO.increaseUnraedCount(vo.getConverId());
                }

                // Group system notices raise the group system conversation's unread count only
                // when the connection's current chat type differs.
                if (getConnection().getChatType() != vo.getChatType() && vo.getChatType() == ConversationType.GROUP_SYSTEM_MESSAGE.ordinal()) {
                    //群组消息，增加系统消息会话的未读数
                    ConversationVO converVO = ConversationDAO.getRoomSystemMsgConversation();
                    ConversationDAO.increaseUnraedCount(converVO.getConverId());
                }

                //应用消息
                if (vo.getChatType() == ConversationType.APP_SYSTEM_MESSAGE.ordinal()) {
                    // App notices are moved to the app system conversation, and its unread count
                    // rises only when that chat type is not the current one.
                    ConversationVO converVO = ConversationDAO.getAppSystemMsgConversation();
                    if (getConnection().getChatType() != vo.getChatType()) {
                        ConversationDAO.increaseUnraedCount(converVO.getConverId());
                    }
                    if (converVO != null) {
                        vo.setConverId(converVO.getConverId());
                    }
                }

                //好友消息
                if (vo.getChatType() == ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal()) {
                    // Friend notices are moved to the friend system conversation in the same way
                    // as app notices.
                    ConversationVO converVO = ConversationDAO.getFriendSystemMsgConversation();
                    if (getConnection().getChatType() != vo.getChatType()) {
                        ConversationDAO.increaseUnraedCount(converVO.getConverId());
                    }
                    if (converVO != null) {
                        vo.setConverId(converVO.getConverId());
                    }
                }

                //保存进数据库
                MessageDAO.addMessage(vo);

                if (!exists) { //同步通知会话改变
                    ImEvent event = new ImEvent(vo.getConverId(), vo.getConverId());
                    event.setType(EventType.IM_CONVERSATION_CHANGED);
                    EimCloud.getEventCenter().sendEvent(event);
                }

                //消息通知
                notifyMessage(vo);

				//通知收到新的消息
                ImEvent uiEvent = new ImEvent(vo.getConverId(), vo.getUmid());
				// Unlike onMessageSending, the event carries the umid as its second value.
				uiEvent.setType(EventType.IM_RECEIVED_MESSAGE);
				uiEvent.setResult(vo.getMsgID());
				EimCloud.getEventCenter().sendEvent(uiEvent);

                // App notices skip the unread broadcasts. All other types send the chat total,
                // then the public-service total, and friend notices also send the friend count.
                if(vo.getMsgType() != MsgType.getValue(MsgType.APP_NOTICE)) {
                    //通知更新未读信息
                    int count = ConversationDAO.getUnreadCount();
                    UnReadEvent unEvent = new UnReadEvent(EventType.UI_IM_UNREAD_NUMBER_CHANGED, count);
                    EimCloud.getEventCenter().sendEvent(unEvent);

                    //通知公共服务更改未读
                    int serviceCount = ConversationDAO.getPubServiceUnreadCount();
                    UnReadEvent serviceEvent = new UnReadEvent(EventType.UI_FEED_UNREAD_NUMBER_CHANGED, serviceCount);
                    EimCloud.getEventCenter().sendEvent(serviceEvent);
                    
                    //通知好友界面更新未读
                    if(vo.getMsgType() == MsgType.getValue(MsgType.FRIEND_NOTICE)){
                    	// Uses the friend system conversation's own unread count, which the branch
                    	// above has just raised.
                    	ConversationVO converVO = ConversationDAO.getFriendSystemMsgConversation();
                        if (converVO != null) {
                        	int friendsCount =  converVO.getUnreadMsgCount();
        					UnReadEvent unEvent1 = new UnReadEvent(EventType.UI_FRIEND_UNREAD_NUMBER_CHANGED, friendsCount);
        					EimCloud.getEventCenter().sendEvent(unEvent1);
                        }
                    }
                }
            }
        }

        @Override
        public void onMessageStatus(String mid, String umid, int statu) {
            // Status 4 writes 4 to the message found by local id and attaches the server umid to
            // it. Attaching it first is what lets the lookup by umid below find this message.
            if (statu == 4) {
                MessageDAO.updateMessageById(mid, 4);
                MessageDAO.updateMessageUIdById(umid, mid);

                //判断umid是否比lastUmid大
                String lastUmid = UserConfig.getString("lastUmid", "0");
                if (UmidUtil.parseLong(umid) > UmidUtil.parseLong(lastUmid)) {
                    UserConfig.setString("lastUmid", umid);
                }
            } else if (statu == 6) {
                // For status 6 in a one-to-one chat, the message is updated only if the umid is
                // neither the conversation's last read umid nor its last sent umid. Group chats
                // are always updated.
                MessageVO msgVO = MessageDAO.getMessageByUmid(umid);
                if (msgVO != null) {
                    ConversationVO conVO = ConversationDAO.getConversationById(msgVO.getConverId());
                    if (conVO != null && conVO.getConverType() == ConversationType.CHAT.ordinal()) {
                        //单聊
                        if (!umid.equals(conVO.getLastReadUmid()) && !umid.equals(conVO.getLastSendUimd())) {
                            MessageDAO.updateMessageByUmid(umid, 6);
                        }
                    } else {
                        //群聊
                        MessageDAO.updateMessageByUmid(umid, 6);
                    }
                }
            } else if (statu == 8) {
                // Statuses 8 and 9 are written directly. Any other value changes no message row
                // but still runs the steps below.
                MessageDAO.updateMessageByUmid(umid, 8);
            } else if (statu == 9) {
                MessageDAO.updateMessageByUmid(umid, 9);
            }
            // Any status for a known message removes it from the resend tracker, using the local
            // id found through the umid.
            MessageVO msgVO = MessageDAO.getMessageByUmid(umid);
            if (messageHandler != null && msgVO != null) {
               messageHandler.remove(msgVO.getMsgID());
            }
            if (msgVO != null) {
                String converSationId = msgVO.getConverId();
                ConversationVO converVO = ConversationDAO.getConversationById(converSationId);
                if (converVO != null) {
                    // Every status records this umid as the conversation's last sent umid,
                    // including 6, 8 and 9.
                    converVO.setLastSendUimd(umid);
                    ConversationDAO.updateConversationByBack(converVO);
                    //更新会话
                    String lastUmid = MessageDAO.getLastOneMessage(converSationId);
                    // The conversation list is refreshed only when this message is the
                    // conversation's newest.
                    if (lastUmid.equals(msgVO.getUmid())) {
                        ImEvent event = new ImEvent(converSationId, converSationId);
                        event.setType(EventType.IM_CONVERSATION_CHANGED);
                        EimCloud.getEventCenter().sendEvent(event);
                    }
                }
            }
            // Always sent, even when the umid matches no stored message. The status travels as a
            // decimal string.
            ImEvent event = new ImEvent(mid, umid);
            event.setType(EventType.IM_MESSAGE_CALLBACK);
            event.setResult(Integer.toString(statu));
            EimCloud.getEventCenter().sendEvent(event);
        }

        @Override
        public boolean onAppMessage(String fromId, String umid, String appData) {
            //应用消息
            String mediatitle = "";
            String mediadescription = "";
            String parameter = "";
            String webappurl = "";
            String webmode = "";
            // Only event "newappmsg" produces a message. Missing fields stay empty, and any parse
            // error or other event returns false.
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
                        // Field mapping: mediatitle becomes the name, mediadescription the
                        // content, webappurl the url, webmode the mode and parameter goes to
                        // msgData2. No conversation id is set here; onMessageReceived assigns the
                        // app system conversation.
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
                        //是否已读
                        vo.setReceipt(0);
                        //是否属于自己发送的消息
                        vo.setFromMe(0);

                        //打开方式
                        vo.setMode(webmode);

                        //跳转地址
                        vo.setMsgData2(parameter);
                        onMessageReceived(vo);
                        // Returns true once the message has been handed on, telling the caller it
                        // was handled.
                        return true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onFriendNotice(String fromJid, String id, String umid,
                      String name, String avatar, String phone, String type, long time, String reason) {
            // "del" deletes the friend by user name and resyncs friends. No message is created.
            if ("del".equals(type)) {
                FriendsDAO.removeFriendsWithID(JidUtil.getUserName(fromJid));
                FriendsDataManager.getInstance().syncFriends();
            } else if ("notfriend".equals(type)) {
                // "notfriend" acts only if a chat with that user exists. It adds a local system
                // message, marks the conversation kicked and sends two friend events.
                String converId = JidUtil.getDisplayJID(fromJid);

                ConversationVO vo = ConversationDAO.getConversationById(converId);
                if (vo != null) {
                    String text = "你们不是好友关系";
                    LocalMessageHelper.saveSystemMessage(ConversationType.CHAT.ordinal(),
                            fromJid, "", text);

                    vo.setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                    ConversationDAO.updateConversation(vo);
                    //发送好友变为非好友了
                    BaseEvent event = new BaseEvent(EventType.FRIENDS_NOT_FRIEND);
                    event.setResult(converId);
                    EimCloud.getEventCenter().sendEvent(event);
                    BaseEvent revent = new BaseEvent(EventType.FRIENDS_LIST_REFRESH);
                    EimCloud.getEventCenter().sendEvent(revent);
                }
            } else {
                // Any other type becomes a friend system message delivered through
                // onMessageReceived.
                MessageVO vo = new MessageVO();
                vo.setMsgID(Packet.nextID());
                vo.setChatType(ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal());
                vo.setCreateTime(time);
                vo.setFromJID(fromJid);
                // The notice id replaces the generated id set just above.
                vo.setMsgID(id);
                vo.setMsgType(MsgType.getValue(MsgType.FRIEND_NOTICE));
                vo.setUmid(umid);
                vo.setName(name);
                vo.setUrl(avatar);
                //是否已读
                vo.setReceipt(0);
                //是否属于自己发送的消息
                vo.setFromMe(0);
                vo.setMimeType(type);
                vo.setMsgData2(phone);
                vo.setMd5(reason);
                // Only "apply", "agree" and "refuse" get content text; other types are saved
                // without content.
                if ("apply".equals(type)) {
                    String content = name + "申请添加您为好友";
                    vo.setMsgContent(content);
                } else if ("agree".equals(type)) {
                    String content = name + "同意了您的好友申请";
                    vo.setMsgContent(content);
                    // Agreement also resyncs friends, clears the kicked mark on the existing chat
                    // and requests a friend list refresh.
                    FriendsDataManager.getInstance().syncFriends();
                    
                    ConversationVO cvo = ConversationDAO.getConversationById(JidUtil.getDisplayJID(vo.getFromJID()));
                    if(cvo != null){
                        cvo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                        ConversationDAO.updateConversation(cvo);
                    }
                    BaseEvent event = new BaseEvent(EventType.FRIENDS_LIST_REFRESH);
                    EimCloud.getEventCenter().sendEvent(event);
                } else if ("refuse".equals(type)) {
                    String content = name + "拒绝了您的好友申请";
                    vo.setMsgContent(content);
                }
                onMessageReceived(vo);
            }
        }

        @Override
        public boolean onAppEvent(String fromJid, String appData) {
            //应用消息
            try {
                // Returns true for handled events: remoteDesktop, stop_share_location and names
                // starting with "p2pfile". Any other event or a parse error returns false.
                JSONObject jsonObject = new JSONObject(appData);
                if (jsonObject.has("event")) {
                    String event = jsonObject.getString("event");
                    if ("remoteDesktop".equals(event)) {
                        // target is required. If it is absent, getString throws and the method
                        // returns false. If it is present but not "ask", the event is still
                        // claimed without sending anything.
                        String target = jsonObject.getString("target");
                        if (target != null && "ask".equals(target)) {
                            ImEvent event2 = new ImEvent(fromJid, fromJid);
                            event2.setType(EventType.IM_REMOTE_ASSISTANCE);
                            EimCloud.getEventCenter().sendEvent(event2);
                        }
                        return true;
                    } else if ("stop_share_location".equals(event)) {
                        //停止定位共享
                        String publicId = fromJid;
                        // Removes the sender from the stored set of location-sharing ids and
                        // writes the set back. Nothing happens when no set is stored.
                        Set<String> publicIds =
                                UserConfig
                                        .getStringSet(
                                                EimCloudConfiguration.FEED_LOCATION_ID_LIST,
                                                null);
                        if (publicIds != null) {
                            publicIds.remove(publicId);
                            UserConfig
                                    .setStringSet(
                                            EimCloudConfiguration.FEED_LOCATION_ID_LIST,
                                            publicIds);
                        }
                        return true;
                    } else {
                        //如果是端到端文件传输的处理
                        if (event.indexOf("p2pfile") == 0) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onRoomInfoChanged(String fromJID, String to, String changeUser, String subject, String roomDescription,
                      String avatarDescription, String roomNotice, long stamp, String roomVersion) {
            // When the change is reported from this user's own JID, the room id is taken from the
            // display form of to.
            if (fromJID.equals(JidUtil.addUserDomain(getUserId()))) {
                fromJID = JidUtil.getDisplayJID(to);
            }

            ConversationVO conversationVO = ConversationDAO.getConversationById(fromJID);
            if (conversationVO != null) {
                // A rename updates the conversation title and adds a local system message. Ids
                // containing "@muc.eim" get the discussion-group wording; all others get the group
                // wording.
                if (!conversationVO.getDisplayUserName().equals(subject)) {
                    conversationVO.setDisplayUserName(subject);
                    int result = ConversationDAO.updateConversation(conversationVO);
                    if (result == 1) {  //成功
                    }
                    if (fromJID.contains("@muc.eim")) {
                        LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(),
                                fromJID, to, "讨论组名被修改为\"" + subject + "\"");
                    } else {
                        LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(),
                                fromJID, to, "群组名被修改为\"" + subject + "\"");
                    }
                    MucEvent event = new MucEvent();
                    event.setType(EventType.MUC_SUBJECT_CHANGED);
                    event.setTo(fromJID);
                    event.setResult(subject);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }

            boolean isRefreshName = false;
            RoomVO roomVO = RoomDAO.getRoomById(fromJID);
            if (roomVO != null) {
                // Room data is updated even when the subject is unchanged: remarks, avatar MD5,
                // notice, publisher and version.
                if (!roomVO.getRoomName().equals(subject)) {
                    isRefreshName = true;
                    roomVO.setRoomName(subject);
                }
                roomVO.setRemarks(roomDescription);
                roomVO.setAvatarMD5(avatarDescription);
                if (roomNotice != null) {
                    //保存群公告内容
                    roomVO.setNotice(roomNotice);
                    roomVO.setPublishId(changeUser);
                    //修改人不是自己，并且修改时间大于本地时间，才给个未读标志
                    if (stamp > roomVO.getPublishTime() && !getUserId().equals(changeUser)) {
                        UserConfig.setString(roomVO.getRoomId(), "true");
                    }
                    // publishTime advances only when a notice is present. A null notice stores an
                    // empty string and keeps the old time.
                    roomVO.setPublishTime(stamp);
                } else {
                    //传过来群公告内容为null,则保存空字符串
                    roomVO.setNotice("");
                    roomVO.setPublishId(changeUser);
                }
                if (roomVersion != null) {
                    // A non-null roomVersion must be an integer string, or parseInt throws.
                    roomVO.setNewVersion(Integer.parseInt(roomVersion));
                }
                RoomDAO.updateRoom(roomVO);

                //主要是为了刷新群公告红点
                GroupEvent event = new GroupEvent();
                event.setResult("发布群公告成功");
                event.setResultCode(1);
                event.setType(EventType.GROUP_NOTICE_CHANGED);
                event.setFrom(changeUser);
                event.setTo(roomVO.getRoomId());
                EimCloud.getEventCenter().sendEvent(event);


                if (fromJID.contains(JidUtil.ROOM_SERVICE_NAME)) {
                }
                GroupEvent eventG = new GroupEvent();
                eventG.setType(EventType.GROUP_LIST_REFRESH);
                EimCloud.getEventCenter().sendEvent(eventG);
            }
        }

        @Override
        public void onJoinedRoom(String  fromJid, String to, String inviteUserId, String subject) {
            // Same own-JID rule as onRoomInfoChanged: the room id is taken from to.
            if (fromJid.equals(JidUtil.addUserDomain(getUserId()))) {
                fromJid = JidUtil.getDisplayJID(to);
            }

            String roomId = fromJid;
            // subject为房间名称
            int chatType = ConversationType.MUC_CHAT.ordinal();
            //如果是群
            if (fromJid.contains(JidUtil.ROOM_SERVICE_NAME)) {
                chatType = ConversationType.GROUP_CHAT.ordinal();

                ConversationVO vo = ConversationDAO.getConversationById(roomId);
                if (vo != null) {
                    vo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                    ConversationDAO.updateConversation(vo);
                }
                if (roomId.contains("@group.eim")) {//被邀请人人加入群成功
                    AddressBookVO fromUserVO = AddressBookDAO
                            .getUser(inviteUserId);
                    // The invitation message is added only when the inviter is known and is not
                    // the joining user.
                    if (fromUserVO != null && !inviteUserId.equals(JidUtil.getUserName(to))) {
                        String msgText = fromUserVO.getName() + "邀请了你加入群组";
                        LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(), roomId,
                                "", msgText);
                    }
                }

                //发送邀请添加成功的通知
                RoomEvent event = new RoomEvent();
                // Groups send ROOM_USER_RECOVERRY, then ROOM_USER_REFRESH addressed to the room.
                event.setType(EventType.ROOM_USER_RECOVERRY);
                event.setFrom(fromJid);
                event.setTo(JidUtil.getGroupUserAcount(to));
                EimCloud.getEventCenter().sendEvent(event);

                //刷新群成员
                RoomEvent event2 = new RoomEvent();
                event2.setType(EventType.ROOM_USER_REFRESH);
                event2.setTo(fromJid);
                EimCloud.getEventCenter().sendEvent(event2);
            } else { //讨论组
                RoomVO room = RoomDAO.getRoomById(roomId);
                // A discussion group not yet stored is joined with the flag false. The room is
                // built by RoomUtil with type 0 and stored, and a conversation is created or its
                // kicked mark is cleared.
                if (room == null) {// 创建房间
                    MucXmlUtil.joinRoom(connection.getConnection(), fromJid, "", false);
                    room = RoomUtil.getRoom(roomId);
                    // A null subject is stored as an empty room name.
                    room.setRoomName(subject == null ? "" : subject);
                    room.setRoomType(0); //讨论组
                    RoomDAO.addRoom(room);

                    //创建房间成功后，在消息表中插入新的会话
                    ConversationVO vo = ConversationDAO.getConversationById(fromJid);
                    if (vo == null) {
                        ConversationDAO.createConversation(RoomUtil.getConversation(room, 0, chatType));
                    } else {
                        //如果会话存在，是因为踢出等原因，将是否被踢屏蔽阅读位 置为false
                        vo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                        ConversationDAO.updateConversation(vo);
                    }
                } else {
                    // A known room is joined with the flag set only when its stored type is 1.
                    MucXmlUtil.joinRoom(connection.getConnection(), fromJid, "", room.getRoomType() == 1);
                    ConversationVO vo = ConversationDAO.getConversationById(room.getRoomId());
                    if (vo != null) {
                        vo.setmIsKicked(ConversationVO.CONVER_IS_NOT_KICKED);
                        ConversationDAO.updateConversation(vo);
                    }
                }

                if (roomId.contains("@muc.eim")) {//被邀请人人加入讨论组成功
                    AddressBookVO fromUserVO = AddressBookDAO.getUser(inviteUserId);
                    if (fromUserVO != null && !inviteUserId.equals(JidUtil.getUserName(to))) {
                        String msgText = fromUserVO.getName() + "邀请了你加入讨论组";
                        LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(), roomId,
                                "", msgText);
                    }
                }

                RoomEvent event = new RoomEvent();
                event.setType(EventType.ROOM_USER_RECOVERRY);
                event.setFrom(fromJid);
                event.setTo(JidUtil.getGroupUserAcount(to));
                EimCloud.getEventCenter().sendEvent(event);

                //刷新群成员
                RoomEvent event2 = new RoomEvent();
                event2.setType(EventType.ROOM_USER_REFRESH);
                EimCloud.getEventCenter().sendEvent(event2);
            }
        }


        @Override
        public void onRoomUserKicked(String fromJid, String actor, String kickedPerson) {
            // Compares the kicked person's user name with this client's userId to tell
            // self-removal from the removal of another member.
            if (userId.equals(JidUtil.getUserName(kickedPerson))) {
                //自身被踢/删除
                RoomDAO.updataRoomMD5ByRoomId(fromJid, "");

                // Removing this user clears the room MD5, deletes the own member row and marks the
                // conversation kicked. ROOM_USER_KICKED is sent only when that conversation
                // exists.
                RoomUserDAO.deleteRoomUser(fromJid, JidUtil.getDisplayJID(kickedPerson));
                ConversationVO con = ConversationDAO.getConversationById(fromJid);
                if (con != null) {
                    con.setmIsKicked(ConversationVO.CONVER_IS_KICKED);

                    if (fromJid.contains("@muc.eim")) {
                        AddressBookVO vo = AddressBookCache.getVO(actor);
                        // The actor name falls back to an empty string when the address-book cache
                        // has no entry.
                        String actorName = "";
                        if (vo != null) {
                            actorName = vo.getName();
                        }
                        String text = "你已被" + actorName + "移出了讨论组";
                        LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(), fromJid,
                                "", text);
                    }

                    ConversationDAO.updateConversation(con);
                    RoomEvent event = new RoomEvent();
                    event.setType(EventType.ROOM_USER_KICKED);
                    event.setFrom(actor);
                    event.setTo(fromJid);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            } else {
                // A bare id is given the user domain first. For example, "u1" becomes
                // addUserDomain("u1") before the member row is deleted.
                if (!kickedPerson.contains("@")) {
                    kickedPerson = JidUtil.addUserDomain(kickedPerson);
                }
                RoomUserDAO.deleteRoomUser(fromJid, JidUtil.getDisplayJID(kickedPerson));
                RoomVO room = RoomDAO.getRoomById(fromJid);
                if (room != null) {
                    // The member count drops by one per removal. The system message is added only
                    // for discussion groups whose kicked member is known.
                    room.setRoomCount(room.getRoomCount() - 1);
                    RoomDAO.updateRoom(room);

                    
                    if (fromJid.contains("@muc.eim")) {
                        AddressBookVO kickedVO = AddressBookDAO.getUser(JidUtil.getUserName(kickedPerson));
                        AddressBookVO actorVO = AddressBookDAO.getUser(JidUtil.getUserName(actor));
                        if (kickedVO != null) {
                            String text;
                            if (actorVO == null) {
                                // With an unknown actor, the text says the member was removed by
                                // you.
                                text = kickedVO.getName() + "被你移出讨论组";
                            } else {
                                text = kickedVO.getName() + "被" + actorVO.getName() + "移出讨论组";
                            }
                            LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(), fromJid,
                                    "", text);
                        }
                    }
                }
            }

            // Always sent, for both self-removal and the removal of another member.
            RoomEvent event = new RoomEvent();
            event.setType(EventType.ROOM_USER_REFRESH);
            event.setTo(fromJid);
            EimCloud.getEventCenter().sendEvent(event);
        }

        @Override
        public void onKickedFromGroup(String fromJid) {
            //在群里，自己被群主移出
            if (fromJid.contains("group")) {// 如果是群
                // JIDs containing "group" also reload the room list, passing false.
                RoomDataManager.getInstance().loadRoomList(false);
            }
            String roomId = JidUtil.getDisplayJID(fromJid);
            String fromUserId = JidUtil.getGroupUserAcount(fromJid);
            // Deletes all members and the room itself. The conversation stays, marked kicked, so
            // its history is kept.
            RoomUserDAO.deleteAllRoomUser(roomId);
            //删除房间
            RoomDAO.removeRoom(roomId);
            ConversationVO vo = ConversationDAO.getConversationById(roomId);
            if (vo != null) {
                vo.setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                ConversationDAO.updateConversation(vo);
            }
            AddressBookVO fromUserVO = AddressBookDAO.getUser(fromUserId);
            if (fromUserVO != null) {
                String strNotice = "你已被" + fromUserVO.getName() + "移出本群";
                LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(),
                        roomId, "", strNotice);
            }
            RoomEvent event = new RoomEvent();
            event.setType(EventType.ROOM_USER_KICKED);
            event.setFrom(fromUserId);
            event.setTo(roomId);
            EimCloud.getEventCenter().sendEvent(event);
        }

        @Override
        public void onRoomUserLeft(String fromJid, String jid) {
            // This local userId hides the field of the same name and comes from the JID instead.
            String userId = JidUtil.getUserName(getUserJid());
            //在群里，自己退出群
            if (JidUtil.getUserName(jid).equals(userId)) {
                // When this user leaves, the conversation is deleted as well. A kick, by contrast,
                // keeps the conversation marked kicked.
                String roomId = JidUtil.getDisplayJID(fromJid);
                RoomUserDAO.deleteAllRoomUser(roomId);
                //删除房间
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
                // Another member leaving gets a system message worded by room kind, the member row
                // is deleted and the count is decremented.
                String roomId = JidUtil.getDisplayJID(fromJid);
                AddressBookVO userVO = AddressBookDAO.getUser(JidUtil.getUserName(jid));
                if (userVO != null) {
                    String messageText;
                    if (roomId.contains("@muc.eim")) {
                        messageText = userVO.getName() + "已退出讨论组";
                    } else {
                        messageText = userVO.getName() + "已退出本群";
                    }
                    LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(), roomId, "", messageText);
                }

                RoomUserDAO.deleteRoomUser(roomId, JidUtil.getDisplayJID(jid));
                RoomVO room = RoomDAO.getRoomById(roomId);
                if (room != null) {
                    room.setRoomCount(room.getRoomCount() - 1);
                    RoomDAO.updateRoom(room);

                    // The refresh is sent only when the room is stored locally.
                    RoomEvent event = new RoomEvent();
                    event.setType(EventType.ROOM_USER_REFRESH);
                    event.setTo(fromJid);
                    EimCloud.getEventCenter().sendEvent(event);
                }
            }
        }

        //管理员/群主解散会话
        @Override
        public void onRoomDissolved(String fromJid) {
            // Everything for the room is removed locally, but the conversation is only marked
            // kicked.
            String roomId = JidUtil.getDisplayJID(fromJid);
            RoomUserDAO.deleteAllRoomUser(roomId);
            //删除房间
            RoomDAO.removeRoom(roomId);
            ConversationVO conversationVO = ConversationDAO.getConversationById(roomId);
            if (conversationVO != null) {
                conversationVO.setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                ConversationDAO.updateConversation(conversationVO);

                String fromUser = JidUtil.getGroupUserAcount(fromJid);
                AddressBookVO fromUserVO = AddressBookDAO.getUser(fromUser);
                if (fromUserVO != null) {
                    String messageText;
                    // The text names this user when the dissolver is this user. The message needs
                    // the dissolver to be in the address book.
                    if (userId.equals(fromUser)) {
                        messageText = "本群已被你解散";
                    } else {
                        messageText = "本群已被" + fromUserVO.getName() + "解散";
                    }
                    LocalMessageHelper.saveSystemMessage(ConversationType.GROUP_CHAT.ordinal(), roomId, "", messageText);
                }
            }
            // Sent whether or not a conversation existed.
            RoomEvent event = new RoomEvent();
            event.setType(EventType.ROOM_USER_KICKED);
            event.setFrom(JidUtil.getGroupUserAcount(fromJid));
            event.setTo(roomId);
            EimCloud.getEventCenter().sendEvent(event);
        }

        //管理员/群主将自己踢出群组
        @Override
        public void onRemovedFromRoom(String fromJid) {
            // fromJid is used as given, without the display-JID conversion the other room
            // callbacks apply.
            RoomUserDAO.deleteRoomUser(fromJid, getUserJid());
            //删除房间
            RoomDAO.removeRoom(fromJid);
            ConversationVO conversation = ConversationDAO.getConversationById(fromJid);
            if (conversation != null) {
                conversation.setmIsKicked(ConversationVO.CONVER_IS_KICKED);
                ConversationDAO.updateConversation(conversation);
                // The kicked event is sent only when a conversation exists.
                RoomEvent event = new RoomEvent();
                event.setType(EventType.ROOM_USER_KICKED);
                event.setFrom(JidUtil.getGroupUserAcount(fromJid));
                event.setTo(fromJid);
                EimCloud.getEventCenter().sendEvent(event);
            }
        }

        //用户加入群时返回的群成员列表
        @Override
        public void onRoomMembers(String fromJid, List<RoomUserVO> users, String md5, String subject) {
            Log.i("mucmembers", "begin " + users.size() + " : " + md5);

            // A known room gets the new MD5. An unknown room is created as type 0. addRoom runs in
            // both cases.
            RoomVO room = RoomDAO.getRoomById(fromJid);
            if (room != null) {
                room.setRoomMD5(md5);
            } else {
                room = new RoomVO();
                room.setRoomId(fromJid);
                room.setRoomType(0); //讨论组
            }
            RoomDAO.addRoom(room);

            // Members are replaced only for a non-empty list, so an empty list keeps the stored
            // members.
            if (users != null && users.size() > 0) {
                RoomUserUpdater.updateRoomUsers(fromJid, users);
            }

            ConversationVO conversationVO = ConversationDAO.getConversationById(fromJid);
            if (conversationVO != null) {
                // A non-blank subject renames both the conversation and the room. The
                // conversation's kicked mark is always cleared.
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

        //被邀请人加入讨论组成功
        @Override
        public void onMUCNewMembers(String fromJid, String fromUserId, List<RoomUserVO> users) {
            Log.i("ImClient", "onMUCNewMembers users:" + users.size());
            // Builds text like "X invited A、B、" and drops the trailing separator before appending
            // the suffix.
            StringBuffer addUserText = new StringBuffer();
            String roomId = JidUtil.getDisplayJID(fromJid);
            int num = 0;
            // A substring test on the JID string decides whether this user was the inviter.
            if (getUserJid().contains(fromUserId)) {
                addUserText.append("你邀请了");
            } else {
                AddressBookVO userVO = AddressBookDAO.getUser(fromUserId);
                if (userVO != null) {
                    addUserText.append(userVO.getName()).append("邀请了");
                }
            }

            List<RoomUserVO> listRoomUserVO = new ArrayList<RoomUserVO>();
            for (int i = 0; i < users.size(); i++) {
                RoomUserVO userVO = users.get(i);
                RoomUserVO oldUserVO = RoomUserDAO.getRoomUser(roomId, userVO.getUserId());
                // Only users not already stored are inserted. Names are added only when found in
                // the address book.
                if (null == oldUserVO) {
                    listRoomUserVO.add(userVO);
                    String userId = JidUtil.getUserName(userVO.getUserId());
                    AddressBookVO newUserVO = AddressBookDAO.getUser(userId);
                    if (newUserVO != null) {
                        addUserText.append(newUserVO.getName()).append("、");
                        ++num;
                    }
                }
            }

            if (num > 0) {
                // num > 0 guarantees the text ends with "、", so dropping one character removes
                // exactly that separator. For example, two names give "...A、B、", which becomes
                // "...A、B".
                int length = addUserText.length() - 1;
                String messageText = addUserText.subSequence(0, length).toString();
                messageText = messageText + "加入讨论组";
                // The system message is saved only for "@muc.eim" rooms, although new members are
                // inserted for any room.
                if (fromJid.contains("@muc.eim")) {
                    LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(), fromJid, fromJid, messageText);
                }
            }

            if (listRoomUserVO.size() > 0) {
                RoomUserDAO.insertMultiRoomUser(roomId, listRoomUserVO);
            }

            RoomVO room = RoomDAO.getRoomById(roomId);
            // A room with an empty name takes the conversation's computed display name, when that
            // name is non-empty and different.
            if (null != room && "".equals(room.getRoomName())) {
                ConversationVO conversation = ConversationDAO.getConversationById(roomId);
                if (null != conversation) {
                    String name = ConversationUtil.getDisplayName(conversation);
                    if (name != null && !name.equals(conversation.getDisplayUserName()) && !name.equals("")) {
                        conversation.setDisplayUserName(ConversationUtil.getDisplayName(conversation));
                        ConversationDAO.updateConversation(conversation);
                        RoomDAO.updataRoomNameByRoomId(roomId, conversation.getDisplayUserName());
                    }
                }
            }

            MucEvent event = new MucEvent();
            event.setType(EventType.MUC_SUBJECT_CHANGED);
            event.setTo(fromJid);
            EimCloud.getEventCenter().sendEvent(event);

            RoomEvent event2 = new RoomEvent();
            event2.setType(EventType.ROOM_USER_REFRESH);
            event2.setTo(fromJid);
            EimCloud.getEventCenter().sendEvent(event2);
        }

        @Override
        public void onGroupMembersChanged(String fromJid, String fromUserId, List<RoomUserVO> users) {
            AddressBookVO fromUserVO = AddressBookDAO.getUser(fromUserId);
            StringBuffer addUserText = new StringBuffer();
            StringBuffer delUserText = new StringBuffer();
            if (fromUserVO != null) {
                // The wording depends on whether this user made the change. No prefix is written
                // when the actor is not in the address book.
                if (Session2.getUserJid().contains(fromUserId)) {
                    addUserText.append("你邀请了");
                    delUserText.append("你已将");
                } else {
                    addUserText.append(fromUserVO.getName() + "邀请了");
                    delUserText.append(fromUserVO.getName() + "已将");
                }
            }

            int addSize = 0;
            int delSize = 0;
            for (int i = 0; i < users.size(); i++) {
                RoomUserVO userVO = users.get(i);
                // The actor's own entry is skipped. The match is a substring test of the actor id
                // against the member's user name.
                if (fromUserId.contains(JidUtil.getUserName(userVO.getUserId()))) {
                    continue;
                } else {
                    AddressBookVO user = AddressBookDAO.getUser(JidUtil.getUserName(userVO.getUserId()));
                    // Members with role USER_ROLE_DELETED are deleted and listed in the removal
                    // text.
                    if (userVO.getRole() == RoomUserVO.USER_ROLE_DELETED) { //移除
                        RoomUserDAO.deleteRoomUser(fromJid, userVO.getUserId());
                        if (user != null) {
                            delUserText.append(user.getName()).append("、");
                            ++delSize;
                        }
                    } else {
                        RoomUserVO oldUserVO = RoomUserDAO.getRoomUser(fromJid, userVO.getUserId());
                        // Unknown members are inserted and listed as added.
                        if (null == oldUserVO) {
                            RoomUserVO vo = RoomUserDAO.getRoomUser(fromJid, userVO.getUserId());
                            if (null != vo) {
                                RoomUserDAO.deleteRoomUser(fromJid, userVO.getUserId());
                            }
                            RoomUserDAO.insertRoomUser(fromJid, userVO);
                            if (user != null) {
                                addUserText.append(user.getName()).append("、");
                                ++addSize;
                            }
                        } else {
                            // Known members other than this user are also listed as added when
                            // their role is 0 both before and after.
                            if (user != null && !getUserJid().contains(user.getUserId()) && (userVO.getRole() == oldUserVO.getRole()) && (userVO.getRole() == 0)) {
                                addUserText.append(user.getName()).append("、");
                                ++addSize;
                            }

                            // Role 1 is treated as an ownership transfer and gets its own system
                            // message. The target falls back to the bare user name when no display
                            // name exists.
                            if (userVO.getRole() == 1 && user != null) { //群主转让
                                String target;
                                if (null != user.getName()) {
                                    target = user.getName();
                                } else {
                                    target = JidUtil.getUserName(userVO.getUserId());
                                }
                                String transpodText;
                                if (Session2.getUserJid().contains(fromUserId)) {
                                    transpodText = "你已将群组转让给" + target;
                                } else {
                                    transpodText = (fromUserVO != null ? fromUserVO.getName() : fromUserId) + "已将群组转让给" + target;
                                }
                                LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(), fromJid,
                                        fromJid, transpodText);
                            }
                            // The stored role always takes the new value.
                            oldUserVO.setRole(userVO.getRole());
                            RoomUserDAO.updateRoomUser(oldUserVO);
                        }
                    }
                }
            }

            // Trailing separators are dropped as in onMUCNewMembers. The removal suffix changes
            // when the actor is unknown, because then no prefix was written.
            if (addSize > 0) {
                int length = addUserText.length() - 1;
                String messageText = addUserText.subSequence(0, length).toString();
                messageText = messageText + "加入本群";
                LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(), fromJid, fromJid, messageText);
            }
            if (delSize > 0) {
                int length = delUserText.length() - 1;
                String messageText = delUserText.subSequence(0, length).toString();
                if (fromUserVO != null) {
                    messageText = messageText + "移出本群";
                } else {
                    messageText = messageText + "已被移出本群";
                }
                LocalMessageHelper.saveSystemMessage(ConversationType.MUC_CHAT.ordinal(), fromJid, fromJid, messageText);
            }

            RoomEvent event = new RoomEvent();
            event.setType(EventType.ROOM_USER_REFRESH);
            event.setTo(fromJid);
            EimCloud.getEventCenter().sendEvent(event);
        }

        @Override
        public void onRoomCreated(boolean success, RoomVO room, String message) {
            // Success creates the conversation from the room and sends MUC_CREATED with the room
            // id. Failure sends MUC_CREATED_FAILED, and message is not used in either case.
            if (success) {
                ConversationVO conversation = RoomUtil.getConversation(room, 1,
                        ConversationType.MUC_CHAT.ordinal());
                ConversationDAO.createConversation(conversation);
                MucEvent event = new MucEvent();
                event.setType(EventType.MUC_CREATED);
                event.setResult(room.getRoomId());
                EimCloud.getEventCenter().sendEvent(event);
            } else {
                MucEvent event = new MucEvent();
                event.setType(EventType.MUC_CREATED_FAILED);
                EimCloud.getEventCenter().sendEvent(event);
            }
        }

        @Override
        public void onRoomListChanged() {
            // Reloads with false, as onKickedFromGroup does, whereas the first login passes true.
            RoomDataManager.getInstance().loadRoomList(false);
        }

        @Override
        public void onOnlineStateChanged() {
        	//有用户在线状态改变
            BaseEvent event = new BaseEvent(EventType.IM_ONLINESTATE_REFRESH);
            EimCloud.getEventCenter().sendEvent(event);
        }

        @Override
        public void onServerChanged(String serverIP) {
            // The new server goes to the field, AppConfig, the connection credentials and
            // EimCloud.
            serverAddress = serverIP;
            AppConfig.setAppSetting(serverAddressKey, serverIP);
            connection.getConnection().setCredentials(AbstractConnection.SERVER_KEY, serverAddress);
            EimCloud.setServer(serverIP);
            String DEFAULT_APIPORT = EimCloud.getContext().getResources().getString(R.string.server_http_port);
            String httpPortStr = AppConfig.getAppSetting(httpPortKey, DEFAULT_APIPORT);
            // The API server is the host plus the stored HTTP port, or the port from resources.
            // For example, host "h" and port "p" give "h:p".
            String apiServerIP = serverIP + ":" + httpPortStr;
            EimCloud.setApiServer(apiServerIP);

        }

        @Override
        public void onOwnMessageRevoked(String msgId, int chatType) {
            // The message becomes a system operation with fixed text, written both on the object
            // and in the stored row.
            MessageVO vo = MessageDAO.getMessageVO(msgId, chatType);
            vo.setMsgType(MsgType.getValue(MsgType.SYSOPER));
            vo.setMsgContent("你撤回了一条消息");

            MessageDAO.updateMessageType(vo.getMsgID(), MsgType.getValue(MsgType.SYSOPER));
            MessageDAO.updateMessageContent(vo.getMsgID(), "你撤回了一条消息");
            //更新会话信息
            ConversationVO converVO = ConversationDAO.getConversationById(vo.getConverId());
            if (converVO != null) {
                int msgAllCount = MessageDAO.getMessageCount(vo.getConverId());
                MessageVO lastmsgs = null;
                if (msgAllCount > 0) {
                    // The newest message is fetched as one row at offset count - 1. For example,
                    // ten messages give offset 9.
                    int offset = msgAllCount - 1;
                    List<MessageVO> list = MessageDAO.getMessageList(vo.getConverId(), offset, 1, 0);
                    if (list != null && list.size() > 0) {
                        lastmsgs = list.get(0);
                    }
                }
                // The conversation preview changes only when the revoked message is the newest
                // one.
                if (vo.getUmid().equals(lastmsgs.getUmid())) {
                    converVO.setLastMsgType(MsgType.SYSOPER);
                    converVO.setLastMsgContent("你撤回了一条消息");
                    converVO.setLastModifyTime(System.currentTimeMillis());
                    ConversationDAO.updateConversationByRevock(converVO);
                }
            }
            //同步通知更新
            ImEvent uiEvent = new ImEvent(vo.getConverId(), vo.getConverId());
            uiEvent.setType(EventType.IM_CHANGE_MESSAGE);
            uiEvent.setResult(vo.getMsgID());
            EimCloud.getEventCenter().sendEvent(uiEvent);
        }

        @Override
        public void onMessageRevoked(String msgId, int chatType) {
            MessageVO vo = MessageDAO.getMessageVO(msgId, chatType);
            vo.setMsgType(MsgType.getValue(MsgType.SYSOPER));
            
            String fromUserId = JidUtil.getUserName(vo.getFromJID());
            AddressBookVO fromVO = AddressBookDAO.getUser(fromUserId);
            String lastMsg;
            // The text is chosen from fromMe and the sender's address-book name, falling back to
            // the bare user name.
            if (vo.getFromMe() == 1) {
                lastMsg = "你撤回了一条消息";
            } else {
                if (fromVO != null) {
                    lastMsg = fromVO.getName() + "撤回了一条消息";
                } else {
                    lastMsg = fromUserId + "撤回了一条消息";
                }
            }
            vo.setMsgContent(lastMsg);

            MessageDAO.updateMessageType(vo.getMsgID(), MsgType.getValue(MsgType.SYSOPER));
            MessageDAO.updateMessageContent(vo.getMsgID(), lastMsg);
            //更新会话信息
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

            // The type switches to MESSAGE_REVOKE only on the object, after the stored type became
            // SYSOPER, so notifyMessage sees the revoke type.
            vo.setMsgType(MsgType.getValue(MsgType.MESSAGE_REVOKE));
            notifyMessage(vo);

            //同步通知更新
            ImEvent uiEvent = new ImEvent(vo.getConverId(), vo.getConverId());
            uiEvent.setType(EventType.IM_CHANGE_MESSAGE);
            uiEvent.setResult(vo.getMsgID());
            // resultCode 1 marks a single revoke, while onRevokeFinished uses 2.
            uiEvent.setResultCode(1);
            EimCloud.getEventCenter().sendEvent(uiEvent);
        }

        @Override
        public void onMessagesRevoked(List<String> lstUmid) {
            // Each umid is handled alone and unknown ones are skipped. No per-message event is
            // sent; onRevokeFinished sends one event after the batch.
            for (String umid : lstUmid) {
                MessageVO msgVO = MessageDAO.getMessageByUmid(umid);
                if (msgVO == null) {
                    continue;
                }
                // The sender is taken with getGroupUserAcount, while onMessageRevoked uses
                // getUserName.
                String fromId = JidUtil.getGroupUserAcount(msgVO.getFromJID());
                AddressBookVO userVO = AddressBookDAO.getUser(fromId);
                String msgContent;
                if (msgVO.getFromMe() == 1) {
                    msgContent = "你撤回了一条消息";
                } else {
                    if (userVO != null) {
                        msgContent = userVO.getName() + "撤回了一条消息";
                    } else {
                        msgContent = fromId + "撤回了一条消息";
                    }
                }
                msgVO.setMsgContent(msgContent);

                MessageDAO.updateMessageType(msgVO.getMsgID(), MsgType.getValue(MsgType.SYSOPER));
                MessageDAO.updateMessageContent(msgVO.getMsgID(), msgContent);
                //更新会话信息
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

        @Override
        public void onRevokeFinished() {
            //撤回消息后 同步通知更新
            ImEvent uiEvent = new ImEvent(EventType.IM_CHANGE_MESSAGE);
            uiEvent.setResultCode(2);
            EimCloud.getEventCenter().sendEvent(uiEvent);
        }

        @Override
        public void onMessageRead(String fromId, String mid, String umid, String readTime) {
            // Records the read time and umid on the message's conversation.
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
            //删除resend
            if (messageHandler != null) {
                // A read receipt also stops resend tracking for the local message id.
                messageHandler.remove(mid);
            }
            //发送同步通知
            ImEvent event = new ImEvent(mid, umid, readTime);
            // The event carries the local id, the umid and the read time.
            event.setType(EventType.IM_MESSAGE_CALLBACKBT);
            EimCloud.getEventCenter().sendEvent(event);
        }
    };
    
    /**
     * 打开数据库
     */
    public void openDatabases(){
    	
    	// Closes the cache database first, then makes sure the "org", "eim", "msg" and "conver"
    	// helpers are open. Each helper is built from its create-script resource.
    	DbFactory.closeCacheDb();
    	//open the database
    	String eimcipherdb=EimCloud.getContext().getString(R.string.DB_SQLCIPHER_ORG_CREATE);
    	DbHelper helper = DbFactory.getSqliteHelper("org",eimcipherdb,"");
    	if(!helper.isOpen()){
    		// Each helper is opened while holding its own lock, and only when it reports not open.
    		synchronized(helper.lock()){
    			helper.open();
    		}
    	}
    	String eimdb=EimCloud.getContext().getString(R.string.DB_SQLITE_EIM_CREATE);
    	helper = DbFactory.getSqliteHelper("eim",eimdb,"");
    	if(!helper.isOpen()){
    		synchronized(helper.lock()){
    			helper.open();
    		}
    	}
    	String msgdb=EimCloud.getContext().getString(R.string.DB_SQLCIPHER_MSG_CREATE);
    	helper = DbFactory.getSqliteHelper("msg",msgdb,"");
    	if(!helper.isOpen()){
    		synchronized(helper.lock()){
    			helper.open();
    		}
    	}
    	String converdb=EimCloud.getContext().getString(R.string.DB_SQLITE_CONVER_CREATE);
    	// Only the "conver" helper is given a non-empty third argument.
    	helper = DbFactory.getSqliteHelper("conver",converdb,"update_source_eim_multi_version");
    	if(!helper.isOpen()){
    		synchronized(helper.lock()){
    			helper.open();
    		}
    	}
    }
}
