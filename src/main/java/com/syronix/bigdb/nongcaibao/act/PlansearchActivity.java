/*
 * Lets the user pick one person from a paged, searchable list fetched from the server, and returns
 * the choice to the calling activity. onCreate binds the views and wires the radio group, search,
 * confirm and pull-to-refresh listeners. It then creates the progress dialog and loads page 1.
 * Every load goes through getManagerInfo, which reads the shared fields currentPage, rows, flag
 * and userId plus the search text. On success it creates the adapter, appends to its rows or
 * replaces them. Paging advances currentPage before a request, and the response handler steps it
 * back when a page yields nothing.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.PlansearchAdapter;
import com.syronix.bigdb.nongcaibao.bean.ManagerInfoBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlansearchActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.rg_zu)
    RadioGroup radioGroup;
    @BindView(R.id.rb_yingxiao)
    RadioButton rb_yingxiao;
    @BindView(R.id.rb_qudao)
    RadioButton rb_qudao;
    @BindView(R.id.ptl)
    PullToRefreshListView mListView;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.btn_search)
    Button btn_search;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    /**
     * Read once in init and sent as the userId query parameter of every request.
     */
    String userId;
    Activity instance;
    private PlansearchAdapter adapter;
    private ListView actualListView;
    private  CustomProgressDialog mProgress;

    /**
     * Sent as the tag query parameter: 1 while rb_yingxiao is checked, 2 for any other checked
     * button.
     */
    int flag=1;

    /**
     * 1-based page number sent as currentPage. It is advanced before a pull-up request and
     * decremented by the response handler when that page brings no rows.
     */
    int currentPage = 1;
    /**
     * Page size, sent as the limit parameter.
     */
    int rows = 10;

    /**
     * Opens this screen with request code 5. On confirm the caller receives RESULT_OK with the
     * extras text (the chosen row's RESERVE1) and id (its USER_ID).
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PlansearchActivity.class);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plansearch);
        ButterKnife.bind(this);
        instance = this;
        // init reads userId through instance, so instance must be assigned first. initProgress
        // must run before getManagerInfo because proShow uses mProgress without a null check.
        init();
        initProgress();
        getManagerInfo();
    }

    private void initProgress() {
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }
    public void proShow() {
        // Skips show when the dialog is already visible, so overlapping loads, such as a search
        // pressed during a pull, share one dialog.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        // The null check makes this harmless if it is called before initProgress has created the
        // dialog.
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the activity is destroyed keeps its window from outliving
        // the activity.
        proDisimis();
        super.onDestroy();
    }



    private void init() {
        ctv.setTitleText("选择人员");
        userId=SPUtils.get(instance,"userId","").toString();
        // The listener recolours the buttons and sets flag. Once a first result has created the
        // adapter, it also clears the list and reloads page 1 with the new tag. Before that, a
        // change only updates flag for the next request.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rb_yingxiao.setTextColor(getResources().getColor(R.color.black_color));
                rb_qudao.setTextColor(getResources().getColor(R.color.black_color));
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                radioButton.setTextColor(getResources().getColor(R.color.color_main));

                if (checkedId ==R.id.rb_yingxiao){
                    flag=1;
                }else {
                    flag=2;
                }
                if (adapter!=null){
                    adapter.clear();
                    currentPage = 1;
                    getManagerInfo();
                }
            }
        });
        // wight assigns actualListView, which the response handler needs when it creates the
        // adapter, so wight must run before the first response arrives.
        wight();
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search restarts at page 1, so its response replaces the list instead of
                // appending to it.
                currentPage = 1;
                getManagerInfo();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter!=null){
                    // getSelected returns a position in the adapter, and -1 means nothing is
                    // selected. The selected row's RESERVE1 and USER_ID are returned to the
                    // caller.
                    int id=adapter.getSelected();
                    if (id!=-1){
                        ManagerInfoBean plansearchBean=(ManagerInfoBean) adapter.getItem(id);
                        Intent intent = new Intent();
                        intent.putExtra("text", plansearchBean.getRESERVE1());
                        intent.putExtra("id", plansearchBean.getUSER_ID());
                        PlansearchActivity.this.setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else {

                        Utils.showToast(instance, "请选择服务人员");
                    }
                }else {
                    Utils.showToast(instance, "请选择服务人员");
                }
            }
        });

    }
    private void wight() {


        // Pull-down reloads page 1, which replaces the list. Pull-up requests the next page, which
        // is appended. Both stamp the current time as the last-updated label.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                currentPage = 1;
                getManagerInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Incremented before the request. If page 3 returns no rows, the handler sets it
                // back to 2, so the next pull-up asks for page 3 again.
                currentPage++;
                getManagerInfo();
            }
        });
        // BOTH enables pull-down and pull-up, which drive the two callbacks above.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    private void getManagerInfo() {
        proShow();
        String username=et_search.getText().toString();
        // For example, page 2 with tag 1 ends in ?userId=<id>&userName=<encoded
        // text>&tag=1&limit=10&currentPage=2. Only the user name is URL-encoded.
        RequestUtil.requestString(instance, Constant.MANAGER_INFO_URL + "?userId=" + userId+"&userName="+ Utils.toURLEncoded(username)+"&tag="+flag+"&limit=" + rows + "&currentPage="+ currentPage,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (instance == null) currentPage--;
                        else if (response.equals("")){
                            currentPage--;
                            mListView.onRefreshComplete();
                            proDisimis();
                        }else {
                            mListView.onRefreshComplete();
                            proDisimis();
                            try {
                                JSONObject json_one = new JSONObject(response);
                                // If the body has no infos key, nothing changes beyond the
                                // indicators already ended above.
                                if (json_one.has("infos")) {
                                    String info = json_one.getString("infos");
                                    if (!TextUtils.isEmpty(info)) {
                                        List<ManagerInfoBean> mils = JSON.parseArray(info, ManagerInfoBean.class);
                                        if (mils != null && mils.size() > 0) {
                                            List<String> titles = new ArrayList<>();
                                            List<String> id = new ArrayList<>();
                                            for (ManagerInfoBean ml : mils){
                                                titles.add(ml.getRESERVE1());
                                                id.add(ml.getUSER_ID());
                                            }
                                            // The first non-empty result creates the adapter.
                                            // After that, page 2 and above append to its rows, and
                                            // page 1 replaces them.
                                            if (adapter == null) {
                                                adapter = new PlansearchAdapter(instance,mils);
                                                actualListView.setAdapter(adapter);
                                            } else if (currentPage > 1) {
                                                adapter.addData(mils);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                adapter.setCustomers(mils);
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // An empty list past page 1 means the end was reached,
                                            // so the page advance is undone and a toast is shown.
                                            // On page 1 the list is emptied and the selection
                                            // reset to -1, so confirm cannot return a row from the
                                            // previous result.
                                            if (currentPage > 1) {
                                                currentPage--;
                                                Utils.showToast(instance, "没有更多数据");
                                            } else if (adapter != null) {
                                                adapter.clear();
                                                adapter.setSelected(-1);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        // An empty infos string also rolls the page back and shows
                                        // a toast.
                                        if (instance != null) {
                                            currentPage--;
                                            Utils.showToast(instance, "没有数据");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body undoes the page advance, leaving the list
                                // unchanged.
                                currentPage--;
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On failure only the indicators are cleared, and the list keeps its current rows.
                if (instance == null) return;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }
}
