/*
 * Shows a complaint form and posts it. onClick reads the trimmed inputs, requires an order number
 * and then a description, and sends both to SUGGESTION_URL along with the optional mobile and the
 * stored userId. Any server reply closes the screen.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.HashMap;
import java.util.Map;

public class SuggestionActivity extends BaseActivity
{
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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_suggestion);
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.suggestion));
    }

    CustomProgressDialog mProgress;

    /**
     * Reached through the binder's debouncing listener on submit. Validation stops at the first
     * empty required field, checking the order number before the description.
     */
    @OnClick(R.id.submit)
    void onClick(View v)
    {

        String order_num = orderNum.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        // Defaults to "" when no userId is stored, and that value is still sent as
        // complain_user_id.
        String userId = (String) SPUtils.get(this, "userId", "");

        if (StrUtil.isEmpty(order_num))
        {
            Utils.showToast(SuggestionActivity.this, "订单号不能为空!");
        } else
        {
            String desc = et_desc.getText().toString().trim();
            if (StrUtil.isEmpty(desc))
            {
                Utils.showToast(SuggestionActivity.this, "内容不能为空!");
            } else
            {
                Map<String, String> params = new HashMap<>();
                params.put("complain_user_id", userId);
                params.put("order_head_id", order_num);
                // mobile is not validated and may be sent empty.
                params.put("mobile", mobile);
                params.put("complain_note", desc);
                RequestUtil.requestString(SuggestionActivity.this, Request.Method.POST, Constant.SUGGESTION_URL, params, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Any reply body counts as success. The body is only logged, never parsed,
                        // before the toast and finish.
                        Log.i("SuggestionActivity",response.toString());
                        Utils.showToastLong(SuggestionActivity.this, "提交成功!");
                        finish();
                    }
                }, new RequestUtil.ErrorResponseListener()
                {
                    // Failures are ignored here, so the form stays filled and the user can tap
                    // submit again.
                    @Override
                    public void onResponse()
                    {

                    }
                });
            }
        }
    }
}
