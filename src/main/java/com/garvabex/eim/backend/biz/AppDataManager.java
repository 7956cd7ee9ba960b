/*
 * Fetches the user's personal app list from the server on a background thread, replaces the
 * locally stored app records with the parsed list, and then broadcasts an APP_LIST_REFRESH event.
 * getInstance hands out one lazily created shared instance. getAppList is the only entry point and
 * returns at once; the network call, parsing and database writes all run inside the runnable
 * passed to ThreadUtil.runOnThread. Every path through that runnable ends in sendRefreshEvent, so
 * listeners are told to reload whether the fetch was null, skipped, stored or failed.
 */
package com.garvabex.eim.backend.biz;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AppDAO;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.MD5;
import com.garvabex.eim.framework.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDataManager {
    /**
     * Shared instance, created on the first getInstance call.
     */
    static AppDataManager instance;
    /**
     * Passed as the first argument to MD5.needUpdate along with the response body;
     * FavoriteDataManager passes its own different tags to the same call.
     */
    static String TAG = "AppDataManager40";
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppDataManager getInstance(){
        if(instance == null){
            instance = new AppDataManager();
        }
        return instance;
    }
    
    /**
     * 发送应用列表刷新广播
     */
    private void sendRefreshEvent(){
        // The event carries only its type, so listeners must read the list back from AppDAO
        // themselves.
        BaseEvent event = new BaseEvent(EventType.APP_LIST_REFRESH);
        EimCloud.getEventCenter().sendEvent(event);
    }
    
    /**
     * When isForce is true, the needUpdate check is skipped and any non-null response is parsed
     * and written.
     */
    public void getAppList(final boolean isForce) {
        Log.d("applist", "request list");
        ThreadUtil.runOnThread("AppDataManager-getAppList", new Runnable() {
            
            @Override
            public void run() {
                try {

                    // RestRequest.get blocks until the response arrives, which is why the whole
                    // sequence runs off the calling thread.
                    String result =  RestRequest.get(EimCloud.getRequestUrl("/api/apps/get_personal_apps?type=android"));
                                              
                    if( result == null){ 
                        sendRefreshEvent();    
                        return;
                    }
                    
                    // Because of short-circuiting, MD5.needUpdate is not called at all when
                    // isForce is true.
                    if(!isForce && !MD5.needUpdate(TAG, result)){
                        sendRefreshEvent();
                        return;
                    }
                    
                    JSONObject retObject = new JSONObject(result);
                    // Both state 0 and a data key are required; otherwise nothing is stored, but
                    // the refresh event still goes out. If state is missing, getInt throws into
                    // the catch below.
                    if(retObject.getInt("state") == 0 && retObject.has("data")){
                        // If data is not a JSONArray, the cast throws and is caught, leaving the
                        // stored list untouched.
                        JSONArray array = (JSONArray)retObject.get("data");
                        if( array != null ){
                            int appSize = array.length();
                            List<AppVO> appList = new ArrayList<AppVO>();
                            // Each element must have every key read with getString; one missing
                            // key throws and abandons the whole list before any stored row is
                            // touched.
                            for(int i = 0; i < appSize; ++i){
                                JSONObject jsonObject = array.getJSONObject(i);
                                AppVO appVO = new AppVO();
                                appVO.setAppID(jsonObject.getString("appId"));
                                appVO.setName(jsonObject.getString("name"));
                                appVO.setDescription(jsonObject.getString("description"));
                                appVO.setType(jsonObject.getString("type"));
                                appVO.setVersion(jsonObject.getString("version"));
                                appVO.setLaunchClassName(jsonObject.getString("lanuch"));
                                appVO.setUrl(jsonObject.getString("url"));
                                appVO.setParams(jsonObject.getString("params"));
                                appVO.setPackageName(jsonObject.getString("packName"));
                                appVO.setAvatarId(jsonObject.getString("avatarId"));
                                // defaultApp is optional; when it is absent, isFixed keeps
                                // whatever value a new AppVO starts with.
                                if (jsonObject.has("defaultApp")) {
                                    appVO.setIsFixed(Integer.parseInt(jsonObject.getString("defaultApp")));
                                }
                                // inlay is required. An empty string maps to 0 and anything else
                                // is parsed, so "1" gives 1 and "" gives 0, while a non-numeric
                                // value throws and abandons the whole list.
                                String inlay = jsonObject.getString("inlay");
                                if (inlay.length() > 0) {
                                    appVO.setIsNested(Integer.parseInt(inlay));
                                } else {
                                    appVO.setIsNested(0);
                                }
                                appList.add(appVO);
                            }
                            // 数据缓存
                            AppDAO.clearCache();
                            // The old rows are deleted and the new list inserted only after every
                            // element has parsed. An empty data array still clears the table and
                            // inserts nothing.
                            AppDAO.deteleAllApp();
                            AppDAO.addAppList(appList);
                        }                
                    }
                } catch (Exception ex) {
                    // The exception is only printed; control falls through to the refresh event.
                    ex.printStackTrace();
                }
                
                // Reached after both a successful store and a caught exception.
                sendRefreshEvent();
                 
            }
        });
    }
}
