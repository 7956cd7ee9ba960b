/*
 * Shows a paged list of statistics for one month, fetched from the statistics URL with the office
 * description from preferences and the month text in tv_date. onCreate binds the views, then init
 * sets up the progress dialog, the pull-to-refresh listeners and the current month before the
 * first load. A pull-down, or a month chosen in the date dialog, calls getNewSaleData, which
 * resets page to 1 and replaces the adapter. A pull-up calls loadMoreSaleData, which increments
 * page and appends rows to the list the adapter holds. The tv_date text is both the visible month
 * and the request's day parameter, so its year-dash-month form must stay parseable by ChooseDate.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.StatisticsAdapter;
import com.syronix.bigdb.nongcaibao.bean.StatisticeBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.MyDatePickerDialog;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MoreActivity extends BaseActivity{


    @BindView(R.id.lv_more_hotquestion)
    PullToRefreshListView mListView;
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.tv_date)
    TextView tv_date;

    @BindView(R.id.ll_date)
    LinearLayout ll_date;
    @BindView(R.id.ll_nothing)
    LinearLayout ll_nothing;

    private StatisticsAdapter adapter;
    /**
     * The adapter wraps this same list object, so rows added here appear once notifyDataSetChanged
     * is called.
     */
    private List<StatisticeBean.ListBean> list;
    private ListView actualListView;
    /**
     * Holds the last page requested. It is set to 1 on refresh, raised before a load-more request,
     * and lowered again when that request fails or returns no rows.
     */
    private int page = 1;
    private String roleId;
    private CustomProgressDialog mProgress;
    private MyDatePickerDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Binding must come before init, which reads tv_date, mListView and ll_nothing.
        ButterKnife.bind(this);
        init();
    }

    @SuppressLint("SimpleDateFormat")
    private void init() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);

        // Concatenating with an empty string turns whatever the preference store returns into a
        // String.
        roleId= SPUtils.get(MoreActivity.this,"roleId","")+"";

        wight();

        // Produces a four-digit year, a dash and a two-digit month, which is the shape ChooseDate
        // splits and onDateSet rebuilds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");//设置日期格式
        String date = df.format(new Date());

        // The month text is set before the first request because getNewSaleData builds its day
        // parameter from tv_date.
        tv_date.setText(date);
        getNewSaleData();
    }

    private void wight() {

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MoreActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                getNewSaleData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MoreActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadMoreSaleData();
            }

        });
        // BOTH enables the pull-down handler above for a refresh and the pull-up handler for the
        // next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Adapters are set on the inner ListView, not on the pull-to-refresh wrapper.
        actualListView = mListView.getRefreshableView();
    }

    private void getNewSaleData() {
        proShow();
        // The URL below always asks for currentPage=1 with pageSize=10, so page is reset here to
        // keep a later load-more starting at page 2.
        page=1;
        RequestUtil.requestString(MoreActivity.this, Constant.SFT_STATISTICS_URL+"?officeDesc="+ Utils.toURLEncoded((String) SPUtils.get(MoreActivity.this,"officeDesc",""))+"&currentPage=1&pageSize=10&day="+tv_date.getText().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        // The empty-state view is hidden first and shown again only when the
                        // result has no rows.
                        ll_nothing.setVisibility(View.GONE);
                        // Ends the pull animation on every response, including one started from
                        // the month picker rather than a pull.
                        mListView.onRefreshComplete();
                        // An empty body leaves the current list and adapter in place.
                        if(!response.equals("")){
                            StatisticeBean bean= JSON.parseObject(response,StatisticeBean.class);

                            if(bean!=null){
                                list=bean.getList();
                                // With no rows the adapter is dropped, so a later load-more skips
                                // appending until a refresh finds rows.
                                if(list==null||list.size()<=0){
                                    ll_nothing.setVisibility(View.VISIBLE);
                                    adapter=null;
                                    actualListView.setAdapter(null);
                                }else{
                                    // A new adapter over the fresh list replaces all rows from
                                    // earlier pages.
                                    adapter=new StatisticsAdapter(MoreActivity.this,list);
                                    actualListView.setAdapter(adapter);
                                }
                            }else{
                                ll_nothing.setVisibility(View.VISIBLE);
                            }
                        }
                    }}, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        proDisimis();
                        // The failed refresh leaves page at 1, so no rollback is needed here.
                        mListView.onRefreshComplete();

                    }});
    }
    private void loadMoreSaleData() {
        proShow();
        // Raising page before the request makes the URL ask for the next page: after a first load,
        // page becomes 2 and currentPage=2 is sent.
        page++;
        RequestUtil.requestString(MoreActivity.this, Constant.SFT_STATISTICS_URL+"?officeDesc="+ Utils.toURLEncoded((String) SPUtils.get(MoreActivity.this,"officeDesc",""))+"&currentPage="+page+"&pageSize=10&day="+tv_date.getText().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        if(!response.equals("")){
                            StatisticeBean bean= JSON.parseObject(response,StatisticeBean.class);
                            // Only a page with at least one row is appended; any other parsed
                            // result counts as no more data.
                            if(bean!=null&&bean.getList()!=null&&bean.getList().size()!=0){
                                List<StatisticeBean.ListBean> listBeans=bean.getList();
                                // Rows are appended only when a first load produced both a list
                                // and an adapter.
                                if(list!=null&&adapter!=null){
                                    list.addAll(listBeans);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                Utils.showToast(MoreActivity.this,"没有更多数据！");
                                // An empty page means there is no such page, so the counter goes back
                                // to the last page that had rows.
                                page--;
                            }
                        }
                    }}, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        proDisimis();
                        // A failed request rolls page back, so the next pull-up asks for the same
                        // page again.
                        page--;
                        mListView.onRefreshComplete();

                    }});
    }

    @OnClick(R.id.press_back)
    void onClick1(View view){
        onBackPressed();
    }
    @OnClick(R.id.ll_date)
    void onClick(View view){
        // The picked month is written into tv_date, and the list is reloaded from it.
        ChooseDate(tv_date,ll_date);
    }
    /**
     * 选择月份
     *
     * @param tv
     */
    private void ChooseDate(final TextView tv, View anchor) {

        // Splitting the year-dash-month text gives two parts: for a text ending in "-07", dates[1]
        // is "07", and Integer.valueOf reads it as 7.
        String dateStr = tv.getText().toString();
        String[] dates = dateStr.split("-"); // "-"为截取点

        int year = Integer.valueOf(dates[0]);
        int month = Integer.valueOf(dates[1]);

        // DatePicker months run from zero, so month 7 is passed as 6. The day is fixed at 1
        // because only year and month are used.
        dialog = new MyDatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Converts back to a month that starts at 1 and pads it to two digits:
                        // index 6 becomes "7" and then "07", while index 11 becomes "12"
                        // unchanged, matching the format set in init.
                        String mouth=monthOfYear + 1+"";
                        if(mouth.length()==1){
                            mouth="0"+mouth;
                        }
                        String date=year + "-" + (mouth);
                        tv.setText(date);
                        // A new month reloads from page 1 and replaces the old rows.
                        getNewSaleData();
                    }
                }, year, month - 1, 1);
        dialog.setTitle("");
        dialog.show();
        // The dialog must already be shown for its decor view to hold the picker, which is then
        // found by a search of the view tree.
        DatePicker dp = findDatePicker((ViewGroup) dialog.getWindow().getDecorView());
        // The child at index 2 inside the picker's first two nested layouts is hidden, and only
        // when a picker was found.
        if (dp != null) {
            ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }

    }

    /**
     * A depth-first search over the view tree that returns the first DatePicker it meets. It
     * returns null for a null group or when no picker exists.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }



    /***
     * 显示进度条
     */
    public void proShow() {
        // mProgress is created in init, so this may only be called after init has run.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 关闭进度条
     */
    public void proDisimis() {
        // Guards against a call before init has created the dialog.
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }
}
