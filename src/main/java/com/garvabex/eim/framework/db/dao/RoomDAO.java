/*
 * Reads and writes group rows in the AP_MOBILE_UUM_ROOM table of the "eim" database through
 * DbHelper, turning each row into a RoomVO and back. Whole-row and single-column writes bind their
 * values to "?" placeholders. Lookups build SQL text, quote string input with escapeSql, and walk
 * the returned Cursor into RoomVOs. The two search methods combine two databases: users matched in
 * the "org" user table are turned into their groups via searchRooms, then groups whose own name
 * matches are merged in from getRoomListByName. Some methods serialize on the shared lock, and
 * each database method catches and logs its exceptions instead of throwing them.
 */
package com.garvabex.eim.framework.db.dao;

import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomDAO
{

    private static final String TAG = RoomDAO.class.getSimpleName();

    /**
     * 群信息
     */
    private static final String TABLE_ROOM = "AP_MOBILE_UUM_ROOM";

    /**
     * Column names shared by every statement below. Changing one changes the SQL text, the
     * placeholder order in addRoom and updateRoom, and the cursor lookups in all readers at once.
     */
    private static final String ROOM_ID = "ROOM_ID";

    private static final String ROOM_NAME = "NAME";

    private static final String ROOM_COUNT = "ROOM_COUNT";

    private static final String ROOM_MD5 = "ROOM_MD5";

    private static final String ROOM_AVATAR_MD5 = "AVATAR_MD5";
    private static final String ROOM_TYPE = "ROOM_TYPE";
    private static final String ROOM_REMARKS = "REMARKS";
    private static final String ROOM_NEWVERSION = "NEWVERSION";
    private static final String ROOM_OLDVERSION = "OLDVERSION";
    private static final String ROOM_CANBESERACHED = "CANBESEARCHED";
    private static final String ROOM_JOINNEEDCONFIRMED = "JOINNEEDCONFIRMED";
    private static final String ROOM_NOTICE = "NOTICE";
    private static final String ROOM_PUBLISHID = "PUBLISHID";
    private static final String ROOM_PUBLISHTIME = "PUBLISHTIME";
    private static final String ROOM_ISSEARCH = "IS_SEARCH";
    private static final String ROOM_ISAPPLY = "IS_APPLY";

    /**
     * Monitor held by removeRoom(), getRoomList, getRoomIDList and the two single-column update
     * methods. addRoom, updateRoom, the single-row lookup, the name lookup and the searches run
     * without it, so it orders only the first group against each other.
     */
    private static Object lock = new Object();

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value)
    {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil. A null input stays null, and string concatenation then writes it as the
        // text null, so removeRoom(null) deletes rows whose ROOM_ID is the text 'null'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Writes one full RoomVO as a row and returns 1 if the statement ran without an exception, or
     * 0 for a null vo or any failure.
     */
    public static int addRoom(RoomVO vo)
    {
        // 0:失败,1:成功
        int flag = 0;
        // A null vo skips the database entirely and leaves flag at 0.
        if (vo != null)
        {
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try
            {
                // REPLACE INTO inserts the row. When the row collides with an existing one on a
                // unique key, SQLite deletes the old row first, so the same call serves for both
                // insert and overwrite.
                String sqlRoom =
                    String.format("REPLACE INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        TABLE_ROOM,
                        ROOM_ID,
                        ROOM_NAME,
                        ROOM_COUNT,
                        ROOM_MD5,
                        ROOM_AVATAR_MD5,
                        ROOM_TYPE,
                        ROOM_REMARKS,
                        ROOM_NEWVERSION,
                        ROOM_OLDVERSION,
                        ROOM_CANBESERACHED,
                        ROOM_JOINNEEDCONFIRMED,
                        ROOM_NOTICE,
                        ROOM_PUBLISHID,
                        ROOM_PUBLISHTIME,
                        ROOM_ISSEARCH,
                        ROOM_ISAPPLY);

                // The sixteen values must follow the column list above one for one. IS_SEARCH
                // comes before IS_APPLY in both lists, and the room count is bound as its decimal
                // text, e.g. 12 becomes "12".
                Object[] mValues =
                    {vo.getRoomId(), vo.getRoomName(), String.valueOf(vo.getRoomCount()),
                     vo.getRoomMD5(), vo.getAvatarMD5(), vo.getRoomType(),
                     vo.getRemarks(), vo.getNewVersion(), vo.getOldVersion(),
                     vo.getCanBeSearched(), vo.getJoinNeedConfirmed(),
                     vo.getNotice(), vo.getPublishId(), vo.getPublishTime(),
                     vo.getIsSearch(), vo.getIsApply()};
                Log.i(TAG, "insertRoom:" + sqlRoom);
                db.exec(sqlRoom, mValues);
                // flag only means exec returned without throwing. Whether a row was replaced or
                // newly inserted is not reported.
                flag = 1;
            }
            catch (Exception e)
            {
                Log.e(TAG, "add room catch an exception. ==> " + e.getMessage());
                
            }
        }
        return flag;
        
    }

    public static void removeRoom(String roomId)
    {
        // The id is spliced into the statement as a quoted literal, so it must go through
        // escapeSql. This method does not take the lock.
        String sql = "delete from " + TABLE_ROOM + " where ROOM_ID=" + "'" + escapeSql(roomId) + "'";
        DbHelper db = DbFactory.getSqliteHelper("eim");
        try
        {
            db.exec(sql);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "remove room catch an exception. ==> "+ex.getMessage());
        }
    }

    /**
     * 删除所有群信息
     */
    public static void removeRoom()
    {
        // Clears every row in the table while holding the lock, so it cannot overlap getRoomList,
        // getRoomIDList or the single-column updates.
        synchronized (lock)
        {
            String sql = "delete from " + TABLE_ROOM;
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try
            {
                db.exec(sql);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "remove all room catch an exception. ==> "+ex.getMessage());
            }
        }
    }

    /**
     * Returns every room whose ROOM_TYPE equals type, or an empty list when nothing is read or an
     * exception occurs.
     */
    public static ArrayList<RoomVO> getRoomList(int type)
    {
        synchronized (lock)
        {
            // The int is formatted into a quoted literal, e.g. type 1 gives ROOM_TYPE = '1'. No
            // escaping is needed because the value is an int.
            String sql = String.format("SELECT * FROM %s WHERE " + ROOM_TYPE + " = '%s'", TABLE_ROOM, type);
            ArrayList<RoomVO> mList = new ArrayList<RoomVO>();
            DbHelper db = DbFactory.getSqliteHelper("eim");
            Cursor cur = null;
            try
            {
                cur = db.query(sql);
                Log.i(TAG, "get all Room =" + sql);
                if (cur != null)
                {
                    // The do/while reads the row the cursor already stands on before the first
                    // moveToNext, so a non-null cursor is treated as holding at least one row.
                    do
                    {
                        RoomVO mRoom = new RoomVO();
                        mRoom.setRoomId(cur.getString(cur.getColumnIndex(ROOM_ID)));
                        mRoom.setRoomName(cur.getString(cur.getColumnIndex(ROOM_NAME)));
                        mRoom.setRoomCount(cur.getInt(cur.getColumnIndex(ROOM_COUNT)));
                        mRoom.setRoomMD5(cur.getString(cur.getColumnIndex(ROOM_MD5)));
                        mRoom.setAvatarMD5(cur.getString(cur.getColumnIndex(ROOM_AVATAR_MD5)));
                        // The type is taken from the argument instead of the column, because the
                        // WHERE clause makes every returned row carry that value.
                        mRoom.setRoomType(type);
                        mRoom.setRemarks(cur.getString(cur.getColumnIndex(ROOM_REMARKS)));
                        mRoom.setNewVersion(cur.getInt(cur.getColumnIndex(ROOM_NEWVERSION)));
                        mRoom.setOldVersion(cur.getInt(cur.getColumnIndex(ROOM_OLDVERSION)));
                        mRoom.setCanBeSearched(cur.getInt(cur.getColumnIndex(ROOM_CANBESERACHED)));
                        mRoom.setJoinNeedConfirmed(cur.getInt(cur.getColumnIndex(ROOM_JOINNEEDCONFIRMED)));
                        mRoom.setNotice(cur.getString(cur.getColumnIndex(ROOM_NOTICE)));
                        mRoom.setPublishId(cur.getString(cur.getColumnIndex(ROOM_PUBLISHID)));
                        mRoom.setPublishTime(cur.getLong(cur.getColumnIndex(ROOM_PUBLISHTIME)));
                        mRoom.setIsApply(cur.getInt(cur.getColumnIndex(ROOM_ISAPPLY)));
                        mRoom.setIsSearch(cur.getInt(cur.getColumnIndex(ROOM_ISSEARCH)));
                        mList.add(mRoom);
                    }
                    while (cur.moveToNext());
                }
            }
            catch (Exception e)
            {
                // On an exception the rooms read before the failure stay in mList and are
                // returned.
                Log.e(TAG, "get RoomList catch an exception. ==> " + e.toString());
                
            }
            finally
            {
                // The cursor is closed on every path, including after an exception while reading.
                if (cur != null)
                {
                    cur.close();
                    cur = null;
                }
            }
            return mList;
        }
    }

    /**
     * Finds rooms with ROOM_TYPE 1 whose NAME contains name anywhere, e.g. "dev" matches "Web dev
     * team". It returns an empty list when nothing matches or on error.
     */
    public static ArrayList<RoomVO> getRoomListByName(String name)
    {
        String sql =
            "SELECT * FROM " + TABLE_ROOM + " WHERE ROOM_TYPE=1 AND NAME LIKE '%" + escapeSql(name) + "%'";
        
        ArrayList<RoomVO> mList = new ArrayList<RoomVO>();
        
        DbHelper db = DbFactory.getSqliteHelper("eim");
        Cursor cur = null;
        try
        {
            cur = db.query(sql);
            Log.i(TAG, "get all Room =" + sql);
            if (cur != null)
            {
                do
                {
                    RoomVO mRoom = new RoomVO();
                    mRoom.setRoomId(cur.getString(cur.getColumnIndex(ROOM_ID)));
                    mRoom.setRoomName(cur.getString(cur.getColumnIndex(ROOM_NAME)));
                    mRoom.setRoomCount(cur.getInt(cur.getColumnIndex(ROOM_COUNT)));
                    mRoom.setRoomMD5(cur.getString(cur.getColumnIndex(ROOM_MD5)));
                    mRoom.setAvatarMD5(cur.getString(cur.getColumnIndex(ROOM_AVATAR_MD5)));
                    // Set to 1 directly because the WHERE clause only admits ROOM_TYPE=1 rows.
                    mRoom.setRoomType(1);
                    mRoom.setRemarks(cur.getString(cur.getColumnIndex(ROOM_REMARKS)));
                    mRoom.setNewVersion(cur.getInt(cur.getColumnIndex(ROOM_NEWVERSION)));
                    mRoom.setOldVersion(cur.getInt(cur.getColumnIndex(ROOM_OLDVERSION)));
                    mRoom.setCanBeSearched(cur.getInt(cur.getColumnIndex(ROOM_CANBESERACHED)));
                    mRoom.setJoinNeedConfirmed(cur.getInt(cur.getColumnIndex(ROOM_JOINNEEDCONFIRMED)));
                    mRoom.setNotice(cur.getString(cur.getColumnIndex(ROOM_NOTICE)));
                    mRoom.setPublishId(cur.getString(cur.getColumnIndex(ROOM_PUBLISHID)));
                    mRoom.setPublishTime(cur.getLong(cur.getColumnIndex(ROOM_PUBLISHTIME)));
                    mRoom.setIsApply(cur.getInt(cur.getColumnIndex(ROOM_ISAPPLY)));
                    mRoom.setIsSearch(cur.getInt(cur.getColumnIndex(ROOM_ISSEARCH)));
                    mList.add(mRoom);
                }
                while (cur.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "get RoomList catch an exception. ==> " + e.toString());
            
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
                cur = null;
            }
        }
        return mList;
    }

    /**
     * Overwrites every stored field of the row with the same ROOM_ID as vo. It returns 1 if exec
     * did not throw, or 0 for a null vo, a null id, or a failure.
     */
    public static int updateRoom(RoomVO vo)
    {
        // 0:失败,1:成功
        int flag = 0;
        if (vo != null)
        {
            // Without an id the WHERE clause would have nothing to match, so the method returns 0
            // before opening the database.
            if (null == vo.getRoomId())
            {
                return flag;
            }
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try
            {
                // ROOM_TYPE is not among the SET columns, so a room's type never changes through
                // this method. ROOM_ID is bound last, in the WHERE clause.
                String sql =
                    String.format("UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s = ?",
                        TABLE_ROOM,
                        ROOM_NAME,
                        ROOM_COUNT,
                        ROOM_MD5,
                        ROOM_AVATAR_MD5,
                        ROOM_REMARKS,
                        ROOM_NEWVERSION,
                        ROOM_OLDVERSION,
                        ROOM_CANBESERACHED,
                        ROOM_JOINNEEDCONFIRMED,
                        ROOM_NOTICE,
                        ROOM_PUBLISHID,
                        ROOM_PUBLISHTIME,
                        ROOM_ISSEARCH,
                        ROOM_ISAPPLY,
                        ROOM_ID);
                
                // Values follow the SET order exactly, with the room id last to fill the WHERE
                // placeholder. Swapping any two would write data into the wrong columns.
                Object[] mValues =
                    {vo.getRoomName(), vo.getRoomCount(), vo.getRoomMD5(),
                     vo.getAvatarMD5(), vo.getRemarks(), vo.getNewVersion(),
                     vo.getOldVersion(), vo.getCanBeSearched(),
                     vo.getJoinNeedConfirmed(), vo.getNotice(), vo.getPublishId(),
                     vo.getPublishTime(), vo.getIsSearch(), vo.getIsApply(), vo.getRoomId()};
                Log.i(TAG, "update Room=" + sql);
                db.exec(sql, mValues);
                flag = 1;
            }
            catch (Exception e)
            {
                Log.e(TAG, "update Room catch an exception.:" + e.toString());
            }
        }
        return flag;
    }

    /**
     * Loads one room by id, or returns null for a null or empty id, no rows, or an error.
     */
    public static RoomVO getRoomById(String roomId)
    {
        RoomVO vo = null;
        // This guard keeps an empty or null id from reaching the query at all.
        if (roomId == null || roomId.length() == 0)
        {
            return vo;
        }
        long startTick = System.currentTimeMillis();
        String sql = String.format("SELECT * FROM %s WHERE " + ROOM_ID + " = '%s'", TABLE_ROOM, escapeSql(roomId));
        DbHelper db = DbFactory.getSqliteHelper("eim");
        Cursor cur = null;
        try
        {
            cur = db.query(sql);
            if (cur != null)
            {
                // Each row replaces vo, so if several rows share the id, the last one read is
                // returned.
                do
                {
                    vo = new RoomVO();
                    vo.setRoomId(cur.getString(cur.getColumnIndex(ROOM_ID)));
                    vo.setRoomCount(cur.getInt(cur.getColumnIndex(ROOM_COUNT)));
                    vo.setRoomName(cur.getString(cur.getColumnIndex(ROOM_NAME)));
                    vo.setRoomMD5(cur.getString(cur.getColumnIndex(ROOM_MD5)));
                    vo.setRemarks(cur.getString(cur.getColumnIndex(ROOM_REMARKS)));
                    vo.setRoomType(cur.getInt(cur.getColumnIndex(ROOM_TYPE)));
                    vo.setAvatarMD5(cur.getString(cur.getColumnIndex(ROOM_AVATAR_MD5)));
                    vo.setNewVersion(cur.getInt(cur.getColumnIndex(ROOM_NEWVERSION)));
                    vo.setOldVersion(cur.getInt(cur.getColumnIndex(ROOM_OLDVERSION)));
                    vo.setCanBeSearched(cur.getInt(cur.getColumnIndex(ROOM_CANBESERACHED)));
                    vo.setJoinNeedConfirmed(cur.getInt(cur.getColumnIndex(ROOM_JOINNEEDCONFIRMED)));
                    vo.setNotice(cur.getString(cur.getColumnIndex(ROOM_NOTICE)));
                    vo.setPublishId(cur.getString(cur.getColumnIndex(ROOM_PUBLISHID)));
                    vo.setPublishTime(cur.getLong(cur.getColumnIndex(ROOM_PUBLISHTIME)));
                    vo.setIsApply(cur.getInt(cur.getColumnIndex(ROOM_ISAPPLY)));
                    vo.setIsSearch(cur.getInt(cur.getColumnIndex(ROOM_ISSEARCH)));
                }
                while (cur.moveToNext());
                
            }
            // Logs the query together with the milliseconds it took since startTick.
            Log.i(TAG, "get Roomvo =" + sql + "  time:" + (System.currentTimeMillis() - startTick) + "ms");
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
                cur = null;
            }
        }
        return vo;
    }

    /**
     * Sets only ROOM_MD5 for the given room under the lock, and returns 1 if exec did not throw,
     * otherwise 0.
     */
    public static int updataRoomMD5ByRoomId(String roomId, String value)
    {
        synchronized (lock)
        {
            // 0:失败,1:成功
            int flag = 0;
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try
            {
                String sql = String.format("UPDATE %s SET %s = ? WHERE %s = ?", TABLE_ROOM, ROOM_MD5, ROOM_ID);
                // String.valueOf turns a null value into the text "null", so a null is stored as
                // that string rather than as SQL NULL.
                Object[] mValues = {String.valueOf(value), roomId};
                db.exec(sql, mValues);
                flag = 1;
            }
            catch (Exception e)
            {
                Log.e(TAG, "updataRoomMD5ByRoomId catch an exception."+e.toString());
                
            }
            return flag;
        }
    }

    /**
     * Sets only the NAME column for the given room under the lock. It follows the same 0/1 result
     * and null handling as the MD5 update above.
     */
    public static int updataRoomNameByRoomId(String roomId, String value)
    {
        synchronized (lock)
        {
            // 0:失败,1:成功
            int flag = 0;
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try
            {
                String sql = String.format("UPDATE %s SET %s = ? WHERE %s = ?", TABLE_ROOM, ROOM_NAME, ROOM_ID);
                Object[] mValues = {String.valueOf(value), roomId};
                db.exec(sql, mValues);
                flag = 1;
            }
            catch (Exception e)
            {
                Log.e(TAG, "updataRoomNameByRoomId catch an exception. ==> "+e.toString());
                
            }
            return flag;
        }
    }

    /**
     * Returns just the ROOM_ID of each room of the given type, in the order the cursor yields
     * them, or an empty list on no rows or error.
     */
    public static ArrayList<String> getRoomIDList(int type)
    {
        synchronized (lock)
        {
            String sql = String.format("SELECT ROOM_ID FROM %s WHERE ROOM_TYPE = '%s'", TABLE_ROOM, type);
            ArrayList<String> mList = new ArrayList<String>();
            DbHelper db = DbFactory.getSqliteHelper("eim");
            Cursor cur = null;
            try
            {
                cur = db.query(sql);
                Log.i(TAG, "get all Room =" + sql);
                if (cur != null)
                {
                    do
                    {
                        mList.add(cur.getString(cur.getColumnIndex(ROOM_ID)));
                    }
                    while (cur.moveToNext());
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "get room id list catch an exception. ==> "+e.toString());
            }
            finally
            {
                if (cur != null)
                {
                    cur.close();
                    cur = null;
                }
            }
            return mList;
        }
    }

    /**
     * 查询用户所在的群
     */
    public static List<RoomVO> searchRooms(String userId)
    {
        // The user id gets its domain added first, so the value compared against U.USERID is the
        // extended form, not the bare id passed in.
        String roomUserId = JidUtil.addUserDomain(userId);
        List<RoomVO> data = new ArrayList<RoomVO>();
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("eim");
        // Joins rooms to their membership rows and keeps only ROOM_TYPE 1 rooms that list this
        // user as a member.
        String sql =
            "SELECT R.ROOM_ID,R.NAME,R.AVATAR_MD5 FROM " + "AP_MOBILE_UUM_ROOM R," + "AP_MOBILE_UUM_ROOM_USER U"
                + " WHERE R.ROOM_ID=U.ROOM_ID AND R.ROOM_TYPE=1 AND U.USERID = '" + escapeSql(roomUserId)
                + "' ";
        try
        {
            cursor = db.query(sql);
            if (cursor != null)
            {
                do
                {
                    // Only the id, name and avatar MD5 are filled in. Every other RoomVO field
                    // keeps its default, so these objects are not full rows.
                    RoomVO vo = new RoomVO();
                    vo.setRoomId(cursor.getString(cursor.getColumnIndex(ROOM_ID)));
                    vo.setRoomName(cursor.getString(cursor.getColumnIndex(ROOM_NAME)));
                    vo.setAvatarMD5(cursor.getString(cursor.getColumnIndex(ROOM_AVATAR_MD5)));
                    data.add(vo);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "searchDepartments:" + ex.getMessage());
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
                cursor = null;
            }
        }
        return data;
    }

    /**
     * 按成员姓名或群名搜索群组，最多返回4个
     */
    public static List<RoomVO> searchListRoomByName(String searchStr)
    {
        // Returns at most four rooms, taken from rooms that contain a matching user plus rooms
        // whose name matches. A blank search returns null rather than an empty list.
        List<RoomVO> lstRoom = null;
        // Both an empty string and a string made only of spaces return null before any query runs.
        if ("".equals(searchStr) || "".equals(searchStr.trim()))
        {
            return lstRoom;
        }
        Map<String, RoomVO> roomMap = new HashMap<String, RoomVO>();
        lstRoom = new ArrayList<RoomVO>();
        // Escaped once for the user query only. getRoomListByName below gets the raw string
        // because it escapes on its own, and passing escapedStr would double the quotes.
        String escapedStr = escapeSql(searchStr);
        // Matches the text inside the display name or either pinyin column of shown users. GROUP
        // BY USERID yields one row per user even when several columns match.
        String sqlUser =
            "SELECT u.USERID AS USERID,u.NAME AS NAME FROM " + "AP_MOBILE_UUM_USER u WHERE u.ISSHOW = 1 "
                + " AND (u.NAME like '%" + escapedStr + "%' OR u.PINYIN like '%" + escapedStr + "%' OR u.PINYINSIM like '%"
                + escapedStr + "%') group by u.USERID ";
        Cursor curUser = null;
        try
        {
            // Users live in the "org" database, while searchRooms and getRoomListByName read the
            // "eim" database.
            curUser = DbFactory.getSqliteHelper("org").query(sqlUser);
            if (curUser != null)
            {
                do
                {
                    String userId = curUser.getString(curUser.getColumnIndex("USERID"));
                    String userName = curUser.getString(curUser.getColumnIndex("NAME"));
                    
                    // Runs one membership query per matched user, so the cost grows with the
                    // number of matching users.
                    List<RoomVO> lstRoomVO = searchRooms(userId);
                    if (lstRoomVO != null && lstRoomVO.size() > 0)
                    {
                        for (RoomVO objVO : lstRoomVO)
                        {
                            // The first user found in a room starts its result text, e.g. "Ann,".
                            // A later user in the same room extends the stored entry to
                            // "Ann,Bob,", so each name ends with a comma.
                            if (!roomMap.containsKey(objVO.getRoomId()))
                            {
                                String result = userName + ",";
                                objVO.setSearchResult(result);
                                roomMap.put(objVO.getRoomId(), objVO);
                            }
                            else
                            {
                                // The new objVO is dropped here; the text is added to the RoomVO
                                // already in the map, which keeps the first object seen for that
                                // id.
                                RoomVO tempVO = roomMap.get(objVO.getRoomId());
                                String result = tempVO.getSearchResult() + userName + ",";
                                tempVO.setSearchResult(result);
                                roomMap.put(tempVO.getRoomId(), tempVO);
                            }
                        }
                    }
                }
                while (curUser.moveToNext());
            }
            // Rooms found by name are only consulted when members gave fewer than four rooms.
            if (roomMap.size() < 4)
            {
                List<RoomVO> lstTempRoomVO = RoomDAO.getRoomListByName(searchStr);
                if (lstTempRoomVO != null && lstTempRoomVO.size() > 0)
                {
                    for (RoomVO tempVO : lstTempRoomVO)
                    {
                        if (!roomMap.containsKey(tempVO.getRoomId()))
                        {
                            roomMap.put(tempVO.getRoomId(), tempVO);
                            // Name matches stop once the map holds three rooms. For example, 2
                            // member rooms plus name matches R5 and R6 give a map of 3 after R5 is
                            // added, and R6 is not added.
                            if (roomMap.size() >= 3)
                            {
                                break;
                            }
                        }
                    }
                }
            }
            if (roomMap.size() > 0)
            {
                // HashMap iteration order is unspecified, so when more than four rooms exist,
                // which four are returned is not defined by search relevance.
                Iterator<String> it = roomMap.keySet().iterator();
                while (it.hasNext())
                {
                    String key = it.next().toString();
                    lstRoom.add(roomMap.get(key));
                    // This stops copying at four rooms, which bounds the result even when the
                    // member phase found more.
                    if (lstRoom.size() >= 4)
                    {
                        break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        finally
        {
            if (curUser != null)
            {
                curUser.close();
            }
        }
        
        return lstRoom;
    }

    /**
     * 按成员姓名或群名搜索群组
     */
    public static List<RoomVO> searchListRoomByNameMore(String searchStr)
    {
        // Same search as above without the four-room cap on the result. A blank search returns
        // null in the same way.
        List<RoomVO> lstRoom = null;
        if ("".equals(searchStr) || "".equals(searchStr.trim()))
        {
            return lstRoom;
        }
        Map<String, RoomVO> roomMap = new HashMap<String, RoomVO>();
        lstRoom = new ArrayList<RoomVO>();
        String escapedStr = escapeSql(searchStr);
        String sqlUser =
            "SELECT u.USERID AS USERID,u.NAME AS NAME FROM " + "AP_MOBILE_UUM_USER u WHERE u.ISSHOW = 1 "
                + " AND (u.NAME like '%" + escapedStr + "%'  OR u.PINYIN like '%" + escapedStr + "%'  OR u.PINYINSIM like '%"
                + escapedStr + "%') group by u.USERID ";
        Cursor curUser = null;
        try
        {
            curUser = DbFactory.getSqliteHelper("org").query(sqlUser);
            if (curUser != null)
            {
                do
                {
                    String userId = curUser.getString(curUser.getColumnIndex("USERID"));
                    String userName = curUser.getString(curUser.getColumnIndex("NAME"));
                    
                    List<RoomVO> lstRoomVO = searchRooms(userId);
                    if (lstRoomVO != null && lstRoomVO.size() > 0)
                    {
                        for (RoomVO objVO : lstRoomVO)
                        {
                            if (!roomMap.containsKey(objVO.getRoomId()))
                            {
                                String result = userName + ",";
                                objVO.setSearchResult(result);
                                roomMap.put(objVO.getRoomId(), objVO);
                            }
                            else
                            {
                                RoomVO tempVO = roomMap.get(objVO.getRoomId());
                                String result = tempVO.getSearchResult() + userName + ",";
                                tempVO.setSearchResult(result);
                                roomMap.put(tempVO.getRoomId(), tempVO);
                            }
                        }
                    }
                }
                while (curUser.moveToNext());
            }
            
                // Unlike the capped search, the name lookup always runs. Once a new room is added
                // while the map already holds three or more, the loop breaks, so with 5 member
                // rooms at most one name-only room is added.
                List<RoomVO> lstTempRoomVO = RoomDAO.getRoomListByName(searchStr);
                if (lstTempRoomVO != null && lstTempRoomVO.size() > 0)
                {
                    for (RoomVO tempVO : lstTempRoomVO)
                    {
                        if (!roomMap.containsKey(tempVO.getRoomId()))
                        {
                            roomMap.put(tempVO.getRoomId(), tempVO);
                            if (roomMap.size() >= 3)
                            {
                                break;
                            }
                        }
                    }
                }
            
            if (roomMap.size() > 0)
            {
                Iterator<String> it = roomMap.keySet().iterator();
                while (it.hasNext())
                {
                    String key = it.next().toString();
                    // Every collected room is copied, in the unspecified HashMap order, with no
                    // limit.
                    lstRoom.add(roomMap.get(key));                    
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        finally
        {
            if (curUser != null)
            {
                curUser.close();
            }
        }
        
        return lstRoom;
    }
}
