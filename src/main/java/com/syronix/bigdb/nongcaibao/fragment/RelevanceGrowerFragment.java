/*
 * Lets the user search growers by keyword, page through the results in a pull-to-refresh list,
 * pick one, and confirm an address and phone number in a dialog that posts the binding and closes
 * the hosting activity on success. Searching and pull-down reload both reset to page one and
 * remember the page count shown so far, while pull-up advances one page. getData sends the
 * request, and its callbacks either replace or append adapter rows, or step the page counter back
 * when nothing loads. onCreateView must run before getData, search or commit, since they use the
 * bound views and the progress dialog.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.syronix.bigdb.nongcaibao.adapter.SearchGrowerAdapter;
import com.syronix.bigdb.nongcaibao.bean.SearchGrowerBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.CityDialog;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelevanceGrowerFragment extends Fragment {

    /**
     * Set by a cast in onAttach, so attaching to any other activity type throws
     * ClassCastException.
     */
    protected AddGrowerActivity mActivity;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.ptl)
    PullToRefreshListView mListView;
    private ListView actualListView;
    /**
     * One-based number of the last page requested; a load with value 1 replaces the rows, and
     * higher values append to them.
     */
    private int currentPage = 1;
    /**
     * Pages shown before the last pull-down reload or search, restored when that load fails.
     */
    private int shownPage = 0;
    private SearchGrowerAdapter adapter;
    private TextView dig_city;
    private EditText dig_phone;
    private CustomProgressDialog mProgress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AddGrowerActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_relevance_grower, null);
        // Binding has to come before wight, which calls methods on mListView.
        ButterKnife.bind(this, root);
        initDialog();
        wight();
        return root;
    }

    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Saves the current page before the reset so that getData's failure paths can
                // restore it.
                shownPage = currentPage;
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Incremented before the request, and getData undoes it on an empty page or a
                // failure. Example: at page 2, pulling up requests page 3; if no rows come back,
                // the counter returns to 2 and a toast is shown.
                currentPage++;
                getData();
            }
        });
        // BOTH enables both pull directions, so both callbacks above can fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    private void getData() {
        // shownPage starts at 0, so a failed first load can leave currentPage at 0; this clamp
        // turns that back into page 1 on the next request.
        if (currentPage < 1) {
            currentPage = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("searchWord", et_search.getText().toString().trim());
        params.put("currentPage", currentPage + "");
        // Every request asks for a fixed 15 rows per page.
        params.put("pageSize", "15");
        proShow();
        RequestUtil.requestString(mActivity, Request.Method.POST, Constant.SEACHER_GROWER_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // Called before parsing, so the pull indicator stops even when the reply cannot be
                // parsed.
                mListView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when state, data or message is absent, which
                    // sends control to the catch block below.
                    if (jsonObject.getString("state").equals("true")) {
                        String data = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            List<SearchGrowerBean> list = JSON.parseArray(data, SearchGrowerBean.class);
                            if (list != null && list.size() > 0) {
                                // The first non-empty result creates the adapter whatever the page
                                // number is; after that, page 1 replaces the rows and later pages
                                // append.
                                if (adapter == null) {
                                    adapter = new SearchGrowerAdapter(mActivity, list);
                                    actualListView.setAdapter(adapter);
                                } else {
                                    if (currentPage == 1) {
                                        adapter.setList(list);
                                    } else {
                                        adapter.addList(list);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (currentPage == 1) {
                                if (adapter != null) {
                                    adapter.setList(null);
                                    adapter.notifyDataSetChanged();
                                }
                                Utils.showToast(mActivity, "没有搜索到该关键字!");
                            } else {
                                currentPage--;
                                Utils.showToast(mActivity, "没有更多数据");
                            }
                        } else if (currentPage == 1) {
                            if (adapter != null) {
                                adapter.setList(null);
                                adapter.notifyDataSetChanged();
                            }
                            Utils.showToast(mActivity, "没有搜索到该关键字!");
                        } else {
                            currentPage--;
                            Utils.showToast(mActivity, "没有更多数据");
                        }
                    } else {
                        // A server-reported failure clears the rows but leaves currentPage
                        // unchanged.
                        if (adapter != null) {
                            adapter.setList(null);
                            adapter.notifyDataSetChanged();
                        }
                        Utils.showToast(mActivity, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // Rolls back one page after a failed pull-up; for a page-1 load it restores
                    // the count saved before the reload. Example: a pull-down while showing page 4
                    // sets shownPage to 4, so an unparseable reply sets currentPage back to 4. A
                    // failed pull-up from 1 to 2 returns it to 1.
                    currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
                mListView.onRefreshComplete();
                // Applies the same rollback as the parse-failure path, for errors reported through
                // RequestUtil.
                currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
            }
        });
    }

    @OnClick(R.id.btn_search)
    void search() {
        String search = et_search.getText().toString().trim();
        // An empty keyword blocks the search here, but pull-down reload has no such check and
        // sends whatever text is in the box.
        if (TextUtils.isEmpty(search)) {
            Utils.showToast(mActivity, "搜索内容不能为空!");
            return;
        }
        shownPage = currentPage;
        currentPage = 1;
        getData();
    }

    public void commit() {
        // Concatenation with an empty string turns the stored value into a String; an absent entry
        // gives the default.
        final String userId = SPUtils.get(mActivity, "userId", "") + "";
        if (adapter != null) {
            // An empty id from the adapter counts as no grower being chosen, so the user is told
            // to choose one first.
            if (TextUtils.isEmpty(adapter.getID())) {
                Utils.showToast(mActivity, "请先选择关联种植户!");
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            final AlertDialog alertDialog = dialog.create();
            alertDialog.setCanceledOnTouchOutside(false);
            // The dialog is shown first and its content set afterwards, because AlertDialog
            // installs its own layout when it is first shown and would replace a view set earlier.
            alertDialog.show();
            View view = LayoutInflater.from(mActivity).inflate(R.layout.view_dialog_add_grower, null);
            dig_city = (TextView) view.findViewById(R.id.tv_city);
            dig_phone = (EditText) view.findViewById(R.id.et_phone);
            dig_city.setText(adapter.getAddr());
            // Pre-fills the address and phone from the adapter; the user may edit both before
            // submitting.
            dig_phone.setText(adapter.getPhone());
            // let the soft keyboard show up for the EditText inside the dialog
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dig_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CityDialog cityDialog = new CityDialog(mActivity);
                    cityDialog.show();
                    cityDialog.setCityListener(new CityDialog.OnCityListener() {
                        @Override
                        public void onClick(String pro, String city, String qu) {
                            // City or district values equal to either of these two names are
                            // blanked, so the address text joins only the remaining parts.
                            if (city.equals("市辖区") || city.equals("县")) {
                                city = "";
                            }
                            if (qu.equals("市辖区") || qu.equals("县")) {
                                qu = "";
                            }
                            dig_city.setText(pro + city + qu);
                        }
                    });
                }
            });
            alertDialog.setContentView(view);
            view.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: address not empty, then phone not empty, then
                    // StrUtil.matchCheck with mode 0. The first failure shows a toast and leaves
                    // the dialog open.
                    String city = dig_city.getText().toString().trim();
                    if (TextUtils.isEmpty(city)) {
                        Utils.showToast(mActivity, "地址不能为空!");
                        return;
                    }
                    String phone = dig_phone.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        Utils.showToast(mActivity, "手机号码不能为空!");
                        return;
                    }
                    if (!StrUtil.matchCheck(phone, 0)) {
                        Utils.showToast(mActivity, "手机号码不存在!");
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("loginUserId", userId);
                    params.put("growerUserId", adapter.getID());
                    params.put("growerUserPhone", phone);
                    params.put("growerAddress", city);
                    // On state "true" this shows a toast and finishes the hosting activity;
                    // otherwise it shows the server's message. The error listener does nothing.
                    RequestUtil.requestString(mActivity, Request.Method.POST, Constant.BIND_GROWER_URL, params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("state").equals("true")) {
                                    Utils.showToast(mActivity, "新增成功!");
                                    mActivity.finish();
                                } else {
                                    Utils.showToast(mActivity, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new RequestUtil.ErrorResponseListener() {
                        @Override
                        public void onResponse() {
                        }
                    });
                    // Dismissed right after the request is sent, before any reply arrives, so a
                    // rejection message appears with the dialog already closed.
                    alertDialog.dismiss();
                }
            });
            view.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } else {
            Utils.showToast(mActivity, "请先选择关联种植户!");
        }
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(mActivity);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * The null check lets this run even if initDialog has not created the dialog.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        // Relies on initDialog having already created mProgress.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
}
