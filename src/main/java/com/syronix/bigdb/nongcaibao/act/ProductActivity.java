/*
 * Shows a paged, searchable product list fetched from a server and lets the user pick products to
 * return to the calling screen. onCreate binds the views, then init reads the optional userId
 * extra, builds the progress dialog, hooks up the search key and pull-to-refresh handlers, and
 * loads page 1. Every load goes through getData, which posts the search text, page number and
 * userId. On reply, getData creates the adapter, appends a later page or replaces the list.
 * Triggers set or advance currentPage before each request and failed or empty replies step it
 * back, so it tracks the last page that loaded.
 */
package com.syronix.bigdb.nongcaibao.act;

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
import com.syronix.bigdb.nongcaibao.adapter.ProductAdapter;
import com.syronix.bigdb.nongcaibao.bean.ProductBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends BaseActivity {
    private static final String TAG = "ProductActivity";
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy; the response
     * callback compares it with ProductActivity.this to tell whether this screen is still current.
     */
    private static ProductActivity instance;
    private CustomProgressDialog mProgress;
    @BindView(R.id.ptl)
    PullToRefreshListView mListView;
    private ProductAdapter adapter;
    /**
     * 1-based page number sent to the server; each trigger sets or increments it before calling
     * getData, and getData's failure paths decrement it.
     */
    private int currentPage = 1;
    private ListView actualListView;
    @BindView(R.id.et_search)
    EditText et_search;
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
        userId = getIntent().getStringExtra("userId");
        // A missing extra becomes an empty string so the request map carries a non-null userId.
        if(userId == null) {
            userId = "";
        }
        // Order matters: getData shows mProgress and its callback uses mListView and
        // actualListView, so the dialog and list must be set up before the first request.
        initProgress();
        initListener();
        wight();
        getData();
    }

    private void initListener() {
        //编辑事件
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索功能
                    //收起软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Resetting to page 1 sends the reply down the setProducts branch, so the new
                    // results replace the list instead of being appended.
                    currentPage = 1;
                    getData();
                    return true;
                }
                return false;
            }
        });
    }

    private void wight() {
        //设置刷新监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                String label = DateUtils.formatDateTime(instance,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                currentPage = 1;
                getData();
                // adapter stays null until the first non-empty reply, so there is nothing to reset
                // before that.
                if (adapter != null) {
                    adapter.setSelectmap();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                String label = DateUtils.formatDateTime(instance,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example: with pages 1 and 2 shown, pulling up requests page 3; if page 3 comes
                // back empty, the reply handler decrements back to 2, so the next pull asks for
                // page 3 again.
                currentPage++;
                getData();
            }
        });
        //设置刷新模式
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 实际的ListView
        actualListView = mListView.getRefreshableView();
    }

    private void initProgress() {
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Skips show when the dialog is already visible; there is no null check, so initProgress must
     * have run first.
     */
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
     * Posts the current search text, currentPage and userId to PRODUCTS_URL and merges the reply
     * into the list; the caller sets currentPage before calling.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("searchWord", et_search.getText().toString());
        map.put("currentPage", currentPage+"");
        map.put("userId",userId);
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.PRODUCTS_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // The refresh indicator is stopped on every reply, before the checks below can
                // return early.
                mListView.onRefreshComplete();
                // Once onDestroy has run (instance is null or a newer screen), the page step is
                // undone and the list is left untouched.
                if (instance != ProductActivity.this) {
                    currentPage--;
                    return;
                }
                // An empty body counts as a failed load, so the page step is undone.
                if (response.equals("")) {
                    currentPage--;
                    return;
                }
                //解析
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("data")) {
                        String data = json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            // The data value is itself a JSON array in string form, parsed with
                            // fastjson into ProductBean objects.
                            List<ProductBean> products = JSON.parseArray(data, ProductBean.class);
                            if (products != null) {
                                if (products.size() > 0) {
                                    // The first non-empty reply creates the adapter whatever the
                                    // page; later replies append when currentPage > 1 and replace
                                    // the rows on page 1.
                                    if (adapter == null) {
                                        adapter = new ProductAdapter(instance, products);
                                        actualListView.setAdapter(adapter);
                                    } else {
                                        if (currentPage > 1) {
                                            adapter.addData(products);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter.setProducts(products);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // An empty page beyond the first only shows a toast and keeps
                                    // the rows already listed; an empty page 1 also clears the
                                    // adapter by handing it the empty list.
                                    if (currentPage > 1) {
                                        Utils.showToast(instance, "没有更多数据");
                                    } else {
                                        Utils.showToast(instance, "没有数据");
                                        if (adapter != null) {
                                            adapter.setProducts(products);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    // Undone in both branches, so an empty page never advances the
                                    // counter.
                                    currentPage--;
                                }
                            } else {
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
                    } else {
                        currentPage--;
                        if (instance != null) {
                            Utils.showToast(instance, "没有数据");
                        }
                    }
                } catch (JSONException e) {
                    currentPage--;
                    e.printStackTrace();
                } catch (com.alibaba.fastjson.JSONException e) {
                    currentPage--;
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
                mListView.onRefreshComplete();
                currentPage--;
            }
        });
    }

    @OnClick(R.id.btn_confirm)
    void click_confirm() {
        if (adapter != null) {
            // The select map's keys are used as adapter positions; its values are not read here.
            HashMap<Integer, Integer> ids = adapter.getSelectMap();

            if (!ids.isEmpty()) {
                Set<Integer> sids = ids.keySet();
                ArrayList<ProductBean> products = new ArrayList<ProductBean>();
                // HashMap key order is unspecified, so the returned list need not follow row
                // order.
                for (Integer selectid : sids) {
                    ProductBean product = (ProductBean) adapter.getItem(selectid);
                    products.add(product);
                }
                Intent intent = new Intent();
                // The caller receives the chosen products under the proList extra with RESULT_OK;
                // an empty selection keeps the screen open with a toast instead.
                intent.putExtra("proList", products);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Utils.showToast(instance, "请选择产品");
            }
        } else {
            Utils.showToast(instance, "请选择产品");
        }
    }

    @OnClick(R.id.iv_left)
    void click_left() {
        finish();
    }

    @OnClick(R.id.btn_search)
    void click_search() {
        // Same reset as the keyboard search action: page 1 replaces the list with results for the
        // current search text.
        currentPage=1;
        getData();
    }
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        proDisimis();
        super.onDestroy();
        instance = null;
    }
}
