/*
 * Keeps the local favorite users and favorite departments in step with the server, and wraps the
 * server's add and delete calls for both. Each refresh fetches a list and skips it unless forced
 * or MD5.needUpdate reports a change. It then writes the table in one database transaction under
 * the helper's lock object, and ends by posting its own refresh event. The user list replaces
 * local data, while the department list replaces it in one mode and merges in the other, pushing
 * local entries to the server. The InBackground variants run the same refresh on a worker thread;
 * the plain ones block the caller on network I/O.
 */
package com.garvabex.eim.backend.manager;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.dao.FavoriteDAO;
import com.garvabex.eim.framework.db.dao.FavoriteDepartmentDAO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.MD5;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteDataManager {
    private static FavoriteDataManager instance = null;
    /**
     * The user and department responses have separate keys, so a change check on one list does not
     * affect the other.
     */
    static String favoriteMd5Key = "FavoriteDataManager40";
    static String favoriteDeptMd5Key = "FavoriteDataManagerDept40";
    /**
     * FAVORITE_FLAG_KEY is set to "true" on each user-list replacement; FAVORITE_DEPT_FLAG_KEY
     * decides whether a department refresh replaces or merges.
     */
    public static String FAVORITE_FLAG_KEY = "GET_FAVORITE_FLAG";
    public static String FAVORITE_DEPT_FLAG_KEY = "GET_FAVORITE_DEPT_FLAG";

    public static FavoriteDataManager getInstance() {
        if (instance == null) {
            instance = new FavoriteDataManager();
        }
        return instance;
    }

    private void sendFavoriteListRefresh() {
        BaseEvent event = new BaseEvent(EventType.FAVORITE_LIST_REFRESH);
        EimCloud.getEventCenter().sendEvent(event);
    }

    private void sendFavoriteDeptListRefresh() {
        BaseEvent event = new BaseEvent(EventType.FAVORITE_DEPARTMENT_LIST_REFRESH);
        EimCloud.getEventCenter().sendEvent(event);
    }

    public void refreshFavoriteList(boolean force) {
        DbHelper helper = DbFactory.getSqliteHelper("eim");
        //加锁开始事务
        Object dblock = helper.lock();
        try {
            String result = RestRequest.get(EimCloud.getRequestUrl("/api/user/favorite/get_list"));

            //获取失败，直接返回
            if (result == null) {
                sendFavoriteListRefresh();
                return;
            }
            //没有更新过，直接返回
            if (!force && !MD5.needUpdate(favoriteMd5Key, result)) {
                sendFavoriteListRefresh();
                return;
            }

            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0 && retObject.has("data")) {
                synchronized (dblock) {
                    //开始事务，删除原有数据和添加新数据都在一个事务中处理
                    JSONArray userIDArray = retObject.getJSONArray("data");
                    int length = userIDArray.length();
                    List<String> userIDList = new ArrayList<String>();
                    // IDs are copied out before the transaction opens, so a malformed array entry
                    // throws before anything local is removed.
                    for (int i = 0; i < length; i++) {
                        userIDList.add(userIDArray.getString(i));
                    }
                    helper.beginTransaction();
                    try {
                    UserConfig.setString(FAVORITE_FLAG_KEY, "true");
                    // Every stored favorite is removed and the server list is re-added, so an
                    // empty data array leaves no favorite users.
                    FavoriteDAO.removeAll();
                    for (String tempUserID : userIDList) {
                        FavoriteDAO.add(tempUserID);
                    }
                    } finally {
                        // In finally so the transaction opened above is closed even when an add
                        // throws.
                        helper.endTransaction();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendFavoriteListRefresh();
    }

    public void refreshFavoriteListInBackground(final boolean force) {
        ThreadUtil.runOnThread("FavoriteDataManager-getusers", new Runnable() {
            public void run() {
                refreshFavoriteList(force);
            }
        });
    }

    public void refreshFavoriteDeptList(boolean force) {
        DbHelper helper = DbFactory.getSqliteHelper("eim");
        // Same locking scheme as refreshFavoriteList: the request runs first and only the write is
        // synchronized on the lock.
        Object dblock = helper.lock();
        try {
            String result = RestRequest.get(EimCloud.getRequestUrl("/api/org/favorite/get_list"));
            //获取失败，直接返回
            if (result == null) {
                sendFavoriteDeptListRefresh();
                return;
            }
            //没有更新过，直接返回
            if (!force && !MD5.needUpdate(favoriteDeptMd5Key, result)) {
                sendFavoriteDeptListRefresh();
                return;
            }
            JSONObject retObject = new JSONObject(result);

            if (retObject.getInt("state") == 0 && retObject.has("data")) {
                synchronized (dblock) {
                    helper.beginTransaction();
                    try {
                    JSONArray userIDArray = retObject.getJSONArray("data");
                    int length = userIDArray.length();

                    // Snapshot of the locally stored department IDs; server IDs are appended to it
                    // below, so after that loop it holds the union of both.
                    List<String> nativeList = FavoriteDepartmentDAO.getFavoriteDeptList();
                    //如果之前没从接口获取到数据 不进行合并(在任何情况下从接口获取到数据之后都把本地原来的数据更新为接口返回的)
                    if (!UserConfig.getString(FAVORITE_DEPT_FLAG_KEY, "").equals("true")) {
                        FavoriteDepartmentDAO.removeAll();
                        for (int i = 0; i < length; i++) {
                            FavoriteDepartmentDAO.add(userIDArray.getString(i));
                        }
                    } else {
                        //先将服务器的数据添加到本地
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                String tempUserID = userIDArray.getString(i);
                                //判断是否有不同 没有才添加
                                if (!nativeList.contains(tempUserID)) {
                                    nativeList.add(tempUserID);
                                    FavoriteDepartmentDAO.add(tempUserID);
                                }
                            }
                        }
                        //再将比服务器多的数据进行服务器的添加
                        if (nativeList != null && nativeList.size() > 0) {
                            // Every ID in the union, including ones the server already returned,
                            // is posted through addFavoriteOrg one request at a time while the
                            // lock and transaction are held; in the example a, b and c are all
                            // posted.
                            for (String deptID : nativeList) {
                                addFavoriteOrg(deptID);
                            }
                        }
                        UserConfig.setString(FAVORITE_DEPT_FLAG_KEY, "true");
                    }
                    } finally {
                        helper.endTransaction();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendFavoriteDeptListRefresh();
    }

    public void refreshFavoriteDeptListInBackground(final boolean force) {
        ThreadUtil.runOnThread("FavoriteDataManager-getDepts", new Runnable() {
            public void run() {
                refreshFavoriteDeptList(force);
            }
        });
    }

    /**
     * Sends the ID as "ids" and returns true only for a parsed zero state; a null response or any
     * other failure returns false without logging.
     */
    public boolean removeFavoriteUser(String userId) {
        boolean flag = false;
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("ids", userId);

            String result = RestRequest.post(EimCloud.getRequestUrl("/api/user/favorite/delete"), param);
            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0) {
                flag = true;
            }
        } catch (Exception ex) {
        }
        return flag;
    }

    /**
     * Same contract as removeFavoriteUser, except that the caught exception is printed.
     */
    public boolean removeFavoriteOrg(String orgId) {
        boolean flag = false;
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("ids", orgId);

            String result = RestRequest.post(EimCloud.getRequestUrl("/api/org/favorite/delete"), param);
            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0) {
                flag = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns a StatusInfo so the server's message can reach the caller on a non-zero state; a
     * null response or an exception leaves its initial values.
     */
    public StatusInfo addFavoriteUser(String userId) {
        StatusInfo operationResult = new StatusInfo();
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("ids", userId);

            String result = RestRequest.post(EimCloud.getRequestUrl("/api/user/favorite/add"), param);
            if (result != null) {
                JSONObject retObject = new JSONObject(result);
                if (retObject.getInt("state") == 0) {
                    operationResult.flag = true;
                } else {
                    operationResult.flag = false;
                    operationResult.text = retObject.getString("message");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return operationResult;
    }

    /**
     * Also called by the department merge for each local ID; returns true only when the response
     * parses with state 0.
     */
    public boolean addFavoriteOrg(String orgId) {
        boolean flag = false;
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("ids", orgId);

            String result = RestRequest.post(EimCloud.getRequestUrl("/api/org/favorite/add"), param);
            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0) {
                flag = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }
}
