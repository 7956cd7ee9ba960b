/*
 * Shows a paged, searchable list of nearby members and passes the one the user taps back to the
 * hosting AddGrowerActivity. onCreateView binds the views and runs init, which loads page 1. Every
 * load goes through getData, which posts the search text, the page index, a page size of 10 and
 * the stored location. Its callbacks fill or extend the adapter, or move currentPage back when
 * nothing usable arrives. Pull-down, the search button and the keyboard search action save
 * currentPage into shownPage and restart at page 1, while pull-up asks for the next page.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syronix.bigdb.nongcaibao.act.AddGrowerActivity;
import com.syronix.bigdb.nongcaibao.adapter.NearVipAdapter;
import com.syronix.bigdb.nongcaibao.bean.NearVipBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NearVipFragment extends Fragment implements TextView.OnEditorActionListener {
    /**
     * Set in onAttach, and the cast there fails for any other host. It is the Context for
     * requests, toasts and the dialog, and it receives the selected row.
     */
    protected AddGrowerActivity mActivity;
    @BindView(R.id.ptl)
    PullToRefreshListView mListView;
    /**
     * 1-based number of the page last requested, which getData sends as pageIndex. The callbacks
     * lower it again when a request fails or returns nothing.
     */
    private int currentPage = 1;
    /**
     * Pages shown before the last first-page reload or search, restored when that load shows nothing new.
     */
    private int shownPage = 0;
    /**
     * Created in initDialog before the first getData, because proShow uses it without a null
     * check.
     */
    private CustomProgressDialog mProgress;
    private ListView actualListView;
    private NearVipAdapter adapter;
    /**
     * The page most recently parsed from a response. A later page is appended to the adapter,
     * while page 1 replaces its rows.
     */
    private List<NearVipBean> list;
    private String question = "";
    @BindView(R.id.et_search)
    EditText et_search;

    public NearVipFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AddGrowerActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_vip, null);
        ButterKnife.bind(this, view);
        init();
        return view;
    }


    /**
     * The order matters here: the dialog and the inner ListView must exist before getData shows
     * the dialog and its callback fills the list.
     */
    private void init() {
        initDialog();
        et_search.setOnEditorActionListener(this);
        wight();
        getData();

    }

    private void wight() {
        // 设置刷新事件监听器
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            // 下拉刷新
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Keep the page reached so far, so that a failed reload can return to it.
                shownPage = currentPage;
                currentPage = 1;
                getData();
            }

            @Override
            // 上拉加载
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Advance before loading. If page 4 comes back as an empty list or the request
                // fails, the callbacks move currentPage back to 3, so the next pull-up asks for
                // page 4 again.
                currentPage++;
                getData();
            }
        });

        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Row positions count the pull-to-refresh header, so position 1 is the
                        // first entry of the adapter's rows.
                        NearVipBean nearVipBean = (NearVipBean) adapter.getItem(position - 1);
                        // The row's chat account and address go to the activity as the chosen
                        // phone and address, and then tab 0 is shown.
                        String phone = nearVipBean.getChatAccount();
                        String address = nearVipBean.getAddress();
                        mActivity.setCheck(phone, address);
                        mActivity.setTabSelection(0);
                    }
                });
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    /**
     * Sends one page request and handles the result only in the two callbacks below, so
     * currentPage must already hold the page wanted.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("searchWord", et_search.getText().toString());
        map.put("pageIndex", currentPage + "");
        map.put("pageSize", "10");
        // The saved city and the saved district are joined with no separator, and "" is passed as
        // the default for each key.
        map.put("address", SPUtils.get(mActivity, "cityLoc", "").toString()+SPUtils.get(mActivity, "districtLoc", ""));
        proShow();
        RequestUtil.requestString(mActivity, Request.Method.POST, Constant.NEAR_VIP__URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both callbacks close the dialog and end the refresh animation first, so the list
                // is released even when the response is rejected below.
                proDisimis();
                mListView.onRefreshComplete();
                if (mActivity == null) {
                    // A later page steps back by one, while page 1 returns to shownPage. For
                    // example, a user who paged to 3 and then pulled down has currentPage 1 and
                    // shownPage 3, so currentPage becomes 3 again.
                    currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                    return;
                } else {

                    if (response.equals("")) {
                        currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                        return;
                    }
                }

                try {
                    JSONObject jsons = new JSONObject(response);
                    // The expected response is an object whose scanUserList string holds an object
                    // with a resultList array and a page object with totalPage. A missing
                    // scanUserList, an empty scanUserList or resultList, or a null parse result
                    // moves the page back and shows the no-data toast.
                    if (jsons.has("scanUserList")) {
                        String data = jsons.getString("scanUserList");
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject json = new JSONObject(data);
                            if (json.has("resultList")) {
                                String resultList = json.getString("resultList");
                                if (!TextUtils.isEmpty(resultList)) {
                                    list = JSON.parseArray(resultList, NearVipBean.class);
                                    if (list != null) {
                                        if (list.size() > 0) {
                                            if (json.has("page")) {
                                                int totalPage = json.getJSONObject("page").getInt("totalPage");
                                                // A page beyond totalPage only shows the
                                                // no-more-data toast and leaves the adapter as it
                                                // was.
                                                if (currentPage <= totalPage) {
                                                    // The first successful load creates the adapter.
                                                    // After that, page 1 (a refresh or a new search)
                                                    // replaces the rows through setList, and later pages
                                                    // are appended.
                                                    if (adapter == null) {
                                                        adapter = new NearVipAdapter(mActivity, list);
                                                        actualListView.setAdapter(adapter);
                                                    } else if (currentPage > 1) {
                                                        adapter.addData(list);
                                                        adapter.notifyDataSetChanged();
                                                    } else {
                                                        adapter.setList(list);
                                                        adapter.notifyDataSetChanged();
                                                    }



                                                } else {
                                                    Utils.showToast(mActivity, "没有更多数据");

                                                }
                                            }


                                        } else {

                                            // An empty page beyond page 1 means the end has been
                                            // reached. An empty page 1 shows the no-data toast and
                                            // hands the empty list to setList on any existing
                                            // adapter.
                                            if (currentPage > 1) {
                                                Utils.showToast(mActivity, "没有更多数据");
                                            } else {
                                                Utils.showToast(mActivity, "没有数据");
                                                if (adapter != null) {
                                                    adapter.setList(list);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                            // Step back so the next pull-up asks for this page
                                            // again. After an empty page 1 the value becomes 0, so
                                            // the next pull-up asks for page 1.
                                            currentPage--;
                                        }
                                    } else {
                                        // In these branches a failed first page goes back to the
                                        // pages shown before it.
                                        currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                                        if (mActivity != null)
                                            Utils.showToast(mActivity, "没有数据");
                                    }
                                } else {
                                    currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                                    if (mActivity != null)
                                        Utils.showToast(mActivity, "没有数据");
                                }
                            }
                        } else {
                            currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                            if (mActivity != null)
                                Utils.showToast(mActivity, "没有数据");
                        }
                    } else {
                        currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                        if (mActivity != null)
                            Utils.showToast(mActivity, "没有数据");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and moves the page back like the other failure
                    // paths, but shows no toast.
                    currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                    e.printStackTrace();

                }

            }
        }, new RequestUtil.ErrorResponseListener() {


            @Override
            public void onResponse() {
                proDisimis();
                mListView.onRefreshComplete();
                // A network or server error moves the page back in the same way as an empty
                // response.
                currentPage = currentPage > 1 ? currentPage - 1 : shownPage;

            }
        });


    }

    @OnClick(R.id.btn_search)
    void onClick() {
        question = et_search.getText().toString();
        shownPage = currentPage;
        currentPage = 1;
        getData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed here. Returning false for any other action
        // leaves it to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            question = et_search.getText().toString();
            shownPage = currentPage;
            currentPage = 1;
            getData();
            return true;
        }
        return false;
    }

    private void initDialog() {
        // Touches outside the dialog do not close it. It is closed in proDisimis, which both
        // request callbacks call.
        mProgress = new CustomProgressDialog(mActivity);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // Does nothing when the dialog is null or already hidden, so repeated calls are harmless.
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

    public void proShow() {
        // Skips show when the dialog is already visible, so overlapping requests do not stack
        // dialogs.
        if (!mProgress.isShowing())
            mProgress.show();
    }
}
