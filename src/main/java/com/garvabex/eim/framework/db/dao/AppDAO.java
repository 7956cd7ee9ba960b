/*
 * Reads and writes app records in the AP_MOBILE_UUM_APP table of the "eim" database and keeps an
 * APPID-to-AppVO map in memory. Writes go through the helper from DbFactory and then refresh the
 * map. getAppVOById answers from the map first and queries the table only on a miss, while
 * getAppList reads every row and refreshes the map. The class lock serializes delete, update and
 * reads, the map is guarded by its own monitor, and addAppList locks on the helper's lock object
 * instead of the class lock.
 */
package com.garvabex.eim.framework.db.dao;

import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDAO {
    private static final String TABLE_NAME = "AP_MOBILE_UUM_APP";

    private static final String APP_APPID = "APPID";
    private static final String APP_NAME = "NAME";
    private static final String APP_DESCRIPTION = "DESCRIPTION";
    private static final String APP_TYPE = "TYPE";
    private static final String APP_VERSION = "VERSION";
    private static final String APP_LANUCH = "LAUNCH";
    private static final String APP_URL = "URL";
    private static final String APP_PARAMS = "PARAMS";
    private static final String APP_PACKNAME = "PACKNAME";
    private static final String APP_AVATARID = "AVATARID";
    private static final String APP_ISNESTED = "ISNESTED";
    private static final String APP_ISFIXED = "ISFIXED";
    private static final String TAG = AppDAO.class.getSimpleName();
    private static Object lock = new Object();
    
    /**
     * Always guarded by synchronizing on the map itself, never by lock, so it can be used while
     * either lock is held.
     */
    private static HashMap<String, AppVO> cache = new HashMap<String, AppVO>();

    /**
     * 清除缓存：APPID==>APPVO
     */
    public static void clearCache() {
        // Guards the map with its own monitor; deteleAllApp calls it while holding lock.
        synchronized (cache) {
            cache.clear();
        }
    }
    
    /**
     * Returns 1 when every row inserts. It returns 0 for a null or empty list, or when an insert
     * throws; in that case the remaining rows are skipped, but map entries put for earlier rows
     * stay.
     */
    public static int addAppList(List<AppVO> list){
        int flag = 0;
        if(list == null || list.size() == 0){
            return flag;
        }
        DbHelper db = DbFactory.getSqliteHelper("eim");
		Object lock = db.lock();
		// All inserts share one transaction opened under the helper's lock. endTransaction runs
		// whether or not an insert threw, because the catch swallows the exception.
		synchronized (lock) {
			db.beginTransaction();
	        try {
	            for (int i = 0; i < list.size(); i++) {
	                AppVO vo = list.get(i);
	                // Builds INSERT INTO AP_MOBILE_UUM_APP (APPID,NAME,...,ISFIXED) with twelve
	                // placeholders; mValues must list the same twelve values in the same column
	                // order.
	                String sqlRoom = String
	                        .format("INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES (?,?,?,?,?,?,?,?,?,?,?,?) ",
	                                TABLE_NAME, APP_APPID, APP_NAME, APP_DESCRIPTION, APP_TYPE, APP_VERSION, APP_LANUCH, APP_URL, APP_PARAMS, APP_PACKNAME, APP_AVATARID, APP_ISNESTED, APP_ISFIXED);
	                Object[] mValues = new Object[] { vo.getAppID(), vo.getName(), vo.getDescription(),
							vo.getType(), vo.getVersion(), vo.getLaunchClassName(), vo.getUrl(),
							vo.getParams(), vo.getPackageName(), vo.getAvatarId(), vo.getIsNested(),
							vo.getIsFixed() };
	                Log.i(TAG, "addAppList:" + sqlRoom);
					db.exec(sqlRoom, mValues);
	                synchronized (cache) {
	                    cache.put(vo.getAppID(), vo);
	                }
	            }
	            flag = 1;
	        } catch (Exception e) {
	            Log.e(TAG, "addAppList catch an exception. ==> " + e.getMessage());
	        } 
	        
	        if(db != null) {
				db.endTransaction();
	        }
		}
        return flag;
    }
    
    /**
     * 删除APP表所有数据
     */
    public static void deteleAllApp() {
    	synchronized (lock) {
    		String sql = "delete from AP_MOBILE_UUM_APP";
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try {
            	// The map is cleared only after the delete succeeds; if the delete throws, the map
            	// is left untouched.
            	db.exec(sql);
            	clearCache();
            } catch(Exception ex){
            	Log.e(TAG, "deteleAllApp catch an exception. ==> " + ex.getMessage());
            }
		}
    }

    /**
     * 更新 app表的信息
     * 
     * @param vo
     *            应用VO
     * @return 更新结果 0表示失败 1表示成功
     */
    public static int updataApp(AppVO vo) {
        // Returns 0 for a null VO or a null APPID. TYPE is not in the SET list, so this never
        // changes the stored type, yet the map receives the passed VO with whatever type it
        // carries.
        int flag = 0;
        if (vo == null || vo.getAppID() == null) {
            return flag;
        }
    	synchronized (lock) {
    		DbHelper db = DbFactory.getSqliteHelper("eim");;
            try {
                String sql = String.format(
                        "UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s = ?",
                        TABLE_NAME, APP_NAME, APP_DESCRIPTION, APP_VERSION, APP_LANUCH, APP_URL,
                        APP_PARAMS, APP_PACKNAME, APP_AVATARID, APP_ISNESTED, APP_ISFIXED, APP_APPID);
                Object[] mValues = new Object[] { vo.getName(), vo.getDescription(),
						vo.getVersion(), vo.getLaunchClassName(), vo.getUrl(), vo.getParams(),
						vo.getPackageName(),vo.getAvatarId(), vo.getIsNested(),
						vo.getIsFixed(), vo.getAppID() };
                Log.i(TAG, "updataApp=" + sql);
                db.exec(sql, mValues);
                // exec returns nothing, so flag becomes 1 even when no row matched the APPID.
                flag = 1;
                synchronized (cache) {
                    cache.put(vo.getAppID(), vo);
                }
            } catch (Exception e) {
                Log.e(TAG, "updataApp catch an exception.:" + e.toString());
            } 
		}
        return flag;
    }

    /**
     * 根据app 的ID查询app，返回AppVO对象
     * 
     * @param APPID
     *            应用Id
     * @return AppVO 应用实体
     */
    public static AppVO getAppVOById(String APPID) {
        AppVO app = null;
        // A null or empty ID returns null without touching the map or the table.
        if (APPID== null || APPID.length() == 0) {
            return app;
        }
       
        // A hit can return a cached null from an earlier lookup that found no row; the database is
        // not asked again until clearCache.
        boolean cached;
        // containsKey and get are read under one monitor so that the two results agree.
        synchronized (cache) {
            cached = cache.containsKey(APPID);
            app = cache.get(APPID);
        }
        if (!cached) {
	    	// Two threads that miss on the same ID both run the query in turn under the lock, and
	    	// the later put wins.
	    	synchronized (lock) {
				String sql = String.format("SELECT * FROM %s WHERE APPID = ?", TABLE_NAME);
				DbHelper db = DbFactory.getSqliteHelper("eim");
				Cursor cur = null;
				try {
					// The row is read from the cursor's current position with no move call, so a
					// non-null cursor is taken to already hold the row.
					cur = db.query(sql, new String[] { APPID });
					Log.i(TAG, "get AppVO =" + sql);
					if (cur != null) {
						app = new AppVO();
						app.setAppID(APPID);
						app.setName(cur.getString(cur.getColumnIndex(APP_NAME)));
						app.setDescription(cur.getString(cur.getColumnIndex(APP_DESCRIPTION)));
						app.setType(cur.getString(cur.getColumnIndex(APP_TYPE)));
						app.setVersion(cur.getString(cur.getColumnIndex(APP_VERSION)));
						app.setLaunchClassName(cur.getString(cur.getColumnIndex(APP_LANUCH)));
						app.setUrl(cur.getString(cur.getColumnIndex(APP_URL)));
						app.setParams(cur.getString(cur.getColumnIndex(APP_PARAMS)));
						app.setPackageName(cur.getString(cur.getColumnIndex(APP_PACKNAME)));
						app.setAvatarId(cur.getString(cur.getColumnIndex(APP_AVATARID)));
						app.setIsNested(cur.getInt(cur.getColumnIndex(APP_ISNESTED)));
						app.setIsFixed(cur.getInt(cur.getColumnIndex(APP_ISFIXED)));
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					// Returns straight from the catch; the finally block still closes the cursor.
					return null;
				} finally {
					if (cur != null) {
						cur.close();
					}
				} 
				// Cached even when app is null; nothing is cached after an exception.
				synchronized (cache) {
					cache.put(APPID, app);
				}
			}
    	}
        return app;
    }
    
    /**
     * 获取app list
     * 
     * @return 应用实体列表
     */
    public static List<AppVO> getAppList() {
    	// Holds the class lock for the whole scan. Each row read also replaces its map entry, but
    	// entries for rows no longer in the table stay cached.
    	synchronized (lock) {
			String sql = String.format("SELECT * FROM %s ", TABLE_NAME);
			ArrayList<AppVO> mList = new ArrayList<AppVO>();
			DbHelper db = DbFactory.getSqliteHelper("eim");
			Cursor cur = null;
			try {
				cur = db.query(sql);
				Log.i(TAG, "get all app VO =" + sql);
				if (cur != null) {
					// The do-while reads the current row before the first moveToNext, so the
					// cursor is taken to start on the first row.
					do {
						AppVO app = new AppVO();
						app.setAppID(cur.getString(cur.getColumnIndex(APP_APPID)));
						app.setName(cur.getString(cur.getColumnIndex(APP_NAME)));
						app.setDescription(cur.getString(cur.getColumnIndex(APP_DESCRIPTION)));
						app.setType(cur.getString(cur.getColumnIndex(APP_TYPE)));
						app.setVersion(cur.getString(cur.getColumnIndex(APP_VERSION)));
						app.setLaunchClassName(cur.getString(cur.getColumnIndex(APP_LANUCH)));
						app.setUrl(cur.getString(cur.getColumnIndex(APP_URL)));
						app.setParams(cur.getString(cur.getColumnIndex(APP_PARAMS)));
						app.setPackageName(cur.getString(cur.getColumnIndex(APP_PACKNAME)));
						app.setAvatarId(cur.getString(cur.getColumnIndex(APP_AVATARID)));
						app.setIsNested(cur.getInt(cur.getColumnIndex(APP_ISNESTED)));
						app.setIsFixed(cur.getInt(cur.getColumnIndex(APP_ISFIXED)));
						mList.add(app);
		                synchronized (cache) {
		                    cache.put(app.getAppID(), app);
		                }
					} while (cur.moveToNext());
				}
				 
			} catch (Exception e) {
				// Errors are logged and the rows read so far are returned, so the list may be
				// partial but is never null.
				Log.e(TAG, e.toString());
			} finally {
				if(cur != null) {
					cur.close();
				}
			} 
			return mList;
    	}
    }
}
