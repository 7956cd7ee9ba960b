/*
 * Lists crops page by page in a pull-to-refresh list for a user, or for a grower when a grower id
 * is passed in, and opens the record or add/edit screens from it. onCreate picks the user id,
 * builds one adapter on mData and attaches it, installs listeners in wight and loads page 1
 * through getData; pull-down repeats getData and pull-up calls getMoreData. mData is the only row
 * store: both loaders change it in place and notify that one adapter, so the adapter is never
 * replaced. Returning with RESULT_OK from the add or edit screen, both started with REQUEST_CODE,
 * reloads page 1.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.MyCropsAdapter;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.MyCropsBean;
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

public class MyCropsActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    @BindView(R.id.add_field)
    Button bt_add;

    /**
     * Sent with both list loaders; taken from the userId extra when that is non-empty, otherwise
     * from stored preferences.
     */
    private String userId;
    private CustomProgressDialog mProgress;
    private ListView actualListView;
    private MyCropsAdapter adapter;
    /**
     * Used by both addCrop and editCrop, so onActivityResult reloads after either screen.
     */
    public static final int REQUEST_CODE = 1;
    private int page = 1;
    /**
     * Grower whose crops are listed, read from the growerUserId extra; when it is null or empty
     * the growerUserId parameter is left off.
     */
    private String grownUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_field);
        ButterKnife.bind(this);
        ctv.setTitleText("我的作物");
        bt_add.setText("新增作物");
        // initDialog has to come before getData, because proShow dereferences mProgress without a
        // null check.
        initDialog();
        if (!(TextUtils.isEmpty(getIntent().getStringExtra("userId")))) {
            userId = getIntent().getStringExtra("userId");
        } else {
            userId = SPUtils.get(MyCropsActivity.this, "userId", "") + "";
        }
        grownUserId = getIntent().getStringExtra("growerUserId");
        actualListView = mListView.getRefreshableView();
        // mData is declared further down, but its initializer runs when the activity is
        // constructed, before onCreate, so the adapter holds the live list that the loaders later
        // clear and refill.
        adapter = new MyCropsAdapter(MyCropsActivity.this, mData);
        actualListView.setAdapter(adapter);

        wight();
        // The first load happens here because onResume does nothing, so returning from another
        // screen reloads only through onActivityResult.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void addLog(String des) {
        addLog(des, "");
    }


    private void wight() {
        // 设置可下拉刷新和上拉加载更多
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current abbreviated date and time, then reloads
                // page 1.
                String label = DateUtils.formatDateTime(MyCropsActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getData();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyCropsActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getMoreData();

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions run one ahead of mData, so position 1 is the first crop.
                MyCropsBean bean = mData.get(position - 1);
                // A growerName extra passed to this screen takes precedence over the name stored
                // on the row.
                String name = getIntent().getStringExtra("growerName");
                if (TextUtils.isEmpty(name)) {
                    name = bean.getUserName();
                }
                // Only these five fields of the row are copied into the CropBean handed to
                // RecordOrDiaryActivity.
                CropBean cropBean = new CropBean();
                cropBean.setApFormId(bean.getID());
                cropBean.setUserId(bean.getUserId());
                cropBean.setLandId(bean.getLandId());
                cropBean.setCropCode(bean.getCropCode());
                cropBean.setInTemple(bean.getIsTemplet());

                // The row's own user id, not grownUserId, is forwarded as growerUserId.
                String growerId = bean.getUserId();
                Intent intent = new Intent(MyCropsActivity.this, RecordOrDiaryActivity.class);
                intent.putExtra("growerUserId", growerId);
                intent.putExtra("cropBean", cropBean);
                intent.putExtra("growerName", name);
                startActivity(intent);


            }
        });
        // 设置模式，包括下拉或者上拉等等
        mListView.setMode(PullToRefreshBase.Mode.BOTH);


    }

    private void getMoreData() {
        // The page counter advances before the request. It is stepped back if the request fails,
        // the body is empty or cannot be parsed, or the state is not true, so the next pull retries
        // the same page.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        if (!TextUtils.isEmpty(grownUserId)) {
            params.put("growerUserId", grownUserId);
        }
        // Example: with grownUserId empty, the first pull-up after a fresh load sends userId,
        // currentPage 2 and pageSize 10.
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MY_CROPS_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!(response.equals(""))) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // state is read as text and compared with "true".
                        String state = object.getString("state");
                        if (state.equals("true")) {
                            final String data = object.getString("data");
                            if (!(StrUtil.isEmpty(data))) {
                                List<MyCropsBean> viewList = JSON.parseArray(data, MyCropsBean.class);
                                // A non-empty page is appended after the existing rows; an empty
                                // page only shows the no-more-data toast and keeps the advanced
                                // counter.
                                if (viewList != null && viewList.size() > 0) {
                                    mData.addAll(viewList);
                                    adapter.notifyDataSetChanged();
                                } else if (viewList == null || viewList.size() == 0) {
                                    Utils.showToast(MyCropsActivity.this, "没有更多数据！");
                                }

                            } else {
                                // Empty data likewise keeps the advanced counter and leaves the
                                // rows as they are.
                                Utils.showToast(MyCropsActivity.this, "暂无数据!");
                            }
                        } else {
                            page--;
                        }
                    } catch (JSONException e) {
                        page--;
                        e.printStackTrace();
                    }
                } else {
                    page--;
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    private List<MyCropsBean> mData = new ArrayList<>();

    public void getData() {
        // Resets the counter so a following pull-up asks for page 2; pageSize 10 matches
        // getMoreData.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        if (!TextUtils.isEmpty(grownUserId)) {
            params.put("growerUserId", grownUserId);
        }
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        proShow();
        RequestUtil.requestString(MyCropsActivity.this, Request.Method.POST, Constant.MY_CROPS_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!(response.equals(""))) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String state = object.getString("state");
                        // Any state other than "true" leaves the current rows showing.
                        if (state.equals("true")) {
                            final String data = object.getString("data");
                            if (!(StrUtil.isEmpty(data))) {
                                List<MyCropsBean> viewList = JSON.parseArray(data, MyCropsBean.class);
                                // Rows are replaced only after a non-empty page parses, so a
                                // failed request or an empty body leaves the old rows showing.
                                if (viewList != null && viewList.size() > 0) {
                                    mData.clear();
                                    mData.addAll(viewList);
                                    adapter.notifyDataSetChanged();
                                } else if (adapter != null) {
                                    mData.clear();
                                    adapter.notifyDataSetChanged();
                                    Utils.showToast(MyCropsActivity.this, "暂无数据!");
                                }
                            } else {
                                // Empty data, unlike an empty parsed list, keeps the old rows.
                                Utils.showToast(MyCropsActivity.this, "暂无数据!");
                            }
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

    @OnClick(R.id.add_field)
    void addCrop() {
        Intent intent = new Intent(MyCropsActivity.this, AddCropActivity.class);
        // grownUserId can be null or empty here; AddCropActivity receives it as growerId either
        // way.
        intent.putExtra("growerId", grownUserId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result, such as a cancelled screen, leaves the list as it is.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            getData();
        }
    }

    public void editCrop(final MyCropsBean bean) {
        // Asks the server whether the crop with the bean's ID may be edited under the stored role
        // id, without showing the progress dialog. On a true state it copies matieralName from
        // apInfo into the bean and opens AddCropActivity in edit mode with REQUEST_CODE, so saving
        // there reloads the list; otherwise it toasts that editing is not allowed.
        Map<String, String> params = new HashMap<>();
        params.put("apId", bean.getID());
        params.put("roleIds", SPUtils.get(this, "roleId", "") + "");
        RequestUtil.requestString(this, Request.Method.POST, Constant.EDIT_CROP_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // An empty or non-JSON body, or a missing apInfo, throws JSONException, which
                    // is only logged.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("state").equals("true")) {
                        JSONObject apInfo = jsonObject.getJSONObject("apInfo");
                        bean.setMatieralName(apInfo.getString("matieralName"));
                        Intent intent = new Intent(MyCropsActivity.this, AddCropActivity.class);
                        intent.putExtra("isEdit", "yes");
                        intent.putExtra("bean", bean);
                        intent.putExtra("growerId", grownUserId);
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        Utils.showToast(MyCropsActivity.this, "当前作物不允许编辑!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // A failed request shows nothing and leaves the screen unchanged.
            @Override
            public void onResponse() {

            }
        });
    }

    private void initDialog() {
        // Touching outside cannot dismiss the dialog, so it stays up until a response callback
        // closes it.
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // Tolerates a null mProgress, whereas proShow does not.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
}
