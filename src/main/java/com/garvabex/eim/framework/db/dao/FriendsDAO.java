/*
 * Static helpers that read and write the AP_MOBILE_UUM_FRIENDS table through the "eim" SQLite
 * helper obtained from DbFactory. removeAll, add and getFriendsList serialize on a shared static
 * lock. removeFriendsWithID, isFriends and getFriends run without it. Reads map each cursor row
 * into a FriendVO and then look the user up through AddressBookDAO.getUser, so address-book data
 * can replace or add to the stored columns. Exceptions raised inside each try block are logged and
 * swallowed, so callers see 0, false, an empty or partial list, or an unfilled FriendVO instead.
 */
package com.garvabex.eim.framework.db.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.FriendVO;
import com.garvabex.eim.framework.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * 经常联系人（好友）数据库表操作
 * 
 */
public class FriendsDAO {
    private static final String TAG = "FriendsDAO";

    /** 监视器 **/
    private static Object lock = new Object();

    /**
     * 删除所有好友<br>
     *
     */
    public static int removeAll() {
        // Holding lock keeps this delete from interleaving with add or getFriendsList, which take
        // the same monitor.
        synchronized (lock) {
            int flag = 0;
            DbHelper db = DbFactory.getSqliteHelper("eim");
            try {
                String sql = String.format("DELETE FROM %s", "AP_MOBILE_UUM_FRIENDS");
                db.exec(sql);
                // flag becomes 1 only after exec returns without throwing; any exception leaves it
                // 0.
                flag = 1;
            } catch (Exception e) {
                Log.e(TAG, "removeAll:" + e.getMessage());
            }
            return flag;
        }
    }

    /**
     * 添加一个好友<br>
     *
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean add(String userid, String name, String avatarId, String phone) {
        synchronized (lock) {
            boolean result = false;
            try {

                DbHelper db = DbFactory.getSqliteHelper("eim");;

                // A new SimpleDateFormat is made per call, so no formatter is shared between
                // threads. CREATE_DATE receives the current local time as a string in this
                // pattern, which the readers later fetch back with getString.
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String sqlRoom = String.format("INSERT INTO %s (%s,%s,%s,%s,%s,%s) VALUES (?,?,?,?,?,?)", "AP_MOBILE_UUM_FRIENDS",
                    "ID", "USER_ID", "NAME", "AVATARID", "CREATE_DATE", "PHONE");
                // Values bind positionally to the six placeholders, so their order must match the
                // column list above. ID gets a fresh random UUID on each call, so adding the same
                // userid twice produces two distinct ID values.
                Object[] mValues = { UUID.randomUUID(), userid, name, avatarId, dataFormat.format(new Date()), phone };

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
     * 获得个人经常联系人/最近联系人<br>
     *
     * 
     */
    public static ArrayList<FriendVO> getFriendsList() {
        synchronized (lock) {

            ArrayList<FriendVO> result = new ArrayList<FriendVO>();
            DbHelper db = DbFactory.getSqliteHelper("eim");
            String querySQL =
                "SELECT A.ID, A.USER_ID, A.NAME, A.AVATARID, A.CREATE_DATE,A.PHONE FROM AP_MOBILE_UUM_FRIENDS A";
            Cursor cur = null;
            try {

                cur = db.query(querySQL);
                if (cur != null) {
                    // The loop reads the current row before calling moveToNext, so it relies on
                    // db.query returning a cursor that is already on its first row whenever it is
                    // non-null.
                    do {
                        FriendVO vo = new FriendVO();
                        vo.setId(cur.getString(cur.getColumnIndex("ID")));
                        vo.setUserId(cur.getString(cur.getColumnIndex("USER_ID")));
                        vo.setCreateDate(cur.getString(cur.getColumnIndex("CREATE_DATE")));
                        vo.setName(cur.getString(cur.getColumnIndex("NAME")));
                        vo.setPhoto(cur.getString(cur.getColumnIndex("AVATARID")));
                        vo.setPhone(cur.getString(cur.getColumnIndex("PHONE")));


                        // Each row triggers a separate AddressBookDAO lookup. When the user exists
                        // there, its name, phone, photo and pinyin overwrite the values just read
                        // from this table, so the stored columns act only as a fallback.
                        AddressBookVO user = AddressBookDAO.getUser(vo.getUserId());
                        if (user != null) {
                            vo.setPinyin(user.getPinyin());
                            vo.setName(user.getName());
                            vo.setPhone(user.getPhone());
                            vo.setPhoto(user.getPhoto());

                        }
                        result.add(vo);
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                // An exception in the middle of the loop leaves the rows already added in result,
                // so the caller may receive a partial list.
                Log.e(TAG, "getFriendsList:" + e.getMessage());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return result;
        }
    }

    /**
     * 删除指定的好友/和群<br>
     *
     *
     * @param userid
     *            id
     */
    public static boolean removeFriendsWithID(String userid) {
        // Unlike the three methods above, this one does not take lock.
        boolean ret = false;

        DbHelper db = DbFactory.getSqliteHelper("eim");
        try {
            // Doubling each single quote keeps the id inside the SQL literal, e.g. a'b becomes
            // 'a''b'. String.valueOf turns a null userid into the text "null", which is then
            // matched literally.
            StringBuilder sb = new StringBuilder();
            // 转义单引号
            sb.append("DELETE FROM [AP_MOBILE_UUM_FRIENDS] WHERE [USER_ID]=").append("'")
                .append(String.valueOf(userid).replace("'", "''")).append("'");
            String deleteSQL = sb.toString();
            db.exec(deleteSQL);
            ret = true;
        } catch (Exception ex) {
            Log.e(TAG, "removeFriendsWithID:" + ex.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * 判断是否为好友<br>
     * 
     *
     * @param userid
     *            id
     */
    public static boolean isFriends(String userid) throws Exception {
        boolean ret = false;
        DbHelper db = DbFactory.getSqliteHelper("eim");
        StringBuilder sb = new StringBuilder();
        // 转义单引号
        sb.append("SELECT * FROM [AP_MOBILE_UUM_FRIENDS] WHERE [USER_ID]=").append("'")
            .append(String.valueOf(userid).replace("'", "''")).append("'");
        String querySQL = sb.toString();
        Cursor cur = null;
        try {
            cur = db.query(querySQL);
            // Any matching row counts, so duplicate rows from repeated add calls still give true.
            if ((cur != null) && (cur.getCount() > 0)) {
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isFriends:" + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return ret;
    }

    /**
     * 获取联系人
     * 
     */
    public static FriendVO getFriends(String userid) throws Exception {
        // This empty FriendVO is what comes back when the query yields no cursor or fails before
        // the first row is mapped.
        FriendVO vo = new FriendVO();
        DbHelper db = DbFactory.getSqliteHelper("eim");
        StringBuilder sb = new StringBuilder();
        // 转义单引号
        sb.append("SELECT * FROM [AP_MOBILE_UUM_FRIENDS] WHERE [USER_ID]=").append("'")
            .append(String.valueOf(userid).replace("'", "''")).append("'");
        String querySQL = sb.toString();
        Cursor cur = null;
        try {
            cur = db.query(querySQL);
            if (cur != null) {
                // Each row replaces vo, so when several rows share the user id, the last one read
                // is returned.
                do {
                    vo = new FriendVO();
                    vo.setId(cur.getString(cur.getColumnIndex("ID")));
                    vo.setUserId(cur.getString(cur.getColumnIndex("USER_ID")));
                    vo.setCreateDate(cur.getString(cur.getColumnIndex("CREATE_DATE")));
                    vo.setName(cur.getString(cur.getColumnIndex("NAME")));
                    vo.setPhoto(cur.getString(cur.getColumnIndex("AVATARID")));
                    vo.setPhone(cur.getString(cur.getColumnIndex("PHONE")));

                    // Only pinyin is taken from the address book here. Name, phone and photo keep
                    // their stored values, unlike in getFriendsList.
                    AddressBookVO user = AddressBookDAO.getUser(vo.getUserId());
                    if (user != null) {
                        vo.setPinyin(user.getPinyin());
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "isFriends:" + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return vo;
    }
}
