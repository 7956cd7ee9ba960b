/*
 * Looks up past orders by any mix of order number, name, phone and date, and lists the matches.
 * onCreate binds the views, sets the title and hands the date label and its row to DatePickerUtil.
 * Tapping tv_seek validates the inputs, builds POST parameters from the filled ones and sends them
 * to Constant.URL_QUERY_HISTORY_ORDERS. The response either fills the list through a new
 * HistoryOrderAdapter or hides the list and changes the result heading.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.HistoryOrderAdapter;
import com.syronix.bigdb.nongcaibao.bean.QueryHistoryOrderBean;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.DatePickerUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HistoryOrdersActivity extends BaseActivity {

    private static final String TAG = "1";
    @BindView(R.id.lv_search_order)
    ListView lv;
    @BindView(R.id.ct_history)
    CustomTitleView ct_history;
    @BindView(R.id.et_order_no)
    EditText et_order_no;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.tv_order_date)
    TextView tv_date;
    @BindView(R.id.rl_history_date)
    View rl_history_date;
    @BindView(R.id.tv_history_result)
    TextView tv_history_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_orders);
        ButterKnife.bind(this);
        initTitle();
        lv.setDividerHeight(0);
        DatePickerUtil.ChooseDate(this, tv_date, rl_history_date);


    }

    private void initTitle() {
        ct_history.setTitleText("\u5386\u53f2\u8ba2\u5355\u67e5\u8be2");
    }


    @OnClick(R.id.tv_seek)
    void onClick(View v) {

        // A new progress dialog is created on every tap. It is shown only after validation passes,
        // and it is dismissed by whichever callback ends the request.
        final CustomProgressDialog dialog = new CustomProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
        QueryHistoryOrderBean bean = new QueryHistoryOrderBean();
        String orderNumber = et_order_no.getText().toString().trim();
        if (!TextUtils.isEmpty(orderNumber)) {
            bean.setOrderNo(orderNumber);
        }
        String name = et_name.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            bean.setName(name);
        }
        String phone = et_phone.getText().toString().trim();
        // A phone that is filled in but fails matchCheck(phone, 0) stops the whole query with a
        // toast, even when other fields are filled. An empty phone is simply left out.
        if (!StrUtil.isEmpty(phone) && !StrUtil.matchCheck(phone,0)) {
            Utils.showToast(this, "\u7535\u8bdd\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff01");
        } else {
            if (!StrUtil.isEmpty(phone) && StrUtil.matchCheck(phone,0)) {
                bean.setPhone(phone);
            }
            String date = tv_date.getText().toString().trim();
            if (!TextUtils.isEmpty(date)) {
                bean.setCreateDate(date);
            }

            // Nothing is sent unless at least one filter was set above; otherwise only a toast
            // appears.
            if (bean.getOrderNo() == null && bean.getName() == null && bean.getPhone() == null && bean.getCreateDate() == null) {
                Utils.showToast(this, "\u81f3\u5c11\u8f93\u5165\u4e00\u4e2a\u67e5\u8be2\u6761\u4ef6!");
            } else {
                dialog.show();
                HashMap<String, String> params = new HashMap<>();
                // isHistory is always sent. Each filter is added under its server key only when
                // set; for example, a name alone yields isHistory and userDesc.
                params.put("isHistory", "1");
                if (bean.getOrderNo() != null) {
                    params.put("orderHeadId", bean.getOrderNo());
                }
                if (bean.getName() != null) {
                    params.put("userDesc", bean.getName());
                }
                if (bean.getPhone() != null) {
                    params.put("mobile", bean.getPhone());
                }
                if (bean.getCreateDate() != null) {
                    params.put("createDate", bean.getCreateDate());
                }

                RequestUtil.requestString(this, Request.Method.POST, Constant.URL_QUERY_HISTORY_ORDERS, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = new JSONObject(response);
                                // Any status other than "1" hides the list and sets the result
                                // heading, leaving the previous adapter behind it. Status "1"
                                // parses data into ShopBean rows and installs a fresh adapter.
                                if (!jsonObject.getString("status").equals("1")) {
                                    tv_history_result.setText("\u65e0\u8bb0\u5f55\uff01");
                                    lv.setVisibility(View.INVISIBLE);
                                    dialog.dismiss();
                                } else {
                                    String json = jsonObject.getString("data");
                                    List<ShopBean> orders = JSON.parseArray(json, ShopBean.class);
                                    lv.setAdapter(new HistoryOrderAdapter(HistoryOrdersActivity.this, orders));
                                    lv.setVisibility(View.VISIBLE);
                                    tv_history_result.setText("\u67e5\u8be2\u7ed3\u679c");
                                    dialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged. The finally block still closes the
                            // dialog on every path, including an empty response, where nothing
                            // else changes.
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // On the error callback, only the dialog is closed; the list and the
                        // heading keep their previous state.
                        dialog.dismiss();
                    }
                });
            }


        }
    }
}
