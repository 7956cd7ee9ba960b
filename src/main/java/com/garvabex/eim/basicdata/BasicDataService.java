/*
 * Runs an address book data update as a foreground service and ends the process when the update
 * finishes. onStartCommand accepts the check-update action only while no update is running. It
 * copies the user id, session, server addresses, data version and mode from the intent into
 * EimCloud and app settings, marks the task uncompleted, and runs BasicDataManager on a named
 * worker thread. Progress messages replace the foreground notification. Other starts are ignored
 * when the last task is marked uncompleted; otherwise they shut the service down.
 */
package com.garvabex.eim.basicdata;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.CrashHandler;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ThreadUtil;

/**
 * 提供基础数据更新执行的后台处理机制。
 */
public class BasicDataService extends Service {

	public static final String ACTION_CHECK_UPDATE = "com.garvabex.eim.basicdata.checkupdate";
	
	/**登录用户标记*/
	public static final String EXTRA_USER_ID = "userid";
	/**会话标记*/
	public static final String EXTRA_SESSION = "session";
    /**最后更新时间*/
    public static final String EXTRA_DATA_VERSION = "dataversion";
	/**API服务地址*/
	public static final String EXTRA_API_SERVER = "apiserver";
    /**普通服务地址*/
    public static final String EXTRA_SERVER = "server";
	/**数据更新模式*/
	public static final String EXTRA_MODE = "mode"; 
	/**更新任务是否完成的标记*/
    public static final String EXTRA_TASK_COMPLETED = "taskcompleted";

	/**
	 * One id serves both notifications, so each startForeground call replaces the one already
	 * shown.
	 */
	private static final int NOTIFICATION_ID = -2232815;
	/**
	 * Created on the main thread, where Android builds services, so posted work runs there.
	 */
	Handler handler = new Handler();
	BasicDataManager manager;
	Notification notification;

    ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(String message) {
            // Notifications are built only above API level 11, and a failure to build one is
            // ignored.
            if (Build.VERSION.SDK_INT > 11) {
                try {
                    notification = new NotificationCompat.Builder(BasicDataService.this)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .build();
                    startForeground(NOTIFICATION_ID, notification);
                } catch (Exception e) {
                    // 创建通知失败时忽略
                }
            }
        }
    };
    
    /**
     * Volatile because the worker thread clears it while onStartCommand reads it on the main
     * thread.
     */
    private volatile boolean updating = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
		
	}

	@Override
	public void onCreate() {
	    super.onCreate();
	    EimCloud.setMode(1);
	    EimCloud.init(this);
        EimCloud.DEFAULT_HTTPS_FLAG = getResources().getString(R.string.request_https_flag);
        EimCloud.DEFAULT_PORT_FLAG = getResources().getString(R.string.request_port_flag);
        CrashHandler.getInstance().init();
	}
	
	private void shutdownService() {
		// Stopping is posted to the handler rather than done inline. killProcess then ends this
		// whole process, not only the service.
		handler.post(new Runnable() {
			@Override
			public void run() {
				stopForeground(true);
				stopSelf();
	            //退出App
	            android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!updating && intent != null
				&& intent.getAction() != null
				&& ACTION_CHECK_UPDATE.equals(intent.getAction())) {
			Log.v("BasicDataService", "update operation");
			//获取登录用户信息
			String userid = intent.getExtras().getString(EXTRA_USER_ID);
			EimCloud.setUserId(userid);
			String sessionId = intent.getExtras().getString(EXTRA_SESSION);
			//获取最后更新时间
			final String dbVersion = intent.getExtras().getString(EXTRA_DATA_VERSION);
			//获取普通服务地址
			String server = intent.getExtras().getString(EXTRA_SERVER);
			EimCloud.setServer(server);
			//获取API服务地址
			String apiserver = intent.getExtras().getString(EXTRA_API_SERVER);
            EimCloud.setApiServer(apiserver);
			final String mode = intent.getExtras().getString(EXTRA_MODE);

			//保存登录用户信息到App配置
            AppConfig.setAppSetting(EXTRA_USER_ID, userid);
            AppConfig.setAppSetting(EXTRA_SESSION, sessionId);
            AppConfig.setAppSetting(EXTRA_SERVER, server);
            AppConfig.setAppSetting(EXTRA_DATA_VERSION, dbVersion);
            AppConfig.setAppSetting(EXTRA_MODE, mode);
            // Written as false before the worker starts. A later start without the action reads it
            // to decide whether the service stays alive.
            AppConfig.setAppSetting(EXTRA_TASK_COMPLETED, "false");
            
			if (manager == null) {
				manager = new BasicDataManager(dbVersion);
				manager.setSessionId(sessionId);
				manager.setListener(progressListener);
				// Set before the thread starts, so a command that arrives before the worker runs
				// is turned away by the guard.
				updating = true;
				ThreadUtil.runOnThread("BasicDataUpdate",   
						new Runnable() {
							@Override
							public void run() {
								updating = true;
								// Mode "0" calls resetAndSync; any other value, null included,
								// calls resetToTemp.
								if ("0".equals(mode)) {
									//完全客户化模式
									manager.resetAndSync();
								} else {
									//自动更新模式
									manager.resetToTemp();
								}
								manager = null;
								updating = false;
								
								//完成后不自动重启。
								shutdownService();
							}
						});
			} else {
				// A manager left over from an earlier start sends the service straight to
				// shutdown.
				shutdownService();
			}
		} else {
		    // A missing setting reads as "true", so only a task marked false keeps the service
		    // running here.
		    if ("false".equals(AppConfig.getAppSetting(EXTRA_TASK_COMPLETED, "true"))) {
		        //上次更新任务未完成
		        Log.v("BasicDataService", "task uncompleted operation");
		    } else {
		        Log.v("BasicDataService", "invalid operation");
		        shutdownService();
		    }
		}
		
		// This runs for every command, even after shutdown was posted, because posted work runs
		// later.
		if (Build.VERSION.SDK_INT > 11) {
            try {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(
                        BasicDataService.this)
                        .setSmallIcon(R.drawable.eim_notify)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("正在更新通讯录数据...")
                        .setAutoCancel(true);
                notification = builder.build();
                startForeground(NOTIFICATION_ID, notification);
            } catch (Exception e) {
                // 创建通知失败时忽略
            }
		}

		return super.onStartCommand(intent, 0, startId);
	}

}
