/*
 * Synchronizes the contacts directory from the server into a local SQLite database in three
 * chained stages driven by startSync. The department stage sends the stored version and reads a
 * length-prefixed protobuf stream of removed users and department changes, then returns the org id
 * list. The contact stage sends each org's stored CODE as its version, writes users and their
 * department links, and returns org versions. The permission stage uses those versions to set CODE
 * and the ISSHOW visibility flags. Each stage synchronizes on the helper's lock object and opens
 * its own transactions, and progress text goes to the listener. On success the server version is
 * persisted and a data event is sent.
 */
package com.garvabex.eim.basicdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.basicdata.proto.ContactRecord;
import com.garvabex.eim.basicdata.proto.ContactsHeader;
import com.garvabex.eim.basicdata.proto.DeptUserLink;
import com.garvabex.eim.basicdata.proto.OrgPermHeader;
import com.garvabex.eim.basicdata.proto.OrgPermItem;
import com.garvabex.eim.basicdata.proto.OrgVersion;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.event.DataEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.rest.HttpRequestUtil;
import com.garvabex.eim.framework.session.SessionManager;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.UserConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 基础数据同步
 */
public class BasicDataManager {
    final static String TAG = "BasicDataManager";
    /**
     * Receives progress text from every stage; it is called without a null check, so it must be
     * set before startSync.
     */
    private ProgressListener listener;
    /**
     * Sent as the JSESSIONID cookie by the contact stage only; the department stage takes its
     * cookie from a new SessionManager instead.
     */
    private String sessionId;
    /**
     * Name of the database every stage writes to; both public entry points set it to tempeim
     * before syncing.
     */
    private String dbName = "tempeim";

    /**
     * 通讯录同步版本号
     */
    private String version = "0";
    /**
     * Copied from startSync's argument; when true the department stage empties all three tables
     * first, and the contact stage then skips deleting a user's old department links.
     */
    private boolean clearFirst = false;
    /**
     * Number of stream items after which the running transaction is ended and a new one begun, so
     * one transaction never spans more than this many items.
     */
    final static int COMMIT_BATCH = 5000;
    /**
     * Set once the department header has been read; startSync treats a non-null value, once the
     * contact stage has returned its org versions, as success and persists it as the new version.
     */
    private String serverVersion;

    /**
     * The given version is sent as the ver parameter of the department request until a successful
     * sync replaces it.
     */
    public BasicDataManager(String version) {
        this.version = version;
    }

    String getVersion() {
        return version;
    }

    /**
     * Updates the in-memory version and also stores it under the initBasicDatav447 user setting.
     */
    void setVersion(String version) {
        this.version = version;
        // 保存同步版本
        UserConfig.setString("initBasicDatav447", this.version);
    }

    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 设置会话ID
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 切换到临时库并增量同步
     */
    public void resetToTemp() {
        // Incremental sync: the existing org database is copied to tempeim and only changes since
        // the stored version are requested.
        dbName = "tempeim";
        startSync(false);
    }

    /**
     * 读取字节流
     */
    private byte[] readBytes(InputStream is, int count) throws Exception {
        // Lengths above 8192 are rejected before any byte is read; a negative count fails when the
        // array is created.
        if (count > 8192) {
            throw new Exception("maybe came a json result! not allow");
        }

        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            // Reads one byte at a time so exactly count bytes are consumed; a short stream ends
            // with an IOException rather than a partly filled array.
            int databyte = is.read();
            if (databyte == -1)
                throw new IOException("read data eof");
            data[i] = (byte) databyte;
        }
        return data;
    }

    /**
     * 读取长度值
     */
    private int readHeaderLength(InputStream is) throws IOException {
        // Reads four bytes as a big-endian int, the length prefix of the next message;
        // DataInputStream does not buffer, so wrapping the stream anew on each call consumes no
        // extra bytes.
        DataInputStream ds = new DataInputStream(is);
        return ds.readInt();
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; null passes through.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 同步部门表
     */
    private List<String> syncDepartments() throws Exception {
        // Requests department changes since version and applies them to dbName. Returns the
        // header's org id list for the contact stage, or null on a non-200 status; any other
        // failure aborts the request, ends the transaction and rethrows.
        listener.onProgress("正在更新通讯录部门信息...");

        DbHelper helper = DbFactory.getSqliteHelper(dbName);
        Object lock = helper.lock();
        SessionManager sm = new SessionManager();
        String url = EimCloud.getRequestUrl("/api/uom/sync/org_perm" + "?dataType=pb&ver=" + version);
        HttpClient client = HttpRequestUtil.getRequestClient(null);
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("Accept-Encoding", "gzip");
        httpGet.setHeader("Cookie", "JSESSIONID=" + sm.getSession().getSessionStr());
        // The helper's lock object serializes this stage with the other stages using the same
        // helper.
        synchronized (lock) {
            try {
                HttpResponse response = client.execute(httpGet);
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    httpGet.abort();
                    return null;
                }

                // Full sync: the tables are emptied only after a 200 response, so a failed request
                // leaves the old rows in place; the clear runs before the transaction begins.
                if (clearFirst) {
                    clearTables();
                }

                helper.beginTransaction();
                InputStream is = response.getEntity().getContent();
                // Stream layout: a length-prefixed OrgPermHeader, then orgCount length-prefixed
                // OrgPermItem messages.
                int headLength = readHeaderLength(is);
                byte[] data = readBytes(is, headLength);
                OrgPermHeader head = OrgPermHeader.parseFrom(data);
                int orgCount = head.getOrgCount();
                Log.d(TAG, "orgCount : " + orgCount);
                // Recording the version marks the department stage as reached; startSync persists
                // it only if the contact stage also returns org versions.
                this.serverVersion = Integer.toString(head.getVersion());

                int delUserCount = head.getDelUserCount();
                // Users the header lists as removed are deleted by id inside the same transaction.
                if (delUserCount > 0) {
                    String delUserSql = "DELETE FROM AP_MOBILE_UUM_USER WHERE USERID= ?";
                    SQLiteStatement statDel = (SQLiteStatement) helper.getStatesment(delUserSql);
                    for (int u = 0; u < delUserCount; u++) {
                        statDel.bindString(1, head.getDelUserId(u));
                        statDel.executeUpdateDelete();
                    }
                }

                // With no department items the transaction is ended at once and the id list is
                // still returned, so contacts are synced anyway.
                if (orgCount == 0) {
                    if (helper != null) {
                        helper.endTransaction();
                    }
                    return head.getOrgIdList();
                }
                String insertOrUpdateSql = "REPLACE INTO AP_MOBILE_UUM_DEPARTMENT"
                        + "(ORGID,"
                        + "PARENTIDS," +
                        "SORT," +
                        "NAME," +
                        "PARENT)" +
                        " VALUES (?,?,?,?,?)";
                String delSql = "DELETE FROM AP_MOBILE_UUM_DEPARTMENT WHERE ORGID = ?";
                SQLiteStatement statIU = (SQLiteStatement) helper.getStatesment(insertOrUpdateSql);
                SQLiteStatement statDel = (SQLiteStatement) helper.getStatesment(delSql);
                int commitCount = 0;
                // Progress is reported about every hundredth item, or every tenth below 100 items.
                // E.g. 50 items give a step of 10 and reports at items 20, 30 and 40 (40%, 60%,
                // 80%); item 10 is skipped because the index must exceed the step.
                int updateCount = orgCount / 100;
                if (updateCount <= 0) {
                    updateCount = 10;
                }
                for (int o = 0; o < orgCount; o++) {
                    if (o % updateCount == 0 && o > updateCount) {
                        int percent = (int) (((float) o / (float) orgCount) * 100);
                        listener.onProgress("更新部门" + percent + "%");
                    }
                    // The length is read and the bytes consumed before parsing, so a message that
                    // fails to parse is skipped without losing the stream position.
                    int orgLength = readHeaderLength(is);
                    byte[] bs = readBytes(is, orgLength);
                    try {
                        OrgPermItem org = OrgPermItem.parseFrom(bs);
                        // A delFlag of 1 removes the department; any other value inserts or
                        // replaces it by ORGID.
                        if ("1".equals(org.getDelFlag())) {
                            statDel.bindString(1, org.getOrgId());
                            statDel.executeUpdateDelete();
                        } else {
                            statIU.bindString(1, org.getOrgId());
                            statIU.bindString(2, org.getParentIds());
                            statIU.bindDouble(3, org.getSort());
                            statIU.bindString(4, org.getName());
                            statIU.bindString(5, org.getParent());
                            statIU.executeInsert();
                        }
                    } catch (Exception e) {
                        // Bad items are logged by index and still counted toward the batch like
                        // good ones.
                        Log.d(TAG, "parse org error :" + o);
                    }
                    commitCount++;
                    // E.g. 12000 items run as three transactions of 5000, 5000 and 2000 items.
                    if (commitCount == COMMIT_BATCH) {
                        if (helper != null) {
                            helper.endTransaction();
                            helper.beginTransaction();
                        }
                        commitCount = 0;
                    }
                }
                if (helper != null) {
                    helper.endTransaction();
                }
                is.close();
                return head.getOrgIdList();
            } catch (Exception ex) {
                ex.printStackTrace();
                httpGet.abort();
                if (helper != null) {
                    helper.endTransaction();
                }
                throw ex;
            }
        }
    }

    /**
     * Looks up a visible department (ISSHOW=1) by id, with the id escaped into the SQL text.
     * Returns null if the query gives no cursor or throws, in which case the error is logged; the
     * cursor is always closed.
     */
    private DepartmentVO queryDepartment(String departmentId) {
        DepartmentVO vo = null;
        Cursor cursor = null;
        final DbHelper helper = DbFactory.getSqliteHelper(dbName);
        String sql = String.format("SELECT ORGID,CODE," +
                "NAME,PARENT," +
                "PARENTIDS,SORT" +
                " FROM AP_MOBILE_UUM_DEPARTMENT" +
                " WHERE ISSHOW=1 AND  ORGID = '%s'" +
                " ORDER BY SORT", escapeSql(departmentId));
        try {
            cursor = helper.query(sql);
            if (cursor != null) {
                vo = new DepartmentVO();
                vo.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                vo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                vo.setOrgId(cursor.getString(cursor.getColumnIndex("ORGID")));
                vo.setParent(cursor.getString(cursor.getColumnIndex("PARENT")));
                vo.setParentIds(cursor.getString(cursor.getColumnIndex("PARENTIDS")));
                vo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getDepartmentVOById:" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vo;
    }

    /**
     * 更新用户权限包含的部门和用户数据
     */
    private void applyOrgPermissions(List<OrgVersion> orgs) throws Exception {
        // Recomputes visibility from the org versions the contact stage returned: everything is
        // hidden, then each listed org, its ancestors, its descendants and their users are shown
        // again, all inside one transaction ended in the finally block.
        listener.onProgress("正在更新通讯录权限信息...");

        DbHelper helper = DbFactory.getSqliteHelper(dbName);
        Object lock = helper.lock();

        synchronized (lock) {
            helper.beginTransaction();
            try {
                String updateDepartmentSql = "UPDATE AP_MOBILE_UUM_DEPARTMENT SET ISSHOW = 0";
                String updateUserSql = "UPDATE AP_MOBILE_UUM_USER SET ISSHOW = 0";
               
                // Resetting ISSHOW first means departments and users absent from the server's list
                // stay hidden.
                helper.exec(updateDepartmentSql);
                helper.exec(updateUserSql);

                // Ancestor ids already shown in this call, so a shared ancestor is updated only
                // once rather than once per org.
                HashMap<String, Boolean> parentIds = new HashMap<String, Boolean>();
                for (int i = 0; i < orgs.size(); i++) {
                    OrgVersion org = orgs.get(i);
                    String orgId = org.getOrgId();
                    int ver = org.getVersion();
                    // CODE stores the org's version, read back by the contact stage next time as
                    // the version to send. This update must precede queryDepartment, whose
                    // ISSHOW=1 filter would otherwise miss an org just hidden by the reset.
                    helper.exec("UPDATE AP_MOBILE_UUM_DEPARTMENT SET CODE = '" + ver + "',ISSHOW = 1 WHERE ORGID = '"
                            + escapeSql(orgId) + "'");
                    DepartmentVO vo = queryDepartment(orgId);
                    if (vo != null) {
                        // PARENTIDS is a comma list of ancestor ids; e.g. 1,5,9 shows departments
                        // 1, 5 and 9.
                        String[] pids = vo.getParentIds().split(",");
                        if (pids != null && pids.length > 0) {
                            for (String pid : pids) {
                                if (!parentIds.containsKey(pid)) {
                                    helper.exec("UPDATE AP_MOBILE_UUM_DEPARTMENT SET ISSHOW = 1 WHERE ORGID = '" + escapeSql(pid)
                                            + "'");
                                    parentIds.put(pid, true);
                                }
                            }
                        }

                        // Matches the id as a whole comma-separated entry of PARENTIDS, marking every
                        // department under this org as visible.
                        helper.exec("UPDATE AP_MOBILE_UUM_DEPARTMENT SET ISSHOW = 1 WHERE ',' || PARENTIDS || ',' LIKE '%,"
                                + escapeSql(vo.getOrgId()) + ",%'");

                        // Shows every user linked to this org or to any department whose PARENTIDS
                        // contains it; wrapping PARENTIDS in commas keeps an id of 5 from matching
                        // 15.
                        helper.exec("update AP_MOBILE_UUM_USER set isshow = 1 where userid in" +
                                "(select userid from AP_MOBILE_UUM_DEPARTMENT_USER where orgid in" +
                                "(select orgid from AP_MOBILE_UUM_DEPARTMENT where orgid = '" + escapeSql(vo.getOrgId()) + "' OR ',' || parentids || ',' like '%," + escapeSql(vo.getOrgId()) + ",%'))");

                    }
                }
            } catch (Exception e) {
                // Errors are logged and rethrown; the finally block still ends the
                // transaction, and startSync reports a failed update.
                Log.e("处理用户权限数据失败", e.getMessage());
                throw e;
            } finally {
                if (helper != null) {
                    helper.endTransaction();
                }
            }
        }
    }

    /**
     * 处理通讯录人员信息
     */
    private List<OrgVersion> syncContacts(List<String> orgs) throws Exception {
        // Sends each org id with its stored version and applies the returned contact records.
        // Returns the header's org version list for the permission stage, or null on a non-200
        // status; other failures abort, end the transaction and rethrow.
        listener.onProgress("正在更新通讯录人员信息...");

        DbHelper helper = DbFactory.getSqliteHelper(dbName);
        Object lock = helper.lock();

        synchronized (lock) {
            // Builds a JSON object of org id to version, e.g. orgs a and b where a has CODE 3 and
            // b is not found give {"a":3,"b":0}; versions are written unquoted.
            String json = "{";
            if (orgs != null) {
                for (int o = 0; o < orgs.size(); o++) {
                    String org = orgs.get(o);
                    String ver = "0";
                    DepartmentVO vo = queryDepartment(org);
                    if (vo != null) {
                        ver = vo.getCode();
                    }

                    // A missing or empty CODE is sent as 0.
                    if (ver == null || "".equals(ver)) {
                        ver = "0";
                    }
                    json += "\"" + org + "\":" + ver;
                    if (o < orgs.size() - 1) {
                        json += ",";
                    }
                }
            }

            json += "}";
            HttpGet httpGet = null;
            try {
                String url = EimCloud.getRequestUrl("/api/uom/sync/contacts_perm?dataType=pb&orgverjson="
                        + URLEncoder.encode(json, "UTF-8"));
                HttpClient client = HttpRequestUtil.getRequestClient(null);
                httpGet = new HttpGet(url);
                Log.d(TAG, "addessbook detail url:" + url);
                // Uses the sessionId field, so setSessionId must be called first; otherwise the
                // cookie value is the text null.
                httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);
                httpGet.addHeader("Accept-Encoding", "gzip");
                // The transaction is begun before the request, so the non-200 path must end it as
                // well.
                helper.beginTransaction();

                HttpResponse response = client.execute(httpGet);
                if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                    httpGet.abort();
                    helper.endTransaction();
                    return null;
                }

                InputStream is = response.getEntity().getContent();
                // Same layout as the department stream: a length-prefixed ContactsHeader, then
                // contactCount length-prefixed ContactRecord messages.
                int headLength = readHeaderLength(is);
                byte[] data = readBytes(is, headLength);
                ContactsHeader head = ContactsHeader.parseFrom(data);
                int addessbookCount = head.getContactCount();
                Log.d(TAG, "addessbook detail count:" + addessbookCount);
                if (addessbookCount > 0) {

                    int commitCount = 0;
                    List<ContactRecord> lstDelUser = new ArrayList<ContactRecord>();
                    String sql = "REPLACE INTO AP_MOBILE_UUM_USER (" +
                            "ACCOUNT," +
                            "NAME," +
                            "GENDER, " +
                            "PHOTO, " +
                            "PHONE, " +
                            "EMAIL, " +
                            "SHORTNUM," +
                            "WORKTEL," +
                            "ADDR," +
                            "POSTCODE," +
                            "REMARK," +
                            "EXT," +
                            "INITIAL," +
                            "PINYIN," +
                            "PINYINSIM," +
                            "T9," +
                            "T9SIM," +
                            "USERID, " +
                            "NICK," +
                            "BG) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                    String uoSql = "INSERT INTO AP_MOBILE_UUM_DEPARTMENT_USER(" +
                            "ORGID," +
                            "USERID," +
                            "POST," +
                            "SORT) VALUES (?,?,?,?)";

                    SQLiteStatement stat = (SQLiteStatement) helper.getStatesment(sql);
                    SQLiteStatement stat1 = (SQLiteStatement) helper.getStatesment(uoSql);

                    // Same progress step rule as for departments: one hundredth of the count, or
                    // 10 below 100 records.
                    int updateCount = addessbookCount / 100;
                    if (updateCount <= 0) {
                        updateCount = 10;
                    }

                    for (int index = 0; index < addessbookCount; index++) {
                        if (index % updateCount == 0 && index > updateCount) {
                            int percent = (int) (((float) index / (float) addessbookCount) * 100);
                            listener.onProgress("更新人员" + percent + "%");
                        }
                        int addressbookLength = readHeaderLength(is);
                        data = readBytes(is, addressbookLength);
                        // Unlike department items, a record that fails to parse is not caught here
                        // and fails the whole stage.
                        ContactRecord objVO = ContactRecord.parseFrom(data);
                        // A deleted user loses both the user row and all department links.
                        if ("1".equals(objVO.getDelFlag())) {
                            lstDelUser.add(objVO);
                            String delUserSql = "DELETE FROM AP_MOBILE_UUM_USER WHERE USERID= '"
                                    + escapeSql(objVO.getUserId())
                                    + "'";
                            helper.exec(delUserSql);
                            String delDepartmentSql = "DELETE FROM AP_MOBILE_UUM_DEPARTMENT_USER"
                                    + " WHERE USERID= '"
                                    + escapeSql(objVO.getUserId())
                                    + "'";
                            helper.exec(delDepartmentSql);
                        } else {
                            stat.bindString(1, objVO.getAccount());
                            stat.bindString(2, objVO.getName());
                            // Gender must parse as an integer; a non-numeric value throws and
                            // fails the stage.
                            stat.bindDouble(3, Integer.parseInt(objVO.getGender()));
                            stat.bindString(4, objVO.getPhoto());

                            stat.bindString(5, objVO.getPhone());
                            stat.bindString(6, objVO.getEmail());
                            stat.bindString(7, objVO.getShortNum());
                            stat.bindString(8, objVO.getWorkTel());

                            stat.bindString(9, objVO.getAddr());
                            stat.bindString(10, objVO.getPostcode());
                            stat.bindString(11, objVO.getRemark());
                            stat.bindString(12, objVO.getExt());

                            stat.bindString(13, objVO.getInitial());

                            // Pinyin fields are stored lowercased, with an empty string for null.
                            if (objVO.getPinyin() != null) {
                                stat.bindString(14, objVO.getPinyin().toLowerCase());
                            } else {
                                stat.bindString(14, "");
                            }
                            if (objVO.getPinyinSim() != null) {

                                stat.bindString(15, objVO.getPinyinSim().toLowerCase());
                            } else {
                                stat.bindString(15, "");
                            }
                            // The two T9 columns are always written empty.
                            stat.bindString(16, "");
                            stat.bindString(17, "");

                            stat.bindString(18, objVO.getUserId());
                            stat.bindString(19, objVO.getNick());
                            stat.bindString(20, objVO.getBg());

                            stat.executeInsert();

                            // 增量同步时先删除该人员原有的部门关系
                            if (!clearFirst) {
                                // Links are plain INSERTs, so in an incremental sync a user's old
                                // links must go first or they would pile up; after a full clear
                                // there are none to remove.
                                String delSql = "DELETE FROM AP_MOBILE_UUM_DEPARTMENT_USER" +
                                        " WHERE USERID='" + escapeSql(objVO.getUserId()) + "'";

                                helper.exec(delSql);
                            }
                            for (DeptUserLink uo : objVO.getDeptUserList()) {
                                stat1.bindString(1, uo.getOrgId());
                                stat1.bindString(2, objVO.getUserId());
                                stat1.bindString(3, uo.getPost());
                                stat1.bindDouble(4, uo.getSort());
                                stat1.executeInsert();
                            }
                        }
                        commitCount++;
                        if (commitCount == COMMIT_BATCH) {
                            if (helper != null) {
                                helper.endTransaction();
                                helper.beginTransaction();
                            }
                            commitCount = 0;
                        }
                    }

                }

                is.close();

                if (helper != null) {
                    helper.endTransaction();
                }

                // These org versions drive applyOrgPermissions.
                return head.getOrgVersionList();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (httpGet != null) {
                    httpGet.abort();
                }
                if (helper != null) {
                    helper.endTransaction();
                }
                throw ex;
            }
        }
    }

    /**
     * Empties the user, department and department-user tables of dbName; used only in full-sync
     * mode.
     */
    private void clearTables() {
        String delContact = "DELETE FROM AP_MOBILE_UUM_USER";
        String delDepartment = "DELETE FROM AP_MOBILE_UUM_DEPARTMENT";
        String deluo = "DELETE FROM AP_MOBILE_UUM_DEPARTMENT_USER";

        DbHelper helper = DbFactory.getSqliteHelper(dbName);
        helper.exec(delContact);
        helper.exec(delDepartment);
        helper.exec(deluo);
    }

    /**
     * 开始同步
     * 
     * @param clear 删除全部数据
     */
    public void startSync(boolean clear) {
        try {

            // Runs the three stages in order on the calling thread; each stage runs only if the
            // one before returned non-null.
            clearFirst = clear;
            // Cleared so that a version from an earlier run cannot count as success.
            serverVersion = null;
            EimCloud.getEventCenter().sendEvent(new DataEvent(EventType.DATA_START_UPDATE));

            // Schema SQL from the app resources, passed to the helper factory together with the
            // database name.
            String createSql = EimCloud.getContext().getString(R.string.DB_SQLCIPHER_ORG_CREATE);
            // Incremental mode copies the current org database file over the tempeim file in the
            // app's databases directory, so changes land on top of existing data; full mode
            // instead clears the tables during the department stage.
            if (!clear) {
                String path = Environment.getDataDirectory().getAbsolutePath() + "/data/" 
                        + EimCloud.getContext().getPackageName() + "/databases/";                
                String tempdb = path + DbFactory.getDbName(0, "tempeim");
                String db = DbFactory.getDbName(0, "org");
                FileUtils.copy(new File(path + db), new File(tempdb), true);
            }

            DbHelper helper = DbFactory.getSqliteHelper(dbName, createSql, "");
            DbFactory.getDbName(0, "org");
            helper.open();

            List<OrgVersion> orgvers = null;
            // Stages chain through their return values: department ids feed syncContacts, whose
            // org versions feed applyOrgPermissions.
            List<String> orgs = syncDepartments();
            if (orgs != null) {
                orgvers = syncContacts(orgs);
                if (orgvers != null) {
                    applyOrgPermissions(orgvers);
                }
            }

            // The department header sets serverVersion; with the contact org versions present it
            // is the success signal.
            if (serverVersion != null && orgvers != null) {
                // Persists the server version, then sends it in a DataEvent and marks the task
                // completed in app settings.
                setVersion(serverVersion);
                EimCloud.getEventCenter().sendEvent(new DataEvent(serverVersion));

                // 任务已经完成
                AppConfig.setAppSetting("taskcompleted", "true");
            } else {
                // Reached when a stage returned null, e.g. after a non-200 response.
                EimCloud.getEventCenter().sendEvent(new DataEvent(EventType.DATA_UPDATE_FAILED));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception thrown by a stage also ends in a failure event.
            EimCloud.getEventCenter().sendEvent(new DataEvent(EventType.DATA_UPDATE_FAILED));
        } finally {
            // The helper for dbName is closed whether or not the sync succeeded.
            final DbHelper helper = DbFactory.getSqliteHelper(dbName);
            helper.close();
        }
    }

    /**
     * 重置版本号并从服务器获取数据
     */
    public void resetAndSync() {
        // Full resync: version 0 requests everything, and clear empties the tables before new data
        // is written.
        dbName = "tempeim";
        version = "0";
        startSync(true);
    }

}
