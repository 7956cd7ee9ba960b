/*
 * Shows, in a pull-to-refresh list, the orders that the endpoint returns for the stored userId
 * with orderFlagId 1. It loads page one on every resume or pull-down and appends further pages on
 * pull-up. getDaifu and loadMoreData post to the same URL and share mData, the adapter and the
 * page counter: getDaifu resets page to 1 and replaces mData in place, while loadMoreData raises
 * page and appends. Both show the shared progress dialog before posting, then close it and end the
 * refresh animation in their callbacks. cheDan asks to withdraw one order and then reloads; toPay
 * fetches an order's total and opens PayAccountActivity.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.syronix.bigdb.nongcaibao.adapter.DaifuAdapter;
import com.syronix.bigdb.nongcaibao.bean.DaiFu;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.NetUtils;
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

public class DaifuActivity extends BaseActivity {

    @BindView(R.id.lv_daifu)
    PullToRefreshListView mListView;
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.ll_no_order)
    LinearLayout ll_no_order;

    /**
     * The list the adapter renders. It is only changed in place with clear and addAll, never
     * reassigned, so the adapter built in onCreate keeps showing the current rows.
     */
    private List<DaiFu> mData = new ArrayList<>();
    private DaifuAdapter mAdapter;
    private String userId;
    /**
     * The plain ListView inside mListView; the adapter is attached to it, not to the
     * pull-to-refresh wrapper.
     */
    private ListView actualListView;
    /**
     * One dialog shared by every request in this class; proShow and proDisimis are its only
     * togglers.
     */
    private CustomProgressDialog mProgress;
    /**
     * The page number behind the last append; getDaifu sets it to 1, and loadMoreData raises it
     * and lowers it again when a load fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_daifu);
        // The bound fields stay null until this call, so every line below that touches ctv or
        // mListView depends on it running first.
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.pre_pay));
        // Must run before any request starts, because proShow calls mProgress.isShowing() without
        // a null check.
        initDialog();
        // Falls back to an empty string when no userId is stored; the value is sent unchanged in
        // every request below.
        userId = (String) SPUtils.get(this, "userId", "");
        wight();
        actualListView = mListView.getRefreshableView();
        // The adapter wraps the same mData instance that the request callbacks fill.
        mAdapter = new DaifuAdapter(this, mData);
        actualListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate and on return from
        // OrderDescActivity or PayAccountActivity, so the list restarts at page 1 each time the
        // screen comes back.
        if (NetUtils.isConnected(this)) {
            getDaifu();
        } else {
            // Offline, no request is sent and the list keeps whatever it already shows.
            Utils.showToast(this, "请检查网络!");
            proDisimis();
        }
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // Every request callback calls this, so it must tolerate a dialog that is already closed.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void wight() {
        // OnRefreshListener2 delivers pull-down and pull-up to separate callbacks: pull-down
        // reloads page one, and pull-up appends the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the loading header with the current date and time in abbreviated form
                // before the request starts.
                String label = DateUtils.formatDateTime(DaifuActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getDaifu();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(DaifuActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first data row arrives as position 1, so subtracting one maps it to mData
                // index 0; clicking position 3 opens the order at index 2.
                DaiFu allOrder = mData.get(position - 1);
                String order_head_id = allOrder.getOrder_head_id();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), OrderDescActivity.class);
                Bundle myBund = new Bundle();
                // OrderDescActivity receives the order through this "order_head_id" extra.
                myBund.putString("order_head_id", order_head_id);
                intent.putExtras(myBund);
                startActivity(intent);
            }
        });
        // BOTH enables both gestures, so both callbacks registered above can fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    public void proShow() {
        // The check keeps a request that starts while another is running from calling show twice.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void loadMoreData() {
        // Raised before the request so it asks for the next page. The failure branches undo the raise
        // on failure, so the next pull retries the same page.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderFlagId", "1");
        // The only parameter that getDaifu does not send. Page 1 is never requested here, because
        // page is raised to at least 2 first.
        params.put("currentPage", page + "");
        proShow();
        RequestUtil.requestString(DaifuActivity.this, Request.Method.POST,
                Constant.DAIFU_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        // The refresh animation ends before parsing, so the pull gesture finishes
                        // even when the body is empty or not JSON.
                        mListView.onRefreshComplete();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                int status = result.getInt("status");
                                // Read before the status check. A response without totalPage
                                // throws here, and the catch block rolls page back.
                                int totalPage = result.getInt("totalPage");
                                if (status == 1) {
                                    String data = result.getString("data");
                                    if (!StrUtil.isEmpty(data)) {
                                        // Past the last page nothing is appended, and page is not
                                        // rolled back. With totalPage 3, further pulls send 4, 5,
                                        // and so on, each showing the toast.
                                        if (page <= totalPage) {
                                            List<DaiFu> list1 = JSON.parseArray(data, com.syronix.bigdb.nongcaibao.bean.DaiFu.class);
                                            if (list1 != null && list1.size() > 0) {
                                                // Appends without clearing; for example, page 2 with
                                                // totalPage 3 and ten rows adds those ten after the
                                                // first page and leaves page at 2.
                                                mData.addAll(list1);
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                // An empty list inside the range rolls page back, so
                                                // with page at 3 it returns to 2 and the next pull
                                                // asks for 3 again.
                                                page--;
                                                Utils.showToast(DaifuActivity.this, "没有更多数据！");
                                            }
                                        } else {
                                            Utils.showToast(DaifuActivity.this, "没有更多数据！");
                                        }
                                    } else {
                                        page--;
                                    }
                                } else {
                                    page--;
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
                        // A transport failure rolls page back as well, so the same page is
                        // requested on the next pull.
                        page--;
                        proDisimis();
                        mListView.onRefreshComplete();
                    }
                });
    }

    private void getDaifu() {
        // Reset before sending, so a pull-up that follows this reload asks for page 2 even if an
        // earlier session had reached a higher page.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // No currentPage is sent; the page returned is whatever the server gives without it.
        params.put("orderFlagId", "1");
        proShow();
        RequestUtil.requestString(DaifuActivity.this, Request.Method.POST,
                Constant.DAIFU_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        if (TextUtils.isEmpty(response)) {
                            // An empty body is treated as no orders: the placeholder replaces the
                            // list.
                            ll_no_order.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            try {
                                JSONObject result = new JSONObject(response);
                                int status = result.getInt("status");
                                // Any status other than 1 only shows a toast; mData and both
                                // visibilities keep their previous state.
                                if (status == 1) {
                                    String data = result.getString("data");
                                    if (!StrUtil.isEmpty(data)) {
                                        List<DaiFu> allList = JSON.parseArray(data, DaiFu.class);
                                        if (allList != null && allList.size() > 0) {
                                            ll_no_order.setVisibility(View.GONE);
                                            mListView.setVisibility(View.VISIBLE);
                                            // Clearing and refilling the same list, rather than
                                            // assigning a new one, keeps the adapter bound to the
                                            // rows it displays.
                                            mData.clear();
                                            mData.addAll(allList);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            // A parsed list that is null or empty shows the
                                            // placeholder; mData keeps its earlier rows, but the
                                            // list is hidden.
                                            ll_no_order.setVisibility(View.VISIBLE);
                                            mListView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        ll_no_order.setVisibility(View.VISIBLE);
                                        mListView.setVisibility(View.GONE);
                                        Utils.showToast(DaifuActivity.this, "无新数据");
                                    }
                                } else {
                                    Utils.showToast(DaifuActivity.this, "请求失败");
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
     * Asks for confirmation, then posts a withdrawal request for orderId and reloads the list when
     * the server returns status 1.
     */
    public void cheDan(final String orderId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog comes from an empty builder and is shown first; setContentView below then
        // replaces its contents with the inflated layout.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.view_dialog_delete, null);
        TextView tv_dialog_content = (TextView) dialogView
                .findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText("您确定要撤单吗？");
        dialog.setContentView(dialogView);
        // The btn_dialog_shop button confirms the withdrawal.
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("orderHeadId", orderId);
                        // Posts to TUIHUO_URL with orderHeadId and orderFlagId "8", unlike the
                        // list requests, which use orderFlagId "1".
                        params.put("orderFlagId", "8");
                        proShow();
                        RequestUtil.requestString(DaifuActivity.this, Request.Method.POST, Constant.TUIHUO_URL, params, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                proDisimis();
                                try {
                                    // There is no empty check here: an empty or non-JSON body
                                    // makes the JSONObject constructor throw JSONException, which
                                    // is only logged.
                                    JSONObject object = new JSONObject(response);
                                    int status = object.getInt("status");
                                    if (status == 1) {
                                        Utils.showToast(DaifuActivity.this, "已联系卖家,撤单审核中");
                                        // On success, reloads page one so the list reflects the
                                        // change.
                                        getDaifu();
                                    } else {
                                        Utils.showToast(DaifuActivity.this, "失败,请重试");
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
                        // Closes the dialog as soon as the request is queued, without waiting for
                        // the reply; the progress dialog covers the wait.
                        dialog.dismiss();
                    }
                });
        // The btn_dialog_pay button only closes the dialog, and nothing is sent.
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends one combined order string, and on status 1 opens PayAccountActivity with a ShopBean
     * built from df and the server's totalMoney. No progress dialog is shown for this request.
     */
    public void toPay(String orderId, final DaiFu df) {
        Map<String, String> params = new HashMap<>();
        // Joins three values with underscores; orderId "A1", reserve1 "9.5" and qty_order 2 give
        // "A1_9.5_2".
        params.put("orderIdPriceNum", orderId + "_" + df.getReserve1() + "_" + df.getQty_order());
        RequestUtil.requestString(this, Request.Method.POST, Constant.URL_COMMIT_SHOPPING_MSG, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only an empty body or a status other than 1 makes this do nothing; the user sees
                // no message in either case.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result = new JSONObject(response);
                        int status = result.getInt("status");
                        if (status == 1) {
                            String totalMoney = result.getString("totalMoney");
                            Intent intent = new Intent(DaifuActivity.this, PayAccountActivity.class);
                            // Copies the fields that PayAccountActivity reads out of the "order"
                            // serializable; n, p and k are passed as strings by concatenation.
                            final ShopBean order = new ShopBean();
                            order.setOrder_head_id(orderId);
                            order.setQty_order(df.getQty_order());
                            order.setUser_service_id(df.getUser_service_id());
                            order.setUser_service_name(df.getUser_service_name());
                            order.setN(df.getN() + "");
                            order.setP(df.getP() + "");
                            order.setK(df.getK() + "");
                            order.setReserve2(df.getReserve2());
                            // totalMoney goes out twice: parsed to a double inside the ShopBean,
                            // and as the original string in the "totalMoney" extra.
                            order.setTotalPri(Double.parseDouble(totalMoney));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order", order);
                            String receipt_user_name = df.getReceipt_user_name();
                            String receipt_tel = df.getReceipt_tel();
                            String receipt_addr = df.getReceipt_addr();
                            intent.putExtra("receipt_user_name", receipt_user_name);
                            intent.putExtra("receipt_tel", receipt_tel);
                            intent.putExtra("receipt_addr", receipt_addr);
                            intent.putExtra("totalMoney", totalMoney);
                            intent.putExtras(bundle);
                            DaifuActivity.this.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // Request errors are ignored, and no message is shown.
            @Override
            public void onResponse() {

            }
        });
    }

}
