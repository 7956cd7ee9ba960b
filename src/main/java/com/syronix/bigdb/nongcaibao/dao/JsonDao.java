/*
 * Stores JSON records in the local JSON table and keeps the TEMP table in step through TempDao.
 * inserJson saves the raw content under a fresh id, then splits that content into one TempBean per
 * image entry and inserts each one. deleteJson removes the record and then every TEMP row that
 * carries its id. queryJson reads back only the stored id and content.
 */
package com.syronix.bigdb.nongcaibao.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.syronix.bigdb.nongcaibao.bean.JsonBean;
import com.syronix.bigdb.nongcaibao.bean.TempBean;
import com.syronix.bigdb.nongcaibao.db.DBHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

public class JsonDao {
    private DBHelper dbHelper;
    private TempDao tempDao;
    private String tableName = "JSON";

    public JsonDao(Context context) {
        dbHelper = DBHelper.getInstance(context);
        tempDao = new TempDao(context);
    }

    public void inserJson(JsonBean jsonBean) {
        // A random UUID with its dashes removed (32 hex characters) becomes both this row's ID and
        // the DATA_ID of every TEMP row built from it.
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        ContentValues contentValues = new ContentValues();
        contentValues.put("CONTENT", jsonBean.getContent());
        contentValues.put("ID", id);
        dbHelper.insert(tableName, contentValues);

        // If the content cannot be parsed, the list comes back empty and only the JSON row is
        // stored.
        List<TempBean> tbList = handlerJsonData(jsonBean.getContent(), id);
        for (TempBean tb : tbList) {
            tempDao.inserTemp(tb);
        }
    }

    /**
     * Expects an object whose values are all arrays: {"a":["u1","u2"]} yields two beans with
     * upload id a, indexes 0 and 1, and urls u1 and u2. Any parse error ends the loop, and the
     * beans built before it are still returned.
     */
    private List<TempBean> handlerJsonData(String content, String dataId) {
        List<TempBean> tempBeenList = new ArrayList<>();
        try {
            Map mapContent = JSON.parseObject(content, Map.class);
            for (Iterator iterator = mapContent.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next().toString();
                String valueContent = mapContent.get(key).toString();
                // The value is turned back into text so org.json can index it as an array; a value
                // that is not an array throws, and the catch returns the beans built so far.
                JSONArray jsonArray = new JSONArray(valueContent);
                for (int i = 0; i < jsonArray.length(); i++) {
                    TempBean tb = new TempBean();
                    String value = jsonArray.get(i).toString();
                    tb.setData_id(dataId);
                    tb.setUpload_id(key);
                    // The index is the position within its own array, so it restarts at 0 for each
                    // key.
                    tb.setIndex_id(i);
                    tb.setImg_url(value);
                    tempBeenList.add(tb);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempBeenList;
    }

    public ArrayList<JsonBean> queryJson() {
        ArrayList<JsonBean> jsonList = new ArrayList<JsonBean>();
        String[] columns = new String[]{"ID", "CONTENT"};
        // No selection is given, so every stored record is returned.
        Cursor cursor = dbHelper.query(tableName, columns, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JsonBean jsonBean = new JsonBean();
                String id = cursor.getString(cursor.getColumnIndex("ID"));
                String content = cursor.getString(cursor.getColumnIndex("CONTENT"));
                jsonBean.setId(id);
                jsonBean.setContent(content);
                jsonList.add(jsonBean);
            }
            cursor.close();
        }
        return jsonList;
    }

    /**
     * 根据id删除
     *
     * @param id
     */
    public void deleteJson(String id) {
        String[] whereArgs = new String[]{id};
        dbHelper.delete(tableName, "ID=?", whereArgs);

        // TEMP rows are removed by DATA_ID, which inserJson set to this same id.
        tempDao.deleteJson(id);
    }
}
