/*
 * Lets the user edit a saved delivery address. onCreate fills the name, phone, area and detail
 * fields from the intent extras. Tapping the area row opens a CityDialog, and the pick rebuilds
 * the area text. Save checks the fields and posts them together with the address id. The area and
 * the detail are joined with one space into receiptAddr, which is the shape onCreate splits apart
 * again.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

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

public class EditAddressActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;

    @BindView(R.id.ll_address)
    LinearLayout ll_address;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.save)
    TextView save;

    @BindView(R.id.et_address)
    TextView et_address;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    /**
     * Address id taken from the receiptAddrId extra and sent back unchanged under the same key on
     * save.
     */
    String id;
    /**
     * Area text: set by a city pick, then read again from tv_area on save.
     */
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_address);
        butterknife.ButterKnife.bind(this);
        ctv.setTitleText("编辑收货地址");
        ll_address.setOnClickListener(this);
        save.setOnClickListener(this);

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        String name = b.getString("receiptUserName");
        String tel = b.getString("receiptTel");
        // receiptAddr must hold the area, a space, then the detail, which is the shape the save
        // writes. Everything after the first space is shown as the detail.
        String[] addr = b.getString("receiptAddr").split(" ", 2);
        tv_area.setText(addr[0]);
        et_address.setText(addr[1]);
        id = b.getString("receiptAddrId");
        et_name.setText(name);
        et_phone.setText(tel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_address:
                if(!Utils.isFastClick()) {
                    final CityDialog cityDialog = new CityDialog(EditAddressActivity.this);
                    cityDialog.show();
                    // The listener is set after show(). It runs when the user picks a place, and
                    // only updates the area label.
                    cityDialog.setCityListener(new CityDialog.OnCityListener() {
                        @Override
                        public void onClick(String province, String city, String county) {
                            String cityPart = "";
                            // The place names 市辖区 and 县 are left out of the area text. For
                            // example, province A, city 市辖区 and county B give the area AB.
                            if(city.equals("市辖区") || city.equals("县")){
                                cityPart = "";
                            }else{
                                cityPart = city;
                            }

                            String countyPart = "";
                            if(county.equals("市辖区") || county.equals("县")){
                                countyPart = "";
                            }else{
                                countyPart = county;
                            }

                            // The parts are joined with no separator. A space inside the area
                            // would move the split that onCreate does on receiptAddr.
                            address = province + cityPart + countyPart;

                            tv_area.setText(address);
                        }
                    });
                }
                break;

            case R.id.save:
                // The userId comes from stored preferences and defaults to "". It is sent as is,
                // even when empty.
                String userId = (String) SPUtils.get(EditAddressActivity.this, "userId", "");
                String name = et_name.getText().toString().trim();
                String tel = et_phone.getText().toString().trim();
                String addr = et_address.getText().toString().trim();
                // Reading the label, not the field, means the area loaded in onCreate is saved
                // when the user picks no new city.
                address = tv_area.getText().toString().trim();

                // Checks run in order: name, phone present, phone format, detail present, detail
                // length. The first check that fails shows its toast and returns before any
                // request is built.
                if(StrUtil.isEmpty(name)){
                    Utils.showToast(EditAddressActivity.this, "名字不能为空!");
                    return;
                }
                if(StrUtil.isEmpty(tel)){
                    Utils.showToast(EditAddressActivity.this, "电话不能为空!");
                    return;
                }
                if(!StrUtil.matchCheck(tel, 0)){
                    Utils.showToast(EditAddressActivity.this, "电话不存在!");
                    return;
                }
                if(StrUtil.isEmpty(addr)){
                    Utils.showToast(EditAddressActivity.this, "详细地址不能为空!");
                    return;
                }
                // Length is counted after trim(). "abcd" (4 characters) is rejected and "abcde"
                // passes.
                if(addr.length() < 5){
                    Utils.showToast(EditAddressActivity.this, "详细地址字符不能少于5!");
                    return;
                }
                Map<String,String> map = new HashMap<>();
                map.put("userId", userId);
                map.put("receiptUserName", name);
                // Area "AB" and detail "Road 5" become "AB Road 5". onCreate relies on this shape
                // when it splits at the first space.
                map.put("receiptAddr", address + " " + addr);
                map.put("receiptTel", tel);
                map.put("receiptAddrId", id);
                RequestUtil.requestString(EditAddressActivity.this, Request.Method.POST, Constant.EDITADDRESS_URL, map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty response is ignored with no message, and the screen stays open.
                        if(!TextUtils.isEmpty(response)){
                            try {
                                JSONObject json = new JSONObject(response);
                                String status = json.getString("status");
                                // getString also returns a numeric status as text, so both 1 and
                                // "1" count as success.
                                if(status.equals("1")){
                                    Utils.showToast(EditAddressActivity.this, "修改成功!");
                                    // On success the activity closes.
                                    finish();
                                }else {
                                    Utils.showToast(EditAddressActivity.this, "修改失败!");
                                }

                            } catch (JSONException e) {
                                // A response that is not JSON, or has no status, is only logged.
                                // No toast appears.
                                e.printStackTrace();
                            }

                        }
                    }

                }, new RequestUtil.ErrorResponseListener() {
                    // A network error triggers nothing here beyond what RequestUtil itself does.
                    @Override
                    public void onResponse() {

                    }
                });

            default:
                break;
        }
    }
}
