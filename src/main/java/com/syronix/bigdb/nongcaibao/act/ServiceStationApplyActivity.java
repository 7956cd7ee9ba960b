/*
 * Form screen for applying to become a service station. It pre-fills the phone number from stored
 * preferences, lets the user pick a province, city and county through CityDialog, and checks the
 * form before POSTing it to Constant.SERVICESTATUS_URL. The dialog callback writes the shared
 * fields provice, city and county, and the submit branch reads them, so the address must be picked
 * before submitting. A reply with status "1" shows a toast, sends a refresh broadcast and closes
 * the screen. Status "2" reports that the user has already applied.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 服务站申请
 */
public class ServiceStationApplyActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;

    //服务站名称
    @BindView(R.id.et_station_name)
    EditText station_name;
    //法人代表
    @BindView(R.id.et_representative)
    EditText representative;
    //联系方式
    @BindView(R.id.et_phone)
    EditText phone;
    //详细地址
    @BindView(R.id.et_address)
    EditText address;
    //选择地址
    @BindView(R.id.tv_address)
    TextView tv_address;
    //申请
    @BindView(R.id.bt_application)
    Button application;

    //返回来的选择的省，市，县
    String provice,city,county;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_station);
        // setContentView must run before ButterKnife.bind, because bind looks up views in the
        // inflated layout. Every use of ctv, tv_address and the other fields below depends on this
        // binding.
        ButterKnife.bind(this);

        ctv.setTitleText(getString(R.string.station_apply));

        tv_address.setOnClickListener(this);
        application.setOnClickListener(this);

        //获取联系方式的值并赋值
        String tel = (String) SPUtils.get(this, "mobile", "");
        phone.setText(tel);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_address:

                // A tap is ignored whenever Utils.isFastClick() returns true, so no dialog opens
                // for it.
                if (!Utils.isFastClick()) {
                    CityDialog dialog = new CityDialog(this);
                    dialog.show();

                    dialog.setCityListener(new CityDialog.OnCityListener() {
                        @Override
                        public void onClick(String pro, String cit, String dist) {

                            // The placeholder names "市辖区" and "县" are blanked before the parts are
                            // joined. For example, "北京市", "市辖区", "东城区" shows as "北京市东城区", and city
                            // is stored as "".
                            if(cit.equals("市辖区")|| cit.equals("县")){
                                cit = "";
                            }
                            if(dist.equals("市辖区")|| dist.equals("县")){
                                dist = "";
                            }
                            tv_address.setText(pro+cit+dist);
                            provice = pro;
                            city = cit;
                            county = dist;
                        }
                    });
                }
                break;
            case R.id.bt_application:

                // Input is trimmed before the checks, so length counts characters without outer
                // spaces: "A" (1) is rejected, and 2 to 50 characters pass.
                final String station = station_name.getText().toString().trim();
                if (StrUtil.isEmpty(station)) {
                    Utils.showToast(this, "服务站名不能为空!");
                    return;
                }else if (!(station.length() >= 2 && station.length() <= 50)){
                    Utils.showToast(this, "服务站名称字符应在2~50个字符之间!");
                    return;
                }

                final String merchantUser = representative.getText().toString().trim();
                if (StrUtil.isEmpty(merchantUser)) {
                    Utils.showToast(this, "法人代表名不能为空!");
                    return;
                }

                final String phone_num = phone.getText().toString().trim();
                if (StrUtil.isEmpty(phone_num)) {
                    Utils.showToast(this, "联系方式不能为空!");
                    return;
                }

                final String addr = address.getText().toString().trim();

                if (StrUtil.isEmpty(addr)) {
                    Utils.showToast(this, "详细地址不能为空!");
                    return;
                } else if (addr.length() < 5) {
                    Utils.showToast(this, "详细地址字符不能少于5!");
                    return;
                }

                // Only the province is checked here, because city and county may legitimately be
                // "" after the blanking in the dialog callback.
                if(StrUtil.isEmpty(provice)){
                    Utils.showToast(this, "地址不能为空!");
                    return;
                }

               // userId comes from preferences and is sent as "" when nothing is stored.
               String userId = (String) SPUtils.get(this,"userId","");

                //请求参数
                Map<String, String> map = new HashMap<>();
                map.put("userId",userId);
                //服务站名称
                map.put("userName",station);
                //法人代表
                map.put("legalRepresentative",merchantUser);
                //联系方式
                map.put("mobile",phone_num);
                //省
                map.put("proviceDesc",provice);
                //市
                map.put("cityDesc",city);
                //区
                map.put("areaDesc",county);
                //详细地址
                map.put("addr",addr);

                // The request runs asynchronously, so the form values are copied into the map now.
                // Later edits to the fields do not change what is sent.
                RequestUtil.requestString(this, Request.Method.POST, Constant.SERVICESTATUS_URL,map,new Response.Listener<String>()  {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored. Otherwise the "status" field is read; if it is
                        // missing or the body is not valid JSON, a JSONException is printed and
                        // nothing else happens.
                        if(!response.equals("")){

                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");

                                // Any status other than "1" or "2" leaves the screen unchanged
                                // with no message.
                                if(status.equals("1")){
                                    Utils.showToast(ServiceStationApplyActivity.this,"提交成功!");
                                    //发送数据刷新广播
                                    Intent intent = new Intent("com.syronix.bigdb.nongcaibao.data");
                                    sendBroadcast(intent);
                                    finish();
                                }else if(status.equals("2")){
                                    Utils.showToast(ServiceStationApplyActivity.this,"该用户已经申请了服务站身份!");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    // The error callback is empty, so a failed request leaves the form open and
                    // unchanged with no feedback.
                    @Override
                    public void onResponse() {

                    }
                });

                break;
        }
    }
}
