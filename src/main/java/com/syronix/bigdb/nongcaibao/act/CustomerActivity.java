/*
 * Screen for picking a customer from a paged, searchable list fetched from the server. getData
 * posts the search text, the page number and the stored user id. Its callback then replaces the
 * rows on page 1, appends them on later pages, or undoes the page change when nothing usable comes
 * back. The search key, the search button and pull-down all restart at page 1, and pull-up moves
 * to the next page. currentPage is the shared state that all these paths adjust. Confirming
 * returns the chosen customer's code and description to the caller as the activity result.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.syronix.bigdb.nongcaibao.adapter.CustomerAdapter;
import com.syronix.bigdb.nongcaibao.bean.CustomerInfoBean;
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

public class CustomerActivity extends BaseActivity {
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.ptl)
    PullToRefreshListView mListView;
    private CustomerAdapter adapter;
    /**
     * Static reference to the live activity, set in onCreate and cleared in onDestroy. Response
     * callbacks compare it with themselves to detect that this screen is gone.
     */
    private static CustomerActivity instance;
    private ListView actualListView;
    /**
     * One-based page to request. It is moved before each request and moved back whenever a request
     * yields no rows or fails, so it stays on the last page actually shown.
     */
    private int currentPage=1;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        instance = this;
        ButterKnife.bind(instance);
        init();
    }

    private void init() {
        // The stored user id is read with an empty-string default and is sent with every request.
        userId = SPUtils.get(instance, "userId", "").toString();
        // Order matters: the dialog must exist before getData calls proShow, and wight sets
        // actualListView before a response can hand it an adapter.
        initProgress();
        initListener();
        wight();
        getData();
    }

    private void initListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true only for the search action consumes it, and other editor actions
                // keep their default handling.
                boolean flag = true;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    currentPage=1;
                    getData();
                }else{
                    flag = false;
                }
                return flag;
            }
        });
    }

    private void getData() {
        Map<String,String> param = new HashMap();
        param.put("searchWord",et_search.getText().toString());
        param.put("currentPage",currentPage+"");
        param.put("userId",userId);
        proShow();
        RequestUtil.requestString(instance,Request.Method.POST, Constant.CUSTOMER_INFO_URL, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // The refresh indicator is stopped before any early return, so a pull never stays
                // spinning.
                mListView.onRefreshComplete();
                // If the activity was destroyed or replaced while the request was in flight, the
                // result is discarded and the page change is undone.
                if(instance != CustomerActivity.this){
                    currentPage--;
                    return;
                }
                if (response.equals("")) {
                    currentPage--;
                    return;
                }
                try {
                    final JSONObject json = new JSONObject(response);
                    // The body is expected to carry the rows as a JSON array string under infos. A
                    // missing key, an empty string or a null parse result are all treated as no
                    // data.
                    if (json.has("infos")) {
                        String infos = json.getString("infos");
                        if (TextUtils.isEmpty(infos)) {
                            clearFirstPage();
                            currentPage--;
                            if (instance != null) {
                                Utils.showToast(instance, "没有数据");
                            }
                            return;
                        }
                        List<CustomerInfoBean> customers = JSON.parseArray(infos, CustomerInfoBean.class);
                        if (customers != null) {
                            if (customers.size() > 0) {
                                // The first non-empty result creates the adapter and attaches it.
                                // After that, page 1 replaces the rows and later pages append
                                // them.
                                if (adapter == null) {
                                    adapter = new CustomerAdapter(instance, customers);
                                    actualListView.setAdapter(adapter);
                                } else {
                                    if (currentPage > 1) {
                                        adapter.addData(customers);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter.setCustomers(customers);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }else{
                                // Example: at page 2 a pull-up sets currentPage to 3. An empty
                                // array here shows the no-more-data toast and drops the page back
                                // to 2, so the next pull-up asks for page 3 again.
                                if (currentPage > 1) {
                                    Utils.showToast(instance, "没有更多数据");
                                }else{
                                    Utils.showToast(instance, "没有数据");
                                    if(adapter!=null){
                                        // Passing the empty list clears rows left over from an
                                        // earlier search.
                                        adapter.setCustomers(customers);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                currentPage--;
                            }
                        } else {
                            clearFirstPage();
                            currentPage--;
                            if (instance != null) {
                                Utils.showToast(instance, "没有数据");
                            }
                        }
                    }else{
                        clearFirstPage();
                        currentPage--;
                        if (instance != null) {
                            Utils.showToast(instance, "没有数据");
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON leaves the list untouched but still rolls the page back.
                    currentPage--;
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
                // A failed request also rolls the page back, so a retried pull-up requests the
                // same page.
                currentPage--;
                mListView.onRefreshComplete();
            }
        });
    }

    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The page is advanced before the request, and getData's callbacks undo this if
                // that page brings nothing.
                currentPage++;
                getData();
            }

        });
        // BOTH enables pull-down to reload and pull-up to load more.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    @OnClick({R.id.iv_left})
    void click_left() {
        finish();
    }

    @OnClick({R.id.btn_search})
    void click_search() {
        currentPage = 1;
        getData();
    }

    @OnClick({R.id.btn_confirm})
    void click_confirm() {
        if (adapter != null) {
            int select = adapter.getSelected();
            if (select != -1) {
                CustomerInfoBean customerInfoBean = (CustomerInfoBean) adapter.getItem(select);
                Intent intent = new Intent();
                intent.putExtra("customerDesc",customerInfoBean.getCustomerDesc());
                intent.putExtra("customerCode",customerInfoBean.getCustomerCode());
                // The result intent carries only the selected row's description and code, under
                // the keys customerDesc and customerCode.
                setResult(RESULT_OK,intent);
                finish();
            } else {
                Utils.showToast(instance, "请选择客户");
            }
        } else {
            Utils.showToast(instance, "请选择客户");
        }
    }

    private CustomProgressDialog mProgress;

    private void initProgress() {
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proShow() {
        // The isShowing check keeps overlapping requests from reopening a dialog that is already
        // visible.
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
     * Clears only when the failing request was for page 1, so a failed load-more keeps the rows
     * already shown.
     */
    private void clearFirstPage() {
        if (currentPage == 1 && adapter != null) {
            adapter.setCustomers(new ArrayList<CustomerInfoBean>());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so it is not left attached to a finished
        // activity.
        proDisimis();
        super.onDestroy();
        // Clearing instance makes callbacks still pending for this screen discard their results.
        instance = null;
    }
}
