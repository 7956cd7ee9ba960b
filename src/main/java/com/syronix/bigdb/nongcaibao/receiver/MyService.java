/*
 * Foreground service that uploads queued image records from JsonDao one at a time. Each start
 * command starts a worker thread if none is stored, then posts the foreground notification. The
 * worker loops while flag is set and it is still the stored thread, sending the first queued
 * record whenever isHttpRunning is clear. getParams encodes that record's image files, and the
 * response handler deletes the record or keeps it and clears isHttpRunning, so the next pass takes
 * the next record. An empty queue, no network, a parse error or a network error ends the loop by
 * clearing flag and thread, as onDestroy also does.
 */
package com.syronix.bigdb.nongcaibao.receiver;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.JsonBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.JsonDao;
import com.syronix.bigdb.nongcaibao.utils.BitmapZoom;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.garvabex.eim.framework.util.Base64BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台上传本地保存的未上传图片数据
 */
public class MyService extends Service {
    /**
     * This is true while one upload request is in flight, and it keeps the loop from queuing
     * another. These three are set on the main thread and read by the worker, so they are volatile.
     */
    private volatile boolean isHttpRunning = false;
    /**
     * Clearing this ends the worker loop after its current pass; the loop also ends once thread no
     * longer refers to the worker.
     */
    private volatile boolean flag = true;
    //    定义线程
    private volatile Thread thread;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("tag","农财服务onCreate");
    }
    /**
     * 启动其他应用后台服务
     */
    private void startOtherApp(){
        Intent intent = new Intent();
        Context c = null;
        try {
            // CONTEXT_INCLUDE_CODE loads the other package's context so its receiver class can be
            // named; if that package is not installed, NameNotFoundException is printed.
            c = this.createPackageContext("com.syronix.wxdemo", Context.CONTEXT_INCLUDE_CODE
                    | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        intent.setClassName(c, "com.syronix.wxdemo.receiver.WxReceiver");
        intent.setAction("com.syronix.wxdemo.wxreceiver");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the receiver even while that app
        // is in the stopped state, which Android otherwise skips.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        this.sendBroadcast(intent);
    }


    /**
     * 启动该应用的后台服务
     */
    @Override
    public int onStartCommand(Intent intent, int flags,int startId) {
        Log.i("tag","农财服务onStart");
        // The state is reset only when no worker is stored, so that this start command can begin a
        // new loop without sending a running worker's in-flight record again.
        if(thread == null){
            flag = true;
            isHttpRunning = false;
        }
        // Any exception from runWork resets all three fields so the next start command can create
        // a fresh worker.
        try{
            runWork();
        }catch (Exception e){
            e.printStackTrace();
            thread = null;
            isHttpRunning = false;
            flag = true;
        }
        // The notification is built and startForeground is called on every start command, after
        // the worker is set up, always with the same notification id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("myservice")
                .setContentText("Running...")
                .setAutoCancel(true);
        Notification notification = builder.build();
        startForeground(10002, notification);
        // The mode returned to the system comes from the base Service implementation;
        // START_FLAG_RETRY only replaces the flags argument it receives.
        return super.onStartCommand(intent, START_FLAG_RETRY, startId);
    }

    private void startWxDemoAppService(){
        // The other app is started only when its service is not running and Utils.isAvilible
        // returns true for that name.
        if(!Utils.isServiceWork(this, "com.syronix.wxdemo.service.WxService")){
            if(Utils.isAvilible(this, "com.syronix.wxdemo.service.WxService")){
                startOtherApp();
            }
        }
    }
    /**
     * 后台操作
     */
    private void runWork(){

        // A worker is created only when none is stored, so a start command that arrives while one
        // is running adds no second loop.
        if(thread == null){
            Log.i("tag","进入new 线程");
            thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    // The identity check lets a stale worker stop once thread is cleared or
                    // replaced, even after a later start command has set flag back to true.
                    while(flag && thread == Thread.currentThread()){
                        // While a request is pending, a pass does nothing, so a callback must
                        // clear isHttpRunning before another record is taken.
                        if(!isHttpRunning){
                            if(Utils.isNetworkAvailable(MyService.this)){
                                Log.i("tag","线程进来了");
                                // The records are queried again on every pass, so a record deleted
                                // by the last response is not picked up again.
                                final JsonDao jsonDao = new JsonDao(MyService.this);
                                final ArrayList<JsonBean> jsonList = jsonDao.queryJson();
                                if(jsonList!=null && jsonList.size()>0){
                                    Log.i("tag","有未上传数据");
                                    // Each request sends only the first queued record; the rest
                                    // wait for later passes.
                                    final JsonBean jsonBean = jsonList.get(0);
                                    // This is set before the request is queued so that the next
                                    // pass cannot send the same record while this one is pending.
                                    isHttpRunning = true;
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.UPLOAD_IMG_URL, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // An empty body keeps the record, so the same record
                                            // is sent again on the next pass.
                                            if(response.equals("")){
                                                isHttpRunning = false;
                                            }else{
                                                try {
                                                    JSONObject json = new JSONObject(response);
                                                    // A reply with a state field deletes the record
                                                    // whether state is true or false, so a rejected
                                                    // upload is not retried; a reply without state keeps
                                                    // the record for another try.
                                                    if(json.has("state")){
                                                        boolean state = json.getBoolean("state");
                                                        if(state){
                                                            jsonDao.deleteJson(jsonBean.getId());
                                                            isHttpRunning = false;
                                                        }else{
                                                            jsonDao.deleteJson(jsonBean.getId());
                                                            isHttpRunning = false;
                                                        }
                                                    }else{
                                                        isHttpRunning = false;
                                                    }
                                                } catch (JSONException e) {
                                                    // A body that is not JSON stops the worker and
                                                    // leaves the record queued until a later start
                                                    // command creates a new worker.
                                                    e.printStackTrace();
                                                    isHttpRunning = false;
                                                    flag = false;
                                                    thread = null;
                                                }
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A network error also stops the worker with the
                                            // record still queued; the loop resumes only when a
                                            // later start command creates a new worker.
                                            isHttpRunning = false;
                                            flag = false;
                                            thread = null;
                                        }
                                    }){
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> map = new HashMap<String, String>();
                                            String content = jsonBean.getContent();
                                            // The record's content is parsed as a JSON object that
                                            // maps each form field name to a JSON array of local
                                            // image paths.
                                            Map mapContent = JSON.parseObject(content, Map.class);
                                            Set<String> set = mapContent.keySet();
                                            Iterator<String> iterator = set.iterator();
                                            while (iterator.hasNext()){
                                                String key = iterator.next().toString();
                                                //value为图片路径数组 [img1,img2,img3...]
                                                String valueContent = mapContent.get(key).toString();
                                                Log.i("key",key);
                                                Log.i("value",valueContent);
                                                try {
                                                    String outValue = "";
                                                    JSONArray jsonArray = new JSONArray(valueContent);
                                                    for(int i=0;i<jsonArray.length();i++){
                                                        String value = jsonArray.get(i).toString();
                                                        Log.i("value",value);
                                                        // An empty path deletes the record and ends this
                                                        // field's loop, but images encoded before it are
                                                        // still sent for this field.
                                                        if(TextUtils.isEmpty(value)){
                                                            jsonDao.deleteJson(jsonBean.getId());
                                                            break;
                                                        }
                                                        File f = new File(value);
                                                        // A path whose file does not exist is handled the
                                                        // same way as an empty path.
                                                        if(!f.exists()){
                                                            jsonDao.deleteJson(jsonBean.getId());
                                                            break;
                                                        }
                                                        // A comma goes before every value except the first.
                                                        if(!TextUtils.isEmpty(outValue)){
                                                            outValue = outValue+",";
                                                        }
                                                        // Each image is decoded from its file, reduced by
                                                        // BitmapZoom.comp and Base64-encoded, then wrapped
                                                        // in single quotes.
                                                        Bitmap bitmap = BitmapFactory.decodeFile(value);
                                                        String imgToBase64 = Base64BitmapUtil.bitmapToBase64(new BitmapZoom().comp(bitmap));
                                                        outValue = outValue+"'"+imgToBase64+"'";
                                                    }
                                                    // If a field yields no images, the record is deleted
                                                    // and the map built so far is returned, so later
                                                    // fields are left out of the request.
                                                    if(TextUtils.isEmpty(outValue)){
                                                        jsonDao.deleteJson(jsonBean.getId());
                                                        return map;
                                                    }
                                                    // For example, the paths [a.jpg, b.jpg] become
                                                    // ['A','B'], where A and B are the Base64 strings of
                                                    // the two images.
                                                    outValue = "["+outValue+"]";
                                                    Log.i("out",outValue);
                                                    map.put(key, outValue);
                                                    Log.i("map",map.toString());
                                                } catch (JSONException e) {
                                                    // A field whose value is not a JSON array deletes
                                                    // the record and stops the worker, but the loop over
                                                    // the other fields continues and the request is
                                                    // still sent.
                                                    jsonDao.deleteJson(jsonBean.getId());
                                                    e.printStackTrace();
                                                    isHttpRunning = false;
                                                    flag = false;
                                                    thread = null;
                                                }
                                            }
                                            return map;
                                        }
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            return  RequestUtil.addHeaders();
                                        }
                                    };
                                    // The request runs asynchronously on the shared Volley queue;
                                    // until a callback clears isHttpRunning, the worker's passes
                                    // do nothing.
                                    VolleyUtils.getRequestQueue().add(stringRequest);
                                }else{
                                    // An empty queue ends the worker, and records queued later
                                    // wait for the next start command.
                                    isHttpRunning = false;
                                    flag = false;
                                    thread = null;
                                }
                            }else{
                                // Without a network, the worker ends at once and does not wait for
                                // a connection.
                                isHttpRunning = false;
                                flag = false;
                                thread = null;
                            }
                        }
                    }
                }

            });
            thread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        // Clearing flag and thread stops the worker after its current pass; a request already in
        // the Volley queue is not cancelled here.
        flag = false;
        isHttpRunning = false;
        thread = null;
        stopForeground(true);
        // An explicit broadcast goes to BootReceiver, which calls Utils.startAppService as this
        // service is destroyed.
        sendBroadcast(new Intent(this,BootReceiver.class));
        super.onDestroy();
    }
}
