/*
 * Lists the user's orders fetched with orderFlagId 4 in a pull-to-refresh list. Pulling down
 * reloads the first page, and pulling up appends the next page. getData and loadMoreData post to
 * the same URL and share two pieces of state. One is mData, which backs the adapter. The other is
 * currentPage, which getData resets to 1 and loadMoreData advances. Tapping a row opens
 * OrderDescActivity for that order. pingJia opens the evaluate screen, and tuiHuo posts a request
 * with flag 7 and reloads on success. A non-cancelable progress dialog covers each request.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.DaiPing2Adapter;
import com.syronix.bigdb.nongcaibao.bean.DaiFu;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.NetUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluatedActivity extends BaseActivity {

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;

    @BindView(R.id.lv_daifu)
    PullToRefreshListView mListView;

    @BindView(R.id.ll_no_order)
    LinearLayout ll_no_order;

    /**
     * Inner ListView of the pull-to-refresh widget. It holds the adapter.
     */
    private ListView actualListView;

    /**
     * Built over mData itself, so changes to that list show after notifyDataSetChanged.
     */
    private DaiPing2Adapter mAdapter;

    /**
     * Rows for the adapter. It is replaced in place by getData and added to by loadMoreData, and
     * never reassigned.
     */
    private List<DaiFu> mData = new ArrayList<>();

    private CustomProgressDialog mProgress;

    private String userId;
    /**
     * Page number counted from 1. Only loadMoreData sends it to the server.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_daifu);
        butterknife.ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.evaluated));
        // initDialog must run before getData, because proShow calls mProgress without a null
        // check.
        initDialog();

        userId = (String) SPUtils.get(EvaluatedActivity.this, "userId", "");
        wight();
        actualListView = mListView.getRefreshableView();
        // The adapter is given mData before any data loads, so later clear/addAll calls reach it.
        mAdapter = new DaiPing2Adapter(EvaluatedActivity.this, mData);
        actualListView.setAdapter(mAdapter);

        boolean isConnected = NetUtils.isConnected(EvaluatedActivity.this);
        if(isConnected){
            getData();
        }else{
            Utils.showToast(this, "请检查网络!");
            // Nothing has shown the dialog yet, so this only dismisses one that is already
            // visible.
            proDisimis();
        }
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        // With both cancel options off, the dialog stays until proDisimis runs in a response or
        // error callback.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // The null check lets this run even before initDialog.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Wires the refresh callbacks and row clicks, then enables both pull directions.
     */
    private void wight() {
        // 增加上拉刷新下拉加载
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                // 设置当前时间

                String label = DateUtils.formatDateTime(EvaluatedActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新上次更新时间
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Pull-down calls getData, which resets the page to 1 and replaces all rows.
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                // 设置当前时间

                String label = DateUtils.formatDateTime(EvaluatedActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新上次更新时间
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                loadMoreData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The pull-to-refresh list adds a header row, so positions are offset by one:
                // position 1 maps to mData.get(0).
                DaiFu allOrder = mData.get(position - 1);

                String order_head_id = allOrder.getOrder_head_id();

                Intent intent = new Intent();
                intent.setClass(EvaluatedActivity.this, OrderDescActivity.class);
                Bundle myBund = new Bundle();
                myBund.putString("order_head_id", order_head_id);
                intent.putExtras(myBund);
                startActivity(intent);
            }

        });
        // BOTH enables both the pull-down and pull-up callbacks above.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);//设置支持上滑和下拉
        actualListView = mListView.getRefreshableView();
    }
    /**
     * Shows the dialog only if it is not already up, so overlapping requests do not show it twice.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void loadMoreData() {
        // The page is advanced before the request. A network error, bad JSON, a status other than 1,
        // empty data or an empty list steps it back, so a retry asks for the same page.
        currentPage++;

        Map<String,String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("orderFlagId", "4");
        // getData sends no page number, so only pages from 2 upward are requested by number.
        map.put("currentPage", String.valueOf(currentPage));

        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.PINGJIA_URL,map , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // Called on every response, so the pull indicator stops even when nothing is
                // added.
                mListView.onRefreshComplete();
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.getInt("status");
                        // totalPage is read before status. If it is missing, the JSONException
                        // branch steps the page back.
                        int totalPage = json.getInt("totalPage");
                        // Any status other than 1, or empty data, steps the page back silently.
                        if(status==1){
                            String str = json.getString("data");
                            if(!StrUtil.isEmpty(str)){
                                // With totalPage 3, pages 2 and 3 are parsed and appended. Page 4
                                // only shows the no-more-data toast.
                                if(currentPage <= totalPage){
                                    List<DaiFu> mList = JSON.parseArray(str, DaiFu.class);
                                    if(mList != null && mList.size() > 0){
                                        // New rows go after the existing ones. The list is not
                                        // cleared here.
                                        mData.addAll(mList);
                                        mAdapter.notifyDataSetChanged();
                                        mListView.onRefreshComplete();
                                    }else{
                                        currentPage -- ;
                                        Utils.showToast(EvaluatedActivity.this, "没有更多数据！");
                                    }
                                }else{
                                    Utils.showToast(EvaluatedActivity.this, "没有更多数据！");
                                }
                            }else{
                                currentPage -- ;
                            }
                        }else{
                            currentPage -- ;
                        }
                    } catch (JSONException e) {
                        currentPage -- ;
                        e.printStackTrace();
                    }
                }
            }

        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // A failed request steps the page back and also stops the dialog and the pull
                // indicator.
                currentPage -- ;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    //获取订单
    private void getData() {
        // Resetting here means the next pull-up asks for page 2.
        currentPage = 1;

        Map<String,String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("orderFlagId", "4");

        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.PINGJIA_URL,map , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                // An empty response shows the empty-state layout instead of the list.
                if(TextUtils.isEmpty(response)){
                    ll_no_order.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }else {
                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.getInt("status");
                        // A status other than 1 changes nothing: the old rows and the current
                        // visibility stay.
                        if(status==1){
                            String str = json.getString("data");
                            if(!StrUtil.isEmpty(str)){
                                List<DaiFu> mList = JSON.parseArray(str, DaiFu.class);
                                if(mList != null && mList.size() > 0){
                                    ll_no_order.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    // Clearing and refilling the same list keeps the adapter's
                                    // reference valid.
                                    mData.clear();
                                    mData.addAll(mList);
                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    ll_no_order.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }else {
                                ll_no_order.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                // Only the empty-data case shows this toast. An empty parsed list
                                // just shows the empty-state layout.
                                Utils.showToast(EvaluatedActivity.this, "无新数据");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ll_no_order.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        Utils.showToast(EvaluatedActivity.this, "失败,请重试");
                    }
                }
            }

        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On a network error the old rows stay and the empty-state layout is left as it
                // was.
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }
    /**
     *
     * 评价
     */
    public void pingJia(String order_head_id) {
        // Opens the evaluate screen with the same order_head_id extra key that a row tap gives
        // OrderDescActivity.
        Intent intent = new Intent();
        intent.setClass(this, GoodsEvaluateActivity.class);
        Bundle myBund = new Bundle();
        myBund.putString("order_head_id", order_head_id);
        intent.putExtras(myBund);
        startActivity(intent);
    }

    /**
     *
     * 退货
     */
    public void tuiHuo(String orderId) {
        // The return request uses the key orderHeadId, not order_head_id, and sets orderFlagId to
        // 7.
        Map<String,String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("orderHeadId", orderId);
        map.put("orderFlagId", "7");

        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.TUIHUO_URL,map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.getInt("status");
                        if (status == 1) {
                            String str = json.getString("data");
                            if (!StrUtil.isEmpty(str)) {
                                Utils.showToastLong(EvaluatedActivity.this,"已联系卖家,退货审核中");
                                // After a successful return the list reloads from page 1, so it
                                // reflects the new state.
                                getData();
                            }
                        } else {
                            // A non-1 status or an unreadable answer shows the retry toast. Status 1
                            // with empty data shows nothing.
                            Utils.showToast(EvaluatedActivity.this, "失败,请重试");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showToast(EvaluatedActivity.this, "失败,请重试");
                    }
                }
            }

        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On a network error only the dialog is dismissed. No message is shown.
                proDisimis();
            }
        });
    }
}
