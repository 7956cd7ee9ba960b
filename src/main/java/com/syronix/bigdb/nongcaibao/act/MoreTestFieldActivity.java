/*
 * Shows a paged, pull-to-refresh list of TestFieldViewBean rows fetched by POST from one of three
 * server endpoints, picked once in onCreate from the "tag" intent extra. The radio tabs (all,
 * followed, warning), the search button and the keyboard search action set the shared filter state
 * (type, question, flag) and call a first-page loader (getData, getSearch or getWarm). A
 * first-page loader resets page, raises listVersion and replaces mData. A pull-up calls the
 * matching load-more loader chosen by flag, which appends to mData. Every loader reads a JSON
 * reply with "state" and "list", shows the shared progress dialog while it waits, and ends the
 * pull indicator when the reply or error arrives.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.TestFieldViewAdapter;
import com.syronix.bigdb.nongcaibao.bean.TestFieldViewBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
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

/**
 * Implements both listener interfaces so the tab group and the search box report to this activity;
 * onCreate registers it with each of them.
 */
public class MoreTestFieldActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    /**
     * Inner ListView of the pull-to-refresh wrapper; the adapter is attached here, not to the
     * wrapper.
     */
    private ListView actualListView;
    /**
     * Built over mData itself, so loaders change mData in place and then call notifyDataSetChanged
     * instead of handing the adapter a new list.
     */
    private TestFieldViewAdapter mAdapter;
    @BindView(R.id.rb_all)
    RadioButton rb_all;//全部
    @BindView(R.id.rb_attion)
    RadioButton rb_attion;//关注
    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    @BindView(R.id.rb_warm)
    RadioButton btn_warm;//预警
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView((R.id.tv_show))
    TextView tv_show;

    /**
     * Created in initDialog before the first request; proShow uses it without a null check, so
     * initDialog must run before any loader.
     */
    private CustomProgressDialog mProgress;
    /**
     * Current page number of the list being shown. First-page loaders reset it to 1. Load-more
     * loaders increment it before sending and decrement it when the page comes back empty,
     * unparseable or failed, so the next pull-up asks for the same page again. Example: after page
     * 1, a pull-up sends currentPage 2; if page 2 is empty, page drops back to 1 and the next pull-up
     * sends 2 again.
     */
    private int page = 1;
    /**
     * Raised by every first-page loader. A load-more reply that was sent under an older value
     * belongs to a list that has since been replaced, so it is ignored.
     */
    private int listVersion = 0;
    /**
     * Set once in onCreate. Each loader compares it with the Constant URLs to choose its
     * parameters. getWarm and getMoreWarm have no branch for the nearby-plant URL, so on that
     * screen they send an empty parameter map.
     */
    private String url = "";
    /**
     * Search text sent as "text". It is copied from et_search before every pull and search, and
     * the tab handler clears it.
     */
    private String question = "";
    /**
     * Chooses the loader pair that the pull gestures call: 1 getData/loadMoreData, 2
     * getSearch/getMoreSearch, 3 getWarm/getMoreWarm. For any other value a pull calls no loader.
     */
    private int flag = 1; //1代表全部或者关注，3代表预警
    /**
     * Backing list shared with mAdapter. First-page loaders clear and refill it, and load-more
     * loaders append to it.
     */
    private List<TestFieldViewBean> mData = new ArrayList<>();
    private boolean isSelected = false;
    /**
     * Filter sent as "type": the tab handler sets "0" for all, "1" for followed and "" for
     * warning. For MYSFT_URL, role "40" always sends "1" instead of this value.
     */
    private String type = "1";
    /**
     * "1" from onCreate until a tab is picked, then "2". While it is "1", getData reads the
     * default tab from the reply. Only getData sends it, and only to MODEL_LAND_FOLLOW_URL.
     */
    private String isFirst = "";

    /**
     * Read from SPUtils and turned into a String by concatenation. The value "40" forces type "1"
     * in every MYSFT_URL request.
     */
    private String currentRole;
    /**
     * Sent as "roleId" in every MODEL_LAND_FOLLOW_URL request.
     */
    private String roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testfield_more);
        ButterKnife.bind(this);
        initDialog();
        // Must be set before getData so the first reply can choose the default tab.
        isFirst = "1";
        actualListView = mListView.getRefreshableView();
        mAdapter = new TestFieldViewAdapter(MoreTestFieldActivity.this, mData);
        actualListView.setAdapter(mAdapter);
        et_search.setOnEditorActionListener(this);
        currentRole = SPUtils.get(this,"currentRole","")+"";
        roleId = SPUtils.get(this,"roleId","")+"";
        // "0" selects the followed model-land list, "2" the nearby-plant list, and "1" or any
        // other value the MYSFT list.
        String tag = getIntent().getStringExtra("tag");
        if (tag.equals("0")) {
            url = Constant.MODEL_LAND_FOLLOW_URL; //已关注模范田
        } else if(tag.equals("1")){
            url = Constant.MYSFT_URL; //我负责的试验田
        }else if(tag.equals("2")){
            url = Constant.PLANT_INFO_NEARBY_URL; //附近的植物信息
            // With the tabs hidden, pulls and search are the only ways this screen reloads.
            radio_group.setVisibility(View.GONE);
        }
        else {
            url = Constant.MYSFT_URL;
        }
        wight();
        // Registered after wight. getData later calls setSelected on the tabs, which only changes
        // the selected drawable state, not the checked state, so it does not fire onCheckedChanged
        // or start a second load.
        radio_group.setOnCheckedChangeListener(this);
        // Initial load: flag is 1, and isFirst is "1" so the reply picks the default tab.
        getData();
    }

    @OnClick(R.id.iv_back)
    void onClick(View v) {
        onBackPressed();
    }

    /**
     * Sets up the pull listeners, the row click paths and the pull mode. Call it after mAdapter
     * exists.
     */
    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MoreTestFieldActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The box is read again on each pull, so text typed since the last search is used
                // even without pressing search.
                question = et_search.getText().toString();
                // A pull-down reloads page 1 through the loader that matches the current mode.
                if (flag == 1) {
                    getData();
                } else if (flag == 2) {
                    getSearch();
                } else if (flag == 3) {
                    getWarm();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MoreTestFieldActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                question = et_search.getText().toString();
                // A pull-up asks for the next page through the load-more loader of the same mode,
                // so appended rows match the filter already shown.
                if (flag == 1) {
                    loadMoreData();
                } else if (flag == 2) {
                    getMoreSearch();
                } else if (flag == 3) {
                    getMoreWarm();
                }
            }
        });
        // Row taps do nothing here; the adapter's own click listener below opens the detail
        // screen.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
        // Clears the bean's hasNew value and redraws before opening FieldDetailActivity with that
        // bean's apId. The bean is the one held in mData, so the change stays visible in the list.
        mAdapter.setOnClickListener(new TestFieldViewAdapter.OnClickListener() {
            @Override
            public void onClick(TestFieldViewBean bean) {
                //点击进入详情
                bean.setHasNew("0");
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(MoreTestFieldActivity.this, FieldDetailActivity.class);
                intent.putExtra("apId", bean.getApId());
                startActivity(intent);
            }
        });
        // BOTH turns on pull-down (reload page 1) and pull-up (next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * First-page loader for the unfiltered list. It builds parameters for the current url, shows
     * the dialog, posts, and on a good reply replaces mData with page 1.
     */
    private void getData() {
        page = 1;
        // Raising the version makes any load-more reply still in flight ignore itself, so old
        // pages cannot be appended to this new list.
        listVersion++;
        Map<String, String> params = new HashMap<>();
        if (url.equals(Constant.MYSFT_URL)) {
            // Role "40" always sends "1", whatever tab is checked.
            if(currentRole.equals("40")){
                params.put("type","1");
            }else {
                params.put("type", type);
            }
            params.put("currentPage", "1");
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("pageSize", "10");
        } else if (url.equals(Constant.MODEL_LAND_FOLLOW_URL)) {
            params.put("currentPage", "1");
            params.put("pageSize", "10");
            params.put("roleId", roleId);
            params.put("type", type);
            params.put("text", question);
            // isFirst is sent only in this branch and only by this loader.
            params.put("isFirst", isFirst);
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("area", SPUtils.get(this, "area", "") + "");
            params.put("officeDesc", SPUtils.get(this, "officeDesc", "") + "");
        } else if (url.equals(Constant.PLANT_INFO_NEARBY_URL)) {
            params.put("currentPage", "1");
            params.put("pageSize", "10");
            params.put("province", SPUtils.get(this, "provinceLoc", "").toString());
            params.put("text", question);
            params.put("userId", SPUtils.get(this, "userId", "") + "");
        }
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog and pull indicator are closed before any check, so every reply path
                // ends them.
                proDisimis();
                mListView.onRefreshComplete();
                // An empty body leaves the list and page unchanged.
                if (response.equals("")) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    // getString throws JSONException when the key is missing, which the catch
                    // below logs. Any state other than "1" leaves the list as it is.
                    String state = result.getString("state");
                    if (state.equals("1")) {
                        // The reply key is spelled "resutlState". "全部服务田" marks the all tab and
                        // sets type "0"; any other value marks followed with type "1". Example:
                        // the first request goes out with type "1"; if the reply names the all
                        // tab, type becomes "0" and the next pull sends "0".
                        if (isFirst.equals("1")) { //是否是第一次进入此界面，用以加载后台设置的默认显示界面
                            String showState = result.getString("resutlState");
                            if (showState.equals("全部服务田")) {
                                rb_all.setSelected(true);
                                type = "0";
                            } else {
                                rb_attion.setSelected(true);
                                type = "1";
                            }
                        }
                        String data = result.getString("list");
                        if (!StrUtil.isEmpty(data)) {
                            // On the followed filter an empty "[]" list swaps the list view for
                            // the tv_show placeholder. The parse below still runs and clears
                            // mData. On the all filter an empty list only empties the list view.
                            if (data.equals("[]") && type.equals("1")) {
                                tv_show.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                            // fastjson parses the list string. A null result leaves mData
                            // untouched; an empty result clears it.
                            List<TestFieldViewBean> plantBeen = JSON.parseArray(data, TestFieldViewBean.class);
                            if (plantBeen != null) {
                                mData.clear();
                                mData.addAll(plantBeen);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Shown when StrUtil.isEmpty treats the "list" string as empty. The
                            // rows shown stay as they were.
                            Utils.showToast(MoreTestFieldActivity.this, "暂无数据!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {

            @Override
            public void onResponse() {
                // A failed request only ends the dialog and pull indicator; rows and page stay.
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * Requests page+1 of the unfiltered list and appends it. Unlike getData, it does not send
     * isFirst.
     */
    private void loadMoreData() {
        page++;
        // Captures the version current at send time; the callbacks compare it to spot a list
        // replaced in the meantime.
        final int version = listVersion;
        Map<String, String> params = new HashMap<>();
        if (url.equals(Constant.MYSFT_URL)) {
            if(currentRole.equals("40")){
                params.put("type","1");
            }else {
                params.put("type", type);
            }
            // The page after the increment, e.g. 2 right after a first-page load.
            params.put("currentPage", page + "");
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("pageSize", "10");
        } else if (url.equals(Constant.MODEL_LAND_FOLLOW_URL)) {
            params.put("currentPage", page + "");
            params.put("pageSize", "10");
            params.put("roleId", roleId);
            params.put("type", type);
            params.put("text", question);
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("area", SPUtils.get(this, "area", "") + "");
            params.put("officeDesc", SPUtils.get(this, "officeDesc", "") + "");
        } else if (url.equals(Constant.PLANT_INFO_NEARBY_URL)) {
            params.put("currentPage", page + "");
            params.put("pageSize", "10");
            params.put("province", SPUtils.get(this, "provinceLoc", "").toString());
            params.put("text", question);
            params.put("userId", SPUtils.get(this, "userId", "") + "");
        }

        proShow();
        RequestUtil.requestString(this, Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A stale reply returns before touching the dialog, the pull indicator or page.
                // The newer first-page load closes those itself.
                if (version != listVersion) {
                    return;
                }
                proDisimis();
                mListView.onRefreshComplete();
                // Each failure path below undoes the increment, so the next pull-up sends the same
                // page number again.
                if (response.equals("")) {
                    page--;
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    String state = result.getString("state");
                    if (state.equals("1")) {
                        String data = result.getString("list");
                        if (!StrUtil.isEmpty(data)) {
                            List<TestFieldViewBean> plantBeen = JSON.parseArray(data, TestFieldViewBean.class);
                            // A page with rows is added after the rows already shown. An empty
                            // page keeps the current rows and rolls page back.
                            if (plantBeen != null && plantBeen.size() > 0) {
                                mData.addAll(plantBeen);
                                mAdapter.notifyDataSetChanged();
                            } else if (plantBeen == null || plantBeen.size() == 0) {
                                Utils.showToast(MoreTestFieldActivity.this, "没有更多数据！");
                                page--;
                            }
                        } else {
                            Utils.showToast(MoreTestFieldActivity.this, "暂无数据!");
                            page--;
                        }
                    } else {
                        // A state other than "1" counts as no page and rolls page back.
                        page--;
                    }
                } catch (JSONException e) {
                    page--;
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {

            @Override
            public void onResponse() {
                if (version != listVersion) {
                    return;
                }
                // Network or server error: roll page back, then end the dialog and pull indicator.
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    //初始化dialog
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    //dialog 隐藏
    public void proDisimis() {
        // Dismisses only when the dialog exists and is showing, so every reply path can call it
        // without checking.
        if (mProgress != null)
            if (mProgress.isShowing())
                mProgress.dismiss();
    }

    //dialog 展示
    public void proShow() {
        // Shows only if not already showing, so overlapping requests share one dialog, and the
        // first reply to arrive closes it.
        if (!mProgress.isShowing())
            mProgress.show();
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        // This local shadows the field; the code writes the field as this.flag. True is returned
        // only for the search action, which consumes it; other actions return false and keep their
        // default handling.
        boolean flag = false;
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            question = et_search.getText().toString();
            // Like the search button, the warning tab here goes through getWarm, which sends the
            // warning indexId.
            if (btn_warm.isChecked()) {
                // This branch does not change the field flag, so later pulls keep using the loader
                // pair chosen before the search.
                type = "";
                getWarm();
            } else if (rb_attion.isChecked()) {
                type = "1";
                this.flag = 2;
                getSearch();
            } else {
                type = "0";
                this.flag = 2;
                getSearch();
            }
            flag = true;
        }
        return flag;
    }

    @OnClick(R.id.tv_search)
    void onClick8() {
        question = et_search.getText().toString();
        if (btn_warm.isChecked()) {
            type = "";
            getWarm();
        } else if (rb_attion.isChecked()) {
            type = "1";
            // flag 2 makes later pulls reload and page through getSearch and getMoreSearch with
            // the same text.
            flag = 2;
            getSearch();
        } else {
            type = "0";
            flag = 2;
            getSearch();
        }
    }

    // 搜索数据
    private void getSearch() {
        // First-page loader for a text search; like getData it resets page, raises the version and
        // replaces mData.
        page = 1;
        listVersion++;
        Map<String, String> params = new HashMap<>();
        if (url.equals(Constant.MYSFT_URL)) {
            // Unlike getData, MYSFT_URL ignores the tab's type here: role "40" sends "1" and every
            // other role sends "0".
            if(currentRole.equals("40")){
                params.put("type","1");
            }else {
                params.put("type", "0");
            }
            params.put("text", question);
            params.put("currentPage", "1");
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("pageSize", "10");
        } else if (url.equals(Constant.MODEL_LAND_FOLLOW_URL)) {
            params.put("text", question);
            params.put("currentPage", "1");
            params.put("pageSize", "10");
            params.put("roleId", roleId);
            params.put("type", type);
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("area", SPUtils.get(this, "area", "") + "");
            params.put("officeDesc", SPUtils.get(this, "officeDesc", "") + "");
            // Sends the fixed warning indexId only if the warning tab is checked when this runs,
            // e.g. a pull-down while flag is still 2 from an earlier search.
            if (btn_warm.isChecked()) {
                params.put("indexId", "ca43e5bff3ce44d5acb7b6b134d42109");
            }
        } else if (url.equals(Constant.PLANT_INFO_NEARBY_URL)) {
            params.put("currentPage", "1");
            params.put("pageSize", "10");
            params.put("province", SPUtils.get(this, "provinceLoc", "").toString());
            params.put("text", question);
            params.put("userId", SPUtils.get(this, "userId", "") + "");
        }
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                // Same reply handling as getData without the default-tab step: an empty body, a
                // bad state or an unparseable reply leave the list unchanged.
                if (response.equals("")) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    String state = result.getString("state");
                    if (state.equals("1")) {
                        String data = result.getString("list");
                        if (!StrUtil.isEmpty(data)) {
                            List<TestFieldViewBean> plantBeen = JSON.parseArray(data, TestFieldViewBean.class);
                            if (plantBeen != null) {
                                mData.clear();
                                mData.addAll(plantBeen);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Utils.showToast(MoreTestFieldActivity.this, "暂无数据!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    // 搜索更多数据
    private void getMoreSearch() {
        // Next page of the current search. Its parameters mirror getSearch except that currentPage
        // follows page; the reply is appended, and page rolls back on any failure.
        page++;
        final int version = listVersion;
        Map<String, String> params = new HashMap<>();
        if (url.equals(Constant.MYSFT_URL)) {
            if(currentRole.equals("40")){
                params.put("type","1");
            }else {
                params.put("type", "0");
            }
            params.put("text", question);
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("currentPage",  page + "");
            params.put("pageSize", "10");
        } else if (url.equals(Constant.MODEL_LAND_FOLLOW_URL)) {
            params.put("text", question);
            params.put("currentPage", page + "");
            params.put("pageSize", "10");
            params.put("roleId", roleId);
            params.put("type", type);
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("area", SPUtils.get(this, "area", "") + "");
            params.put("officeDesc", SPUtils.get(this, "officeDesc", "") + "");
            if (btn_warm.isChecked()) {
                params.put("indexId", "ca43e5bff3ce44d5acb7b6b134d42109");
            }
        } else if (url.equals(Constant.PLANT_INFO_NEARBY_URL)) {
            params.put("currentPage", page + "");
            params.put("pageSize", "10");
            params.put("province", SPUtils.get(this, "provinceLoc", "").toString());
            params.put("text", question);
            params.put("userId", SPUtils.get(this, "userId", "") + "");
        }

        proShow();
        RequestUtil.requestString(this, Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply for a search list that has since been replaced is dropped, with no page
                // rollback.
                if (version != listVersion) {
                    return;
                }
                proDisimis();
                mListView.onRefreshComplete();
                if (response.equals("")) {
                    page--;
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    String state = result.getString("state");
                    if (state.equals("1")) {
                        String data = result.getString("list");
                        if (!StrUtil.isEmpty(data)) {
                            List<TestFieldViewBean> plantBeen = JSON.parseArray(data, TestFieldViewBean.class);
                            // Rows are appended; an empty or null page shows the no-more toast and
                            // rolls page back, so the next pull asks again.
                            if (plantBeen != null && plantBeen.size() > 0) {
                                mData.addAll(plantBeen);
                                mAdapter.notifyDataSetChanged();
                            } else if (plantBeen == null || plantBeen.size() == 0) {
                                Utils.showToast(MoreTestFieldActivity.this, "没有更多数据！");
                                page--;
                            }
                        } else {
                            Utils.showToast(MoreTestFieldActivity.this, "暂无数据!");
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
        }, new RequestUtil.ErrorResponseListener() {

            @Override
            public void onResponse() {
                if (version != listVersion) {
                    return;
                }
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    //获得预警试验田数据
    private void getWarm() {
        // First-page loader for the warning filter. Both branches send the fixed warning indexId
        // alongside type and text.
        page = 1;
        listVersion++;
        Map<String, String> params = new HashMap<>();
        if (url.equals(Constant.MYSFT_URL)) {
            if(currentRole.equals("40")){
                params.put("type","1");
            }else {
                // On the warning tab type is "", so roles other than "40" send an empty type.
                params.put("type", type);
            }
            params.put("text", question);
            params.put("currentPage", "1");
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("pageSize", "10");
            params.put("indexId", "ca43e5bff3ce44d5acb7b6b134d42109");
        } else if (url.equals(Constant.MODEL_LAND_FOLLOW_URL)) {
            params.put("text", question);
            params.put("currentPage", "1");
            params.put("pageSize", "10");
            params.put("roleId", roleId);
            params.put("type", type);
            params.put("indexId", "ca43e5bff3ce44d5acb7b6b134d42109");
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("area", SPUtils.get(this, "area", "") + "");
            params.put("officeDesc", SPUtils.get(this, "officeDesc", "") + "");
        }
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The same reply handling as getSearch: a good reply replaces mData with the
                // warning rows.
                proDisimis();
                mListView.onRefreshComplete();
                if (response.equals("")) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    String state = result.getString("state");
                    if (state.equals("1")) {
                        String data = result.getString("list");
                        if (!StrUtil.isEmpty(data)) {
                            List<TestFieldViewBean> testFieldViewBean = JSON.parseArray(data, TestFieldViewBean.class);
                            if (testFieldViewBean != null) {
                                mData.clear();
                                mData.addAll(testFieldViewBean);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Utils.showToast(MoreTestFieldActivity.this, "暂无数据!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    //获得更多预警试验数据
    private void getMoreWarm() {
        // Next page of the warning list. It uses the getWarm parameters with the incremented page,
        // appends the rows, and rolls page back on any failure or empty page.
        page++;
        final int version = listVersion;
        Map<String, String> params = new HashMap<>();
        if (url.equals(Constant.MYSFT_URL)) {
            if(currentRole.equals("40")){
                params.put("type","1");
            }else {
                params.put("type", type);
            }
            params.put("text", question);
            params.put("currentPage",  page + "");
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("pageSize", "10");
            params.put("indexId", "ca43e5bff3ce44d5acb7b6b134d42109");
        } else if (url.equals(Constant.MODEL_LAND_FOLLOW_URL)) {
            params.put("text", question);
            params.put("currentPage", page + "");
            params.put("pageSize", "10");
            params.put("roleId", roleId);
            params.put("type", type);
            params.put("indexId", "ca43e5bff3ce44d5acb7b6b134d42109");
            params.put("userId", SPUtils.get(this, "userId", "") + "");
            params.put("area", SPUtils.get(this, "area", "") + "");
            params.put("officeDesc", SPUtils.get(this, "officeDesc", "") + "");
        }
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply for a warning list that has since been replaced is dropped without
                // changing page.
                if (version != listVersion) {
                    return;
                }
                proDisimis();
                mListView.onRefreshComplete();
                if (response.equals("")) {
                    page--;
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    String state = result.getString("state");
                    if (state.equals("1")) {
                        String data = result.getString("list");
                        if (!StrUtil.isEmpty(data)) {
                            List<TestFieldViewBean> testFieldViewBean = JSON.parseArray(data, TestFieldViewBean.class);
                            if (testFieldViewBean != null && testFieldViewBean.size() > 0) {
                                mData.addAll(testFieldViewBean);
                                mAdapter.notifyDataSetChanged();
                            } else if (testFieldViewBean == null || testFieldViewBean.size() == 0) {
                                Utils.showToast(MoreTestFieldActivity.this, "没有更多数据！");
                                page--;
                            }
                        } else {
                            Utils.showToast(MoreTestFieldActivity.this, "暂无数据!");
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
        }, new RequestUtil.ErrorResponseListener() {

            @Override
            public void onResponse() {
                if (version != listVersion) {
                    return;
                }
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_all: // 全部
                // Setting isFirst to "2" stops getData from choosing the default tab again from
                // later replies.
                isFirst = "2";
                type = "0";
                question = "";
                // The box must be cleared as well, because each pull copies question from it
                // again.
                et_search.setText("");
                flag = 1;
                // Clears the selected state that getData may have set on first entry, so only the
                // checked tab looks selected.
                rb_attion.setSelected(false);
                btn_warm.setSelected(false);
                // Undoes the placeholder swap that getData makes for an empty followed list.
                tv_show.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                getData();
                break;
            case R.id.rb_attion: // 关注
                type = "1";
                isFirst = "2";
                et_search.setText("");
                question = "";
                flag = 1;
                isFirst = "2";
                rb_all.setSelected(false);
                btn_warm.setSelected(false);
                tv_show.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                getData();
                break;
            case R.id.rb_warm: // 预警
                // The warning tab sends an empty type and switches pulls to the getWarm pair;
                // isFirst stays as it was because getWarm never reads it.
                type = "";
                question = "";
                et_search.setText("");
                flag = 3;
                rb_all.setSelected(false);
                rb_attion.setSelected(false);
                tv_show.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                getWarm();
                break;
        }
    }
}
