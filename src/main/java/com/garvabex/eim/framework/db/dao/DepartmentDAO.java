/*
 * Reads and writes the department table of the "org" database and builds department lists and
 * display strings from it. Every query method maps rows to DepartmentVO the same way and only
 * returns rows with ISSHOW=1; insertDepartment is the only writer and does not filter. The three
 * user string builders take the helper's lock object and build on getUserDepartments, and
 * getUserAllDepartmentString and hasPermission walk the ids in PARENTIDS through
 * getDepartmentVOById. Values placed inside quoted SQL literals pass through escapeSql, which
 * doubles single quotes.
 */
package com.garvabex.eim.framework.db.dao;

import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门的数据库操作类
 */
public class DepartmentDAO {

    /** log tag */
    final static String TAG = "DepartmentDAO";

    /**
     * 添加部门记录，已存在的同ID记录先删除
     * 
     * @param orgId 部门ID
     * @param parent 父级部门ID
     * @param name 部门名称
     * @param sort 顺序
     * @param parentIds 所有父节点信息
     * @param isShow 是否可见 1标示可见，0标示不可见
     */
    public static void insertDepartment(String orgId, String parent, String name, int sort, String parentIds, int isShow) {
        String delSql;
        String uoSql;

        DbHelper db = DbFactory.getSqliteHelper("org");

        try {
            // 先删除该部门已有的记录
            delSql = "DELETE FROM AP_MOBILE_UUM_DEPARTMENT WHERE ORGID='" + escapeSql(orgId) + "'";

            // Deleting by ORGID first keeps a single row per department. The delete and the insert
            // are two separate statements, so if the insert throws, the exception is only logged
            // and the old row stays deleted.
            db.exec(delSql);

            // 再插入部门记录
            uoSql = "INSERT INTO AP_MOBILE_UUM_DEPARTMENT(ORGID,PARENTIDS"

            + ",SORT,NAME,PARENT,ISSHOW) VALUES (?,?,?,?,?,?)";

            // The argument order must match the column list: orgId, parentIds, sort, name, parent,
            // isShow. CODE is not written by this insert.
            Object[] args = new Object[] { orgId, parentIds, sort, name, parent, isShow };
            db.exec(uoSql, args);

        }

        catch (Exception e) {
            Log.e(TAG, "insertDepartmentUser:" + e.getMessage());
        }
    }

    /**
     * * 获取用户所有行政组织
     * 
     * @param uid 用户ID
     * @return 行政组织ID，多个使用逗号分割
     */
    public static String getUserDepartmentID(String uid) {
    	DbHelper sqlHelper = DbFactory.getSqliteHelper("org");
        // 把代码块加上排斥锁
        Object obj = sqlHelper.lock();
        // The list is read and joined while holding the lock object of the "org" helper, so other
        // code that synchronizes on the same object cannot run in between.
        synchronized (obj) {
            List<DepartmentVO> list = getUserDepartments(uid);

            String orgID = "";
            // Ids are joined with a comma only between entries, so ids A and B give "A,B"; no
            // visible department gives "".
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                	DepartmentVO VO = list.get(i);
                    orgID += VO.getOrgId();
                    if (i < (list.size() - 1)) {
                        orgID += ",";
                    }
                }
            }
            return orgID;
        }
    }
    
    /**
     * * 获取用户所有行政组织
     * 
     * @param uid 用户ID
     * @return 行政组织名称 多个使用逗号分割
     */
    public static String getUserDepartmentString(String uid) {
    	DbHelper sqlHelper = DbFactory.getSqliteHelper("org");
        // 把代码块加上排斥锁
        Object obj = sqlHelper.lock();
        synchronized (obj) {
            List<DepartmentVO> list = getUserDepartments(uid);

            String orgName = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    DepartmentVO vo = list.get(i);
                    orgName += vo.getName();
                    if (i < (list.size() - 1)) {
                        orgName += ",";
                    }
                }
            }else{
            	// With no visible department, a fixed label replaces the empty string, unlike the
            	// id version.
            	orgName = "注册用户";
            }
            return orgName;
        }
    }
    
    /**
     * * 获取用户所有行政组织 包含父级名称
     * 
     * @param uid 用户ID
     * @return 行政组织名称 多个使用逗号分割
     */
    public static String getUserAllDepartmentString(String uid) {
    	DbHelper sqlHelper = DbFactory.getSqliteHelper("org");
        // 把代码块加上排斥锁
        Object obj = sqlHelper.lock();
        synchronized (obj) {
            // Every parent lookup is a separate query made while the lock is held, and a hidden or
            // missing parent is dropped because getDepartmentVOById only returns rows with
            // ISSHOW=1.
            List<DepartmentVO> list = getUserDepartments(uid);

            String orgName = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                	DepartmentVO vo = list.get(i);
                	if(vo != null ){
                		String parentIds = vo.getParentIds();
                		// PARENTIDS must be non-null here, since it is split without a check.
                		// String.split drops trailing empty strings, so "0,10,20," gives the
                		// entries 0, 10 and 20, walked in that order.
                		String[] pid = parentIds.split(",");
                		if(pid != null && pid.length >0){
                			for(int j = 0;j<pid.length;j++){
                				String id = pid[j];
                				//顶级部门不显示
                				if("0".equals(id)){
                					continue;
                				}
                				//获取上级部门
                				DepartmentVO  parentVO = DepartmentDAO.getDepartmentVOById(id);
                				if(parentVO !=null){
                					//顶级单位部门不显示
                					if(!"0,".equals(parentVO.getParentIds())){
                						// A parent whose own PARENTIDS is exactly "0," sits
                						// directly under the top and is left out of the path;
                						// every other parent name is followed by "/".
                						orgName += parentVO.getName();
                						orgName += "/";
                					}
                				}
                				
                			}
                		}
                		// Example: PARENTIDS "0,10,20,", where 10 has PARENTIDS "0," and 20 is
                		// named Sales, and the department is named East, gives "Sales/East".
                		orgName+=vo.getName();
                	}
                   
                    // The separator is added even when the entry was null, so a null entry leaves
                    // an empty item between the commas.
                    if (i < (list.size() - 1)) {
                    	orgName += ",";
                    }
                }
            }
            return orgName;
        }
    }

    /**
     * 获取某个人所属部门列表
     * 
     * @param uid 用户ID
     * @return 部门列表
     */
    public static List<DepartmentVO> getUserDepartments(String uid) {
        // The result is never null: with no cursor or an exception it stays empty, or holds the
        // rows read before the failure.
        List<DepartmentVO> lstOrg = new ArrayList<DepartmentVO>();
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("org");
        // Departments come from the user link table through the IN subquery and are ordered by
        // SORT and then ORGID, so a fixed order holds for equal SORT values.
        String sql = String.format("SELECT " + "ORGID,CODE,NAME,PARENT,PARENTIDS,SORT " + "FROM AP_MOBILE_UUM_DEPARTMENT WHERE ISSHOW=1 AND ORGID IN(SELECT ORGID FROM AP_MOBILE_UUM_DEPARTMENT_USER WHERE USERID='%s')" + "ORDER BY SORT,ORGID", escapeSql(uid));

        try {
            cursor = db.query(sql);
            if (cursor != null) {
                do {
                    DepartmentVO vo = new DepartmentVO();
                    vo.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                    vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                    vo.setParent(cursor.getString(cursor.getColumnIndex("PARENT")));
                    vo.setParentIds(cursor.getString(cursor.getColumnIndex("PARENTIDS")));
                    vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));

                    lstOrg.add(vo);
                }
                while (cursor.moveToNext());
            }
        }

        catch (Exception e) {
            Log.e(TAG, "getChildDepartments:" + e.getMessage());
        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstOrg;
    }

    /**
     * 获取子部门列表
     * 
     * @param parent 父级部门ID
     * @return 部门列表
     */
    public static List<DepartmentVO> getChildDepartments(String parent) {
        List<DepartmentVO> lstOrg = new ArrayList<DepartmentVO>();
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("org");
        // Only direct children with PARENT equal to the id are returned. The ORGID <> check drops
        // a row that is its own parent, which is how the top row is stored according to
        // getRootDepartments.
        String sql = String.format("SELECT " + "ORGID,CODE,NAME,PARENT,PARENTIDS,SORT " + "FROM AP_MOBILE_UUM_DEPARTMENT WHERE  ISSHOW=1 AND  PARENT = '%s' AND ORGID <> '%s' ORDER BY SORT,ORGID", escapeSql(parent), escapeSql(parent));

        try {
            cursor = db.query(sql);
            if (cursor != null) {
                do {
                    DepartmentVO vo = new DepartmentVO();
                    vo.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                    vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                    vo.setParent(cursor.getString(cursor.getColumnIndex("PARENT")));
                    vo.setParentIds(cursor.getString(cursor.getColumnIndex("PARENTIDS")));
                    vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));

                    lstOrg.add(vo);
                }
                while (cursor.moveToNext());
            }
        }

        catch (Exception e) {
            Log.e(TAG, "getChildDepartments:" + e.getMessage());
        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstOrg;
    }

    /**
     * 判断是否具有管理权限
     * 
     * @param departmentId 部门ID
     * @return true 否则false
     */
    public static boolean hasPermission(String departmentId) {
        boolean ret = false;
        // A missing or hidden department has no permission.
        DepartmentVO  currentDepartmentVO = DepartmentDAO.getDepartmentVOById(departmentId);
        if (currentDepartmentVO==null) {
            return ret;
        }

        // 先判断 直级是否有管理权限
        String code = currentDepartmentVO.getCode();

        // PARENTIDS must be non-null, because it is split before either try block.
        String[] pid = (currentDepartmentVO.getParentIds()).split(",");

        try {
            // A code that parses to a positive integer grants permission at once; a null, empty or
            // non-numeric code throws, is ignored, and the check goes on to the parents.
            int cr = Integer.parseInt(code);

            if (cr > 0) {
                return true;
            }
        }
        catch (Exception e) {
        }

        // 再判断 父级是否有管理权限
        try {
            if (pid != null && pid.length > 0) {
                // Parents use a looser string test: any ancestor whose code is non-null, non-empty
                // and not "0" grants permission, so "-1" would count here. Example: own code "0",
                // PARENTIDS "0,5,", and department 5 with code "3" gives true.
                for (String id : pid) {
                    DepartmentVO  pd = DepartmentDAO.getDepartmentVOById(id);
                    if (pd != null && pd.getCode() != null && (!"".equals(pd.getCode())) && (!"0".equals(pd.getCode()))) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "getChildDepartments:" + e.getMessage());

        }

        return ret;

    }

    /**
     * 获取所有子部门列表
     * 
     * @param parentIds 父级部门ID
     * @return 部门列表
     */
    public static List<DepartmentVO> getAllChildDepartments(String parentIds) {
        List<DepartmentVO> lstOrg = new ArrayList<DepartmentVO>();
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("org");
        // The match is on the id as a whole comma-separated entry of PARENTIDS, and there is no
        // ORDER BY, so the row order is not fixed.
        String sql = "SELECT " + "ORGID,CODE,NAME,PARENT,PARENTIDS,SORT " + "FROM AP_MOBILE_UUM_DEPARTMENT WHERE  ISSHOW=1 AND  ',' || PARENTIDS || ',' like ?";

        try {
            // The id is bound as a parameter, so quotes need no escaping, but % or _ in it still
            // act as LIKE wildcards. Example: id 10 gives "%,10,%", which matches ",0,10,20,," but
            // not ",0,110,,".
            cursor = db.query(sql, new String[] { "%," + parentIds + ",%" });
            if (cursor != null) {
                do {
                    DepartmentVO vo = new DepartmentVO();
                    vo.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                    vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                    vo.setParent(cursor.getString(cursor.getColumnIndex("PARENT")));
                    vo.setParentIds(cursor.getString(cursor.getColumnIndex("PARENTIDS")));
                    vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));

                    lstOrg.add(vo);
                }
                while (cursor.moveToNext());
            }
        }

        catch (Exception e) {
            Log.e(TAG, "getChildDepartments:" + e.getMessage());
        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstOrg;
    }

    /**
     * 获取根结点列表
     * 
     * @return 部门列表
     */
    public static List<DepartmentVO> getRootDepartments() {
        List<DepartmentVO> lstOrg = new ArrayList<DepartmentVO>();
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("org");
        // The subquery finds the PARENT of the self-parented row whose PARENTIDS is "0,", and the
        // outer query returns that row's visible children without the row itself. If no such row
        // exists the subquery yields NULL, PARENT=NULL matches nothing, and the list is empty.
        String sql = String.format("SELECT " + "ORGID,CODE,NAME,PARENT,PARENTIDS,SORT " + "FROM AP_MOBILE_UUM_DEPARTMENT WHERE  ISSHOW=1 AND  PARENT=(SELECT PARENT FROM AP_MOBILE_UUM_DEPARTMENT WHERE PARENTIDS = '%s' and PARENT=ORGID ) AND PARENT!=ORGID ORDER BY SORT,ORGID", "0,");

        try {
            cursor = db.query(sql);
            if (cursor != null) {
                do {
                    DepartmentVO vo = new DepartmentVO();
                    vo.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                    vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                    vo.setParent(cursor.getString(cursor.getColumnIndex("PARENT")));
                    vo.setParentIds(cursor.getString(cursor.getColumnIndex("PARENTIDS")));
                    vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));

                    lstOrg.add(vo);
                }
                while (cursor.moveToNext());
            }
        }

        catch (Exception e) {
            Log.e(TAG, "getChildDepartments:" + e.getMessage());
        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstOrg;
    }

    /**
     * 搜索符合条件的部门，当前返回结果为四条
     * 
     * @param keyWords 关键词
     * @return 返回部门列表
     */
    public static List<DepartmentVO> searchDepartments(String keyWords) {
        List<DepartmentVO> lstOrg = new ArrayList<DepartmentVO>();
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("org");
        // This is a substring match on NAME with at most four rows, ordered by SORT. escapeSql
        // only handles quotes, so % and _ in the keywords act as wildcards; an empty keyword
        // matches every visible name, and a null one is concatenated as the text "null".
        String sql = "SELECT " + "ORGID,CODE,NAME,PARENT,PARENTIDS,SORT " + "FROM AP_MOBILE_UUM_DEPARTMENT WHERE  ISSHOW=1 AND  NAME LIKE '%" + escapeSql(keyWords) + "%' ORDER BY SORT " + " limit 4 offset 0";

        try {
            cursor = db.query(sql);
            if (cursor != null) {
                do {
                    DepartmentVO vo = new DepartmentVO();
                    vo.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                    vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                    vo.setParent(cursor.getString(cursor.getColumnIndex("PARENT")));
                    vo.setParentIds(cursor.getString(cursor.getColumnIndex("PARENTIDS")));
                    vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));

                    lstOrg.add(vo);
                }
                while (cursor.moveToNext());
            }
        }

        catch (Exception e) {
            Log.e(TAG, "searchDepartments:" + e.getMessage());
        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstOrg;
    }

    /**
     * 搜索符合条件的部门
     * 
     * @param keyWords 关键词
     * @return 返回部门列表
     */
    public static List<DepartmentVO> searchDepartmentsMore(String keyWords) {
        List<DepartmentVO> lstOrg = new ArrayList<DepartmentVO>();
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("org");
        // Same match as searchDepartments but without the four-row limit.
        String sql = "SELECT " + "ORGID,CODE,NAME,PARENT,PARENTIDS,SORT " + "FROM AP_MOBILE_UUM_DEPARTMENT WHERE  ISSHOW=1 AND  NAME LIKE '%" + escapeSql(keyWords) + "%' ORDER BY SORT";

        try {
            cursor = db.query(sql);
            if (cursor != null) {
                do {
                    DepartmentVO vo = new DepartmentVO();
                    vo.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                    vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                    vo.setParent(cursor.getString(cursor.getColumnIndex("PARENT")));
                    vo.setParentIds(cursor.getString(cursor.getColumnIndex("PARENTIDS")));
                    vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));

                    lstOrg.add(vo);
                }
                while (cursor.moveToNext());
            }
        }

        catch (Exception e) {
            Log.e(TAG, "searchDepartments:" + e.getMessage());
        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstOrg;
    }

    /**
     * 根据部门ID获取部门信息
     * 
     * @param departmentId 部门ID
     * @return 部门信息，查询不到时为null
     */
    public static DepartmentVO getDepartmentVOById(String departmentId) {
        DepartmentVO  vo = null;
        Cursor cursor = null;
        DbHelper db = DbFactory.getSqliteHelper("org");
        String sql = String.format("SELECT " + "ORGID,CODE,NAME,PARENT,PARENTIDS,SORT " + "FROM AP_MOBILE_UUM_DEPARTMENT WHERE ISSHOW=1 AND  ORGID = '%s' ORDER BY SORT,ORGID", escapeSql(departmentId));

        try {
            cursor = db.query(sql);
            // Only the row the cursor is on is read, so when several rows match, the first by SORT
            // and ORGID wins. The result is null when the query gives no cursor or throws.
            if (cursor != null) {

                vo = new DepartmentVO();
                vo.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                vo.setParent(cursor.getString(cursor.getColumnIndex("PARENT")));
                vo.setParentIds(cursor.getString(cursor.getColumnIndex("PARENTIDS")));
                vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));


            }
        }

        catch (Exception e) {
            Log.e(TAG, "getDepartmentVOById:" + e.getMessage());
        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vo;
    }

    /**
     * 转义SQL字符串字面量中的单引号，null原样返回
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its quoted literal: a'b becomes a''b. Other
        // characters pass through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
    
}
