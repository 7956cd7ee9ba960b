/*
 * Shows the user's orders with flag "4" in a pull-to-refresh list, fetched from
 * Constant.DAIFU_URL, and swaps to an empty-order layout when page one has nothing. onCreateView
 * binds views, builds the dialog and wires the listeners, then loads page one through getDaiping.
 * Pulling down reloads page one; pulling up calls loadMoreData for the next page. Every request
 * shows the shared progress dialog, and each response and error path closes it through
 * isFinishedFrg. The page counter is state shared by both loaders, and tuiHuo posts a return
 * request, then reloads page one.
 */
package com.syronix.bigdb.nongcaibao.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.GoodsEvaluateActivity;
import com.syronix.bigdb.nongcaibao.act.OrderDescActivity;
import com.syronix.bigdb.nongcaibao.adapter.DaiPingAdapter;
import com.syronix.bigdb.nongcaibao.bean.AllOrder;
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

public class DaiPingFragment extends Fragment{
    @BindView(R.id.prlv_order)
    PullToRefreshListView mListView;
    @BindView(R.id.ll_no_order)
    LinearLayout ll_no_order;
    /**
     * Inner ListView of mListView; the adapter is set on this, not on the pull-to-refresh wrapper.
     */
    private ListView actualListView;
    /**
     * The one list handed to the adapter; getDaiping replaces its contents and loadMoreData
     * appends, always in place.
     */
    private List<AllOrder> mData=new ArrayList<>();
    private DaiPingAdapter mAdapter;
    private String userId;
    /**
     * Last page loaded: reset to 1 by getDaiping, bumped before a load-more request and stepped
     * back when that request yields nothing.
     */
    private int page=1;
    /**
     * Created in initDialog; proShow uses it without a null check, so initDialog must run before
     * any request starts.
     */
    private CustomProgressDialog mProgress;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_order, null);
        // Binding must come before wight, which dereferences mListView and would throw on an
        // unbound field.
        ButterKnife.bind(this, view);
        initDialog();
        userId=(String) SPUtils.get(getActivity(),"userId","");;
        wight();
        actualListView= mListView.getRefreshableView();
        //创建适配器,设置
        mAdapter =new DaiPingAdapter(getActivity(),this,mData);
        actualListView.setAdapter(mAdapter);
        //获取网络
        if (NetUtils.isConnected(getActivity())){
            getDaiping();
        }else {
            Utils.showToast(getActivity(),"请检查网络!");
            proDisimis();
        }
        return view;
    }
    private void initDialog() {
        mProgress = new CustomProgressDialog(getActivity());
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);

    }
    public void proDisimis() {
        // Guarded so every response path and onDestroyView can call it without touching a dialog
        // that is not showing.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
    //设置上啦下啦
    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getDaiping();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreData();
            }
        });
        //获取item
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The click position counts one row in front of the data, so position 1 maps to
                // mData index 0.
                AllOrder allOrder = mData.get(arg2-1);
                String order_head_id=allOrder.getOrder_head_id();
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderDescActivity.class);
                Bundle myBund = new Bundle();
                myBund.putString("order_head_id", order_head_id);
                intent.putExtras(myBund);
                startActivity(intent);
            }
        });
        // BOTH enables pulling down and up, which routes the gestures to the two
        // OnRefreshListener2 callbacks above.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }
    private void isFinishedFrg() {
        // Closes the dialog whenever a request ends, even if this fragment is hidden.
        proDisimis();
    }
    @Override
    public void onDestroyView() {
        // Closes a dialog still showing from a pending request when the view goes away.
        proDisimis();
        super.onDestroyView();
    }
    public void proShow() {
        // The isShowing check stops overlapping requests, such as a pull-down during a load-more,
        // from calling show twice.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void loadMoreData() {
        //请求数据
        page++;
        Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        params.put("orderFlagId","4");
        params.put("currentPage",page+"");
        proShow();
        RequestUtil.requestString(getActivity(),Request.Method.POST, Constant.DAIFU_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                // Ends the pull-up spinner before parsing, so it stops even when the body cannot
                // be parsed.
                mListView.onRefreshComplete();
                if (!response.equals("")){
                    try {
                        JSONObject result=new JSONObject(response);
                        int status= result.getInt("status");
                        int totalPage=result.getInt("totalPage");
                        if (status==1){
                            //查询到数据
                            String data= result.getString("data");
                            if (!StrUtil.isEmpty(data)){
                                // Rows are appended only for a page within totalPage; for example,
                                // asking for page 3 of 2 appends nothing.
                                if(page<=totalPage){
                                    List<AllOrder> list1 = JSON.parseArray(data, AllOrder.class);
                                    if (list1!=null&&list1.size()>0){
                                        mData.addAll(list1);
                                        mAdapter.notifyDataSetChanged();
                                        mListView.onRefreshComplete();
                                    }else {
                                        // An in-range page with no rows counts as no more data and
                                        // restores the counter.
                                        page--;
                                        Utils.showToast(getActivity(),"没有更多数据！");
                                    }}else{
                                    Utils.showToast(getActivity(),"没有更多数据！");
                                }
                            }else {
                                page--;
                            }
                        }else {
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
                // On a request error the page is rolled back, so the same page is requested on the
                // next pull-up.
                page--;
                isFinishedFrg();
                mListView.onRefreshComplete();
            }
        });
    }

    //获取到待品数据
    private void getDaiping() {
        // Resetting to 1 makes later load-more requests continue from page 2; this request itself
        // sends no currentPage field.
        page=1;
        Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        params.put("orderFlagId","4");
        proShow();
        RequestUtil.requestString(getActivity(),Request.Method.POST, Constant.DAIFU_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                mListView.onRefreshComplete();
                // An empty body is treated as no orders: the empty layout replaces the list.
                if (response.equals("")){
                    ll_no_order.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }else {
                    try {
                        JSONObject result=new JSONObject(response);
                        int status= result.getInt("status");
                        if (status==1){
                            String data= result.getString("data");
                            if (!StrUtil.isEmpty(data)){
                                List<AllOrder> allList = JSON.parseArray(data,AllOrder.class);
                                if (allList!=null&&allList.size()>0){
                                    ll_no_order.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    // Contents are replaced in place instead of reassigning mData,
                                    // because mData is the list the adapter was built with.
                                    mData.clear();
                                    mData.addAll(allList);
                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    ll_no_order.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }else {
                                ll_no_order.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                Utils.showToast(getActivity(),"无新数据");
                            }
                        }else{
                            // A status other than 1 leaves the current list and views as they
                            // were.
                            Utils.showToast(getActivity(),"请求失败");
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged; the views keep their previous state.
                        e.printStackTrace();
                    }

                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                isFinishedFrg();
                // On error only the spinner and dialog stop; the list is unchanged.
                mListView.onRefreshComplete();
            }
        });

    };
    //退货订单
    public void tuiHuo(String orderId) {
        Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        params.put("orderHeadId",orderId);
        // Flag "7" is sent with this order's id to TUIHUO_URL, unlike the flag "4" used to list
        // orders.
        params.put("orderFlagId","7");
        proShow();
        RequestUtil.requestString(getActivity(),Request.Method.POST, Constant.TUIHUO_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                if (!response.equals("")){
                    try {
                        JSONObject result=new JSONObject(response);
                        int status= result.getInt("status");
                        if (status==1){
                            String data= result.getString("data");
                            if (!StrUtil.isEmpty(data)){
                                Utils.showToast(getActivity(),"已联系卖家,退货审核中~");
                                // Reloads from page one so the list reflects the order's new
                                // state; a status-1 reply with empty data shows nothing and does
                                // not reload.
                                getDaiping();
                            }
                        }else{
                            Utils.showToast(getActivity(),"失败,请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On error only the dialog closes; the list is not refreshed.
                isFinishedFrg();
            }
        });
    }
    //跳转到评价
    public void pingJia(String order_head_id) {
        // Opens the evaluation screen for the given order, passing its id under the same
        // order_head_id key that item clicks use for the detail screen.
        Intent intent = new Intent();
        intent.setClass(getActivity(), GoodsEvaluateActivity.class);
        Bundle myBund = new Bundle();
        myBund.putString("order_head_id", order_head_id);
        intent.putExtras(myBund);
        startActivity(intent);
    }
}
