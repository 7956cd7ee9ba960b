/*
 * Shows one user's orders for orderFlagId "11" in a pull-to-refresh list: pull-down reloads page 1
 * and pull-up appends the next page. The adapter is given this fragment, so it can reach the
 * public toPay method. onCreateView binds the views, builds the progress dialog and reads userId
 * from shared preferences, and it starts the first load only when a network is connected. Each
 * request goes through RequestUtil, shows the shared dialog first and dismisses it in both its
 * success and error callbacks. Reload and load-more share the page counter and mData: reload
 * resets page to 1 and replaces the contents of mData, while load-more raises page and appends to
 * mData.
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
import com.syronix.bigdb.nongcaibao.act.OrderDescActivity;
import com.syronix.bigdb.nongcaibao.adapter.DaiShouAdapter;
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

public class DaiShouFragment extends Fragment {
    @BindView(R.id.prlv_order)
    PullToRefreshListView mListView;
    @BindView(R.id.ll_no_order)
    LinearLayout ll_no_order;
    /**
     * Wraps mData itself, so the list is updated by changing mData and calling
     * notifyDataSetChanged.
     */
    private DaiShouAdapter mAdapter;
    private CustomProgressDialog mProgress;
    private String userId;
    /**
     * Backing list shared with the adapter. It is cleared and refilled or appended in place and
     * never reassigned, so the adapter always sees the same list.
     */
    private List<AllOrder> mData = new ArrayList<>();
    private ListView actualListView;
    /**
     * Last page asked for. getDaishou sets it to 1 and sends no currentPage; loadMoreData raises
     * it before sending and lowers it again when a page yields nothing.
     */
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_order,null);
        ButterKnife.bind(this,view);
        // Must run before any request, because proShow uses mProgress without a null check.
        initDialog();
        userId = (String) SPUtils.get(getActivity(),"userId","");
        wight();
        // The inner ListView takes the adapter; mListView is the wrapper that handles the pull
        // gestures.
        actualListView = mListView.getRefreshableView();
        mAdapter = new DaiShouAdapter(getActivity(),this,mData);
        actualListView.setAdapter(mAdapter);
        // With no connection, no request is sent and the list stays empty; the dialog was never
        // shown, so proDisimis only finds it not showing.
        if (NetUtils.isConnected(getActivity())) {
            getDaishou();
        } else {
            Utils.showToast(getActivity(),"\u8bf7\u68c0\u67e5\u7f51\u7edc!");
            proDisimis();
        }
        return view;
    }
    private void initDialog() {
        mProgress = new CustomProgressDialog(getActivity());
        // Back and outside touches cannot close the dialog, so it stays up until a request
        // callback or onDestroyView dismisses it.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }
    /**
     * The null and isShowing checks let every callback and onDestroyView call this whether or not
     * the dialog is up.
     */
    public  void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
    private void wight() {
        // OnRefreshListener2 separates the two gestures, sending pull-down to a full reload and
        // pull-up to the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the current date and time, abbreviated, as the last-updated label before
                // reloading.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getDaishou();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadMoreData();
            }
        });
        // Opens OrderDescActivity with the tapped order's order_head_id under the key
        // "order_head_id".
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // position is offset by the pull-to-refresh header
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
        // BOTH turns on pulling from either end, so both callbacks of the listener above can fire.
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
        // Dismisses a showing dialog so it does not outlive the fragment's view.
        proDisimis();
        super.onDestroyView();
    }

    public void proShow() {
        // Assumes initDialog has already run in onCreateView.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
    /**
     * page is raised before the request, so the first pull-up after a reload sends currentPage "2".
     */
    private void loadMoreData() {
        page++;
        // Same parameters as getDaishou plus currentPage.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderFlagId", "11");
        params.put("currentPage",page+"");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DAIFU_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                // Closes the pull indicator first, so it also closes when the response is empty or
                // fails to parse.
                mListView.onRefreshComplete();
                // An empty response changes nothing, and page keeps its raised value.
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        int status = result.getInt("status");
                        // totalPage is read before status. If the key is missing, a JSONException
                        // is thrown, and page is lowered in the catch block.
                        int totalPage = result.getInt("totalPage");
                        if (status == 1) {
                            String data = result.getString("data");
                            // A non-1 status, empty data, a JSON error or a request error all
                            // lower page, so the next pull-up asks for the same page number again.
                            if (!StrUtil.isEmpty(data)) {
                                // Pages past totalPage are not appended. With totalPage 3, the
                                // pull that sets page to 4 only shows a toast.
                                if (page<=totalPage){
                                    List<AllOrder> list1 = JSON.parseArray(data, AllOrder.class);
                                    // Example: page 2 returns an empty array, so page drops back
                                    // to 1 and the next pull-up sends "2" again.
                                    if (list1 != null && list1.size() > 0) {
                                        // Appends in place, keeping the rows already loaded.
                                        mData.addAll(list1);
                                        mAdapter.notifyDataSetChanged();
                                        mListView.onRefreshComplete();
                                    } else {
                                        page--;
                                        Utils.showToast(getActivity(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\uff01");
                                    }
                                }else {
                                    Utils.showToast(getActivity(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\uff01");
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
                // Undoes the increment so the failed page can be requested again.
                page--;
                isFinishedFrg();
                mListView.onRefreshComplete();
            }
        });
    }
    private void getDaishou() {
        // Resetting here means the first pull-up after a reload sends page 2.
        page=1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderFlagId", "11");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DAIFU_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                mListView.onRefreshComplete();
                // An empty response shows the no-order layout and hides the list, but leaves mData
                // unchanged.
                if (response.equals("")) {
                    ll_no_order.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject result = new JSONObject(response);
                        int status = result.getInt("status");
                        if (status == 1) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<AllOrder> allList = JSON.parseArray(data, AllOrder.class);
                                if (allList != null && allList.size() > 0) {
                                    ll_no_order.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    // Clear followed by addAll on the same list keeps the
                                    // adapter's reference valid.
                                    mData.clear();
                                    mData.addAll(allList);
                                    mAdapter.notifyDataSetChanged();
                                }else {
                                    // An empty array also switches to the no-order layout without
                                    // clearing mData.
                                    ll_no_order.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }else {
                                ll_no_order.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                Utils.showToast(getActivity(), "\u65e0\u65b0\u6570\u636e");
                            }
                        } else {
                            // A status other than 1 only shows a toast; the visibility of the list
                            // and the empty layout stays as it was.
                            Utils.showToast(getActivity(), "\u8bf7\u6c42\u5931\u8d25");
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the dialog and pull indicator were
                        // already closed above.
                        e.printStackTrace();
                    }

                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                isFinishedFrg();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * Posts orderHeadId with orderFlagId "4" to CHEDAN_URL. On status 1 with non-empty data it
     * shows a toast and calls getDaishou, which resets page to 1 and replaces the list. No pull
     * started this request, so it does not call onRefreshComplete.
     */
    public void toPay(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderHeadId", orderId);
        params.put("orderFlagId", "4");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.CHEDAN_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isFinishedFrg();
                // An empty response, or status 1 with empty data, ends silently after the dialog
                // is dismissed.
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        int status = result.getInt("status");
                        if (status == 1) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                Utils.showToast(getActivity(), "\u786e\u8ba4\u6210\u529f!");
                                getDaishou();
                            }
                        } else {
                            Utils.showToast(getActivity(), "\u5931\u8d25,\u8bf7\u91cd\u8bd5");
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
    }
}
