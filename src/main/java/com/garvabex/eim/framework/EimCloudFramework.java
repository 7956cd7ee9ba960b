/*
 * Starts the app side of the framework and keeps its backend connection alive. init stores the
 * context and mode, then sets up the UI, EimCloud, an event listener, the image loader, the
 * backend service binding, the plugin framework and the crash handler in that order. The shared
 * ServiceConnection puts the backend's proxy into the IM service. In external mode, connecting
 * also copies user, server, credential and session data from that proxy into EimCloud and
 * SessionManager and then opens four databases. On disconnect the proxy is cleared and the service
 * is started and bound again. EventManager40 reopens the org database after a data-replace event
 * and posts a UI update event.
 */
package com.garvabex.eim.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.mapapi.SDKInitializer;
import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.BackendService;
import com.garvabex.eim.backend.BackendServiceInterface;
import com.garvabex.eim.backend.auth.EspRedirect;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.session.Session;
import com.garvabex.eim.framework.session.SessionManager;
import com.garvabex.eim.framework.session.Token;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.mobile.common.EimUI;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.osgi.framework.ServiceReference;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.framework.FrameworkInstance;
import com.garvabex.org.spark.apkplug.service.AsyncEventListener;
import com.garvabex.org.spark.apkplug.service.BundleManagerService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/** 
 * EimCloudFramework 云平台框架
 * 
 */
public class EimCloudFramework {
    
    private static int mode;
    /**
     * One shared connection object is used for every bind, so each callback updates the single
     * static proxy held by EimCloud's IM service.
     */
    private static final ServiceConnection connection = new ServiceConnection() {
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("EimApplication", "on backend service disconnected");
            // The proxy is cleared before rebinding so callers see null rather than a dead binder
            // until onServiceConnected sets a new one.
            EimCloud.getImService().setProxy(null);
            restartService();
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("EimApplication", "on backend service connected");
            BackendServiceInterface proxy = BackendServiceInterface.Stub.asInterface(service);
            EimCloud.getImService().setProxy(proxy);
            // Only external mode pulls the environment and opens databases on connect; in
            // MODE_EIMCLOUD40 neither method is called from here.
            if (mode == MODE_EXTERNAL) {
                EimCloudFramework.initEnvironment();
                EimCloudFramework.initDatabases();
            }
        }
    };
    
    /**
     * Width and height caps passed to the image loader for both memory and disk cache decoding.
     */
    public static final int MAX_PICTURE_WIDTH = 960;
    public static final int MAX_PICTURE_HEIGHT = 1280;
    
    public static final int MODE_EIMCLOUD40 = 0;
    public static final int MODE_EXTERNAL = 1;
    
    private static Context app;
    private static EventManager40 eventManager;
    /**
     * Sentinel for initialized state: isRecycled reports true while this is null. It becomes
     * non-null through init in external mode, initRecycle, or a fully successful initEnvironment.
     */
    private static Object recycle = null;
    public static boolean isRecycled() {
        return recycle == null;
    }
    public static void initRecycle() {
        recycle = new Object();
    }
    public static int getMode() {
        return mode;
    }
    
    public static void setMode(int mode) {
        EimCloudFramework.mode = mode;
    }
    
    /**
     * The order matters: app and mode must be set before initImageLoader and createService, which
     * read them, and EimCloud.init must run before getEventCenter, which returns null until then.
     * EimCloud's mode is forced to MODE_PROCESSES whatever appmode is.
     */
    public static void init(Context context, int appmode) {
        if (appmode == MODE_EXTERNAL) {
            recycle = new Object();
        }
        app = context;
        mode = appmode;
        EimUI.init(context,FileUtils.appFolder+File.separator+ "ui");
        EimCloud.setMode(EimCloud.MODE_PROCESSES);
        EimCloud.init(context);
        eventManager = new EventManager40();
        EimCloud.getEventCenter().registerEvent(eventManager);
        initImageLoader();
        createService();
        startOsgiFramework();
        SDKInitializer.initialize(context);
        CrashHandler.getInstance().init();
    }
    
    /**
     * Each getter is a remote call on the bound proxy, so the service must already be connected. A
     * null proxy raises NullPointerException, which is not caught here. A RemoteException part way
     * through leaves the earlier values set and recycle unchanged.
     */
    public static void initEnvironment() {
        try {
            EimCloud.setUserId(EimCloud.getImService().getProxy().getUserId());
            EimCloud.setApiServer(EimCloud.getImService().getProxy().getApiServer());
            EimCloud.setDomain(EimCloud.getImService().getProxy().getDomain());
            EimCloud.setServer(EimCloud.getImService().getProxy().getServer());
            EimCloud.setSecret(EimCloud.getImService().getProxy().getAppConfig(EspRedirect.SECRET_KEY, null));
            EimCloud.setAuthid(EimCloud.getImService().getProxy().getAppConfig(EspRedirect.APP_KEY, null));
            EimCloud.setMode(EimCloud.MODE_PROCESSES);
            // These resource values decide whether EimCloud.getRequestUrl builds https or http
            // URLs.
            EimCloud.DEFAULT_HTTPS_FLAG = EimCloud.getContext().getResources()
                    .getString(R.string.request_https_flag);
            EimCloud.DEFAULT_PORT_FLAG = EimCloud.getContext().getResources()
                    .getString(R.string.request_port_flag);
            SessionManager sm = new SessionManager();
            Session session = new Session();
            session.setSession(EimCloud.getImService().getProxy().getSessionId());
            sm.updateSession(session);
            Token token = new Token();
            token.setToken(EimCloud.getImService().getProxy().getTokenId());
            sm.updateToken(token);
            sm.updateUserId(EimCloud.getUserId());
            SessionManager.expireTime = EimCloud.getImService().getProxy().getExpireTick();
            FileUtils.createWorkingFolder(EimCloud.getUserId());
            // Set last so that isRecycled turns false only after every step above has succeeded.
            recycle = new Object();
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Opens the org, eim, msg and conver helpers by name. Each is opened only if not already open,
     * and the open happens under that helper's own lock.
     */
    public static void initDatabases() {
        //查询组织管理
        String eimcipherdb = EimCloud.getContext().getString(R.string.DB_SQLCIPHER_ORG_CREATE);
        DbHelper helper = DbFactory.getSqliteHelper("org", eimcipherdb, "").setReadOnly(true);
        if (!helper.isOpen()) {
            synchronized (helper.lock()) {
                helper.open();
            }
        }
        //eim同事及群组管理
        String eimdb = EimCloud.getContext().getString(R.string.DB_SQLITE_EIM_CREATE);
        helper = DbFactory.getSqliteHelper("eim", eimdb, "").setReadOnly(true);
        if (!helper.isOpen()) {
            synchronized (helper.lock()) {
                helper.open();
            }
        }
        //消息管理
        String msgdb = EimCloud.getContext().getString(R.string.DB_SQLCIPHER_MSG_CREATE);
        helper = DbFactory.getSqliteHelper("msg", msgdb, "").setReadOnly(true);
        if (!helper.isOpen()) {
            synchronized (helper.lock()) {
                helper.open();
            }
        }
        //会话管理
        String converdb = EimCloud.getContext().getString(R.string.DB_SQLITE_CONVER_CREATE);
        // Unlike the other three, this helper is not marked read-only.
        helper = DbFactory.getSqliteHelper("conver", converdb, "");
        if (!helper.isOpen()) {
            synchronized (helper.lock()) {
                helper.open();
            }
        }
    }
    
    /**
     * Must run after app is set. The thread priority is NORM_PRIORITY - 2, which is 3. The memory
     * cache is 32 * 1024 * 1024 = 33,554,432 bytes. LIFO order makes the most recent requests load
     * first. ImageManager is initialized only after the loader has its configuration.
     */
    static void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheExtraOptions(MAX_PICTURE_WIDTH, MAX_PICTURE_HEIGHT)
                .diskCacheExtraOptions(MAX_PICTURE_WIDTH, MAX_PICTURE_HEIGHT, null)
                .denyCacheImageMultipleSizesInMemory().memoryCacheSize(32 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
        ImageManager.init();
    }
    
    /**
     * In MODE_EIMCLOUD40 the backend is started explicitly so it runs independently of the
     * binding. Binding then happens in both modes.
     */
    private static void createService() {
        if (mode == MODE_EIMCLOUD40) {
            Intent i = new Intent(app, BackendService.class);
            i.setAction("com.garvabex.eim.backend.alarm");
            app.startService(i);
        }
        bindProxy();
    }
    
    private static void stopService() {
        if (mode == MODE_EIMCLOUD40) {
            Intent i = new Intent(app, BackendService.class);
            i.setAction("com.garvabex.eim.backend.alarm");
            app.stopService(i);
        }
    }
    
    /**
     * External mode binds by action string with BIND_AUTO_CREATE, so Android creates the service
     * if needed. The other mode binds the explicit component with flags 0, which does not create
     * the service and depends on the startService call in createService.
     */
    private static void bindProxy() {
        if (mode == MODE_EXTERNAL) {
            Intent i = new Intent("com.garvabex.eim.backend.BackendServiceInterface");
            app.bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
        else {
            Intent i = new Intent(app, BackendService.class);
            i.setAction("com.garvabex.eim.backend.alarm");
            app.bindService(i, connection, 0);
        }
    }
    
    /**
     * stopService only acts in MODE_EIMCLOUD40, so in external mode this just binds again.
     */
    public static void restartService() {
        stopService();
        createService();
    }
    
    /**
     * Starts the plugin framework with the application context. It then fetches
     * BundleManagerService through getService and initializes it with a listener whose progress
     * and finish callbacks do nothing.
     */
    private static void startOsgiFramework() {
        FrameworkInstance fi = FrameworkFactory.getInstance().start(app.getApplicationContext(),
                null);
        fi.setLogEnabled(true);
        
        BundleContext systemBundleContext = fi.getSystemBundleContext();
        ServiceReference ref = systemBundleContext.getServiceReference(BundleManagerService.class
                .getName());
        BundleManagerService bms = (BundleManagerService) systemBundleContext.getService(ref);
        
        FrameworkInstance instance = FrameworkFactory.getInstance().getFramework();
        instance.setLogEnabled(true);
        
        BundleManagerService bundleManager = (BundleManagerService) getService(BundleManagerService.class.getName());
        bundleManager.init(app.getApplicationContext(), new AsyncEventListener() {
            
            @Override
            public void onProgress(int written, int total) {
                
            }
            
            @Override
            public void onFinish(int statusCode) {
                
            }
        });
    }
    
    /**
     * Resolves a service by class name through the system bundle context, so the framework must
     * already be started.
     */
    private static Object getService(String serviceName) {
        
        FrameworkInstance instance = FrameworkFactory.getInstance().getFramework();
        BundleContext systemBundleContext = instance.getSystemBundleContext();
        ServiceReference ref = systemBundleContext.getServiceReference(serviceName);
        return systemBundleContext.getService(ref);
    }
    
    public static class EventManager40 {
        
        public EventManager40() {
        }
        
        /**
         * The argument is cast to BaseEvent, so any other object type throws ClassCastException.
         * Only DATA_REPLACE_SUCCESS is handled and every other type is ignored.
         */
        public void onEvent(Object obj) {
            BaseEvent event = (BaseEvent) obj;
            if (event.getType().equals(EventType.DATA_REPLACE_SUCCESS)) {
                //重新加载组织管理缓存库
                String eimcipherdb = EimCloud.getContext().getString(
                        R.string.DB_SQLCIPHER_ORG_CREATE);
                DbHelper helper = DbFactory.getSqliteHelper("org", eimcipherdb, "").setReadOnly(
                        true);
                Object lock = helper.lock();
                // An already open helper is closed and reopened under its lock so it reads the
                // replaced data; otherwise it is simply opened.
                if (helper.isOpen()) {
                    synchronized (lock) {
                        helper.close();
                        helper.open();
                    }
                    Log.v("EimApplication", "reload org db");
                }
                else {
                    synchronized (lock) {
                        helper.open();
                    }
                    Log.v("EimApplication", "open org db");
                }
                // Sent in both branches, so the UI refreshes whether the database was reopened or
                // opened for the first time.
                UiEvent uiEvent = new UiEvent();
                uiEvent.setType(EventType.UI_DATA_UPDATED);
                EimCloud.getEventCenter().send2EventBus(uiEvent);
            }
        }
        
    }
}
