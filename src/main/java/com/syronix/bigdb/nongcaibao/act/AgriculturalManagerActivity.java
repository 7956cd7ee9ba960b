/*
 * Runs a field-management screen. It can show a header row of menu tabs sorted by their sort key,
 * a short list of the user's service fields with counts, and, for most roles, up to three tasks
 * plus the assigned promoter and expert names. Each loader shows the shared progress dialog, sends
 * a Volley request through RequestUtil, and fills its views in the response listener. Screens
 * started with REFLASH_REQUEST cause a reload chosen by currentRole when they return. Task items
 * of action type 4 open the "客户中心" public-service conversation; if mListdata is still empty, that
 * list is first built on a background thread. initDialog must run, and userId and currentRole must
 * be read, before any loader runs, which onCreate does in that order.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syronix.bigdb.nongcaibao.adapter.TaskAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TestFieldViewAdapter;
import com.syronix.bigdb.nongcaibao.bean.FieldBean;
import com.syronix.bigdb.nongcaibao.bean.FieldMenuBean;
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
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eimcloud.mobileim.ImFacade;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgriculturalManagerActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.ll_head)
    LinearLayout ll_head;
    @BindView(R.id.ll_head_content)
    LinearLayout ll_head_content;
    @BindView(R.id.ll_31)
    LinearLayout ll_31;
    @BindView(R.id.lv_task)
    NoScrollListView lv_task;
    /**
     * Bound to R.id.lv_more but holds the field list that getMyField fills, up to three entries
     * per request.
     */
    @BindView(R.id.lv_more)
    NoScrollListView lv_field;
    @BindView(R.id.tv_name1)
    TextView tv_name1;
    @BindView(R.id.tv_name2)
    TextView tv_name2;
    @BindView(R.id.svc_task)
    SettingViewClick svc_task;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.ll_nothing)
    LinearLayout ll_nothing;
    /**
     * Starts as the "id" intent extra. getData then appends each sorted menu's ID followed by a
     * comma and saves the result under "menuId", so "12" with menus 89 and 92 becomes "12,89,92,".
     */
    private String menuId;
    private FieldBean fieldBean;
    /**
     * Kept in menuSort order after getData. Index i here matches header child i, whose view ID is
     * also set to i, and the tab click handler relies on that match to find the tapped menu.
     */
    private List<FieldMenuBean> menuList;
    /**
     * Menu names for the current header; initMenu clears and rebuilds this list together with
     * rlList on every call.
     */
    private ArrayList<String> tabs = new ArrayList<>();
    private ArrayList<RelativeLayout> rlList = new ArrayList<>();
    private String roleId;
    private String userId, currentRole;
    /**
     * tabWidth is derived from screen_width in initMenu and used as the fixed width of each header
     * tab.
     */
    private int screen_width, tabWidth;
    private List<TestFieldViewBean> viewList = new ArrayList<>();
    private List<TaskAdapter> taskList = new ArrayList<>();
    private TestFieldViewAdapter viewAdapter;
    /**
     * Request code for child screens whose return should reload tasks or fields in
     * onActivityResult.
     */
    private final int REFLASH_REQUEST = 0x000a;
    /**
     * Public-service conversations built by loadListData on a worker thread and read on the main
     * thread by the task click handler. It stays null until reloadData runs for the first time.
     */
    private List<ConversationVO> mListdata;
    private CustomProgressDialog mProgress;
    private Handler handler = new Handler();
    /**
     * Chat IDs default to empty, so taps on the names before getPlan succeeds open nothing.
     */
    private String chatPromotionerId = "";
    private String chatExpertId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agricultural);
        ButterKnife.bind(this);

        ctv.setTitleText("服务田");
        initDialog();
        // Appending "" turns whatever SPUtils stored into a String; currentRole uses toString
        // instead, so it needs a non-null stored value.
        userId = SPUtils.get(this, "userId", "") + "";
        currentRole = SPUtils.get(this, "currentRole", "").toString();

        menuId = getIntent().getStringExtra("id");
        // The header menu is loaded only when the caller passed a menu ID; without one the header
        // stays as the layout defines it.
        if (!TextUtils.isEmpty(menuId)) {
            getData();
        }
        // For roles "34", "44" and "45" the plan section and task views are hidden and only fields
        // are loaded. Every other role loads fields, tasks and plan. All three calls share one
        // dialog, so whichever response arrives first dismisses it.
        if (currentRole.equals("34") || currentRole.equals("44") || currentRole.equals("45")) {
            ll_31.setVisibility(View.GONE);
            lv_task.setVisibility(View.GONE);
            svc_task.setVisibility(View.GONE);
            getMyField();
        } else {
            getMyField();
            getTask();
            getPlan();
        }
        // Passes this screen's label to addLog with an empty second argument.
        addLog("田间管理", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These roles reload the field list each time the screen comes back to the foreground, so
        // changes made in other screens show up.
        if (currentRole.equals("34") || currentRole.equals("44") || currentRole.equals("45")) {
            getMyField();
        }
    }

    private void getPlan() {
        proShow();
        // The area from preferences is URL-encoded because it is placed directly into the query
        // string.
        String area = SPUtils.get(this, "area", "") + "";
        RequestUtil.requestString(this, Constant.NK_PLAN_URL + "?userId=" + userId + "&area=" + Utils.toURLEncoded(area), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is ignored and the name views keep their current text.
                if (!response.equals("")) {
                    try {
                        String state = new JSONObject(response).getString("state");
                        // Only state "1" fills the names; any other state shows "无" for both the
                        // promoter and the expert.
                        if (state.equals("1")) {
                            JSONObject result = new JSONObject(response).getJSONObject("data");
                            String plan = result.toString();
                            if (!TextUtils.isEmpty(plan)) {
                                // getString throws JSONException when a key is missing, which
                                // lands in the catch below and shows the data-error toast.
                                String promotionerName = result.getString("promotionerName");
                                String expertName = result.getString("expertName");
                                // Both chat IDs are stored for the tv_name1 and tv_name2 click
                                // handlers, even when the matching name is empty.
                                chatPromotionerId = result.getString("chatPromotionerId");
                                chatExpertId = result.getString("chatExpertId");
                                if (!TextUtils.isEmpty(promotionerName)) {
                                    tv_name1.setText(promotionerName);
                                    // A name view is made clickable only when it has a real name;
                                    // an empty name shows "无" instead.
                                    tv_name1.setClickable(true);
                                } else {
                                    tv_name1.setText("无");
                                }
                                if (!TextUtils.isEmpty(expertName)) {
                                    tv_name2.setText(expertName);
                                    tv_name2.setClickable(true);
                                } else {
                                    tv_name2.setText("无");
                                }
                            } else {
                                tv_name1.setText("无");
                                tv_name2.setText("无");
                            }
                        } else {
                            tv_name1.setText("无");
                            tv_name2.setText("无");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showToast(AgriculturalManagerActivity.this, "获取数据异常");
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // On request failure RequestUtil calls this listener, which only hides the progress
            // dialog.
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    //推广员-聊天
    @OnClick(R.id.tv_name1)
    void onClick() {
        // Chatting needs an active IM login; before that only a toast is shown. With no promoter
        // ID, a tap does nothing.
        if (Utils.isImLogin()) {
            if (!TextUtils.isEmpty(chatPromotionerId)) {
                ImFacade kit = new ImFacade();
                // The conversation address is the stored chat ID with a fixed domain suffix
                // appended.
                kit.openConversation(this, chatPromotionerId + "@eim.com");
            }
        } else {
            Utils.showToast(this, "农财畅正在登陆中，请稍后咨询!");
        }

    }

    //专家-聊天
    @OnClick(R.id.tv_name2)
    void onClick2() {
        // Same flow as the promoter handler, but it uses the expert's chat ID from getPlan.
        if (Utils.isImLogin()) {
            if (!TextUtils.isEmpty(chatExpertId)) {
                ImFacade kit = new ImFacade();
                kit.openConversation(this, chatExpertId + "@eim.com");
            }
        } else {
            Utils.showToast(this, "农财畅正在登陆中，请稍后咨询!");
        }

    }

    private void getTask() {
        HashMap<String, String> params = new HashMap<>();
        // Requests only page 1 with three items, so at most three tasks are listed here.
        params.put("userId", userId);
        params.put("currentPage", "1");
        params.put("pageSize", "3");

        proShow();

        RequestUtil.requestString(this, Request.Method.POST, Constant.MY_TASK_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (!s.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A response without "infos", or with empty infos, leaves the task list
                        // untouched.
                        if (jsonObject.has("infos")) {
                            String infos = jsonObject.get("infos").toString();
                            if (!TextUtils.isEmpty(infos)) {
                                // fastjson maps each element of the infos array onto a TaskBean.
                                final List<TaskBean> taskBeanList = JSON.parseArray(infos, TaskBean.class);
                                if (taskBeanList != null && taskBeanList.size() > 0) {
                                    // The task header is made visible only when at least one task
                                    // came back.
                                    svc_task.setVisibility(View.VISIBLE);
                                    TaskAdapter taskAdapter = new TaskAdapter(AgriculturalManagerActivity.this, taskBeanList);
                                    taskAdapter.setOnClickListener(new TaskAdapter.OnClickListener() {
                                        @Override
                                        public void onClick(int position) {
                                            // actionType picks the target: 4 opens the
                                            // customer-centre chat, 1 opens PlanActivity, 2 and 3
                                            // both open MyCropActivity with flag "22", and any
                                            // other value does nothing. Screens are opened for
                                            // REFLASH_REQUEST so the task list reloads when they
                                            // return.
                                            int actionType = taskBeanList.get(position).getActionType();
                                            if (actionType == 4) {
                                                // When the IM service is not logged in, a type-4 tap
                                                // does nothing and shows no message.
                                                if (Utils.isImLogin()) {
                                                    if (mListdata != null && mListdata.size() > 0) {
                                                        int i = 0;
                                                        // The index i outlives the loop. It equals the list
                                                        // size only when no conversation is named "客户中心",
                                                        // and that case logs and shows the no-permission
                                                        // toast.
                                                        for (; i < mListdata.size(); i++) {
                                                            if (mListdata.get(i).getDisplayUserName().equals("客户中心")) {
                                                                ConversationOpener.open(mListdata.get(i), AgriculturalManagerActivity.this);
                                                                break;
                                                            }
                                                        }
                                                        if (i >= mListdata.size()) {
                                                            Log.i("AgriculturalManagerActivity", "没有服务号-客户中心");
                                                            Utils.showToast(AgriculturalManagerActivity.this, "您没有该权限，请联系服务交易中心客服");
                                                        }
                                                    } else {
                                                        // With no conversations cached yet, reloadData
                                                        // builds the list in the background and then runs
                                                        // the same search itself.
                                                        reloadData();
                                                    }
                                                }
                                            } else if (actionType == 1) {
                                                Intent intent = new Intent(AgriculturalManagerActivity.this, PlanActivity.class);
                                                intent.putExtra("flag", "3");
                                                // PlanActivity gets flag "3" together with the
                                                // task's ID, the action user's name and the task
                                                // status.
                                                intent.putExtra("id", taskBeanList.get(position).getId());
                                                intent.putExtra("name", taskBeanList.get(position).getActionUserName());
                                                intent.putExtra("status", taskBeanList.get(position).getTaskStatus());
                                                startActivityForResult(intent, REFLASH_REQUEST);
                                            } else if (actionType == 2) {
                                                Intent intent = new Intent(AgriculturalManagerActivity.this, MyCropActivity.class);
                                                intent.putExtra("flag", "22");
                                                intent.putExtra("taskId", taskBeanList.get(position).getId());
                                                startActivityForResult(intent, REFLASH_REQUEST);
                                            } else if (actionType == 3) {
                                                Intent intent = new Intent(AgriculturalManagerActivity.this, MyCropActivity.class);
                                                intent.putExtra("flag", "22");
                                                intent.putExtra("taskId", taskBeanList.get(position).getId());
                                                startActivityForResult(intent, REFLASH_REQUEST);
                                            }
                                        }
                                    });
                                    // The adapter is replaced on each load rather than updated, so
                                    // a reload shows exactly the latest three tasks.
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
                proDisimis();
            }
        });
    }

    private void getMyField() {
        proShow();
        // Query: page 1, three items, user ID and type 2.
        RequestUtil.requestString(this, Constant.MYSFT_URL + "?currentPage=" + 1 + "&pageSize=" + 3 + "&userId=" + userId + "&type=" + 2, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                // The empty-state view is hidden first and shown again only when the parsed list
                // has no entries.
                ll_nothing.setVisibility(View.GONE);
                if (!s.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String state = jsonObject.getString("state");
                        // "count" is read before state is checked, so a response without it throws
                        // JSONException even when state is not "1".
                        String count = jsonObject.getString("count");
                        if (state.equals("1")) {
                            // count holds a nested JSON object as a string. With sftCount 10,
                            // sftCreateCount 2 and sftHandCount 5, the label reads "(总10新2在长5)".
                            JSONObject jsonObject1 = new JSONObject(count);
                            tv_count.setText("(总" + jsonObject1.getString("sftCount") + "新" + jsonObject1.getString("sftCreateCount") + "在长" + jsonObject1.getString("sftHandCount") + ")");

                            String list = jsonObject.getString("list");
                            if (!StrUtil.isEmpty(list)) {
                                // viewList is replaced by the parsed list, not appended to.
                                viewList = JSON.parseArray(list, TestFieldViewBean.class);
                                if (viewList.size() > 0 && viewList != null) {
                                    viewAdapter = new TestFieldViewAdapter(AgriculturalManagerActivity.this, viewList);
                                    viewAdapter.setOnClickListener(new TestFieldViewAdapter.OnClickListener() {
                                        @Override
                                        public void onClick(TestFieldViewBean fieldViewBean) {
                                            // Tapping a field opens FieldDetailActivity with that
                                            // field's apId and user name.
                                            Intent intent = new Intent(AgriculturalManagerActivity.this, FieldDetailActivity.class);
                                            intent.putExtra("apId", fieldViewBean.getApId());
                                            intent.putExtra("name", fieldViewBean.getUserName());
                                            startActivity(intent);
                                        }
                                    });
                                    lv_field.setAdapter(viewAdapter);
                                } else {
                                    ll_nothing.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // When the list string is empty, the previous adapter is set
                                // again, so earlier results stay; on a first load the adapter is
                                // still null.
                                lv_field.setAdapter(viewAdapter);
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
            }
        });
    }

    private void getData() {
        // roleId is read from preferences on each call and sent as "roleIds" together with the
        // user ID and menu ID.
        roleId = SPUtils.get(this, "roleId", "") + "";

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("roleIds", roleId);
        params.put("menuId", menuId);

        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.FIELD_MANAGE_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (!s.equals("")) {
                    try {
                        // The whole response is mapped onto FieldBean; its state flag decides
                        // between building the menu and logging the server message.
                        fieldBean = JSON.parseObject(s, FieldBean.class);
                        if (fieldBean != null) {
                            if (fieldBean.isState()) {
                                menuList = fieldBean.getMenuList();
                                if (menuList != null && menuList.size() != 0) {
                                    // The list is sorted through an array using MenuSort and then
                                    // refilled in place. Arrays.sort on objects is stable, so
                                    // menus with equal sort keys keep the server's order.
                                    Object[] object = menuList.toArray();
                                    Arrays.sort(object, new MenuSort());
                                    menuList.clear();
                                    for (int i = 0; i < object.length; i++) {
                                        menuList.add((FieldMenuBean) object[i]);
                                    }
                                    // Builds the comma-separated menu ID string saved below; see
                                    // the menuId field for an example.
                                    menuId += ",";
                                    for (int i = 0; i < menuList.size(); i++) {
                                        menuId += menuList.get(i).getMenuId() + ",";
                                    }
                                    SPUtils.put(AgriculturalManagerActivity.this, "menuId", menuId);
                                    ll_head.setVisibility(View.VISIBLE);
                                    // initMenu runs only here, after a non-empty sorted list,
                                    // which initMenu needs for its width division.
                                    initMenu();
                                } else {
                                    // No menus means the whole header row is hidden.
                                    ll_head.setVisibility(View.GONE);
                                }

                            } else {
                                Log.e("error", fieldBean.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showToast(AgriculturalManagerActivity.this, "获取数据异常");
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    private void initMenu() {
        // Old tab views and both lists are cleared first so repeated calls do not add duplicate
        // tabs.
        ll_head_content.removeAllViews();
        if (tabs != null) {
            tabs.clear();
        }
        if (rlList != null) {
            rlList.clear();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        if (menuList != null) {
            for (int i = 0; i < menuList.size(); i++) {
                tabs.add(menuList.get(i).getMenuName());
            }
            // Tabs share the screen width when there are four or fewer; with more, each tab gets a
            // quarter. On a 1080-pixel screen, 3 tabs are 360 pixels each and 6 tabs are 270 each.
            // An empty menu list would divide by zero here.
            if (tabs.size() > 4) {
                tabWidth = screen_width / 4;
            } else {
                tabWidth = screen_width / tabs.size();
            }

            //添加tab下的布局
            if (tabs != null) {
                for (int i = 0; i < tabs.size(); i++) {
                    RelativeLayout r = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_head_menu, null);
                    TextView bt = (TextView) r.findViewById(R.id.btn_menu);
                    bt.setText(tabs.get(i));
                    // The icon is chosen by menu ID and drawn above the label. Several IDs share
                    // an icon, and IDs not listed get no icon.
                    if (menuList.get(i).getMenuId() == 89) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_floor);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    } else if (menuList.get(i).getMenuId() == 90) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_fruit);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    } else if (menuList.get(i).getMenuId() == 87 || menuList.get(i).getMenuId() == 91) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_setting);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    } else if (menuList.get(i).getMenuId() == 92) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_sft);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    } else if (menuList.get(i).getMenuId() == 93 || menuList.get(i).getMenuId() == 139) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_follow);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    } else if (menuList.get(i).getMenuId() == 94) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_move);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    } else if (menuList.get(i).getMenuId() == 95) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_msg);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    } else if (menuList.get(i).getMenuId() == 97) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_sft);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    } else if (menuList.get(i).getMenuId() == 96) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_msg);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    } else if (menuList.get(i).getMenuId() == 101) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_attention);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    } else if (menuList.get(i).getMenuId() == 195) {
                        Drawable left;
                        left = getResources().getDrawable(R.drawable.icon_msg);
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
                    }

                    // Each tab gets the computed fixed width, full height and weight 1 inside the
                    // header row.
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    // The view was inflated with a null root and so has no parent. The check
                    // protects addView, which throws if the child already has a parent.
                    ViewGroup p = (ViewGroup) r.getParent();
                    if (p != null) {
                        p.removeView(r);
                    }
                    ll_head_content.addView(r, params);
                    rlList.add(r); //添加内容布局
                }
            }

            //使用内容设置点击监听
            if (rlList != null) {
                for (int i = 0; i < rlList.size(); i++) {
                    // Each tab's view ID is set to its index so the click handler can look up
                    // menuList by position. This relies on the header holding only these tabs in
                    // menuList order.
                    ll_head_content.getChildAt(i).setId(i);
                    ll_head_content.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            // roleId is read again at click time, so a role saved after the screen
                            // opened is used.
                            roleId = SPUtils.get(AgriculturalManagerActivity.this, "roleId", "") + "";
                            if (menuList.get(id).getMenuId() == 89) {
                                // Menus 89, 90, 87 and 91 need roleId to contain "20"; otherwise
                                // showDig offers the grower application. Other menus open their
                                // screens without this check.
                                if (roleId != null && roleId.contains("20")) {
                                    Utils.startActivity(AgriculturalManagerActivity.this, MyFieldActivity.class);
                                } else {
                                    showDig();
                                }
                            } else if (menuList.get(id).getMenuId() == 90) {
                                if (roleId != null && roleId.contains("20")) {
                                    Intent intent = new Intent(AgriculturalManagerActivity.this, MyCropsActivity.class);
                                    startActivity(intent);
                                } else {
                                    showDig();
                                }
                            } else if (menuList.get(id).getMenuId() == 87 || menuList.get(id).getMenuId() == 91) {
                                if (roleId != null && roleId.contains("20")) {
                                    Intent intent = new Intent(AgriculturalManagerActivity.this, MyMeasurementActivity.class);
                                    intent.putExtra("flag", "3");
                                    startActivity(intent);
                                } else {
                                    showDig();
                                }
                            } else if (menuList.get(id).getMenuId() == 92) {
                                // Each remaining menu ID opens a fixed screen with its own flag.
                                // Only menu 96 is started for REFLASH_REQUEST, so only its return
                                // reloads data.
                                Intent intent = new Intent(AgriculturalManagerActivity.this, FarmRecordBlueToothActivity.class);
                                intent.putExtra("flag", "15");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 93||menuList.get(id).getMenuId() == 139) {
                                Intent intent = new Intent(AgriculturalManagerActivity.this, MoreTestFieldActivity.class);
                                intent.putExtra("tag", "0");
                                intent.putExtra("flag", "16");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 94) {
                                Intent intent = new Intent(AgriculturalManagerActivity.this, MyCropActivity.class);
                                intent.putExtra("flag", "17");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 95) {
                                Intent intent = new Intent(AgriculturalManagerActivity.this, MyCropActivity.class);
                                intent.putExtra("flag", "18");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 97) {
                                Utils.startActivity(AgriculturalManagerActivity.this, GrowersActivity.class);
                            } else if (menuList.get(id).getMenuId() == 96) {
                                Intent intent = new Intent(AgriculturalManagerActivity.this, FieldPlanActivity.class);
                                intent.putExtra("flag", "20");
                                startActivityForResult(intent, REFLASH_REQUEST);
                            } else if (menuList.get(id).getMenuId() == 101) {
                                Intent intent = new Intent(AgriculturalManagerActivity.this, MyCropActivity.class);
                                intent.putExtra("flag", "24");
                                startActivity(intent);
                            }else if (menuList.get(id).getMenuId() == 195){
                                Intent intent = new Intent(AgriculturalManagerActivity.this, YearPlanActivity.class);
                                startActivity(intent);
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Orders menus by getMenuSort using that value's compareTo. A null sort key on the left
     * throws, and getData's catch turns that into the data-error toast.
     */
    class MenuSort implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            FieldMenuBean lhsMenu = (FieldMenuBean) arg0;
            FieldMenuBean rhsMenu = (FieldMenuBean) arg1;
            return lhsMenu.getMenuSort().compareTo(rhsMenu.getMenuSort());
        }
    }

    /**
     * Shows a dialog that cannot be closed by an outside tap. It offers the grower application
     * screen on one button, and the other button just dismisses it.
     */
    public void showDig() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before setContentView, and the custom layout then replaces the
        // dialog's whole window content.
        dialog.show();
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.view_dialog_delete, null);
        TextView tv = (TextView) viewDialog.findViewById(R.id.tv_dialog_content);
        tv.setText("您还不是种植户，赶快去申请吧~");
        dialog.setContentView(viewDialog);
        viewDialog.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.startActivity(AgriculturalManagerActivity.this, GrowerApplyActivity.class);
                dialog.dismiss();
            }
        });
        viewDialog.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored, so any return from a REFLASH_REQUEST screen triggers a reload.
        // Roles "31", "41", "42" and "43" reload tasks, roles "34", "44" and "45" reload fields,
        // and any other role reloads nothing.
        if (requestCode == REFLASH_REQUEST) {
            if (currentRole.equals("31") || currentRole.equals("41") || currentRole.equals("42") || currentRole.equals("43")) {
                getTask();
            } else if (currentRole.equals("34") || currentRole.equals("44") || currentRole.equals("45")) {
                getMyField();
            }
        }
    }

    /**
     * 在后台线程重新加载公共账户会话数据
     */
    public void reloadData() {
        // The dialog is shown on the main thread before the worker starts; loadListData hides it
        // again through the handler.
        proShow();
        new Thread() {
            @Override
            public void run() {
                loadListData();
            }
        }.start();
    }

    /**
     * synchronized, so overlapping reloads build the list one after another rather than at the
     * same time.
     */
    private synchronized void loadListData() {
        List<ConversationVO> listdata = new ArrayList<>();
        if (listdata != null) {
            listdata.clear();
            //读取公共账户数据
            List<PublicAccountVO> plist = PublicAccountDAO.getPublicAccountList();
            List<ConversationVO> convList = new ArrayList<>();
            ConversationVO cvo;
            for (PublicAccountVO vo : plist) {
                cvo = createConversationVO(vo, 1, ConversationType.PUBLIC_SERVICE.ordinal());
                convList.add(cvo);
            }
            if (convList != null) {
                listdata.addAll(convList);
            }

            try {
                // myComparator sorts newest first. createConversationVO gives every entry time 0,
                // so all compare equal and the stable sort keeps the database order.
                Collections.sort(Collections.synchronizedList(listdata), myComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // mListdata is filled on this worker thread; the main thread reads it only after the
            // handler post below.
            if (mListdata == null) {
                mListdata = new ArrayList<>();
            }
            mListdata.clear();
            mListdata.addAll(listdata);
        }
        // handler was created with the activity on the main thread, so the search and the
        // conversation opening run on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                proDisimis();
                // Same search as the task click: open "客户中心" if present; otherwise, or when there
                // are no accounts at all, show the no-permission toast.
                if (listdata.size() > 0) {
                    int i = 0;
                    for (; i < mListdata.size(); i++) {
                        if (mListdata.get(i).getDisplayUserName().equals("客户中心")) {
                            ConversationOpener.open(mListdata.get(i), AgriculturalManagerActivity.this);
                            break;
                        }
                    }
                    if (i >= mListdata.size()) {
                        Log.i("AgriculturalManagerActivity", "没有服务号-客户中心");
                        Utils.showToast(AgriculturalManagerActivity.this, "您没有该权限，请联系服务交易中心客服");
                    }
                } else {
                    Utils.showToast(AgriculturalManagerActivity.this, "您没有该权限，请联系服务交易中心客服");
                }
            }
        });
    }

    /**
     * Builds a conversation entry from a public account: the service ID becomes the conversation
     * ID, the service name the display name, and the recommendation text the last message. The
     * time and unread count are zero.
     */
    private ConversationVO createConversationVO(PublicAccountVO accountVO, int isShow, int converType) {
        ConversationVO vo = new ConversationVO();
        vo.setConverId(accountVO.getServiceID());
        vo.setDisplayUserName(accountVO.getServiceName());
        vo.setLastModifyTime(0L);
        vo.setLastMsgContent(accountVO.getRecommend());
        vo.setUnreadMsgCount(0);
        vo.setConverType(converType);
        vo.setLastMsgType(MsgType.TEXT);
        vo.setmIsShow(isShow);
        return vo;
    }

    /**
     * Creates the single progress dialog shared by all loaders; proShow needs this to have run
     * first, as it does not check for null.
     */
    private void initDialog() {
//创建加载载ProgressDialog
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * dis消失加载动画
     */
    public void proDisimis() {
        // Null and showing checks let every response and error listener call this freely, even
        // when the dialog is already closed.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 显示加载动画
     */
    public void proShow() {
        // Showing only when hidden keeps parallel loaders from calling show again on the same
        // dialog.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Orders conversations by last modify time, newest first; anything that is not a
     * ConversationVO counts as time 0. With times 5 and 9, compare returns 1, so the 9 entry sorts
     * ahead.
     */
    Comparator<Object> myComparator = new Comparator<Object>() {
        long getTime(Object o) {
            long lastModifyTime = 0;
            if (o instanceof ConversationVO) {
                lastModifyTime = ((ConversationVO) o).getLastModifyTime();
            }

            return lastModifyTime;
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            long time1 = getTime(arg0);
            long time2 = getTime(arg1);
            if (time2 > time1) {
                return 1;
            } else if (time2 == time1) {
                return 0;
            }

            return -1;
        }
    };

    @OnClick(R.id.btn_more1)
    void onClick11() {
        // Opens the service reminder list; it is not started for a result, so returning does not
        // reload anything.
        Utils.startActivity(this, ServiceReminderActivity.class);
    }

    @OnClick(R.id.tv_more)
    void onClick12() {
        // The full service-field list is opened for REFLASH_REQUEST, so returning reloads tasks or
        // fields according to the role.
        Intent intent = new Intent(this, MyServicrFieldActivity.class);
        startActivityForResult(intent, REFLASH_REQUEST);
    }
}
