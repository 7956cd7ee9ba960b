/*
 * Lets the user pick a start date and an end date, then queries daily income for the stored userId
 * and lists the results. The date rows and labels are handed to DatePickerUtil in onCreate, and
 * the query button, bound through ButterKnife, runs onClick. onClick validates both dates, builds
 * a URL with them as query parameters and shows a progress dialog that each callback closes. On
 * status "1" it parses the data array into datas and sets a fresh adapter; otherwise it shows a
 * no-record message and hides the list.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.DailyIncomeAdapter;
import com.syronix.bigdb.nongcaibao.bean.DailyIncome;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.DatePickerUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyIncomeActivity extends BaseActivity {
    @BindView(R.id.ct_income)
    CustomTitleView ct_income;//标题
    @BindView(R.id.lv_search_income)
    ListView lv;//查询结果
    @BindView(R.id.tv_query)
    TextView tv_query;//查询按钮
    @BindView(R.id.rl_daily_start_date)
    View rl_daily_start_date;
    @BindView(R.id.rl_daily_end_date)
    View rl_daily_end_date;
    @BindView(R.id.tv_daily_start_date)
    TextView tv_daily_start_date;
    @BindView(R.id.tv_daily_end_date)
    TextView tv_daily_end_date;
    @BindView(R.id.tv_daily_result)
    TextView tv_daily_result;
    /**
     * Replaced on every successful query with the newly parsed list, which is then given to a new
     * adapter.
     */
    List<DailyIncome> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_income);
        ButterKnife.bind(this);
        initTitle();
        //每日收益没有分割线
        lv.setDividerHeight(0);
        // Each date label is paired with the row that opens its picker; the query later reads the
        // dates back from these labels.
        DatePickerUtil.ChooseDate(this, tv_daily_start_date, rl_daily_start_date);
        DatePickerUtil.ChooseDate(this, tv_daily_end_date, rl_daily_end_date);

    }

    private void initTitle() {
        ct_income.setTitleText("每日进账查询");
    }

    @OnClick(R.id.tv_query)
    void onClick(View v) {

        // A new dialog is built on each tap, but it is shown only after both dates pass
        // validation.
        final CustomProgressDialog dialog = new CustomProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        String start_date = tv_daily_start_date.getText().toString().trim();
        // Checks run in order: start date present, end date present, then start not after end;
        // only the first failing check shows its toast.
        if (TextUtils.isEmpty(start_date)) {
            Utils.showToast(DailyIncomeActivity.this, "您还没有填写开始日期！");
        } else {
            String end_date = tv_daily_end_date.getText().toString().trim();
            if (TextUtils.isEmpty(end_date)) {
                Utils.showToast(DailyIncomeActivity.this, "您还没有填写结束日期！");
            } else if (Utils.cast2TimeStemp(start_date) > Utils.cast2TimeStemp(end_date)) {
                // A reversed range clears both labels, so the user must pick both dates again.
                tv_daily_start_date.setText("");
                tv_daily_end_date.setText("");
                Utils.showToast(DailyIncomeActivity.this, "您填写的日期不正确！");
            } else {
                dialog.show();
                String userId = (String) SPUtils.get(DailyIncomeActivity.this, "userId", "");
                // Both dates and userId, which falls back to an empty string, are appended to the
                // URL exactly as they appear in the labels.
                String url = Constant.URL_DAILY_INCOME + "?userId=" + userId + "&startTime=" + start_date + "&endTime=" + end_date;
                RequestUtil.requestString(DailyIncomeActivity.this, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    if (!TextUtils.isEmpty(response)) {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Status is read as text and compared with "1"; any other
                                        // value is shown as no records.
                                        if (!jsonObject.getString("status").equals("1")) {
                                            tv_daily_result.setText("无记录！");
                                            // INVISIBLE hides the old results but keeps the list's
                                            // space in the layout.
                                            lv.setVisibility(View.INVISIBLE);
                                            dialog.dismiss();
                                        } else {
                                            String json = jsonObject
                                                    .getString("data");
                                            datas = JSON.parseArray(json, DailyIncome.class);

                                            // A new adapter is set for each result, so no earlier
                                            // rows carry over between queries.
                                            lv.setAdapter(new DailyIncomeAdapter(DailyIncomeActivity.this, datas));
                                            lv.setVisibility(View.VISIBLE);
                                            tv_daily_result.setText("查询结果");

                                            dialog.dismiss();

                                        }
                                    } else {
                                        // An empty body only closes the dialog; the previous
                                        // result and label stay as they were.
                                        dialog.dismiss();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                }
                            }

                        },
                        new RequestUtil.ErrorResponseListener() {
                            @Override
                            public void onResponse() {
                                // Request errors close the dialog and leave the previous result on
                                // screen.
                                dialog.dismiss();
                            }
                        });
            }
        }
    }
}
