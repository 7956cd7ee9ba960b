/*
 * Shows a pull-to-refresh list of recommended experts, optionally narrowed by a crop code passed
 * in the launching intent. onCreate inflates the layout and binds the views, then init wires the
 * refresh listeners and fetches the first page. Pulling down reloads page 1 and replaces the list
 * and adapter; pulling up requests the next page and appends to the same list. Both requests POST
 * to one endpoint and show a progress dialog while pending. Either the success or the error
 * listener then closes the dialog and ends the refresh animation. The page field is the shared
 * cursor that these two paths reset, advance and roll back.
 */
package com.syronix.bigdb.nongcaibao.act;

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
import com.syronix.bigdb.nongcaibao.adapter.ExpertAdapter;
import com.syronix.bigdb.nongcaibao.bean.ExpertBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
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

//推荐专家
public class MoreRecExpertActivity extends BaseActivity {

    /**
     * Package-visible, not private, so the generated view binder can assign it and null it on
     * unbind.
     */
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;

    @BindView(R.id.lv_more_hotquestion)
    PullToRefreshListView mListView;
    /**
     * The inner ListView of mListView, set in wight; adapters are attached here, not on the
     * pull-to-refresh wrapper.
     */
    private ListView actualListView;
    /**
     * Number of the last page requested: getExpert resets it to 1 and loadMoreData moves it up, or
     * back down on failure.
     */
    private int page = 1;
    private ExpertAdapter adapter;
    /**
     * Taken from the intent extras in init; when it is empty the requests are sent without a
     * cropCode parameter.
     */
    private String cropCode = "";
    /**
     * Starts empty so loadMoreData can append to it even before any reload has succeeded.
     */
    private List<ExpertBean> expertList = new ArrayList<>();
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, which looks the views up in it,
        // and binding must precede init, which uses ctv and mListView.
        setContentView(R.layout.activity_more_hotquestion);
        ButterKnife.bind(this);
        init();

    }

    private void init() {
        ctv.setTitleText("推荐专家");
        // The dialog is created before getExpert runs, since proShow uses it without a null check.
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        cropCode = getIntent().getExtras().getString("cropCode");
        wight();
        getExpert();
    }

    private void wight() {
        // Pull-down and pull-up each stamp the loading header with the current date and time,
        // abbreviated, before starting their request.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MoreRecExpertActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getExpert();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MoreRecExpertActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreData();
            }
        });
        // BOTH enables both gestures, so onPullDownToRefresh reloads from page 1 and
        // onPullUpToRefresh fetches the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    /**
     * 获得数据
     */
    private void getExpert() {
        // A reload always starts over, so a later pull-up asks for page 2.
        page = 1;
        Map<String, String> map = new HashMap<>();
        // Both branches ask for the first 15 entries; only the cropCode filter differs.
        if (!cropCode.equals("")) {
            map.put("cropCode", cropCode);
            map.put("limit", "15");
            map.put("currentPage", "1");
        } else {
            map.put("currentPage", "1");
            map.put("limit", "15");
        }
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.RECOMMAND_EXPERT_LIST_URL,
                map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog and refresh animation are ended before the body is checked,
                        // so an empty or unsuccessful response still leaves the list usable.
                        proDisimis();
                        mListView.onRefreshComplete();
                        if (!response.equals("")) {//数据请求成功
                            try {
                                // The body is parsed once for info and again for expertList; a
                                // missing key throws JSONException, which is caught below and
                                // leaves the list unchanged.
                                if (new JSONObject(response).getString("info").equals("success")) {
                                    //获取推荐专家数据
                                    String result = new JSONObject(response).getString("expertList");
                                    if (!TextUtils.isEmpty(result)) {
                                        // A non-empty parsed page replaces expertList.
                                        // loadMoreData later appends to expertList and notifies
                                        // the adapter built below.
                                        List<ExpertBean> newList = JSON.parseArray(result, ExpertBean.class);

                                        if (newList != null && newList.size() != 0) {
                                            expertList = newList;
                                            // Each successful reload builds a new adapter over the
                                            // new list and attaches it to the inner ListView.
                                            adapter = new ExpertAdapter(MoreRecExpertActivity.this, expertList, actualListView);
                                            if (mListView != null) {
                                                actualListView.setAdapter(adapter);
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

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // The page is advanced before sending. If the request fails, the error listener undoes
        // this, so a retry asks for the same page. Example: after a reload page is 1, a pull-up
        // requests 2, and on failure page goes back to 1.
        page++;
        Map<String, String> map = new HashMap<>();
        if (!cropCode.equals("")) {
            map.put("cropCode", cropCode);
            // currentPage carries the already-advanced page, e.g. "2" for the first pull-up after
            // a reload.
            map.put("currentPage", "" + page);
        } else {
            map.put("currentPage", "" + page);
            map.put("limit", "15");
        }
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.RECOMMAND_EXPERT_LIST_URL,
                map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        if (!response.equals("")) {//数据请求成功
                            try {
                                // As in getExpert, only an info value of success is acted on; any
                                // other value, or a missing key, leaves the list untouched.
                                if (new JSONObject(response).getString("info").equals("success")) {
                                    //获取推荐专家数据
                                    String result = new JSONObject(response).getString("expertList");
                                    if (!TextUtils.isEmpty(result)) {
                                        List<ExpertBean> mExpertList = JSON.parseArray(result, ExpertBean.class);

                                        // An empty page only shows a toast. page stays advanced,
                                        // because only the error listener rolls it back.
                                        if (mExpertList == null || mExpertList.size() == 0) {
                                            Utils.showToast(MoreRecExpertActivity.this, "没有更多数据！");
                                        } else {
                                            expertList.addAll(mExpertList);
                                            // This uses the adapter created in getExpert, or creates it here.
                                            if (adapter == null) {
                                                adapter = new ExpertAdapter(MoreRecExpertActivity.this, expertList, actualListView);
                                                actualListView.setAdapter(adapter);
                                            } else {
                                                adapter.notifyDataSetChanged();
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
                        page--;
                        mListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 开始请求数据时，需要显示的进度
     */
    public void proShow() {
        // Checking isShowing avoids a second show when a pull-down and a pull-up overlap;
        // mProgress must already exist, which init ensures.
        if (!mProgress.isShowing()){
            mProgress.show();
        }
    }

    /**
     * 销毁显示dialog
     */
    public void proDisimis() {
        // Both listeners of both requests call this, so it does nothing when the dialog is absent
        // or already closed.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
