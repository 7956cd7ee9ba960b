/*
 * Shows a paged, pull-to-refresh list of planting specifications fetched by POST, optionally
 * narrowed to a crop chosen from a picker dialog. onCreate binds views, then init creates the
 * progress dialog, installs the list listeners and loads the first page with an empty crop id.
 * currentPage and cropId are shared by the refresh listeners, the crop picker and the response
 * handler. Each request sends the current values, and every error or empty result steps
 * currentPage back, so the next pull-up asks for the same page again. Tapping a row opens a detail
 * screen with that row's id.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.PlantingSpecificationsAdapter;
import com.syronix.bigdb.nongcaibao.bean.PlantCropBean;
import com.syronix.bigdb.nongcaibao.bean.PlantingSpecificationsBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.PlantingSpecificationsDescActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlantingSpecificationsActivity extends BaseActivity {

    /**
     * Holds this activity and serves as the Context inside anonymous listeners.
     */
    private PlantingSpecificationsActivity instance;

    @BindView(R.id.tv_crop)
    TextView tv_crop;

    @BindView(R.id.listview)
    PullToRefreshListView mListView;

    @BindView(R.id.ll_empty)
    View ll_empty;

    /**
     * Inner ListView of the pull-to-refresh wrapper; the adapter is set on it, not on the wrapper.
     */
    private ListView actualListView;

    /**
     * One-based page number sent with each request. It is raised before a pull-up, reset to 1 on
     * pull-down or crop change, and lowered when a request yields nothing.
     */
    private int currentPage = 1;

    private PlantingSpecificationsAdapter adapter;

    /**
     * Parallel lists: entry i of cropList is the name shown for the id at entry i of cropIdList.
     */
    private List<String> cropList = new ArrayList<>();
    private List<String> cropIdList = new ArrayList<>();

    /**
     * Starts empty, the same id paired with the picker's first entry, so the first load and
     * choosing that entry send the same plantId.
     */
    private String cropId = "";

    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planting_specifications);

        instance = this;
        ButterKnife.bind(instance);

        init();

    }

    private void init() {
        // Must run before getData, whose proShow calls mProgress.isShowing without a null check.
        initProgress();
        wight();
        getData(cropId);
    }

    private void wight() {
        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the refresh header with the current date and time, abbreviated.
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down restarts at page 1, so the response replaces the rows instead of
                // appending.
                currentPage = 1;
                getData(cropId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Incremented before sending: from page 2 this requests page 3, and if page 3 is
                // empty the handler steps back to 2.
                currentPage++;
                getData(cropId);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every item the adapter returns is a PlantingSpecificationsBean.
                PlantingSpecificationsBean bean = (PlantingSpecificationsBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(instance, PlantingSpecificationsDescActivity.class);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });

        // Enables both the pull-down and the pull-up gesture.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();

    }

    /**
     * Posts plantId and currentPage, the page as a decimal string, and shows the progress dialog
     * until either listener dismisses it.
     */
    private void getData(String cropId) {
        Map<String, String> map = new HashMap<>();
        map.put("plantId", cropId);
        map.put("currentPage", currentPage + "");
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.PLANTING_SPECIFICATION_URL, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing the dialog and ending the refresh come first so the spinner
                        // and pull header reset on every outcome.
                        proDisimis();
                        mListView.onRefreshComplete();
                        if (instance == null) {
                            currentPage--;
                        } else {
                            // An empty body is treated as a failed page: the counter steps back
                            // and nothing changes on screen.
                            if (response.equals("")) {
                                currentPage--;
                            } else {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // A missing or non-boolean "state" throws JSONException,
                                    // caught below, which also steps the page back.
                                    Boolean state = json.getBoolean("state");
                                    if (!state) {
                                        currentPage--;
                                        Utils.showToast(instance, "请求错误!");
                                    } else {
                                        if (json.has("list")) {
                                            String data = json.getString("list");
                                            if (!TextUtils.isEmpty(data)) {
                                                List<PlantingSpecificationsBean> beans = JSON.parseArray(data, PlantingSpecificationsBean.class);

                                                if (beans != null) {
                                                    if (beans.size() > 0) {
                                                        // The first non-empty result creates the adapter
                                                        // whatever the page number.
                                                        if (adapter == null) {
                                                            adapter = new PlantingSpecificationsAdapter(instance, beans);
                                                            actualListView.setAdapter(adapter);
                                                        } else {
                                                            // Page 2 or later appends to the rows; page 1, after
                                                            // a pull-down or crop change, replaces them.
                                                            if (currentPage > 1) {
                                                                adapter.addData(beans);
                                                                adapter.notifyDataSetChanged();
                                                            } else {
                                                                adapter.setDatas(beans);
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    } else {
                                                        // An empty list past page 1 means the end was
                                                        // reached and the rows stay. On page 1 the empty
                                                        // view is shown and any old rows are cleared.
                                                        if (currentPage > 1) {
                                                            Utils.showToast(instance, "没有更多数据");
                                                        } else {
                                                            mListView.setEmptyView(ll_empty);
                                                            Utils.showToast(instance, "没有数据");
                                                            if (adapter != null) {
                                                                adapter.setDatas(beans);
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                        // Runs in both empty cases: an empty page 4 leaves
                                                        // currentPage at 3, so the next pull-up asks for
                                                        // page 4 again.
                                                        currentPage--;
                                                    }
                                                } else {
                                                    // Reached when parseArray gives null; handled like
                                                    // an empty first page, except the adapter keeps its
                                                    // rows.
                                                    currentPage--;
                                                    if (instance != null) {
                                                        mListView.setEmptyView(ll_empty);
                                                        Utils.showToast(instance, "没有数据");
                                                    }
                                                }
                                            } else {
                                                // An empty "list" string is likewise shown as no
                                                // data.
                                                currentPage--;
                                                if (instance != null) {
                                                    mListView.setEmptyView(ll_empty);
                                                    Utils.showToast(instance, "没有数据");
                                                }
                                            }
                                        } else {
                                            // A successful response without a "list" key is also
                                            // shown as no data.
                                            currentPage--;
                                            if (instance != null) {
                                                mListView.setEmptyView(ll_empty);
                                                Utils.showToast(instance, "没有数据");
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Parsing errors step the page back without any message to the
                                    // user.
                                    currentPage--;
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        proDisimis();
                        mListView.onRefreshComplete();
                        currentPage--;
                    }
                });
    }

    @OnClick(R.id.ll_crop)
    void onClick() {
        proShow();
        RequestUtil.requestString(instance, Constant.PLANTING_SPECIFICATION_CROP_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (!TextUtils.isEmpty(response)) {
                            // Clearing first keeps repeated taps from stacking duplicate entries.
                            if (cropList != null && cropList.size() > 0) {
                                cropList.clear();
                            }

                            if (cropIdList != null && cropIdList.size() > 0) {
                                cropIdList.clear();
                            }
                            try {
                                JSONObject result = new JSONObject(response);
                                // state is compared as the text "true"; any other value closes
                                // silently with no dialog.
                                String success = result.getString("state");
                                if (success.equals("true")) {
                                    String data = result.getString("list");
                                    if (!TextUtils.isEmpty(data)) {
                                        List<PlantCropBean> list = JSON.parseArray(data, PlantCropBean.class);
                                        if (list != null && list.size() > 0) {
                                            // Prepends a first entry with an empty id, so picking
                                            // it sets cropId back to the value the first load
                                            // used.
                                            cropList.add("全部");
                                            cropIdList.add("");
                                            for (int i = 0; i < list.size(); i++) {
                                                cropList.add(list.get(i).getPlantName());
                                                cropIdList.add(list.get(i).getPlantId());
                                            }
                                            PickDialog pickDialog = new PickDialog(instance, "", new PickDialogListener() {
                                                @Override
                                                public void onListItemClick(int position, String name, String id) {
                                                    // The label comes from cropList by position, while
                                                    // the request uses the id passed in by the dialog.
                                                    tv_crop.setText(cropList.get(position));
                                                    // Resetting to page 1 makes the new crop's results
                                                    // replace the rows rather than append.
                                                    currentPage = 1;
                                                    cropId = id;
                                                    getData(id);
                                                }
                                            });
                                            pickDialog.show();
                                            pickDialog.initListViewData(cropList, cropIdList);
                                        }
                                    } else {
                                        // Only an empty "list" string shows this toast; an empty
                                        // parsed list opens no dialog and shows nothing.
                                        Utils.showToast(instance, "暂无作物!");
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
                        // On failure only the progress dialog is closed; the crop lists stay
                        // cleared.
                        proDisimis();
                    }
                });
    }

    @OnClick(R.id.press_back)
    void onClick1(View view) {
        this.onBackPressed();
    }

    private void initProgress() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proShow() {
        // The check keeps a second request from showing the dialog again while it is already up.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        // The null check covers calls made before initProgress has created the dialog.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        proDisimis();
        super.onDestroy();
    }
}
