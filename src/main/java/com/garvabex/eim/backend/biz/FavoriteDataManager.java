/*
 * Keeps the favorite-user and favorite-department lists in the local "eim" SQLite database in step
 * with the server, and wraps the server calls that add or remove a single favorite.
 * getFavoriteList and getFavoriteDeptList hand the sync to a background thread, while
 * doGetFavoriteList and doGetFavoriteDeptList run it on the calling thread. A sync fetches the
 * list, may stop early through MD5.needUpdate, rewrites the table inside a transaction while
 * synchronized on the helper's lock object, and finally broadcasts a refresh event. User favorites
 * are replaced wholesale; department favorites are replaced unless a UserConfig flag already reads
 * "true", in which case they are merged and pushed back to the server. The add and delete calls
 * block on the network and mark success only when the server returns state 0.
 */
package com.garvabex.eim.backend.biz;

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
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static FavoriteDataManager instance;
	/**
	 * Passed to MD5.needUpdate for the user-favorite response; the department sync uses
	 * TAG_DEPARTMENT instead.
	 */
	static String TAG = "FavoriteDataManager40";
	static String TAG_DEPARTMENT = "FavoriteDataManagerDept40";
	/**
	 * UserConfig key set to "true" inside the user-favorite transaction.
	 */
	public static String GET_FAVORITE_FLAG = "GET_FAVORITE_FLAG";
	/**
	 * UserConfig key whose stored value decides between wholesale replacement and merging in the
	 * department sync.
	 */
	public static String GET_FAVORITE_DEPT_FLAG_FIRST = "GET_FAVORITE_DEPT_FLAG";
	public static FavoriteDataManager getInstance() {
		if (instance == null) {
			instance = new FavoriteDataManager();
		}
		return instance;
	}
	
	/**
	 * 发送收藏刷新广播
	 */
	private void sendRefreshFavoriteEvent(){
		BaseEvent event = new BaseEvent(EventType.FAVORITE_LIST_REFRESH);
		EimCloud.getEventCenter().sendEvent(event);
	}
	
	/**
	 * 发送常用部门刷新广播
	 */
	private void sendRefreshFavoriteDepartmentEvent(){
		BaseEvent event = new BaseEvent(EventType.FAVORITE_DEPARTMENT_LIST_REFRESH);
		EimCloud.getEventCenter().sendEvent(event);
	}
	
	/**
	 * Runs synchronously on the caller's thread; force true skips the needUpdate check.
	 */
	public void doGetFavoriteList(boolean force){
		final DbHelper helper = DbFactory.getSqliteHelper("eim");
		// Synchronizing on this object below keeps the clear-and-refill sequence from interleaving
		// with other code that locks the same object.
		final Object dblock = helper.lock();
		try {
			String result = RestRequest.get(EimCloud
					.getRequestUrl("/api/user/favorite/get_list"));
			// A null response sends the refresh event without touching the database.
			if (result == null) {
				sendRefreshFavoriteEvent();
				return;
			}
			if (!force && !MD5.needUpdate(TAG, result)) {
				sendRefreshFavoriteEvent();
				return;
			}
			JSONObject retObject = new JSONObject(result);
			if (retObject.getInt("state") == 0 && retObject.has("data")) {
				synchronized (dblock) {
					// All IDs are read out before the transaction begins, so an element that fails
					// to read throws before any row is removed.
					JSONArray userIDArray = retObject.getJSONArray("data");
					int length = userIDArray.length();
					List<String> userIDList = new ArrayList<String>();
					for (int i = 0; i < length; i++) {
						userIDList.add(userIDArray.getString(i));
					}
					// 开始事务
					helper.beginTransaction();
					// The flag is set and the table is emptied and refilled between
					// beginTransaction and endTransaction; the finally ensures endTransaction runs
					// even if an insert throws.
					try {
					// 表示是否已经获取到收藏值
					UserConfig.setString(GET_FAVORITE_FLAG, "true");
					// 采取清空采取，再添加的方式，
					FavoriteDAO.removeAll();
					// IDs are passed to FavoriteDAO.add in server order, including any duplicates
					// the response contains.
					for (int i = 0; i < length; i++) {
						String tempUserID = userIDList.get(i);
						FavoriteDAO.add(tempUserID);
					}
					} finally {
					// 提交事务
					helper.endTransaction();
					}
				}
			}
		} catch (Exception e) {
			// The exception is printed, and the refresh event below is still sent.
			e.printStackTrace();
		}
		// 发送收藏刷新广播
		sendRefreshFavoriteEvent();	
	}

	/**
	 * Asynchronous wrapper: returns at once and runs doGetFavoriteList on a worker thread.
	 */
	public void getFavoriteList(final boolean force) {
		ThreadUtil.runOnThread("FavoriteDataManager-getusers", new Runnable() {

			@Override
			public void run() {
				doGetFavoriteList(force);
			}
		});
	}
	
	/**
	 * Runs synchronously; unlike the user sync, the transaction is opened before the data array is
	 * read.
	 */
	public void doGetFavoriteDeptList(boolean force){
		final DbHelper helper = DbFactory.getSqliteHelper("eim");
		final Object dblock = helper.lock();
		try {
			String result = RestRequest.get(EimCloud
					.getRequestUrl("/api/org/favorite/get_list"));
			if (result == null) {
				sendRefreshFavoriteDepartmentEvent();
				return;
			}
			if (!force && !MD5.needUpdate(TAG_DEPARTMENT, result)) {
				sendRefreshFavoriteDepartmentEvent();
				return;
			}
			JSONObject retObject = new JSONObject(result);
			if (retObject.getInt("state") == 0 && retObject.has("data")) {
				synchronized (dblock) {
					// 开始事务
					helper.beginTransaction();
					try {
					JSONArray userIDArray = retObject.getJSONArray("data");
					int length = userIDArray.length();
					// 本地部门ID
					List<String> nativeList = FavoriteDepartmentDAO.getFavoriteDeptList();
					//表示是否已经获取到收藏部门值，做完一次同步后，后面都采取增量同步
					if (!UserConfig.getString(GET_FAVORITE_DEPT_FLAG_FIRST, "").equals("true")) {
						// 表示未获到跟服务器同步的标志，采取清空采取，再添加的方式，
						FavoriteDepartmentDAO.removeAll();
						// Replace branch, taken while the flag is not "true": the local table is
						// cleared and every server ID is inserted.
						for (int i = 0; i < length; i++) {
							FavoriteDepartmentDAO.add(userIDArray.getString(i));
						}
					}
					else {
						// 表示获取到跟服务器同步，增量向服务器添加操作
						// 本地不存在服务器中的数据，需要进行添加
						if (length > 0) {
							// Merge branch: each server ID missing locally is inserted and
							// appended to nativeList, so a repeated ID is inserted only once. For
							// example, local [A,B] and server [B,C,C] leave nativeList as [A,B,C].
							for (int i = 0; i < length; i++) {
								String tempUserID = userIDArray.getString(i);
								if (!nativeList.contains(tempUserID)) {
									nativeList.add(tempUserID);
									FavoriteDepartmentDAO.add(tempUserID);
								}
							}
						}
						// Every ID in the merged list, including those just received from the
						// server, is posted back through addFavoriteDept, one blocking request
						// each while the lock and transaction are held; the returned flags are
						// ignored. With [A,B,C], that is three POSTs.
						if (nativeList != null && nativeList.size() > 0) {
							for (String deptID : nativeList) {
								addFavoriteDept(deptID);
							}
						}
						// Written only in the merge branch, where the flag already reads "true".
						UserConfig.setString(GET_FAVORITE_DEPT_FLAG_FIRST, "true");
					}
					} finally {
					// 提交事务
					helper.endTransaction();
					}
				}
			}
		} catch (Exception e) {
			// The exception is printed, and the department refresh event below is still sent.
			e.printStackTrace();
		}
		//发送常用部门刷新广播
		sendRefreshFavoriteDepartmentEvent();		
	}
	
	/**
	 * Asynchronous wrapper: returns at once and runs doGetFavoriteDeptList on a worker thread.
	 */
	public void getFavoriteDeptList(final boolean force){
		ThreadUtil.runOnThread("FavoriteDataManager-getDepts", new Runnable() {
			
			@Override
			public void run() {
				doGetFavoriteDeptList(force);
			}
		});
	}
	
	/**
	 * Blocks on the network. Any exception, including a response that does not parse, is swallowed
	 * without logging and yields false.
	 */
	public boolean delFavorite(String userId){
		boolean flag = false;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ids", userId);
			String result = RestRequest.post(EimCloud
					.getRequestUrl("/api/user/favorite/delete"), param);
			JSONObject retObject = new JSONObject(result);
			if (retObject.getInt("state") == 0) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}
	
	/**
	 * Same contract as delFavorite, except that exceptions are printed before false is returned.
	 */
	public boolean delFavoriteDept(String orgId){
		boolean flag = false;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ids", orgId);
			String result =  RestRequest.post(EimCloud
					.getRequestUrl("/api/org/favorite/delete"), param);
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
	 * A null response returns a fresh OperationResult unchanged. On a non-zero state, the server's
	 * message goes into obj1; if message is absent, getString throws and the result keeps
	 * isSuccess false.
	 */
	public OperationResult addFavorite(String userId){
		OperationResult operationResult = new OperationResult();
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ids", userId);
			String result = RestRequest.post(EimCloud
					.getRequestUrl("/api/user/favorite/add"), param);
			if( result == null)
				return operationResult;
			JSONObject retObject = new JSONObject(result);
			if (retObject.getInt("state") == 0) {
				// 操作成功
				operationResult.isSuccess=true;
			}
			else{
				//错误信息
				operationResult.isSuccess=false;
				operationResult.obj1 = retObject.getString("message");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return operationResult;
	}
	
	/**
	 * Also called once per department ID during a merge sync; returns true only for state 0, and
	 * false for any exception, including an unparseable response.
	 */
	public boolean addFavoriteDept(String orgId) {
		boolean flag = false;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ids", orgId);
			String result = RestRequest.post(EimCloud
					 .getRequestUrl("/api/org/favorite/add"), param);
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
