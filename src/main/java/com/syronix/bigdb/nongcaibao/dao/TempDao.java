/*
 * Reads and writes rows of the local TEMP table. Each row links one image url to a parent record
 * id (DATA_ID), an upload id and its index within that upload. Rows are added one at a time, read
 * back either filtered by index and upload id or all at once, and deleted in bulk by parent id.
 * Both queries build TempBeans from the same four columns in the same way.
 */
package com.syronix.bigdb.nongcaibao.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syronix.bigdb.nongcaibao.bean.TempBean;
import com.syronix.bigdb.nongcaibao.db.DBHelper;

import java.util.ArrayList;

public class TempDao {

    private DBHelper dbHelper;

    private String tableName = "TEMP";

    public TempDao(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void inserTemp(TempBean tempBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("DATA_ID", tempBean.getData_id());
        contentValues.put("IMG_URL", tempBean.getImg_url());
        // The index is stored as an int, the position of the url in its upload's array.
        contentValues.put("INDEX_ID", tempBean.getIndex_id());
        contentValues.put("UPLOAD_ID", tempBean.getUpload_id());
        dbHelper.insert(tableName, contentValues);
    }

    /**
     * Both conditions must hold: index 0 with upload id a returns the first url of the a array
     * from every parent record, so rows from different records come back mixed together. An empty
     * list means nothing matched.
     */
    public ArrayList<TempBean> queryTemp(int index_id, String upload_id) {
        ArrayList<TempBean> tempList = new ArrayList<>();
        String[] columns = new String[]{"DATA_ID", "IMG_URL", "INDEX_ID", "UPLOAD_ID"};
        // Selection arguments are strings, so the index is passed as its decimal text, for example
        // 0 becomes "0".
        String[] param = new String[]{String.valueOf(index_id), upload_id};
        Cursor cursor = dbHelper.query(tableName, columns, "INDEX_ID = ? AND UPLOAD_ID = ?", param);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TempBean tempBean = new TempBean();
                String dataId = cursor.getString(cursor.getColumnIndex("DATA_ID"));
                String imgUrl = cursor.getString(cursor.getColumnIndex("IMG_URL"));
                int indexId = cursor.getInt(cursor.getColumnIndex("INDEX_ID"));
                String uploadId = cursor.getString(cursor.getColumnIndex("UPLOAD_ID"));
                tempBean.setData_id(dataId);
                tempBean.setImg_url(imgUrl);
                tempBean.setIndex_id(indexId);
                tempBean.setUpload_id(uploadId);
                tempList.add(tempBean);
            }
            cursor.close();
        }
        return tempList;
    }

    /**
     * Uses the same column mapping as queryTemp but no filter, so every row of every parent record
     * is returned.
     */
    public ArrayList<TempBean> queryAll() {
        ArrayList<TempBean> tempList = new ArrayList<>();
        String[] columns = new String[]{"DATA_ID", "IMG_URL", "INDEX_ID", "UPLOAD_ID"};
        Cursor cursor = dbHelper.query(tableName, columns, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TempBean tempBean = new TempBean();
                String dataId = cursor.getString(cursor.getColumnIndex("DATA_ID"));
                String imgUrl = cursor.getString(cursor.getColumnIndex("IMG_URL"));
                int indexId = cursor.getInt(cursor.getColumnIndex("INDEX_ID"));
                String uploadId = cursor.getString(cursor.getColumnIndex("UPLOAD_ID"));
                tempBean.setData_id(dataId);
                tempBean.setImg_url(imgUrl);
                tempBean.setIndex_id(indexId);
                tempBean.setUpload_id(uploadId);
                tempList.add(tempBean);
            }
            cursor.close();
        }
        return tempList;
    }

    /**
     * 根据id删除
     *
     * @param data_id
     */
    public void deleteJson(String data_id) {
        // Removes every TEMP row of one parent record; JsonDao calls this right after it deletes
        // the matching JSON row.
        String[] whereArgs = new String[]{data_id};
        dbHelper.delete(tableName, "DATA_ID=?", whereArgs);
    }
}
