/*
 * Runs the app's long-lived background Android service that owns the single IM client and exposes
 * everything the UI needs through an AIDL binder. onCreate initialises the EimCloud framework,
 * registers call-state and network receivers, writes default server settings, starts a connection
 * when auto-login is on, and schedules a periodic basic-data check. onStartCommand promotes the
 * service to the foreground. The binder forwards messaging, conversation, room, favorite and
 * account calls to the current ImClient's connection, to static DAO methods or to manager
 * singletons, and many of them report back through EimCloud's event center. The volatile
 * imConnection field is shared by all of these paths and is replaced under a lock on the service;
 * most binder methods do nothing, or return null, false or -1, while it is null.
 */
package com.garvabex.eim.backend;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.backend.manager.FavoriteDataManager;
import com.garvabex.eim.backend.manager.FreeSmsManager;
import com.garvabex.eim.backend.manager.FriendsDataManager;
import com.garvabex.eim.backend.manager.OfflineMessageManager;
import com.garvabex.eim.backend.manager.PublicAccountManager;
import com.garvabex.eim.backend.manager.AppDataCleaner;
import com.garvabex.eim.backend.manager.RoomDataManager;
import com.garvabex.eim.backend.manager.VersionChecker;
import com.garvabex.eim.backend.manager.AppDataManager;
import com.garvabex.eim.backend.manager.StatusInfo;
import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.protocol.api.UserTypeCache;
import com.garvabex.eim.backend.message3.MessageConverter;
import com.garvabex.eim.backend.auth.EspRedirect;
import com.garvabex.eim.backend.log.LoginErrorLogger;
import com.garvabex.eim.backend.phonecallsreminding.CallStateReceiver;
import com.garvabex.eim.basicdata.BasicDataService;
import com.garvabex.eim.framework.CrashHandler;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.CacheDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.FavoriteDAO;
import com.garvabex.eim.framework.db.dao.FavoriteDepartmentDAO;
import com.garvabex.eim.framework.db.dao.FriendsDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.CacheVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.FriendVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.db.model.parser.LocationMessageExtension;
import com.garvabex.eim.framework.event.DataEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.GroupEvent;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.event.SettingEvent;
import com.garvabex.eim.framework.event.UnReadEvent;
import com.garvabex.eim.framework.http.DownloadTask;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.http.UploadTask;
import com.garvabex.eim.framework.http.UploadUtils;
import com.garvabex.eim.framework.im.conversation.ConversationUtil;
import com.garvabex.eim.framework.im.room.RoomUtil;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.session.Session;
import com.garvabex.eim.framework.session.SessionManager;
import com.garvabex.eim.framework.session.Token;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eim.framework.util.ChineseSpelling;
import com.garvabex.eim.framework.util.DES;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eim.backend.session.Session2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * BackendService是核心后台服务，通过AIDL与界面通信。
 */
public class BackendService extends Service {
	private static final String TAG = "BackendService";
	// apart from the ids the app's other notifications use (1, 1234, 10001, NotifyManager's, BasicDataService's)
	private static final int NOTIFICATION_ID = 1102320;
	/**
	 * UserConfig key that holds the installed basic-data version. The default "0" means basic data
	 * has never been loaded, and checkDataInit, checkDataUpdate, the auto-update timer task and
	 * onEvent all test for that value.
	 */
	public static final String INIT_BASIC_DATA_KEY = "initBasicDatav447";
	/**
	 * Action string of the broadcast that scheduleAlarm's repeating PendingIntent fires.
	 */
	public final static String ALARM_ACTION = "com.garvabex.eim.backend.alarm";

	private static Context appContext;

	/**
	 * Lets code that has no Context reach the service. The field is set at the start of onCreate,
	 * so this returns null before the service has been created.
	 */
	public static Context getContext() {
		return appContext;
	}


	/**
	 * Event-center callback, registered in initEimCloud. Only a DataEvent of type
	 * DATA_UPDATE_SUCCESS is handled, and its result string is the new data version that is stored
	 * under INIT_BASIC_DATA_KEY. The handler swaps the org database file for the temporary one,
	 * records the update time and version, seeds address-book rows from the friends list,
	 * announces the replacement and, on a first load, syncs recent conversations.
	 */
	public void onEvent(Object evevtData) {
		if (evevtData instanceof DataEvent) {
			DataEvent evt = (DataEvent) evevtData;
			EventType evtType = evt.getType();
			if (evtType.equals(EventType.DATA_UPDATE_SUCCESS)) {
				// Without a client the whole update is ignored: the files are not swapped and
				// neither the version nor the update time is recorded.
				if (imConnection == null)
					return;
				
				String newversion = evt.getResult();
				
				FileUtils.listAllDbFile();
				
				// The app's databases directory, <data dir>/data/<package>/databases/. tempdb is a
				// full path inside it, while db is only a file name; deleteDbFile receives the
				// bare name and rename receives full paths for both files.
				String path = Environment.getDataDirectory()
						.getAbsolutePath()
						+ "/data/"
						+ BackendService.this.getPackageName()
						+ "/databases/";
				String tempdb = path + DbFactory.getDbName(0, "tempeim");
				String db = DbFactory.getDbName(0, "org");

				DbHelper helper = DbFactory.getSqliteHelper("org");
				// The swap runs while holding the helper's lock object, so any other code that
				// synchronises on the same lock waits until the new file is in place. The helper
				// is closed before the old file is deleted and reopened after the rename, so its
				// next connection opens the replacement file.
				Object lock = helper.lock();
				synchronized (lock) {
					helper.close();
					FileUtils.deleteDbFile(db);
					FileUtils.rename(tempdb,path + db);
					Log.v("BasicData", "replace db");
					helper.open();
				}
				
				// Writing the time here means the timer task will not start another check for at
				// least 24 hours, because both of its conditions compare against this value.
				UserConfig.setString("lastAutoUpdate", Long.toString(System.currentTimeMillis()));

				// The previous version is read before it is overwritten, so the "0" test at the
				// end can still tell whether this was the first basic-data load.
				String inited = UserConfig.getString(
						INIT_BASIC_DATA_KEY, "0");
				
				// save current version to sp
				UserConfig.setString(
						INIT_BASIC_DATA_KEY, newversion);
				
				// Every friend that has no address-book row gets one built from the friend record
				// and marked as shown, so friends appear in the contact list next to the newly
				// loaded organisation data. Friends that already have a row are left as they are.
				List<FriendVO> friends = FriendsDAO.getFriendsList();
				for (FriendVO f:friends){
					// exclude person in addressbook
					AddressBookVO vo = AddressBookDAO.getUser(f.getUserId());
					if (vo == null){
						AddressBookVO vo1 = new AddressBookVO();
						vo1.setName(f.getName());
						vo1.setPhoto(f.getPhoto());
						vo1.setPhone(f.getPhone());
						vo1.setUserId(f.getUserId());
						//show in contact list when init
						vo1.setIsShow(1);
						// For each character of the name ChineseSpelling returns a spelling; the
						// spellings are joined into pinyin and their first letters into pinyinSim.
						// Example: a two-character name spelled "zhang" and "san" gives pinyin
						// "zhangsan" and pinyinSim "zs". A character whose spelling is empty adds
						// nothing to either, and a null name leaves both empty.
						String pinyinSim = "";
						String pinyin = "";
						if (f.getName() != null){
							for (int c=0;c<f.getName().length();c++){
								char ch = f.getName().charAt(c);
								ChineseSpelling finder = ChineseSpelling.getInstance();
								finder.setResource(Character.toString(ch));
								String singlePinyin = finder.getSpelling();
								pinyin += singlePinyin;
								if (singlePinyin.length() > 0)
									pinyinSim += singlePinyin.charAt(0);
					       }
						}
						vo1.setPinyinSim(pinyinSim);
						vo1.setPinyin(pinyin);
						AddressBookDAO.addAddressBook(vo1);
					}
				}
				
				FileUtils.listAllDbFile();
				
				//notify contact activity to reload data
				DataEvent replaced = new DataEvent(EventType.DATA_REPLACE_SUCCESS);
				EimCloud.getEventCenter().sendEvent(replaced);
				
				//first time basicdata update 
				//update conversations
				if ("0".equals(inited)) {
					OfflineMessageManager.getInstance().syncRecentConversations();
				}				
			}
		}
	}

	/**
	 * Every start command builds the notification again and calls startForeground with the same
	 * fixed id, so repeated starts keep one notification instead of adding more. The flags passed
	 * to the base class are replaced by 1; the restart mode is whatever the base Service
	 * implementation returns.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon_notify_eim)
				.setContentTitle("eimcloud").setContentText("Running...")
				.setAutoCancel(true);

		Notification notification = builder.build();
		startForeground(NOTIFICATION_ID, notification);

		return super.onStartCommand(intent, 1, startId);
	}

	/**
	 * Undoes what onCreate set up: the call-state receiver (which onCreate registered), the
	 * network receiver, the auto-update timer and the client. stopForeground(true) also removes
	 * the notification posted in onStartCommand.
	 */
	public void onDestroy() {
		unregisterCallStateReceiver();
		if (networkReceiver != null)
			unregisterReceiver(networkReceiver);
		if (timer != null)
			timer.cancel();

		if (imConnection != null) {
			imConnection.logout();
			imConnection = null;
		}

		stopForeground(true);
		super.onDestroy();
	}

	/**
	 * 组件初始化：创建eimcloud对象。初始化内部控件
	 */
	public void onCreate() {
		super.onCreate();
		// Set first, so getContext already works for code that runs during the rest of
		// initialisation.
		appContext = this;
		initEimCloud();
		registerCallStateReceiver();
		Log.d(TAG, "on create backend service");

		// Server defaults are written before any connection is started, so on a first launch the
		// client built in startConnection finds a stored enterprise name as well as the server
		// values.
		initServerSettings();

		// Only a stored auto-login flag of "true" reconnects at creation; otherwise the UI has to
		// call login or start through the binder.
		if (isAutoLoginEnabled())
			startConnection();

		scheduleAutoUpdate();
	}

	/**
	 * Daemon timer created by scheduleAutoUpdate and cancelled in onDestroy; as a daemon it does
	 * not keep the process's JVM alive on its own.
	 */
	Timer timer;

	/**
	 * The task first runs 15 seconds after creation and then every 5 minutes. Each run returns at
	 * once until basic data has been loaded once, then decides from the stored update time and the
	 * current hour whether to ask the binder for a data-update check.
	 */
	private void scheduleAutoUpdate() {
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {		
				String inited = UserConfig.getString(
						BackendService.INIT_BASIC_DATA_KEY, "0");
				//如果未初始化过basicdata则停止
				if ("0".equals(inited))
					return;
				// With no stored time the default 0 makes the 48-hour condition true, so the first
				// tick after initialisation triggers a check.
				String lastUpdateTimeStr = UserConfig.getString("lastAutoUpdate", "0");
				long lastUpdate = Long.parseLong(lastUpdateTimeStr);
				Date dt = new Date();
				// Local hour of the day from Date, 0 to 23; the night window below accepts hours 1
				// to 4.
				int hour = dt.getHours();
				// 距上次更新超过一天且在1点到5点之间，或超过两天，进行更新
				if ((System.currentTimeMillis() > lastUpdate + 24 * 3600 * 1000 && hour > 0 && hour < 5)
						|| System.currentTimeMillis() > lastUpdate + 48 * 3600 * 1000) {

					// Example: after an update at 23:00, a tick at 02:00 the next night is only 27
					// hours later and inside the 1-to-4 window, so it checks; a tick at 02:00 the
					// following night is just 3 hours after the update and does not. If the device
					// misses the window, the first tick more than 48 hours after the update checks
					// at any hour.
					try {
						binder.checkDataUpdate();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					// The time is recorded even when checkDataUpdate returned without doing
					// anything (user type 2 or no client), so the next attempt waits for the next
					// window again.
					UserConfig.setString("lastAutoUpdate",
							Long.toString(System.currentTimeMillis()));
				}
			}
		}, 15000, 5 * 60 * 1000);
	}

	/**
	 * Dynamic receiver for phone-state changes and outgoing calls. The maximum priority places it
	 * first among receivers of ordered broadcasts such as the outgoing-call one. The reference is
	 * kept so onDestroy can unregister it.
	 */
	private void registerCallStateReceiver() {
		callStateReceiver = new CallStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(callStateReceiver, filter);
	}

	private void unregisterCallStateReceiver() {
		unregisterReceiver(callStateReceiver);
	}

	/**
	 * Only the exact string "true" counts; a missing value or any other text means auto-login is
	 * off.
	 */
	private boolean isAutoLoginEnabled() {
		String autosetting = AppConfig
				.getAppSetting(ImClient.autoLogin40Key);

		return "true".equals(autosetting);
	}

	/**
	 * On the first run (ipSettingKey not "true") the resource defaults for server, domain, HTTP
	 * port and enterprise name are stored and the flag is set. On later runs only the server
	 * address is compared with the resource value and written back when they differ, so an address
	 * stored by setServer is replaced on the next call, while domain, port and enterprise keep
	 * their stored values. Called from onCreate, getServer and getApiServer.
	 */
	private void initServerSettings() {
		String ipsetting = AppConfig.getAppSetting(ImClient.ipSettingKey);
		if (!"true".equals(ipsetting)) {
			// 如果没有设置过服务器配置，写入资源中的默认配置
			String DEFAULT_APISERVER = getResources().getString(
					R.string.server_address_config);
			String DEFAULT_APIPORT = getResources().getString(
					R.string.server_http_port);
			String DEFAULT_DOMAIN = getResources().getString(
					R.string.server_domain);

			AppConfig.setAppSetting(ImClient.serverAddressKey,
					DEFAULT_APISERVER);
			AppConfig.setAppSetting(ImClient.domainKey, DEFAULT_DOMAIN);
			AppConfig.setAppSetting(ImClient.httpPortKey, DEFAULT_APIPORT);
			AppConfig.setAppSetting(ImClient.enameKey, getResources().getString(R.string.server_ename));

			AppConfig.setAppSetting(ImClient.ipSettingKey, "true");
		} else {
			// 否则，如果配置的xml文档和现有的配置文件不同，更新
			String DEFAULT_APISERVER = getResources().getString(
					R.string.server_address_config);
			String localServer = AppConfig.getAppSetting(ImClient.serverAddressKey);
			if (!DEFAULT_APISERVER.equals(localServer)) {
				AppConfig.setAppSetting(ImClient.serverAddressKey, DEFAULT_APISERVER);
            }
		}
	}

	/**
	 * A blank password returns without writing anything, so the previously stored value stays. The
	 * password's bytes in the platform charset are DES-encrypted, and the cipher bytes are stored
	 * as an ISO-8859-1 string, which maps each byte 0–255 to exactly one char, so loadPassword can
	 * get the same bytes back. Any exception leaves the stored value unchanged.
	 */
	private void saveEncryptedPassword(String password) {
		if (StringUtils.isBlank(password))
			return;

		try {
			DES des = new DES("JmGKE3NiI+k=");
			byte[] desPassrod = des.encrypt(password.getBytes());
			if (desPassrod != null) {
				String strDesPassword = new String(desPassrod, "iso-8859-1");
				AppConfig.setAppSetting(ImClient.userPasswordKey, strDesPassword);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns "" when nothing is stored or when decryption yields null. The stored string is
	 * turned back into bytes with ISO-8859-1, the reverse of saveEncryptedPassword. If decoding
	 * throws, the stored text is taken to be a plain password: it is saved again in encrypted form
	 * and returned unchanged, so such a value is converted the first time it is read.
	 */
	private String loadPassword() {
		String encodePassword = AppConfig.getAppSetting(ImClient.userPasswordKey);
		String strPassword = "";
		if (!StringUtils.isBlank(encodePassword)) {
			try {
				DES des = new DES("JmGKE3NiI+k=");
				byte[] decodePass = encodePassword.getBytes("iso-8859-1");
				byte[] encode = des.decrypt(decodePass);
				if (encode != null) {
					strPassword = new String(encode);
				}
			} catch (Exception e) {
				saveEncryptedPassword(encodePassword);
				strPassword = encodePassword;
			}
		}

		return strPassword;
	}

	/**
	 * EimCloud is put into mode 1 and initialised before its context is used to read the HTTPS and
	 * port flag strings into its static defaults. The crash handler and the network receiver
	 * follow, and the service registers itself for events last, which is what routes DataEvents to
	 * onEvent.
	 */
	private void initEimCloud() {
		EimCloud.setMode(1);
		EimCloud.init(this);
		EimCloud.DEFAULT_HTTPS_FLAG = EimCloud.getContext().getString(
				R.string.request_https_flag);
		EimCloud.DEFAULT_PORT_FLAG = EimCloud.getContext().getResources()
				.getString(R.string.request_port_flag);

        CrashHandler.getInstance().init();

		registerNetworkReceiver();
		
		// 注册消息事件
		EimCloud.getEventCenter().registerEvent(this);
	}

	private void scheduleAlarm() {
        {
            Intent intent = new Intent(ALARM_ACTION);
            PendingIntent pi = PendingIntent
                    .getBroadcast(BackendService.this, 0, intent, 0);
            long firstime = SystemClock.elapsedRealtime();
            AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 10 * 1000, pi);
        }
	}

	/**
	 * Listens for connectivity changes; the receiver is stored in a field so onDestroy can
	 * unregister it.
	 */
	private void registerNetworkReceiver() {
		Log.v("NetworkStateMonitor", "started");
		
		networkReceiver = new NetworkStateReceiver();
		
		IntentFilter filter = new IntentFilter();

		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter);
		
		NetworkStateReceiver.enable();
		
	}

	/**
	 * Every bound client receives the same binder instance, so all clients share the single
	 * imConnection behind it.
	 */
	public IBinder onBind(Intent arg0) {
		Log.d(TAG, "on bind backend service");
		return binder;
	}

	/**
	 * 当前的IM客户端连接
	 */
	private volatile ImClient imConnection;
	/**
	 * Kept only so unregisterCallStateReceiver can remove the receiver registered in onCreate.
	 */
	private CallStateReceiver callStateReceiver;
	private NetworkStateReceiver networkReceiver;

	/**
	 * 
	 * 清除登录相关的数据
	 */
	public void clearLoginSession() {
		// Auto-login is switched off first, so a later service creation does not reconnect with
		// the session that is cleared below.
		AppConfig.setAppSetting(ImClient.autoLogin40Key, "false");
		
		
		// Token and session are emptied and written back rather than removed; each is touched only
		// if SessionManager returns one. The stored user id is emptied unconditionally.
		SessionManager sm = new SessionManager();

		Token token = sm.getToken();
		if (token != null) {
			token.setToken("");
			sm.updateToken(token);
		}

		sm.updateUserId("");

		Session session = sm.getSession();
		if (session != null) {
			session.setSession("");
			sm.updateSession(session);
		}

		// The app key and secret that startConnection passes to EimCloud on auto-login are cleared
		// too, together with Session2's key and token.
		AppConfig.setAppSetting(EspRedirect.APP_KEY, null);
		AppConfig.setAppSetting(EspRedirect.SECRET_KEY, null);
		Session2.setKey(null);
		Session2.setToken(null);
	}
	
	/**
	 * 清除登录相关安全认证的数据
	 */
    public void clearAuthInfo(){
        // Clears only the app key and secret; the token, session, user id and auto-login flag are
        // left as they are, unlike clearLoginSession.
        AppConfig.setAppSetting(EspRedirect.APP_KEY, null);
        AppConfig.setAppSetting(EspRedirect.SECRET_KEY, null);
    }

	/**
	 * 释放当前连接的引用
	 */
	public void releaseConnection() {
		// Drops the reference without calling logout, unlike stop; binder methods then behave as
		// if no client exists until the next start or login.
		imConnection = null;
	}

	/*
	 * AIDL接口的实现
	 */
	private final BackendServiceInterface.Stub binder = new BackendServiceInterface.Stub() {

        /**
         * 版本检查更新
         */
        public void checkVersionUpdate() {
            VersionChecker.getInstance().checkVersion(true, false);
        }

		// Holds the lock on the service, the same monitor startConnection uses, so logging out and
		// clearing the field cannot interleave with installing a client there.
		public void stop() throws RemoteException {
			Log.v(TAG, "on stop backend service");

			synchronized (BackendService.this) {
				if (imConnection != null) {
					imConnection.logout();
					imConnection = null;
				}
			}
		}

		// Starts a connection only when no client exists; login, by contrast, always restarts.
		public void start() throws RemoteException {
			Log.v(TAG, "on start backend service");

			if (imConnection == null)
				startConnection();
		}

		// Resets the current client's heartbeat; without a client nothing happens.
		public void wakeUp() throws RemoteException {
			Log.v("BackednService", "wake up");
			if (imConnection != null)
				imConnection.getHeartbeat().reset();
		}

		// Only stores credentials; no connection is made until login or start is called. A blank
		// password keeps the previously stored one, because saveEncryptedPassword ignores blank
		// input.
		public void setAccount(String account, String password)
				throws RemoteException {
			Log.v(TAG, "on set account");

			AppConfig.setAppSetting(ImClient.usernameKey, account);
			saveEncryptedPassword(password);
		}

		// Stores the server values and sets ipSettingKey, so initServerSettings will not replace
		// domain, port or enterprise with the resource defaults. The server address itself is
		// still reset to the resource value the next time initServerSettings runs.
		public void setServer(String server, String port, String domain, String enterprise)
				throws RemoteException {
			Log.v(TAG, "on set server");
			AppConfig.setAppSetting(ImClient.serverAddressKey, server);
			AppConfig.setAppSetting(ImClient.domainKey, domain);
			AppConfig.setAppSetting(ImClient.httpPortKey, port);
			AppConfig.setAppSetting(ImClient.enameKey, enterprise);
			AppConfig.setAppSetting(ImClient.ipSettingKey, "true");
		}

		public void clearToken() {
			clearLoginSession();
		}

		// Passes the connection state across AIDL as an enum ordinal, with DISCONNECT's ordinal
		// when no client exists; reordering AbstractConnection.ConnectionState changes the numbers
		// binder clients receive.
		public int getState() throws RemoteException {
			return imConnection != null ? imConnection.getConnection().getConnection()
					.getState().ordinal() : AbstractConnection.ConnectionState.DISCONNECT.ordinal();
		}

		// Null while no client exists, even if a user id is stored in SessionManager.
		public String getUserId() throws RemoteException {
			return imConnection != null ? imConnection.getUserId() : null;
		}

		public String getAccount() throws RemoteException {
			String account = AppConfig
					.getAppSetting(ImClient.usernameKey);
			return account;
		}

		public String getPassword() throws RemoteException {
			String password = loadPassword();
			return password;
		}

		// initServerSettings runs first, so the stored address has been brought back to the
		// resource value before it is read.
		public String getServer() throws RemoteException {
			initServerSettings();
			String serverip = AppConfig
					.getAppSetting(ImClient.serverAddressKey);

			return serverip;
		}

		// Builds "host:port" from the stored address and HTTP port, falling back to the resource
		// values, and also sets it as EimCloud's API server. Example: a stored host h with port
		// 8080 gives "h:8080".
		public String getApiServer() throws RemoteException {
			initServerSettings();
			String DEFAULT_APISERVER = getResources().getString(
					R.string.server_address_config);
			String DEFAULT_APIPORT = getResources().getString(
					R.string.server_http_port);

			String serverIp = AppConfig.getAppSetting(
					ImClient.serverAddressKey, DEFAULT_APISERVER);
			String httpPortStr = AppConfig.getAppSetting(
					ImClient.httpPortKey, DEFAULT_APIPORT);

			String apiserver = serverIp + ":" + httpPortStr;
			EimCloud.setApiServer(apiserver);

			return apiserver;
		}

		public String getHttpPort() throws RemoteException {
			String port = AppConfig
					.getAppSetting(ImClient.httpPortKey);
			return port;
		}

		public String getDomain() throws RemoteException {
			String domain = AppConfig.getAppSetting(ImClient.domainKey);
			return domain;
		}
		
        public String getEnterprise() throws RemoteException {
            String enterprise = AppConfig.getAppSetting(ImClient.enameKey);
            return enterprise;
        }

		public String getUserOpenId() throws RemoteException {
			String userOpenId = AppConfig
					.getAppSetting(ImClient.openIdKey);
			return userOpenId;
		}

		// Always goes through startConnection, which logs out any current client first and then
		// builds a new one.
		public void login() throws RemoteException {
			startConnection();
		}

		// The client is stopped first so it logs out while credentials and session still exist;
		// then auto-login is switched off, the stored account and password are emptied and the
		// session, token and auth keys are cleared. Returns true in every case.
		public boolean logout() throws RemoteException {
			stop();
			
			AppConfig.setAppSetting(ImClient.autoLogin40Key, "false");
			
			//清空账号配置信息
			AppConfig.setAppSetting(ImClient.usernameKey, "");
			AppConfig.setAppSetting(ImClient.userPasswordKey, "");
			
			// The password key was already emptied above; this call returns at once because the
			// password is blank.
			saveEncryptedPassword("");
			clearLoginSession();
			
			return true;
		}

		public boolean isAutoLogin() throws RemoteException {
			return isAutoLoginEnabled();
		}

		public boolean isSessionExpire() {
			return SessionManager.isExpire();
		}

		public String getSessionId() {
			SessionManager sm = new SessionManager();
			return sm.getSession().getSessionStr();
		}

		public void setSessionId(String sessionId) {
			SessionManager sm = new SessionManager();
			Session session = sm.getSession();
			session.setSession(sessionId);
			sm.updateSession(session);
		}

		public void setUserId(String userId) {
			SessionManager sm = new SessionManager();
			sm.updateUserId(userId);
		}

		// Null when SessionManager holds no token, otherwise the token string, which is "" after
		// clearLoginSession.
		public String getTokenId() throws RemoteException {
			SessionManager sm = new SessionManager();

			Token token = sm.getToken();
			return token != null ? token.getToken() : null;
		}

		// 得到过期时间
		public long getExpireTick() throws RemoteException {
			return SessionManager.expireTime;
		}

		// Builds an EspRedirect for the given URL and app key and returns the redirect URL it
		// fetches.
		public String getRopUrl(String originUrl, String appKey)
				throws RemoteException {
			EspRedirect rop = new EspRedirect(originUrl, appKey);
			String strUrl = rop.fetchRedirectUrl();

			return strUrl;
		}

		public void checkDataInit() throws RemoteException {
			// 用于在登录后检查是否初始化本地数据，如果没有，进行初始化
			// 用户类型为2时不进行本操作
			if ("2".equals(UserConfig.getString("userType", "1")))
				return;

			String inited = UserConfig.getString(
					INIT_BASIC_DATA_KEY, "0");
			// Only while no basic data has ever been loaded does this force a full download;
			// updateAllData itself does nothing without a client.
			if ("0".equals(inited)) {
				updateAllData();
			}
		}

		public void checkDataUpdate() throws RemoteException {
			// 用户类型为2或未连接时不进行更新操作
			if ("2".equals(UserConfig.getString("userType", "1")) || imConnection == null)
				return;

			{
				// check update data
				Intent i = new Intent(BackendService.this,
						BasicDataService.class);
				i.setAction("com.garvabex.eim.basicdata.checkupdate");
				String version = UserConfig.getString(
						INIT_BASIC_DATA_KEY, "0");
				i.putExtra("dataversion", version);
				i.putExtra("mode", "1");
				i.putExtra("userid", imConnection.getUserId());
				i.putExtra("server", EimCloud.getServer());
				i.putExtra("apiserver", EimCloud.getApiServer());
				i.putExtra("session", new SessionManager().getSession().getSessionStr());
				BackendService.this.startService(i);
			}
		}

		// The room is sized for the invitees plus one for the current user; no first message or
		// app data is sent. True means the request was handed to the connection, not that the room
		// exists yet.
		public boolean createMuc(List<String> userIds) throws RemoteException {
			if (imConnection != null) {
				RoomVO room = RoomUtil.buildRoom(userIds.size() + 1, "");
				imConnection.getConnection().createMuc(room, userIds, null, null);
				return true;
			}
			return false;
		}

		// Same as createMuc, but a first message and app data are passed along with the
		// invitation.
		public boolean createMucExtra(List<String> userIds, String firstMsg, String appData)
				throws RemoteException {
			if (imConnection != null) {
				RoomVO room = RoomUtil.buildRoom(userIds.size() + 1, "");
				imConnection.getConnection().createMuc(room, userIds, firstMsg, appData);
				return true;
			}
			return false;
		}

		public void mucInvite(String roomId, List<String> userIds, String reason)
				throws RemoteException {
			if (imConnection != null) {
				imConnection.getConnection().inviteToMuc(roomId, userIds, reason);
			}
		}

		// Works on the local database only, so it also works while no client exists.
		public void updateMessageState(String mid, int status) {
			MessageDAO.updateMessageStateByMsgId(mid, status);
		}

		public void markMessageRead(String mid) throws RemoteException {
			MessageDAO.markReadMessageById(mid);
		}

		// Sends a receipt for the given packet and umid; silently ignored without a client.
		public void sendMessageRecept(String to, String packetId, String umid)
				throws RemoteException {
			if (imConnection != null) {
				imConnection.getConnection().sendReceipt(to, packetId, umid);
			}
		}

		public void setRecept(boolean receipt) {
			if (imConnection != null) {
				imConnection.getConnection().setNeedReceipt(receipt);
			}
		}

		// 注册插件会话：不存在则创建，存在则更新，并发送会话列表更新事件
		public void registPluginConversation(String pluginID,
				String pluginDisPlayName, int lastMsgType,
				String pluginLastMsgContent) throws RemoteException {
			// Lookup and write run inside the try, so a database failure is only printed and the
			// change event below is still sent. An existing row gets the new name, message type,
			// content and time; a missing one is created as a visible PLUGIN conversation with no
			// unread messages.
			try {
				ConversationVO vo = ConversationDAO
						.getConversationById(pluginID);

				if (null != vo) {
					vo.setDisplayUserName(pluginDisPlayName);
					vo.setLastMsgType(MsgType.getMsgType(lastMsgType));
					vo.setLastMsgContent(pluginLastMsgContent);
					vo.setLastModifyTime(System.currentTimeMillis());
					ConversationDAO.updateConversation(vo);
				} else {
					ConversationVO converVO = new ConversationVO();
					converVO.setConverId(pluginID);
					converVO.setConverType(ConversationType.PLUGIN.ordinal());
					converVO.setDisplayUserName(pluginDisPlayName);
					converVO.setLastModifyTime(System.currentTimeMillis());
					converVO.setUnreadMsgCount(0);
					converVO.setLastMsgType(MsgType
							.getMsgType(lastMsgType));
					converVO.setmIsShow(ConversationVO.CONVER_IS_SHOW);
					converVO.setLastMsgContent(pluginLastMsgContent);

					ConversationDAO.createConversation(converVO);
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// 发送会话列表更新事件消息
			ImEvent evt = new ImEvent(pluginID, pluginID);
			evt.setType(EventType.IM_CONVERSATION_CHANGED);
			EimCloud.getEventCenter().sendEvent(evt);
		}
		
		// Resolves a title by chat type and repairs the stored conversation name as a side effect.
		// Type 0 uses the address-book cache, type 1 the room-chat title helper, type 2 the stored
		// name or the room name, and type 3 the public account's name. When no branch returns,
		// e.g. type 1 without a conversation row or an unknown type, the user part of the id from
		// JidUtil is returned.
		public String getConversationTitle(int chatType, String conversationId) {
			ConversationVO vo = null;
			
			vo = ConversationDAO.getConversationById(conversationId);				
			
			// The cached address-book name wins; it is written back only when the stored name is
			// non-null and differs. Without a cache entry, an existing conversation is renamed to
			// the localized unknown string and that string is returned.
			if (chatType == 0) {
				AddressBookVO userVO = AddressBookCache.getVO(conversationId);
				if (userVO != null) {					
					if (vo != null && vo.getDisplayUserName() != null
							&& !vo.getDisplayUserName().equals(userVO.getName())) {
						vo.setDisplayUserName(userVO.getName());
						ConversationDAO.updateConversation(vo);
	                }
					return userVO.getName();
				} else {
					if (vo != null) {
						//set unknown
						vo.setDisplayUserName(getString(R.string.unknown));
						ConversationDAO.updateConversation(vo);
					}
					return getString(R.string.unknown);
				}
			} else if (chatType == 1) {
				if (vo != null) {
					return ConversationUtil.getMucChatTitleName(vo);
				}
			} else if (chatType == 2) {
				if (vo != null) { 
                    return vo.getDisplayUserName();
                }
                RoomVO room = RoomDAO.getRoomById(conversationId);
                if (room != null){
                	return room.getRoomName();
                }
			} else if (chatType == 3) {
				// The public account's service name is written to the conversation on every call,
				// even when it has not changed.
				PublicAccountVO pvo = PublicAccountDAO.getPubAccountDetailByID(conversationId);
				if (pvo != null){
					ConversationDAO.updateConversationName(conversationId, pvo.getServiceName());
					return pvo.getServiceName();
				} else if (vo != null) {
					return vo.getDisplayUserName();
				}
			}
			return JidUtil.getUserName(conversationId);
		}

		public void setChatType(int type) throws RemoteException {
			if (imConnection != null)
				imConnection.getConnection().setChatType(type);
		}

		// -1 when no client exists, which no connection chat type is expected to match.
		public int getChatType() throws RemoteException {
			return imConnection != null ? imConnection.getConnection().getChatType() : -1;
		}

		// The unread count is zeroed in the database before the connection is told and before
		// refreshUnreadCounts, so the totals it broadcasts already exclude this conversation. Does
		// nothing without a client.
		public void enterGroupNoticeConversation() throws RemoteException {
			if (imConnection != null) {
				ConversationVO vo = ConversationDAO
						.getRoomSystemMsgConversation();
				if (vo != null) {
					vo.setUnreadMsgCount(0);
					ConversationDAO.updateConversation(vo);
				}
				imConnection.getConnection().enterGroupNoticeConversation();

				refreshUnreadCounts();

			}
		}

		// Same order as the group-notice variant: clear the stored count, tell the connection,
		// then broadcast the new totals.
		public void enterFriendNoticeConversation() throws RemoteException {
			if (imConnection != null) {
				ConversationVO vo = ConversationDAO
						.getFriendSystemMsgConversation();
				if (vo != null) {
					vo.setUnreadMsgCount(0);
					ConversationDAO.updateConversation(vo);
				}
				imConnection.getConnection().enterFriendNoticeConversation();

				refreshUnreadCounts();

			}
		}

		// Clears the conversation's unread count before entering it, then broadcasts the updated
		// totals.
		public void enterConversation(String to) throws RemoteException {
			if (imConnection != null) {
				ConversationDAO.clearConversationUnreadCount(to);

				imConnection.getConnection().enterConversation(to);

				refreshUnreadCounts();

			}
		}

		// Passes the room's stored MD5 to the connection, or "" when the room or its MD5 is
		// missing.
		public void enterMucConversation(String to) throws RemoteException {
			if (imConnection != null) {
				RoomVO room = RoomDAO.getRoomById(to);
				String md5 = "";
				if (room != null && room.getRoomMD5() != null)
					md5 = room.getRoomMD5();

				ConversationDAO.clearConversationUnreadCount(to);

				imConnection.getConnection().enterMucConversation(to, md5);
				refreshUnreadCounts();
			}
		}

		// Like enterMucConversation, and afterwards asks RoomDataManager to refresh the room using
		// its stored old version; the refresh is skipped when the room is not stored locally.
		public void enterGroupConversation(String to) throws RemoteException {
			if (imConnection != null) {
				RoomVO room = RoomDAO.getRoomById(to);
				String md5 = "";
				if (room != null && room.getRoomMD5() != null)
					md5 = room.getRoomMD5();

				ConversationDAO.clearConversationUnreadCount(to);

				imConnection.getConnection().enterGroupConversation(to, md5);
				refreshUnreadCounts();
				if (room != null)
					RoomDataManager.getInstance().refreshRoomInfo(to,
	                        room.getOldVersion());
			}
		}

		// Reload requests are limited to one per conversation: the first marks the conversation in
		// OfflineMessageManager's conversationFlags, and later reloads return false without
		// loading, since nothing here removes the mark. Non-reload calls load every time. Returns
		// false without a client.
		public boolean getOffineMessage(String umid, String appType,
				String conversationId, int loadCount, boolean reload) {
			if (imConnection != null) {
				if (reload) {
					if (OfflineMessageManager.getInstance().conversationFlags
							.containsKey(conversationId))
						return false;
					OfflineMessageManager.getInstance().conversationFlags.put(
							conversationId, true);
				}

				OfflineMessageManager.getInstance().loadOfflineMessages(umid,
						appType, conversationId, loadCount, reload);
				return true;
			}
			return false;
		}

		// Clears the unread count, enters the service conversation on the connection and
		// broadcasts the new totals.
		public void enterServiceConversation(String to) throws RemoteException {
			if (imConnection != null) {
				ConversationDAO.clearConversationUnreadCount(to);
				
				imConnection.getConnection().enterServiceConversation(to);

				refreshUnreadCounts();
			}
		}

		// Stores the draft as the conversation's last content with type TEXTDRAFT, state 0 and the
		// current time. Nothing happens when the conversation does not exist.
		public void updateConversationDraft(String converId,
				String converContent) throws RemoteException {
			ConversationVO mConversationVO = ConversationDAO
					.getConversationById(converId);
			if (mConversationVO != null) {
				mConversationVO.setLastModifyTime(System.currentTimeMillis());
				mConversationVO.setLastMsgContent(converContent);
				mConversationVO.setLastMsgState(0);
				mConversationVO.setLastMsgType(MsgType.TEXTDRAFT);
				ConversationDAO.updateConversation(mConversationVO);
			}
		}

		public void updateConversationShortcut(String converId)
				throws RemoteException {
			ConversationVO mConversationVO = ConversationDAO
					.getConversationById(converId);
			MessageVO msgs = null;

			// Reads only the last message: with 5 messages the offset is 4 and one row is fetched.
			// With no messages, msgs stays null and the else branch runs.
			int msgAllCount = MessageDAO.getMessageCount(converId);// 消息总数
			if (msgAllCount > 0) {
				int offset = (msgAllCount - 1);

				List<MessageVO> list = MessageDAO.getMessageList(converId,
						offset, 1, 0);
				if (list != null && list.size() > 0)
					msgs = list.get(0);
			}

			if (msgs != null && msgAllCount > 0
					&& (!(msgs.getMsgType() == MsgType.getValue(MsgType.SYSOPER)))
					&& (msgs.getMsgType() != MsgType
							.getValue(MsgType.MESSAGE_REVOKE))) {
				// The preview is cut to 16 characters plus "...": a 20-character text becomes its
				// first 16 characters followed by "...", 19 in all. Status, time and type are
				// copied from the message. SYSOPER and MESSAGE_REVOKE messages are excluded and
				// handled by the else branch.
				if (mConversationVO != null) {
					String shortcut = "";
					shortcut = msgs.getMsgContent();

					if (shortcut.length() > 16)
						shortcut = shortcut.substring(0, 16) + "...";
					mConversationVO.setLastMsgContent(shortcut);
					mConversationVO.setLastMsgState(msgs.getStatus());
					mConversationVO.setLastModifyTime(msgs.getCreateTime());

					MsgType lastType = MsgType.getMsgType(msgs.getMsgType());
					mConversationVO.setLastMsgType(lastType);

					ConversationDAO
							.updateConversation(mConversationVO);
				}
			} else {
				// Without a usable last message the stored content is kept; the type becomes TEXT
				// and the state 0, and the time becomes the last message's creation time, or 0
				// when there are no messages.
				if (mConversationVO != null) {
					if (msgs != null && msgAllCount > 0) {
						mConversationVO.setLastModifyTime(msgs.getCreateTime());
					} else {
						mConversationVO.setLastModifyTime(0);
					}
					mConversationVO.setLastMsgState(0);
					mConversationVO.setLastMsgType(MsgType.TEXT);

					ConversationDAO
							.updateConversation(mConversationVO);
				}
			}
		}

		// Only clears the client's current conversation; the database is not touched.
		public void quitConversation() throws RemoteException {
			if (imConnection != null) {
				imConnection.clearCurrentConversation();
			}
		}

		// Logs when the update does not report exactly one changed row; a missing conversation is
		// ignored.
		public void setConversationTop(String converId, int top)
				throws RemoteException {
			ConversationVO mConversationVO = ConversationDAO
					.getConversationById(converId);
			if (mConversationVO != null) {

				mConversationVO.setIsTop(top);

				int result = ConversationDAO.updateConversation(mConversationVO);
				if (result != 1)
					Log.e(TAG, "Set chat top fail. "
							+ mConversationVO.getConverId());
			}

		}

		// For a missing conversation that belongs to a known public account, a hidden
		// PUBLIC_SERVICE conversation is created with the requested flag, time 0 and the account's
		// recommend text as content, so the setting is stored before any message arrives. When
		// neither exists, nothing is stored.
		public void setConversationNotifyEnable(String converId, int notify)
				throws RemoteException {
			ConversationVO mConversationVO = ConversationDAO
					.getConversationById(converId);
			if (mConversationVO != null) {

				mConversationVO.setNotifyFlag(notify);

				int result = ConversationDAO.updateConversation(mConversationVO);
				if (result != 1)
					Log.e(TAG, "Set chat notify fail. "
							+ mConversationVO.getConverId());
			} else {
				// insert into conversation if not exists
				PublicAccountVO accountVO = PublicAccountDAO.getPubAccountDetailByID(converId);
				if (accountVO != null) {
					ConversationVO vo = new ConversationVO();
					vo.setConverId(accountVO.getServiceID());
					vo.setDisplayUserName(accountVO.getServiceName());
					vo.setLastModifyTime(0L);
					vo.setNotifyFlag(notify);
					vo.setLastMsgContent(accountVO.getRecommend());
					vo.setUnreadMsgCount(0);
					vo.setConverType(ConversationType.PUBLIC_SERVICE.ordinal());
					vo.setLastMsgType(MsgType.TEXT);
					vo.setmIsShow(ConversationVO.CONVER_IS_NOT_SHOW);

					ConversationDAO.createConversation(vo);
				}
			}
		}

		// String.valueOf turns a null background into the text "null" before it is stored.
		public void setConversationBackground(String converId, String bg)
				throws RemoteException {
			ConversationVO mConversationVO = ConversationDAO
					.getConversationById(converId);
			if (mConversationVO != null) {

				mConversationVO.setBgPath(String.valueOf(bg));

				int result = ConversationDAO.updateConversation(mConversationVO);
				if (result != 1)
					Log.e(TAG, "Set chat bg fail. "
							+ mConversationVO.getConverId());
			}
		}

		// Returns the id from the connection; null without a client or when sending throws, and
		// the exception is not logged.
		public String sendFreeSmsMessage(String to, String toUsers, String smsBody) {
			String id = null;
			try {
				if (imConnection != null)
					id = imConnection.getConnection().sendFreeSmsMessage(to, toUsers, smsBody);
			} catch (Exception ex) {
			}

			return id;
		}
		// Goes through FreeSmsManager rather than the IM connection, so it runs without a client;
		// false only when that call throws.
		public boolean sendMultiFreeSmsMessage(String content, List<String> toUsers, String msgID) {
			try {
				FreeSmsManager.getInstance().sendFreeSms(content, toUsers, msgID);
			} catch (Exception ex) {
				Log.e(TAG, "Send free sms failed: " + ex);
				return false;
			}
			
			return true;
		}

		// The text is trimmed before sending. Returns the id from the connection, or null without
		// a client or on failure; a null message also ends up as null because the exception is
		// caught and logged.
		public String sendTextMessage(String to, String message)
				throws RemoteException {
			String id = null;
			try {
				if (imConnection != null)
					id = imConnection.getConnection()
							.sendTextMessage(to, message.trim());
			} catch (Exception ex) {
				Log.e(TAG, "Send text message failed: " + ex);
			}

			return id;
		}
		// Same trimming as sendTextMessage, with the @ list passed through; failures are not
		// logged.
		public String sendTextMessageWithAt(String to, String message, List<String> atUserList)
				throws RemoteException {
			String id = null;
			try {
				if (imConnection != null)
					id = imConnection.getConnection()
							.sendTextMessageWithAt(to, message.trim(), atUserList);
			} catch (Exception ex) {
			}

			return id;
		}

		// Returns the id from the connection, or null without a client or when sending throws.
		public String sendPictureMessage(String to, String imgpath)
				throws RemoteException {
			String id = null;
			try {
				if (imConnection != null)
					id = imConnection.getConnection().sendPictureMessage(to, imgpath);
			} catch (Exception ex) {
			}

			return id;
		}

		public String sendVoiceMessage(String to, String voicepath)
				throws RemoteException {
			String id = null;
			try {
				long fileSize = FileUtils.getFileSize(voicepath);
				// A size of 0 returns null before the connection is used.
				if (fileSize == 0)
					return null;

				// SpeexRecorder writes 8 kHz 16-bit mono WAV: 16,000 bytes a second after a 44-byte
				// header; the length is in whole seconds, rounded up.
				int len = (int) ((fileSize - 44 + 15999) / 16000);

				// Example for the length computed above: 44 + 48,000 bytes gives (48,000 + 15,999)
				// / 16,000 = 3 seconds, and one more byte gives 4. A file of 1 to 44 bytes gives
				// 0.
				if (imConnection != null)
					id = imConnection.getConnection().sendVoiceMessage(to, voicepath, len);
			} catch (Exception ex) {
			}

			return id;
		}

		// The length in seconds comes from MediaPlayer: under 1,000 ms counts as 1, otherwise
		// milliseconds are truncated, so 2,900 ms gives 2. If the file cannot be read the length
		// stays 0 and the message is still sent. The player is released in the finally block on
		// both paths.
		public String sendVedioMessage(String to, String vedioPath)
				throws RemoteException {
			String id = null;
			int len = 0;
			MediaPlayer mp = new MediaPlayer();
			try {
				mp.setDataSource(vedioPath);
				mp.setDisplay(null);
				mp.prepare();
				if (1000 > mp.getDuration())
					len = 1;
				else
					len = mp.getDuration() / 1000;
			} catch (Exception ex) {
				Log.e(TAG, "Read video duration failed: " + ex);
			} finally {
				mp.release();
			}

			try {
				if (imConnection != null)
					id = imConnection.getConnection().sendVedioMessage(to, vedioPath, len);
			} catch (Exception ex) {
			}

			return id;
		}

		// All location fields are passed through as strings; returns the id, or null without a
		// client or on failure.
		public String sendLocationMessage(String to, String longitude,
				String latitude, String addr, String postcode, String title)
				throws RemoteException {
			String id = null;

			try {
				if (imConnection != null)
					id = imConnection.getConnection().sendLocationMessage(to, longitude, latitude,
							addr, postcode, title);
			} catch (Exception ex) {
			}

			return id;
		}

		// Returns the connection's result, or null without a client or when sending throws.
		public String sendAppMessage(int chatType, String to, String appdata) throws RemoteException {
			String result = null;
			try{
				if (imConnection != null)
					result = imConnection.getConnection().sendAppMessage(chatType, to, appdata);
			}catch (Exception ex) {
			}
			return result;
		}

		// True only means the packet was handed to the connection; false when no client exists.
		public boolean sendAppMessagePacket(int chatType, String to, String appdata)
				throws RemoteException {
			if (imConnection != null)
				imConnection.getConnection().sendAppMessagePacket(chatType, to, appdata);
			else
				return false;

			return true;
		}
		
		// The URL, name and size are passed unchanged; false when no client exists.
		public boolean sendFileMessage(int chatType, String to, String url, String name, int size) throws RemoteException {
			if (imConnection != null)
				imConnection.getConnection().sendFileMessage(chatType, to, url, name, size);
			else
				return false;

			return true;
		}
		
		// Sends a menu event for the given public service; false without a client.
		public boolean sendPublicServiceEvent(String to, String menuId) throws RemoteException {
			if (imConnection != null)
				imConnection.getConnection().sendPublicServiceEvent(to, menuId);
			else
				return false;
			
			return true;
		}
		
		// Passes all fields through to the connection; false without a client.
		public boolean sendCallbackMessage(String rootjid, String fromapp,
				String toapp, String msgtype, String umid, String msgId)
				throws RemoteException {
			if (imConnection != null)
				imConnection.getConnection().sendCallbackMessage(rootjid, fromapp, toapp,
						msgtype, umid, msgId);
			else
				return false;

			return true;
		}



		// Loads the message with chat type 0 and deletes its row before sending it again through
		// this binder's own send methods, whose returned ids are discarded. Voice, picture and
		// video are rebuilt from local files found by MD5, a location from its stored XML, and a
		// file from its MD5 as URL with the connection's current chat type. For other types the
		// row is deleted, nothing is sent, and true is still returned.
		public boolean resendMessage(String msgId) {
			if (imConnection != null) {
				MessageVO msg = MessageDAO.getMessageVO(msgId, 0);
				if (msg == null)
					return false;
				MessageDAO.deleteMessageByID(msgId);

				// resend message
				if (msg.getMsgType() == MsgType.getValue(MsgType.TEXT)) {
					try {
						sendTextMessage(msg.getConverId(),
								msg.getMsgContent());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else if (msg.getMsgType() == MsgType
						.getValue(MsgType.VOICE)) {
					try {
						sendVoiceMessage(msg.getConverId(),
								FileUtils.getVoiceFilePath(msg.getMd5()));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else if (msg.getMsgType() == MsgType
						.getValue(MsgType.PICTURE)) {
					try {
						sendPictureMessage(msg.getConverId(),
								FileUtils.getPictureFilePath(msg.getMd5()));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else if (msg.getMsgType() == MsgType
						.getValue(MsgType.VEDIO)) {
					try {
						sendVedioMessage(msg.getConverId(),
								FileUtils.getVedioFilePath(msg.getMd5()));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else if (msg.getMsgType() == MsgType
						.getValue(MsgType.ADDRESS)) {
					LocationMessageExtension lme = new LocationMessageExtension();
					lme.setXml(msg.getMsgData2());
					lme.parserValue();
					try {
						sendLocationMessage(msg.getConverId(),
								lme.getLongitude(), lme.getLatitude(),
								lme.getAddr(), lme.getPostcode(), lme.getTitle());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else if (msg.getMsgType() == MsgType
						.getValue(MsgType.FILE)) {
					try {
						sendFileMessage(imConnection.getConnection().getChatType(), msg.getConverId(), msg.getMd5(), msg.getMsgContent(), (int)msg.getFilesize());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					
				}
				return true;
			}

			return false;
		}

		// An upload task with the packet id takes precedence over a download task; -1 when neither
		// exists.
		public int getMessageProgress(String packetId) throws RemoteException {
			int ret = -1;
			UploadTask u = UploadUtils.getTask(packetId);
			if (u != null)
				ret = u.getProgress();
			else {
				DownloadTask d = DownloadUtils.getTask(packetId);
				if (d != null)
					ret = d.getProgress();
			}

			return ret;
		}

		// Both registries are checked, so an upload and a download with the same id are both
		// cancelled.
		public void cancelTask(String packetId) throws RemoteException {
			UploadTask u = UploadUtils.getTask(packetId);
			if (u != null)
				u.setCancel(true);

			DownloadTask d = DownloadUtils.getTask(packetId);
			if (d != null)
				d.setCancel(true);
		}

		// Loads the message and clears its umid on the loaded copy. A SINGLEGRAPHIC message is
		// sent as app-message JSON of type 5 instead: the description is cut to 30 characters and
		// the link and description have "&" escaped as "&amp;", so a 45-character description
		// becomes its first 30 characters, possibly longer after escaping. The changes made to vo
		// are not written to the database here. Other types go to the connection's transpond.
		public boolean transpond(String converId, int chatType, String msgId,
				String title, String link, String desc, String avatar)
				throws RemoteException {
			if (imConnection != null) {
				MessageVO vo = MessageDAO.getMessageVO(msgId, chatType);
				if (vo != null) {
					vo.setUmid(null);

					// 单图文消息转发时转换为FEED消息
					if (vo.getMsgType() == MsgType
							.getValue(MsgType.SINGLEGRAPHIC)) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("mediatitle", title);
							if (desc != null) {
								String strContent = desc.length() > 30 ? desc.substring(0, 30) : desc;
								strContent = strContent.replace("&",
										"&amp;");// xml不能直接包含&，需要转义
								jsonObject.put("mediadescription", strContent);
							}
							else
								jsonObject.put("mediadescription", "");
							jsonObject.put("event", "html");

							String url = link.replace("&", "&amp;");
							jsonObject.put("webappurl", url);

							jsonObject.put("appmsgtype", "5");
							jsonObject.put("mediathumbToken", avatar);

						} catch (Exception e) {
							Log.e("封装json时出错", e.getMessage());
						}

						vo.setMsgData2(jsonObject.toString());
						vo.setMsgType(MsgType
								.getValue(MsgType.FEED));
						vo.setStatus(0);
						imConnection.getConnection().sendAppMessage(chatType, converId,
								jsonObject.toString());
					} else {
						imConnection.getConnection().transpond(converId,
								chatType, vo);
					}

					return true;
				}
			}

			return false;
		}

		// Parses the stanza with a default DOM builder and hands the root element to
		// MessageConverter. Returns null when parsing throws or the converter returns null.
		MessageVO parseStanza(String stanza) {
			DocumentBuilderFactory domfac = DocumentBuilderFactory
					.newInstance();
			try {
				DocumentBuilder dombuilder = domfac.newDocumentBuilder();
				Document doc = dombuilder.parse(toInputStream(stanza));

				Element root = doc.getDocumentElement();
				MessageConverter parser = new MessageConverter();
				MessageVO vo = parser.parseMessageNode(root);

				if (vo != null) {
					Log.d("CollectionDataManager", "parse msg success");
					return vo;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		// The text is encoded with the platform default charset before parsing.
		InputStream toInputStream(String text) {
			InputStream stream = new ByteArrayInputStream(text.getBytes());
			return stream;
		}
		
		// Forwards a message parsed from a raw stanza; false when no client exists or the stanza
		// does not parse.
		public boolean trnaspondStanza(String converId, int chatType,
			String stanza)
			throws RemoteException {
			if (imConnection != null) {
				MessageVO vo = parseStanza(stanza);			
				
				if (vo != null) {
					
					imConnection.getConnection().transpond(converId,
							chatType, vo);

					return true;
				}
			}

			return false;
		}
		
		// Builds the stanza XML for a stored message; null when no client exists or the message is
		// not found.
		public String getStanza(String msgId, int chatType)
				throws RemoteException {
			if (imConnection != null) {
				MessageVO vo = MessageDAO.getMessageVO(msgId, chatType);
				if (vo != null) {
					return imConnection.getConnection().getStanza(vo);
				}
			}
			
			return null;
		}

		// Asks the connection to build an app-message stanza without sending it; null without a
		// client.
		public String getAppMessageStanza(String to, int chatType, 
				String appdata) throws RemoteException {
			return imConnection != null ? 
					imConnection.getConnection().getAppMessageStanza(to, chatType, appdata) : null;

		}
		
		// False without a client; otherwise the client's initialised flag, which startConnection
		// sets on the auto-login path.
		public boolean isAccountInited()  throws RemoteException {
			return imConnection != null ? imConnection.isInitialized() : false;
		}

		/**
		 * 上传用户头像
		 */
		public void uploadAvatar(final String path) {
			// Runs on a worker thread. On success the response's avatarId names the cache file the
			// local image is copied to, the current user's address-book photo is updated, and an
			// event with code 1 is sent. Upload failure sends code 0. An exception on the success
			// path is only printed and sends no event.
			ThreadUtil.runOnThread("BackendService-uploadAvatar",new Runnable() {
				public void run() {
					UploadUtils.uploadAvatar(EimCloud.getUserId(),
							path, new UploadUtils.UploadListener() {

						public void failed(String errormsg) {
							DataEvent event = new DataEvent(
									EventType.DATA_USER_AVATAR_UPDATED);
							event.setResultCode(0);
							EimCloud.getEventCenter().sendEvent(event);
						}

						public void success(String dataStr) {

							try {

								JSONObject ret = new JSONObject(dataStr);
								String avatarId = ret
										.getString("avatarId");

								// 复制到头像缓存目录
								String directory = FileUtils
										.getUserAvatarPath(avatarId);
								FileUtils.copy(new File(path), new File(
										directory), true);

								// 更新到数据库
								AddressBookDAO.updatePhotoByUserId(
										EimCloud.getUserId(), avatarId);

								DataEvent event = new DataEvent(
										EventType.DATA_USER_AVATAR_UPDATED);
								event.setResultCode(1);
								EimCloud.getEventCenter().sendEvent(event);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						public void uploading(int progress) {

						}
					},"headpic.jpg");
				}
			});
		}
		
		public void uploadGroupAvatar(final String groupId, final String path) throws RemoteException {
			// Unlike uploadAvatar this is not wrapped in ThreadUtil. The upload uses the user part
			// of the group id, while the room row is looked up by the full id. Any exception on
			// the success path, including a room that is not stored, sends a failure event with
			// code 0.
			UploadUtils.uploadRoomAvatar(JidUtil.getUserName(groupId),
					path, new UploadUtils.UploadListener() {

				public void failed(String errormsg) {
					GroupEvent event = new GroupEvent();
					event.setResultCode(0);
					event.setType(EventType.GROUP_AVATAR_UPDATED);
					EimCloud.getEventCenter().sendEvent(event);
				}

				public void success(String dataStr) {

					try {

						JSONObject ret = new JSONObject(dataStr);
						String avatarId = ret
								.getString("avatarId");

						// 复制到头像缓存目录
						String directory = FileUtils
								.getUserAvatarPath(avatarId);
						FileUtils.copy(new File(path), new File(
								directory), true);

						// 更新到数据库
						RoomVO room = RoomDAO.getRoomById(groupId);
						room.setAvatarMD5(avatarId);
						RoomDAO.updateRoom(room);

						GroupEvent event = new GroupEvent();
						event.setResultCode(1);
						event.setType(EventType.GROUP_AVATAR_UPDATED);
						EimCloud.getEventCenter().sendEvent(event);
					} catch (Exception ex) {
						ex.printStackTrace();

						GroupEvent event = new GroupEvent();
						event.setResultCode(0);
						event.setType(EventType.GROUP_AVATAR_UPDATED);
						EimCloud.getEventCenter().sendEvent(event);
					}
				}

				public void uploading(int progress) {

				}
			},"headpic.jpg");
		}

		// Asks the connection for the online states of the given JIDs; getOnlineState reads
		// UserTypeCache.
		public void getUserOnlineStates(String jids)
				throws RemoteException {
			if (null != imConnection) {
				imConnection.getConnection().requestOnlineStates(jids);
			}
		}

		// "" without a client, otherwise the cached type for the given resource-qualified id.
		public String getOnlineState(String containsRes)
				throws RemoteException {
			return imConnection != null ? UserTypeCache.getInstance()
					.getType(containsRes) : "";
		}

		// The refresh methods below delegate straight to their manager singletons and do not check
		// for a client.
		public void refreshPublicAccountList() throws RemoteException {
			PublicAccountManager.getInstance().syncList(true);
		}

		public void refreshFavoriteList() throws RemoteException {
			FavoriteDataManager.getInstance().refreshFavoriteListInBackground(false);
		}

		public void refreshFavortieDepartmentList() throws RemoteException {
			FavoriteDataManager.getInstance().refreshFavoriteDeptListInBackground(false);
		}

		public void refreshRoomList() throws RemoteException {
			RoomDataManager.getInstance().loadRoomList(false);
		}

		public void refreshAppList() throws RemoteException {
			AppDataManager.getInstance().refreshAppList(true);
		}

		public void refreshFriendsList() throws RemoteException {
			FriendsDataManager.getInstance().syncFriends();
		}

		public void addFriend(String userId, String message) throws RemoteException {
			FriendsDataManager.getInstance().addFriendById(userId, message);
		}
		
		public void addFriendByPhone(String phone, String message) throws RemoteException {
			FriendsDataManager.getInstance().addFriendByPhone(phone, message);
		}

		public void deleteFriend(String userId) throws RemoteException {
			FriendsDataManager.getInstance().deleteFriend(userId);
		}

		// Runs on a worker thread. userId may be a comma-separated list: after the server accepts
		// it, "a,b" adds "a" and "b" to FavoriteDAO one by one. Failure sends result code 0 with
		// the server's message text.
		public void requestFavoriteUser(final String userId) {
			ThreadUtil.runOnThread("BackendService-requestFavoriteUser",new Runnable() {
				public void run() {
					StatusInfo result = FavoriteDataManager
							.getInstance().addFavoriteUser(userId);
					if (result.flag) {
						if (!userId.contains(",")) {
							FavoriteDAO.add(userId);
						} else {
							String[] ids = userId.split(",");
							if (ids != null && ids.length > 0) {
								for (String id : ids) {
									FavoriteDAO.add(id);
								}
							}
						}

						DataEvent event = new DataEvent(
								EventType.FAVORITE_USER_SUCCESS);
						event.setResultCode(1);
						EimCloud.getEventCenter().sendEvent(event);
					} else {
						DataEvent event = new DataEvent(
								EventType.FAVORITE_USER_SUCCESS);
						event.setResultCode(0);
						event.setResult(result.text);
						EimCloud.getEventCenter().sendEvent(event);
					}
				}
			});
		}

		// The local favorite row is removed whether or not the server call succeeded; only the
		// event's result code differs.
		public void unSubscribeFavoriteUser(final String userId) {
			ThreadUtil.runOnThread("BackendService-unSubscribeFavoriteUser",new Runnable() {
				public void run() {
					boolean result = FavoriteDataManager.getInstance()
							.removeFavoriteUser(userId);
					if (result) {
						FavoriteDAO.removeFavoriteWithID(userId);
						DataEvent event = new DataEvent(
								EventType.FAVORITE_USER_UNSUBSCRIBE);
						event.setResultCode(1);
						EimCloud.getEventCenter().sendEvent(event);
					} else {
						FavoriteDAO.removeFavoriteWithID(userId);
						DataEvent event = new DataEvent(
								EventType.FAVORITE_USER_UNSUBSCRIBE);
						event.setResultCode(0);
						EimCloud.getEventCenter().sendEvent(event);
					}
				}
			});
		}

		// The local row and the event exist only on success; a failure sends no event.
		public void requestFavoriteDepartment(final String departmentId) {
			ThreadUtil.runOnThread("BackendService-requestFavoriteDepartment",new Runnable() {
				public void run() {
					boolean result = FavoriteDataManager.getInstance()
							.addFavoriteOrg(departmentId);
					if (result) {
						FavoriteDepartmentDAO.add(departmentId);
						DataEvent event = new DataEvent(
								EventType.FAVORITE_DEPARTMENT_SUCCESS);
						EimCloud.getEventCenter().sendEvent(event);
					}
				}
			});
		}

		// As with adding a department, the local row is removed and the event sent only on
		// success.
		public void unSubscribeFavoriteDepartment(final String departmentId) {
			ThreadUtil.runOnThread("BackendService-requestFavoriteDepartment",new Runnable() {
				public void run() {
					boolean result = FavoriteDataManager.getInstance()
							.removeFavoriteOrg(departmentId);
					if (result) {
						FavoriteDepartmentDAO
								.removeFavoriteWithID(departmentId);
						DataEvent event = new DataEvent(
								EventType.FAVORITE_DEPARTMENT_UNSUBSCRIBE);
						EimCloud.getEventCenter().sendEvent(event);
					}
				}
			});
		}

		public void unSubscribePublicService(String publicServiceId) {
			PublicAccountManager.getInstance().unsubscribe(publicServiceId);
		}

		// Posts the id list and upserts every returned user with name, photo and isShow 0; an
		// avatarId of the text "null" is ignored. DATA_USER_UPDATED, with the requested id string
		// as result, is sent only when state is 0 and the data array is not empty. Errors are only
		// printed.
		public void refreshUserSummary(final String userId) {
			ThreadUtil.runOnThread("refreshUserSummary",
					new Runnable() {
						public void run() {
							Map<String, String> param = new HashMap<String, String>();
							param.put("userIds", userId);
							String userInfo = RestRequest.post(EimCloud.getRequestUrl("/api/syronix/getUserBaseInfo"), param);
							try {
								JSONObject user = new JSONObject(userInfo);
								if (user.getInt("state") == 0) {
									JSONArray array = user.getJSONArray("data");
									if (array != null && array.length() != 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject userObj = (JSONObject) array
													.get(i);
											
											AddressBookVO vo = new AddressBookVO();
											
											if (userObj.has("userId")) {
												vo.setUserId(userObj.getString("userId"));
											}
											
											if (userObj.has("avatarId") && !"null".equals(userObj.getString("avatarId"))) {
												vo.setPhoto(userObj.getString("avatarId"));
											}
											
											if (userObj.has("name")) {
												vo.setName(userObj.getString("name"));
											}

											vo.setIsShow(0);
											
											if (AddressBookDAO.exists(vo
													.getUserId())) {
												AddressBookDAO
														.updateAddressBook(vo);
											} else {
												AddressBookDAO.addAddressBook(vo);
											}
										}

										DataEvent event = new DataEvent(
												EventType.DATA_USER_UPDATED);
										event.setResult(userId);
										EimCloud.getEventCenter().sendEvent(
												event);
									}

								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
		}

		// Fetches one user's full profile and upserts it into the address book. Account, initial,
		// pinyin and pinyinSim are stored lower-cased. DATA_USER_UPDATED is sent only when state
		// is 0 and the data object has at least one field.
		public void refreshUser(final String userId) {
			ThreadUtil.runOnThread("refreshUserVO",
					new Runnable() {
						public void run() {
							String userInfo = RestRequest.get(EimCloud.getRequestUrl("/api/user/get_info?userId=" + userId));
							try {
								JSONObject user = new JSONObject(userInfo);
								if (user.getInt("state") == 0) {
									JSONObject userObj = user.getJSONObject("data");
									if (userObj != null && userObj.length() >= 1) {
										AddressBookVO vo = new AddressBookVO();
										vo.setUserId(userId);
										
										if (userObj.has("account")) {
											vo.setAccount(userObj.getString("account").toLowerCase());
										}
										
										if (userObj.has("avatarId")) {
											vo.setPhoto(userObj.getString("avatarId"));
										}
										
										if (userObj.has("coverId")) {
											vo.setBg(userObj.getString("coverId"));
										}
										
										 if (userObj.has("email")) {
											 vo.setEmail(userObj.getString("email"));
										 }
										 
										 if (userObj.has("name")) {
											 vo.setName(userObj.getString("name"));
										 }
										 
										 if (userObj.has("phone")) {
											 vo.setPhone(userObj.getString("phone"));
										 }
										 if (userObj.has("gender")) {
											 vo.setGender(userObj.getInt("gender"));
										 }
										 
										 if (userObj.has("nick")) {
											 vo.setNick(userObj.getString("nick"));
										 }


                                        // isShow becomes 1 when the profile carries a userInfo
                                        // object, when the user's type is "2", or when the current
                                        // user's type is "2"; otherwise 0. Example: a type "1"
                                        // user without userInfo, seen by a type "1" user, is
                                        // stored with isShow 0.
                                        int isShow = 0;
										if (userObj.has("userInfo")) {
										    JSONObject info = userObj.getJSONObject("userInfo");
										    if (info.has("shortNum")) {
                                                vo.setShortNum(info.getString("shortNum"));
                                            }
                                            if (info.has("workTel")) {
                                                vo.setWorkTel(info.getString("workTel"));
                                            }
                                            if (info.has("homeTel")) {
                                                vo.setHomeTel(info.getString("homeTel"));
                                            }

                                            if (info.has("addr")) {
                                                vo.setAddr(info.getString("addr"));
                                            }
                                            if (info.has("postCode")) {
                                                vo.setPostCode(info.getString("postCode"));
                                            }
                                            if (info.has("remark")) {
                                                vo.setRemark(info.getString("remark"));
                                            }
                                            if (info.has("ext")) {
                                                vo.setExt(info.getString("ext"));
                                            }
                                            
                                            //初始化拼音
                                            if (info.has("initial")) {
                                                vo.setInitial(info.getString("initial").toLowerCase());
                                            }
                                            if (info.has("pinyin")) {
                                                vo.setPinyin(info.getString("pinyin").toLowerCase());
                                            }
                                            if (info.has("pinyinSim")) {
                                                vo.setPinyinSim(info.getString("pinyinSim").toLowerCase());
                                            }
                                            if (info.has("t9")) {
                                                vo.setT9(info.getString("t9"));
                                            }
                                            if (info.has("t9Sim")) {
                                                vo.setT9Sim(info.getString("t9Sim"));
                                            }
                                            isShow = 1;
										}
                                        vo.setIsShow(isShow);
										 if (userObj.has("type") && "2".equals(userObj.getString("type"))){
                                             vo.setIsShow(1);
                                         }
										 if ("2".equals(UserConfig.getString("userType", "1")))
                                             vo.setIsShow(1);
                                         // 如果已经存在用户，则更新数据
										if (AddressBookDAO.exists(userId)) {
											AddressBookDAO.updateAddressBook(vo);
										} else {
											AddressBookDAO.addAddressBook(vo);

										}
										DataEvent event = new DataEvent(
												EventType.DATA_USER_UPDATED);
										event.setResult(userId);
										EimCloud.getEventCenter().sendEvent(
												event);
									}

								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
		}

		public void refreshRoom(String roomId, int oldVersion) throws RemoteException {
			RoomDataManager.getInstance().refreshRoomInfo(roomId, oldVersion);
		}

		// Runs on a worker thread. On success result.text holds the new room id, the creator is
		// stored locally as a role-1 member with the user id as nickname, and then the given users
		// are added. GROUP_CREATED carries code 1 or 0; when the room was created but adding
		// members failed, code 0 is sent with that error although the room exists.
		public void createRoom(final String name, final String description, final String users)
				throws RemoteException {
			ThreadUtil.runOnThread("refreshUserVO",
					new Runnable() {
						public void run() {
							StatusInfo result = RoomDataManager
									.getInstance().createRoom(name, description);
							if (result.flag) {
								RoomUserVO selfVo = new RoomUserVO();
								selfVo.setRoomId(result.text);
								selfVo.setUserId(EimCloud.getUserId());
								selfVo.setRole(1);
								selfVo.setNickName(EimCloud.getUserId());
								RoomUserDAO.insertRoomUser(result.text, selfVo);

								if (users != null && !"".equals(users)) {
									StatusInfo addUserResult = RoomDataManager.getInstance()
											.addRoomMembers(result.text, users);

									if (addUserResult.flag) {
										GroupEvent event = new GroupEvent();
										event.setType(EventType.GROUP_CREATED);
										event.setResultCode(1);
										EimCloud.getEventCenter().sendEvent(event);
									} else {
										GroupEvent event = new GroupEvent();
										event.setType(EventType.GROUP_CREATED);
										event.setResultCode(0);
										event.setResult(addUserResult.text);
										EimCloud.getEventCenter().sendEvent(event);
									}
								} else {
									GroupEvent event = new GroupEvent();
									event.setType(EventType.GROUP_CREATED);
									event.setResultCode(1);
									EimCloud.getEventCenter().sendEvent(event);
								}
							} else {
								GroupEvent event = new GroupEvent();
								event.setType(EventType.GROUP_CREATED);
								event.setResultCode(0);
								event.setResult(result.text);
								EimCloud.getEventCenter().sendEvent(event);
							}
						}
					});
		}

		public void updateRoom(String roomName, String desc, String roomId)
				throws RemoteException {
			RoomDataManager.getInstance().updateRoomSubjectAndDesc(roomName, desc,
					roomId);
		}
		
		public void updateRoomPublish(String groupId, String publish) throws RemoteException {
			RoomDataManager.getInstance().publishNotice(publish, groupId);
		}

		public void updateRoomUserRole(String roomId, String userId, String role)
				throws RemoteException {
			RoomDataManager.getInstance().updateMemberRole(roomId, userId, role);
		}
		
		public void updateMucSubject(String to, String newSubject)
				throws RemoteException {
			if (imConnection != null) {
				imConnection.getConnection().updateMucSubject(to, newSubject);
			}
		}
		
		public void setGroupIsApply(String groupId, String isApply) throws RemoteException {
			RoomDataManager.getInstance().setRoomJoinConfirm(groupId, isApply);
		}
		
		public void setGroupIsNeedSearch(String groupId, String isNeedSearch) throws RemoteException {
			RoomDataManager.getInstance().setRoomSearchable(groupId, isNeedSearch);
		}

		// Runs on a worker thread; no event or result is produced here.
		public void groupAddUsers(final String groupId, final String users)
				throws RemoteException {
			ThreadUtil.runOnThread("refreshUserVO",
					new Runnable() {
						public void run() {
							RoomDataManager.getInstance().addRoomMembers(
									groupId, users);
						}
					});

		}

		public void groupKickUsers(String groupId, List<String> users)
				throws RemoteException {
			RoomDataManager.getInstance().removeRoomMembers(groupId, users);
		}

		// Kicks a user from a room through the connection; ignored without a client.
		public void mucKickUsers(String roomId, String userId) throws RemoteException {
			if (imConnection != null) {
				imConnection.getConnection().kickMucUser(roomId, userId);
			}
			
		}
		
		// After quitting on the connection, the conversation, room, members and messages are
		// deleted locally. A conversation delete count other than 1 is only logged, and the other
		// deletes still run.
		public void quitMuc(String roomId) throws RemoteException {
			if (imConnection != null) {
				imConnection.getConnection().quitMuc(roomId);

				if (ConversationDAO.deleteConversationById(roomId) != 1)
					Log.i(TAG, "Delete and exit conversation fail.");

				RoomDAO.removeRoom(roomId);
				RoomUserDAO.deleteAllRoomUser(roomId);
				MessageDAO.deleteAllMessageByConverJID(roomId);
			}
		}

		public void quitGroup(String groupId) throws RemoteException {
			RoomDataManager.getInstance().quitRoom(groupId);
		}

		public void deleteGroup(String groupId) throws RemoteException {
			RoomDataManager.getInstance().deleteRoom(groupId);
		}

		// Version "0" and mode "0" request a full download instead of an incremental check;
		// nothing is started without a client.
		public void updateAllData() throws RemoteException {
			if (imConnection == null)
				return;
			Intent i = new Intent(BackendService.this,
					BasicDataService.class);
			i.setAction("com.garvabex.eim.basicdata.checkupdate");
			//force to update data
			String version = "0";
			i.putExtra("dataversion", version);
			i.putExtra("mode", "0");
			i.putExtra("userid", imConnection.getUserId());
			i.putExtra("server", EimCloud.getServer());			
			i.putExtra("apiserver", EimCloud.getApiServer());
			i.putExtra("session", new SessionManager().getSession().getSessionStr());
			BackendService.this.startService(i);
		}

		// Runs on a worker thread. The lengths returned by clearing attachment caches and file
		// caches are summed and sent as the event's result string with code 1.
		public void clearCacheData() throws RemoteException {
			ThreadUtil.runOnThread("BackendService-clearCacheData",new Runnable() {
				public void run() {
					List<CacheVO> lstObj = CacheDAO.getAllMessageHasAttach();
					long length = CacheDAO.clearCache(lstObj, true);
					length += CacheDAO.clearFileCache();
					SettingEvent event = new SettingEvent();
					event.setType(EventType.SETTING_CLEAR_CACHE);
					event.setResult(Long.toString(length));
					event.setResultCode(1);
					EimCloud.getEventCenter().sendEvent(event);
				}
			});
		}

		// Runs on a worker thread: all app data is cleared first, then the binder's logout stops
		// the client and clears credentials and session, and only then SETTING_RESTORE_MACHINE is
		// sent.
		public void initApplcation() throws RemoteException {
			ThreadUtil.runOnThread("BackendService-initApplication", new Runnable() {

				public void run() {
					AppDataCleaner rm = new AppDataCleaner();
					rm.clearAllData();
					
					try {
						binder.logout();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					
					SettingEvent event = new SettingEvent();
					event.setType(EventType.SETTING_RESTORE_MACHINE);
					event.setResultCode(1);
					EimCloud.getEventCenter().sendEvent(event);
				}
			});
		}

		public void clearNotifications() throws RemoteException {
			ImClient.removeLoginNotification();
		}

		// Binder clients can read and write any UserConfig or AppConfig key through these four
		// methods, including the keys this service relies on.
		public void setUserConfig(String key, String value)
				throws RemoteException {
			UserConfig.setString(key, value);
		}

		public String getUserConfig(String key, String defaultValue)
				throws RemoteException {
			return UserConfig.getString(key, defaultValue);
		}

		public void setAppConfig(String key, String value)
				throws RemoteException {
			AppConfig.setAppSetting(key, value);
		}

		public String getAppConfig(String key, String defaultValue)
				throws RemoteException {
			return AppConfig.getAppSetting(key, defaultValue);
		}

		public void setAuthServer(String server) throws RemoteException {

		}

		// Unlike the group and friend variants, the connection is told only when the app-notice
		// conversation exists, because its id is needed; the totals are broadcast either way.
		public void enterAppNoticeConversation() throws RemoteException {
			if (imConnection != null) {
				ConversationVO vo = ConversationDAO
						.getAppSystemMsgConversation();
				if (vo != null) {
					vo.setUnreadMsgCount(0);
					ConversationDAO.updateConversation(vo);
					imConnection.getConnection().enterAppNoticeConversation(vo.getConverId());
				}

				refreshUnreadCounts();

			}
			
		}

		// Accepts the friend request identified by the given message id.
		public void processFriendRequest(String messageId)
				throws RemoteException {
			FriendsDataManager.getInstance().agreeFriend(messageId);
		}

		// Sends a revoke with the stored message's from, umid, message id and to; nothing happens
		// when the message is missing, and errors are ignored.
		public void revoke(String msgId, int chatType)
				throws RemoteException {
			if (imConnection != null) {
				try {
					MessageVO vo = MessageDAO.getMessageVO(msgId, chatType);
					
					if (vo != null) {
						imConnection.getConnection().revokeMessage(vo.getFromJID(),
								vo.getUmid(), vo.getMsgID(), vo.getToJID()); 
					}

				} catch (Exception ex) {
				}
			}
		}

		// Without a client the call fails inside the try and the exception is ignored.
		public void revokeOffline(String umid) throws RemoteException {
			try {
				imConnection.getConnection()
						.revokeOfflineMessage(umid);
			} catch (Exception ex) {
			}
		}

		// Clears the stored unread count and broadcasts new totals; ignored without a client.
		public void removeConversationUnreadCount(String conversationId)
				throws RemoteException {
			if (imConnection != null) {
				try {
					ConversationDAO.clearConversationUnreadCount(conversationId);
					refreshUnreadCounts();
				} catch (Exception ex) {
				}
			}
		}
	};
	/**
	 * The same strings transpond writes literally as JSON keys for app messages.
	 */
	public static final String EVENT_KEY = "event";
	public static final String APP_MSG_TYPE = "appmsgtype";
	public static final String MEDIA_TITLE = "mediatitle";
	public static final String MEDIA_THUMB_TOKEN = "mediathumbToken";
	public static final String WEB_APP_URL = "webappurl";
	public static final String MEDIA_DESCRIPTION = "mediadescription";

	/**
	 * 发送会话、服务号和好友通知的未读数更新事件
	 */
	void refreshUnreadCounts() {
		// Total unread count over conversations; recomputed from the database each time, so
		// callers clear a count first and then call this.
		int count = ConversationDAO.getUnreadCount();

		UnReadEvent event = new UnReadEvent(
				EventType.UI_IM_UNREAD_NUMBER_CHANGED, count);
		EimCloud.getEventCenter().sendEvent(event);

		
		// Public-service unread count, sent as its own event.
		int serviceCount = ConversationDAO.getPubServiceUnreadCount();
		UnReadEvent serviceEvent = new UnReadEvent(
				EventType.UI_FEED_UNREAD_NUMBER_CHANGED, serviceCount);
		EimCloud.getEventCenter().sendEvent(serviceEvent);
		
		ConversationVO converVO = ConversationDAO
				.getFriendSystemMsgConversation();
		// The friend-notice event is sent only when that system conversation exists.
		if (converVO != null) {
			int friendsCount = converVO.getUnreadMsgCount();

			UnReadEvent friendsEvent = new UnReadEvent(
					EventType.UI_FRIEND_UNREAD_NUMBER_CHANGED, friendsCount);
			EimCloud.getEventCenter().sendEvent(friendsEvent);
		}
	}

	/**
	 * @Description 启动后台连接
	 */
	void startConnection() {
		// Any current client is logged out under the lock before the new one is built, so binder
		// calls see null meanwhile; the rest runs off the calling thread.
		synchronized (this) {
			if (imConnection != null) {
				imConnection.logout();
				imConnection = null;
			}
		}

		ThreadUtil.runOnThread("BackendStartUp", new Runnable() {

			@Override
			public void run() {
				try {
					// Stored settings win and resource values are fallbacks; the XMPP port always
					// comes from resources. Domain and API server are pushed into EimCloud before
					// the client is built.
					String DEFAULT_APISERVER = getResources().getString(R.string.server_address_config);
					String DEFAULT_APIPORT = getResources().getString(R.string.server_http_port);
					String DEFAULT_DOMAIN = getResources().getString(R.string.server_domain);
					String DEFAULT_XMPPPORT = getResources().getString(R.string.server_xmpp_port);
					
					String serverIp = AppConfig.getAppSetting(ImClient.serverAddressKey, DEFAULT_APISERVER);
					String domain = AppConfig.getAppSetting(ImClient.domainKey, DEFAULT_DOMAIN);
					EimCloud.setDomain(domain);
					String httpPortStr = AppConfig.getAppSetting(ImClient.httpPortKey, DEFAULT_APIPORT);
					
					EimCloud.setApiServer(serverIp + ":" + httpPortStr);

					ImClient client = new ImClient(serverIp, domain, DEFAULT_XMPPPORT,
							AppConfig.getAppSetting(ImClient.usernameKey),
							loadPassword(), AppConfig.getAppSetting(ImClient.enameKey));
					// Installed under the same lock used by stop; a client that another start
					// installed in the meantime is logged out first.
					synchronized (BackendService.this) {
						if (imConnection != null)
							imConnection.logout();
						imConnection = client;
					}

					// The auto-login path resumes the stored session without calling login: the
					// user id and the app key and secret go into EimCloud, the client opens its
					// databases, starts its heartbeat and is marked initialised. Otherwise a full
					// login runs on the connection, and its result is not acted on here.
					if (isAutoLoginEnabled()) {
						SessionManager sm = new SessionManager();
						String userId = sm.getUserId();
						EimCloud.setUserId(userId);
						EimCloud.setAuthid(AppConfig.getAppSetting(EspRedirect.APP_KEY));
						EimCloud.setSecret(AppConfig.getAppSetting(EspRedirect.SECRET_KEY));

						client.setUserId(userId);
						client.openDatabases();
						client.startHeartbeat();
						client.setInitialized(true);
					} else if (!client.getConnection().login().isSuccess()) {
					}
					// a later start replaced this client while it was set up: it is released here
					synchronized (BackendService.this) {
						if (imConnection != client)
							client.logout();
					}
				} catch (Exception ex) {
					// Any exception is recorded through LoginErrorLogger and followed by the
					// binder's logout, which switches off auto-login and clears the stored
					// account, password and session.
					ex.printStackTrace();
					LoginErrorLogger.appendLoginError(ex.getMessage());
					// 启动失败时退出登录
					try {
						binder.logout();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
