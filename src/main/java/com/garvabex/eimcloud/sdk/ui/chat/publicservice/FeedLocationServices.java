/*
 * Periodically takes a location fix through the Baidu LocationClient and posts the longitude and
 * latitude to the share_location endpoint for the public services stored under
 * FEED_LOCATION_ID_LIST. onStartCommand starts or restarts a java.util.Timer. The timer's task
 * only posts message 1 to locationHandler, which asks the client for a fix. The fix arrives in
 * LocationReceiver, is stored in coordinates, and uploadLocation sends it from a new thread. The
 * flags clientStarted and timerRunning guard start and stop so that repeated calls do nothing. The
 * service stops itself once the stored id set is empty or missing, either on a PublicLocationEvent
 * or when an upload finds no ids.
 */
package com.garvabex.eimcloud.sdk.ui.chat.publicservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.PublicLocationEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @description 获取并发送经纬度
 * 
 */
public class FeedLocationServices extends Service {
    
    /**
     * 日志标识
     */
    private static String logTag = "FeedLocationServices";
    
    /**
     * 绑定服务
     */
    private IBinder binder = new LocalBinder();
    
    /**
     * 地理位置发送频率(秒)
     */
    private int sendFrequency = 60;
    
    /**
     * 定位Client是否被打开
     */
    private boolean clientStarted = false;
    
    /**
     * 定时Client是否被打开
     */
    private boolean timerRunning = false;
    
    /**
     * 订阅的pubid
     */
    private String pubserviceIds;
    
    /**
     * 百度地图的Client
     */
    LocationClient locationClient;
    
    /**
     * 坐标,单位度。经度在前,纬度在后
     */
    private double[] coordinates = new double[2];
    
    /**
     * 循环定位的计时器
     */
    private Timer locationTimer = null;
    
    /**
     * 循环定位的任务
     */
    private TimerTask locationTask = null;
    
    /**
     * 开启或关闭feed id 关注
     */
    static Set<String> feedIdSet = new HashSet<String>();
    
    /**
     * Binding only hands out the LocalBinder; sending starts from onStartCommand, not from
     * binding.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered so onEvent receives PublicLocationEvent; onDestroy unregisters it.
        EimCloud.getEventCenter().registerEvent(this);
        // 创建百度对象
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(999);// 设置为单次定位 
        option.setIsNeedAddress(true);
        option.setTimeOut(30000);
        option.setLocationNotify(false);
        locationClient.setLocOption(option);
        // Every fix the client reports goes to LocationReceiver, which stores it and triggers an
        // upload.
        locationClient.registerLocationListener(new LocationReceiver());
    }
    
    @Override
    public void onDestroy() {
        // stopLocationTimer stops the client only when the timer was running; the check below also
        // stops a client still marked started after that.
        stopLocationTimer();
        if (clientStarted) {
            stopLocationClient();
        }
        // Drops ticks already queued on the handler so requestLocation is not called once the
        // service is destroyed.
        locationHandler.removeMessages(1);
        EimCloud.getEventCenter().unregisterEvent(this);
        super.onDestroy();
    }
    
    /**
     * 取消关注事件
     * 
     * @param event
     */
    public void onEvent(PublicLocationEvent event) {
        // The stored set is rewritten without the given id. With ids {A, B}, an event for A leaves
        // B and sending continues; a later event for B empties the set and the service stops.
        String stopId = event.getPublicId();
        Set<String> strFeeds = UserConfig.getStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, null);
        //如果服务值为不存在可以直接忽略事件
        if (strFeeds != null) {
            strFeeds.remove(stopId);
            UserConfig.setStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, strFeeds);
        }
        // A missing set is treated like an empty one: there is nothing to send, so the timer stops
        // and the service ends.
        if (strFeeds == null || strFeeds.size() < 1) {
            stopLocationTimer();
            stopSelf();
        }
    }

    /**
     * Each start command rereads the frequency, so a changed setting applies from that start on;
     * the default is 60 seconds.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 频率数字，单位秒
        sendFrequency = UserConfig.getInteger(EimCloudConfiguration.SEND_LOCATION_FREQUENCY, 60);
        if (!timerRunning) {
            startLocationTimer();
        }
        else {
            // A cancelled Timer cannot schedule again, so a new Timer and a new task are made. The
            // first tick fires at once, then one fires every sendFrequency seconds (60 gives 60000
            // ms). The client stays started and timerRunning stays true.
            locationTimer.cancel();
            locationTimer = new Timer();
            createTask();
            locationTimer.schedule(locationTask, 0, sendFrequency * 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * 创建核心计时器
     */
    private void createTimer() {
        // An existing Timer is reused; stopLocationTimer nulls it after cancelling, so a fresh one
        // is made after every stop.
        if (locationTimer == null) {
            Log.i(logTag, "locationTimer 已经被清空了");
            locationTimer = new Timer();
        }
        else {
            Log.i(logTag, "locationTimer 已经存在");
        }
    }
    
    /**
     * 任务
     */
    private void createTask() {
        locationTask = new TimerTask() { // 定时任务
            @Override
            public void run() {
                // Only posts message 1, so the location request runs on the handler's thread, not
                // on the Timer thread.
                locationHandler.sendEmptyMessage(1);
            }
        };
    }
    
    /**
     * 初始化 Timer变量
     */
    private void initTimer() {
        createTimer();
        createTask();
    }
    
    /**
     * 清空Timer
     */
    private void clearTimer() {
        // Nulling both lets the next initTimer build a fresh Timer and task.
        locationTimer = null;
        locationTask = null;
    }
    
    /**
     * 开启循环定时器,频率为数字，单位秒
     */
    public void startLocationTimer() {
        try {
            if (!timerRunning) {
                // The client is started before the first tick, so requestLocation does not find
                // the SDK unstarted.
                startLocationClient();
                initTimer();
                // A delay of 0 sends the first request immediately; the period is sendFrequency ×
                // 1000 ms.
                locationTimer.schedule(locationTask, 0, sendFrequency * 1000);
                Log.i(logTag, " 打开了定位定时器线程 ");
                // Set only after scheduling succeeds; if scheduling throws, the flag stays false
                // and a later call tries again.
                timerRunning = true;
            }
            else {
                Log.i(logTag, " 已经开启了定位定时器线程 ");
            }
        }
        catch (Exception e) {
            Log.i(logTag, "打开定位定时器线程 异常" + e.toString());
        }
    }
    
    /**
     * 请求地理位置
     */
    public void requestLocation() {
        // The return code only says whether the request was accepted; the location itself arrives
        // later through LocationReceiver.
        int result = locationClient.requestLocation();
        String TAGfont = "getLocationInfo() : ";
        switch (result) {
            case 0:
                Log.i(logTag, TAGfont + "正常。");
                break;
            case 1:
                Log.i(logTag, TAGfont + "SDK还未启动。");
                break;
            case 2:
                Log.i(logTag, TAGfont + "没有监听函数。 ");
                break;
            case 6:
                Log.i(logTag, TAGfont + "请求间隔过短。 ");
                break;
            default:
                Log.i(logTag, TAGfont + "其他原因\t");
                break;
        }
    }
    
    /**
     * 关闭循环定位定时器
     */
    public void stopLocationTimer() {
        try {
            // When the timer is not running, a call only logs, so stopping twice changes nothing.
            if (timerRunning) {
                stopLocationClient();
                locationTimer.cancel();
                clearTimer();
                Log.i(logTag, " 关闭了定位定时器线程 ");
                timerRunning = false;
            }
            else {
                Log.i(logTag, " 已经关闭了定位定时器线程 ");
            }
        }
        catch (Exception e) {
            Log.i(logTag, "关闭定位定时器线程异常: " + e.toString());
        }
    }
    
    /**
     * 打开定位获取地理位置
     */
    private void startLocationClient() {
        try {
            if (!clientStarted) {
                locationClient.start();
                clientStarted = true;
            }
        }
        catch (Exception e) {
            Log.i(logTag, "打开定位异常" + e.toString());
        }
    }
    
    /**
     * 关闭定位
     */
    private void stopLocationClient() {
        try {
            // There is no clientStarted check here; the callers decide when the client stops.
            locationClient.stop();
            clientStarted = false;
        }
        catch (Exception e) {
            Log.i(logTag, "结束定位异常" + e.toString());
        }
    }
    
    /**
     * 发送地理位置监听
     */
    private Handler locationHandler = new Handler() {
        // Created while the service is constructed, so handleMessage runs on that thread's looper;
        // every message, whatever its code, triggers one location request.
        @Override
        public void handleMessage(Message msg) {
            requestLocation();
            Log.i(logTag, "调用了获取经纬度方法");
            super.handleMessage(msg);
        }
    };
    
    /**
     * 获取百度地图接口监听实现
     * 
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and nothing is uploaded for it.
            if (location != null) {
                try {
                    // 当前经度
                    double strLocationX = location.getLongitude();
                    // 当前纬度
                    double strLocationY = location.getLatitude();
                    // Stored as longitude then latitude; uploadLocation reads index 0 as longitude
                    // and index 1 as latitude.
                    coordinates = new double[] { strLocationX, strLocationY };
                    // Every fix starts its own upload, so sends follow the fixes the client
                    // reports.
                    uploadLocation();
                }
                catch (Exception e) {
                    Log.e("获取当前位置出错", e.getMessage());
                }
            }
        }
        
        public void onReceivePoi(BDLocation poiLocation) {
            
        }
    }
    
    /**
     * 执行发送地理位置
     */
    private void uploadLocation() {
        if ( coordinates == null ) {
            return ;
        }
        // Without a network the fix is dropped, not queued; the next tick tries again.
        if(!NetworkUtil.isNetworkAvailable(FeedLocationServices.this)){
            return ;
        }
        // The POST runs on its own thread because RestRequest.post returns the server's response
        // directly and so waits for it.
        new Thread() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    // The id list is read fresh on each upload, so a removal made by onEvent is
                    // seen by the next send.
                    Set<String> strFeeds = UserConfig.getStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, null);
                    if (strFeeds != null && strFeeds.size() >= 1) {
                        StringBuffer strBuff = new StringBuffer();
                        for ( String id : strFeeds) {
                            strBuff.append(JidUtil.getUserName(id)).append(",");
                        }
                        // Removes the trailing comma. Ids A and B give "a,b," and then "a,b",
                        // where each part is JidUtil.getUserName of the id. The size check above
                        // keeps the buffer non-empty here.
                        strBuff.delete(strBuff.length() - 1, strBuff.length()) ;
                        pubserviceIds = strBuff.toString();
                        params.put("pubserviceIds", pubserviceIds);
                        params.put("longitude", coordinates[0] + "");
                        params.put("latitude", coordinates[1] + "");
                        String url = EimCloud.getRequestUrl("/api/pubservice/share_location");
                        String result = RestRequest.post(url, params);
                        if(result==null){
                            throw new Exception("处理失败,请检查网络连接是否可用.");
                        }else{
                            JSONObject json = new JSONObject(result);
                            // A state of 0 is logged as sent and any other value as failed;
                            // neither changes the timer.
                            int state = json.getInt("state");
                            if (state == 0) {
                                Log.e("地理位置发送成功", "经度：" + coordinates[0] + "|纬度:" + coordinates[1]);
                            }
                            else {
                                Log.e("地理位置发送失败", "经度：" + coordinates[0] + "|纬度:" + coordinates[1]);
                            }
                        }
                    } else {
                        // An empty or missing list means there is nothing to report, so the timer
                        // and the service are stopped from this worker thread.
                        stopLocationTimer();
                        stopSelf();
                    }
                }
                catch (Exception ex) {
                    // A null response, network errors and JSON errors all end here and are only
                    // logged; the timer keeps running.
                    Log.e(logTag, ex.getMessage());
                }
            }
        }.start();
    }
    
    /**
     * 绑定服务内部类
     * 
     * 
     */
    public class LocalBinder extends Binder {
        /**
         * Lets a client bound in the same process call methods such as startLocationTimer
         * directly.
         */
        FeedLocationServices getService() {
            return FeedLocationServices.this;
        }
    }
    
}
