/*
 * Shows the user's orders for one fixed order flag as a paged pull-to-refresh list, and lets the
 * user open an order or mark it received. onCreate binds the views, builds the progress dialog,
 * reads the stored user id and wires the list listeners. It then loads page one if the network is
 * up. Pull-down calls getData, which resets to page one and replaces mData; pull-up calls
 * loadMoreData, which advances page and appends. mData, page and the progress dialog are shared by
 * all these callbacks, and a successful shouHuo reloads from page one.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.DaiShou2Adapter;
import com.syronix.bigdb.nongcaibao.bean.DaiFu;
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

public class ShouhuoActivity extends BaseActivity {

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;

    @BindView(R.id.lv_daifu)
    PullToRefreshListView mListView;

    private DaiShou2Adapter mAdapter;

    @BindView(R.id.ll_no_order)
    LinearLayout ll_no_order;

    /**
     * Handed to DaiShou2Adapter in onCreate and then changed in place: getData replaces its
     * contents, loadMoreData appends, and each change is followed by notifyDataSetChanged; the
     * item click reads it by row.
     */
    private List<DaiFu> mData = new ArrayList<>();

    private CustomProgressDialog mProgress;
    private ListView actualListView;
    /**
     * Read once in onCreate from saved preferences, defaulting to an empty string, and sent with
     * every request below.
     */
    private String userId;

    /**
     * Last page requested: getData sets it to 1, and loadMoreData adds one before its request and
     * subtracts it again when the page comes back empty, unparsable or failed, so a retry asks for
     * the same page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_daifu);
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.receipt_good));
        // Must come before getData below, since proShow calls isShowing on mProgress without a
        // null check.
        initDialog();
        userId = (String) SPUtils.get(ShouhuoActivity.this,"userId","");
        wight();


        // The adapter goes on the ListView inside the pull-to-refresh wrapper, not on the wrapper
        // itself.
        actualListView = mListView.getRefreshableView();
        mAdapter = new DaiShou2Adapter(this,mData);
        actualListView.setAdapter(mAdapter);

        // An offline start shows a toast and loads nothing; a later pull-down can still fetch the
        // first page.
        if (NetUtils.isConnected(ShouhuoActivity.this)) {
            getData();
        } else {
            Utils.showToast(ShouhuoActivity.this,"请检查网络!");
            proDisimis();
        }

    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }
    /**
     * Dismisses only when the dialog is showing, so every response path can call it even if the
     * dialog never appeared.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
    /**
     * Wires both pull directions and item taps on mListView; onCreate runs it before the adapter
     * is set.
     */
    private void wight() {

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time in abbreviated form, then
                // reloads from page one.
                String label = DateUtils.formatDateTime(
                        ShouhuoActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the same timestamp, then requests the next page instead of reloading.
                String label = DateUtils.formatDateTime(
                        ShouhuoActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats position 0 as a header row ahead of the orders, so subtracting
                // one gives the mData index; for example, a tap reported at position 1 reads
                // mData.get(0).
                DaiFu allOrder = mData.get(position - 1);

                String order_head_id = allOrder.getOrder_head_id();

                Intent intent = new Intent();
                // Opens OrderDescActivity with the order's head id under the key order_head_id.
                intent.setClass(ShouhuoActivity.this,OrderDescActivity.class);
                Bundle myBund = new Bundle();
                myBund.putString("order_head_id",order_head_id);
                intent.putExtras(myBund);
                startActivity(intent);
            }
        });

        // BOTH enables pulling down and pulling up, so both callbacks above can fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        actualListView = mListView.getRefreshableView();


    }


    /**
     * Relies on initDialog having built mProgress; it shows the dialog only if it is not already
     * showing.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Appends the next page to mData without clearing it. For example, after getData page is 1, so
     * the request sends currentPage=2.
     */
    private void loadMoreData() {
        page ++;
        Map<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("orderFlagId","11");
        params.put("currentPage",""+page);
        proShow();
        RequestUtil.requestString(ShouhuoActivity.this, Request.Method.POST, Constant.SHOUHUO_URL,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        if (!response.equals("")) {
                            try {
                                JSONObject result =new JSONObject(response);
                                int status = result.getInt("status");
                                // totalPage is read before status is checked, so a body without it
                                // throws JSONException and page is rolled back in the catch.
                                int totalPage = result.getInt("totalPage");
                                if (status == 1) {
                                    String data = result.getString("data");
                                    if (!StrUtil.isEmpty(data)) {
                                        // Appends only while page is within the server's page
                                        // count; for example, with totalPage 3 the third pull-up
                                        // asks for page 4 and only shows the no-more toast.
                                        if (page <= totalPage) {
                                            List<DaiFu> list1 = JSON.parseArray(data, DaiFu.class);

                                            if (list1 != null && list1.size() > 0) {
                                                mData.addAll(list1);
                                                mAdapter.notifyDataSetChanged();
                                                mListView.onRefreshComplete();
                                            } else {
                                                // An empty page undoes the increment, so the next
                                                // pull-up asks for the same page again.
                                                page--;
                                                Utils.showToast(ShouhuoActivity.this,"没有更多数据！");
                                            }
                                        } else {
                                            Utils.showToast(ShouhuoActivity.this,"没有更多数据！");
                                        }
                                    } else {
                                        page--;
                                    }
                                } else {
                                    page--;
                                }
                            } catch (JSONException e1) {
                                page--;
                                e1.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // A network or server error also undoes the increment and stops the
                        // refresh animation.
                        page--;
                        proDisimis();
                        mListView.onRefreshComplete();
                    }
                });
    }

    private void getData() {
        // Resets paging before the request, so a later pull-up continues from page 2; this first
        // load sends no currentPage parameter.
        page =1;
        Map<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("orderFlagId","11");
        proShow();
        RequestUtil.requestString(ShouhuoActivity.this, Request.Method.POST, Constant.SHOUHUO_URL,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        // Stops the pull-down animation on every successful response, before any
                        // parsing.
                        mListView.onRefreshComplete();
                        // An empty body swaps the list for the no-order view.
                        if (response.equals("")) {
                            ll_no_order.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            try {
                                JSONObject result =new JSONObject(response);
                                int status = result.getInt("status");
                                // A status other than 1 changes nothing on screen, so the previous
                                // rows stay.
                                if (status == 1) {
                                    String data = result.getString("data");
                                    if (!StrUtil.isEmpty(data)) {
                                        List<DaiFu> allList = JSON.parseArray(data, DaiFu.class);
                                        if (allList != null && allList.size() > 0) {
                                            ll_no_order.setVisibility(View.GONE);
                                            mListView.setVisibility(View.VISIBLE);
                                            // Clears before adding, so a pull-down replaces rows
                                            // instead of duplicating them.
                                            mData.clear();
                                            mData.addAll(allList);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            ll_no_order.setVisibility(View.VISIBLE);
                                            mListView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A blank data field shows the no-order view and a toast,
                                        // while the old rows stay in mData behind the hidden list.
                                        ll_no_order.setVisibility(View.VISIBLE);
                                        mListView.setVisibility(View.GONE);
                                        Utils.showToast(ShouhuoActivity.this,"无新数据");
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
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
     * Posts the order's head id with the fixed flag 4 to CHEDAN_URL; on status 1 with non-empty
     * data it shows a toast and reloads page one through getData, so the list reflects the change.
     */
    public void shouHuo(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("orderHeadId",orderId);
        params.put("orderFlagId","4");
        proShow();
        RequestUtil.requestString(ShouhuoActivity.this, Request.Method.POST, Constant.CHEDAN_URL,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (!response.equals("")) {
                            try {
                                JSONObject result =new JSONObject(response);
                                int status = result.getInt("status");
                                // Status 1 with empty data shows nothing and does not reload; any
                                // other status shows the retry toast.
                                if (status == 1) {
                                    String data = result.getString("data");
                                    if (!StrUtil.isEmpty(data)) {
                                        Utils.showToast(ShouhuoActivity.this,"收货成功!");
                                        getData();
                                    }
                                } else {
                                    Utils.showToast(ShouhuoActivity.this,"失败,请重试");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // On error only the dialog is dismissed; the list is left as it was.
                        proDisimis();
                    }
                });
    }
}
