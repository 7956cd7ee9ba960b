/*
 * Loads the growth periods for the crop chosen in CustomPlanActivity, read from its static cropId,
 * and reports them to an OnPeriodReceivedListener. The GET request puts that cropId in its query
 * string, and the reply's "data" field is parsed into GrownPeriod objects. The Context is kept
 * only so a toast can be shown when no crop is chosen. As in the other fetchers, the request is
 * queued before the listener is stored, which works because the reply arrives asynchronously.
 */
package com.syronix.bigdb.nongcaibao.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.act.CustomPlanActivity;
import com.syronix.bigdb.nongcaibao.bean.GrownPeriod;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.inter.OnPeriodReceivedListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生长期的数据集合
 */
public class GrownPeriodDatasDao {
    public List<GrownPeriod> datas;
    public OnPeriodReceivedListener listener;
    /**
     * Used only for the no-crop toast, and held for the whole life of this object.
     */
    private Context mContext;
    private RequestQueue mRequestQueue;

    public GrownPeriodDatasDao(Context context) {
        mContext = context;
    }

    /**
     * If no crop is chosen, the toast appears and the listener is stored but is never called.
     */
    public void setOnDataReceivedListener(OnPeriodReceivedListener listener) {
        getGrownPeriodDatas();
        this.listener = listener;
    }

    public void getGrownPeriodDatas() {
        mRequestQueue = VolleyUtils.getRequestQueue();
        // Cleared before the crop check, so a missing crop leaves datas empty instead of holding
        // an earlier result.
        datas = new ArrayList<GrownPeriod>();
        // Without a chosen crop, the toast warns and no request is sent.
        if (CustomPlanActivity.cropId == null) {
            Utils.showToast(mContext, "您还没有选择作物！");
            return;
        }

        // cropId is appended as it stands; with cropId 12 the URL ends in ?cropId=12.
        StringRequest stringRequest = new StringRequest(Constant.URL_GROW_PERIOD + "?cropId=" + CustomPlanActivity.cropId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A body that does not parse prints a trace and calls onFail.
                try {
                    JSONObject root = new JSONObject(s);
                    String ss = root.getString("data");
                    datas = JSON.parseArray(ss, GrownPeriod.class);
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
                // Network errors call onFail just as a reply that cannot be parsed does.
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
