/*
 * Loads the land terrain list from Constant.LAND_URL. The setter both registers the
 * OnLandReceivedListener and starts a Volley GET, and the two cannot be done separately. The
 * "data" array of the reply is parsed into LandBean objects, stored in datas and sent to
 * onSuccess. Parse and network errors both end in onFail.
 */
package com.syronix.bigdb.nongcaibao.dao;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.bean.LandBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.inter.OnLandReceivedListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地块地形
 */
public class LandDatasDao {
    public List<LandBean> datas;
    /**
     * Public and mutable. The callbacks read whichever listener is current when the reply arrives,
     * so setting it to null before the reply silences the result.
     */
    public OnLandReceivedListener listener;

    /** 地块地形列表 */
    public void setOnDataReceivedListener(OnLandReceivedListener listener) {
        this.listener = listener;
        getDatas(Constant.LAND_URL, "data");
    }

    private void getDatas(String url, final String key) {
        datas = new ArrayList<LandBean>();
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject root = new JSONObject(s);
                    datas = JSON.parseArray(root.getString(key), LandBean.class);
                    // The null checks on each path let a reply arrive after the listener was
                    // cleared without a NullPointerException.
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
