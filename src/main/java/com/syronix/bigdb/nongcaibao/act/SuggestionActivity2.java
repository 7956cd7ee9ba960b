/*
 * Screen for sending a complaint or suggestion about an order. onCreate binds the views and titles
 * the page. When the launching intent carries a non-empty orderId extra, it also fills and locks
 * the order number field. Tapping submit runs onClick, which checks the order number and the
 * description, then posts them with the stored user id and the mobile text; only a successful
 * reply closes the screen.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.ApplicationController;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.HashMap;
import java.util.Map;

public class SuggestionActivity2 extends BaseActivity {

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.orderNum)
    EditText orderNum;
    @BindView(R.id.et_mobile)
    EditText et_mobile;
    @BindView(R.id.et_desc)
    EditText et_desc;
    @BindView(R.id.submit)
    TextView submit;

    /**
     * Shared request queue, taken from ApplicationController in onCreate.
     */
    private  RequestQueue reqque;
    String order;
    CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_suggestion);
        // Must run after setContentView so the bound views exist before ctv and orderNum are used
        // below.
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.suggestion));
        reqque = ApplicationController.getRequestQueue(this);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Example: an orderId extra of "A100" shows A100 and disables the field. A missing bundle
        // or an empty value leaves the field blank and editable for the user to type.
        if (b == null || StrUtil.isEmpty(b.getString("orderId"))) {
            orderNum.setText("");
        } else {
            order = b.getString("orderId");
            orderNum.setText(order);
            orderNum.setFocusable(false);
            orderNum.setEnabled(false);
        }

    }

    @OnClick(R.id.submit)
    void onClick(View v) {
        String orderId = orderNum.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        // Falls back to an empty string when no userId has been stored, and that empty value is
        // still sent.
        String userId = (String) SPUtils.get(SuggestionActivity2.this,
                "userId", "");
        // Validation stops at the first empty field, checking the order number before the
        // description; the mobile number is sent even when empty.
        if (StrUtil.isEmpty(orderId)) {
            Utils.showToast(this, "订单号不能为空!");
        } else {
            String desc = et_desc.getText().toString().trim();
            if (StrUtil.isEmpty(desc)) {
                Utils.showToast(SuggestionActivity2.this, "内容不能为空!");
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("complain_user_id", userId);
                params.put("order_head_id", orderId);
                params.put("mobile", mobile);
                params.put("complain_note", desc);
                // Posted as parameters to SUGGESTION_URL; both listeners run later, after the
                // request finishes.
                RequestUtil.requestString(SuggestionActivity2.this,
                        Request.Method.POST,
                        Constant.SUGGESTION_URL,
                        params, new Response.Listener<String>() {

                            public void onResponse(String response) {
                                Log.i("6666", response.toString());
                                Utils.showToastLong(SuggestionActivity2.this, "提交成功!");
                                // Closes the screen only on success. The failure listener below
                                // does nothing, so after an error the typed input stays on screen.
                                finish();
                            }
                        }, new RequestUtil.ErrorResponseListener() {
                            public void onResponse() {

                            }
                        });
            }
        }
    }

}
