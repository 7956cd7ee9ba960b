/*
 * Runs the screen for adding a land plot: it collects a plot number, area, terrain type, region
 * and street address, validates them and posts them to the server. onStart registers a listener
 * with the location service; on the first complete fix it fills the region row and address field,
 * stores province, city, county and coordinates in fields, and stops location. The region picker
 * writes the same fields, so whichever ran last is what gets sent. Save combines these fields with
 * the user ids fixed in onCreate, shows the progress dialog, and on a reply status of 1 returns
 * RESULT_OK and finishes. onStop unregisters the listener that onStart registered.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.LandBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.LandDatasDao;
import com.syronix.bigdb.nongcaibao.dialog.CityDialog;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.OnLandReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @parameter 新增地块
*/
public class AddFieldActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.et_num)
    EditText et_num;
    @BindView(R.id.et_area)
    EditText et_area;
    @BindView(R.id.svc_type)
    SettingViewClick svc_type;
    @BindView(R.id.svc_city)
    SettingViewClick svc_city;
    @BindView(R.id.et_address)
    EditText et_address;
    private LocationService locationService;
    /**
     * Coordinates from the last location callback; they stay 0.0 if no fix arrived and are then
     * posted as zeros.
     */
    private double longitude;
    private double latitude;
    /**
     * Region parts sent on save, written both by the location listener and by the region picker.
     */
    private String province;
    private String city;
    private String county;
    private String growerUserId;
    private String userId;
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_field);
        ButterKnife.bind(this);
        // Must run before any proShow call, which uses mProgress directly.
        initDialog();
        ctv.setTitleText("新增地块");
        // A non-empty intent extra takes precedence over the stored userId, which falls back to
        // the empty string.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userId"))){
            userId=getIntent().getStringExtra("userId");
        }else {
            userId=(String)SPUtils.get(this,"userId","");
        }
        growerUserId=getIntent().getStringExtra("growerUserId");
        // An absent extra is sent as the empty string rather than null.
        if (growerUserId==null){
            growerUserId="";
        }
    }
    /**
     * 初始化dialog
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * dialog消失
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * dialog显示
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        /***
         * 声明定位SDK
         */
        locationService = ((MyApplication) getApplication()).locationService;
        /***
         * 注册监听
         */
        locationService.registerListener(mListener);
        // 获取类型
        int type = getIntent().getIntExtra("from", 0);
        // The from extra picks the option set: 0 or a missing extra uses the default client
        // option, 1 uses getOption, and any other value leaves the service's current option
        // unchanged.
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }
    /**
     * 定位SDK监听函数
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null callbacks and server-error fixes are ignored; longitude and latitude are stored
            // even when the address fields later prove incomplete.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                String province = location.getProvince();
                String city = location.getCity();
                String district = location.getDistrict();//区划名称
                String address = location.getAddrStr();//地址信息
                // String concatenation turns a null street or number into the text null; for
                // example, a null street with number 12 gives null12, which the check below
                // blanks.
                String street=location.getStreet() + location.getStreetNumber();
                longitude = location.getLongitude();//定位经度
                latitude = location.getLatitude();//定位纬度
                // Only a fix with province, city, district and address all non-empty updates the
                // form and stops location; otherwise the service keeps running and the next
                // callback tries again.
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district) && !TextUtils.isEmpty(address)) {
                    String showProvince =province;
                    String showDistrict = district;
                    String showCity = city;
                    String showAddress = address;
                    String showStreet=street;
                    if (province.contains("null")) {
                        showProvince = "";
                    }
                    if (city.contains("null")) {
                        showCity = "";
                    }
                    if (district.contains("null")) {
                        showDistrict = "";
                    }
                    if (address.contains("null")) {
                        showAddress = "";
                    }
                    if (street.contains("null")) {
                        showStreet = "";
                    }
                    String cityStr;
                    // When province and city match, the city is not repeated: province A, city A
                    // and district B show as AB, while city C would give ACB.
                    if (showProvince.equals(showCity)){
                        cityStr=showProvince+showDistrict;
                    }else {
                        cityStr=showProvince+showCity+showDistrict;
                    }
                    svc_city.setDesc(cityStr);
                    AddFieldActivity.this.province = showProvince;
                    AddFieldActivity.this.city = showCity;
                    AddFieldActivity.this.county = showDistrict;
                    if (showAddress.startsWith("中国")) {
                        String deleteStr = "中国" + cityStr;
                        showAddress.replace(deleteStr, "");
                    }
                    // 详细地址
                    et_address.setText(showStreet);
                    // Stops after the first complete fix, so later callbacks do not keep rewriting
                    // the region and address.
                    locationService.stop();
                }
            }
        }};
    /**
     * 所在地区
     */
    @OnClick(R.id.svc_city)
    void onClick2(View view) {
        if (Utils.isFastClick()) {
            return;
        }
        CityDialog cityDialog = new CityDialog(AddFieldActivity.this);
        cityDialog.show();
        cityDialog.setCityListener(new CityDialog.OnCityListener() {
            @Override
            public void onClick(String province, String city, String county) {
                String cityName = city;
                String countyName = county;
                // The picker's placeholder names 市辖区 and 县 are blanked so they are neither shown
                // nor sent, leaving the province plus the real name.
                if (city.equals("市辖区") || city.equals("县")) {
                    cityName = "";
                }
                if (county.equals("市辖区") || county.equals("县")) {
                    countyName = "";
                }
                // Overwrites any values the location listener stored, so the save request uses
                // this choice.
                AddFieldActivity.this.province = province;
                AddFieldActivity.this.city = cityName;
                AddFieldActivity.this.county = countyName;
                svc_city.setDesc(AddFieldActivity.this.province + AddFieldActivity.this.city + AddFieldActivity.this.county);
            }
        });
    }

    /**
     * 地形
     */
    @OnClick(R.id.svc_type)
    void onClick3(View view) {
        if (Utils.isFastClick()) {
            return;
        }
        LandDatasDao mDao = new LandDatasDao();
        mDao.setOnDataReceivedListener(new OnLandReceivedListener() {
            @Override
            public void onSuccess(List<LandBean> list) {
                List<String> strList = new ArrayList<>();
                for (LandBean land : list) {
                    // Only each bean's BNAME is kept, and the same list fills both
                    // initListViewData arguments.
                    strList.add(land.getBNAME());
                }
                PickDialog dialog = new PickDialog(AddFieldActivity.this, "", new PickDialogListener() {
                    @Override
                    public void onListItemClick(int position, String data, String bid) {
                        // The chosen name becomes the row's description, which save requires and
                        // sends as shape.
                        svc_type.setDesc(data);
                    }
                });
                dialog.show();
                dialog.initListViewData(strList, strList);
            }
            @Override
            public void onFail() {
            }
        });
    }
    @OnClick(R.id.save)
    void onClick(){
        if (Utils.isFastClick()) {
            return;
        }
        // 地块编号
        String num = et_num.getText().toString().trim();
        // Checks run in form order, and the first failure shows a toast and returns, so each tap
        // shows at most one message.
        if (StrUtil.isEmpty(num)) {
            Utils.showToast(this, "地块编号不能为空!");
            return;
        }

        if (Utils.length(num) < 1 || Utils.length(num) > 10) {
            Utils.showToast(this, "地块编号长度为1-10个字符");
            return;
        }
        // 地块面积
        String area = et_area.getText().toString().trim();
        if (StrUtil.isEmpty(area)) {
            Utils.showToast(this, "地块面积不能为空!");
            return;
        }
        float f_acres;
        try {
            // Unparseable text gets the same message as an out-of-range value.
            f_acres = Float.parseFloat(area);
        } catch (NumberFormatException e) {
            Utils.showToast(this, "亩数数值在0.1-1000000，精度0.1！");
            return;
        }
        // The comparison is done in double: 0.1f widens to about 0.1000000015, so an input of 0.1
        // passes the lower bound.
        if (f_acres < 0.1 || f_acres > 1000000) {
            Utils.showToast(this, "亩数数值在0.1-1000000，精度0.1！");
            return;
        }
        // Counts the digits after the point: 12.35 has length 5 and its point at index 2, so 5 - 3
        // = 2 > 1 and it is rejected, while 12.5 gives 1 and passes. The raw text, not the parsed
        // float, is what gets sent.
        if (area.contains(".") && (area.length() - (area.indexOf(".") + 1)) > 1) {
            Utils.showToast(this, "亩数数值精度0.1！");
            return;
        }
        // 详细地址
        String address = et_address.getText().toString().trim();
        if (StrUtil.isEmpty(address)) {
            Utils.showToast(this, "详细地址不能为空!");
            return;
        }
        if (Utils.length(address) < 3 || Utils.length(address) > 60) {
            Utils.showToast(this, "详细地址输入长度为3-60个字");
            return;
        }
        // Type and region are judged by the rows' descriptions, which the picker callbacks and the
        // location listener set.
        if (StrUtil.isEmpty(svc_type.getDesc())) {
            Utils.showToast(this, "地形不能为空!");
            return;
        }
        if (StrUtil.isEmpty(svc_city.getDesc())) {
            Utils.showToast(this, "所在地区不能为空!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("growerUserId", growerUserId);
        map.put("bcode", num);
        map.put("area", area);
        map.put("shape", svc_type.getDesc());
        map.put("province", province);
        map.put("city", city);
        map.put("county", county);
        map.put("region", address);
        // Sent as one labelled text, for example 经度116.4  纬度39.9, using the last stored fix.
        map.put("coordinate", "经度" + longitude + "  纬度" + latitude);
        // Shown before the request and dismissed first in both callbacks, so every reply path
        // closes it.
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.ADD_EDIT_FIELD_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                proDisimis();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt and getString throw JSONException when a key is missing, which
                        // lands in the catch below with no toast; the message key read is messge.
                        int status = jsonObject.getInt("status");
                        String messge = jsonObject.getString("messge");
                        // Status 1 is success: RESULT_OK tells the caller a plot was added before
                        // this screen closes.
                        if (status == 1) {
                            Utils.showToast(AddFieldActivity.this, "恭喜您新增成功!");
                            setResult(RESULT_OK);
                            finish();
                        }else if(!TextUtils.isEmpty(messge)) {
                            Utils.showToast(AddFieldActivity.this,messge);
                        } else {
                            Utils.showToast(AddFieldActivity.this, "新增失败,请重试!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // Request errors only close the dialog; the form stays filled so save can be
                // tapped again.
                proDisimis();
            }
        });

    }
    /**
     * 以下是生命周期
     */
    @Override
    protected void onStop() {
        // mListener is set when the activity is constructed and never reassigned here, so this
        // unregisters it and stops the service started in onStart.
        if (mListener != null) {
            locationService.unregisterListener(mListener);//注销掉监听
            locationService.stop(); //停止定位服务
        }
        super.onStop();
    }
}
