/*
 * Shows the user's followed experts in a pull-to-refresh list fetched page by page from the
 * attention endpoint, and opens an expert's detail screen from a row. onCreate binds views, builds
 * the progress dialog and reads the stored user id; wight then installs the refresh and click
 * listeners and keeps the inner ListView that the response callbacks attach adapters to. onResume,
 * pull-down and a successful cancelAttention all reload page 1 through getExpertList, while
 * pull-up appends the next page through loadMoreData. The page counter and expertList are shared
 * by both loaders, and every request shows the dialog until its success or error callback
 * dismisses it.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.MyExpertAdapter;
import com.syronix.bigdb.nongcaibao.bean.MyExpertBean;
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

public class MyAttentionActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.lv_attention)
    PullToRefreshListView mListView;

    private CustomProgressDialog mProgress;
    private ListView actualListView;
    private String userId;

    /**
     * mAdapter is non-null whenever this list is non-empty, because both loaders build an adapter
     * as soon as they put rows here; getExpertList relies on that when it clears and notifies.
     */
    private List<MyExpertBean> expertList = new ArrayList<>();
    private MyExpertAdapter mAdapter;
    /**
     * Last page requested: 1 after getExpertList, raised by one per pull-up and lowered again only
     * when that request errors.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        ButterKnife.bind(this);
        ctv.setTitleText("我的关注");
        mProgress = new CustomProgressDialog(this);
        // Touching outside cannot dismiss the dialog, so it stays up until a response callback
        // closes it.
        mProgress.setCanceledOnTouchOutside(false);
        // Stored user id as text, sent with both list loaders and with cancelAttention.
        userId = SPUtils.get(this, "userId", "") + "";
        // wight has to run before onResume's first load, because the success callback calls
        // setAdapter on actualListView, which wight assigns.
        wight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume follows onCreate, so this performs the first load and also reloads page 1
            // each time the user comes back, for example from ProDetailActivity.
            getExpertList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void proShow() {
        // Assumes onCreate has already built mProgress; the isShowing check keeps overlapping
        // requests from calling show again.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    /**
     * 对控件进行相关设置
     */
    private void wight() {
        // 设置可下拉刷新和上拉加载更多
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time in abbreviated form, then
                // reloads page 1.
                String label = DateUtils.formatDateTime(MyAttentionActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getExpertList();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyAttentionActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Same timestamp as pull-down, but it asks for the next page instead of resetting
                // to page 1.
                loadMoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions run one ahead of expertList, so position 1 opens the first
                // expert.
                MyExpertBean bean = expertList.get(position - 1);
                String expertId = bean.getExpertId();
                Intent intent = new Intent(MyAttentionActivity.this, ProDetailActivity.class);
                Bundle myBund = new Bundle();
                myBund.putString("expertId", expertId);
                intent.putExtras(myBund);
                startActivity(intent);


            }
        });
        // 设置模式，包括下拉或者上拉等等
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH, set just above, enables both refresh callbacks; the inner ListView is kept
        // because adapters are set on it, not on the wrapper.
        actualListView = mListView.getRefreshableView();
    }

    /**
     * 专家列表
     */
    private void getExpertList() {
        // Resets the counter so a following pull-up asks for page 2; the request itself always
        // asks for page 1.
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("currentPage", "1");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MYATTENTION_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // onRefreshComplete runs in both callbacks, so the pull header retracts whether
                // the request succeeds or fails.
                mListView.onRefreshComplete();
                // An empty body leaves the current rows untouched.
                if (!(response.equals(""))) {

                    // Old rows are cleared only once a non-empty body arrives, before the state is
                    // checked, so a false state or a parse failure leaves the list empty.
                    if (expertList != null) {
                        if (expertList.size() > 0) {
                            expertList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    try {

                        JSONObject object = new JSONObject(response);
                        // A missing state throws JSONException, which is caught below after the
                        // list has already been cleared.
                        boolean state = object.getBoolean("state");
                        if (state) {

                            final String data = object.getString("data");
                            Log.e("3333333333333", data);

                            if (!(StrUtil.isEmpty(data))) {
                                // The parsed page replaces expertList; a new adapter is built only
                                // when it has rows, so an empty page leaves the screen showing the
                                // cleared list.
                                expertList = JSON.parseArray(data, MyExpertBean.class);
                                if (expertList != null) {
                                    if (expertList.size() != 0) {

                                        mAdapter = new MyExpertAdapter(MyAttentionActivity.this, expertList);
                                        actualListView.setAdapter(mAdapter);
                                    }
                                }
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
        // Example: after a reload page is 1, so the first pull-up sends currentPage 2.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("currentPage", page + "");

        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MYATTENTION_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!(response.equals(""))) {
                    try {
                        JSONObject object = new JSONObject(response);
                        boolean state = object.getBoolean("state");
                        if (state) {

                            final String data = object.getString("data");
                            // A missing totalPage throws JSONException and ends the callback
                            // without touching the rows.
                            int totalPage = object.getInt("totalPage");

                            if (!(StrUtil.isEmpty(data))) {
                                // Rows are appended only while the requested page is within
                                // totalPage; with totalPage 2, page 3 gets the no-more-data toast
                                // and nothing is added.
                                if (page <= totalPage) {
                                    List<MyExpertBean> list = JSON.parseArray(data, MyExpertBean.class);
                                    if (list != null && list.size() > 0) {
                                        expertList.addAll(list);
                                        // When no earlier load built an adapter, the first
                                        // appended page creates it on expertList.
                                        if (mAdapter == null) {
                                            mAdapter = new MyExpertAdapter(MyAttentionActivity.this, expertList);
                                            actualListView.setAdapter(mAdapter);
                                        } else {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Utils.showToast(MyAttentionActivity.this, "没有更多数据！");
                                    }
                                } else {
                                    Utils.showToast(MyAttentionActivity.this, "没有更多数据！");
                                }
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
                // A failed request steps the counter back, so the next pull-up asks for the same
                // page again.
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });

    }

    /**
     * 取消关注
     */
    public void cancelAttention(MyExpertBean bean) {
        // Removes the follow link between the stored user and the bean's expert; on a true state
        // it toasts and reloads page 1, otherwise it toasts the failure. The rows themselves are
        // only changed by that reload.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("expertId", bean.getExpertId());
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.DEL_ATTENTION_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // An empty body only dismisses the dialog.
                if (!(response.equals(""))) {
                    try {
                        JSONObject o = new JSONObject(response);
                        boolean state = o.getBoolean("state");
                        if (state) {
                            Utils.showToast(MyAttentionActivity.this, "已取消关注");
                            getExpertList();
                        } else {
                            Utils.showToast(MyAttentionActivity.this, "取消关注失败");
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
    }

}
