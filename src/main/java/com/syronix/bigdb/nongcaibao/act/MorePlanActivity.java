/*
 * Shows a paged list of recommended plans with a search box, posting every load to the same plan
 * URL at ten items per page. First-page loads (getData, getSearch) replace mData, and next-page
 * loads (loadMoreData, getMoreSearch) append to it; the adapter reads mData directly, so each
 * change is followed by notifyDataSetChanged. The flag field picks plain browsing or search mode
 * for pull-down and pull-up, and question holds the word that search requests send. currentPage is
 * shared by all four loaders: it is reset to 1 on first-page loads, raised before a next-page
 * request, and lowered again when that request fails.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.RecommendAdapter;
import com.syronix.bigdb.nongcaibao.bean.RecommendPlanBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多方案列表
 */
public class MorePlanActivity extends BaseActivity implements TextView.OnEditorActionListener{

    @BindView(R.id.ptr_listview)
    PullToRefreshListView mListView;

    @BindView(R.id.et_search_plan)
    EditText et_search;

    /**
     * Inner ListView of the pull-to-refresh wrapper; the adapter is set on this view, not on the
     * wrapper.
     */
    private ListView actualListView;
    private RecommendAdapter mAdapter;
    /**
     * Last page requested. It is 1 after a first-page load, so two pull-ups from a fresh list make
     * it 3.
     */
    private int currentPage=1;
    private CustomProgressDialog mProgress;
    /**
     * Search word sent as searchWord. It is read from et_search when a search starts and reused by
     * getMoreSearch, so later pages match the same query.
     */
    private String question="";
    /**
     * True while browsing all plans, false once a search has started; this class never sets it
     * back to true, so later refreshes stay in search mode.
     */
    private boolean flag=true;
    /**
     * Backing list shared with mAdapter. Loaders change it in place rather than replacing it, so
     * the adapter keeps seeing the same list object.
     */
    private List<RecommendPlanBean> mData= new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_plan);
        // Binding must come before any use of mListView or et_search, which stay null until then.
        ButterKnife.bind(this);
        // The dialog is created before getData runs, because proShow calls isShowing on it without
        // a null check.
        initDialog();
        actualListView = mListView.getRefreshableView();
        mAdapter = new RecommendAdapter(this,mData);
        actualListView.setAdapter(mAdapter);
        wight();
        et_search.setOnEditorActionListener(this);
        // Initial load of page 1 in browse mode.
        getData();
        addLog("更多方案","");
    }

    private void initDialog() {
        mProgress=new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Checks for null and visibility, so any callback can call it whether or not the dialog is up.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Relies on initDialog having run, since mProgress is not null-checked here.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }



    /**
     * Wires the pull gestures. BOTH mode lets the list reload from the top and load more from the
     * bottom.
     */
    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time as the last-updated label.
                String label = DateUtils.formatDateTime(MorePlanActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down reloads page 1 of whichever list is showing: all plans while flag is
                // true, otherwise the search results.
                if (flag ==true){
                    getData();
                }else {
                    getSearch();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MorePlanActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-up fetches the next page in the same mode.
                if (flag==true){
                    loadMoreData();
                }else {
                    getMoreSearch();
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }


    /**
     * Loads page 1 of all plans and replaces the list. currentPage is reset before the request, so
     * a following pull-up asks for page 2.
     */
    private void getData() {
        currentPage = 1;
        final Map<String, String> params = new HashMap<>();
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(MorePlanActivity.this, Request.Method.POST, Constant.MORE_PLAN_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog and the pull indicator are cleared before parsing, so they go away
                // even when parsing fails.
                proDisimis();
                mListView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result =new JSONObject(response);
                        // getBoolean throws JSONException when state is missing; that lands in the
                        // catch and leaves the list unchanged.
                        boolean state = result.getBoolean("state");
                        if (state) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // data holds a JSON array of plans, which fastjson turns into
                                // beans.
                                List<RecommendPlanBean> allList = JSON.parseArray(data, RecommendPlanBean.class);
                                if (allList!=null){
                                    // Clear then addAll keeps the same list object that mAdapter
                                    // holds.
                                    mData.clear();
                                    mData.addAll(allList);
                                    mAdapter.notifyDataSetChanged();
                                }

                            }else {
                                Utils.showToast(MorePlanActivity.this,"无新数据");
                            }
                        }else {
                            Utils.showToast(MorePlanActivity.this,"请求失败");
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
     * Requests the next page and appends it. The counter is raised first, for example from 2 to 3,
     * and lowered back to 2 if the request errors or the reply cannot be parsed, so the next
     * pull-up asks for page 3 again.
     */
    private void loadMoreData() {
        currentPage++;
        final Map<String, String> params = new HashMap<>();
        params.put("currentPage", currentPage+"");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(MorePlanActivity.this, Request.Method.POST, Constant.MORE_PLAN_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result =new JSONObject(response);
                        boolean state = result.getBoolean("state");
                        if (state) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<RecommendPlanBean> moreList = JSON.parseArray(data, RecommendPlanBean.class);
                                // An empty page adds nothing and shows a toast instead.
                                if (moreList!=null && moreList.size()>0){
                                    mData.addAll(moreList);
                                    mAdapter.notifyDataSetChanged();
                                }else {
                                    Utils.showToast(MorePlanActivity.this,"没有更多数据！");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Undoes the increment so the same page is requested next time.
                        currentPage--;
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // Undoes the increment, as in the parse-failure path.
                currentPage--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }


    /**
     * The back icon closes the screen the same way the system back key does.
     */
    @OnClick(R.id.iv_left)
    void onClick(View v){
        onBackPressed();
    }

    /**
     * The search button switches to search mode and loads page 1 for the text in the box.
     */
    @OnClick(R.id.btn_search)
    void onClick2(View v){
        question = et_search.getText().toString();
        flag=false;
        getSearch();
    }

    /**
     * Treats the keyboard's search action like the search button. Returning true consumes that
     * action, and any other action is left to default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            flag=false;
            question = et_search.getText().toString();
            getSearch();
            handled=true;
        }
        return handled;
    }

    /**
     * Same flow as getData, but it also sends question as searchWord, and the results replace the
     * list.
     */
    private void getSearch() {
        currentPage = 1;
        final Map<String, String> params = new HashMap<>();
        params.put("searchWord",question);
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(MorePlanActivity.this, Request.Method.POST, Constant.MORE_PLAN_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result =new JSONObject(response);
                        boolean state = result.getBoolean("state");
                        if (state) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<RecommendPlanBean> allList = JSON.parseArray(data, RecommendPlanBean.class);
                                if (allList!=null){
                                    mData.clear();
                                    mData.addAll(allList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else {
                                Utils.showToast(MorePlanActivity.this,"无新数据");
                            }
                        }else {
                            Utils.showToast(MorePlanActivity.this,"请求失败");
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
     * Next page of the current search, with the same raise-then-roll-back handling of currentPage
     * as loadMoreData. question is not read again from the box, so editing the text without
     * searching again does not change which results are paged.
     */
    private void getMoreSearch() {
        currentPage++;
        final Map<String, String> params = new HashMap<>();
        params.put("searchWord",question);
        params.put("currentPage", currentPage+"");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(MorePlanActivity.this, Request.Method.POST, Constant.MORE_PLAN_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result =new JSONObject(response);
                        boolean state = result.getBoolean("state");
                        if (state) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<RecommendPlanBean> moreList = JSON.parseArray(data, RecommendPlanBean.class);
                                if (moreList!=null && moreList.size()>0){
                                    mData.addAll(moreList);
                                    mAdapter.notifyDataSetChanged();
                                }else {
                                    Utils.showToast(MorePlanActivity.this,"没有更多数据！");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        currentPage--;
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                currentPage--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }
}
