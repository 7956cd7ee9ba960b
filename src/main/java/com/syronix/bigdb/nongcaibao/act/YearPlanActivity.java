/*
 * Shows a paged, pull-to-refresh list of year plan tasks from Constant.YEAR_PLAN, with a search
 * box, filter values returned through onActivityResult and two tabs that change the query. Every
 * load goes through getData, which builds the query from currentPage, the filter fields, the
 * checked radio button and the search text. It shows the progress dialog, and when the response
 * arrives it either replaces or appends to the adapter's rows. Actions that start over (search,
 * tab switch, new filters, a successful publish) reset currentPage to 1 first. Pulling up
 * increments it, and empty or failed pages decrement it again. showTipDialog confirms a publish,
 * posts the task status change, then reloads page 1.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.FieldPlanAdapter;
import com.syronix.bigdb.nongcaibao.bean.TaskBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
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
 * 描述：年度计划
 */
public class YearPlanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        TextView.OnEditorActionListener {

    /**
     * Set to this in onCreate and used as the context for requests, dialogs, toasts and adapters.
     */
    private Activity instance;

    @BindView(R.id.listview)
    PullToRefreshListView mListView;

    /**
     * The one-based page number sent as currentPage. Callers set or bump it before getData, and
     * the response handlers step it back when a page brings nothing or fails.
     */
    private int currentPage = 1;

    private FieldPlanAdapter adapter;
    /**
     * The ListView inside mListView. Adapters are set on it, not on the pull-to-refresh wrapper.
     */
    private ListView actualListView;

    @BindView(R.id.et_search)
    EditText et_search;

    @BindView(R.id.tv_show)
    TextView tv_show;

    @BindView(R.id.tv_count_number)
    TextView tv_count_number;

    @BindView(R.id.radio_group)
    RadioGroup radio_group;

    @BindView(R.id.rb_all)
    RadioButton rb_all;
    @BindView(R.id.rb_attion)
    RadioButton rb_attion;
    /**
     * Read from SPUtils in onCreate and sent only in the non-all tab's query and in the assignTask
     * URL.
     */
    private String userId;

    /**
     * Filter values sent with every list request. They start empty and are replaced only by a
     * result with request code 100. Each of them except productId is URL-encoded when put into the
     * query.
     */
    private String bigArea = "";
    private String area = "";
    private String bName = "";
    private String reserve = "";
    private String storeCustomerDesc = "";
    private String productId = "";
    private String startTime = "";
    private String endTime = "";


    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_plan);
        // Binding has to come before any use of the annotated view fields below.
        ButterKnife.bind(this);
        instance = this;
        userId = SPUtils.get(instance, "userId", "").toString();

        // The dialog must exist before getData calls proShow, which reads mProgress without a null
        // check.
        initDialog();
        actualListView = mListView.getRefreshableView();

        et_search.setOnEditorActionListener(this);
        radio_group.setOnCheckedChangeListener(this);
        // Installs the refresh listener and mode; getData then loads page 1 for whichever tab the
        // layout starts with checked.
        wight();
        getData();
    }

    @OnClick({R.id.iv_left, R.id.iv_left1})
    void onClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.btn_select)
    void click_btn_select() {
        SelectPlanActivity.start(instance, bigArea, area, bName, reserve, storeCustomerDesc, startTime, endTime, productId);
    }

    /**
     * Pull-down reloads page 1 and pull-up requests the next page. Both stamp the loading layout
     * with the current date and time first.
     */
    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉刷新
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Incremented before the request so getData asks for the next page. If that page
                // comes back empty or fails, the handlers decrement it back.
                currentPage++;
                getData();
            }
        });

        // BOTH lets the list be pulled from either end, so both callbacks above can fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData() {
        String url;
        // The "all" tab asks for type=2 without userId, and the other tab asks for type=1 with
        // userId. Both send the search box's text as searchWord. Page size is fixed at 10, so page
        // 3 starts with "?currentPage=3&pageSize=10&type=2&...".
        if (rb_all.isChecked()) {
            url = String.format("?currentPage=%d&pageSize=10&type=2&area=%s&bName=%s&reserve=%s&storeCustomerDesc=%s&startTime=%s&endTime=%s&productCode=%s&bigArea=%s&searchWord=%s",
                    currentPage, Utils.toURLEncoded(area), Utils.toURLEncoded(bName), Utils.toURLEncoded(reserve),
                    Utils.toURLEncoded(storeCustomerDesc), Utils.toURLEncoded(startTime), Utils.toURLEncoded(endTime),
                    productId, Utils.toURLEncoded(bigArea), Utils.toURLEncoded(et_search.getText().toString()));
        } else {
            url = String.format("?currentPage=%d&pageSize=10&type=1&area=%s&bName=%s&reserve=%s&storeCustomerDesc=%s&startTime=%s" +
                            "&endTime=%s&productCode=%s&bigArea=%s&userId=%s&searchWord=%s",
                    currentPage, Utils.toURLEncoded(area), Utils.toURLEncoded(bName), Utils.toURLEncoded(reserve),
                    Utils.toURLEncoded(storeCustomerDesc), Utils.toURLEncoded(startTime), Utils.toURLEncoded(endTime),
                    productId, Utils.toURLEncoded(bigArea), userId, Utils.toURLEncoded(et_search.getText().toString()));
        }
        // The dialog is dismissed in both the success and the error callbacks.
        proShow();
        RequestUtil.requestString(instance, Constant.YEAR_PLAN + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();

                        // Ends the pull animation whether or not the response carries rows.
                        mListView.onRefreshComplete();
                        if (instance == null) {
                            return;
                        }
                        if (s.equals("")) {//没有数据
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(s);
                            // A response without "infos" leaves the list as it was and rolls the page back.
                            if (json.has("infos")) {
                                // infos is read as a string and then parsed again as its own
                                // object holding data and totalCount.
                                String infos = json.getString("infos");
                                JSONObject lisObject = new JSONObject(infos);
                                String list = lisObject.getString("data");

                                String totalCount = lisObject.getString("totalCount");
                                // For example, a totalCount of 23 shows 共23条记录, and the label is
                                // set before the rows are checked, so it also updates on an empty
                                // page.
                                tv_count_number.setText(String.format("共%s条记录", totalCount));
                                if (!TextUtils.isEmpty(list)) {
                                    List<TaskBean> tasks = JSON.parseArray(list, TaskBean.class);
                                    if (tasks != null && tasks.size() > 0) {
                                        // The first non-empty page creates the adapter. After
                                        // that, a page above 1 is appended to the rows, and page 1
                                        // replaces them.
                                        if (adapter == null) {
                                            adapter = new FieldPlanAdapter(instance, tasks);
                                            actualListView.setAdapter(adapter);
                                        } else {
                                            if (currentPage > 1) {
                                                adapter.addData(tasks);
                                                adapter.notifyDataSetChanged();
                                                tv_count_number.setText(String.format("共%s条记录", totalCount));
                                            } else {
                                                adapter.setTasks(tasks);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        // An empty page 1 empties the list, while on later pages
                                        // the rows stay. Either way the page is rolled back: a
                                        // pull-up from page 2 to 3 that returns nothing leaves
                                        // currentPage at 2.
                                        if (adapter != null && currentPage <= 1)
                                            adapter.clear();
                                        currentPage--;
                                        if (instance != null)
                                            Utils.showToast(instance, "没有数据");
                                    }
                                } else {
                                    if (adapter != null && currentPage <= 1)
                                        adapter.clear();
                                    currentPage--;
                                    if (instance != null)
                                        Utils.showToast(instance, "没有数据");
                                }
                            } else {
                                // Without infos, nothing is shown and only the page is rolled
                                // back.
                                currentPage--;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {

                        // A failed request clears the list only when it was for page 1, and it
                        // rolls the page back as an empty page does.
                        if (adapter != null && currentPage <= 1)
                            adapter.clear();
                        proDisimis();
                        mListView.onRefreshComplete();
                        currentPage--;
                    }
                });

    }

    /**
     * 初始化加载框
     */
    private void initDialog() {
        // Touches outside the dialog don't close it, so it stays up until a callback dismisses it.
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);

    }

    /**
     * 隐藏加载框
     */
    public void proDisimis() {
        // Checks for a null or hidden dialog so that every callback can call this unconditionally.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();

        }
    }

    /**
     * 显示加载框
     */
    public void proShow() {
        // Skips show when the dialog is already up, for example when a pull and a search overlap.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed. Returning false lets other actions keep
        // their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    @OnClick(R.id.btn_search)
    void onClick8() {
        // The search button and the keyboard search both restart at page 1 with the current text
        // as searchWord.
        currentPage = 1;
        getData();
    }

    private void search() {
        currentPage = 1;
        getData();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Switching tabs installs a new empty adapter so rows from the other tab disappear while
        // the new page loads. It then clears the search box, resets to page 1, and calls getData,
        // which reads rb_all to pick the type=2 or type=1 query.
        switch (id) {
            case R.id.rb_all:
                adapter = new FieldPlanAdapter(instance, new ArrayList<TaskBean>());
                actualListView.setAdapter(adapter);
                currentPage = 1;
                et_search.setText("");
                rb_attion.setSelected(false);
                tv_show.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                getData();
                break;
            case R.id.rb_attion:
                adapter = new FieldPlanAdapter(instance, new ArrayList<TaskBean>());
                actualListView.setAdapter(adapter);
                currentPage = 1;
                et_search.setText("");
                rb_all.setSelected(false);
                tv_show.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                getData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 only reloads page 1, while code 100 also carries the new filter
            // values as extras.
            if (requestCode == 1) {
                currentPage = 1;
                getData();
            } else if (requestCode == 100) {
                if (data != null) {
                    // Each extra replaces its field as is, so a missing extra sets that field to
                    // null.
                    bigArea = data.getStringExtra("bigArea");
                    area = data.getStringExtra("area");
                    bName = data.getStringExtra("bName");
                    reserve = data.getStringExtra("reserve");
                    storeCustomerDesc = data.getStringExtra("storeCustomerDesc");

                    startTime = data.getStringExtra("startTime");
                    endTime = data.getStringExtra("endTime");
                    productId = data.getStringExtra("productId");

                    // New filters always restart the list from page 1.
                    currentPage = 1;
                    getData();
                }
            }
        }
    }

    /**
     * Shows a custom confirmation layout with fixed text. The btn_dialog_shop button runs
     * assignTask and closes the dialog, and btn_dialog_pay only closes it. tip is not shown here;
     * it becomes the prefix of the result toasts.
     */
    public void showTipDialog(final String tip, final TaskBean task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View viewDialog = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);//加载自己定义的dialog显示布局
        TextView content = (TextView) viewDialog.findViewById(R.id.tv_dialog_content);
        content.setText("您确认发布规划吗");
        dialog.setContentView(viewDialog);

        viewDialog.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignTask(tip, task);
                dialog.dismiss();
            }
        });
        viewDialog.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the task's id with taskStatus 1, and userId goes in the URL. Only a JSON message equal
     * to success toasts success and reloads page 1. An empty body or any other message toasts a
     * failure, and a missing message key shows nothing.
     */
    private void assignTask(final String tip, TaskBean task) {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("id", task.getId());
        mapParams.put("taskStatus", "1");

        proShow();
        RequestUtil.requestString(instance, com.android.volley.Request.Method.POST, Constant.ASSIGN_TASK_URL + "?userId=" + userId, mapParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        // The dialog is hidden before this check so it never stays up.
                        if (instance == null)
                            return;
                        if (response.equals("")) {//没有数据
                            Utils.showToast(instance, tip + "失败，请重试");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("message")) {
                                String message = json.getString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    // For example, with tip 发布, a success message toasts 发布成功 and
                                    // any other message toasts 发布失败，请重试.
                                    if (message.equals("success")) {
                                        Utils.showToast(instance, tip + "成功");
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
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    // A network failure only hides the dialog, with no toast and no reload.
                    @Override
                    public void onResponse() {
                        proDisimis();
                    }
                });
    }


}
