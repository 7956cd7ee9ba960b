/*
 * Application subclass whose onCreate runs once at process start. In order, it reads the installed
 * version name into a static field, initializes Volley, creates the LocationService, fetches the
 * vibrator, initializes WriteLog and registers the IM SDK, before any activity runs.
 */
package com.syronix.bigdb.nongcaibao;

import android.app.Application;
import android.app.Service;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.baidu.location.service.LocationService;
import com.baidu.location.service.WriteLog;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.garvabex.eimcloud.mobileim.MobileImSdk;

/**
 * 自定义Application
 * 
 */
public class MyApplication extends Application {

    //定位服务
    public LocationService locationService;
    public Vibrator mVibrator;
    //版本号，请求头 api-version
    public static String appVersion = "";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If the package lookup fails, the field keeps its empty default and startup
            // continues.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 初始化volley
        initRequestQueue();

        /***
         * 定位服务
         */
        locationService = new LocationService(getApplicationContext());
        //获取手机震动
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);

        /**
         * 写日志
         */
        WriteLog.getInstance().init();
        
        /*IM相关用户信息初始化*/
    	MobileImSdk.init(this,"syronix.ncb");
    }

    /**
     * Hands the application object, not an activity, to VolleyUtils so the queue is tied to the
     * process lifetime.
     */
    private void initRequestQueue() {
        VolleyUtils.initialize(this);
    }
        
}
