/*
 * Loads income and expense types for the bookkeeping filter. The two setters differ only in the
 * query: type=0 for expense and type=1 for income. Each stores the listener and queues a Volley
 * GET whose "typeList" array becomes the HSType list in datas. That list is sent to onSuccess, or
 * onFail runs on a JSON or network error.
 */
package com.syronix.bigdb.nongcaibao.dao;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.bean.HSType;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.inter.OnTypeReceivedListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记账的收支类型（台账筛选条件）
 */
public class TypeDatasDao {
    public List<HSType> datas;
    /**
     * Both setters share this field. Calling setOnDataReceivedListener and then
     * setOnDataReceivedListener2 before either reply sends both lists, in arrival order, to the
     * second listener.
     */
    public OnTypeReceivedListener listener;

    /** 支出类型 */
    public void setOnDataReceivedListener(OnTypeReceivedListener listener) {
        this.listener = listener;
        getDatas(Constant.ADD_ACCOUNT_URL + "?type=0", "typeList");
    }

    /** 收入类型 */
    public void setOnDataReceivedListener2(OnTypeReceivedListener listener) {
        this.listener = listener;
        getDatas(Constant.ADD_ACCOUNT_URL + "?type=1", "typeList");
    }

    private void getDatas(String url, final String key) {
        datas = new ArrayList<HSType>();
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject root = new JSONObject(s);
                    // Example: a reply {"typeList":[...]} yields one HSType per array element.
                    // Each parse overwrites datas, so the expense and income lists are never held
                    // here at the same time.
                    datas = JSON.parseArray(root.getString(key), HSType.class);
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
