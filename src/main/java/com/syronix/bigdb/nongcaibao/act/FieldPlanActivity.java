/*
 * Shows the current user's field-plan tasks as a paged list, fetched 10 per page from
 * TASK_PAGE_URL with the userId stored in SPUtils. Pulling down resets to page 1 and replaces the
 * adapter's data. Pulling up moves to the next page and appends to it, and an empty page or a
 * failed request steps the page counter back. Page 1 is reloaded after a plan is created in
 * PlanActivity, after a publish succeeds in assignTask, and after a WxSendEvent with result "0".
 * The static instance serves as the Context and as a liveness check in every network callback.
 * This screen registers with EventBus in init and unregisters in onDestroy.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.FieldPlanAdapter;
import com.syronix.bigdb.nongcaibao.bean.TaskBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.WxSendEvent;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务田规划
 */
public class FieldPlanActivity extends BaseActivity {

    /**
     * Both views are filled by ButterKnife.bind in onCreate, which must run before init touches
     * them.
     */
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.ptl)
    PullToRefreshListView mListView;
    /**
     * 请求码
     */
    public static final int REQUEST_CREATE = 1;
    /**
     * Static handle to the live screen. It is set in onCreate and onResume and cleared in
     * onDestroy, so responses arriving after destruction see null and skip their UI work.
     */
    private static FieldPlanActivity instance;
    private final String TAG = "FieldPlanActivity";
    /**
     * Created in initProgress. Only assignTask shows it, but both response paths of each request
     * dismiss it.
     */
    private CustomProgressDialog mProgress;
    /**
     * 当前页
     */
    private int currentPage = 1;
    /**
     * 用户id
     */
    private String userId;

    /**
     * The plain ListView inside the pull-to-refresh wrapper. The adapter is attached to it, not to
     * the wrapper.
     */
    private ListView actualListView;
    /**
     * Stays null until the first non-empty page arrives. After that, later pages append to it or
     * replace its contents.
     */
    private FieldPlanAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_plan);
        // instance is assigned before bind and init because init, the requests and the dialogs all
        // use it as their Context.
        instance = this;
        ButterKnife.bind(instance);

        init();
    }

    private void init() {
        ctv.setTitleText("服务田规划");
        userId = SPUtils.get(instance, "userId", "").toString();
        // Registration makes onEventMainThread receive WxSendEvent posts on the main thread until
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initProgress();
        wight();
        // The first load uses currentPage 1 and shows no progress dialog. The dismiss calls in its
        // callbacks do nothing when the dialog is not showing.
        getData();
        addLog("服务田规划","");
    }


    /**
     * 分享结果回调
     */
    public void onEventMainThread(WxSendEvent event) {

        if (event != null) {
            String result = event.getResultString();
            // A result string of "0" reloads the list from page 1. Any other result, including
            // null, is ignored.
            if (result != null && result.equals("0")) {
                currentPage = 1;
                getData();
            }
        }
    }

    private void initProgress() {

        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }

    // 显示dialog
    public void proShow() {

        // The check keeps a second call from showing the dialog again.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    // 关闭dialog
    public void proDisimis() {

        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The current date and time, abbreviated, appear as the last-updated label in the
                // pull header.
                String label = DateUtils.formatDateTime(instance,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to page 1 makes the response branch call setTasks, so the list is
                // replaced and not appended to.
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The counter moves forward before the request. The response rolls it back if the
                // page comes back empty or the request fails.
                currentPage++;
                getData();
            }
        });
        // BOTH turns on pull-down refresh and pull-up load-more together.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    private void getData() {

        // The query carries userId, the current page and a fixed pageSize of 10. For example, page
        // 3 asks for items 21 to 30.
        RequestUtil.requestString(
                instance,
                Constant.TASK_PAGE_URL + "?userId=" + userId + "&currentPage="
                        + currentPage + "&pageSize=10",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The dialog is dismissed and the refresh animation stopped before
                        // parsing, so both end even if the body is empty or invalid.
                        proDisimis();
                        mListView.onRefreshComplete();
                        // A null instance means onDestroy has run, so the parsing and UI updates
                        // are skipped.
                        if (instance != null && !s.equals("")) {
                            try {
                                JSONObject json = new JSONObject(s);
                                // A body without "infos" changes nothing, and currentPage is not
                                // rolled back.
                                if (json.has("infos")) {
                                    String infos = json.getString("infos");

                                    if (!TextUtils.isEmpty(infos)) {
                                        // fastjson maps the "infos" JSON array onto TaskBean
                                        // objects.
                                        List<TaskBean> tasks = JSON.parseArray(infos, TaskBean.class);
                                        if (tasks != null && tasks.size() > 0) {
                                            if (adapter == null) {
                                                adapter = new FieldPlanAdapter(instance, tasks);
                                                actualListView.setAdapter(adapter);
                                            } else {
                                                // A page above 1 can only come from a pull-up, so
                                                // its rows are appended. Page 1 replaces the
                                                // existing rows.
                                                if (currentPage > 1) {
                                                    adapter.addData(tasks);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    adapter.setTasks(tasks);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        } else {
                                            // Rolls back the pull-up increment. For example, if
                                            // page 3 comes back empty, currentPage returns to 2
                                            // and the next pull-up asks for page 3 again.
                                            currentPage--;
                                            if (instance != null)
                                                Utils.showToast(instance, "没有数据");
                                        }
                                    } else {
                                        currentPage--;
                                        if (instance != null)
                                            Utils.showToast(instance, "没有数据");
                                    }

                                }
                            } catch (JSONException e) {
                                // A parse error is only logged. The list and currentPage stay as
                                // they were.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {

                    @Override
                    public void onResponse() {
                        proDisimis();
                        mListView.onRefreshComplete();
                        // A failed request undoes the page change made before the call.
                        currentPage--;
                    }
                });

    }

    /**
     * Clicks on btn_create reach this method through the view binder. It opens PlanActivity with
     * extra "flag" set to "1", and a RESULT_OK result under REQUEST_CREATE reloads page 1 in
     * onActivityResult.
     */
    @OnClick(R.id.btn_create)
    void create() {

        Intent intent = new Intent(instance, PlanActivity.class);
        intent.putExtra("flag", "1");
        startActivityForResult(intent, REQUEST_CREATE);


    }

    /**
     * 弹出提示框
     */
    public void showTipDialog(final String tip, final TaskBean task) {
        // The dialog is shown before setContentView. AlertDialog builds its default layout when
        // first shown, and that layout would otherwise replace the custom view.
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        View view1 = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);

        TextView tv_dialog_content = (TextView) view1.findViewById(R.id.tv_dialog_content);
        // The prompt text is fixed. tip only prefixes the success or failure toasts in assignTask.
        tv_dialog_content.setText("您确认发布规划吗");
        dialog.setContentView(view1);

        // Confirming starts the publish request and closes the dialog without waiting for the
        // response.
        view1.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assignTask(tip, task);
                dialog.dismiss();


            }
        });
        view1.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    /**
     * 发布任务
     */
    private void assignTask(final String tip, TaskBean task) {

        // The form body carries the task id and taskStatus "1", and userId travels in the query
        // string.
        Map<String, String> map = new HashMap<>();
        map.put("id", task.getId());
        map.put("taskStatus", "1");
        proShow();

        RequestUtil.requestString(instance,
                Request.Method.POST,
                Constant.ASSIGN_TASK_URL + "?userId=" + userId,
                map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (instance != null) {
                            // An empty body counts as a failure.
                            if (response.equals("")) {
                                Utils.showToast(instance, tip + "失败，请重试");
                            } else {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // A body without "message" ends with no toast and no reload.
                                    if (json.has("message")) {
                                        String message = json.getString("message");
                                        if (!TextUtils.isEmpty(message)) {
                                            // Only the exact string "success" counts as success,
                                            // which reloads page 1 so the published task's new
                                            // state shows.
                                            if (message.equals("success")) {
                                                Utils.showToast(instance, tip + "成功");
                                                //发布成功后
                                                currentPage = 1;
                                                getData();
                                            } else {
                                                Utils.showToast(instance, tip + "失败，请重试");
                                            }
                                        } else {
                                            Utils.showToast(instance, tip + "失败，请重试");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Invalid JSON is reported to the user as a failure.
                                    Utils.showToast(instance, tip + "失败，请重试");
                                }

                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {

                    @Override
                    public void onResponse() {
                        // A network error only closes the progress dialog and shows no message.
                        proDisimis();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the list as it is. Only REQUEST_CREATE is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE:
                    //添加规划后
                    currentPage = 1;
                    getData();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A copy of this screen closed above it may have cleared the handle.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen was registered in init, so it is the one unregistered here. The static
        // handle is cleared only if it still points to this screen.
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }
}
