/*
 * Stores and reads the members of chat rooms in one SQLite table of the "eim" database, one row
 * per user per room holding user ID, room ID, role, nick-display flag and nickname. Every method
 * is static and fetches the helper from DbFactory on each call, so callers keep no connection or
 * instance. The inserts and the role update bind values through ? placeholders, while deletes and
 * reads build SQL by concatenation or String.format after passing IDs through escapeSql. Reads and
 * the role update serialize on the class-wide lock, the batch insert holds the helper's own lock,
 * and the single insert and both deletes take no lock here. Read failures are logged and yield an
 * empty list, zero or null rather than an exception.
 */
package com.garvabex.eim.framework.db.dao;

import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间用户表数据访问
 */
public class RoomUserDAO {

    /**
     * 日志标签
     */
    public final static String TAG = RoomUserDAO.class.getSimpleName();

    /**
     * 同步锁
     */
    private static Object lock = new Object();

    /**
     * 数据表 房间用户表
     */
    private static final String TABLE_ROOM_USER = "AP_MOBILE_UUM_ROOM_USER";

    /**
     * 房间用户表 属性 用户登录账号
     */
    private static final String ROOM_USER_USERID = "USERID";

    /**
     * 用户表模型房间ID
     */
    private static final String ROOM_USER_ROOM_ID = "ROOM_ID";

    /**
     * 用户表模型在房间内角色
     */
    private static final String ROOM_USER_ROOM_ROLE = "ROOM_ROLE";

    /**
     * 用户表模型在房间内是否显示昵称
     */
    private static final String ROOM_USER_ROOM_ISSHOWNICK = "IS_SHOW_NICK";

    /**
     * 用户表模型在房间内昵称
     */
    private static final String ROOM_USER_ROOM_NICKNAME = "NICK_NAME";

    /**
     * 转义SQL字符串字面量中的单引号
     * 
     * @param value 原始值
     * @return 转义后的值，null 原样返回
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps a value inside the quoted literal it is pasted into:
        // a'b becomes a''b, so WHERE ROOM_ID='a''b' matches the text a'b. A null passes straight
        // through, and concatenation or String.format then writes it as the four letters null, so
        // a null ID is compared against the literal text 'null'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 插入一批人
     * 
     * @param roomId 房间ID
     * @param userList 用户实体列表
     * @return 操作结果
     */
    public static int insertMultiRoomUser(String roomId, List<RoomUserVO> userList) {
        // flag turns true only after every row has been executed, so the result is 1 for a
        // complete batch and 0 for a null or empty list or when any insert throws.
        boolean flag = false;
        if (userList != null && userList.size() != 0) {
            DbHelper db = DbFactory.getSqliteHelper("eim");
            // The helper's own lock, not the class-wide lock, is held for the whole batch, so
            // other code that synchronizes on db.lock() waits until the transaction ends.
            synchronized (db.lock()) {
                long startTick = System.currentTimeMillis();
                try {
                    // All rows are written inside one transaction begun before the loop and ended
                    // in the finally block, so it is ended whether the loop finishes or throws.
                    db.beginTransaction();
                    for (RoomUserVO mUser : userList) {
                        String sqlRoom = String.format("INSERT INTO %s (%s,%s,%s,%s,%s) VALUES (?,?,?,?,?)",
                            TABLE_ROOM_USER,
                            ROOM_USER_USERID,
                            ROOM_USER_ROOM_ID,
                            ROOM_USER_ROOM_ROLE,
                            ROOM_USER_ROOM_ISSHOWNICK,
                            ROOM_USER_ROOM_NICKNAME);
                        // Values are bound in the same order as the five column names in the
                        // statement: user ID, room ID, role, show-nick flag, nickname.
                        Object[] mValues = { mUser.getUserId(), mUser.getRoomId(), mUser.getRole(),
                            mUser.getIsShowNick(), mUser.getNickName() };
                        db.exec(sqlRoom, mValues);
                    }
                    flag = true;
                } catch (Exception ex) {
                    // The first failing row stops the loop; its stack trace is printed and the
                    // method goes on to end the transaction with flag still false.
                    ex.printStackTrace();
                } finally {
                    if (db != null) {
                        db.endTransaction();
                    }
                }
                // The elapsed time covers the whole transaction and is logged at error level on
                // success and failure alike.
                Log.e(TAG, " insertMultiRoomUser time:" + (System.currentTimeMillis() - startTick) + "ms");
            }
        }
        return flag ? 1 : 0;
    }

    /**
     * 插入一个房间用户
     * 
     * @param roomId 房间ID
     * @param roomUser 房间用户
     */
    public static void insertRoomUser(String roomId, RoomUserVO roomUser) {
        // Builds the same five-column parameterized insert as the batch path but runs it outside
        // any transaction or lock; an exception from exec is not caught here and reaches the
        // caller, and a null roomUser throws at the first getter.
        String sqlRoom = String.format("INSERT INTO %s (%s,%s,%s,%s,%s) VALUES (?,?,?,?,?)", TABLE_ROOM_USER,
            ROOM_USER_USERID,
            ROOM_USER_ROOM_ID,
            ROOM_USER_ROOM_ROLE,
            ROOM_USER_ROOM_ISSHOWNICK,
            ROOM_USER_ROOM_NICKNAME);
        Object[] mValues = { roomUser.getUserId(), roomUser.getRoomId(), roomUser.getRole(),
            roomUser.getIsShowNick(), roomUser.getNickName() };
        Log.v(TAG, "insertRoomUser:" + roomUser.getUserId() + "," + roomUser.getRoomId());
        DbHelper db = DbFactory.getSqliteHelper("eim");
        db.exec(sqlRoom, mValues);
    }

    /**
     * 删除指定人
     * 
     * @param roomId 房间ID
     * @param userId 用户ID
     * @return 始终为 0
     */
    public static int deleteRoomUser(String roomId, String userId) {
        boolean flag = false;
        if (roomId != null && userId != null) {
            // Both IDs are escaped before being quoted into the WHERE clause, and the statement
            // removes every row with that room and user pair, so duplicate rows go together.
            String sql = "delete from " + TABLE_ROOM_USER + " where " + ROOM_USER_ROOM_ID + "='" + escapeSql(roomId)
                + "' AND " + ROOM_USER_USERID + "='" + escapeSql(userId) + "'";
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try {
                // An exec failure is logged with its message only and not rethrown.
                db.exec(sql);
            } catch (Exception ex) {
                Log.e(TAG, "remove roomuser catch an exception. ==> " + ex.getMessage());
            }
        }

        return flag ? 1 : 0;
    }

    /**
     * 删除房间内所有用户
     * 
     * @param roomId 房间JID
     * @return 始终为 0
     */
    public static int deleteAllRoomUser(String roomId) {
        boolean flag = false;
        if (roomId != null) {
            // Removes every membership row of the room in one statement; a null roomId skips the
            // delete entirely.
            String sql = "delete from " + TABLE_ROOM_USER + " where " + ROOM_USER_ROOM_ID + "='" + escapeSql(roomId) + "'";
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try {
                db.exec(sql);
            } catch (Exception ex) {
                Log.e(TAG, "remove All roomuser catch an exception. ==> " + ex.getMessage());
            }
        }
        return flag ? 1 : 0;

    }

    /**
     * 取得房间内用户数量
     * 
     * @param roomId 房间JID
     * @return 数量
     */
    public static int getRoomCount(String roomId) {
        // Counts rows by running the select and asking the cursor for its row count, so every
        // matching row counts, duplicates and blank user IDs included; any failure leaves the
        // count at 0.
        Cursor cur = null;
        synchronized (lock) {
            String strSql = "SELECT USERID FROM AP_MOBILE_UUM_ROOM_USER WHERE ROOM_ID='" + escapeSql(roomId) + "'";
            DbHelper db = DbFactory.getSqliteHelper("eim");
            int iCount = 0;
            try {
                cur = db.query(strSql);
                iCount = cur.getCount();
            } catch (Exception ex) {
                Log.e(TAG, "getRoomCount catch an exception. ==> " + ex.getMessage());
            } finally {
                if (cur != null) {
                    // Closing in finally releases the cursor on both the normal and the failing
                    // path before the count is returned.
                    cur.close();
                }
            }

            return iCount;
        }
    }

    /**
     * 取得房间内用户
     * 
     * @param roomId 房间JID
     * @return 房间用户
     */
    public static ArrayList<RoomUserVO> getRoomUsers(String roomId) {
        // The timer starts before waiting on the lock, so the logged time includes any wait.
        long startTick = System.currentTimeMillis();
        ArrayList<RoomUserVO> mList = new ArrayList<RoomUserVO>();
        synchronized (lock) {
            Cursor cur = null;
            String strSql = "SELECT USERID,ROOM_ID,ROOM_ROLE,IS_SHOW_NICK,NICK_NAME FROM AP_MOBILE_UUM_ROOM_USER WHERE ROOM_ID='"
                + escapeSql(roomId) + "'";
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try {
                cur = db.query(strSql);
                if (cur != null) {
                    // The first row is read before moveToNext is ever called, so this loop expects
                    // db.query to hand back a cursor already positioned on a row; an exception
                    // while reading is caught and the rows gathered so far are returned.
                    do {
                        RoomUserVO u = new RoomUserVO();
                        u.setUserId(cur.getString(cur.getColumnIndex("USERID")));
                        u.setRoomId(cur.getString(cur.getColumnIndex("ROOM_ID")));
                        u.setRole(cur.getInt(cur.getColumnIndex("ROOM_ROLE")));
                        u.setIsShowNick(cur.getInt(cur.getColumnIndex("IS_SHOW_NICK")));
                        u.setNickName(cur.getString(cur.getColumnIndex("NICK_NAME")));
                        // Rows whose USERID is null or the empty string are dropped, so the list
                        // can be shorter than getRoomCount for the same room.
                        if (u.getUserId() != null && !"".equals(u.getUserId())) {
                            mList.add(u);
                        }
                    } while (cur.moveToNext());
                }
            } catch (Exception ex) {
                Log.e(TAG, "getRoomUsers catch an exception. ==> " + ex.getMessage());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        Log.d(TAG, "getRoomCount time:" + (System.currentTimeMillis() - startTick) + "ms");
        // The returned list is never null; it is empty when nothing matched or the query failed.
        return mList;
    }

    /**
     * 取得房间内所有用户，包含角色、昵称等属性
     * 
     * @param roomId
     * @return
     */
    public static ArrayList<RoomUserVO> getRoomUserListAll(String roomId) {
        synchronized (lock) {
            // Each column is aliased to its own name, so the result columns keep the constant
            // names that getColumnIndex looks up below; for a room ID of r1 the tail reads FROM
            // AP_MOBILE_UUM_ROOM_USER A WHERE A.ROOM_ID = 'r1'.
            String sql = String.format("SELECT A.%s AS %s,A.%s AS %s,A.%s AS %s,A.%s AS %s,A.%s AS %s FROM %s A  WHERE A.ROOM_ID = '%s'",
                ROOM_USER_USERID,
                ROOM_USER_USERID,
                ROOM_USER_ROOM_ID,
                ROOM_USER_ROOM_ID,
                ROOM_USER_ROOM_ROLE,
                ROOM_USER_ROOM_ROLE,
                ROOM_USER_ROOM_ISSHOWNICK,
                ROOM_USER_ROOM_ISSHOWNICK,
                ROOM_USER_ROOM_NICKNAME,
                ROOM_USER_ROOM_NICKNAME,
                TABLE_ROOM_USER,
                escapeSql(roomId));
            Cursor cur = null;
            ArrayList<RoomUserVO> mList = new ArrayList<RoomUserVO>();
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try {
                // The full SQL, including the room ID, is written to the info log before the query
                // runs.
                Log.i(TAG, "getRoomUserVoList:" + sql);
                cur = db.query(sql);
                if (cur != null) {
                    do {
                        RoomUserVO u = new RoomUserVO();
                        u.setUserId(cur.getString(cur.getColumnIndex(ROOM_USER_USERID)));
                        u.setRoomId(cur.getString(cur.getColumnIndex(ROOM_USER_ROOM_ID)));
                        u.setRole(cur.getInt(cur.getColumnIndex(ROOM_USER_ROOM_ROLE)));
                        u.setIsShowNick(cur.getInt(cur.getColumnIndex(ROOM_USER_ROOM_ISSHOWNICK)));
                        u.setNickName(cur.getString(cur.getColumnIndex(ROOM_USER_ROOM_NICKNAME)));
                        if (u.getUserId() != null && !"".equals(u.getUserId())) {
                            mList.add(u);
                        }
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            // Returned from inside the synchronized block, after the cursor has been closed in
            // finally.
            return mList;
        }
    }

    /**
     * 取得房间内所有用户，包含角色、昵称等属性
     * 
     * @param roomId
     * @return
     */
    public static ArrayList<RoomUserVO> getRoomUserList(String roomId) {
        synchronized (lock) {
            // Same statement, row mapping and blank-ID filtering as getRoomUserListAll, so both
            // return the same list for the same room.
            String sql = String.format("SELECT A.%s AS %s,A.%s AS %s,A.%s AS %s,A.%s AS %s,A.%s AS %s FROM %s A WHERE A.ROOM_ID = '%s'",
                ROOM_USER_USERID,
                ROOM_USER_USERID,
                ROOM_USER_ROOM_ID,
                ROOM_USER_ROOM_ID,
                ROOM_USER_ROOM_ROLE,
                ROOM_USER_ROOM_ROLE,
                ROOM_USER_ROOM_ISSHOWNICK,
                ROOM_USER_ROOM_ISSHOWNICK,
                ROOM_USER_ROOM_NICKNAME,
                ROOM_USER_ROOM_NICKNAME,
                TABLE_ROOM_USER,
                escapeSql(roomId));
            Cursor cur = null;
            ArrayList<RoomUserVO> mList = new ArrayList<RoomUserVO>();
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try {
                Log.i(TAG, "getRoomUserVoList:" + sql);
                cur = db.query(sql);
                if (cur != null) {
                    do {
                        RoomUserVO u = new RoomUserVO();
                        u.setUserId(cur.getString(cur.getColumnIndex(ROOM_USER_USERID)));
                        u.setRoomId(cur.getString(cur.getColumnIndex(ROOM_USER_ROOM_ID)));
                        u.setRole(cur.getInt(cur.getColumnIndex(ROOM_USER_ROOM_ROLE)));
                        u.setIsShowNick(cur.getInt(cur.getColumnIndex(ROOM_USER_ROOM_ISSHOWNICK)));
                        u.setNickName(cur.getString(cur.getColumnIndex(ROOM_USER_ROOM_NICKNAME)));
                        if (u.getUserId() != null && !"".equals(u.getUserId())) {
                            mList.add(u);
                        }
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return mList;
        }
    }

    /**
     * 取得房间内所有用户
     * 
     * @param roomId
     * @return
     */
    public static ArrayList<RoomUserVO> getRoomUserListExcept(String roomId) {
        synchronized (lock) {
            // The statement is identical to getRoomUserList's and no row is excluded beyond those
            // with a blank user ID, so the result matches the other two list methods.
            String sql = String.format("SELECT A.%s AS %s,A.%s AS %s,A.%s AS %s,A.%s AS %s,A.%s AS %s FROM %s A WHERE A.ROOM_ID = '%s'",
                ROOM_USER_USERID,
                ROOM_USER_USERID,
                ROOM_USER_ROOM_ID,
                ROOM_USER_ROOM_ID,
                ROOM_USER_ROOM_ROLE,
                ROOM_USER_ROOM_ROLE,
                ROOM_USER_ROOM_ISSHOWNICK,
                ROOM_USER_ROOM_ISSHOWNICK,
                ROOM_USER_ROOM_NICKNAME,
                ROOM_USER_ROOM_NICKNAME,
                TABLE_ROOM_USER,
                escapeSql(roomId));
            Cursor cur = null;
            ArrayList<RoomUserVO> mList = new ArrayList<RoomUserVO>();
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try {
                Log.i(TAG, "getRoomUserVoList:" + sql);
                cur = db.query(sql);
                if (cur != null) {
                    do {
                        RoomUserVO u = new RoomUserVO();
                        u.setUserId(cur.getString(cur.getColumnIndex(ROOM_USER_USERID)));
                        u.setRoomId(cur.getString(cur.getColumnIndex(ROOM_USER_ROOM_ID)));
                        u.setRole(cur.getInt(cur.getColumnIndex(ROOM_USER_ROOM_ROLE)));
                        u.setIsShowNick(cur.getInt(cur.getColumnIndex(ROOM_USER_ROOM_ISSHOWNICK)));
                        u.setNickName(cur.getString(cur.getColumnIndex(ROOM_USER_ROOM_NICKNAME)));
                        if (u.getUserId() != null && !"".equals(u.getUserId())) {
                            mList.add(u);
                        }
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return mList;
        }
    }

    /**
     * 取得房间内用户
     * 
     * @param roomId
     * @param userId
     * @return
     */
    public static RoomUserVO getRoomUser(String roomId, String userId) {
        synchronized (lock) {
            // Both IDs are escaped and quoted into the WHERE clause; for room r1 and user u1 it
            // reads WHERE ROOM_ID = 'r1' and USERID= 'u1'.
            String sql = String.format("SELECT %s,%s,%s,%s,%s FROM %s WHERE ROOM_ID = '%s' and USERID= '%s'",
                ROOM_USER_USERID,
                ROOM_USER_ROOM_ID,
                ROOM_USER_ROOM_ROLE,
                ROOM_USER_ROOM_ISSHOWNICK,
                ROOM_USER_ROOM_NICKNAME,
                TABLE_ROOM_USER,
                escapeSql(roomId),
                escapeSql(userId));
            RoomUserVO result = null;
            Cursor cur = null;
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try {
                Log.i(TAG, "getRoomUserVO:" + sql);
                cur = db.query(sql);
                if (cur != null) {
                    // Each row overwrites result, so when several rows share the room and user
                    // pair the last one read is returned; unlike the list methods, a blank user ID
                    // is not filtered out.
                    do {
                        result = new RoomUserVO();
                        result.setUserId(cur.getString(cur.getColumnIndex(ROOM_USER_USERID)));
                        result.setRoomId(cur.getString(cur.getColumnIndex(ROOM_USER_ROOM_ID)));
                        result.setRole(cur.getInt(cur.getColumnIndex(ROOM_USER_ROOM_ROLE)));
                        result.setIsShowNick(cur.getInt(cur.getColumnIndex(ROOM_USER_ROOM_ISSHOWNICK)));
                        result.setNickName(cur.getString(cur.getColumnIndex(ROOM_USER_ROOM_NICKNAME)));
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            // null means no cursor came back or the query failed before the first row was mapped.
            return result;
        }
    }

    /**
     * 取得房间admin用户
     * 
     * @param roomId
     * @return
     */
    public static RoomUserVO getRoomAdmin(String roomId) {
        synchronized (lock) {
            // Role 1 is the value this query selects as admin; the number is written straight into
            // the SQL text, and only the room ID is escaped.
            String sql = String.format("SELECT %s,%s,%s,%s,%s FROM %s WHERE ROOM_ID = '%s' and ROOM_ROLE=1",
                ROOM_USER_USERID,
                ROOM_USER_ROOM_ID,
                ROOM_USER_ROOM_ROLE,
                ROOM_USER_ROOM_ISSHOWNICK,
                ROOM_USER_ROOM_NICKNAME,
                TABLE_ROOM_USER,
                escapeSql(roomId));
            RoomUserVO result = null;
            Cursor cur = null;
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try {
                Log.i(TAG, "getRoomUserVO:" + sql);
                cur = db.query(sql);
                if (cur != null) {
                    // As in getRoomUser, the last matching row wins when the room has more than
                    // one role-1 member.
                    do {
                        result = new RoomUserVO();
                        result.setUserId(cur.getString(cur.getColumnIndex(ROOM_USER_USERID)));
                        result.setRoomId(cur.getString(cur.getColumnIndex(ROOM_USER_ROOM_ID)));
                        result.setRole(cur.getInt(cur.getColumnIndex(ROOM_USER_ROOM_ROLE)));
                        result.setIsShowNick(cur.getInt(cur.getColumnIndex(ROOM_USER_ROOM_ISSHOWNICK)));
                        result.setNickName(cur.getString(cur.getColumnIndex(ROOM_USER_ROOM_NICKNAME)));
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            // null when the room has no row with role 1 or the query failed.
            return result;
        }
    }

    /**
     * 更新房间内角色信息
     * 
     * @param roomUser
     * @return
     */
    public static int updateRoomUser(RoomUserVO roomUser) {
        boolean flag = false;
        // Only the VO and its room ID are checked for null before the update is attempted.
        if (roomUser != null && roomUser.getRoomId() != null) {
            synchronized (lock) {
                DbHelper db = DbFactory.getSqliteHelper("eim");
                try {
                    // Only ROOM_ROLE is rewritten; the nickname and show-nick flag in the VO are
                    // not written, and the row is located by room and user ID.
                    String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?",
                        TABLE_ROOM_USER,
                        ROOM_USER_ROOM_ROLE,
                        ROOM_USER_ROOM_ID,
                        ROOM_USER_USERID);
                    // Values follow the placeholder order: new role first, then room ID, then user
                    // ID.
                    Object[] mValues = { roomUser.getRole(), roomUser.getRoomId(), roomUser.getUserId() };
                    Log.i(TAG, "update  Room User=" + sql);
                    db.exec(sql, mValues);
                    // flag means the statement ran without throwing, not that a row changed; a
                    // room and user pair with no matching row still yields 1.
                    flag = true;
                } catch (Exception e) {
                    Log.e(TAG, "update Room user catch an exception.:" + e.toString());
                }
            }
        }
        return flag ? 1 : 0;
    }
}
