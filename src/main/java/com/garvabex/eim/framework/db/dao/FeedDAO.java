/*
 * Stores feed entries in the AP_MOBILE_UUM_FEED table of the "eim" database obtained from
 * DbFactory, one row per FeedVO keyed by OWNERID, and reads them back into FeedVO objects. Writes
 * bind their values through placeholder arrays passed to DbHelper.exec. The lookup by id instead
 * splices the id into the SQL text after doubling its single quotes. Every method except
 * getUnreadCount runs inside the shared static lock, so feed inserts, updates, deletes and reads
 * made through this class do not interleave with each other. Failures are logged and become a 0
 * result, a null, or an empty or partial list rather than being thrown.
 */
package com.garvabex.eim.framework.db.dao;

import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.FeedVO;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据库操作类
 */
public class FeedDAO {
    /**
     * TAG
     */
    private static final String TAG = FeedDAO.class.getSimpleName();
    
    /*
     * 表名
     */
    private static final String TABLE_NAME = "AP_MOBILE_UUM_FEED";
    
    /*
     * AppId
     */
    private static final String FEED_OWNERID = "OWNERID";
    
    /*
     * Title
     */
    private static final String FEED_TITLE = "TITLE";
    
    /*
     * Content
     */
    private static final String FEED_CONTENT = "CONTENT";
    
    /*
     * ContentType
     */
    private static final String FEED_TYPE = "TYPE";
    
    /*
     * count
     */
    private static final String FEED_COUNT = "COUNT";
    
    /*
     * avatarId
     */
    private static final String FEED_AVATARID = "AVATARID";
    
    /*
     * updataData
     */
    private static final String FEED_UPDATEDATA = "UPDATEDATA";
    
    /**
     * 消息数据库操作同步锁
     */
    private static Object lock = new Object();
    
    /**
     * 添加
     * 
     * @param feedList 消息列表
     * @return 是否成功
     */
    public static int addFeedList(List<FeedVO> feedList) {
        // Holding the lock for the whole method keeps the batch of inserts from interleaving with
        // other feed operations in this class.
        synchronized (lock) {
            // Stays false unless every item was passed to exec without an exception; the int
            // result maps true to 1 and false to 0.
            boolean successFlag = false;
            
            // A null or empty list returns 0, the same value as a failed insert, so callers cannot
            // tell nothing-to-do from failure by the result alone.
            if (feedList == null || feedList.size() == 0) {
                // 消息体为空
                return successFlag ? 1 : 0;
            }
            
            DbHelper db = DbFactory.getSqliteHelper("eim");
            
            try {
                for (int i = 0; i < feedList.size(); i++) {
                    FeedVO currentFeed = feedList.get(i);
                    // The statement text is the same on every iteration; the seven placeholders
                    // take OWNERID, TITLE, CONTENT, TYPE, COUNT, AVATARID and UPDATEDATA in that
                    // order.
                    String sql = String.format("INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s) VALUES (?,?,?,?,?,?,?) ",
                            TABLE_NAME,
                            FEED_OWNERID,
                            FEED_TITLE,
                            FEED_CONTENT,
                            FEED_TYPE,
                            FEED_COUNT,
                            FEED_AVATARID,
                            FEED_UPDATEDATA);
                    // Array order must match the column list above. Nothing here checks for an
                    // existing row with this OWNERID, so an owner already stored gets a second
                    // INSERT; use updataFeed to change an existing entry.
                    Object[] mValues = { currentFeed.getOwnerID(), currentFeed.getTitle(), currentFeed.getContent(),
                            currentFeed.getType(), currentFeed.getCount(), currentFeed.getAvatarID(),
                            currentFeed.getUpdateData() };
                        
                    Log.i(TAG, "addFeedList:" + sql);
                    db.exec(sql, mValues);
                }
                // Reached only after the loop ends. An exception on, say, the third of five items
                // skips items four and five and leaves the flag false, even though the first two
                // were already passed to exec.
                successFlag = true;
            } catch (Exception ex) {
                Log.e(TAG, "addFeedList catch an exception. ==> " + ex.getMessage());
            }
            
            return successFlag ? 1 : 0;
        }
    }
    
    /**
     * 删除所有消息
     */
    public static void deteleAllFeed() {
        synchronized (lock) {
            // No WHERE clause, so every feed row is removed.
            String sql = "delete from " + TABLE_NAME;
            
            DbHelper db = DbFactory.getSqliteHelper("eim");
            
            try {
                db.exec(sql);
            } catch (Exception ex) {
                Log.e(TAG, "deteleAllFeed catch an exception. ==> " + ex.getMessage());
            }
        }
    }
    
    /**
     * 根据ownerID删除消息
     * 
     * @param ownerID 消息ownerID
     */
    public static void deteleFeedByID(String ownerID) {
        synchronized (lock) {
            // Removes all rows whose OWNERID equals the bound value; the id is passed as a
            // parameter, not spliced into the text.
            String sql = "delete from " + TABLE_NAME
                    + " where " + FEED_OWNERID + " = ?";
            
            DbHelper db = DbFactory.getSqliteHelper("eim");
            
            try {
                db.exec(sql, new Object[] { ownerID });
            } catch (Exception ex) {
                Log.e(TAG, "deteleAllFeed catch an exception. ==> " + ex.getMessage());
            }
        }
        
    }
    
    /**
     * 更新消息
     * 
     * @param feedVO 消息VO
     * @return 是否成功
     */
    public static int updataFeed(FeedVO feedVO) {
        // Checked before taking the lock. Without an OWNERID the WHERE clause has nothing to
        // match, so the call returns 0 without touching the database.
        if (feedVO == null || feedVO.getOwnerID() == null) {
            return 0;
        }
        
        synchronized (lock) {
            
            DbHelper db = DbFactory.getSqliteHelper("eim");
            
            try {
                String sql = String.format("UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s = ?",
                        TABLE_NAME,
                        FEED_TITLE,
                        FEED_CONTENT,
                        FEED_TYPE,
                        FEED_COUNT,
                        FEED_AVATARID,
                        FEED_UPDATEDATA,
                        FEED_OWNERID);
                // OWNERID comes last because it binds to the WHERE placeholder, after the six SET
                // values in column order.
                Object[] mValues = { feedVO.getTitle(), feedVO.getContent(), feedVO.getType(), feedVO.getCount(),
                        feedVO.getAvatarID(), feedVO.getUpdateData(), feedVO.getOwnerID() };
                Log.i(TAG, "updataFeed=" + sql);
                db.exec(sql, mValues);
                // A result of 1 only means exec returned without throwing; it does not confirm
                // that any row had this OWNERID.
                return 1;
            } catch (Exception ex) {
                Log.e(TAG, "updataFeed catch an exception.:" + ex.toString());
            }
            
            return 0;
        }
    }
    
    /**
     * 根据appId获取消息VO
     * 
     * @param appID appId
     * 
     * @return 消息VO
     */
    public static FeedVO getFeedVOById(String appID) {
        // A null or empty id returns null without querying or taking the lock.
        if (appID == null || appID.length() == 0) {
            return null;
        }
        
        synchronized (lock) {
            FeedVO tempFeedVO = null;
            // 转义单引号，防止拼接进SQL时被注入
            String sql = String.format("SELECT * FROM %s WHERE %s = '%s'",
                    TABLE_NAME,
                    FEED_OWNERID,
                    appID.replace("'", "''"));
            DbHelper db = DbFactory.getSqliteHelper("eim");
            
            Cursor cur = null;
            try {
                cur = db.query(sql);
                Log.i(TAG, "get FeedVO =" + sql);
                
                // The do-while reads the current row before calling moveToNext, so it relies on
                // the cursor from query already being positioned on a row. When several rows share
                // the OWNERID, each pass replaces tempFeedVO and the last row read is the one
                // returned.
                if (cur != null) {
                    do {
                        tempFeedVO = new FeedVO();
                        // The owner id comes from the argument rather than the row; the two are
                        // equal because the WHERE clause selected on it.
                        tempFeedVO.setOwnerID(appID);
                        tempFeedVO.setTitle(cur.getString(cur.getColumnIndex(FEED_TITLE)));
                        tempFeedVO.setContent(cur.getString(cur.getColumnIndex(FEED_CONTENT)));
                        tempFeedVO.setType(cur.getString(cur.getColumnIndex(FEED_TYPE)));
                        tempFeedVO.setCount(cur.getInt(cur.getColumnIndex(FEED_COUNT)));
                        tempFeedVO.setAvatarID(cur.getString(cur.getColumnIndex(FEED_AVATARID)));
                        tempFeedVO.setUpdateData(cur.getLong(cur.getColumnIndex(FEED_UPDATEDATA)));
                    } while (cur.moveToNext());
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            } finally {
                // Closed in finally so the cursor is released even when reading a column throws.
                if (cur != null) {
                    cur.close();
                }
            }
            
            // Null when the cursor was null or the query threw. If a getter throws after the
            // object was created, a partly filled FeedVO is returned.
            return tempFeedVO;
        }
        
    }
    
    /**
     * 获取所有消息列表
     * 
     * @return feedList
     */
    public static List<FeedVO> getFeedList() {
        
        synchronized (lock) {
            // Sorts newest first by UPDATEDATA; for example, stored values 300, 100 and 200 come
            // back as 300, 200, 100.
            String sql = String.format("SELECT * FROM %s ORDER BY %s DESC", TABLE_NAME, FEED_UPDATEDATA);
            // Created before the query, so the caller gets an empty list rather than null when the
            // cursor is null or the query throws. An exception mid-loop returns the rows collected
            // so far.
            List<FeedVO> mList = new ArrayList<FeedVO>();
            DbHelper db = DbFactory.getSqliteHelper("eim");
            Cursor cur = null;
            try {
                cur = db.query(sql);
                Log.i(TAG, "get all feed VO =" + sql);
                if (cur != null) {
                    do {
                        FeedVO feedVO = new FeedVO();
                        feedVO.setOwnerID(cur.getString(cur.getColumnIndex(FEED_OWNERID)));
                        feedVO.setTitle(cur.getString(cur.getColumnIndex(FEED_TITLE)));
                        feedVO.setContent(cur.getString(cur.getColumnIndex(FEED_CONTENT)));
                        feedVO.setType(cur.getString(cur.getColumnIndex(FEED_TYPE)));
                        feedVO.setCount(cur.getInt(cur.getColumnIndex(FEED_COUNT)));
                        feedVO.setAvatarID(cur.getString(cur.getColumnIndex(FEED_AVATARID)));
                        feedVO.setUpdateData(cur.getLong(cur.getColumnIndex(FEED_UPDATEDATA)));
                        mList.add(feedVO);
                    } while (cur.moveToNext());
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            
            return mList;
        }
        
    }
    
    /**
     * 获得所有消息未读总数
     * 
     * @return count
     */
    public static int getUnreadCount() {
        int count = 0;
        DbHelper db = DbFactory.getSqliteHelper("eim");
        Cursor cursor = null;
        try {
            // SUM adds COUNT across all rows; for example, counts 2, 0 and 5 give 7. The result is
            // one row with one column, read at index 0.
            String sql = String.format("SELECT SUM(CON.COUNT) FROM %s CON ", TABLE_NAME);
            cursor = db.query(sql);
            
            if (cursor != null) {
                // Read without moving the cursor first. count starts at 0 and stays 0 if the
                // cursor is null or the read throws.
                count += cursor.getInt(0);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return count;
    }
}
