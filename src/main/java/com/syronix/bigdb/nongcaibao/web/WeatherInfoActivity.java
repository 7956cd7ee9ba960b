/*
 * Shows a weather screen: a five-day forecast in text and icons, plus a chart drawn by a local
 * HTML page in a WebView. init starts a location fix, reads the last saved city from SPUtils under
 * "cityLoc", requests the forecast for that city and loads the asset page. Two seconds later it
 * runs initData, which fetches chart options from Constant.GET_WEATHER_INFO_URL and passes them to
 * the page's funFromjs function. The location callback writes a new province, city and district to
 * SPUtils and to the fields, so the chart request uses the new city only if the fix arrives before
 * the delayed task runs. onStop and onDestroy release the listener, the pending task and the
 * WebView.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.bean.WeatherBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WeatherInfoActivity extends BaseActivity{

    /**
     * City name used by initData for the chart request; init sets it from SPUtils and the location
     * callback replaces it.
     */
    private String city;
    private String district;
    private String province;
    /**
     * Same object as this, assigned in onCreate; the location callback checks it for null before
     * touching the UI.
     */
    private WeatherInfoActivity instance;
    private LocationService locationService;

    private CustomProgressDialog mProgress;
    /**
     * Kept so onDestroy can cancel the delayed initData call.
     */
    private Runnable chartTask;

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.webView)  WebView webView;
    @BindView(R.id.tv_temperature) TextView tv_temperature;
    @BindView(R.id.tv_desc) TextView tv_desc;
    @BindView(R.id.iv_today) ImageView iv_today;
    /**
     * Bound to layout id tv_day, not tv_day1, and shows the date of forecast entry 1.
     */
    @BindView(R.id.tv_day) TextView tv_day1;
    @BindView(R.id.tv_day2) TextView tv_day2;
    @BindView(R.id.tv_day3) TextView tv_day3;
    @BindView(R.id.tv_day4) TextView tv_day4;

    @BindView(R.id.iv_day1) ImageView iv_day1;
    @BindView(R.id.iv_day2) ImageView iv_day2;
    @BindView(R.id.iv_day3) ImageView iv_day3;
    @BindView(R.id.iv_day4) ImageView iv_day4;

    @BindView(R.id.tv_temp1) TextView tv_temp1;
    @BindView(R.id.tv_temp2) TextView tv_temp2;
    @BindView(R.id.tv_temp3) TextView tv_temp3;
    @BindView(R.id.tv_temp4) TextView tv_temp4;

    @BindView(R.id.tv_desc1) TextView tv_desc1;
    @BindView(R.id.tv_desc2) TextView tv_desc2;
    @BindView(R.id.tv_desc3) TextView tv_desc3;
    @BindView(R.id.tv_desc4) TextView tv_desc4;


    private WebViewClient viewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this same WebView; returning true tells the WebView this
            // method has handled the navigation.
            view.loadUrl(url);
            return true;
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_info);
        instance = this;
        // Must run before init, which uses ctv and webView at once.
        ButterKnife.bind(instance);
        init();

    }

    private void init() {
        // initDialog comes first because proShow, called from initData, uses mProgress without a
        // null check.
        initDialog();
        // The fix arrives later through mListener, so the city read just below is the one saved on
        // an earlier run.
        initLocationData();

        ctv.setTitleText("天气信息");

        // An empty result leaves the title's right text unset and makes initData send an empty
        // cityStr.
        city = SPUtils.get(instance, "cityLoc", "").toString();

        if(!TextUtils.isEmpty(city)) {
            ctv.setRightTextVisibilityAndText(city);
            ctv.setRightTextColor();
        }

        // getWeather reads cityLoc again on its own and does not use this field.
        getWeather();
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(instance,message, Toast.LENGTH_SHORT).show();
                // Confirming lets the page's alert call return; the message is shown only as a
                // toast.
                result.confirm();
                return true;
            }

        });
        webView.setWebViewClient(viewClient);
        // The page loaded here must define funFromjs, which initData calls.
        webView.loadUrl("file:///android_asset/index1.html");

        // give the local page time to load before pushing chart data into it
        webView.postDelayed(chartTask = new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 2000);
    }

    private void getWeather(){
        String city = SPUtils.get(instance,"cityLoc","").toString();
        // The request URL goes through Constant.server and ends with the URL-encoded city; an
        // empty city is still sent.
        String url = Constant.server("http://wthrcdn.etouch.cn/weather_mini?city=")+Utils.toURLEncoded(city);
        RequestUtil.requestString(instance, url, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.equals("")){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        String data = jsonObject.getString("data");
                        // The forecast is used only when status equals 1000 and data is non-empty;
                        // anything else shows a failure toast and stops.
                        if(status != 1000 || TextUtils.isEmpty(data)){
                            if(instance!=null){
                                Utils.showToast(instance,"获取天气信息失败!");
                            }
                            return ;
                        }

                        JSONObject obj = new JSONObject(data);
                        String forecast = obj.getString("forecast");
                        if(!TextUtils.isEmpty(forecast)){
                            // forecast is parsed as a list of WeatherBean; entry 0 fills the today
                            // row and entries 1 to 4 fill the four day rows.
                            List<WeatherBean> weatherList = JSON.parseArray(forecast,WeatherBean.class);
                            if(weatherList!=null&&weatherList.size()>0){
                                WeatherBean cur_bean=weatherList.get(0);
                                String cur_low = cur_bean.getLow();
                                String cur_high = cur_bean.getHigh();
                                // Keeps the second space-separated token, so "x 12" and "y 20"
                                // give "12~20"; a value with no space throws
                                // ArrayIndexOutOfBoundsException, which the catch below absorbs.
                                String low = cur_low.split(" ")[1];
                                String high = cur_high.split(" ")[1];
                                tv_temperature.setText(low+"~"+high);
                                tv_desc.setText(cur_bean.getType());
                                iv_today.setBackgroundResource(OrderUtils.getWeatherPic(cur_bean.getType()));

                                // get(1) through get(4) need at least five entries; with fewer,
                                // IndexOutOfBoundsException reaches the catch and the rows already
                                // filled keep their text.
                                WeatherBean bean1=weatherList.get(1);
                                String low1 = bean1.getLow();
                                String high1 = bean1.getHigh();
                                String low11 = low1.split(" ")[1];
                                String high11 = high1.split(" ")[1];
                                tv_day1.setText(bean1.getDate());
                                tv_temp1.setText(low11+"~"+high11);
                                tv_desc1.setText(bean1.getType());
                                iv_day1.setBackgroundResource(OrderUtils.getWeatherPic(bean1.getType()));

                                WeatherBean bean2=weatherList.get(2);
                                String low2 = bean2.getLow();
                                String high2 = bean2.getHigh();
                                String low22 = low2.split(" ")[1];
                                String high22 = high2.split(" ")[1];
                                tv_day2.setText(bean2.getDate());
                                tv_temp2.setText(low22+"~"+high22);
                                tv_desc2.setText(bean2.getType());
                                iv_day2.setBackgroundResource(OrderUtils.getWeatherPic(bean2.getType()));

                                WeatherBean bean3=weatherList.get(3);
                                String low3 = bean3.getLow();
                                String high3 = bean3.getHigh();
                                String low33 = low3.split(" ")[1];
                                String high33 = high3.split(" ")[1];
                                tv_day3.setText(bean3.getDate());
                                tv_temp3.setText(low33+"~"+high33);
                                tv_desc3.setText(bean3.getType());
                                iv_day3.setBackgroundResource(OrderUtils.getWeatherPic(bean3.getType()));

                                WeatherBean bean4=weatherList.get(4);
                                String low4 = bean4.getLow();
                                String high4 = bean4.getHigh();
                                String low44 = low4.split(" ")[1];
                                String high44 = high4.split(" ")[1];
                                tv_day4.setText(bean4.getDate());
                                tv_temp4.setText(low44+"~"+high44);
                                tv_desc4.setText(bean4.getType());
                                iv_day4.setBackgroundResource(OrderUtils.getWeatherPic(bean4.getType()));

                            }
                        }
                    } catch (Exception e) {
                        // Any parse or index failure is only printed, with no toast, and the views
                        // keep whatever was set before the failure.
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // This callback does nothing, so an error leaves the forecast views unchanged.
            @Override
            public void onResponse() {

            }
        });
    }
    /**
     * Runs from chartTask two seconds after init and reads the city field as it is at that moment.
     */
    private void initData() {
        String cityStr = city;
        // Drops the last character whenever 市 appears anywhere in the name, so "ABC市" becomes
        // "ABC", but a name with 市 in the middle also loses its final character.
        if (city.contains("市")) {
            cityStr = city.substring(0, city.length() - 1);
        }
        // Both the success listener and the error listener dismiss this dialog.
        proShow();
        StringRequest stringRequest = new StringRequest(Constant.GET_WEATHER_INFO_URL + "?areaName=" + Utils.toURLEncoded(cityStr), new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                proDisimis();

                if(!s.equals("")){
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if(jsonObject.has("option")){
                            Object option = jsonObject.get("option");
                            // option is turned into JavaScript literal text, so an object {"a":1}
                            // yields funFromjs({"a":1}).
                            String script = "funFromjs(" + toScriptValue(option) + ")";
                            // evaluateJavascript exists from API 19; older versions run the script
                            // as a javascript: URL, where % would be read as a percent escape, so
                            // each % becomes %25 first.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webView.evaluateJavascript(script, null);
                            } else {
                                webView.loadUrl("javascript:" + script.replace("%", "%25"));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                proDisimis();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every chart request carries the headers built by RequestUtil.addHeaders.
                return RequestUtil.addHeaders();
            }
        };
        VolleyUtils.getRequestQueue().add(stringRequest);
    }

    private static String toScriptValue(Object value) throws JSONException {
        if (value instanceof String) {
            // A String is parsed with JSONTokener, so text that holds JSON becomes a JSONObject,
            // JSONArray, number or boolean; for example "12" becomes the number 12.
            value = new JSONTokener((String) value).nextValue();
        }
        // Both Java null and JSONObject.NULL give the literal null.
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        // JSON containers, numbers and booleans print as valid JavaScript just as they are.
        if (value instanceof JSONObject || value instanceof JSONArray
                || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        // Anything else is sent as a JSON string literal, with its quotes and backslashes escaped.
        return JSONObject.quote(String.valueOf(value));
    }



    private void initLocationData() {
        // The LocationService belongs to MyApplication and is shared, which is why onStop
        // unregisters this listener.
        locationService = ((MyApplication)instance.getApplication()).locationService;
        locationService.registerListener(mListener);

        Intent intent = instance.getIntent();
        // A value of 0, which is also the default when the extra is absent, selects the default
        // client option and 1 selects getOption; any other value keeps the option the service
        // already had, and start still runs.
        int from = intent.getIntExtra("from",0);

        if(from == 0){
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if(from == 1){
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }

    /**
     * 实现定位回调监听
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (instance == null) {
                return;
            }
            // Stopping on the first callback gives one fix per start; a failed or incomplete fix
            // is not retried.
            locationService.stop();
            if (bdLocation != null) {
                //Receive Location
                int locType = bdLocation.getLocType();
                // These location types show a network or permission hint and save nothing.
                if (locType == 62 || locType == 63 || locType == 67 || (locType > 161 && locType < 168)) {
                    Utils.showToastLong(instance, "请检查手机网络是否通畅,定位权限是否打开");
                    return;
                }

                String province = bdLocation.getProvince();
                String city = bdLocation.getCity();
                String district = bdLocation.getDistrict();
                String address = bdLocation.getAddrStr();
                String street = bdLocation.getStreet();
                String streetNum = bdLocation.getStreetNumber();
                double lat = bdLocation.getLatitude();
                double lng = bdLocation.getLongitude();
                // A fix missing any of the three names is dropped, and the values saved earlier
                // stay in place.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) ||
                        TextUtils.isEmpty(district)) {
                    return;
                }

                // init reads these saved values, as cityLoc, the next time the screen is created.
                SPUtils.put(instance, "provinceLoc", province);
                SPUtils.put(instance, "cityLoc", city);
                SPUtils.put(instance, "districtLoc", district);
                SPUtils.put(instance, "addr", address);
                SPUtils.put(instance, "lat", lat);
                SPUtils.put(instance, "lng", lng);
                // Updating the fields changes what initData sends only if it has not run yet; the
                // title and forecast are not refreshed here.
                WeatherInfoActivity.this.province = province;
                WeatherInfoActivity.this.city = city;
                WeatherInfoActivity.this.district = district;
            }
        }
    };

    private void initDialog() {
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // The null and showing checks let both request listeners and onDestroy call this, even
        // more than once.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        // Has no null check, so callers rely on init having already run initDialog.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    @Override
    public void onStop() {
        // Only initLocationData calls start, so location updates stay off from here on.
        if (mListener != null && locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending chart task so that initData cannot run against a destroyed WebView.
        webView.removeCallbacks(chartTask);
        proDisimis();
        // The WebView must not be used after this call, which comes before super.onDestroy.
        webView.destroy();
        super.onDestroy();
        if (mListener != null) {
            mListener = null;
        }

    }
}
