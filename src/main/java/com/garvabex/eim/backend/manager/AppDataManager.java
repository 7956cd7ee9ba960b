/*
 * Fetches the user's personal app list on a background thread, replaces the locally stored apps
 * with it and then posts APP_LIST_REFRESH so listeners reload. A response is applied only when
 * forced or when MD5.needUpdate reports a change under md5Key. The refresh event is sent on every
 * path through the worker: null response, unchanged data, caught exception or success.
 */
package com.garvabex.eim.backend.manager;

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

/**
 * 应用列表管理
 *
 */
public class AppDataManager {
    /**
     * Created lazily on the first getInstance call; later calls return the same object.
     */
    static AppDataManager instance=null;
    
    public static AppDataManager getInstance() {
        if(instance==null){
            instance = new AppDataManager();
        }
        return instance;
    }
    
    /**
     * Key under which MD5.needUpdate compares app-list responses; the favorite managers pass their
     * own keys, so their checks stay separate.
     */
    static String md5Key="AppDataManager40";
    
    private void sendRefreshEvent() {
        BaseEvent event=new BaseEvent(EventType.APP_LIST_REFRESH);
        EimCloud.getEventCenter().sendEvent(event);
    }
    
    /**
     * isForce makes the list be rewritten even when the response is unchanged; FeedDataManager
     * passes true when a feed names an app that is not stored locally.
     */
    public void refreshAppList(final boolean isForce) {
        Log.d("applist","request list");
        ThreadUtil.runOnThread("AppDataManager-getAppList", new Runnable() {
            public void run() {
                try {
                    String result=RestRequest.get(EimCloud.getRequestUrl("/api/apps/get_personal_apps?type=android"));
                    if (result == null) {
                        // 获取完毕事件
                        sendRefreshEvent();
                        return;
                    }
                    //没有更新过，直接返回
                    if (isForce || MD5.needUpdate(md5Key, result)) {
                        JSONObject retObject=new JSONObject(result);
                        if (retObject.getInt("state") == 0 && retObject.has("data")) {
                            JSONArray array = (JSONArray) retObject.get("data");
                            if (array != null) {
                                int appSize = array.length();
                                List<AppVO> appList = new ArrayList<AppVO>();
                                for (int i = 0; i < appSize; i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    AppVO appVO = new AppVO();
                                    appVO.setAppID(jsonObject.getString("appId"));
                                    appVO.setName(jsonObject.getString("name"));
                                    appVO.setDescription(jsonObject.getString("description"));
                                    appVO.setType(jsonObject.getString("type"));
                                    appVO.setVersion(jsonObject.getString("version"));
                                    // The field is read as "lanuch"; getString throws if any
                                    // record lacks a required key, which ends the loop before
                                    // storage and leaves the stored list as it was.
                                    appVO.setLaunchClassName(jsonObject.getString("lanuch"));
                                    appVO.setUrl(jsonObject.getString("url"));
                                    appVO.setParams(jsonObject.getString("params"));
                                    appVO.setPackageName(jsonObject.getString("packName"));
                                    appVO.setAvatarId(jsonObject.getString("avatarId"));
                                    if (jsonObject.has("defaultApp")) {
                                        // defaultApp is optional; when it is absent, isFixed keeps
                                        // AppVO's initial value, and a non-numeric string makes
                                        // parseInt throw and abandons the whole update.
                                        appVO.setIsFixed(Integer.parseInt(jsonObject.getString("defaultApp")));
                                    }
                                    String inlay=jsonObject.getString("inlay");
                                    // An empty inlay maps to 0, so "" gives 0 and "1" gives 1; the
                                    // inlay key itself is required.
                                    if(inlay.length()>0){
                                        appVO.setIsNested(Integer.parseInt(inlay));
                                    }else{
                                        appVO.setIsNested(0);
                                    }                                    
                                    appList.add(appVO);
                                }
                                //清除缓存
                                AppDAO.clearCache();
                                // Deletion and re-insertion happen only after every record parsed,
                                // so a bad record never leaves a partly written list.
                                AppDAO.deteleAllApp();
                                AppDAO.addAppList(appList);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reached both after success and after a caught exception, so listeners always
                // hear back.
                sendRefreshEvent();
            }
        });
    }
}
