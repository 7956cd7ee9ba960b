/*
 * Builds the service-field screen for two kinds of user, chosen by the stored currentRole: role
 * "40" sees its own service fields and expert tasks, and every other role sees field statistics
 * and sales to-dos. onCreate reads userId and currentRole from SPUtils, sets up the title and
 * progress dialog, then fires separate Volley requests through RequestUtil whose listeners fill
 * the list views and toggle visibility. The header menu is fetched only when the launching intent
 * carries an "id". initMenu turns the sorted menuList into equal-width tabs whose view ids are
 * their list indexes, so taps map back to menuList. Task taps of action type 4 open an IM
 * conversation named 客户中心, loading public accounts on a worker thread when no cached list exists.
 * Screens started with REFLASH_REQUEST reload the lists in onActivityResult.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.StatisticsAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TaskAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TestFieldViewAdapter;
import com.syronix.bigdb.nongcaibao.bean.FieldBean;
import com.syronix.bigdb.nongcaibao.bean.FieldMenuBean;
import com.syronix.bigdb.nongcaibao.bean.StatisticeBean;
import com.syronix.bigdb.nongcaibao.bean.TaskBean;
import com.syronix.bigdb.nongcaibao.bean.TestFieldViewBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.FarmRecordBlueToothActivity;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务田管理界面
 */

public class FieldManageSaleOrExpertActivity extends BaseActivity {
    /**
     * Read fresh from SPUtils in init and sent as the "roleIds" parameter of the menu request.
     */
    private String roleId;
    private String userId;
    /**
     * Compared only against "40": that value selects the expert path in onCreate, click1 and
     * onActivityResult, and any other value, including the default "", takes the sales path.
     */
    private String currentRole; // 登录用户角色id
    private FieldBean fieldBean;
    /**
     * After init sorts it, the index of each entry equals the index, and the view id, of its tab
     * in ll_head_content, so the click handler looks entries up by view id.
     */
    private List<FieldMenuBean> menuList;//头部目录的内容

    /**
     * The views below are filled by ButterKnife.bind in onCreate and stay null until that call, so
     * nothing may touch them earlier.
     */
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.ll_head_content)
    LinearLayout ll_head_content;
    @BindView(R.id.ll_head)
    LinearLayout ll_head;
    @BindView(R.id.ll_model_statistics)
    LinearLayout ll_model_statistics;
    @BindView(R.id.tv_model)
    TextView tv_model;
    @BindView(R.id.tv_model_more)
    TextView tv_model_more; // 更多
    @BindView(R.id.iv_right_arrow)
    ImageView iv_right_arrow; // 右箭头
    @BindView(R.id.lv_model)
    NoScrollListView lv_model; // 统计
    @BindView(R.id.ll_nothing)
    LinearLayout ll_nothing; // 无数据
    @BindView(R.id.iv_no_service_field)
    ImageView iv_no_service_field; // 无服务田
    @BindView(R.id.tv_task)
    TextView tv_task; //任务/待办
    @BindView(R.id.ll_more_task)
    LinearLayout ll_more_task; // 多条任务/待办
    @BindView(R.id.lv_task)
    NoScrollListView lv_task;

    /**
     * Menu names copied from menuList in the same order; its size decides tabWidth.
     */
    private ArrayList<String> tabs = new ArrayList<>();
    /**
     * The inflated tab views, in menuList order; cleared and refilled on each initMenu call.
     */
    private ArrayList<RelativeLayout> rlList = new ArrayList<>();
    /**
     * Set in initMenu to screen_width / 4 when there are more than four tabs, else screen_width /
     * tab count. With a 1080 px screen, 3 tabs give 360 px each and 6 tabs give 270 px each, 1620
     * px in all.
     */
    private int tabWidth;
    /**
     * Filled in initSet, which onCreate runs before any request, so it is set before a menu
     * response can reach initMenu.
     */
    private int screen_width;
    /**
     * Shared by proShow and proDisimis; the menu request and reloadData show it, and their
     * callbacks hide it.
     */
    private CustomProgressDialog mProgress;
    /**
     * Set in onCreate and nulled in onDestroy; proShow and proDisimis check it so a callback that
     * arrives after destruction leaves the dialog alone.
     */
    private FieldManageSaleOrExpertActivity instance;
    /**
     * Taken from the intent extra "id". When it is empty, onCreate skips the menu request and
     * onActivityResult skips every refresh.
     */
    private String menuId = "";
    /**
     * Created while the activity is constructed on the main thread, so loadListData can post its
     * UI work back to that thread.
     */
    private Handler handler = new Handler();
    /**
     * Public-service conversations cached by loadListData; null until the first reload finishes,
     * after which action type 4 taps search it directly.
     */
    private List<ConversationVO> mListdata;
    /**
     * Request code for screens whose return should reload the lists in onActivityResult.
     */
    private final int REFLASH_REQUEST = 10; // 从任务详情页返回的标志;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_manage_sale_or_expert);
        // Binding must come before initSet, which calls methods on the bound ctv.
        ButterKnife.bind(this);
        instance = this;
        // userId is read before any request, because each request sends it as a parameter.
        userId = (String) SPUtils.get(this, "userId", "");
        currentRole = SPUtils.get(this, "currentRole", "").toString();
        initSet();
        // The menu request runs only for a non-empty "id" extra; without it the header keeps its
        // layout visibility.
        menuId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(menuId)) {
            init();
        }
        // 区分农技专家/销售经历
        if (!currentRole.equals("40")) {
            // Any role other than "40" gets the statistics view. Its list, arrow and "more"
            // controls are made visible here because initStatistics never toggles them.
            tv_model.setText("服务田统计");

            initStatistics();
            initSalesTask();

            lv_model.setVisibility(View.VISIBLE);
            iv_right_arrow.setVisibility(View.VISIBLE);
            tv_model_more.setVisibility(View.VISIBLE);
            iv_no_service_field.setVisibility(View.GONE);
            ll_model_statistics.setEnabled(true);

        } else {
            // Role "40" gets its own service fields; initService shows or hides the list controls
            // according to the response.
            tv_model.setText("我的服务田");
            initService();
            initExpertTask();
        }
        addLog("田间管理", "");
    }

    private void initSet() {
        // The right-hand title text opens MessageActivity.
        ctv.setTitleText("服务田");
        ctv.setRightTextVisibilityAndText("消息");
        ctv.setRightTextOnclickListener(MessageActivity.class);
        // The screen width is captured here for the tab widths that initMenu computes later.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        mProgress = new CustomProgressDialog(this);
        // Touches outside the progress dialog do not close it, so it stays until a callback
        // dismisses it.
        mProgress.setCanceledOnTouchOutside(false);
    }

    // 根据角色获取服务田管理的菜单列表
    private void init() {
        // Appending "" converts whatever SPUtils returns into a String.
        roleId = SPUtils.get(this, "roleId", "") + "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("roleIds", roleId);
        params.put("menuId", menuId);
        // Both the success and the error listener call proDisimis, so the dialog closes on either
        // outcome.
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.FIELD_MANAGE_URL, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                proDisimis();
                // An empty body is ignored; the dialog has already been dismissed above.
                if (!response.equals("")) {
                    try {
                        // A parse failure is caught below and reported with a "获取数据异常" toast.
                        fieldBean = JSON.parseObject(response, FieldBean.class);
                        if (fieldBean != null) {
                            // A false state only logs the server message, and the header is left
                            // as it was.
                            if (fieldBean.isState()) {
                                // 请求成功
                                menuList = fieldBean.getMenuList();
                                if (menuList != null && menuList.size() != 0) {
                                    //对菜单进行排序
                                    Object[] menuObj = menuList.toArray();
                                    Arrays.sort(menuObj, new MenuSort());
                                    menuList.clear();
                                    for (int i = 0; i < menuObj.length; i++) {
                                        menuList.add((FieldMenuBean) menuObj[i]);
                                    }
                                    // Joins every menu id with a trailing comma, for example ids
                                    // 89 and 90 give "89,90,", and stores the result under
                                    // "menuId".
                                    String menuId1 = "";
                                    for (int i = 0; i < menuList.size(); i++) {
                                        menuId1 = menuId1 + menuList.get(i).getMenuId() + ",";
                                    }
                                    SPUtils.put(FieldManageSaleOrExpertActivity.this, "menuId", menuId1);
                                    // The header is made visible before initMenu fills it with
                                    // tabs.
                                    ll_head.setVisibility(View.VISIBLE);
                                    initMenu();

                                } else {
                                    // A successful response with no menus hides the header.
                                    ll_head.setVisibility(View.GONE);
                                }

                            } else {
                                // 请求失败，返回错误信息
                                Log.e("error", fieldBean.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showToast(FieldManageSaleOrExpertActivity.this, "获取数据异常");
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On a network error the dialog is closed and nothing else changes.
                proDisimis();
            }
        });
    }

    // 初始化统计信息
    private void initStatistics() {
        // A GET request with the URL-encoded officeDesc, asking for page 1 with a page size of 3.
        String url = Constant.SFT_STATISTICS_URL + "?officeDesc=" + Utils.toURLEncoded((String) SPUtils.get(this, "officeDesc", ""))
                + "&currentPage=1&pageSize=3";
        RequestUtil.requestString(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body changes nothing, so ll_nothing keeps its current visibility.
                if (!s.equals("")) {
                    // The placeholder is hidden first and shown again below if parsing fails or
                    // the list is empty.
                    ll_nothing.setVisibility(View.GONE);
                    StatisticeBean statisticeBean = null;
                    try {
                        // A parse error is only printed, which leaves statisticeBean null and
                        // shows the placeholder.
                        statisticeBean = JSON.parseObject(s, StatisticeBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (statisticeBean != null) {
                        List<StatisticeBean.ListBean> list = statisticeBean.getList();
                        if (list != null && list.size() > 0) {
                            // Rows come from StatisticsAdapter; the list is shown by the
                            // visibility set in onCreate.
                            StatisticsAdapter statisticsAdapter = new StatisticsAdapter(instance, list);
                            lv_model.setAdapter(statisticsAdapter);
                        } else {
                            ll_nothing.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_nothing.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // A failed request leaves the statistics area unchanged.
            @Override
            public void onResponse() {

            }
        });
    }

    // 农技专家查询服务田统计列表
    private void initService() {
        // A POST with type "1", page 1 and a page size of 3 for the current user.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", "1");
        params.put("pageSize", "3");
        params.put("currentPage", "1");
        RequestUtil.requestString(this, Request.Method.POST, Constant.MYSFT_URL, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // An empty body leaves the section as it is.
                if (!s.equals("")) {
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.has("state")) {
                            // state is compared as the string "1". Any other state, a missing
                            // state, a missing or empty "list", or an empty parsed list all lead
                            // to the same layout: list, arrow and "more" hidden, the
                            // no-service-field image shown, and ll_model_statistics disabled so
                            // click2 does not fire.
                            if (json.getString("state").equals("1")) {
                                if (json.has("list")) {
                                    String infos = json.getString("list");
                                    // StrUtil.isEmpty guards against an empty "list" string before
                                    // fastjson parses it.
                                    if (!StrUtil.isEmpty(infos)) {
                                        final List<TestFieldViewBean> viewList = JSON.parseArray(infos, TestFieldViewBean.class);
                                        if (viewList != null && viewList.size() > 0) {
                                            lv_model.setVisibility(View.VISIBLE);
                                            iv_right_arrow.setVisibility(View.VISIBLE);
                                            tv_model_more.setVisibility(View.VISIBLE);
                                            iv_no_service_field.setVisibility(View.GONE);
                                            // Enabling the header row lets click2 open
                                            // ServiceReminderActivity.
                                            ll_model_statistics.setEnabled(true);

                                            TestFieldViewAdapter viewAdapter = new TestFieldViewAdapter(FieldManageSaleOrExpertActivity.this, viewList);
                                            if (null != viewAdapter && lv_model != null) {
                                                lv_model.setAdapter(viewAdapter);
                                                viewAdapter.setOnClickListener(new TestFieldViewAdapter.OnClickListener() {
                                                    @Override
                                                    public void onClick(TestFieldViewBean testFieldViewBean) {
                                                        // A tap clears the row's hasNew flag to "0" locally
                                                        // and redraws the list before FieldDetailActivity
                                                        // opens with the row's apId and userName.
                                                        testFieldViewBean.setHasNew("0");
                                                        viewAdapter.notifyDataSetChanged();
                                                        Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, FieldDetailActivity.class);
                                                        intent.putExtra("apId", testFieldViewBean.getApId());
                                                        intent.putExtra("name", testFieldViewBean.getUserName());
                                                        startActivity(intent);
                                                    }
                                                });
                                            }
                                        } else {
                                            lv_model.setVisibility(View.GONE);
                                            iv_right_arrow.setVisibility(View.GONE);
                                            tv_model_more.setVisibility(View.GONE);
                                            iv_no_service_field.setVisibility(View.VISIBLE);
                                            ll_model_statistics.setEnabled(false);
                                        }
                                    } else {
                                        lv_model.setVisibility(View.GONE);
                                        iv_right_arrow.setVisibility(View.GONE);
                                        tv_model_more.setVisibility(View.GONE);
                                        iv_no_service_field.setVisibility(View.VISIBLE);
                                        ll_model_statistics.setEnabled(false);
                                    }
                                } else {
                                    lv_model.setVisibility(View.GONE);
                                    iv_right_arrow.setVisibility(View.GONE);
                                    tv_model_more.setVisibility(View.GONE);
                                    iv_no_service_field.setVisibility(View.VISIBLE);
                                    ll_model_statistics.setEnabled(false);
                                }
                            } else {
                                lv_model.setVisibility(View.GONE);
                                iv_right_arrow.setVisibility(View.GONE);
                                tv_model_more.setVisibility(View.GONE);
                                iv_no_service_field.setVisibility(View.VISIBLE);
                                ll_model_statistics.setEnabled(false);
                            }
                        } else {
                            lv_model.setVisibility(View.GONE);
                            iv_right_arrow.setVisibility(View.GONE);
                            tv_model_more.setVisibility(View.GONE);
                            iv_no_service_field.setVisibility(View.VISIBLE);
                            ll_model_statistics.setEnabled(false);
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed and the view is left unchanged.
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }

    // 初始化销售经历待办列表
    private void initSalesTask(){
        // Same first-page request, 3 items, as initExpertTask, posted to MY_TASK_URL.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("currentPage", "1");
        params.put("pageSize", "3");
        RequestUtil.requestString(this, Request.Method.POST, Constant.MY_TASK_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // On the sales path an empty body hides the whole to-do block.
                if (s.equals("")) {
                    ll_more_task.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.has("infos")) {
                            // get().toString() turns the "infos" value, array or string, into JSON
                            // text that fastjson then parses into TaskBean objects.
                            String infos = json.get("infos").toString();
                            if (!TextUtils.isEmpty(infos)) {
                                final List<TaskBean> taskBeanList = JSON.parseArray(infos, TaskBean.class);
                                //数据显示
                                if (taskBeanList != null && taskBeanList.size() > 0) {
                                    // The block is shown only when at least one task is parsed.
                                    ll_more_task.setVisibility(View.VISIBLE);
                                    TaskAdapter taskAdapter = new TaskAdapter(FieldManageSaleOrExpertActivity.this, taskBeanList);
                                    taskAdapter.setOnClickListener(new TaskAdapter.OnClickListener() {
                                        @Override
                                        public void onClick(int poi) {
                                            // Dispatch by action type: 4 opens the 客户中心
                                            // conversation, 1 opens PlanActivity with flag "3",
                                            // and 2 and 3 both open MyCropActivity with flag "22"
                                            // and the task id. Any other type does nothing.
                                            if (taskBeanList.get(poi).getActionType() == 4) {
                                                // 打开“客户中心”服务号会话
                                                if (Utils.isImLogin()) {
                                                    // Reached only when Utils.isImLogin() is true,
                                                    // otherwise the tap does nothing. With a cached
                                                    // list, the loop searches for the first conversation
                                                    // whose display name is 客户中心 and opens it.
                                                    if (mListdata != null && mListdata.size() > 0) {
                                                        int i = 0;
                                                        for (; i < mListdata.size(); i++) {
                                                            if (mListdata.get(i).getDisplayUserName().equals("客户中心")) {
                                                                ConversationOpener.open(mListdata.get(i), FieldManageSaleOrExpertActivity.this);
                                                                break;
                                                            }
                                                        }
                                                        // i reaches the list size only when the loop ended
                                                        // without a break, meaning no conversation matched.
                                                        if (i >= mListdata.size()) {
                                                            Log.i("FieldManageSaleOrExpertActivity", "没有服务号-客户中心");
                                                            Utils.showToast(FieldManageSaleOrExpertActivity.this, "您没有该权限，请联系服务交易中心客服");
                                                        }
                                                    } else {
                                                        // With no cache, reloadData loads the public
                                                        // accounts in the background, and loadListData opens
                                                        // the conversation itself when they arrive.
                                                        reloadData();
                                                    }
                                                }
                                            } else if (taskBeanList.get(poi).getActionType() == 1) {
                                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, PlanActivity.class);
                                                intent.putExtra("flag", "3");
                                                intent.putExtra("id", taskBeanList.get(poi).getId());
                                                intent.putExtra("name", taskBeanList.get(poi).getActionUserName());
                                                intent.putExtra("status", taskBeanList.get(poi).getTaskStatus());
                                                // Started for a result so that returning runs the
                                                // REFLASH_REQUEST refresh in onActivityResult.
                                                startActivityForResult(intent, REFLASH_REQUEST);
                                            } else if (taskBeanList.get(poi).getActionType() == 2) {
                                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MyCropActivity.class);
                                                intent.putExtra("flag", "22");
                                                intent.putExtra("taskId", taskBeanList.get(poi).getId());
                                                startActivityForResult(intent, REFLASH_REQUEST);
                                            } else if (taskBeanList.get(poi).getActionType() == 3) {
                                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MyCropActivity.class);
                                                intent.putExtra("flag", "22");
                                                intent.putExtra("taskId", taskBeanList.get(poi).getId());
                                                startActivityForResult(intent, REFLASH_REQUEST);
                                            }
                                        }
                                    });
                                    // The adapter was just created, so in practice only lv_task's
                                    // binding decides whether rows appear.
                                    if (lv_task != null && taskAdapter != null) {
                                        lv_task.setAdapter(taskAdapter);
                                    }
                                } else {
                                    // An empty parsed list hides the block; a missing "infos" key
                                    // leaves it as it is.
                                    ll_more_task.setVisibility(View.GONE);
                                }
                            } else {
                                ll_more_task.setVisibility(View.GONE);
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

            }
        });
    }

    // 初始化农技专家待办任务/计划列表
    private void initExpertTask() {
        // Same request and tap dispatch as initSalesTask, but an empty body or an empty task list
        // leaves ll_more_task unchanged, and an unmatched 客户中心 search only logs.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("currentPage", "1");
        params.put("pageSize", "3");
        RequestUtil.requestString(this, Request.Method.POST, Constant.MY_TASK_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!s.equals("")) {
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.has("infos")) {
                            String infos = json.get("infos").toString();
                            if(!TextUtils.isEmpty(infos)){
                                final List<TaskBean> taskBeanList = JSON.parseArray(infos, TaskBean.class);
                                //数据显示
                                if (taskBeanList != null && taskBeanList.size() > 0) {
                                    ll_more_task.setVisibility(View.VISIBLE);
                                    TaskAdapter taskAdapter = new TaskAdapter(FieldManageSaleOrExpertActivity.this, taskBeanList);
                                    taskAdapter.setOnClickListener(new TaskAdapter.OnClickListener() {
                                        @Override
                                        public void onClick(int poi) {
                                            if (taskBeanList.get(poi).getActionType() == 4) {
                                                // 打开“客户中心”服务号会话
                                                if (Utils.isImLogin()) {
                                                    if (mListdata != null && mListdata.size() > 0) {
                                                        int i = 0;
                                                        for (; i < mListdata.size(); i++) {
                                                            if (mListdata.get(i).getDisplayUserName().equals("客户中心")) {
                                                                ConversationOpener.open(mListdata.get(i), FieldManageSaleOrExpertActivity.this);
                                                                break;
                                                            }
                                                        }
                                                        // Unlike the sales path, no toast is shown when no
                                                        // conversation is named 客户中心.
                                                        if (i >= mListdata.size()) {
                                                            Log.i("FieldManageSaleOrExpertActivity", "没有服务号-客户中心");
                                                        }
                                                    } else {
                                                        // With no cached conversations, the background
                                                        // reload finds and opens 客户中心, or shows a toast.
                                                        reloadData();
                                                    }
                                                }
                                            } else if (taskBeanList.get(poi).getActionType() == 1) {
                                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, PlanActivity.class);
                                                intent.putExtra("flag", "3");
                                                intent.putExtra("id", taskBeanList.get(poi).getId());
                                                intent.putExtra("name", taskBeanList.get(poi).getActionUserName());
                                                intent.putExtra("status", taskBeanList.get(poi).getTaskStatus());
                                                startActivityForResult(intent, REFLASH_REQUEST);
                                            } else if (taskBeanList.get(poi).getActionType() == 2) {
                                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MyCropActivity.class);
                                                intent.putExtra("flag", "22");
                                                intent.putExtra("taskId", taskBeanList.get(poi).getId());
                                                startActivityForResult(intent, REFLASH_REQUEST);
                                            } else if (taskBeanList.get(poi).getActionType() == 3) {
                                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MyCropActivity.class);
                                                intent.putExtra("flag", "22");
                                                intent.putExtra("taskId", taskBeanList.get(poi).getId());
                                                startActivityForResult(intent, REFLASH_REQUEST);
                                            }
                                        }
                                    });
                                    if (lv_task != null && taskAdapter != null) {
                                        lv_task.setAdapter(taskAdapter);
                                    }
                                }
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

            }
        });
    }

    // 构建头部菜单并设置各菜单的点击事件
    private void initMenu() {
        // Removing every old view and clearing both lists lets each call rebuild the header from
        // menuList alone.
        ll_head_content.removeAllViews();
        if (tabs != null) {
            tabs.clear();
        }
        if (rlList != null) {
            rlList.clear();
        }
        //菜单有数据
        if (menuList != null) {
            //菜单
            for (int i = 0; i < menuList.size(); i++) {
                // tabs mirrors menuList index for index.
                tabs.add(menuList.get(i).getMenuName());
            }
            //计算每个标签的宽度
            if (tabs.size() > 4) {
                tabWidth = screen_width / 4;
            } else {
                // tabs is never empty here, because init calls initMenu only when menuList has
                // entries, so the division is by at least 1.
                tabWidth = screen_width / tabs.size();
            }
            if (tabs != null) {
                for (int i = 0; i < tabs.size(); i++) {
                    // Inflated with no parent, so its size comes from the LayoutParams passed to
                    // addView below.
                    @SuppressLint("InflateParams") final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_head_menu, null);
                    TextView bt_menu = (TextView) relativeLayout.findViewById(R.id.btn_menu);
                    bt_menu.setText(tabs.get(i));
                    // The top icon is picked by menu id: 92 and 97 share icon_sft, 95, 96 and 195
                    // share icon_msg, 87 and 91 share icon_setting, 93 and 139 share icon_follow.
                    // Any other id gets no icon.
                    if (menuList.get(i).getMenuId() == 89) {
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_floor), null, null);
                    } else if (menuList.get(i).getMenuId() == 90) {
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fruit), null, null);
                    } else if (menuList.get(i).getMenuId() == 87 || menuList.get(i).getMenuId() == 91) {
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_setting), null, null);
                    } else if (menuList.get(i).getMenuId() == 92) {
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sft), null, null);
                    } else if (menuList.get(i).getMenuId() == 93 || menuList.get(i).getMenuId() == 139) {
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_follow), null, null);
                    } else if (menuList.get(i).getMenuId() == 94) {
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_move), null, null);
                    } else if (menuList.get(i).getMenuId() == 95) {
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_msg), null, null);
                    } else if (menuList.get(i).getMenuId() == 97) {
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sft), null, null);
                    } else if (menuList.get(i).getMenuId() == 96) {
                        //计划任务
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_msg), null, null);
                    } else if (menuList.get(i).getMenuId() == 101) {
                        // 植物关注
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_attention), null, null);
                    } else if (menuList.get(i).getMenuId() == 195) {
                        // 年度计划
                        bt_menu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_msg), null, null);
                    }
                    // Each tab gets tabWidth and weight 1 inside the horizontal header.
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    // A view can have only one parent, so any existing parent is detached before
                    // the tab is added.
                    ViewGroup parent = (ViewGroup) (relativeLayout.getParent());
                    if (parent != null) {
                        parent.removeView(relativeLayout);
                    }
                    ll_head_content.addView(relativeLayout, params);
                    // The tab is added to rlList in the same order as it is added to
                    // ll_head_content.
                    rlList.add(relativeLayout);
                }
            }
            if (rlList != null) {
                for (int i = 0; i < rlList.size(); i++) {
                    // The child's id is set to its index, so a tap on the third tab gives id 2 and
                    // resolves to menuList.get(2). This relies on ll_head_content holding only
                    // these tabs, in menuList order.
                    ll_head_content.getChildAt(i).setId(i);
                    ll_head_content.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            // The role is re-read from SPUtils at tap time rather than taken from
                            // the roleId field.
                            String role = SPUtils.get(FieldManageSaleOrExpertActivity.this, "roleId", "") + "";
                            // Menus 89, 90 and 87/91 need a roleId string that contains "20" as a
                            // substring, for example "10,20"; otherwise showDig offers the grower
                            // application. The other menus open their screen directly.
                            if (menuList.get(id).getMenuId() == 89) {
                                //MenuId = 89，表示“我的田块”功能点
                                if (role != null && role.contains("20")) {
                                    Utils.startActivity(FieldManageSaleOrExpertActivity.this, MyFieldActivity.class);
                                } else {
                                    showDig();
                                }
                            } else if (menuList.get(id).getMenuId() == 90) {
                                //MenuId = 90，表示“我的种植”功能点~
                                if (role != null && role.contains("20")) {
                                    Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MyCropsActivity.class);
                                    startActivity(intent);
                                } else {
                                    showDig();
                                }
                            } else if (menuList.get(id).getMenuId() == 87 || menuList.get(id).getMenuId() == 91) {
                                //MenuId = 87 / 91，表示“我的量测”功能点
                                if (role != null && role.contains("20")) {
                                    Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MyMeasurementActivity.class);
                                    intent.putExtra("flag", "3");
                                    startActivity(intent);
                                } else {
                                    showDig();
                                }
                            } else if (menuList.get(id).getMenuId() == 92) {
                                // MenuId = 92，表示“农事记录”功能点
                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, FarmRecordBlueToothActivity.class);
                                intent.putExtra("flag", "15");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 93 || menuList.get(id).getMenuId() == 139) {
                                // MenuId = 93，表示“试验田”功能点
                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MoreTestFieldActivity.class);
                                intent.putExtra("tag", "0");
                                intent.putExtra("flag", "16");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 94) {
                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MyCropActivity.class);
                                intent.putExtra("flag", "17");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 95) {
                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MyCropActivity.class);
                                intent.putExtra("flag", "18");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 97) {
                                Utils.startActivity(FieldManageSaleOrExpertActivity.this, GrowersActivity.class);
                            } else if (menuList.get(id).getMenuId() == 96) {
                                //计划任务
                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, FieldPlanActivity.class);
                                intent.putExtra("flag", "20");
                                // Only the plan-task menu is started for a result, so returning
                                // from it refreshes the lists.
                                startActivityForResult(intent, REFLASH_REQUEST);
                            } else if (menuList.get(id).getMenuId() == 101) {
                                // 关注植物
                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MyCropActivity.class);
                                intent.putExtra("flag", "24");
                                startActivity(intent);

                            } else if (menuList.get(id).getMenuId() == 195) {
                                // 年度计划
                                Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, YearPlanActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the "not yet a grower" dialog. setContentView is called after show, because an
     * AlertDialog installs its own content when first shown and would replace a view set earlier.
     */
    public void showDig() {
        final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final android.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_delete, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_content.setText("您还不是种植户，赶快去申请吧~");
        dialog.setContentView(view);
        //申请种植户
        view.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The apply button opens GrowerApplyActivity and closes the dialog; the other
                // button only closes it.
                Utils.startActivity(FieldManageSaleOrExpertActivity.this, GrowerApplyActivity.class);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //重新加载数据
    public void reloadData() {
        // The progress dialog is shown on the main thread before the worker starts; the runnable
        // that loadListData posts dismisses it.
        proShow();
        new Thread() {
            public void run() {
                loadListData();
            }
        }.start();
    }

    /**
     * Runs on the worker thread started by reloadData. It is synchronized on the activity so two
     * quick taps load one at a time, and mListdata is replaced by a new list, not refilled in place.
     */
    private synchronized void loadListData() {
        // A new local list is built on each call, so readers of mListdata never see a half-filled
        // list.
        final List<ConversationVO> listdata = new ArrayList<>();
        if (listdata != null) {
            listdata.clear();
            // Each public account from PublicAccountDAO becomes a visible (isShow 1)
            // PUBLIC_SERVICE conversation.
            List<PublicAccountVO> plist = PublicAccountDAO.getPublicAccountList();
            List<ConversationVO> convList = new ArrayList<>();
            for (PublicAccountVO vo : plist) {
                ConversationVO cvo = createConversationVO(vo, 1, ConversationType.PUBLIC_SERVICE.ordinal());
                convList.add(cvo);
            }
            if (convList != null) {
                listdata.addAll(convList);
            }
            try {
                // Sorted newest first by lastModifyTime. createConversationVO sets every time to
                // 0, so all compare equal, and because Collections.sort is stable the DAO order is
                // kept.
                Collections.sort(Collections.synchronizedList(listdata),
                        myComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // 客户端数据处理
            mListdata = new ArrayList<>(listdata);
        }
        // The handler belongs to the main thread, so the dialog, the conversation opener and the
        // toasts run there rather than on the worker.
        handler.post(new Runnable() {
            @Override
            public void run() {
                proDisimis();
                // With no public accounts at all, the user gets the permission toast instead of a
                // search.
                if (listdata.size() > 0) {
                    int i = 0;
                    // Same first-match search by display name as in the tap handlers.
                    for (; i < mListdata.size(); i++) {
                        if (mListdata.get(i).getDisplayUserName().equals("客户中心")) {
                            ConversationOpener.open(mListdata.get(i), FieldManageSaleOrExpertActivity.this);
                            break;
                        }
                    }
                    if (i >= mListdata.size()) {
                        Log.i("FieldManageSaleOrExpertActivity", "没有服务号-客户中心");
                        Utils.showToast(FieldManageSaleOrExpertActivity.this, "您没有该权限，请联系服务交易中心客服");
                    }
                } else {
                    Utils.showToast(FieldManageSaleOrExpertActivity.this, "您没有该权限，请联系服务交易中心客服");
                }
            }
        });
    }

    /**
     * Wraps a public account as a conversation: the id and name come from the service, the preview
     * text from getRecommend, and the time and unread count are 0 with a TEXT last message.
     */
    private ConversationVO createConversationVO(PublicAccountVO vo, int isShow, int convertType) {
        ConversationVO cvo = new ConversationVO();
        cvo.setConverId(vo.getServiceID());
        cvo.setDisplayUserName(vo.getServiceName());
        cvo.setLastModifyTime((long) 0);
        cvo.setLastMsgContent(vo.getRecommend());
        cvo.setUnreadMsgCount(0);
        cvo.setConverType(convertType);
        cvo.setLastMsgType(MsgType.TEXT);
        cvo.setmIsShow(isShow);
        return cvo;
    }

    /**
     * The to-do header opens MoreTestFieldActivity with tag "0" for role "40", and MoreActivity
     * for every other role.
     */
    @OnClick(R.id.ll_more_task)
    public void click1() {
        // 待办/计划任务/种植计划
        if (!currentRole.equals("40")) {
            Utils.startActivity(FieldManageSaleOrExpertActivity.this, MoreActivity.class);
        } else {
            Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MoreTestFieldActivity.class);
            intent.putExtra("tag", "0");
            startActivity(intent);
        }
    }

    // 服务田统计-更多
    @OnClick(R.id.ll_model_statistics)
    public void click2() {
        // Fires only while ll_model_statistics is enabled; initService disables it when there is
        // no field data.
        Utils.startActivity(FieldManageSaleOrExpertActivity.this, ServiceReminderActivity.class);
    }

    // 添加关注植物
    @OnClick(R.id.tv_add_plant)
    public void click3() {
        // 添加关注植物
        Intent intent = new Intent(FieldManageSaleOrExpertActivity.this, MyCropActivity.class);
        // Same target and flag "24" as menu 101.
        intent.putExtra("flag", "24");
        startActivity(intent);
    }

    // 从详情页返回刷新当前界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every return with this request code refreshes, whatever the resultCode, but only when
        // menuId is non-empty. Role "40" reloads its fields and tasks; other roles reload only the
        // tasks, not the statistics.
        if (requestCode == REFLASH_REQUEST) {
            if (menuId != null && !TextUtils.isEmpty(menuId)) {
                if (currentRole.equals("40")) {
                    initService();
                    initExpertTask();
                } else {
                    initSalesTask();
                }
            }
        }
    }

    /**
     * Shows the dialog only when it exists, is not already showing and the activity has not been
     * destroyed.
     */
    public void proShow() {
        if (null != mProgress) {
            if (!mProgress.isShowing()) {
                if (null != instance) {
                    mProgress.show();
                }
            }
        }
    }

    /**
     * Dismisses under the same guards, so repeated calls from several callbacks are harmless.
     */
    public void proDisimis() {
        if (null != mProgress) {
            if (mProgress.isShowing()) {
                if (null != instance) {
                    mProgress.dismiss();
                }
            }
        }
    }

    /**
     * Orders conversations by descending lastModifyTime; anything that is not a ConversationVO
     * counts as time 0.
     */
    Comparator<Object> myComparator = new Comparator<Object>() {
        long getTime(Object o) {
            long time = 0;
            if (o instanceof ConversationVO) {
                time = ((ConversationVO) o).getLastModifyTime();
            }
            return time;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            long time_r = getTime(rhs);
            long time_l = getTime(lhs);
            // With lhs at time 3 and rhs at time 5 this returns 1, so lhs sorts after rhs and the
            // newer item comes first.
            return time_r > time_l ? 1 : (time_r == time_l) ? 0 : -1;
        }
    };

    // 按 menuSort 对菜单排序
    class MenuSort implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            // Both arguments are assumed to be FieldMenuBean; the order is ascending by the
            // natural compareTo of getMenuSort.
            FieldMenuBean lhsMenu = (FieldMenuBean) lhs;
            FieldMenuBean rhsMenu = (FieldMenuBean) rhs;
            return lhsMenu.getMenuSort().compareTo(rhsMenu.getMenuSort());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing instance makes proShow and proDisimis skip the dialog when network callbacks
        // arrive after destruction.
        instance = null;
    }
}
