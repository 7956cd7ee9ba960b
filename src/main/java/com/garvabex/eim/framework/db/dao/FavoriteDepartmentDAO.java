/*
 * Stores favorite departments in the "eim" database with the same row layout and flow as the
 * favorite users. add appends a row with a random id and a timestamp, removeFavoriteWithID and
 * isFavorite work by department id, and the readers return either the raw department ids or
 * entries named through DepartmentDAO.getDepartmentVOById. None of these methods is synchronized.
 * Database errors are logged and reported as 0, false or an empty list.
 */
package com.garvabex.eim.framework.db.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.db.model.FavoriteDepartmentVO;
import com.garvabex.eim.framework.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * 收藏部门DAO
 */
public class FavoriteDepartmentDAO {
    private static final String TAG = FavoriteDepartmentDAO.class.getSimpleName();
    
    /**
     * 删除所有收藏夹部门的数据 成功返回1,失败返回0 
     */
    public static int removeAll() {
        DbHelper db = DbFactory.getSqliteHelper("eim");
        boolean flag = false;
        
        try {
            String sql = String.format("DELETE FROM %s", "AP_MOBILE_UUM_FAVORITE_DEPARTMENT");
            db.exec(sql);
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, "removeAllFavoriteDepartment:" + e.getMessage());
        }
        // 1 means the delete ran without throwing, an already empty table included.
        return flag ? 1 : 0;
    }
    
    /**
     * 添加一个收藏部门
     * 
     * @param deptid 部门ID
     * @return 插入成功返回true,失败返回false
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean add(String deptid) {

        boolean result = false;
        try {
            DbHelper db = DbFactory.getSqliteHelper("eim");
            
            // A new formatter on each call keeps the non-thread-safe SimpleDateFormat unshared.
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sqlFavoriteDepartment = String.format("INSERT INTO %s (%s,%s,%s) VALUES (?,?,?)",
                    "AP_MOBILE_UUM_FAVORITE_DEPARTMENT", "ID",
                    "DEPT_ID", "CREATE_DATE");
            // There is no existence check, so adding a department twice leaves two rows with
            // distinct random ids.
            Object[] mValues = { UUID.randomUUID(), deptid, dataFormat.format(new Date()) };
            Log.i(TAG, "insertFavoriteDepartment:" + sqlFavoriteDepartment);
            db.exec(sqlFavoriteDepartment, mValues);
            result = true;
        } catch (Exception ex) {
            Log.e(TAG, "add:" + ex.getMessage());
        }
        return result;
    }
    
    
    /**
     * 获取所有收藏夹部门ID
     * 
     * @return ArrayList<String>
     */
    public static ArrayList<String> getFavoriteDeptList() {
        ArrayList<String> result = new ArrayList<String>();
        DbHelper db = DbFactory.getSqliteHelper("eim");
        String querySQL = "SELECT DEPT_ID FROM AP_MOBILE_UUM_FAVORITE_DEPARTMENT";
        Cursor cur = null;
        try {
            cur = db.query(querySQL);
            if (cur != null) {
                // The do-while needs db.query to return null or a cursor already on its first row.
                // Ids come in database order, and a department added twice appears twice.
                do {
                    result.add(cur.getString(cur.getColumnIndex("DEPT_ID")));
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getFavoriteDepartmentList:" + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }
    
    
    
    /**
     * 获取所有收藏的部门
     * 
     * @return ArrayList<FavoriteDepartmentVO>
     */
    public static ArrayList<FavoriteDepartmentVO> getFavoriteList() {
        ArrayList<FavoriteDepartmentVO> result = new ArrayList<FavoriteDepartmentVO>();
        DbHelper db = DbFactory.getSqliteHelper("eim");
        String querySQL = "SELECT A.ID, A.DEPT_ID, A.CREATE_DATE FROM AP_MOBILE_UUM_FAVORITE_DEPARTMENT A";
        Cursor cur = null;
        try {
            cur = db.query(querySQL);
            if (cur != null) {
                do {
                    FavoriteDepartmentVO vo = new FavoriteDepartmentVO();
                    // The VO's id is set from DEPT_ID, not from the row's ID column, so it holds
                    // the department id that getDepartmentVOById, removeFavoriteWithID and
                    // isFavorite take.
                    vo.setId(cur.getString(cur.getColumnIndex("DEPT_ID")));
                    vo.setCreateDate(cur.getString(cur.getColumnIndex("CREATE_DATE")));
                    
                    // 查询部门信息
                    DepartmentVO dept = DepartmentDAO.getDepartmentVOById(vo.getId());
                    // A department that is no longer found is still added, without a name being
                    // set.
                    if (dept != null) {//如果找到此部门
                        vo.setName(dept.getName());
                    }
                    result.add(vo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getFavoriteDepartmentList:" + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }
    
    
    /**
     * 删除部门收藏。
     * 
     * @param deptid ID
     * @return true if remove success,false if remove fail 
     */
    public static boolean removeFavoriteWithID(String deptid) {
        boolean ret = false;
        DbHelper db = DbFactory.getSqliteHelper("eim");
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM [");
            sb.append("AP_MOBILE_UUM_FAVORITE_DEPARTMENT").append("] WHERE [")
                    .append("DEPT_ID");
            sb.append("]=");
            // The department id is bound, not spliced. Every row for it is deleted, and true means
            // exec did not throw, even when nothing matched.
            sb.append("?");
            
            String deleteSQL = sb.toString();
            db.exec(deleteSQL, new Object[] { deptid });
            ret = true;
            
        } catch (Exception ex) {
            Log.e(TAG, "removeFavoriteDepartmentWithID:" + ex.getMessage());
            ret = false;
        }
        return ret;
    }
    
    /**
     * 判断是否已是收藏的部门
     * 
     * @param deptid ID
     * @return true if is favorite,false if not
     * @throws Exception 
     */
    public static boolean isFavorite(String deptid) throws Exception {
        boolean ret = false;
        DbHelper db = DbFactory.getSqliteHelper("eim");
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM [");
        sb.append("AP_MOBILE_UUM_FAVORITE_DEPARTMENT").append("] WHERE [")
                .append("DEPT_ID");
        sb.append("]=");
        // 转义单引号
        sb.append("'").append(deptid == null ? null : deptid.replace("'", "''")).append("'");
        String querySQL = sb.toString();
        Cursor cur = null;
        try {
            cur = db.query(querySQL);
            if (cur != null) {
                // Any count above zero gives true, duplicate rows included.
                if (cur.getCount() > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isFavoriteDepartment:" + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        return ret;
    }
    
    
}
