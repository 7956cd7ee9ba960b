/*
 * Fetches a list of Species from Constant.URL_SPECIES and hands it to an OnCropReceivedListener.
 * Setting a listener stores it and queues a Volley GET in one step. The reply's "data" field is
 * parsed with fastjson into the public datas list, and the listener then gets onSuccess with that
 * list, or onFail on a JSON or network error. Both public setters lead to this same request.
 */
package com.syronix.bigdb.nongcaibao.dao;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.bean.Species;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.inter.OnCropReceivedListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作物分类与作物（定制方案、选作物用）
 */
public class CropDatasDao {
    public List<Species> datas;
    /**
     * Only the latest listener is kept: if a second set call comes before the first reply, both
     * replies go to the second listener.
     */
    public OnCropReceivedListener listener;

    /** 作物分类 */
    public void setOnDataReceivedListener(OnCropReceivedListener listener) {
        this.listener = listener;
        getDatas(Constant.URL_SPECIES, "data");
    }

    /** 智能施肥查询用的作物分类（同一列表） */
    public void setMyOnDataReceivedListener(OnCropReceivedListener listener) {
        setOnDataReceivedListener(listener);
    }

    private void getDatas(String url, final String key) {
        // datas is replaced by an empty list here, so a reader before the reply sees an empty list
        // rather than the previous result.
        datas = new ArrayList<Species>();
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject root = new JSONObject(s);
                    // Example: a body {"data":[...]} passes the array text to parseArray. A body
                    // without a "data" key makes getString throw, and the request ends in onFail.
                    datas = JSON.parseArray(root.getString(key), Species.class);
                    if (listener != null) {
                        listener.onSuccess(datas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        VolleyUtils.getRequestQueue().add(stringRequest);
    }
}
