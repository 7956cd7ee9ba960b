/*
 * Lists the monitoring devices bound to a land plot and loads one device's readings when it is
 * tapped in the expandable layout. onCreate binds the views and sets the title. init then creates
 * the progress dialog, requests the device list for the landId passed in the intent, and registers
 * the click listener. The device list goes to expandLayout, and each tap starts a second request
 * whose parsed readings go back through the callback the layout supplies.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.MonitorEqupsBean;
import com.syronix.bigdb.nongcaibao.bean.NetDataBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.ExpandLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时监测界面
 */

public class RealtimeMonitoringActivity extends BaseActivity {
    @BindView(R.id.expand_layout)
    ExpandLayout expandLayout;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    private CustomProgressDialog mProgress;
    /**
     * Passes each item tap, together with the layout's callback, to getItemData; that callback
     * receives the device's readings.
     */
    private ExpandLayout.OnItemClickListener onItemClickListener = new ExpandLayout.OnItemClickListener() {
        @Override
        public void onClick(MonitorEqupsBean monitorEqupsBean, ExpandLayout.OnCallBack onCallBack) {
            getItemData(monitorEqupsBean, onCallBack);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_monitoring);
        ButterKnife.bind(this);
        ctv.setTitleText("实时监测");
        init();
    }

    private void init() {
        initProgress();
        initData();
        initListener();
    }

    private void initListener() {
        expandLayout.setOnItemClickListener(onItemClickListener);
    }

    private void initProgress() {
        mProgress = new CustomProgressDialog(this);
        // Unlike the plan list screen, a tap outside this dialog cancels it.
        mProgress.setCanceledOnTouchOutside(true);
    }

    public void proShow() {
        // The null check allows this to be called before initProgress has run.
        if (mProgress != null && !mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void initData() {
        String landId = getIntent().getStringExtra("landId");
        String url = Constant.LIST_EQUIP_ON_LAND_URL +
                "?landId=" + landId;
        proShow();
        RequestUtil.requestString(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // An empty body, an empty "list" value and JSON that fails to parse all end in the
                // same no-devices toast.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // getString throws when "list" is missing; the catch then logs it and
                        // shows a toast.
                        String list = object.getString("list");
                        if (!TextUtils.isEmpty(list)) {
                            // fastjson turns each element of the "list" array into one
                            // MonitorEqupsBean.
                            List<MonitorEqupsBean> monitorEqupsBeen = JSON.parseArray(list, MonitorEqupsBean.class);
                            expandLayout.setMonitorEqupsBeanList(monitorEqupsBeen);
                        } else {
                            Utils.showToast(RealtimeMonitoringActivity.this, "当前没有绑定设备");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showToast(RealtimeMonitoringActivity.this, "当前没有绑定设备");
                    }
                } else {
                    Utils.showToast(RealtimeMonitoringActivity.this, "当前没有绑定设备");
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // A failed request only closes the dialog; no toast is shown and the layout keeps
                // what it already shows.
                proDisimis();
            }
        });
    }


    /**
     * Requests readings for one device from NETWORK_RESULT_URL, using its equipNo, childid and
     * cycleId, without showing the progress dialog.
     */
    private void getItemData(MonitorEqupsBean monitorEqupsBean, final ExpandLayout.OnCallBack onCallBack) {
        String url = "?equipNo=" + monitorEqupsBean.getEquipNo() +
                "&childid=" + monitorEqupsBean.getChildid() +
                "&cycleId=" + monitorEqupsBean.getCycleId();
        RequestUtil.requestString(RealtimeMonitoringActivity.this, Constant.NETWORK_RESULT_URL + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (!s.equals("")) {
                            try {
                                JSONObject object = new JSONObject(s);
                                if (object.has("status")) {
                                    String status = object.getString("status");//获取"status"的值
                                    object.getString("msg");//"msg"缺失时视为无效响应
                                    // The callback runs only when status is "1" and "data" is
                                    // present; every other reply, including one with no "msg",
                                    // ends without calling it.
                                    if (status.equals("1")) {
                                        if (object.has("data")) {
                                            //请求数据成功
                                            String data = object.getString("data");//获取"data"的值
                                            // fastjson maps the "data" array to NetDataBean
                                            // objects before they are handed back.
                                            List<NetDataBean> list = JSON.parseArray(data, NetDataBean.class);
                                            onCallBack.callBack(list);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    // Network errors are ignored here, so onCallBack is not called for them.
                    @Override
                    public void onResponse() {
                    }
                });

    }


}
