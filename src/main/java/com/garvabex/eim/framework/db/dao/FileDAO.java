/*
 * Keeps file records (name, extension, detail, times, size and percent) in the AP_MOBILE_UUM_FILE
 * table of the "eim" database, keyed by FID, and maps rows to FileVO objects and back. Single
 * lookups and paged lists build each FileVO column by column from the cursor, with the list
 * ordered by DOWNLOADTIME from largest to smallest. Inserts, updates and deletes bind their values
 * as placeholders for DbHelper.exec. Every method catches its exceptions, logs them under TAG, and
 * returns null or nothing.
 */
package com.garvabex.eim.framework.db.dao;

import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.FileVO;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * file的数据库方法实现类
 */
public class FileDAO {
    static final String TAG = "FileDAO";

    static final String TBALE_FILE_NAME = "AP_MOBILE_UUM_FILE";

    /**
     * 获取文件
     * 
     * @param fid 文件fid
     * @return 文件vo
     */
    public static FileVO getFile(String fid) {
        // Stays null when the cursor is null or the query throws; otherwise it is filled from the
        // row the cursor is on.
        FileVO result = null;
        DbHelper dbHelper = DbFactory.getSqliteHelper("eim");

        Cursor cur = null;
        try {
            // 转义单引号，防止拼接进SQL时被注入
            String safeFid = fid == null ? null : fid.replace("'", "''");
            // The escaped fid is concatenated into the SQL text, so o'k becomes 'o''k'. A null fid
            // becomes the literal text null inside the quotes.
            String sql = String.format("SELECT * FROM %s WHERE FID='" + safeFid + "'", TBALE_FILE_NAME);

            cur = dbHelper.query(sql);
            // Only the row the cursor is on is read, with no moveToNext, so one FileVO is built
            // even if several rows share the FID.
            if (cur != null) {
                result = new FileVO();
                String FID = cur.getString(cur.getColumnIndex("FID"));
                String NAME = cur.getString(cur.getColumnIndex("NAME"));
                String EXTENSION = cur.getString(cur.getColumnIndex("EXTENSION"));
                String DETAIL = cur.getString(cur.getColumnIndex("DETAIL"));

                result.setFid(FID);
                result.setName(NAME);
                result.setExtension(EXTENSION);
                result.setDetail(DETAIL);

                long TIME = cur.getLong(cur.getColumnIndex("TIME"));
                long DOWNLOADTIME = cur.getLong(cur.getColumnIndex("DOWNLOADTIME"));
                long SIZE = cur.getLong(cur.getColumnIndex("SIZE"));
                int PERCENT = cur.getInt(cur.getColumnIndex("PERCENT"));
                // TIME feeds createTime, so the FileVO property names differ from the column
                // names; keep these pairs aligned when adding columns.
                result.setCreateTime(TIME);
                result.setSize(SIZE);
                result.setPercent(PERCENT);
                result.setDownloadTime(DOWNLOADTIME);

            }
        } catch (Exception ex) {
            Log.e(TAG, "getFile " + fid + " catch an exception. ==> " + ex.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * 分页获取文件列表
     * 
     * @param offset 起始位置
     * @param count 数量
     * @return 文件list
     */
    public static List<FileVO> getFileList(int offset, int count) {
        // Stays null when no cursor comes back or the query throws, so callers must handle null as
        // well as an empty list.
        List<FileVO> list = null;
        DbHelper dbHelper = DbFactory.getSqliteHelper("eim");

        Cursor cur = null;
        try {
            // In SQLite, LIMIT offset,count skips offset rows and returns at most count. For
            // example, offset 20 and count 10 give the 21st to 30th rows by descending
            // DOWNLOADTIME.
            String sql = String.format("SELECT * FROM %s ORDER BY DOWNLOADTIME DESC LIMIT " + offset + "," + count,
                    TBALE_FILE_NAME);

            cur = dbHelper.query(sql);
            if (cur != null) {
                // Rows added before an exception stay in the returned list, so a failure mid-read
                // yields a shorter list.
                list = new ArrayList<FileVO>();
                do {
                    FileVO result = new FileVO();
                    String FID = cur.getString(cur.getColumnIndex("FID"));
                    String NAME = cur.getString(cur.getColumnIndex("NAME"));
                    String EXTENSION = cur.getString(cur.getColumnIndex("EXTENSION"));
                    String DETAIL = cur.getString(cur.getColumnIndex("DETAIL"));

                    result.setFid(FID);
                    result.setName(NAME);
                    result.setExtension(EXTENSION);
                    result.setDetail(DETAIL);

                    long DOWNLOADTIME = cur.getLong(cur.getColumnIndex("DOWNLOADTIME"));
                    long TIME = cur.getLong(cur.getColumnIndex("TIME"));
                    long SIZE = cur.getLong(cur.getColumnIndex("SIZE"));
                    int PERCENT = cur.getInt(cur.getColumnIndex("PERCENT"));
                    result.setCreateTime(TIME);
                    result.setSize(SIZE);
                    result.setPercent(PERCENT);
                    result.setDownloadTime(DOWNLOADTIME);
                    list.add(result);

                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            Log.e(TAG, "getFileList from " + offset + " catch an exception. ==> " + ex.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }

    /**
     * 添加文件
     * 
     * @param vo 文件vo
     */
    public static void addFile(FileVO vo) {

        DbHelper dbHelper = DbFactory.getSqliteHelper("eim");

        try {
            String sql = String.format("INSERT INTO %s (FID,NAME,EXTENSION,DETAIL, TIME,DOWNLOADTIME,SIZE,PERCENT)  VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    TBALE_FILE_NAME);
            // Values follow the column order FID, NAME, EXTENSION, DETAIL, TIME, DOWNLOADTIME,
            // SIZE, PERCENT.
            Object[] mValue = { vo.getFid(), vo.getName(), vo.getExtension(), vo.getDetail(), vo.getCreateTime(),
                    vo.getDownloadTime(), vo.getSize(), vo.getPercent() };
            dbHelper.exec(sql, mValue);

        } catch (Exception ex) {
            Log.e(TAG, "addFile catch an exception. ==> " + ex.getMessage());
        }

    }

    /**
     * 更新文件
     * 
     * @param vo 文件vo
     */
    public static void updateFile(FileVO vo) {

        DbHelper dbHelper = DbFactory.getSqliteHelper("eim");

        try {
            String sql = String.format("UPDATE %s SET NAME=?,EXTENSION=?,DETAIL=?, TIME=?,DOWNLOADTIME=?,SIZE=?,PERCENT=? WHERE FID = ? ",
                    TBALE_FILE_NAME);
            // FID moves to the end because it binds the WHERE placeholder. Nothing here checks
            // whether any row matched.
            Object[] mValue = { vo.getName(), vo.getExtension(), vo.getDetail(), vo.getCreateTime(),
                    vo.getDownloadTime(), vo.getSize(), vo.getPercent(), vo.getFid() };
            dbHelper.exec(sql, mValue);
        } catch (Exception ex) {
            Log.e(TAG, "updateFile catch an exception. ==> " + ex.getMessage());
        }

    }

    /**
     * 删除文件
     * 
     * @param fid 文件fid
     */
    public static void deleteFile(String fid) {

        DbHelper dbHelper = DbFactory.getSqliteHelper("eim");

        try {
            String sql = String.format("DELETE FROM %s WHERE FID = ? ", TBALE_FILE_NAME);
            Object[] mValue = { fid };
            // Removes every row whose FID equals the bound value.
            dbHelper.exec(sql, mValue);

        } catch (Exception ex) {
            Log.e(TAG, "deleteFile catch an exception. ==> " + ex.getMessage());
        }

    }

    /**
     * 删除所有文件
     */
    public static void deleteAllFile() {

        DbHelper dbHelper = DbFactory.getSqliteHelper("eim");
        try {
            // No WHERE clause, so every file row is removed.
            String sql = String.format("DELETE FROM %s", TBALE_FILE_NAME);
            dbHelper.exec(sql);
        } catch (Exception ex) {
            Log.e(TAG, "deleteAllFile catch an exception. ==> " + ex.getMessage());
        }
    }

}
