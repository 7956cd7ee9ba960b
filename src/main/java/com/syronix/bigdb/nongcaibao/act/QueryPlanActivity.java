/*
 * Shows the signed-in user's plans as a paged pull-to-refresh list and opens a plan's detail
 * screen when one is tapped. Pulling down reloads page 1 with a GET request and replaces the list.
 * Pulling up asks for the next page with a POST request and appends its plans. Both paths share
 * mData, which backs the adapter, and currentPage, which the load-more path rolls back whenever a
 * page brings nothing. A progress dialog is shown before each request and closed in both the
 * success and error callbacks, along with the list's refresh indicator.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.QueryPlanAdapter;
import com.syronix.bigdb.nongcaibao.bean.QueryPlan;
import com.syronix.bigdb.nongcaibao.constant.Constant;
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

/**
 * 方案查询
 */

public class QueryPlanActivity extends BaseActivity {
    @BindView(R.id.view_title_queryplan)
    CustomTitleView view_title;
    @BindView(R.id.lv_plans)
    PullToRefreshListView mListView;
    private ListView actualListView;
    private QueryPlanAdapter mAdapter;//adapter
    /**
     * Holds the page last loaded; initDatas resets it to 1 and loadMoreData advances it.
     */
    private int currentPage = 1;//记录当前页
    private String userId;
    /**
     * The adapter holds this list, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<QueryPlan> mData = new ArrayList<>();
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queryplan);
        ButterKnife.bind(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // The dialog must exist before initDatas runs, because proShow calls mProgress.isShowing()
        // without a null check.
        initDialog();
        // Falls back to an empty string when no userId is stored, and that value is still sent
        // with every request.
        userId = (String) SPUtils.get(this, "userId", "");
        initWidget();
        wight();
        actualListView = mListView.getRefreshableView();
        mAdapter = new QueryPlanAdapter(mData);
        actualListView.setAdapter(mAdapter);
        initDatas();

    }

    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current date and time as the last-updated label before reloading.
                String label = DateUtils.formatDateTime(QueryPlanActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                initDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(QueryPlanActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                loadMoreData();
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is one higher than the plan's index in mData, e.g. position
                // 3 opens mData.get(2).
                QueryPlan plans = mData.get(i - 1);
                Intent intent = new Intent(QueryPlanActivity.this, PlanDetialActivity.class);
                intent.putExtra("solutionHeadId", plans.getSolutionHeadId());
                intent.putExtra("serviceId", plans.getServiceId());
                startActivity(intent);
            }
        });
        // BOTH turns on pull-down, which reloads, and pull-up, which loads more, on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    /**
     * 首次加载数据
     */
    private void initDatas() {
        proShow();
        // Pull-down always starts again from the first page, dropping any pages that load-more had
        // appended.
        currentPage = 1;
        String url = Constant.URL_QUERY_PLAN +
                "?userId=" + userId +
                "&currentPage=" + currentPage;
        RequestUtil.requestString(QueryPlanActivity.this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                mListView.onRefreshComplete();
                // An empty body leaves the list as it is; getString throws when "data" is missing,
                // and that case is only logged.
                if (!s.equals("")) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String data = object.getString("data");//获取"data"的值
                        if (!StrUtil.isEmpty(data)) {
                            List<QueryPlan> plans = JSON.parseArray(data, QueryPlan.class);
                            // An empty result keeps the plans already shown and only shows a
                            // toast.
                            if (plans != null && plans.size() != 0) {
                                mData.clear();
                                mData.addAll(plans);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Utils.showToast(QueryPlanActivity.this, "无方案记录！");
                            }
                        } else {
                            Utils.showToast(QueryPlanActivity.this, "无新数据");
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
     * 加载更多数据
     */
    private void loadMoreData() {
        // The page is advanced before the request so the params carry the next page, e.g. from
        // page 2 it asks for page 3.
        currentPage += 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("currentPage", currentPage + "");
        proShow();
        RequestUtil.requestString(QueryPlanActivity.this,
                com.android.volley.Request.Method.POST,
                Constant.URL_QUERY_PLAN, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        if (!s.equals("")) {
                            try {
                                JSONObject object = new JSONObject(s);
                                String data = object.getString("data");//获取"data"的值
                                if (!StrUtil.isEmpty(data)) {
                                    List<QueryPlan> newPlans = JSON.parseArray(data, QueryPlan.class);
                                    if (newPlans != null && newPlans.size() > 0) {
                                        mData.addAll(newPlans);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        // Every path that adds nothing steps the page back, so the
                                        // next pull-up asks for the same page again: if page 3
                                        // comes back empty, currentPage returns to 2.
                                        currentPage -= 1;
                                        Utils.showToast(QueryPlanActivity.this, "没有更多数据！");
                                    }
                                } else {
                                    currentPage -= 1;
                                }
                            } catch (JSONException e) {
                                currentPage -= 1;
                                e.printStackTrace();
                            }
                        } else {
                            currentPage -= 1;
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // A failed request also rolls the page back, so currentPage stays on the
                        // last page that was actually appended.
                        currentPage -= 1;
                        proDisimis();
                        mListView.onRefreshComplete();
                    }
                });
    }

    private void initWidget() {
        view_title.setTitleText("方案查询");
    }
    /**
     * 隐藏dailog
     */
    public void proDisimis() {
        // The null and isShowing checks let this run from the callbacks and from onDestroy even
        // when the dialog is already hidden.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }

    }
    public void proShow(){
        if(!mProgress.isShowing()){
            mProgress.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still visible before the activity is torn down.
        proDisimis();
        super.onDestroy();
    }

    /**
     * 初始化dialog
     */
    private void initDialog(){
        mProgress = new CustomProgressDialog(this);
        // Taps outside the dialog do not close it while a request is running.
        mProgress.setCanceledOnTouchOutside(false);
    }
}
