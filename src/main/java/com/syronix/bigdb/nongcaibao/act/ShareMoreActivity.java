/*
 * Shows a pull-to-refresh list of share entries, fetched page by page from one POST endpoint, with
 * an optional keyword search over the same endpoint. The flag field picks the mode: pull-down
 * reloads page 1 through getData or getSearch, and pull-up appends the next page through
 * loadMoreData or getMoreSearch. All requests share the page counter, the mData list that backs
 * the adapter, and the progress dialog. Each response handler first hides the dialog and ends the
 * refresh animation. It then parses a JSON object whose state and data fields decide whether the
 * list is replaced, extended or left as is.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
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
import com.syronix.bigdb.nongcaibao.adapter.ShareAdapter;
import com.syronix.bigdb.nongcaibao.bean.ShareBean;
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

public class ShareMoreActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @BindView(R.id.ptr_listview)
    PullToRefreshListView mListView;

    private ListView actualListView;

    @BindView(R.id.et_search_plan)
    EditText et_search;

    private ShareAdapter mAdapter;
    private CustomProgressDialog mProgress;

    /**
     * Last page number requested. The first-page handlers reset it to 1, and the load-more methods
     * raise it before sending and lower it again on a network error or JSON failure, so a failed
     * pull-up from page 1 goes 1 → 2 → 1.
     */
    private int page = 1;
    /**
     * Search keyword captured when a search starts; getMoreSearch reuses it, so later pages match
     * the first search even if the field text has changed since.
     */
    private String question = "";
    /**
     * True while browsing the plain list. Both search triggers set it to false and nothing in this
     * class sets it back, so afterwards both pull gestures go to the search requests.
     */
    private boolean flag = true;

    private List<ShareBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_plan);
        // Binding must come before the lines below, since mListView and et_search are only filled
        // in by the generated binder.
        ButterKnife.bind(this);

        // The dialog must exist before getData runs, because proShow calls isShowing on it without
        // a null check.
        initDialog();

        // The adapter is set on the inner ListView hosted by the pull-to-refresh wrapper. It holds
        // mData by reference, so changes to that list show up after notifyDataSetChanged.
        actualListView = mListView.getRefreshableView();

        mAdapter = new ShareAdapter(this, mData);

        actualListView.setAdapter(mAdapter);

        wight();
        et_search.setOnEditorActionListener(this);
        // Loads page 1 immediately, in list mode.
        getData();
    }

    @OnClick(R.id.iv_left)
    void onClick(View v) {
        onBackPressed();
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {

        // Guarded against both a null dialog and one already hidden, so every response and error
        // path can call it unconditionally.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }

    }

    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }


    private void wight() {

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ShareMoreActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down always restarts at page 1, in whichever mode flag currently selects.
                if (flag) {
                    getData();
                } else {
                    getSearch();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ShareMoreActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (flag) {
                    loadMoreData();
                } else {
                    getMoreSearch();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // BOTH turns on the pull-down and pull-up gestures handled by the listener above.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }


    /***
     *  请求分享方案列表
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The page sent is fixed at 1 rather than read from page; the page field is reset only
        // after a non-empty result arrives.
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.SHARE_PLAN_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                // An empty body skips parsing. The dialog and refresh indicator were already
                // cleared above, so the UI is not left spinning.
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<ShareBean> allList = JSON.parseArray(data, ShareBean.class);
                                // Rows are replaced only on a non-empty result; an empty array
                                // leaves the current rows and the page counter as they were.
                                if ((allList != null) && (allList.size() > 0)) {
                                    page = 1;
                                    mData.clear();
                                    mData.addAll(allList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A missing or empty data field shows a toast and keeps the
                                // current rows.
                                Utils.showToast(ShareMoreActivity.this, "无新数据");
                            }
                        } else {
                            Utils.showToast(ShareMoreActivity.this, "请求失败");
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


    /***
     * 加载更多  分享方案
     */
    private void loadMoreData() {
        // Advanced before the request so that the parameter names the next page, e.g. page 1 →
        // currentPage 2. The failure paths below undo this increment.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.SHARE_PLAN_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<ShareBean> list = JSON.parseArray(data, ShareBean.class);
                                if ((list != null) && (list.size() > 0)) {
                                    // Appends rather than replaces, so rows from earlier pages
                                    // stay above the new ones.
                                    mData.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.showToast(ShareMoreActivity.this, "没有更多数据！");
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // Undoes the increment so the next pull-up asks for the same page again.
                        page--;
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // A failed request also rolls page back, then clears the progress UI like the
                // success path.
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search. Returning true marks the action as
        // handled, while other actions return false and get the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            flag = false;
            question = et_search.getText().toString();
            getSearch();
            return true;
        }
        return false;
    }

    @OnClick(R.id.btn_search)
    public void onSearch() {
        // Same steps as the keyboard search action, switching to search mode before the request so
        // that later pulls stay in search mode.
        flag = false;
        question = et_search.getText().toString();
        getSearch();
    }

    /**
     * Uses the same endpoint and first-page handling as getData, with the stored keyword added as
     * searchWord; an empty keyword is sent as is.
     */
    private void getSearch() {
        Map<String, String> params = new HashMap<>();
        params.put("searchWord", question);
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.SHARE_PLAN_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<ShareBean> allList = JSON.parseArray(data, ShareBean.class);
                                if ((allList != null) && (allList.size() > 0)) {
                                    page = 1;
                                    mData.clear();
                                    mData.addAll(allList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Utils.showToast(ShareMoreActivity.this, "无新数据");
                            }
                        } else {
                            Utils.showToast(ShareMoreActivity.this, "请求失败");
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
     * Search counterpart of loadMoreData: it advances page, sends it with the saved keyword,
     * appends the results, and rolls page back on JSON or network failure.
     */
    private void getMoreSearch() {
        page++;
        Map<String, String> paras = new HashMap<>();
        paras.put("searchWord", question);
        paras.put("currentPage", page + "");
        paras.put("pageSize", "10");

        proShow();

        RequestUtil.requestString(this, Request.Method.POST, Constant.SHARE_PLAN_URL, paras, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<ShareBean> list = JSON.parseArray(data, ShareBean.class);
                                if ((list != null) && (list.size() > 0)) {
                                    // New search rows are appended below the earlier search pages
                                    // already in mData.
                                    mData.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.showToast(ShareMoreActivity.this, "没有更多数据！");
                                }
                            }
                        }

                    } catch (JSONException e) {
                        page--;
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }
}
