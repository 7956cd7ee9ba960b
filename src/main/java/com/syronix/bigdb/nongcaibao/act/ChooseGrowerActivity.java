/*
 * Lists growers page by page from the server, opens CropManagementActivity for the tapped grower,
 * and passes a crop it returns on to its own caller. onCreate reads the logged-in userId from
 * SPUtils and childId and two positions from the intent, sets the listeners, and loads page 1.
 * Pull-down runs getData, which resets page and replaces mData; pull-up runs loadMoreData, which
 * raises page and appends. Both share the page counter and the mData list behind the single
 * adapter. When CropManagementActivity returns RESULT_OK with a crop, this screen sets RESULT_OK
 * with that crop plus its own childId and positions, and finishes.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.ChooseGrowerAdapter;
import com.syronix.bigdb.nongcaibao.bean.ChooseGrowerBean;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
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
 * 选择种植户页面
 */

public class ChooseGrowerActivity extends BaseActivity {

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    /**
     * 1-based number of the last page asked for; getData sets it to 1, and loadMoreData raises it
     * and lowers it again on failure.
     */
    private int page = 1;
    /**
     * The adapter holds this same list instance, so it is only changed in place (clear, addAll)
     * and then notifyDataSetChanged is called; assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<ChooseGrowerBean> mData = new ArrayList<>();
    private ChooseGrowerAdapter mAdapter;
    private CustomProgressDialog mProgress;
    private ListView actualListView;
    private String userId, childId;
    /**
     * Request code for CropManagementActivity; onActivityResult acts on this code only.
     */
    public static final int CHOOSE_CODE = 100;
    private int parentPosition = -1, childPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_grower);
        ButterKnife.bind(this);
        ctv.setTitleText("选择种植户");
        initDialog();
        // The user id comes from stored preferences with "" as the default, not from the intent;
        // childId and both positions come from the intent, and each position defaults to -1.
        userId = (String) SPUtils.get(this, "userId", "");
        childId = getIntent().getStringExtra("childId");
        parentPosition = getIntent().getIntExtra("parentPosition", -1);
        childPosition = getIntent().getIntExtra("childPosition", -1);
        wight();
        actualListView = mListView.getRefreshableView();
        mAdapter = new ChooseGrowerAdapter(this, mData);
        actualListView.setAdapter(mAdapter);
        getData();
    }

    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current date and time, abbreviated, as the last-updated label before
                // the reload starts.
                String label = DateUtils.formatDateTime(ChooseGrowerActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ChooseGrowerActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable ListView has a header row for the pull-down indicator, so
                // positions are shifted by one: tapping the first grower gives position 1, which
                // reads mData.get(0).
                ChooseGrowerBean bean = mData.get(position - 1);
                // This local shadows the field: it is the tapped grower's id and is sent as "id",
                // while the field userId is the logged-in user.
                String userId = bean.getUserId();
                Intent intent = new Intent(ChooseGrowerActivity.this, CropManagementActivity.class);
                intent.putExtra("id", userId);
                intent.putExtra("childId", childId);
                intent.putExtra("parentPosition", parentPosition);
                intent.putExtra("childPosition", childPosition);
                // The reply is handled in onActivityResult under CHOOSE_CODE.
                startActivityForResult(intent, CHOOSE_CODE);
            }
        });
        // BOTH turns on pull-down and pull-up, which is what makes both refresh callbacks fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    /**
     * Reloads page 1 with a page size of 10 and replaces all rows. page is reset first, so the next
     * pull-up asks for page 2.
     */
    private void getData() {
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("currentPage", "1");
        // Only this request sends a pageSize; loadMoreData sends userId and currentPage alone.
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.CHOOSE_GROWER_URL, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                proDisimis();
                // Ending the refresh in both callbacks stops the pull indicator whatever the
                // outcome.
                mListView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject result;
                    try {
                        result = new JSONObject(response);
                        // A missing "state" key throws JSONException, which is caught below and
                        // leaves the list untouched.
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<ChooseGrowerBean> allList = JSON.parseArray(data, ChooseGrowerBean.class);
                                // A null parse keeps the old rows, while an empty array clears
                                // them.
                                if (allList != null) {
                                    mData.clear();
                                    mData.addAll(allList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Empty data keeps the old rows and only shows a toast.
                                Utils.showToast(ChooseGrowerActivity.this, "无新数据");
                            }
                        } else {
                            Utils.showToast(ChooseGrowerActivity.this, "请求失败");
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
     * Asks for page+1 and appends it. page is raised before the request, and a network or JSON
     * failure, state false or empty data lowers it again so the next pull-up asks for the same page.
     */
    private void loadMoreData() {
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("currentPage", page + "");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.CHOOSE_GROWER_URL, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                // An empty response body skips every branch, so page stays raised and the next
                // pull-up asks for the page after it.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject result;
                    try {
                        result = new JSONObject(response);
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<ChooseGrowerBean> list = JSON.parseArray(data, ChooseGrowerBean.class);
                                // An empty array keeps page raised, unlike an empty data string:
                                // if page 2 comes back as [], page stays 2 and the next pull-up
                                // asks for page 3.
                                if (list == null || list.size() <= 0) {
                                    Utils.showToast(ChooseGrowerActivity.this, "没有更多数据！");
                                } else {
                                    mData.addAll(list);
                                    mAdapter.notifyDataSetChanged();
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
                // A network error also undoes the increment, so a retry asks for the same page.
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * 显示加载进度对话框
     */
    public void proShow() {
        // Relies on initDialog having run in onCreate, since mProgress is not null-checked here.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 初始进度条对话框
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭进度对话框
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        switch (requestCode) {
            case CHOOSE_CODE:
                if (resultCode == RESULT_OK) {
                    CropBean cropBean = (CropBean) data.getSerializableExtra("crop");
                    // If no crop comes back, this screen stays open so the user can pick another
                    // grower.
                    if (cropBean != null) {
                        Intent intent = new Intent();
                        intent.putExtra("crop", cropBean);
                        // childId and the positions are the ones this screen received, not values
                        // read from the returned intent.
                        intent.putExtra("childId", childId);
                        intent.putExtra("parentPosition", parentPosition);
                        intent.putExtra("childPosition", childPosition);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }
}
