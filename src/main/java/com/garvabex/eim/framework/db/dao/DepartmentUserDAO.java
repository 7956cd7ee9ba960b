/*
 * Reads and writes the membership rows that link users to departments in the "org" database,
 * fetching a DbHelper from DbFactory on every call. insertDepartmentUser replaces one
 * user-department row. The four readers left-join the membership table to the user table and map
 * each row into a DepartmentUserVO the same way. getUserPost builds on getUsers, and
 * getDepartmentUser runs the getUsers query but keeps only the first row. Errors inside the try
 * blocks are only logged, so callers get an empty list, null or partial data instead of an
 * exception.
 */
package com.garvabex.eim.framework.db.dao;

import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.DepartmentUserVO;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门用户DAO
 */
public class DepartmentUserDAO {
    
    static final String TAG = "DepartmentUserDAO";
    
    /**
     * 插入下载的部门用户数据
     * 
     * @param userid userid
     * @param orgID orgID
     * @param sort sort 排序
     */
    public static void insertDepartmentUser(String userid, String orgID, int sort) {
        DbHelper db = DbFactory.getSqliteHelper("org");
        try {
            // Deleting the user's row for this department before the insert leaves one row per
            // user and department, keeping the user's rows for other departments.
            String delUserSql = "DELETE FROM AP_MOBILE_UUM_DEPARTMENT_USER WHERE USERID=? AND ORGID=?";
            db.exec(delUserSql, new Object[] { userid, orgID });
            String usersSql = "INSERT INTO AP_MOBILE_UUM_DEPARTMENT_USER(ORGID,USERID,POST,SORT) VALUES (?,?,?,?)";
            // Every row this method writes gets post 0; the caller sets only orgID, userid and
            // sort. The readers order by sort: descending for department lists, ascending for a
            // user's own rows.
            int post = 0;
            Object[] arg = { orgID, userid, post, sort };
            db.exec(usersSql, arg);
        }
        catch (Exception ex) {
            // Nothing is returned or rethrown, so the caller gets no signal of failure. The delete
            // and the insert are separate exec calls, so a failure between them leaves the pair
            // with no row.
            Log.e(TAG, "insertDepartmentUser:" + ex.getMessage());
        }
        
    }
    
    /**
     * 根据部门ID得到用户列表
     * 
     * @param departmentId 部门ID
     * @return 用户列表
     */
    public static List<DepartmentUserVO> getDepartmentUsers(String departmentId) {
        List<DepartmentUserVO> data = new ArrayList<DepartmentUserVO>();
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("org");
        // 转义单引号
        String safeDepartmentId = departmentId == null ? null : departmentId.replace("'", "''");
        // The id is spliced into the SQL as a quoted literal, which is why quotes are doubled
        // first: a'b becomes 'a''b'. A null id is formatted as the text null, so it matches ORGID
        // 'null' rather than SQL NULL. Because B.ISSHOW = 1 sits in WHERE, membership rows with no
        // user row are dropped, since their B columns are NULL.
        String sql = String.format("SELECT B.NAME AS NAME," + "B.GENDER AS GENDER," + " A.ORGID AS ORGID,"
                                   + " A.POST AS POST," + " A.USERID AS USERID," + " A.SORT AS SORT"
                                   + " FROM AP_MOBILE_UUM_DEPARTMENT_USER A" + "  LEFT JOIN AP_MOBILE_UUM_USER B"
                                   + " ON A.USERID=B.USERID" + " WHERE B.ISSHOW = 1 AND A.ORGID = '%s' ORDER BY A.SORT DESC",
                                    safeDepartmentId);
        try {
            cursor = db.query(sql);
            if (cursor != null) {
                // The do-while reads the current row before the first moveToNext. It therefore
                // needs db.query to return either null, which leaves the list empty, or a cursor
                // already on its first row.
                do {
                    DepartmentUserVO vo = new DepartmentUserVO();
                    // Columns are found by the aliases given in the SELECT, so renaming an alias
                    // there breaks these reads.
                    vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    vo.setGender(cursor.getInt(cursor.getColumnIndex("GENDER")));
                    vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                    vo.setPost(cursor.getString(cursor.getColumnIndex("POST")));
                    vo.setUserId(cursor.getString(cursor.getColumnIndex("USERID")));
                    vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
                    data.add(vo);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex) {
            // Rows mapped before the exception stay in the list, so the caller may get a partial
            // result rather than an empty one.
            Log.e(TAG, "getDepartmentUsers:" + ex.getMessage());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
    
    /**
     * 获取指定用户的所在部门的职务
     * 
     * @param userId userId
     * @return post
     */
    public static String getUserPost(String userId) {
        // Joins the non-blank posts from every getUsers row, in ascending SORT order, with bare
        // commas. Example: posts null, "A", "  ", "B" give "A,B". Blankness is tested after trim,
        // but posts are appended untrimmed, so " C" stays " C". The result is "" when the user has
        // no rows or no posts.
        String post = "";
        List<DepartmentUserVO> list = DepartmentUserDAO.getUsers(userId);
        if (list == null) {
            return post;
        }
        for (int i = 0; i < list.size(); i++) {
            DepartmentUserVO vo = list.get(i);
            if (vo.getPost() != null && !"".equals(vo.getPost().trim())) {
                if (!"".equals(post)) {
                    post += ",";
                }
                post += vo.getPost();
            }
            
        }
        return post;
    }
    
    /**
     * 根据用户ID得到该用户的部门用户记录
     * 
     * @param userId userId
     * @return 部门用户记录列表
     */
    public static List<DepartmentUserVO> getUsers(String userId) {
        List<DepartmentUserVO> data = new ArrayList<DepartmentUserVO>();
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("org");
        // 转义单引号
        String safeUserId = userId == null ? null : userId.replace("'", "''");
        // This query has no ISSHOW filter, so the LEFT JOIN keeps membership rows whose user row
        // is missing, with NAME and GENDER read from NULL columns. There is one row per department
        // the user belongs to, in ascending SORT order.
        String sql = String.format("SELECT B.NAME AS NAME," + "B.GENDER AS GENDER," + " A.ORGID AS ORGID,"
                                   + " A.POST AS POST," + " A.USERID AS USERID," + " A.SORT AS SORT"
                                   + " FROM AP_MOBILE_UUM_DEPARTMENT_USER A" + "  LEFT JOIN AP_MOBILE_UUM_USER B"
                                   + " ON A.USERID=B.USERID" + " WHERE A.USERID = '%s' ORDER BY A.SORT", safeUserId);
        try {
            cursor = db.query(sql);
            if (cursor != null) {
                do {
                    DepartmentUserVO vo = new DepartmentUserVO();
                    vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    vo.setGender(cursor.getInt(cursor.getColumnIndex("GENDER")));
                    vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                    vo.setPost(cursor.getString(cursor.getColumnIndex("POST")));
                    vo.setUserId(cursor.getString(cursor.getColumnIndex("USERID")));
                    vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
                    data.add(vo);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "getDepartmentUsers:" + ex.getMessage());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
    
    /**
     * 获得部门用户的信息
     * 
     * @param UserId 用户Id
     * @return 部门用户
     */
    public static DepartmentUserVO getDepartmentUser(String UserId) {
        Cursor cursor = null;
        DepartmentUserVO vo = null;
        DbHelper db = DbFactory.getSqliteHelper("org");
        // 转义单引号
        String safeUserId = UserId == null ? null : UserId.replace("'", "''");
        // This is the same query as getUsers, but only the row the cursor is on is mapped. Under
        // ascending SORT that is the user's lowest-sort membership; the others are ignored.
        String sql = String.format("SELECT B.NAME AS NAME," + "B.GENDER AS GENDER," + " A.ORGID AS ORGID,"
                                   + " A.POST AS POST," + " A.USERID AS USERID," + " A.SORT AS SORT"
                                   + " FROM AP_MOBILE_UUM_DEPARTMENT_USER A" + "  LEFT JOIN AP_MOBILE_UUM_USER B"
                                   + " ON A.USERID=B.USERID" + " WHERE A.USERID = '%s' ORDER BY A.SORT", safeUserId);
        try {
            cursor = db.query(sql);
            if (cursor != null) {
                vo = new DepartmentUserVO();
                vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                vo.setGender(cursor.getInt(cursor.getColumnIndex("GENDER")));
                vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                vo.setPost(cursor.getString(cursor.getColumnIndex("POST")));
                vo.setUserId(cursor.getString(cursor.getColumnIndex("USERID")));
                vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "getDepartmentUsers:" + ex.getMessage());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when the cursor was null or the query threw before the object was built. If a
        // column read throws afterwards, the partly filled object is returned.
        return vo;
    }
    
    /**
     * 获得部门及其下级部门的用户信息
     * 
     * @param departmentId 部门Id
     * @return 部门用户列表
     */
    public static List<DepartmentUserVO> getAllDepartmentUsers(String departmentId) {
        List<DepartmentUserVO> data = new ArrayList<DepartmentUserVO>();
        Cursor cursor = null;
        // The SQL below is built by concatenation because String.format would read the literal %
        // signs of the LIKE pattern as format specifiers. Wrapping PARENTIDS in commas stops
        // partial ids from matching: PARENTIDS 1,12,5 becomes ,1,12,5, which matches %,12,% but
        // not %,2,%.
        DbHelper db = DbFactory.getSqliteHelper("org");
        // 转义单引号
        String safeDepartmentId = departmentId == null ? null : departmentId.replace("'", "''");
        // Matches the department itself plus any department whose PARENTIDS holds the id as a
        // whole comma-separated entry, which selects its descendants.
        String sql = "SELECT B.NAME AS NAME," + "B.GENDER AS GENDER," + " A.ORGID AS ORGID,"
                     + " A.POST AS POST," + " A.USERID AS USERID," + " A.SORT AS SORT"
                     + " FROM AP_MOBILE_UUM_DEPARTMENT_USER A" + "  LEFT JOIN AP_MOBILE_UUM_USER B"
                     + " ON A.USERID=B.USERID" + " WHERE B.ISSHOW = 1 AND A.ORGID IN (SELECT C.ORGID FROM " +
                     "AP_MOBILE_UUM_DEPARTMENT C WHERE C.ORGID='" + safeDepartmentId +"' OR ',' || C.PARENTIDS || ','" +
                     " LIKE '%,"+safeDepartmentId+",%') ORDER BY SORT DESC";
        try {
            cursor = db.query(sql);
            if (cursor != null) {
                // There is no DISTINCT, so a user who belongs to both a department and one of its
                // subdepartments is returned once for each.
                do {
                    DepartmentUserVO vo = new DepartmentUserVO();
                    vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    vo.setGender(cursor.getInt(cursor.getColumnIndex("GENDER")));
                    vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                    vo.setPost(cursor.getString(cursor.getColumnIndex("POST")));
                    vo.setUserId(cursor.getString(cursor.getColumnIndex("USERID")));
                    vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
                    data.add(vo);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "getDepartmentUsers:" + ex.getMessage());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
}
