/*
 * Shows the user's orders in a pull-to-refresh list and provides the public per-order actions; the
 * list adapter is given this fragment when it is created. getAllData runs on every resume and
 * pull-down: it resets to page 1 and replaces the list. loadMoreData runs on pull-up: it asks for
 * the next page and appends it. Both share mData, currentPage and totalPage. Most row actions post
 * a new order flag to the server and reload from page 1 on success, while toPay opens a payment
 * screen instead. One non-cancelable progress dialog, created in onCreateView, covers most
 * requests and is dismissed from their callbacks.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.syronix.bigdb.nongcaibao.act.GoodsEvaluateActivity;
import com.syronix.bigdb.nongcaibao.act.OrderDescActivity;
import com.syronix.bigdb.nongcaibao.act.PayAccountActivity;
import com.syronix.bigdb.nongcaibao.adapter.AllOrderAdapter;
import com.syronix.bigdb.nongcaibao.bean.AllOrder;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.NetUtils;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;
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
 * 所有订单
 */
public class AllOrderFragment extends Fragment {
    /**
     * The empty view. Only getAllData switches it against mListView: it is shown and the list
     * hidden whenever the server reports no orders.
     */
    @BindView(R.id.ll_no_order)
    LinearLayout ll_no_order;
    @BindView(R.id.prlv_order)
    PullToRefreshListView mListView;
    private AllOrderAdapter mAdapter;
    /**
     * Passed to the adapter's constructor, and only ever changed in place with clear or addAll,
     * each followed by notifyDataSetChanged.
     */
    private List<AllOrder> mData = new ArrayList<>();
    private CustomProgressDialog mProgress;
    private String userId;
    /**
     * The 1-based page last requested. getAllData sets it back to 1, and loadMoreData moves it
     * forward by one and back by one on failure.
     */
    private int currentPage = 1;
    /**
     * The page count from the latest getAllData response, which loadMoreData never updates. It
     * stays 0 until that response arrives, so an earlier pull-up that returns data only shows the
     * no-more-data toast.
     */
    private int totalPage;
    private ListView actualListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_all_order, null);
        // Binding has to come before initDialog, wight and any use of mListView, because the view
        // fields are null until ButterKnife sets them.
        ButterKnife.bind(this, view);
        initDialog();
        wight();
        // Returns an empty string when no id is stored, and that empty value is still sent as the
        // userId parameter in every request.
        userId = (String) SPUtils.get(getActivity(), "userId", "");
        actualListView = mListView.getRefreshableView();
        mAdapter = new AllOrderAdapter(getActivity(), this, mData);
        actualListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, including when the user comes back from the screens this
        // fragment starts. Offline, it only shows a toast, and proDisimis does nothing when no
        // dialog is showing.
        if (NetUtils.isConnected(getActivity())) {
            getAllData();
        } else {
            Utils.showToast(getActivity(), "请检查网络!");
            proDisimis();
        }
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(getActivity());
        // Back presses and outside touches cannot close the dialog, so only proDisimis closes it.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // Checks both for null and for isShowing, so any callback can call it, even when no dialog
        // was ever shown.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void wight() {
        // Pull-down reloads page 1 and pull-up asks for the next page; neither works until setMode
        // below allows both directions.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sets the last-updated label to the current date and time, abbreviated and
                // formatted for the device locale.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //从服务器获取最新的数据
                getAllData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of mData indexes here, so the first order is read
                // when position is 1.
                AllOrder order = mData.get(position - 1);
                String order_head_id = order.getOrder_head_id();
                // The detail screen gets the flag mapped through OrderUtils.orderName, not the raw
                // order_flag_id.
                String order_flag_id = OrderUtils.orderName(order.getOrder_flag_id());
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderDescActivity.class);
                Bundle myBund = new Bundle();
                myBund.putString("order_head_id", order_head_id);
                myBund.putString("order_flag_id", order_flag_id);
                intent.putExtras(myBund);
                startActivity(intent);
            }
        });
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    private void isFinishedFrg() {
        // Every outcome of this check leads to proDisimis, so callbacks can call it just to close
        // the progress dialog.
        if (isVisible() && !getActivity().isFinishing()) {
            proDisimis();
        } else {
            proDisimis();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down, so a request still in flight does not leave the
        // dialog showing.
        proDisimis();
        super.onDestroyView();
    }

    public void proShow() {
        // Needs initDialog to have run, because mProgress is not checked for null. If the dialog
        // is already visible, show is skipped, so overlapping requests share one dialog.
        if (!mProgress.isShowing()) mProgress.show();
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // The page is advanced before the request is sent. It is stepped back on a JSON parse error,
        // a network error, a status other than 1, empty data or an empty list, so those pulls retry
        // the same page.
        currentPage++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("isAll", "1");
        // Sends the page number after the increment, for example 2 on the first pull-up after a
        // reload.
        params.put("currentPage", "" + currentPage);
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.ALLORDER_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog and the refresh spinner are closed before any parsing, so
                        // every path ends the pull, including the early returns.
                        isFinishedFrg();
                        mListView.onRefreshComplete();
                        // An empty body returns without stepping the page back, so the next pull
                        // asks for the page after this one.
                        if (response.equals("")) return;
                        try {
                            JSONObject result = new JSONObject(response);
                            int status = result.getInt("status");
                            if (status == 1) {
                                String data = result.getString("data");
                                if (StrUtil.isEmpty(data)) {
                                    currentPage--;
                                    return;
                                }
                                // totalPage comes from the last getAllData response, and the page
                                // number is already incremented here. With totalPage 3, pages 2
                                // and 3 are appended, and a later pull shows the no-more-data
                                // toast instead.
                                if (currentPage <= totalPage) {
                                    // fastjson maps each element of the data array onto an
                                    // AllOrder by property name.
                                    List<AllOrder> list = JSON.parseArray(data, AllOrder.class);
                                    if (list != null && list.size() > 0) {
                                        mData.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        currentPage--;
                                        Utils.showToast(getActivity(), "没有更多数据！");
                                    }
                                } else {
                                    // The page stays incremented here, so each further pull goes
                                    // one more page past totalPage and shows this toast again.
                                    Utils.showToast(getActivity(), "没有更多数据！");
                                }
                            } else {
                                currentPage--;
                                Utils.showToast(getActivity(), "请求失败！");
                            }
                        } catch (JSONException e) {
                            currentPage--;
                            e.printStackTrace();
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        currentPage--;
                        isFinishedFrg();
                        mListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 加载数据
     */
    private void getAllData() {
        // A pull-down after several pull-ups starts again from page 1. On success it drops the
        // appended pages, because mData is cleared before page 1 is added.
        currentPage = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("isAll", "1");
        params.put("currentPage", "" + currentPage);
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.ALLORDER_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        isFinishedFrg();
                        mListView.onRefreshComplete();
                        // An empty body counts as no orders: the empty view replaces the list, and
                        // mData is left as it was.
                        if (response.equals("")) {
                            ll_no_order.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            try {
                                JSONObject result = new JSONObject(response);
                                int status = result.getInt("status");
                                // totalPage is read before status is checked. A response without
                                // totalPage throws JSONException, leaving the list and the empty
                                // view unchanged and showing the failure toast.
                                totalPage = result.getInt("totalPage");
                                if (status == 1) {
                                    String data = result.getString("data");
                                    // Empty data hides the list without clearing mData, so the
                                    // hidden adapter still holds the previous orders.
                                    if (StrUtil.isEmpty(data)) {
                                        ll_no_order.setVisibility(View.VISIBLE);
                                        mListView.setVisibility(View.GONE);
                                        Utils.showToast(getActivity(), "无新数据");
                                        return;
                                    }
                                    List<AllOrder> allOrder = JSON.parseArray(data, AllOrder.class);
                                    if (allOrder != null && allOrder.size() > 0) {
                                        ll_no_order.setVisibility(View.GONE);
                                        mListView.setVisibility(View.VISIBLE);
                                        // Clear followed by addAll replaces the contents in place.
                                        // For example, 5 orders from page 1 replace 25 that built
                                        // up over several pages.
                                        mData.clear();
                                        mData.addAll(allOrder);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        ll_no_order.setVisibility(View.VISIBLE);
                                        mListView.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Any status other than 1 keeps the current list and
                                    // visibility and only shows a toast.
                                    Utils.showToast(getActivity(), "请求失败，请重试!");
                                }
                            } catch (JSONException e) {
                                Utils.showToast(getActivity(), "请求失败，请重试!");
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // On a network error only the dialog and the spinner are closed.
                        // currentPage stays 1, totalPage keeps its old value and the list is
                        // unchanged.
                        isFinishedFrg();
                        mListView.onRefreshComplete();
                    }
                });
    }


    /**
     * 待付款状态——点击（立即付款）
     */
    public void toPay(final String orderId, final AllOrder order) {
        // No progress dialog is shown for this request, and its error callback does nothing.
        Map<String, String> params = new HashMap<>();

        // Joins the order id, reserve1 and the ordered quantity with underscores. For example, id
        // 12, reserve1 9.5 and quantity 3 give 12_9.5_3.
        params.put("orderIdPriceNum", orderId + "_" + order.getReserve1() + "_" + order.getQty_order());
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.URL_COMMIT_SHOPPING_MSG,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) return;
                        try {
                            JSONObject result = new JSONObject(response);
                            int status = result.getInt("status");
                            Log.i("立即支付", result.toString());
                            // An empty body or a status other than 1 leaves the user on this
                            // screen with no message.
                            if (status == 1) {
                                String totalMoney = result.getString("totalMoney");
                                Intent intent = new Intent(getActivity(), PayAccountActivity.class);
                                ShopBean shopBean = new ShopBean();
                                shopBean.setOrder_head_id(orderId);
                                shopBean.setQty_order(order.getQty_order());
                                shopBean.setUser_service_id(order.getUser_service_id());
                                shopBean.setUser_service_name(order.getUser_service_name());
                                shopBean.setN(order.getN()+"");
                                shopBean.setP(order.getP()+"");
                                shopBean.setK(order.getK()+"");
                                shopBean.setReserve2(order.getReserve2());
                                // The server's total is used twice: parsed to a double as the
                                // bean's total price, and passed unchanged as the totalMoney
                                // string extra.
                                shopBean.setTotalPri(Double.parseDouble(totalMoney));

                                Bundle myBund = new Bundle();
                                // The bean goes as a Serializable extra under the key order, next
                                // to the three receipt fields and totalMoney as plain string
                                // extras.
                                myBund.putSerializable("order", shopBean);
                                String receipt_user_name = order.getReceipt_user_name();
                                String receipt_tel = order.getReceipt_tel();
                                String receipt_addr = order.getReceipt_addr();
                                intent.putExtra("receipt_user_name",receipt_user_name);
                                intent.putExtra("receipt_tel",receipt_tel);
                                intent.putExtra("receipt_addr",receipt_addr);
                                intent.putExtra("totalMoney",totalMoney);
                                intent.putExtras(myBund);
                                startActivity(intent);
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
    }

    /**
     * 待付款状态——点击（撤单）
     */
    public void cheDan(final String orderId, int orderFlag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog is shown before its content view is set. btn_dialog_shop confirms and sends
        // the request, while btn_dialog_pay only closes the dialog.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_delete, null);
        TextView viewById = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        viewById.setText("您确定要撤单吗？");
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("orderHeadId", orderId);
                params.put("orderFlagId", "8");//撤单状态为8
                proShow();
                RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.TUIHUO_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // This callback calls proDisimis directly, whereas tuiHuo and shouHuo go
                        // through isFinishedFrg; both routes dismiss the progress dialog.
                        proDisimis();
                        if (response.equals("")) return;
                        try {
                            JSONObject result = new JSONObject(response);
                            int status = result.getInt("status");
                            if (status == 1) {
                                Utils.showToast(getActivity(), "已联系卖家,撤单审核中");
                                // On success, reloads from page 1 so the list shows the order with
                                // the state the server now reports.
                                getAllData();
                            } else {
                                Utils.showToast(getActivity(), "失败,请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        proDisimis();
                    }
                });
                // The confirm dialog closes as soon as the request is queued, without waiting for
                // the response; the progress dialog covers the wait.
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 待收货、待评价状态——点击（退货）
     */
    public void tuiHuo(final String orderId) {
        // Follows the same confirm-then-post flow as cheDan, to the same endpoint with a different
        // orderFlagId. On status 1 it shows a toast and reloads page 1.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_delete, null);
        TextView viewById = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        viewById.setText("您确定要退货吗？");
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("orderHeadId", orderId);
                params.put("orderFlagId", "7");//退货状态为7
                proShow();
                RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.TUIHUO_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closes the progress dialog before the empty-body check, so an empty
                        // response does not leave it showing.
                        isFinishedFrg();
                        if (response.equals("")) return;
                        try {
                            JSONObject result = new JSONObject(response);
                            int status = result.getInt("status");
                            if (status == 1) {
                                Utils.showToast(getActivity(), "已联系卖家,退货审核中");
                                getAllData();
                            } else {
                                Utils.showToast(getActivity(), "失败,请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        isFinishedFrg();
                    }
                });
                // As in cheDan, the confirm dialog closes right after the request is queued.
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 待评价状态——点击（评价）
     */
    public void pingJia(String order_head_id) {
        // Opens the evaluation screen with only the order head id. Nothing is reloaded here;
        // onResume reloads the list when this fragment is shown again.
        Intent intent = new Intent();
        intent.setClass(getActivity(), GoodsEvaluateActivity.class);
        Bundle myBund = new Bundle();
        myBund.putString("order_head_id", order_head_id);
        intent.putExtras(myBund);
        startActivity(intent);
    }

    /**
     * 待发货状态——点击（催单）
     */
    public void cuiDan(String order_head_id) {
        // No request is sent; the user only sees a local toast.
        Utils.showToastLong(getActivity(), "已提醒卖家发货,请耐心等待~");
    }

    /**
     * 待收货状态——点击（收货）
     */
    public void shouHuo(String orderId) {
        // Posts straight away with no confirmation dialog, unlike cheDan and tuiHuo.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderHeadId", orderId);
        params.put("orderFlagId", "4");//收货状态为4
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.TUIHUO_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                if (response.equals("")) return;
                try {
                    JSONObject result = new JSONObject(response);
                    int status = result.getInt("status");
                    if (status == 1) {
                        String data = result.getString("data");
                        // Unlike the other status-change callbacks, success here also needs
                        // non-empty data. With empty data it returns silently, with no toast and
                        // no reload.
                        if (StrUtil.isEmpty(data)) return;
                        Utils.showToastLong(getActivity(), "确认收货成功,快去评价吧~");
                        // Reloads page 1 so the order shows its new state.
                        getAllData();
                    } else {
                        Utils.showToast(getActivity(), "收货失败,请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On a network error only the progress dialog is closed, and the list is not
                // reloaded.
                isFinishedFrg();
            }
        });
    }

}
