/*
 * Static helpers for inserting, deleting, listing, fetching and updating rows of the
 * AP_MOBILE_UUM_PUBLICACCOUNT table through the "eim" SQLite helper. Column names are held in
 * constants so every statement and cursor lookup uses the same spelling. getPublicAccountList and
 * getPubAccountDetailByID serialize on a static lock, while the insert, delete and update methods
 * run without it. Write methods report 1 when exec returns without throwing and 0 otherwise. Read
 * methods map cursor rows into PublicAccountVO objects and log and swallow exceptions raised
 * inside their try blocks.
 */
package com.garvabex.eim.framework.db.dao;

import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共帐号数据库操作<br>
 * 
 */
public class PublicAccountDAO {
    private static final String TAG = "PublicAccountDAO";

    /**
     * Table targeted by every statement in this class.
     */
    private static final String TABLE_NAME = "AP_MOBILE_UUM_PUBLICACCOUNT";

    private static final String SERVICE_ID = "SERVICEID";
    private static final String SERVICE_NAME = "SERVICENAME";

    private static final String SERVICE_PHOTOURL = "SERVICEPHOTOURL";

    /**
     * Read back with getLong, so a numeric creation time is expected here; updatePublicAccount
     * never changes it.
     */
    private static final String SERVICE_CREATEDATE = "SERVICECREATEDATE";

    private static final String SERVICE_MENU = "MENU";

    private static final String SERVICE_RECOMMEND = "RECOMMEND";

    private static final String SERVICE_ISOPENSERVER = "ISOPENSERVER";

    /**
     * Read back with getInt, unlike the string-valued flag columns.
     */
    private static final String SERVICE_SUBSCRIBEBYORG = "SUBSCRIBEBYORG";

    /**
     * Written on insert and read back by both readers, but left out of the UPDATE in
     * updatePublicAccount.
     */
    private static final String SERVICE_IS_SHARELOCATION = "IS_SHARE_LOCATION";

    /** 监视器 **/
    private static Object lock = new Object();

    /**
     * 添加一个公共帐号<br>
     * 
     *
     * @param vo
     *            公共帐号vo
     * @return 操作处理结果
     */
    public static int insertPublicAccount(PublicAccountVO vo) {
        int flag = 0;
        // A null vo skips the database entirely and returns 0.
        if (vo != null) {

            DbHelper db = DbFactory.getSqliteHelper("eim");

            try {

                // RECOMMEND comes before CREATEDATE in this column list, which differs from the
                // order the constants are declared in. The nine placeholders bind positionally, so
                // mValues below must follow this exact list.
                String sqlRoom =
                    String.format("INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s) " + "VALUES (?,?,?,?,?,?,?,?,?)",
                        TABLE_NAME, SERVICE_ID, SERVICE_NAME, SERVICE_PHOTOURL, SERVICE_RECOMMEND, SERVICE_CREATEDATE,
                        SERVICE_MENU, SERVICE_ISOPENSERVER, SERVICE_SUBSCRIBEBYORG, SERVICE_IS_SHARELOCATION);
                Object[] mValues =
                    { vo.getServiceID(), vo.getServiceName(), vo.getServicePhotoUrl(), vo.getRecommend(),
                        vo.getServiceCreateDate(), vo.getMenu(), vo.getIsOpenServer(), vo.getSubscribeByOrg(),
                        vo.getIsShareLocation() };

                Log.i(TAG, "insertPublicAccount:" + sqlRoom);
                db.exec(sqlRoom, mValues);
                flag = 1;
            } catch (Exception e) {
                Log.e(TAG, "add public account catch an exception. ==> " + e.getMessage());
            }
        }
        return flag;
    };

    /**
     * 从表中根据帐号的ID，删除一个帐号<br>
     * 
     *
     * @param serviceID
     *            帐号的IDs
     * @return 删除结果
     */
    public static int deletePublicAccountByID(String serviceID) {
        int flag = 0;
        // A null id returns 0 without touching the database. An empty id still runs the delete.
        if (serviceID != null) {
            DbHelper db = DbFactory.getSqliteHelper("eim");

            try {

                // 转义单引号
                String sql = String.format("DELETE FROM %s WHERE " + SERVICE_ID + "='%s'", TABLE_NAME,
                    serviceID.replace("'", "''"));
                // The id is spliced into the SQL text as a quoted literal with single quotes
                // doubled, e.g. x'y becomes 'x''y'. The column name is concatenated into the
                // format string, while the table and id go through %s.
                db.exec(sql);
                flag = 1;
            } catch (Exception e) {
                Log.e(TAG, "deletePublicAccount() = " + serviceID + " catch an exception. ==> " + e.getMessage());
            }
        }

        return flag;
    };

    /**
     * 删除所有的帐号信息<br>
     * 
     *
     * @return 方法调用的结果
     */
    public static int deleteAllPublicAccount() {
        // Removes every row regardless of id, and unlike the two readers it does not hold lock.
        int flag = 0;
        DbHelper db = DbFactory.getSqliteHelper("eim");

        try {

            String sql = String.format("DELETE FROM %s", TABLE_NAME);
            db.exec(sql);
            flag = 1;
        } catch (Exception e) {
            Log.e(TAG, "delete All PublicAccount() =  catch an exception. ==> " + e.getMessage());
        }

        return flag;
    };

    /**
     * 获取 公共帐号列表<br>
     * 
     *
     * @return 公共帐号列表
     */
    public static List<PublicAccountVO> getPublicAccountList() {
        synchronized (lock) {
            String sql = String.format("SELECT * FROM %s", TABLE_NAME);
            ArrayList<PublicAccountVO> mList = new ArrayList<PublicAccountVO>();

            DbHelper db = DbFactory.getSqliteHelper("eim");
            Cursor cur = null;
            try {

                cur = db.query(sql);
                Log.i(TAG, "get all public account =" + sql);

                if (cur != null) {
                    // As in the other readers, the current row is read before moveToNext, so a
                    // non-null cursor is expected to sit on its first row already.
                    do {
                        PublicAccountVO accountVO = new PublicAccountVO();

                        accountVO.setServiceID(cur.getString(cur.getColumnIndex(SERVICE_ID)));

                        accountVO.setServiceName(cur.getString(cur.getColumnIndex(SERVICE_NAME)));

                        accountVO.setServicePhotoUrl(cur.getString(cur.getColumnIndex(SERVICE_PHOTOURL)));

                        // The creation date is read as a long and SUBSCRIBEBYORG below as an int;
                        // the remaining fields are read as strings.
                        accountVO.setServiceCreateDate(cur.getLong(cur.getColumnIndex(SERVICE_CREATEDATE)));

                        accountVO.setRecommend(cur.getString(cur.getColumnIndex(SERVICE_RECOMMEND)));

                        accountVO.setMenu(cur.getString(cur.getColumnIndex(SERVICE_MENU)));

                        accountVO.setIsOpenServer(cur.getString(cur.getColumnIndex(SERVICE_ISOPENSERVER)));

                        accountVO.setSubscribeByOrg(cur.getInt(cur.getColumnIndex(SERVICE_SUBSCRIBEBYORG)));

                        accountVO.setIsShareLocation(cur.getString(cur.getColumnIndex(SERVICE_IS_SHARELOCATION)));

                        mList.add(accountVO);

                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                // On failure, the accounts mapped so far stay in mList and are returned.
                Log.e(TAG, e.toString());
            } finally {
                if (null != cur) {
                    cur.close();
                }
            }
            return mList;
        }
    }

    /**
     * 获取 公共帐号详情<br>
     * 
     *
     * @return 公共帐号详情
     */
    public static PublicAccountVO getPubAccountDetailByID(String serviceID) {
        // Null or empty ids return null before the lock is taken or any query runs.
        if (serviceID == null || serviceID.length() == 0) {
            return null;
        }
        synchronized (lock) {
            // 转义单引号
            String sql = String.format("SELECT * FROM %s WHERE SERVICEID = '%s'", TABLE_NAME,
                serviceID.replace("'", "''"));
            // Stays null when the query returns no cursor or throws before the first row is
            // mapped.
            PublicAccountVO result = null;
            DbHelper db = DbFactory.getSqliteHelper("eim");
            Cursor cur = null;
            try {
                cur = db.query(sql);
                Log.i(TAG, "get getPubAccountDetail =" + sql);
                if (cur != null) {
                    do {
                        // A fresh VO per row means the last matching row wins if more than one row
                        // carries this SERVICEID.
                        result = new PublicAccountVO();
                        // The id is copied from the argument rather than read from the SERVICEID
                        // column; the WHERE clause guarantees they match.
                        result.setServiceID(serviceID);

                        result.setServiceName(cur.getString(cur.getColumnIndex(SERVICE_NAME)));

                        result.setServicePhotoUrl(cur.getString(cur.getColumnIndex(SERVICE_PHOTOURL)));

                        result.setServiceCreateDate(cur.getLong(cur.getColumnIndex(SERVICE_CREATEDATE)));

                        result.setRecommend(cur.getString(cur.getColumnIndex(SERVICE_RECOMMEND)));

                        result.setMenu(cur.getString(cur.getColumnIndex(SERVICE_MENU)));

                        result.setIsOpenServer(cur.getString(cur.getColumnIndex(SERVICE_ISOPENSERVER)));

                        result.setSubscribeByOrg(cur.getInt(cur.getColumnIndex(SERVICE_SUBSCRIBEBYORG)));
                        result.setIsShareLocation(cur.getString(cur.getColumnIndex(SERVICE_IS_SHARELOCATION)));

                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                if (null != cur) {
                    cur.close();
                }
            }

            return result;
        }
    }

    /**
     * 更新公共帐号<br>
     * 
     *
     * @param vo
     *            公共帐号
     * @return 操作结果
     */
    public static int updatePublicAccount(PublicAccountVO vo) {
        // Start time for the elapsed-milliseconds log written after the attempt.
        long startTick = System.currentTimeMillis();
        int flag = 0;
        // A vo with a non-null service id is required because that id is the WHERE key. Otherwise
        // the method returns 0 without querying or logging.
        if ((vo != null) && (vo.getServiceID() != null)) {
            DbHelper db = DbFactory.getSqliteHelper("eim");;
            try {
                // Six columns are updated, so SERVICECREATEDATE and IS_SHARE_LOCATION keep their
                // stored values. The id binds to the seventh placeholder, which is in the WHERE
                // clause.
                String sql =
                    String.format("UPDATE %s SET %s=?,%s=?,%s=?,%s=?," + "%s=?,%s=? WHERE %s = ?", TABLE_NAME,
                        SERVICE_NAME, SERVICE_PHOTOURL, SERVICE_RECOMMEND, SERVICE_MENU, SERVICE_ISOPENSERVER,
                        SERVICE_SUBSCRIBEBYORG, SERVICE_ID);
                Object[] mValues =
                    { vo.getServiceName(), vo.getServicePhotoUrl(), vo.getRecommend(), vo.getMenu(),
                        vo.getIsOpenServer(), vo.getSubscribeByOrg(), vo.getServiceID() };
                Log.i(TAG, "update updatePublicAccount=" + sql);
                db.exec(sql, mValues);
                // flag is set whenever exec returns normally; how many rows matched the id is not
                // checked.
                flag = 1;
            } catch (Exception e) {
                Log.e(TAG, "update updatePublicAccount catch an exception.:" + e.toString());
            }
            // Logged whether or not the update threw, but only when the guard above passed.
            Log.e(TAG, "service updatePublicAccount time:" + (System.currentTimeMillis() - startTick) + "ms");
        }
        return flag;
    }

    public static void clearCache() {

    }

}
