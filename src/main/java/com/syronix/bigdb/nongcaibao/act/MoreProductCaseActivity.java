/*
 * Lists usage cases for one material, named by the matieralId intent extra, in a pull-to-refresh
 * list of ten items per page. Pull-down resets currentPage to 1 and pull-up raises it; both then
 * call getProductCase. Its reply builds the adapter on the first data, replaces the rows for page
 * 1, or appends them for later pages, and it lowers currentPage again when a page comes back empty
 * or fails. Tapping a case opens FieldDetailActivity. instance is cleared in onDestroy, and
 * callbacks that find it null return without touching the views.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.TestFieldViewAdapter;
import com.syronix.bigdb.nongcaibao.bean.TestFieldViewBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品使用案例列表
 */
public class MoreProductCaseActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.lv_product_case_more)
    PullToRefreshListView mListView;
    /**
     * Material id from the intent, sent with every request.
     */
    private String matieralId;
    private int currentPage=1;
    /**
     * Set in onCreate and cleared in onDestroy. Request callbacks check it so they skip replies
     * that arrive after the screen is gone.
     */
    private MoreProductCaseActivity instance;
    private ListView actualListView;
    private TestFieldViewAdapter mAdapter;
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_case_more);
        instance=MoreProductCaseActivity.this;
        ButterKnife.bind(instance);
        init();
    }

    private void init(){
        ctv.setTitleText("产品使用案例");
        matieralId = getIntent().getStringExtra("matieralId");
        // Without a material id nothing is set up or loaded: no dialog, no pull listeners and no
        // request.
        if (!TextUtils.isEmpty(matieralId)){
            initProgress();
            wight();
            getProductCase();
        }
    }

    private void wight(){
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down always restarts at page 1, and the reply then replaces the rows.
                currentPage = 1;
                getProductCase();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-up raises the page before the request, and getProductCase lowers it back if
                // the page comes back empty or fails.
                currentPage++;
                getProductCase();
            }
        });
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();

    }

    private void initProgress() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 获取产品使用案例
     */
    private void getProductCase() {
        // currentPage is read while the map is built, so the page sent is the one the caller set
        // just before.
        Map<String, String> map = new HashMap<>();
        map.put("matieralId", matieralId);
        map.put("searchWord", "");
        map.put("currentPage", "" + currentPage);
        map.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.PRODUCT_CASE_URL, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (instance == null) {
                            return;
                        }
                        proDisimis();
                        mListView.onRefreshComplete();
                        if (instance != null && !response.equals("")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // A reply without data lowers currentPage, which undoes a
                                // pull-up's increment.
                                if (json.has("data")) {
                                    String data = json.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        List<TestFieldViewBean> beans = JSON.parseArray(data, TestFieldViewBean.class);
                                        if (beans != null && beans.size() > 0) {
                                            // The adapter is built only on the first non-empty
                                            // reply, and the list gets its adapter at that point.
                                            // Later replies go through addList or setList.
                                            if (mAdapter == null) {
                                                mAdapter = new TestFieldViewAdapter(instance, beans);
                                                mAdapter.setOnClickListener(new TestFieldViewAdapter.OnClickListener() {
                                                    @Override
                                                    public void onClick(TestFieldViewBean bean) {
                                                        Intent intent = new Intent(instance, FieldDetailActivity.class);
                                                        // The detail screen receives the case's apId and
                                                        // user name, with visible set to false.
                                                        intent.putExtra("apId", bean.getApId());
                                                        intent.putExtra("name", bean.getUserName());
                                                        intent.putExtra("visible", false);
                                                        startActivity(intent);
                                                    }
                                                });
                                                actualListView.setAdapter(mAdapter);
                                            } else {
                                                // Pages 2 and up append; page 1 replaces, as after a
                                                // pull-down.
                                                if (currentPage > 1) {
                                                    mAdapter.addList(beans);
                                                } else {
                                                    mAdapter.setList(beans);
                                                }
                                            }
                                        } else {
                                            if (currentPage > 1) {
                                                Utils.showToast(instance, "没有更多数据");
                                            } else {
                                                Utils.showToast(instance, "没有数据");
                                                if (mAdapter != null) {
                                                    mAdapter.setList(beans);
                                                }
                                            }
                                            // For example, a pull-up from page 2 to 3 that returns
                                            // no rows sets currentPage back to 2, so the next
                                            // pull-up asks for page 3 again.
                                            currentPage--;
                                        }
                                    } else {
                                        currentPage--;
                                    }
                                } else {
                                    currentPage--;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a parse failure the page is lowered only when it is above 1.
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        if (instance == null) {
                            return;
                        }
                        proDisimis();
                        mListView.onRefreshComplete();
                        // As with a parse failure, page 1 is kept and higher pages are rolled back
                        // by one.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity finishes. instance is cleared last, so any
        // callbacks still pending return early.
        proDisimis();
        super.onDestroy();
        instance = null;
    }

}
