/*
 * Holds the server's web package list, which parse fills from a response whose data field carries
 * a version and an update URL.
 */
package com.garvabex.mobile.http.web;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页包信息列表
 * 
 */
public class WebPackageInfoList implements Serializable {

    /** 序列号 */
    private static final long serialVersionUID = 1L;

    /** 查询时间 */
    public long queryTime = -1;

    /** 版本号 */
    public int versionCode;

    /** h5包列表 */
    public ArrayList<WebPackageInfo> webpkgList;

    /**
     * 解析json
     * 
     * @param jsonStr json
     */
    public void parse(String jsonStr) {
        try {
            // For {"data":{"version":3,"update_url":"u"}} this gives versionCode 3 and a one-item
            // list whose entry has version 3 and downloadUrl "u". optString returns a nested
            // object's JSON text, so data may be either an object or a JSON string.
            String data = new JSONObject(jsonStr).optString("data");
            JSONObject jdata = new JSONObject(data);
            versionCode = jdata.optInt("version");
            webpkgList = new ArrayList<WebPackageInfo>();
            WebPackageInfo info = new WebPackageInfo();
            info.versionCode = versionCode;
            // A missing update_url throws after the list was created, which leaves it empty. A
            // missing data field fails earlier and leaves the previous list in place.
            info.downloadUrl = jdata.getString("update_url");
            webpkgList.add(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
