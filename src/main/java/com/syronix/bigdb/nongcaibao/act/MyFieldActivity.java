/*
 * Shows a paged list of MyField records fetched by POST from MY_FIELD_URL, using the stored userId
 * and an optional growerUserId. Pulling down reloads page 1 and pulling up appends the next page.
 * onCreate binds views and sets up the progress dialog, refresh listener and adapter, while
 * onResume does the actual load, so the list is fetched again each time the screen comes back to
 * the front. The page counter is shared: getData resets it to 1, and loadMoreData raises it before
 * requesting and lowers it again when that request fails. The public sendFieldId and getDesc let
 * other code choose a field on the server or open its detail screen.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.MyFieldAdapter;
import com.syronix.bigdb.nongcaibao.bean.MyField;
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

public class MyFieldActivity extends BaseActivity {


    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    private CustomProgressDialog mProgress;
    /**
     * Handed to the adapter once; responses clear or extend this same list and then call
     * notifyDataSetChanged, so it is changed in place rather than reassigned.
     */
    private List<MyField> mData = new ArrayList<>();
    private MyFieldAdapter mAdapter;
    private String userId;
    private String growerUserId;
    private ListView actualListView;
    /**
     * Number of the last page requested; loadMoreData sends the next number and undoes the
     * increment if that request fails.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_field);
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.my_field));
        initDialog();
        // Falls back to empty text when nothing is stored, so the request map never holds null
        // here.
        userId = (String) SPUtils.get(this, "userId", "");
        growerUserId = getIntent().getStringExtra("growerUserId");
        // A missing extra becomes empty text, so the list request and the AddFieldActivity and
        // FieldDescActivity intents never carry null.
        if(growerUserId==null){
            growerUserId = "";
        }
        wight();
        // Only builds the adapter; the first fetch happens in onResume, which runs right after
        // onCreate.
        initDate();
    }

    private void initDate() {
        actualListView = mListView.getRefreshableView();
        mAdapter = new MyFieldAdapter(this, mData);
        actualListView.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after returning from AddFieldActivity or
        // FieldDescActivity, reloading from page 1 and discarding any appended pages.
        getData();
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // The null check covers a call before initDialog, and the isShowing check makes a second
        // dismiss a no-op when another response already closed the dialog.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        // Unlike proDisimis there is no null check, so this relies on initDialog having run;
        // skipping show when already visible lets overlapping requests share one dialog, which the
        // first response to arrive then dismisses.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void wight() {
        // 设置下拉刷新监听器
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 下拉更新数据
                String label = DateUtils.formatDateTime(
                        MyFieldActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新标签
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The label records the time of this pull; the reload itself is the same one
                // onResume performs.
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多数据
                String label = DateUtils.formatDateTime(
                        MyFieldActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Asks the server for the next page; loadMoreData moves the page counter.
                loadMoreData();
            }
        });
        // BOTH enables pulling from either end, which is what makes both callbacks above
        // reachable.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();

    }

    private void getData() {
        // A reload always restarts paging, so the next pull-up asks for page 2.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("growerUserId", growerUserId);
        params.put("currentPage", "1");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MY_FIELD_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        // Ends the pull indicator on success and error alike; it is also called
                        // when the load came from onResume, when no pull is running.
                        MyFieldActivity.this.mListView.onRefreshComplete();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Success here is the string "1", unlike the boolean status in
                                // sendFieldId; any other status shows the server's info text.
                                if (jsonObject.getString("status").equals("1")) {
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    // The records sit two levels down: the top-level data value is
                                    // parsed as an object whose own data entry holds the array
                                    // text.
                                    String array = jsonObject1.getString("data");
                                    // Page 1 replaces the list, so an empty page clears it.
                                    mData.clear();
                                    if (!StrUtil.isEmpty(array)) {
                                        List<MyField> list = JSON.parseArray(array, MyField.class);
                                        // An empty parse leaves the list cleared, and the adapter
                                        // is still notified, so the screen shows no rows.
                                        if (list != null && list.size() > 0) {
                                            mData.addAll(list);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.showToast(MyFieldActivity.this, jsonObject.getString("info"));
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged; the dialog and pull indicator
                                // were already closed above.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        proDisimis();
                        MyFieldActivity.this.mListView.onRefreshComplete();
                    }
                });
    }

    private void loadMoreData() {
        // Incremented before the request so the value sent is the page wanted; after a reload page
        // is 1, so this requests page 2.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("growerUserId", growerUserId);
        params.put("currentPage", page+"");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MY_FIELD_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        MyFieldActivity.this.mListView.onRefreshComplete();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getString("status").equals("1")) {
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    String array = jsonObject1.getString("data");
                                    // getInt throws JSONException if totalPage is missing or not
                                    // numeric, and the catch below turns that into a page
                                    // rollback.
                                    int totalPage=jsonObject1.getInt("totalPage");
                                    // An empty array text ends the handling silently, with no
                                    // toast and no change to the list.
                                    if (!StrUtil.isEmpty(array)) {
                                        // Worked case: with totalPage 3, the pulls after a reload
                                        // request pages 2 and 3 and append them, while a pull that
                                        // sends 4 shows the no-more-data toast instead.
                                        if(page<=totalPage) {
                                            List<MyField> list = JSON.parseArray(array, MyField.class);
                                            if (list != null && list.size() > 0) {
                                                mData.addAll(list);
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                Utils.showToast(MyFieldActivity.this, "没有更多数据！");
                                            }
                                        }else {
                                            Utils.showToast(MyFieldActivity.this, "没有更多数据！");
                                        }
                                    }
                                } else {
                                    // Unlike getData, this does not show the server's info text;
                                    // it uses a fixed failure message.
                                    Utils.showToast(MyFieldActivity.this, "请求失败");
                                }
                            } catch (JSONException e) {
                                // Rolling back means the next pull-up requests the same page
                                // again.
                                page--;
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // A failed request also rolls the page back, so the next pull retries it.
                        page--;
                        proDisimis();
                        MyFieldActivity.this.mListView.onRefreshComplete();
                    }
                });
    }

    @OnClick(R.id.add_field)
    void onClick(View view) {
        Intent intent = new Intent(this, AddFieldActivity.class);
        intent.putExtra("growerUserId", growerUserId);
        startActivity(intent);
    }

    /**
     * Posts the chosen field's id to CHOOSE_FIELD_URL and reports the outcome as a toast; it does
     * not touch mData or the page counter.
     */
    public void sendFieldId(String fieldId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", fieldId);
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.CHOOSE_FIELD_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Here status is read as a boolean. A value that is neither a
                                // boolean nor the text true or false throws JSONException, which
                                // is only logged and shows no toast.
                                if (jsonObject.getBoolean("status")) {
                                    Utils.showToast(MyFieldActivity.this, "设置成功!");
                                } else {
                                    Utils.showToast(MyFieldActivity.this, "设置失败!");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // On a request error only the dialog is closed; no toast is shown.
                        proDisimis();
                    }
                });
    }

    /**
     * Opens the detail screen for one record, sending its id and the grower id under the key
     * growerId, not the growerUserId key used for AddFieldActivity.
     */
    public void getDesc(MyField data) {
        Intent intent = new Intent(this, FieldDescActivity.class);
        intent.putExtra("id", data.getId());
        intent.putExtra("growerId",growerUserId);
        startActivity(intent);
    }
}
