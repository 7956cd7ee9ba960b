/*
 * Shows a user's orders in a pull-to-refresh list and lets the user pay for or cancel one.
 * onCreateView binds the views, prepares the progress dialog, reads userId from preferences, wires
 * the pull and click listeners, and then loads the first page. getDaifu reloads from the start and
 * replaces mData, while loadMoreData appends the next page. Both share page, mData, the adapter
 * and the progress dialog, and both end by closing the dialog and the pull indicator. toPay asks
 * the server for the amount due and opens the payment screen, while cheDan asks for confirmation,
 * posts a cancel request and reloads the list.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.OrderDescActivity;
import com.syronix.bigdb.nongcaibao.act.PayAccountActivity;
import com.syronix.bigdb.nongcaibao.adapter.DaiFu2Adapter;
import com.syronix.bigdb.nongcaibao.bean.AllOrder;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.NetUtils;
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
 * Lists the orders fetched with orderFlagId "1" in a pull-to-refresh list, paged by the counter page.
 * The adapter receives this fragment, and toPay and cheDan are public.
 */
public class DaiFuFragment extends Fragment {

    /**
     * Package-visible because the generated binder assigns it directly; it is null until
     * ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.prlv_order)
    PullToRefreshListView mListView;
    /**
     * Empty-state layout: getDaifu shows it and hides mListView whenever no orders come back, and
     * shows the list again when rows arrive.
     */
    @BindView(R.id.ll_no_order)
    LinearLayout ll_no_order;
    private ListView actualListView;
    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll, followed
     * by notifyDataSetChanged, and never replaced.
     */
    private List<AllOrder> mData = new ArrayList<>();
    /**
     * Last page held in mData; getDaifu resets it to 1 and loadMoreData advances it before asking
     * for the next page.
     */
    private int page = 1;
    private DaiFu2Adapter mAdapter;
    /**
     * Read once in onCreateView from preferences, defaulting to an empty string, and sent with
     * every list and cancel request.
     */
    private String userId;
    private CustomProgressDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_order, null);
        // Must come before wight and getRefreshableView, which both dereference the mListView
        // injected here.
        ButterKnife.bind(this, view);
        // initDialog has to run before getDaifu, because proShow calls isShowing on mProgress
        // without a null check.
        initDialog();
        userId = (String) SPUtils.get(getActivity(), "userId", "");
        wight();
        actualListView = mListView.getRefreshableView();
        mAdapter = new DaiFu2Adapter(getActivity(), this, mData);
        actualListView.setAdapter(mAdapter);
        // The first page is requested only with a connection. Offline, the dialog was never shown,
        // so proDisimis finds it not showing and leaves it alone.
        if (NetUtils.isConnected(getActivity())) {
            getDaifu();
        } else {
            Utils.showToast(getActivity(), "请检查网络!");
            proDisimis();
        }
        return view;
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(getActivity());
        // Neither back nor an outside touch closes the dialog, so it stays until proDisimis runs
        // when a request ends.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // The isShowing check lets this run repeatedly, as when onDestroyView follows a request
        // that already closed the dialog.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down stamps the indicator with the current date and time, then reloads
                // from the first page through getDaifu, replacing mData rather than adding to it.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                getDaifu();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up uses the same stamp but appends the next page through loadMoreData.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                loadMoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Click positions include a header row that the pull-to-refresh list places above
                // the orders, so position 1 is mData index 0.
                AllOrder allOrder = mData.get(arg2 - 1);
                String order_head_id = allOrder.getOrder_head_id();
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderDescActivity.class);
                Bundle myBund = new Bundle();
                myBund.putString("order_head_id", order_head_id);
                intent.putExtras(myBund);
                startActivity(intent);
            }
        });
        // 允许下拉和上拉
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    /**
     * Closes the dialog whenever a request ends, even if this fragment is hidden.
     */
    private void isFinishedFrg() {
        proDisimis();
    }

    @Override
    public void onDestroyView() {
        // Closes any dialog left open by a request still in flight, so it does not stay on screen
        // after the fragment's views are released.
        proDisimis();
        super.onDestroyView();
    }

    public void proShow() {
        // The guard means overlapping requests, such as a pull-up during a pull-down, show only
        // one dialog.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // The page counter is advanced before the request. It is rolled back on a JSON error, a
        // network failure, a status other than 1, empty data or an empty list, so the next pull-up
        // asks for the same page again. For example, on page 2 a failed pull-up requests page 3,
        // then page returns to 2.
        page++;
        // Same parameters as getDaifu plus currentPage, which is the advanced counter as a decimal
        // string, e.g. "3".
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderFlagId", "1");
        params.put("currentPage", page + "");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DAIFU_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                // Ends the pull indicator before any branch, so it stops whatever the response
                // holds.
                mListView.onRefreshComplete();
                // An empty response string skips all handling and leaves page advanced.
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getInt("status") == 1) {
                            String data = result.getString("data");
                            // Read before the data check, so a response without totalPage throws
                            // JSONException and takes the rollback path below.
                            int totalPage = result.getInt("totalPage");
                            if (!StrUtil.isEmpty(data)) {
                                // Worked case: page was 2, the pull-up asked for 3, totalPage is 3
                                // and ten orders arrive, so they are appended and page stays 3.
                                // The next pull-up asks for 4, which exceeds 3, so only the
                                // no-more toast appears and page keeps the value 4.
                                if (page <= totalPage) {
                                    List<AllOrder> list1 = JSON.parseArray(data, AllOrder.class);
                                    if (list1 != null && list1.size() > 0) {
                                        mData.addAll(list1);
                                        mAdapter.notifyDataSetChanged();
                                        mListView.onRefreshComplete();
                                    } else {
                                        page--;
                                        Utils.showToast(getActivity(), "没有更多数据！");
                                    }
                                } else {
                                    Utils.showToast(getActivity(), "没有更多数据！");
                                }
                            } else {
                                page--;
                            }
                        } else {
                            page--;
                            Utils.showToast(getActivity(), "请求失败！");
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
                // After the rollback, closes the dialog and the indicator just as the success path
                // does.
                page--;
                isFinishedFrg();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * 获取刷新数据
     */
    private void getDaifu() {
        // No currentPage is sent, and page is reset so that a later pull-up continues at page 2
        // after any refresh, including the one cheDan triggers.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderFlagId", "1");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DAIFU_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                mListView.onRefreshComplete();
                // An empty response counts as no orders: the placeholder replaces the list.
                if (response.equals("")) {
                    ll_no_order.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getInt("status") == 1) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<AllOrder> allList = JSON.parseArray(data, AllOrder.class);
                                if (allList != null && allList.size() > 0) {
                                    ll_no_order.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    // Cleared only once a non-empty list has parsed, so an empty
                                    // or failed refresh leaves the old rows in mData.
                                    mData.clear();
                                    mData.addAll(allList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    ll_no_order.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            } else {
                                ll_no_order.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                Utils.showToast(getActivity(), "无新数据");
                            }
                        } else {
                            // A status other than 1, like a JSONException, leaves both views and
                            // mData as they were.
                            Utils.showToast(getActivity(), "请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // Failure only closes the dialog and the indicator; the list keeps what it showed.
                isFinishedFrg();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * 待付款--去支付
     */
    public void toPay(final String orderId, final AllOrder all) {
        Map<String, String> params = new HashMap<>();
        // Packs the id, reserve1 and the ordered quantity into one underscore-joined value, e.g.
        // order "A1", reserve1 "20" and quantity 3 give "A1_20_3". This request shows no progress
        // dialog, and its failure listener does nothing.
        params.put("orderIdPriceNum", orderId + "_" + all.getReserve1() + "_" + all.getQty_order());
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.URL_COMMIT_SHOPPING_MSG, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // Any other status, an empty response or a JSONException ends the call
                        // quietly with no screen opened.
                        if (result.getInt("status") == 1) {
                            String totalMoney = result.getString("totalMoney");
                            Intent intent = new Intent(getActivity(), PayAccountActivity.class);
                            ShopBean order = new ShopBean();
                            order.setOrder_head_id(orderId);
                            order.setQty_order(all.getQty_order());
                            order.setUser_service_id(all.getUser_service_id());
                            order.setUser_service_name(all.getUser_service_name());
                            // N, P and K are turned into text by concatenation, since these
                            // ShopBean setters take strings.
                            order.setN(all.getN() + "");
                            order.setP(all.getP() + "");
                            order.setK(all.getK() + "");
                            order.setReserve2(all.getReserve2());
                            // The server's totalMoney, not a local sum, becomes the order total;
                            // it is parsed as a double here and also passed unparsed as the
                            // totalMoney extra.
                            order.setTotalPri(Double.parseDouble(totalMoney));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order", order);
                            String receipt_user_name = all.getReceipt_user_name();
                            String receipt_tel = all.getReceipt_tel();
                            String receipt_addr = all.getReceipt_addr();
                            intent.putExtra("receipt_user_name", receipt_user_name);
                            intent.putExtra("receipt_tel", receipt_tel);
                            intent.putExtra("receipt_addr", receipt_addr);
                            intent.putExtra("totalMoney", totalMoney);
                            // The ShopBean travels as a Serializable under the key order, next to
                            // the receipt name, phone and address extras.
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }

    /**
     * 撤单
     */
    public void cheDan(final String orderId, final int status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // show comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog.show();

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_delete, null);
        ((TextView) dialogView.findViewById(R.id.tv_dialog_content)).setText("您确定要撤单吗？");
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when the user confirms; the other button below sends nothing.
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("orderHeadId", orderId);
                params.put("orderFlagId", "8");
                proShow();
                RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.CHEDAN_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        isFinishedFrg();
                        if (!response.equals("")) {
                            try {
                                JSONObject result = new JSONObject(response);
                                if (result.getInt("status") == 1) {
                                    String data = result.getString("data");
                                    // A status of 1 with empty data shows no toast and does not
                                    // reload. With data, getDaifu fetches the list again from page
                                    // 1.
                                    if (!StrUtil.isEmpty(data)) {
                                        Utils.showToast(getActivity(), "已联系卖家,撤单审核中~");
                                        getDaifu();
                                    }
                                } else {
                                    Utils.showToast(getActivity(), "失败,请重试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // Failure only closes the progress dialog; the confirmation dialog is
                        // already gone.
                        isFinishedFrg();
                    }
                });
                // The confirmation closes right after the request is queued, without waiting for
                // its result, while the progress dialog from proShow covers the wait.
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other button closes the confirmation without any request.
                dialog.dismiss();
            }
        });
    }
}
