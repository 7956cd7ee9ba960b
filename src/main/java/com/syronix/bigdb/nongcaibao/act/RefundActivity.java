/*
 * Shows the stored user's return records and lets the user narrow them by typing an order number.
 * On creation a progress dialog is shown, the user id is read from preferences, the full list is
 * requested once, and a key listener is installed on the search box. Both paths POST to the same
 * endpoint with order flag 9. When the status is 1, each replaces the list with a new adapter over
 * the parsed records. The two paths share mData, mAdapter and the dialog, so whichever response
 * arrives last decides what the list shows.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.RefundAdapter;
import com.syronix.bigdb.nongcaibao.bean.RefundBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity{
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.search)
    EditText search;
    /**
     * Replaced as a whole by each successful response, never appended to.
     */
    List<RefundBean> mData;
    RefundAdapter mAdapter;
    String userId;
    CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_tuikuan);
        ButterKnife.bind(this);
        ctv.setTitleText("退货查询");

        mProgress=new CustomProgressDialog(this);
        mProgress.show();
        mProgress.setCanceledOnTouchOutside(false);

        // When no user id was saved this falls back to an empty string, and that empty value is
        // still sent as userId in both requests.
        userId= (String) SPUtils.get(this,"userId","");

        // Must run after userId is read, because the request map takes userId at the moment of the
        // call.
        getRefundData();
        getData();
    }
    private void getData(){
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down events start a search; other actions reach the final return false
                // and are left to the view.
                if(event.getAction()==KeyEvent.ACTION_DOWN){//按键中
                    if(keyCode==20 || keyCode==66){//方向下键或回车键
                        // Empty text is not filtered out and is sent as an empty orderHeadId.
                        String num=search.getText().toString().trim();
                        Map<String,String> map=new HashMap<>();
                        map.put("userId",userId);
                        map.put("orderHeadId",num);
                        map.put("orderFlagId","9");
                        RequestUtil.requestString(RefundActivity.this, Request.Method.POST, Constant.SHOUHUO_URL, map, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.equals("")) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(response);

                                        int status=jsonObject.getInt("status");
                                        // If the status is not 1, or the data is empty or parses
                                        // to null, the earlier list stays as it was; the dialog is
                                        // dismissed only on status 1.
                                        if (status==1){
                                            mProgress.dismiss();
                                            String data=jsonObject.getString("data");
                                            if (!StrUtil.isEmpty(data)){
                                                mData= JSON.parseArray(data, RefundBean.class);
                                                if (mData != null){
                                                    // A new adapter is built for each response instead
                                                    // of updating the old one, so the list always shows
                                                    // exactly the last successful result.
                                                    mAdapter = new RefundAdapter(RefundActivity.this,mData);
                                                    mListView.setAdapter(mAdapter);
                                                    mAdapter.notifyDataSetChanged();
                                                    Utils.showToast(RefundActivity.this,"成功");
                                                }
                                            }
                                        }

                                    } catch (JSONException e) {
                                        // Malformed JSON is only logged: the user sees no message
                                        // and the list keeps its earlier contents.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new RequestUtil.ErrorResponseListener() {
                            @Override
                            public void onResponse() {
                                mProgress.dismiss();
                            }
                        });
                        // Returning true consumes the down-arrow or Enter press, so the EditText
                        // does not also act on it, for example by moving focus.
                        return true;
                    }
                }
                return false;
            }
        });
    }
    /**
     * Loads the unfiltered list using the same endpoint and flag as the search, but without
     * orderHeadId. The dialog is dismissed as soon as any response arrives, before the body is
     * checked, so an empty or rejected reply still clears it.
     */
    private void getRefundData(){
        Map<String,String> map=new HashMap<>();
        map.put("userId",userId);
        map.put("orderFlagId","9");
        RequestUtil.requestString(this, Request.Method.POST, Constant.SHOUHUO_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgress.dismiss();
                if (!response.equals("")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);

                        int status=jsonObject.getInt("status");
                        if (status==1){
                            mProgress.dismiss();
                            String data=jsonObject.getString("data");
                            if (!StrUtil.isEmpty(data)){
                                mData= JSON.parseArray(data, RefundBean.class);
                                if (mData != null){
                                    mAdapter = new RefundAdapter(RefundActivity.this,mData);
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On a request error only the dialog is closed, and the list keeps whatever it
                // showed.
                mProgress.dismiss();
            }
        });
    }
}
