/*
 * Shows a paged order list in a pull-to-refresh ListView, filled by POST requests to
 * Constant.DAIFU_URL and kept in mData, which the adapter reads. onCreateView binds the views,
 * reads userId from SPUtils, installs the listeners and adapter, and loads the first page if the
 * network is up. Pulling down reloads page 1 and replaces mData, and pulling up advances page and
 * appends to it. cheDan asks for confirmation, posts a cancel request to Constant.TUIHUO_URL, and
 * on success reloads page 1. One progress dialog is shown before each request and closed at the
 * start of each success and error listener.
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
import com.syronix.bigdb.nongcaibao.adapter.DaiCheAdapter;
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

public class DaiCheFragment extends Fragment {
    @BindView(R.id.prlv_order)
    PullToRefreshListView mListView;
    @BindView(R.id.ll_no_order)
    LinearLayout ll_no_order;
    private DaiCheAdapter mAdapter;
    /**
     * Only cleared and refilled in place, never reassigned, so the adapter built in onCreateView
     * keeps seeing the current rows.
     */
    private List<AllOrder> mData = new ArrayList<AllOrder>();
    private ListView actualListView ;
    private String userId;
    private CustomProgressDialog mProgress;//进度条
    /**
     * Last page number asked for: getDaiche sets it to 1 and loadMoreData moves it up, or back
     * when nothing is added.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_order,null);
        // Must run before wight and the adapter setup, which use mListView and ll_no_order.
        ButterKnife.bind(this,view);
        initDialog();
        // Falls back to an empty string when no userId is stored, and that value is sent as is in
        // every request.
        userId = (String) SPUtils.get(getActivity(),"userId","");
        wight();
        actualListView = mListView.getRefreshableView();
        // The adapter gets this fragment and the same mData list.
        mAdapter = new DaiCheAdapter(getActivity(),this,mData);
        actualListView.setAdapter(mAdapter);
        //判断网络状态
        if (NetUtils.isConnected(getActivity())) {
            getDaiche();
        }else{
            Utils.showToast(getActivity(),"请检查网络!");
            // No request was started, so the dialog is not showing and this call does nothing
            // visible.
            proDisimis();
        }
        return view;
    }
    /**
     * A non-cancelable dialog stays up until a listener closes it, which blocks input while a
     * request runs.
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(getActivity());
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);

    }
    public void proDisimis() {
        // The null check covers calls before initDialog, and isShowing avoids dismissing a closed
        // dialog.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void wight() {
        // 设置Pull监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                // Formats the current time, with date and abbreviated names, for the header's
                // last-updated text.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getDaiche();
            }

            @Override
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions are one ahead of mData: position 1 maps to mData index 0.
                AllOrder allOrder = mData.get(position - 1);
                String order_head_id = allOrder.getOrder_head_id();
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderDescActivity.class);
                Bundle myBund = new Bundle();
                // Only the order's id is passed, under the key order_head_id.
                myBund.putString("order_head_id",order_head_id);   //传递订单ID
                intent.putExtras(myBund);
                startActivity(intent);

            }

        });
        // 设置模式：上拉加载和下拉刷新
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    //请求结束时关闭进度条
    private void isFinishedFrg() {
        // Closes the dialog whenever a request ends, even if this fragment is hidden.
        proDisimis();
    }
    @Override
    public void onDestroyView() {
        // Closes the dialog here so it is not left open once the fragment's view is gone.
        proDisimis();
        super.onDestroyView();
    }
    public void proShow() {
        // mProgress is created in onCreateView, so this must not run before it.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
    private void getDaiche() {
        // The reload sends no currentPage, and page is reset so the next pull-up asks for page 2.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // loadMoreData sends the same orderFlagId, so both methods page through one list.
        params.put("orderFlagId", "12");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DAIFU_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                // Ends the pull animation on every response, whether or not rows change.
                mListView.onRefreshComplete();
                if (response.equals("")) {
                    // An empty response swaps the list for the no-order placeholder.
                    ll_no_order.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject result = new JSONObject(response);
                        // getInt and getString throw JSONException when a key is missing, which
                        // skips to the catch and leaves the views as they were.
                        int status = result.getInt("status");
                        if (status == 1) {
                            //获取数据
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // fastjson turns the data string into AllOrder objects.
                                List<AllOrder> allList = JSON.parseArray(data, AllOrder.class);
                                if (allList != null && allList.size() > 0) {
                                    ll_no_order.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    // Clear then addAll replaces the rows without replacing the
                                    // list object the adapter holds.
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
                                // An empty data field also shows the placeholder.
                                Utils.showToast(getActivity(), "无新数据");
                            }
                        } else {
                            // A status other than 1 shows a toast and leaves the current rows
                            // shown.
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
                isFinishedFrg();
                // On a failed request only the dialog and the pull animation are closed, and mData
                // is unchanged.
                mListView.onRefreshComplete();
            }
        });
    }
    private void loadMoreData() {
        // page is advanced before the request. The error listener, the JSON failure path, a status other
        // than 1, empty data and an empty list step it back, so a retried pull asks for the same
        // page again.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderFlagId", "12");
        // Sent as text: after one pull-up from a fresh load, page is 2 and currentPage is "2".
        params.put("currentPage", page + "");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DAIFU_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                mListView.onRefreshComplete();
                // An empty response skips all handling, so page is not stepped back in this case.
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        int status = result.getInt("status");
                        // totalPage is read before status is checked, so a response without it
                        // goes to the catch and steps page back even when status is 1.
                        int totalPage = result.getInt("totalPage");
                        if (status == 1) {
                            //获取数据
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // Pages past totalPage are not appended. With totalPage 3, a pull
                                // that makes page 4 only shows a toast.
                                if (page <= totalPage) {
                                    List<AllOrder> list = JSON.parseArray(data, AllOrder.class);
                                    if (list != null && list.size() > 0) {
                                        // New rows are appended after the rows already loaded.
                                        mData.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                        mListView.onRefreshComplete();
                                    } else {
                                        page--;
                                        Utils.showToast(getActivity(), "没有更多数据！");
                                    }
                                } else {
                                    // page is not stepped back here, so with totalPage 3 the next
                                    // pull makes page 5 and gets the same toast.
                                    Utils.showToast(getActivity(), "没有更多数据！");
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
                page--;
                isFinishedFrg();
                mListView.onRefreshComplete();
            }
        });
    }
    /**
     * Public and takes the id of the order to cancel. Nothing is sent until the confirm button is
     * pressed.
     */
    public void cheDan(final String orderId){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // show comes before setContentView so the inflated layout replaces the dialog's default
        // content.
        dialog.show();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_delete,null);
        TextView tv = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv.setText("您确定要撤单吗？");
        dialog.setContentView(view);
        // The confirm button posts orderId as orderHeadId with orderFlagId "8".
        view.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("orderHeadId", orderId);
                params.put("orderFlagId", "8");
                proShow();
                RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.TUIHUO_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closes the progress dialog before the response is checked, so it closes
                        // whatever the outcome.
                        isFinishedFrg();
                        if (!response.equals("")) {

                            try {
                                JSONObject task = new JSONObject(response);
                                int status=task.getInt("status");//获取状态
                                if (status == 1) {        //如果状态码是1，请求成功
                                    Utils.showToast(getActivity(),"已联系卖家,撤单审核中");
                                    // On success the list is reloaded from page 1, which also
                                    // resets page.
                                    getDaiche();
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
                        isFinishedFrg();
                    }
                });


                // Closes the confirmation as soon as the request is queued, before any response
                // arrives.
                dialog.dismiss();
            }
        });
        // The other button only closes the dialog and sends nothing.
        view.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

}
