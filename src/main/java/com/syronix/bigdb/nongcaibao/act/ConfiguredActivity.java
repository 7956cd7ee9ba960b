/*
 * Lists the user's orders with status flag 12 in a pull-to-refresh list, one page per request.
 * onCreate reads userId from shared preferences, wires the list, and loads page 1 through
 * getDaiche when a network is available. Pulling down reloads page 1, and pulling up calls
 * loadMoreData for the next page. Both requests share the page counter, the mData list behind the
 * adapter and the progress dialog, and every response ends the refresh animation. cheDan asks for
 * confirmation, posts a cancel request with flag 8 for one order, and reloads page 1 on success.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.DaiChe2Adapter;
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

public class ConfiguredActivity extends BaseActivity {
    /**
     * Read once in onCreate from SPUtils with "" as the default; sent as the userId parameter of
     * every request.
     */
    private String userId;
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.lv_daifu)
    PullToRefreshListView mListView;
    @BindView(R.id.ll_no_order)
    LinearLayout ll_no_order;
    /**
     * Backing list shared with DaiChe2Adapter. It is changed in place and each change is followed
     * by notifyDataSetChanged, so the list must not be reassigned.
     */
    private List<DaiFu> mData = new ArrayList<>();
    private DaiChe2Adapter mAdapter;
    private ListView actualListView;
    private CustomProgressDialog mProgress;
    /**
     * Number of the last page loaded, starting at 1. getDaiche resets it, and loadMoreData
     * increments it before requesting and steps it back in most cases where the new page yields
     * nothing.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_daifu);
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.configured));
        // Created before any request, because proShow calls isShowing on it without a null check.
        initDialog();
        userId = (String) SPUtils.get(this, "userId", "");
        wight();
        // The adapter goes on the inner ListView; the pull-to-refresh widget only wraps it.
        actualListView = mListView.getRefreshableView();
        mAdapter = new DaiChe2Adapter(ConfiguredActivity.this, mData);
        actualListView.setAdapter(mAdapter);
        if (NetUtils.isConnected(ConfiguredActivity.this)) {
            getDaiche();
        } else {
            Utils.showToast(ConfiguredActivity.this, "请检查网络!");
            // Without a network no request is made, so the dialog is dismissed if it is showing
            // and the list stays empty.
            proDisimis();
        }
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when the dialog is missing or already hidden, so every response path can call
     * it.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Registers handlers for both refresh directions and for item clicks; Mode.BOTH enables
     * pull-down to reload and pull-up to load the next page.
     */
    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Labels the refresh header with the current date and time in abbreviated form
                // before reloading.
                String label = DateUtils.formatDateTime(ConfiguredActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                getDaiche();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ConfiguredActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadMoreData();

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of mData indexes, so position 1 opens mData entry
                // 0.
                DaiFu allOrder = mData.get(position - 1);
                String order_head_id = allOrder.getOrder_head_id();
                Intent intent = new Intent();
                intent.setClass(ConfiguredActivity.this, OrderDescActivity.class);
                Bundle myBund = new Bundle();
                // OrderDescActivity receives the order's head id under the key "order_head_id".
                myBund.putString("order_head_id", order_head_id);
                intent.putExtras(myBund);

                startActivity(intent);
            }
        });
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();

    }

    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void loadMoreData() {
        // Incremented before the request so that currentPage names the page wanted; after page 1
        // the request asks for "2".
        ++page;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderFlagId", "12");
        params.put("currentPage", "" + page);

        proShow();

        RequestUtil.requestString(this, Request.Method.POST, Constant.ALLORDER_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result = new JSONObject(response);
                        int status = result.getInt("status");
                        if (status == 1) {
                            String data = result.getString("data");
                            int totalPage = result.getInt("totalPage");//总页数
                            if (!StrUtil.isEmpty(data)) {
                                // A page past totalPage is not appended; with totalPage 3 and page
                                // 4 the toast reports there is no more data.
                                if (page <= totalPage) {
                                    List<DaiFu> list1 = JSON.parseArray(data, DaiFu.class);
                                    if (list1 != null && list1.size() > 0) {

                                        mData.addAll(list1);
                                        mAdapter.notifyDataSetChanged();
                                        mListView.onRefreshComplete();
                                    } else {
                                        // Steps back so the next pull-up asks for the same page
                                        // again; page drops from 3 to 2 and the retry requests 3.
                                        --page;
                                        Utils.showToast(ConfiguredActivity.this, "没有更多数据！");
                                    }
                                } else {
                                    Utils.showToast(ConfiguredActivity.this, "没有更多数据！");
                                }

                            } else {
                                --page;
                            }

                        } else {
                            --page;
                            Utils.showToast(ConfiguredActivity.this, "没有更多数据！");
                        }


                    } catch (JSONException e) {
                        --page;
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On a network or server error the page is rolled back, so the failed page is
                // requested again on the next pull-up.
                --page;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    private void getDaiche() {
        // Resets paging so that a later pull-up continues from page 2; this first request sends no
        // currentPage parameter.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderFlagId", "12");

        proShow();

        RequestUtil.requestString(this, Request.Method.POST, Constant.ALLORDER_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                // An empty body, an empty data string and an empty parsed list each hide the list
                // and show the no-order layout.
                if (TextUtils.isEmpty(response)) {
                    ll_no_order.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject result = new JSONObject(response);
                        int status = result.getInt("status");
                        if (status == 1) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<DaiFu> allList = JSON.parseArray(data, DaiFu.class);
                                if (allList != null && allList.size() > 0) {
                                    ll_no_order.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    // Replaces the rows rather than appending, so a reload after a
                                    // pull-down or after cheDan drops rows from later pages.
                                    mData.clear();
                                    mData.addAll(allList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    ll_no_order.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }

                            } else {
                                ll_no_order.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                Utils.showToast(ConfiguredActivity.this, "无新数据");
                            }

                        } else {
                            // A status other than 1 leaves the current rows and visibility
                            // unchanged.
                            Utils.showToast(ConfiguredActivity.this, "请求失败");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }


    /**
     * Shows a confirmation dialog for cancelling orderId. The confirm button posts flag 8 to
     * TUIHUO_URL, and the other button only closes the dialog.
     */
    public void cheDan(final String orderId) {

        AlertDialog.Builder builder = new AlertDialog
                .Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_dialog_delete, null);
        ((TextView) inflate.findViewById(R.id.tv_dialog_content)).setText("您确定要撤单吗？");
        dialog.setContentView(inflate);
        // On confirm, sends the cancel request and closes the dialog straight away, without
        // waiting for the response.
        inflate.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("orderHeadId", orderId);
                params.put("orderFlagId", "8");
                proShow();
                RequestUtil.requestString(ConfiguredActivity.this, Request.Method.POST, Constant.TUIHUO_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ConfiguredActivity.this.proDisimis();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                int status = result.getInt("status");
                                if (status == 1) {
                                    Utils.showToast(ConfiguredActivity.this, "已联系卖家,撤单审核中");

                                    // Reloads page 1 so the list reflects the order's new state.
                                    getDaiche();
                                } else {
                                    Utils.showToast(ConfiguredActivity.this, "失败,请重试");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        proDisimis();
                    }
                });
                dialog.dismiss();
            }
        });
        // The second button only closes the dialog; no request is sent.
        inflate.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
