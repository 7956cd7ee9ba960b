/*
 * Keeps the user's favorite contacts in the "eim" database as rows of record id, user id and
 * creation time, and fills in names from AddressBookDAO when the rows are read. removeAll, add and
 * both FavoriteVO readers run inside one static lock, so they never interleave;
 * removeFavoriteWithID and isFavorite run outside it. add inserts a new row on every call without
 * checking, so isFavorite is the membership test and removeFavoriteWithID deletes every row for a
 * user. Query failures are logged and reported as 0, false or an empty list.
 */
package com.garvabex.eim.framework.db.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.FavoriteVO;
import com.garvabex.eim.framework.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * 收藏联系人DAO
 */
public class FavoriteDAO {
    private static final String TAG = FavoriteDAO.class.getSimpleName();
    /**
     * Static monitor shared by the four synchronized methods, which serialises them across all
     * threads.
     */
    private static Object lock = new Object();

    /**
     * 删除所有收藏夹数据 成功返回1,失败返回0
     */
    public static int removeAll() {
        synchronized (lock) {
            DbHelper db = DbFactory.getSqliteHelper("eim");
            boolean flag = false;
            
            try {
                String sql = String.format("DELETE FROM %s", "AP_MOBILE_UUM_FAVORITE");
                db.exec(sql);
                flag = true;
            } catch (Exception e) {
                Log.e(TAG, "removeAll:" + e.getMessage());
            }
            // 1 means exec returned without throwing, which an already empty table also gives.
            return flag ? 1 : 0;
        }
    }
    
    /**
     * 添加一个收藏夹
     * 
     * @param userid 成员ID
     * @return 插入成功返回true,失败返回false
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean add(String userid) {
        synchronized (lock) {
            boolean result = false;
            try {
                DbHelper db = DbFactory.getSqliteHelper("eim");
                
                // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe,
                // out of shared state. The zero-padded 24-hour text sorts in the same order as the
                // times it records.
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String sqlRoom = String.format("INSERT INTO %s (%s,%s,%s) VALUES (?,?,?)",
                        "AP_MOBILE_UUM_FAVORITE", "ID", "USER_ID", "CREATE_DATE");
                // The ID is a fresh random UUID, so two calls for the same user never collide and
                // both rows are kept.
                Object[] mValues = { UUID.randomUUID(), userid, dataFormat.format(new Date()) };
                Log.i(TAG, "insertRoom:" + sqlRoom);
                db.exec(sqlRoom, mValues);
                result = true;
            } catch (Exception ex) {
                Log.e(TAG, "add:" + ex.getMessage());
            }
            return result;
        }
    }
    
    /**
     * 获取所有收藏夹用户
     * 
     * @return ArrayList<FavoriteVO>
     */
    public static ArrayList<FavoriteVO> getFavoriteList() {
        synchronized (lock) {
            ArrayList<FavoriteVO> result = new ArrayList<FavoriteVO>();
            DbHelper db = DbFactory.getSqliteHelper("eim");
            String querySQL = "SELECT A.ID, A.USER_ID, A.CREATE_DATE FROM AP_MOBILE_UUM_FAVORITE A";
            Cursor cur = null;
            try {
                cur = db.query(querySQL);
                if (cur != null) {
                    // Each row needs its own AddressBookDAO.getUser lookup while the lock is held,
                    // so the cost grows with the number of favorites. Rows come in database order,
                    // since the query has no ORDER BY.
                    do {
                        FavoriteVO vo = new FavoriteVO();
                        vo.setId(cur.getString(cur.getColumnIndex("ID")));
                        vo.setUserId(cur.getString(cur.getColumnIndex("USER_ID")));
                        vo.setCreateDate(cur.getString(cur.getColumnIndex("CREATE_DATE")));
                        
                        // 查询用户表中是否有此用户 
                        AddressBookVO user = AddressBookDAO.getUser(vo.getUserId());
                        // A favorite whose user is not found is still added, with name and pinyin
                        // left unset.
                        if (user != null) {//如果找到此用户
                            vo.setName(user.getName());
                            vo.setPinyin(user.getPinyin());
                        }
                        result.add(vo);
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, "getFavoriteList:" + e.getMessage());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return result;
        }
    }
    
    /**
     * 获取所有收藏夹中存在且显示的用户
     * 
     * @return ArrayList<FavoriteVO>
     */
    public static ArrayList<FavoriteVO> getFavoriteListExcept() {
        synchronized (lock) {
            ArrayList<FavoriteVO> result = new ArrayList<FavoriteVO>();
            DbHelper db = DbFactory.getSqliteHelper("eim");
            String querySQL = "SELECT A.ID, A.USER_ID, A.CREATE_DATE FROM AP_MOBILE_UUM_FAVORITE A";
            Cursor cur = null;
            try {
                cur = db.query(querySQL);
                if (cur != null) {
                    do {
                        FavoriteVO vo = new FavoriteVO();
                        vo.setId(cur.getString(cur.getColumnIndex("ID")));
                        vo.setUserId(cur.getString(cur.getColumnIndex("USER_ID")));
                        vo.setCreateDate(cur.getString(cur.getColumnIndex("CREATE_DATE")));
                        
                        // 查询用户表中是否有此用户 
                        AddressBookVO user = AddressBookDAO.getUser(vo.getUserId());
                        // Drops favorites whose user is missing or has isShow of 0 or below.
                        // Unlike getFavoriteList, pinyin is not copied.
                        if (user != null && user.getIsShow() > 0) {//如果找到此用户
                            vo.setName(user.getName());
                            result.add(vo);
                        }
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, "getFavoriteList:" + e.getMessage());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return result;
        }
    }

    
    /**
     * 删除用户收藏。
     * 
     * @param userid ID
     * @return true if remove success,false if remove fail 
     */
    public static boolean removeFavoriteWithID(String userid) {
        boolean ret = false;
        DbHelper db = DbFactory.getSqliteHelper("eim");
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM [");
            sb.append("AP_MOBILE_UUM_FAVORITE").append("] WHERE [").append("USER_ID");
            // The square brackets quote identifiers as SQLite accepts. The user id is bound as a
            // parameter, not spliced, so no quote doubling is needed. Every row for that user is
            // deleted, and true only means exec did not throw, even if nothing matched.
            sb.append("]=");
            sb.append("?");
            
            String deleteSQL = sb.toString();
            db.exec(deleteSQL, new Object[] { userid });
            ret = true;
            
        } catch (Exception ex) {
            Log.e(TAG, "removeFavoriteWithID:" + ex.getMessage());
            ret = false;
        }
        return ret;
    }
    
    /**
     * 判断是否已是收藏的联系人
     * 
     * @param userid ID
     * @return true if is favorite,false if not
     * @throws Exception 
     */
    public static boolean isFavorite(String userid) throws Exception {
        boolean ret = false;
        DbHelper db = DbFactory.getSqliteHelper("eim");
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM [");
        sb.append("AP_MOBILE_UUM_FAVORITE").append("] WHERE [").append("USER_ID");
        sb.append("]=");
        // 转义单引号
        sb.append("'").append(userid == null ? null : userid.replace("'", "''")).append("'");
        String querySQL = sb.toString();
        Cursor cur = null;
        try {
            cur = db.query(querySQL);
            if (cur != null) {
                // getCount counts every matching row, so duplicates left by repeated add calls
                // still give true.
                if (cur.getCount() > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isFavorite:" + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        return ret;
    }
}
