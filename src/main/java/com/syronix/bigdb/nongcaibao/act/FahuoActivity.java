/*
 * Lists the user's orders awaiting shipment in a pull-to-refresh list filled from
 * Constant.FAHUO_URL. onCreate binds the views, builds the progress dialog, reads userId, wires
 * the listeners in wight and attaches the adapter over mData, then calls getData if the device is
 * online. getData resets page to 1 and replaces mData, switching between the list and the
 * ll_no_order layout; a pull-up calls loadMoreData, which appends the next page. Both loaders
 * share mData, page and the dialog, and every response or error callback dismisses the dialog and
 * ends the pull's refreshing state. Tapping a row opens OrderDescActivity with its order_head_id.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.syronix.bigdb.nongcaibao.adapter.DaiFa2Adapter;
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

/**
 * 待发货
 */
public class FahuoActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so these three fields are null before that call and
     * after unbinding.
     */
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.lv_daifu)
    PullToRefreshListView mListView;
    @BindView(R.id.ll_no_order)
    LinearLayout ll_no_order;
    private ListView actualListView;
    private CustomProgressDialog mProgress;
    private DaiFa2Adapter mAdapter;

    /**
     * Backs the adapter built in onCreate. Both loaders change this list in place and then call
     * notifyDataSetChanged, and item clicks index into it.
     */
    private List<DaiFu> mData = new ArrayList<DaiFu>();
    private String userId;
    /**
     * Number of the last page requested: 1 after getData, raised by one on each pull-up in
     * loadMoreData.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_daifu);
        // Must follow setContentView so the ids resolve, and must come before the next line, which
        // reads ctv.
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.unship));
        // Has to run before getData, because proShow calls mProgress.isShowing() with no null
        // check.
        initDialog();
        // Read once here and sent as the userId parameter of every request from this screen.
        userId = (String) SPUtils.get(this, "userId", "");
        wight();
        actualListView = mListView.getRefreshableView();
        mAdapter = new DaiFa2Adapter(this, mData);
        actualListView.setAdapter(mAdapter);
        //请求数据
        if (NetUtils.isConnected(this)) {
            getData();
        } else {
            Utils.showToast(this, "请检查网络!");
            // No request is made on this path, so the list stays empty; the dialog was never shown
            // here, so this call changes nothing visible.
            proDisimis();
        }
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        // The user cannot dismiss the dialog; it is closed through proDisimis.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 进度条消失
     */
    public void proDisimis() {
        // The null and isShowing checks let this run in any state, including before initDialog and
        // after an earlier dismiss.
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }


    private void wight() {
        // OnRefreshListener2 gives pull-down and pull-up separate callbacks: pull-down reloads
        // from page 1, pull-up fetches the next page. Each stamps the header with the current date
        // and time first.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(FahuoActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getData();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(FahuoActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the first order arrives as position 1 and reads mData.get(0).
                DaiFu allOrder = mData.get(position - 1);//减1是由于添加了HeaderView
                String order_head_id = allOrder.getOrder_head_id();
                Intent intent = new Intent();
                intent.setClass(FahuoActivity.this, OrderDescActivity.class);
                Bundle myBund = new Bundle();// 存放额外数据
                myBund.putString("order_head_id", order_head_id);
                intent.putExtras(myBund);
                startActivity(intent);
            }
        });

        // BOTH enables pulling from either end; without the pull-up mode, onPullUpToRefresh, and
        // with it loadMoreData, would never fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    /**
     * 提示正在加载
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void loadMoreData() {
        // Incremented before the request, so currentPage holds the page being asked for. It is
        // rolled back on a network error, a JSON exception, a status other than 1, empty data or an
        // empty list.
        // An empty response or a page past totalPage keeps the increment.
        page++;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId",userId);
        // Same orderFlagId value as getData, so each page extends the list that getData loaded.
        params.put("orderFlagId", "10");
        // Sends the already raised page: right after getData page is 1, so the first pull-up asks
        // for 2.
        params.put("currentPage", page+"");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.FAHUO_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // Ends the pull indicator before parsing, so it stops on every outcome, including
                // a JSONException.
                mListView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject result = new JSONObject(response);
                        int status = result.getInt("status");
                        // Read before status is checked. If totalPage is missing, getInt throws
                        // and the catch block rolls page back.
                        int totalPage = result.getInt("totalPage");
                        if (status == 1) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // With totalPage 3 and page raised to 4, nothing is appended and
                                // the toast shows while page stays 4, so the next pull-up sends 5.
                                if(page<=totalPage){
                                    // fastjson maps each element of the data array to a DaiFu; the
                                    // new rows go after the existing ones.
                                    List<DaiFu> list1 = JSON.parseArray(data, DaiFu.class);
                                    if(list1 != null && list1.size() > 0){
                                        mData.addAll(list1);
                                        mAdapter.notifyDataSetChanged();
                                        mListView.onRefreshComplete();
                                    }else {
                                        page--;
                                        Utils.showToast(FahuoActivity.this, "没有更多数据！");
                                    }
                                }else {
                                    Utils.showToast(FahuoActivity.this, "没有更多数据！");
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
            public void onResponse() {
                // Undoing the increment means a retry after a failed request asks for the same
                // page again.
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });

    }

    private void getData() {
        // Resetting here means the next pull-up requests page 2. No currentPage parameter is sent
        // by this request.
        page=1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId",userId);
        params.put("orderFlagId", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.FAHUO_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                // An empty body shows the placeholder and hides the list but leaves mData and page
                // as they were.
                if (TextUtils.isEmpty(response)) {
                    ll_no_order.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }else {
                    try {
                        JSONObject result = new JSONObject(response);
                        int status = result.getInt("status");
                        // A status other than 1 changes neither the views nor mData and shows no
                        // message.
                        if (status == 1) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<DaiFu> allList = JSON.parseArray(data, DaiFu.class);
                                if(allList != null && allList.size() > 0){
                                    ll_no_order.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    // Clearing first makes a pull-down replace the rows instead of
                                    // appending the same orders again.
                                    mData.clear();
                                    mData.addAll(allList);
                                    mAdapter.notifyDataSetChanged();
                                }else {
                                    ll_no_order.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            } else {
                                ll_no_order.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                Utils.showToast(FahuoActivity.this, "无新数据");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // A network error only closes the dialog and ends the pull; the rows and the
            // placeholder stay as they were.
            public void onResponse() {
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * 催单
     */
    public void cuiDan(String orderId) {
        Utils.showToast(FahuoActivity.this, "已联系卖家发货,请耐心等待~");
    }

}
