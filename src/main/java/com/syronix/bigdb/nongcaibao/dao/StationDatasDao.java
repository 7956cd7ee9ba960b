package com.syronix.bigdb.nongcaibao.dao;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.bean.Station;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.inter.OnStationReceivedListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StationDatasDao {
    public List<Station> datas;
    public OnStationReceivedListener listener;
    private RequestQueue mRequestQueue;

    /**
     * Queues the request before storing listener; since Volley calls back later on the main
     * thread, a main-thread caller's listener is already set when the response lands.
     */
    public void setOnStationReceivedListener(OnStationReceivedListener listener) {
        getStationDatas();
        this.listener = listener;
    }

    public void getStationDatas() {
        mRequestQueue = VolleyUtils.getRequestQueue();
        // Reset to an empty list per call; replaced only by a successfully parsed "data" array.
        datas = new ArrayList<Station>();

        StringRequest stringRequest = new StringRequest(Constant.URL_SERVER_STATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // A malformed body or a missing "data" key prints the trace and calls
                // onFail.
                try {
                    JSONObject root = new JSONObject(s);
                    String ss = root.getString("data");
                    datas = JSON.parseArray(ss, Station.class);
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
        mRequestQueue.add(stringRequest);
    }


}
