/*
 * Screen where a user enters a recipient name, phone, region and street address, then posts them
 * as a new delivery address. Tapping the region row opens a CityDialog, whose callback joins the
 * chosen province, city and county into the address field and shows it in tv_area. Tapping save
 * checks the inputs in a fixed order, stopping at the first failure with a toast. If every check
 * passes, it sends the address with the stored userId and closes the screen when the server
 * answers status "1".
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Joined region text set only by the CityDialog callback. It stays null until the user picks a
     * region, and save rejects an empty value with a toast.
     */
    String address;   //地址
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.ll_address)
    LinearLayout ll_address;  //点击选择地址
    @BindView(R.id.tv_area)
    TextView tv_area;     //显示地址
    @BindView(R.id.save)
    TextView save;    //保存
    @BindView(R.id.et_address)
    TextView et_address;  //输入详细地址
    @BindView(R.id.et_name)
    EditText et_name;   //输入名字
    @BindView(R.id.et_phone)
    EditText et_phone;   //输入电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.new_address));
        // Both clicks go to this activity's onClick, which tells them apart by view id. The
        // ButterKnife binding above must run first, or these fields are still null.
        ll_address.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:   //点击选择地址
                // Utils.isFastClick filters rapid repeat taps so that a double tap does not stack
                // a second region dialog.
                if (!Utils.isFastClick()) {
                    final CityDialog cityDialog = new CityDialog(this);
                    cityDialog.show();
                    cityDialog.setCityListener(new CityDialog.OnCityListener() {
                        @Override
                        public void onClick(String province, String city, String county) {
                            // The placeholder names "市辖区" and "县" are dropped so they do not
                            // appear in the joined text. For example, province "北京市", city "市辖区"
                            // and county "东城区" give "北京市东城区".
                            if (city.equals("市辖区") || city.equals("县")) {
                                city = "";
                            }
                            if (county.equals("市辖区") || county.equals("县")) {
                                county = "";
                            }
                            address = province + city + county;
                            tv_area.setText(address);
                        }
                    });
                }
                break;
            case R.id.save:   //保存地址
                String name = et_name.getText().toString().trim();
                String tel = et_phone.getText().toString().trim();
                String detailAddress = et_address.getText().toString().trim();
                // The checks run in this order: name, phone, phone pattern (StrUtil.matchCheck
                // with mode 0), region, street address, then street length. Only the first failing
                // check shows its toast. For example, "12号" has length 3, so it passes the empty
                // check but fails the minimum of 5 characters.
                if (StrUtil.isEmpty(name)) {
                    Utils.showToast(this, "名字不能为空!");
                } else if (StrUtil.isEmpty(tel)) {
                    Utils.showToast(this, "电话不能为空!");
                } else if (!StrUtil.matchCheck(tel, 0)) {
                    Utils.showToast(this, "电话不存在!");
                } else if (StrUtil.isEmpty(address)) {
                    Utils.showToast(this, "地址不能为空!");
                } else if (StrUtil.isEmpty(detailAddress)) {
                    Utils.showToast(this, "详细地址不能为空!");
                } else if (detailAddress.length() < 5) {
                    Utils.showToast(this, "详细地址字符不能少于5!");
                } else {
                    // The user id comes from SPUtils storage with an empty-string default, so the
                    // request is still sent if no user id was saved.
                    String userId = (String) SPUtils.get(this, "userId", "");
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", userId);
                    params.put("receiptUserName", name);
                    // Region and street are sent as one field separated by a space, e.g. "北京市东城区
                    // 12号楼3单元".
                    params.put("receiptAddr", address + " " + detailAddress);
                    params.put("receiptTel", tel);
                    RequestUtil.requestString(this, Request.Method.POST, Constant.ADDADDRESS_URL, params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body, or a body that fails to parse, gives no toast; the
                            // JSONException is only printed. Any status other than "1" shows the
                            // failure toast and keeps the screen open. The error listener below is
                            // empty, so a network error leaves the screen unchanged.
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    if (status.equals("1")) {
                                        Utils.showToast(AddAddressActivity.this, "添加成功!");
                                        finish();
                                    } else {
                                        Utils.showToast(AddAddressActivity.this, "添加失败!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new RequestUtil.ErrorResponseListener() {
                        @Override
                        public void onResponse() {

                        }
                    });
                }
                break;
        }
    }
}
