/*
 * Shows the user's service fields in a pull-to-refresh list, ten rows per page, fetched by POST to
 * one endpoint. onCreate binds the views, prepares the progress dialog and loads the first page.
 * Pulls then call getData or loadMoreData, or getSearch or getMoreSearch once a search has set
 * flag to false. All four requests share page, question and mData: first-page calls reset page to
 * 1 and replace mData, while later pages increment page, append rows, and undo the increment on an
 * empty list, a parse failure or a request error. Each response closes the dialog and ends the
 * refresh animation before parsing the reply's state and list fields.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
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
import com.syronix.bigdb.nongcaibao.adapter.TestFieldViewAdapter;
import com.syronix.bigdb.nongcaibao.bean.TaskBean;
import com.syronix.bigdb.nongcaibao.bean.TestFieldViewBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.NewTaskInDialog;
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

/**
 * 我的服务田
 *
 */
public class MyServicrFieldActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_in)
    TextView tv_in;
    @BindView(R.id.tv_out)
    TextView tv_out;

    /**
     * Created in initDialog before any request is sent; proShow relies on it being non-null.
     */
    private CustomProgressDialog mProgress;
    private TestFieldViewAdapter mAdapter;
    /**
     * The inner ListView hosted by the pull-to-refresh wrapper; the adapter is attached here
     * rather than to the wrapper.
     */
    private ListView actualListView;
    // current page number for paging
    private int page = 1;
    /**
     * Search text captured when a search starts; getMoreSearch reuses it so later pages match the
     * first page even if the box has changed since.
     */
    private String question = "";
    private String userId="";
    // true: plain list, false: search results
    private boolean flag = true;

    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place and never reassigned,
     * so the adapter always sees the same list object.
     */
    private List<TestFieldViewBean> mData = new ArrayList<>();
    List<TaskBean> taskBeanList1 = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_servicefield);
        // Binding must happen before anything touches tv_in, tv_out, mListView or et_search.
        ButterKnife.bind(this);

        // initDialog runs before getData because proShow calls mProgress.isShowing() without a
        // null check.
        initDialog();
        userId=""+SPUtils.get(this,"userId","");
        String cu=SPUtils.get(this, "currentRole", "").toString();
        // For role codes 34, 44 and 45 the in button is hidden and the out button is relabelled;
        // any other role, including an empty one, keeps both buttons as laid out.
        if(cu.equals("34")||cu.equals("44")||cu.equals("45")){
            tv_in.setVisibility(View.GONE);
            tv_out.setText("新增服务田");
        }
        actualListView = mListView.getRefreshableView();

        mAdapter = new TestFieldViewAdapter(this, mData);
        actualListView.setAdapter(mAdapter);

        // wight calls mAdapter.setOnClickListener, so it has to run after the adapter is created.
        wight();

        et_search.setOnEditorActionListener(this);
        // The first page is loaded immediately, with flag still true.
        getData();
    }

    private void wight() {
        // OnRefreshListener2 gives separate callbacks for pulling down, which reloads page 1, and
        // pulling up, which fetches the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyServicrFieldActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // flag picks between the plain list and the search results; nothing in this class
                // sets it back to true, so after any search both pull directions stay on the
                // search path.
                if (flag) {
                    getData();
                } else {
                    getSearch();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyServicrFieldActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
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
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });
        // Tapping a row clears its new-marker and opens the detail screen, passing apId and the
        // user name.
        mAdapter.setOnClickListener(new TestFieldViewAdapter.OnClickListener() {
            @Override
            public void onClick(TestFieldViewBean bean) {
                // The marker is changed on the shared bean and the list is redrawn before leaving,
                // so the row already shows as read on return.
                bean.setHasNew("0");
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(MyServicrFieldActivity.this, FieldDetailActivity.class);
                intent.putExtra("apId", bean.getApId());
                intent.putExtra("name", bean.getUserName());
                startActivity(intent);
            }
        });
        // BOTH turns on both pull directions so that each of the two callbacks above can fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void getData() {
        // Resetting page here means the next pull-up asks for page 2.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", "2");
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MYSFT_URL,
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        // An empty body only closes the dialog and the refresh; the rows are left
                        // unchanged.
                        if (!response.equals("")) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // Any state other than "1" is dropped without a message here,
                                // unlike getSearch, which shows the server's message.
                                if (result.getString("state").equals("1")) {
                                    String data = result.getString("list");

                                    // If the list parses to no rows, the current rows stay on
                                    // screen; the toast appears only when StrUtil.isEmpty judges
                                    // the list string empty.
                                    if (!StrUtil.isEmpty(data)) {
                                        List<TestFieldViewBean> viewList = JSON.parseArray(data, TestFieldViewBean.class);
                                        if (viewList.size() > 0 && viewList != null) {
                                            mData.clear();
                                            mData.addAll(viewList);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Utils.showToast(MyServicrFieldActivity.this, "暂无数据!");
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

    private void loadMoreData() {
        // page is incremented before sending: with page 2 loaded, a pull-up asks for page 3, and
        // if that returns no rows page goes back to 2, so the next pull-up asks for 3 again.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("currentPage", "" + page);
        params.put("type", "2");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MYSFT_URL,
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        if (!response.equals("")) {
                            try {
                                JSONObject result = new JSONObject(response);
                                if (result.getString("state").equals("1")) {
                                    String data = result.getString("list");
                                    if (!StrUtil.isEmpty(data)) {
                                        List<TestFieldViewBean> viewList = JSON.parseArray(data, TestFieldViewBean.class);
                                        if (viewList.size() > 0 && viewList != null) {
                                            // Rows are appended rather than replaced, so earlier
                                            // pages stay above the new ones.
                                            mData.addAll(viewList);
                                            mAdapter.notifyDataSetChanged();
                                        } else if (viewList.size() == 0 || viewList == null) {
                                            page--;
                                            Utils.showToast(MyServicrFieldActivity.this, "没有更多数据！");
                                        }
                                    } else {
                                        Utils.showToast(MyServicrFieldActivity.this, "暂无数据!");
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply that cannot be parsed also rolls page back, so the same
                                // page is requested next time.
                                page--;
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // A request error rolls page back as well, keeping page equal to the last
                        // page actually loaded.
                        page--;
                        proDisimis();
                        mListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Sets RESULT_OK with an empty Intent and then goes back, so the calling screen receives that
     * result.
     */
    @OnClick(R.id.iv_left) void onClick(View view){
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }
    /**
     * The null and visibility checks let every callback and onDestroy call this even when the
     * dialog is not showing.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

    public void proShow() {
        // Skips show when the dialog is already visible, so overlapping requests share one dialog,
        // and the first response to arrive dismisses it.
        if (!mProgress.isShowing())
            mProgress.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity is destroyed so it does not outlive the activity's
        // window.
        proDisimis();
        super.onDestroy();
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search; returning false for other actions
        // leaves them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            flag = false;
            question = et_search.getText().toString();
            getSearch();
            return true;
        }
        return false;
    }

    /**
     * Does the same as the keyboard search action: switches to search mode, stores the text and
     * loads page 1 of the results.
     */
    @OnClick(R.id.btn_search) void onClick(){
        flag = false;
        question = et_search.getText().toString();
        getSearch();
    }
    private void getSearch() {
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("text", question);
        params.put("currentPage", "1");
        params.put("type", "2");
        params.put("pageSize", "10");
        // userId is read from SPUtils again here, while the other requests send the field loaded
        // in onCreate.
        params.put("userId", ""+SPUtils.get(this,"userId",""));
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MYSFT_URL,
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        if (!response.equals("")) {
                            try {
                                JSONObject result = new JSONObject(response);
                                if (result.getString("state").equals("1")) {
                                    String data = result.getString("list");
                                    // Unlike getData, an empty or "[]" result clears the list, so
                                    // a search with no hits shows an empty list with a toast
                                    // rather than the previous rows.
                                    if (!StrUtil.isEmpty(data) && !data.equals("[]")) {
                                        List<TestFieldViewBean> viewList = JSON.parseArray(data, TestFieldViewBean.class);
                                        if (viewList.size() > 0 && viewList != null) {
                                            mData.clear();
                                            mData.addAll(viewList);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        mData.clear();
                                        mAdapter.notifyDataSetChanged();
                                        Utils.showToast(MyServicrFieldActivity.this, "暂无数据!");
                                    }
                                } else {
                                    // For states other than "1" the reply's message field is
                                    // shown; if that field is absent, the JSONException is caught
                                    // below.
                                    Utils.showToast(MyServicrFieldActivity.this, result.getString("message"));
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

    private void getMoreSearch() {
        // Uses the same page bookkeeping as loadMoreData, applied to the search results.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("text", question);
        params.put("currentPage", "" + page);
        params.put("pageSize", "10");
        params.put("type", "2");
        params.put("userId", userId);
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MYSFT_URL,
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        if (!response.equals("")) {
                            try {
                                JSONObject result = new JSONObject(response);
                                if (result.getString("state").equals("1")) {
                                    String data = result.getString("list");
                                    if (!StrUtil.isEmpty(data)) {
                                        List<TestFieldViewBean> viewList = JSON.parseArray(data, TestFieldViewBean.class);
                                        if (viewList.size() > 0 && viewList != null) {
                                            mData.addAll(viewList);
                                            mAdapter.notifyDataSetChanged();
                                        } else if (viewList.size() == 0 || viewList == null) {
                                            page--;
                                            Utils.showToast(MyServicrFieldActivity.this, "没有更多数据！");
                                        }
                                    } else {
                                        Utils.showToast(MyServicrFieldActivity.this, "暂无数据!");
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
    /**
     * Opens NewTaskInDialog; this button is hidden for roles 34, 44 and 45.
     */
    @OnClick(R.id.tv_in) void onClickIn(){
        NewTaskInDialog diolag = new NewTaskInDialog(this);
        diolag.show();
    }
    @OnClick(R.id.tv_out) void onClickOut(){
        // Opens OutsidePlanActivity with the string "false" as its tag extra.
        Intent intent = new Intent(this,OutsidePlanActivity.class);
        intent.putExtra("tag","false");
        startActivity(intent);
    }
}
