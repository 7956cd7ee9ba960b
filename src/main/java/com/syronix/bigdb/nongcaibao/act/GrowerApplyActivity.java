/*
 * Collects a grower application (name, phone, picked region and street address), checks it on the
 * device, and posts it to the grower endpoint. onCreate binds the views, routes taps on the
 * address label and the submit button to one onClick, and prefills the phone from the stored
 * mobile value. Picking a region in CityDialog fills provice, city and county, which the submit
 * branch reads, so the region must be chosen before submitting. A status of 1 sends a broadcast,
 * stores the name and closes the screen.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.CityDialog;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
*种植户申请
*/

public class GrowerApplyActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.et_name)
    EditText name;
    @BindView(R.id.et_phone)
    EditText phone;
    @BindView(R.id.et_address)
    EditText et_address;
    @BindView(R.id.bt_application)
    Button bt_application;
    /**
     * These stay null until a region is picked in the dialog; the submit branch checks provice
     * with StrUtil.isEmpty before sending.
     */
    String provice;
    String city;
    String county;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grower_apply);
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.grower_apply));
        tv_address.setOnClickListener(this);
        bt_application.setOnClickListener(this);
        String tel = (String) SPUtils.get(this, "mobile", "");
        phone.setText(tel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address://地址
                // When isFastClick reports a fast click, the tap is ignored and no dialog opens.
                if (!Utils.isFastClick()) {
                    CityDialog cityDialog = new CityDialog(this);
                    cityDialog.show();
                    cityDialog.setCityListener(new CityDialog.OnCityListener() {
                        @Override
                        public void onClick(String p, String c, String city) {
                            // If the second or third value equals either of these two names, it is
                            // blanked, so it is left out of the label and sent as an empty string.
                            if (c.equals("市辖区") || c.equals("县")) {
                                c = "";
                            }
                            if (city.equals("市辖区") || city.equals("县")) {
                                city = "";
                            }
                            tv_address.setText(p + c + city);
                            provice = p;
                            // The callback's third parameter is also named city, so the qualified
                            // this is needed to reach the field.
                            GrowerApplyActivity.this.city = c;
                            county = city;
                        }
                    });
                }
                break;
            case R.id.bt_application://提交申请
                final String userName = name.getText().toString().trim();
                // Checks run in the order name, phone, street address, region; the first failure
                // shows a toast and returns without sending anything.
                if (StrUtil.isEmpty(userName)) {
                    Utils.showToast(this, "用户名不能为空!");
                    return;
                }
                // Utils.length must fall within 1 to 20, so a name measuring 21 is rejected even
                // though it is not empty.
                if (Utils.length(userName) > 20 || Utils.length(userName) < 1) {
                    Utils.showToast(this, "用户名长度为 1-20");
                    return;
                }
                final String tel = phone.getText().toString().trim();
                if (StrUtil.isEmpty(tel)) {
                    Utils.showToast(this, "手机号码不能为空!");
                    return;

                }
                if (!StrUtil.matchCheck(tel, 0)) {
                    Utils.showToast(this, "手机号码不存在,请输入正确的手机号码!");
                    return;
                }
                String address = et_address.getText().toString().trim();
                if (StrUtil.isEmpty(address)) {
                    Utils.showToast(this, "详细地址不能为空!");
                    return;
                }
                // The accepted range is 3 to 120 by Utils.length; for example, a measure of 2 or
                // 121 is rejected.
                if (Utils.length(address) > 120 || Utils.length(address) < 3) {
                    Utils.showToast(this, "详细地址请输入3-60字!");
                    return;
                }
                if (StrUtil.isEmpty(provice)) {
                    Utils.showToast(this, "地址不能为空!");
                    return;
                }
                // userId is read from shared preferences at submit time rather than kept from
                // onCreate.
                String userId = (String) SPUtils.get(this, "userId", "");
                Map<String, String> addParams = new HashMap<>();
                addParams.put("userId", userId);
                addParams.put("userName", userName);
                addParams.put("tel", tel);
                addParams.put("provinceDesc", provice);
                addParams.put("cityDesc", city);
                addParams.put("areaDesc", county);
                addParams.put("addr", address);
                RequestUtil.requestString(this, Request.Method.POST, Constant.GROWERSIDENTITTY_URL, addParams, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty reply is ignored. Status is compared as a string, so values
                        // other than "1" and "2" produce no message.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                //0不显示  1显示提交成功
                                if (status.equals("1")) {
                                    Utils.showToast(GrowerApplyActivity.this, "提交成功!");
                                    Intent intent = new Intent("com.syronix.bigdb.nongcaibao.data");
                                    // The broadcast uses this action string, so any receiver
                                    // registered for it is notified of the new application.
                                    sendBroadcast(intent);
                                    finish();
                                    // finish only requests closing, so this store still runs and
                                    // growerName is saved after a successful submit.
                                    SPUtils.put(GrowerApplyActivity.this, "growerName", userName);
                                    //2用户已经申请了种植户身份
                                } else if (status.equals("2")) {
                                    Utils.showToast(GrowerApplyActivity.this, "该用户已经申请了种植户身份!");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    // Request errors are dropped with no message, and the form stays open.
                    @Override
                    public void onResponse() {
                    }
                });
                break;
        }
    }
}
