/*
 * Shows a paged list of growers from Constant.GROWERS_URL and lets the user filter it by a search
 * word or open AddGrowerActivity. Plain listing (flag true) and search (flag false) share one page
 * counter and one row list. Each refresh or load-more branches on flag to pick
 * getData/loadMoreData or getSearch/getMoreSearch. First-page requests reset page to 1 and replace
 * mData; load-more requests advance page first, append rows and roll page back on failure. Each
 * request shows the progress dialog, and every callback dismisses it and ends the pull-to-refresh
 * animation.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.GrowersAdapter;
import com.syronix.bigdb.nongcaibao.bean.GrowersBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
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

public class GrowersActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    @BindView(R.id.ll_add)
    LinearLayout ll_add;

    /**
     * Created once in initDialog from onCreate. proShow calls isShowing on it without a null
     * check, so no request may start before initDialog has run.
     */
    private CustomProgressDialog mProgress;
    private ListView actualListView;
    /**
     * The 1-based number of the last page requested. Both modes share it, and it is sent as
     * currentPage with a fixed pageSize of 10.
     */
    private int page = 1;
    /**
     * The search word, captured from et_search when a search starts. Later paging in search mode
     * reuses it even if the box text has changed since.
     */
    private String question = "";
    private String userId = "";
    private GrowersAdapter adapter;
    /**
     * true lists all growers; false pages through search results. Only the search button and the
     * keyboard search action change it, and always to false. Once a search runs, refreshes and
     * onResume stay in search mode for this activity instance.
     */
    private boolean flag = true;


    /**
     * This list instance is handed to GrowersAdapter. Rows change by mutating it in place and then
     * calling notifyDataSetChanged; the field is never reassigned.
     */
    private List<GrowersBean> mData = new ArrayList<>();


    /**
     * ButterKnife.bind must run before ll_add, mListView and et_search are touched. No request is
     * made here, because onResume runs after onCreate and loads the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_plan);
        ButterKnife.bind(this);

        // Set explicitly so the add row shows, whatever its visibility in activity_outside_plan
        // is.
        ll_add.setVisibility(View.VISIBLE);
        initDialog();
        // Concatenating an empty string turns the stored value into a String. When nothing is
        // stored, the empty default is sent as userId.
        userId = SPUtils.get(this, "userId", "") + "";

        // The adapter goes on the inner ListView from getRefreshableView, not on the
        // pull-to-refresh wrapper.
        actualListView = mListView.getRefreshableView();
        adapter = new GrowersAdapter(this, mData, true);
        actualListView.setAdapter(adapter);
        wight();

        et_search.setOnEditorActionListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page of the active mode each time the activity comes back to the front,
        // for example after returning from AddGrowerActivity. The rows are replaced, not appended.
        if (flag) {
            getData();
        } else {
            getSearch();
        }
    }


    /*
       标题返回
    */
    @OnClick(R.id.iv_left)
    void onClick(View v) {
        onBackPressed();
    }

    /**
     * Pulling down reloads page one of the current mode, and pulling up fetches the next page;
     * both first stamp the label with the time of the pull. The setMode(BOTH) call at the end is
     * what enables both directions.
     */
    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(GrowersActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (flag) {
                    getData();
                } else {
                    getSearch();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(GrowersActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }


    /**
     * 加载种植户列表
     */
    private void getData() {
        // Resetting page here means the next pull-up asks for page 2 again, whatever page the list
        // had reached.
        page = 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("currentPage", "1");
        params.put("pageSize", "10");

        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.GROWERS_URL, params, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                // An empty body, or a state other than "true", leaves the current rows untouched;
                // only the dialog and the refresh animation are closed above.
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getString("state").equals("true")) {
                            String data = result.getString("data");
                            // When StrUtil.isEmpty reports data as empty, only a toast appears. A
                            // data string that parses to zero rows changes nothing, so the old
                            // rows stay in both cases.
                            if (!StrUtil.isEmpty(data)) {
                                List<GrowersBean> viewList = JSON.parseArray(data, GrowersBean.class);
                                if (viewList.size() > 0 && viewList != null) {
                                    mData.clear();
                                    mData.addAll(viewList);
                                    adapter.notifyDataSetChanged();

                                }
                            } else {
                                Utils.showToast(GrowersActivity.this, "\u6682\u65e0\u6570\u636e!");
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
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * 上拉加载
     */
    private void loadMoreData() {
        // page advances before the request so that currentPage carries the new value, for example
        // 1 becomes 2. requestedPage remembers that value for the rollback in the error callback.
        page++;
        final int requestedPage = page;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.GROWERS_URL, params, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getString("state").equals("true")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<GrowersBean> viewList = JSON.parseArray(data, GrowersBean.class);
                                if (viewList.size() > 0 && viewList != null) {
                                    // Appends after the existing rows instead of clearing them.
                                    mData.addAll(viewList);
                                    adapter.notifyDataSetChanged();
                                } else if (viewList.size() == 0 || viewList == null) {
                                    Utils.showToast(GrowersActivity.this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\uff01");
                                }
                            } else {
                                Utils.showToast(GrowersActivity.this, "\u6682\u65e0\u6570\u636e!");
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON undoes the increment, so the next pull-up requests the
                        // same page again.
                        page--;
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // Rolls back only if no other request has moved page since. Example: page 3 is
                // requested, then a pull-down resets page to 1, then page 3 fails. Page (1) no
                // longer equals 3, so it stays 1 rather than dropping to 0.
                if (page == requestedPage) {
                    page--;
                }
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * 查询
     */
    private void getSearch() {
        // Search mode restarts from page 1 with the stored question, mirroring getData.
        page = 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("searchWord", question);
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.GROWERS_URL, params, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getString("state").equals("true")) {
                            String data = result.getString("data");
                            // Unlike getData, an empty array string counts as no result here. It
                            // clears the visible rows, so a search with no match shows an empty
                            // list rather than the previous results.
                            if (!StrUtil.isEmpty(data) && !data.equals("[]")) {
                                List<GrowersBean> viewList = JSON.parseArray(data, GrowersBean.class);
                                if (viewList.size() > 0 && viewList != null) {
                                    mData.clear();
                                    mData.addAll(viewList);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                mData.clear();
                                adapter.notifyDataSetChanged();
                                Utils.showToast(GrowersActivity.this, "\u6682\u65e0\u6570\u636e!");
                            }

                        } else {
                            // A failed state shows the server's message field. getString throws
                            // JSONException when that field is absent, and the catch below only
                            // logs it.
                            Utils.showToast(GrowersActivity.this, result.getString("message"));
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
     * 上拉加载
     */
    private void getMoreSearch() {
        // Same paging and rollback as loadMoreData, with searchWord added so that each further
        // page matches the current query.
        page++;
        final int requestedPage = page;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("searchWord", question);
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.GROWERS_URL, params, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getString("state").equals("true")) {
                            String data = result.getString("data");

                            if (!StrUtil.isEmpty(data)) {
                                List<GrowersBean> viewList = JSON.parseArray(data, GrowersBean.class);
                                if (viewList.size() > 0 && viewList != null) {
                                    mData.addAll(viewList);
                                    adapter.notifyDataSetChanged();
                                } else if (viewList.size() == 0 || viewList == null) {
                                    Utils.showToast(GrowersActivity.this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\uff01");
                                }
                            } else {
                                Utils.showToast(GrowersActivity.this, "\u6682\u65e0\u6570\u636e!");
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
                if (page == requestedPage) {
                    page--;
                }
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }


    @OnClick(R.id.btn_search)
    void onClick() {
        // The box text is read at tap time. An empty box still runs a search and sends an empty
        // searchWord.
        flag = false;
        question = et_search.getText().toString();
        getSearch();

    }

    @OnClick(R.id.ll_add)
    void clickAdd() {

        Utils.startActivity(this, AddGrowerActivity.class);
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 取消进度条
     */
    public void proDisimis() {
        // Dismisses only a showing dialog, so the several callbacks that call this do nothing when
        // no dialog is up.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 显示进度条
     */
    public void proShow() {
        // The isShowing check stops overlapping requests, such as onResume followed quickly by a
        // pull, from showing the dialog a second time.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Handles only the keyboard's search action and does the same as the search button. The local
     * flag shadows the mode field, which is set through this.flag. The method returns true only
     * for that action, so only that action is consumed.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean flag = false;
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            this.flag = false;
            question = et_search.getText().toString();
            getSearch();
            flag = true;
        }
        return flag;
    }
}
