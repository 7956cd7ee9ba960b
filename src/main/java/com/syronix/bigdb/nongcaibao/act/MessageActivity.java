/*
 * Shows the user's notices in a pull-to-refresh list that accepts both pull directions. onCreate
 * reads userId from preferences, points the adapter at the shared mData list and requests the
 * first page. Pulling down reloads page 1 and replaces mData, and pulling up requests page
 * pageIndex+1 and appends it. Every list request shows the progress dialog, and both its success
 * and error callbacks dismiss the dialog and end the refresh animation. Tapping an unread entry
 * (flag 0) posts a read-state change, and any tap opens the detail screen with the whole message.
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
import com.syronix.bigdb.nongcaibao.adapter.MsgAdapter;
import com.syronix.bigdb.nongcaibao.bean.MessageBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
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
 * 消息列表
 */

public class MessageActivity extends BaseActivity {

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;

    @BindView(R.id.ptr_listview)
    PullToRefreshListView mListView;

    @BindView(R.id.ll_no_msg)
    LinearLayout ll_no_msg;


    /**
     * Created once in initDialog; proShow uses it without a null check, so initDialog has to run
     * before the first request.
     */
    private CustomProgressDialog mProgress;

    /**
     * Wraps mData itself, so edits to mData appear only after notifyDataSetChanged.
     */
    private MsgAdapter mAdapter;

    private ListView actualListView;

    /**
     * Last page appended. getData sets it to 1, and loadMoreData increments it before sending and
     * decrements it back when the reply has a false state, empty or unparseable data, no items, or
     * the request errors.
     */
    private int pageIndex = 1;

    /**
     * The one list the adapter renders: getData's callback replaces its contents, loadMoreData's
     * callback appends to it, and item clicks and changeState index into it.
     */
    private List<MessageBean> mData = new ArrayList<>();

    /**
     * Read once with an empty-string default and sent as the userId of every list request.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        ButterKnife.bind(this);
        ctv.setTitleText("消息");

        userId = (String) SPUtils.get(this, "userId", "");

        // Must come before getData, because getData calls proShow, which dereferences mProgress.
        initDialog();
        // The adapter goes on the inner ListView that the pull-to-refresh wrapper holds, not on
        // the wrapper.
        actualListView = mListView.getRefreshableView();
        mAdapter = new MsgAdapter(this, mData);
        actualListView.setAdapter(mAdapter);
        wight();
        getData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 加载滚动条
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 滚动条消失
     */
    public void proDisimis() {
        // The guard makes a second dismiss from a late callback do nothing.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 滚动条出现
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 布局
     */
    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {


            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Current date and time with abbreviated names, shown as the header's last-updated
                // text while reloading.
                String label = DateUtils.formatDateTime(
                        MessageActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Same label for the footer, then the next page is fetched.
                String label = DateUtils.formatDateTime(
                        MessageActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreData();
            }

        });

        // 跳转至详情
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts a header row ahead of the data, so row n of mData
                // arrives as position n+1; subtracting 1 maps back into mData.
                MessageBean message = mData.get(position - 1);
                String relatedId = message.getRelatedId();
                // Only unread messages send the state change, and the detail screen opens at once
                // without waiting for that reply.
                if (message.getFlag() == 0) {
                    changeState(relatedId, position - 1);
                }
                Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                // MessageDetailActivity reads this back with getSerializableExtra under the same
                // key.
                intent.putExtra("message", message);
                startActivity(intent);
            }
        });


        // BOTH enables the pull-down and pull-up gestures that reach the two OnRefreshListener2
        // callbacks above.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();

    }

    /**
     * 数据加载
     */
    private void getData() {

        Map<String, String> params = new HashMap<>();
        // Always page 1, size 10, whatever pageIndex holds, so a pull-down discards pages appended
        // earlier.
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        params.put("userId", userId);
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.LIST_NOTICES_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        // An empty reply hides the list and shows the no-message layout.
                        if (response.equals("")) {
                            mListView.setVisibility(View.GONE);
                            ll_no_msg.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                JSONObject result = new JSONObject(response);
                                // getBoolean throws JSONException when "state" is absent; the
                                // catch below then leaves the views as they were.
                                boolean status = result.getBoolean("state");
                                if (status) {
                                    String data = result.getString("data");
                                    if (!StrUtil.isEmpty(data)) {
                                        // data holds a JSON array that fastjson maps to
                                        // MessageBean objects.
                                        List<MessageBean> allList = JSON.parseArray(data, MessageBean.class);
                                        if (allList != null && allList.size() > 0) {
                                            mListView.setVisibility(View.VISIBLE);
                                            ll_no_msg.setVisibility(View.GONE);
                                            // Replaced rather than appended, so after a reload
                                            // only the newest first page shows.
                                            mData.clear();
                                            mData.addAll(allList);
                                            // 列表已重置为第一页
                                            pageIndex = 1;
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mListView.setVisibility(View.GONE);
                                            ll_no_msg.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        mListView.setVisibility(View.GONE);
                                        ll_no_msg.setVisibility(View.VISIBLE);
                                        Utils.showToast(MessageActivity.this, "无新数据");
                                    }
                                } else {
                                    // A false state hides the list without showing the empty
                                    // layout and keeps mData unchanged.
                                    mListView.setVisibility(View.GONE);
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
     * 加载更多list
     */
    private void loadMoreData() {
        //进行网络请求，更多数据
        pageIndex++;
        // pageIndex has already been advanced, so after page 1 this sends currentPage 2.
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", pageIndex + "");
        params.put("pageSize", "10");
        params.put("userId", userId);
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.LIST_NOTICES_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        // An empty reply skips all handling below, including the pageIndex
                        // decrements the other failure branches perform.
                        if (!TextUtils.isEmpty(response)) {
                            List<MessageBean> list;
                            try {
                                JSONObject result = new JSONObject(response);
                                boolean status = result.getBoolean("state");
                                if (status) {
                                    String data = result.getString("data");
                                    if (!StrUtil.isEmpty(data)) {
                                        list = JSON.parseArray(data, MessageBean.class);
                                        if (list != null && list.size() > 0) {
                                            // Appends after the earlier pages, so pageIndex now
                                            // equals the page just added.
                                            mData.addAll(list);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            // No items on that page: stepping back from 3 to 2
                                            // makes the next pull-up ask for page 3 again.
                                            pageIndex--;
                                            Utils.showToast(MessageActivity.this, "没有更多数据！");
                                        }
                                    } else {
                                        pageIndex--;
                                    }
                                } else {
                                    pageIndex--;
                                }
                            } catch (JSONException e) {
                                pageIndex--;
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // The request failed, so the increment is undone before the spinner stops.
                        pageIndex--;
                        proDisimis();
                        mListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 修改消息状态
     *
     * @param relatedId noticeId
     * @param position  list索引
     */

    public void changeState(String relatedId, final int position) {
        // id carries the message's relatedId, and state 1 marks it read on the server.
        Map<String, String> params = new HashMap<>();
        params.put("id", relatedId);
        params.put("state", "1");
        RequestUtil.requestString(this, Request.Method.POST, Constant.EDIT_NOTICE_FLAG_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("")) {
                            try {
                                JSONObject result = new JSONObject(response);
                                boolean status = result.getBoolean("state");
                                if (status) {
                                    // position was captured at click time; the local flag becomes
                                    // 1 only after the server reports success, so the row is
                                    // redrawn as read.
                                    mData.get(position).setFlag(1);
                                    // Hands the adapter the same list it already holds before
                                    // redrawing.
                                    mAdapter.setDatas(mData);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {

            // Failures are ignored, and the message stays unread locally.
            @Override
            public void onResponse() {

            }
        });
    }
}
