/*
 * Shows a paged, searchable list of growers and opens a crop-adding screen for the grower tapped.
 * onCreate binds views, reads the stored user id and the launching intent's tag, sets up the pull
 * listeners, then fetches page 1. Pull down, pull up, the search button and the keyboard search
 * all go through getData. getData posts the search word, currentPage and userId, and its callback
 * either replaces the adapter's rows (page 1) or appends them (later pages). currentPage is shared
 * state: callers set or step it before getData, and failures step it back. A RESULT_OK from the
 * crop screen is passed back and closes this screen.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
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
import com.syronix.bigdb.nongcaibao.adapter.GrowersAdapter;
import com.syronix.bigdb.nongcaibao.bean.GrowersBean;
import com.syronix.bigdb.nongcaibao.bean.PlantTaskRecordBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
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

public class OutsidePlanActivity extends BaseActivity implements TextView.OnEditorActionListener {
    /**
     * Set in onCreate and cleared in onDestroy; request callbacks test it for null to skip work
     * after the screen is gone.
     */
    private OutsidePlanActivity instance;

    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    private ListView actualListView;
    private List<GrowersBean> viewList = new ArrayList<>();
    private GrowersAdapter adapter;
    /**
     * One-based page index sent with every request. It is reset to 1 for a new search or
     * pull-down, raised for pull-up, and lowered again when a page brings nothing or fails.
     */
    private int currentPage = 1;
    private String userId = "";
    @BindView(R.id.et_search)
    EditText et_search;
    private CustomProgressDialog mProgress;
    public static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_plan);
        instance = this;
        ButterKnife.bind(instance);
        initDialog();
        // Appending an empty string turns whatever SPUtils returns into a String.
        userId = SPUtils.get(instance, "userId", "") + "";
        // tag decides which "in" value an item click passes on, and it is read here before any
        // click can happen.
        tag = getIntent().getStringExtra("tag");
        wight();
        et_search.setOnEditorActionListener(this);
        actualListView = mListView.getRefreshableView();
        // The adapter starts on the empty viewList; later pages reach it through setData or
        // addData.
        adapter = new GrowersAdapter(this,viewList,false);
        actualListView.setAdapter(adapter);
        getData();
    }


    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(OutsidePlanActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Pull-down always restarts from page 1, so the reply replaces the rows instead of
                // appending to them.
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(OutsidePlanActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Pull-up asks for the next page; the response handler undoes this step if that
                // page is empty or the call fails.
                currentPage++;
                getData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OutsidePlanActivity.this,AddCropActivity.class);
                // position is reduced by one so that row 1 reads the adapter's first grower, which
                // treats position 0 as a row ahead of the data.
                intent.putExtra("growerId",adapter.getList().get(position - 1).getUserId());
                // When tag is "true" the crop screen gets "in" = 1, plus the id of the record
                // passed in as "info" if there is one; otherwise it gets "in" = 2.
                if (tag.equals("true")){
                    intent.putExtra("in","1");
                    PlantTaskRecordBean bean = (PlantTaskRecordBean) getIntent().getSerializableExtra("info");
                    if (bean!=null){
                        intent.putExtra("id",bean.getId());
                    }
                }else {
                    intent.putExtra("in","2");
                }

                // Started for a result so that onActivityResult can close this screen once the
                // crop screen reports success.
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
        // BOTH enables pulling down and pulling up, which drive the two callbacks above.
        mListView.setMode(PullToRefreshBase.Mode.BOTH); // 设置模式
        actualListView = mListView.getRefreshableView();
    }

    @OnClick(R.id.iv_left)
    void onClick(View v) {
        onBackPressed();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The search word is read at request time, so every fetch, paging included, uses the box's
        // current text.
        map.put("searchWord", et_search.getText().toString());
        map.put("currentPage", currentPage + "");
        map.put("userId", userId);
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.SEARCH_GROWER_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner and refresh indicator are stopped before any other check, so they do
                // not stay shown for an empty or unparsed body.
                proDisimis();
                mListView.onRefreshComplete();
                // onDestroy nulls instance, so a reply that arrives after the screen closes does
                // nothing further.
                if (instance == null) {
                    return;
                }
                if (!response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("data")) {
                            String data = json.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                // viewList is replaced by the parsed page, not merged with it; the
                                // adapter keeps the accumulated rows.
                                viewList = JSON.parseArray(data, GrowersBean.class);
                                if (viewList != null) {
                                    if (viewList.size() > 0) {
                                        if (adapter == null) {
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // Example: on page 1, 20 rows replace what is shown;
                                            // on page 2, another 20 are appended, so the list
                                            // holds 40.
                                            if (currentPage > 1) {
                                                adapter.addData(viewList);//从第二页开始追加数据
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                adapter.setData(viewList);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        // An empty first page still clears the list, so rows from
                                        // an earlier search disappear. An empty later page instead
                                        // rolls currentPage back, for example from 3 to 2, so the
                                        // next pull-up asks for page 3 again.
                                        if (currentPage == 1) {//第一页还是没有数据，需要更新界面数据
                                            adapter.setData(viewList);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            currentPage--;
                                        }
                                        if (instance != null) {
                                            Utils.showToast(instance, "没有更多数据");
                                        }
                                    }
                                } else {
                                    // A null parse result also undoes the page step, like an empty
                                    // data string below.
                                    currentPage--;
                                    if (instance != null) {
                                        Utils.showToast(instance, "没有数据");
                                    }
                                }
                            } else {
                                currentPage--;
                                if (instance != null) {
                                    Utils.showToast(instance, "没有数据");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unreadable body undoes the page step, the same way a failed request does.
                        currentPage--;
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
                mListView.onRefreshComplete();
                // Undoes the step made before the failed request, so a retry asks for the same
                // page.
                currentPage--;
            }
        });
    }

    @OnClick(R.id.btn_search)
    void click_search() {
        // A new search always starts from page 1, so its reply replaces the list rather than
        // extending it.
        currentPage = 1;
        getData();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so it is not left showing while the activity is destroyed.
        proDisimis();
        super.onDestroy();
        instance = null;
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // The null check covers a call before initDialog has created the dialog.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        // The dialog is shown only when hidden, so back-to-back requests do not show it twice.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action triggers a fetch; returning false for other actions
        // lets the system handle them.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            currentPage = 1;
            getData();
            handled = true;
        }
        return handled;
    }
    private String tag;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel, leaves this screen open for another choice.
        if (requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
