/*
 * Fetches the list of fertilizer types with a Volley GET and parses the reply's "data" field into
 * FertilizerType objects. It hands them to an OnFertilizerTypeReceivedListener, or calls onFail if
 * the request or the parsing fails. setOnDataReceivedListener queues the request before it stores
 * the listener. This works because Volley answers later, through the queue, and by then the
 * listener is set. datas is reset to an empty list when a request starts, and is replaced by the
 * parsed list on success.
 */
package com.syronix.bigdb.nongcaibao.dao;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.bean.FertilizerType;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.inter.OnFertilizerTypeReceivedListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 肥料类型的数据集合
 */
public class FertilizerDatasDao {
    /**
     * Public, and reassigned by each request, so code that kept an earlier reference still sees
     * the old list.
     */
    public List<FertilizerType> datas;
    /**
     * Checked for null before each callback, so a request made without a listener finishes without
     * reporting.
     */
    public OnFertilizerTypeReceivedListener listener;
    private RequestQueue mRequestQueue;

    public void setOnDataReceivedListener(OnFertilizerTypeReceivedListener listener) {
        // The request is queued before the listener is stored; the reply is asynchronous, so the
        // listener is in place by the time it arrives.
        getFacilityDatas();
        this.listener = listener;
    }

    public void getFacilityDatas() {
        mRequestQueue = VolleyUtils.getRequestQueue();
        datas = new ArrayList<FertilizerType>();

        StringRequest stringRequest = new StringRequest(Constant.URL_FERTILIZER_TYPE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // A body that is not JSON or lacks "data" ends in the catch: the trace is printed
                // and onFail runs.
                try {
                    JSONObject root = new JSONObject(s);
                    String ss = root.getString("data");
                    // fastjson turns the "data" text into a list; an empty "data" array gives an
                    // empty list, which is still reported through onSuccess.
                    datas = JSON.parseArray(ss, FertilizerType.class);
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
                // Network and HTTP errors take the same onFail path as a bad body, so the listener
                // cannot tell the two apart.
                if (listener != null) {
                    listener.onFail();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the headers built by RequestUtil.addHeaders.
                return RequestUtil.addHeaders();
            }


        };
        mRequestQueue.add(stringRequest);
    }


}
