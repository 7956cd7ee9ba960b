/*
 * Shows a user's income and expense totals for the month of a chosen date, with a per-day list for
 * that month or a yearly list below them, switched by the month and year radio buttons. On each
 * resume, and again after a new date is picked, it posts the user id and the date to the account
 * endpoint and parses the reply's data into monthDate. getMoneyByAll then writes the two totals
 * and rebuilds the list for whichever button is checked. getMoneyByDay and getMoneyByYear read
 * nested JSON strings from monthDate and replace the list view's adapter. A progress dialog is
 * shown for each request and dismissed on both success and error.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syronix.bigdb.nongcaibao.adapter.MonthDescAdapter;
import com.syronix.bigdb.nongcaibao.adapter.YearDescAdapter;
import com.syronix.bigdb.nongcaibao.bean.AccountBean;
import com.syronix.bigdb.nongcaibao.bean.DayAccountBean;
import com.syronix.bigdb.nongcaibao.bean.MoneyByMonth;
import com.syronix.bigdb.nongcaibao.bean.YearAccountBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.MyDatePickerDialog;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountingActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rg_month_year)
    RadioGroup rg_month_year;
    @BindView(R.id.rb_month)
    RadioButton rb_month;
    @BindView(R.id.rb_year)
    RadioButton rb_year;
    @BindView(R.id.shouru_money)
    TextView shouru_money;
    @BindView(R.id.zhichu_money)
    TextView zhichu_money;
    @BindView(R.id.iv_jiyibi)
    ImageView jiyibi;
    @BindView(R.id.ll_date)
    LinearLayout ll_date;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.zhichu_month)
    TextView zhichu_month;
    @BindView(R.id.shouru_month)
    TextView shouru_month;

    private String userId;
    /**
     * Holds the parsed reply for the current date; it stays null when a reply has false state or
     * empty data, and then the list builders only clear the list.
     */
    private AccountBean monthDate = new AccountBean();
    /**
     * The yyyy-MM-dd text sent as the time parameter; initDate sets it to today and an accepted
     * date pick replaces it.
     */
    private  String date;
    private MyDatePickerDialog dialog;
    /**
     * yearList is cleared and refilled in place, while getMoneyByDay swaps accountBeans for a new
     * list on each rebuild.
     */
    private List<YearAccountBean> yearList = new ArrayList<>();
    private List<DayAccountBean> accountBeans = new ArrayList<>();

    private MonthDescAdapter dayAdapter;
    private YearDescAdapter yearAdapter;

    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounting);
        // Binding must come before initDate, which writes to tv_title and the month labels.
        ButterKnife.bind(this);

        initDate();

        // An empty string is passed as the default, and whatever comes back is sent as userId.
        userId = (String) SPUtils.get(this, "userId","");

        // Must run before onResume, because proShow calls isShowing on mProgress without a null
        // check.
        initDialog();

        // setChecked does not fire the button's click listener, so this only marks the month tab;
        // onResume's request is what fills the totals and the list.
        rb_month.setChecked(true);

    }

    @SuppressLint("SimpleDateFormat")
    private void initDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        date = df.format(new Date());
        tv_title.setText(date);
        String[] split = date.split("-");
        // split[1] is the two-digit month, for example 03; the second split finds no dash and
        // returns it unchanged, and the leading zero is then dropped so the labels read 3月.
        String month = split[1].split("-")[0];
        if (month.startsWith("0")){
            //去掉字符串第一位
            month = month.substring(1);
        }

        zhichu_month.setText(month+ "月支出(元)");
        shouru_month.setText(month+ "月收入(元)");


        // Both adapters start over the empty lists, so the list builders can attach and clear them
        // before any reply arrives.
        dayAdapter = new MonthDescAdapter(this,accountBeans);
        yearAdapter = new YearDescAdapter(this,yearList);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the totals after returning from any other screen, such
        // as the one onClick2 opens.
        getDate();
    }

    /**
     * 获取月收支记录
     */
    private void getDate(){
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("time",date);

        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.ACCOUNT_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // An empty reply is skipped entirely, so the previous totals, list and monthDate
                // remain.
                if (!response.equals("")){
                    if (monthDate != null){
                        monthDate =null;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean state = result.getBoolean("state");
                        if (state){
                            //获取到是当月的所有账单总额
                            String data = result.getString("data");

                            if (!StrUtil.isEmpty(data)){
                                monthDate = JSON.parseObject(data,AccountBean.class);

                                // getMoneyByAll writes the totals and also rebuilds the list, so
                                // no separate list refresh is needed here.
                                getMoneyByAll();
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
                // The dialog cannot be cancelled by the user, so this call is what closes it when
                // the request fails.
                proDisimis();

            }
        });

    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        // Skips show when the dialog is already visible, so overlapping requests share one dialog
        // and the first reply to arrive dismisses it.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }


    @OnClick(R.id.press_back)
    void onClick1(View view){
        onBackPressed();
    }

    @OnClick(R.id.iv_jiyibi)
    void onClick2(View view){
        //记一笔
        Utils.startActivity(this,WriteNoteActivity.class);
    }

    @OnClick(R.id.rb_month)
    void onClick3(View view){
        //以月支出为主，天作为item列表显示
        rb_month.setBackgroundResource(R.drawable.textview_bg);
        rb_month.setTextColor(getResources().getColor(R.color.color_white));
        rb_year.setBackgroundResource(R.drawable.textview_bg2);
        rb_year.setTextColor(getResources().getColor(R.color.color_main));
        // Rebuilds the day list from the cached monthDate without a new request; with monthDate
        // null the list is simply left empty.
        getMoneyByDay();
    }

    @OnClick(R.id.rb_year)
    void onClick4(View view){
        //以年支出为主，年作为item列表显示
        rb_year.setBackgroundResource(R.drawable.textview_bg);
        rb_year.setTextColor(getResources().getColor(R.color.color_white));
        rb_month.setBackgroundResource(R.drawable.textview_bg2);
        rb_month.setTextColor(getResources().getColor(R.color.color_main));
        // Same as the month tab: no request is made, and the list comes from the cached monthDate.
        getMoneyByYear();
    }

    @OnClick(R.id.ll_date)
    void onClick(View view){
        //跳转日历，选择天数
        ChooseDate(tv_title, ll_date);
    }

    private void ChooseDate(final TextView tv, View source) {

        String str = tv.getText().toString();
        String[] ss = str.split("-");
        int year = Integer.valueOf(ss[0]);
        // The title must hold three dash-separated integers; DatePickerDialog counts months from
        // 0, so 03 becomes 2 here, and onDateSet adds the 1 back.
        int month = Integer.valueOf(ss[1]) - 1;
        int day = Integer.valueOf(ss[2]);

        dialog = new MyDatePickerDialog(this, MyDatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                String month = "";
                // monthOfYear 0 to 8 stands for months 1 to 9 and gets a leading zero, so 2 gives
                // 03 and 10 gives 11; the day is not padded, so day 5 is written as 5.
                if (monthOfYear < 9){
                    month = "0";
                }
                String data = year + "-" + month + (monthOfYear + 1) + "-" + dayOfMonth;

                // A plain string comparison with the title, so a picked day below 10 never matches
                // a title whose day has a leading zero.
                if (!data.equals(tv.getText().toString())) {
                    long nowTime = new Date().getTime();//当前时间
                    long time = Utils.cast2TimeStemp(data);
                    // A later-than-now date is rejected with a toast, leaving date, the title and
                    // the totals unchanged.
                    if (time > nowTime) {
                        Utils.timeStemp2Date(nowTime);
                        Utils.showToast(AccountingActivity.this,"不能选择超过当前时间！");
                    } else {
                        tv.setText(data);
                        date = data;
                        // Same month extraction as initDate: 11 stays 11 and 03 becomes 3.
                        String month1 = date.split("-")[1].split("-")[0];
                        if (month1.startsWith("0")){
                            //去掉字符串第一位
                            month1 = month1.substring(1);
                        }
                        zhichu_month.setText(month1+ "月支出(元)");
                        shouru_month.setText(month1+ "月收入(元)");

                        Map<String, String> params = new HashMap<>();
                        params.put("userId",userId);
                        params.put("time",date);
                        proShow();
                        // Same request as getDate. The previous month's totals and list are
                        // cleared first, so an empty reply leaves them empty for the new date.
                        RequestUtil.requestString(AccountingActivity.this, Request.Method.POST,
                                Constant.ACCOUNT_URL, params,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        proDisimis();
                                        monthDate = null;
                                        shouru_money.setText("0.00");
                                        zhichu_money.setText("0.00");
                                        if (rb_year.isChecked()){
                                            getMoneyByYear();
                                        }else if (rb_month.isChecked()){
                                            getMoneyByDay();
                                        }
                                        try {
                                            // Unlike getDate, this callback does not skip an empty
                                            // response; the constructor then throws, and the
                                            // zeroed totals and cleared list stay on screen.
                                            JSONObject result = new JSONObject(response);

                                            boolean state = result.getBoolean("state");
                                            if (state){
                                                String data = result.getString("data");
                                                if (!StrUtil.isEmpty(data)){
                                                    monthDate = JSON.parseObject(data,AccountBean.class);
                                                    // The totals and the list are drawn a second time,
                                                    // now from the new data.
                                                    getMoneyByAll();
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
                            }
                        });

                    }
                }


            }
        }, year, month, day);
        String title = "";
        dialog.setTitle(title);

        dialog.show();

    }

    /**
     * 获取到月收支金额
     */
    private void getMoneyByAll() {
        if (monthDate != null){
            List<MoneyByMonth> moneyByMonth = monthDate.getMoneyByMonth();
            if (moneyByMonth.size() > 0){
                // Flag 1 marks expense and 2 marks income; with a single entry only that side is
                // filled and the other shows 0.00, and any other flag leaves both labels as they
                // were.
                if (moneyByMonth.size() == 1){
                    String flag = moneyByMonth.get(0).getFlag();
                    if (flag.equals("1")){
                        //支出
                        zhichu_money.setText(moneyByMonth.get(0).getMoney());
                        shouru_money.setText("0.00");
                    }else if (flag.equals("2")){
                        //收入
                        shouru_money.setText(moneyByMonth.get(0).getMoney());
                        zhichu_money.setText("0.00");
                    }
                }else {
                    // With two or more entries, the first is shown as expense and the second as
                    // income regardless of their flags.
                    zhichu_money.setText(moneyByMonth.get(0).getMoney());
                    shouru_money.setText(moneyByMonth.get(1).getMoney());
                }
            }else {
                shouru_money.setText("0.00");
                zhichu_money.setText("0.00");
            }

            // Runs after the totals so the list follows whichever tab is active.
            if (rb_year.isChecked()){
                getMoneyByYear();
            }else if (rb_month.isChecked()){
                getMoneyByDay();
            }

        }

    }

    /**
     * 获取一月内的收支明细
     */
    private void getMoneyByDay() {
        // Clearing first and attaching dayAdapter means the screen shows no rows even when
        // monthDate is null or has no day data.
        if (accountBeans != null){
            accountBeans.clear();
            listView.setAdapter(dayAdapter);
            dayAdapter.notifyDataSetChanged();
        }
        if (monthDate == null){
            return;
        }
        String moneyOfDayList = monthDate.getMoneyOfDayList();
        if (!TextUtils.isEmpty(moneyOfDayList)){
            Map dayMap = JSON.parseObject(moneyOfDayList, Map.class);
            accountBeans = new ArrayList<>();

            Iterator<?> iterator = dayMap.keySet().iterator();
            while (iterator.hasNext()){
                DayAccountBean bean = new DayAccountBean();
                ArrayList<DayAccountBean.ResultBean> resultBeans = new ArrayList<>();
                Object key = iterator.next();
                String day = key.toString();
                bean.setDay(day);
                // Each day's value is parsed again as an object, and each of its values must be
                // JSON text with name and value fields; an entry lacking either is dropped by the
                // catch, while the day row is still added.
                Map dayDetailMap = JSON.parseObject(dayMap.get(day).toString(), Map.class);
                Iterator<?> it = dayDetailMap.keySet().iterator();
                while (it.hasNext()){
                    String key2 = it.next().toString();
                    String value = dayDetailMap.get(key2).toString();

                    try {
                        JSONObject object = new JSONObject(value);
                        String name = object.getString("name");
                        String value1 = object.getString("value");
                        DayAccountBean.ResultBean resultBean = new DayAccountBean.ResultBean();
                        resultBean.setName(name);
                        resultBean.setValue(value1);
                        resultBeans.add(resultBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bean.setResultBeans(resultBeans);
                accountBeans.add(bean);
            }
            // A new adapter wraps the new list, because the earlier dayAdapter still holds the old
            // list that was cleared above.
            dayAdapter = new MonthDescAdapter(this, accountBeans);
            listView.setAdapter(dayAdapter);
            dayAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 获取当前年的收支明细
     */
    private void getMoneyByYear() {
        // yearList keeps the same instance, which the current yearAdapter holds. The list view is
        // given that adapter, so an empty year shows no day rows from the month tab.
        if (yearList != null){
            yearList.clear();
            listView.setAdapter(yearAdapter);
            yearAdapter.notifyDataSetChanged();
        }
        if (monthDate == null){
            return;
        }
        String moneyOfYearList = monthDate.getMoneyOfYearList();
        if (!StrUtil.isEmpty(moneyOfYearList)){
            Map dayMap = JSON.parseObject(moneyOfYearList, Map.class);
            Iterator<?> iterator = dayMap.keySet().iterator();
            while (iterator.hasNext()){
                YearAccountBean accountBean = new YearAccountBean();
                // Both amounts start at 0, so a key with only one kind of entry still shows 0 for
                // the other.
                accountBean.setIncome("0");
                accountBean.setOutput("0");
                Object key = iterator.next();
                String month1 = key.toString();

                accountBean.setYear(month1);

                List<Map<String,String>> valueMaps = (List<Map<String,String>>)dayMap.get(month1);
                for (Map<String,String> map : valueMaps){
                    // Entries are matched by their name text; any other name is ignored, and a
                    // later entry with the same name overwrites the earlier value.
                    if (map.get("name").equals("收入")){
                        accountBean.setIncome(map.get("value"));
                    }else if (map.get("name").equals("支出")){
                        accountBean.setOutput(map.get("value"));

                    }
                }

                yearList.add(accountBean);
            }
            // The new adapter wraps the same yearList, so the clear at the top of this method
            // empties exactly what it shows.
            yearAdapter = new YearDescAdapter(this, yearList);
            listView.setAdapter(yearAdapter);
            yearAdapter.notifyDataSetChanged();

        }
    }
}
