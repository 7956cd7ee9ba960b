/*
 * Lists retailers for the user's province, city and district, loading them page by page from a
 * server, with pull-down to reload and pull-up to load more. On create it reads the three area
 * names from preferences. If all three are present it loads page one; otherwise it starts a
 * location service, whose callback saves the area, shows the list and requests data, or shows a
 * retry panel on failure. getData posts currentPage with the area, and each reply either fills the
 * adapter or rolls currentPage back so the next pull asks for the same page again. The static
 * instance field marks the live screen and is cleared in onDestroy.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.RetailersInfoAdapter;
import com.syronix.bigdb.nongcaibao.adapter.RetailstoresBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailersInfoActivity extends BaseActivity {

    @BindView(R.id.ll_click)
    LinearLayout ll_click;

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;

    @BindView(R.id.ptr_listview)
    PullToRefreshListView mListView;

    private ListView actualListView;

    /**
     * One-based page number sent with the next request; it is raised before a load-more and
     * lowered again when that page brings nothing.
     */
    private int currentPage = 1;
    /**
     * Pages shown before the last pull-down reload, restored when that reload fails.
     */
    private int shownPage = 0;

    private RetailersInfoAdapter adapter;

    /**
     * Set in onCreate and nulled in onDestroy; callbacks compare against it to tell whether this
     * screen is still alive.
     */
    private static RetailersInfoActivity instance;

    private LocationService locationService;

    /**
     * Counts location fixes since the last reset, so only the first fix after init or a retry
     * click calls getData.
     */
    private int count = 0;

    /**
     * Area names sent as address1 to address3; an empty string means the area is not yet known.
     */
    private String provinceLoc;
    private String cityLoc;
    private String districtLoc;

    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        instance = this;
        ButterKnife.bind(instance);
        init();
    }

    private void init() {
        // Empty string is the default, so a key that was never saved reads as empty and fails the
        // check below.
        provinceLoc = SPUtils.get(instance, "provinceLoc", "").toString();
        cityLoc = SPUtils.get(instance, "cityLoc", "").toString();
        districtLoc = SPUtils.get(instance, "districtLoc", "").toString();
        ctv.setTitleText("零售商信息");
        initDialog();
        // wight runs before any request, so actualListView is already set when the first reply
        // builds the adapter.
        wight();
        // All three names must be present; if any one is missing, a fresh location lookup is
        // started instead.
        if (!TextUtils.isEmpty(provinceLoc) && !TextUtils.isEmpty(cityLoc) && !TextUtils.isEmpty(districtLoc)) {
            ll_click.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            // Reset so that the first fix from this lookup loads data.
            count = 0;
            initLocationData();
        }
    }

    /**
     * Registers handlers for both pull directions and caches the inner ListView that receives the
     * adapter.
     */
    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example: after pages 1 to 3 are loaded, currentPage is 3; a pull-down saves 3
                // and asks for page 1, and if that reload fails the rollback restores 3, so the
                // next pull-up asks for page 4.
                shownPage = currentPage;
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                currentPage++;
                getData();
            }
        });
        // BOTH turns on pull-down and pull-up together; with one mode only, one of the two
        // handlers would never fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    /**
     * Sends the page and the area as POST form fields and shows the progress dialog; both reply
     * paths hide it again.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", currentPage + "");
        map.put("address1", provinceLoc);
        map.put("address2", cityLoc);
        map.put("address3", districtLoc);
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.RETAILERS_LIST_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // Called before any check so the pull indicator stops even on stale, empty or
                // failed replies.
                mListView.onRefreshComplete();
                // instance is no longer this activity (null, or a newer screen) once it is destroyed;
                // only the page counter is rolled back.
                if (instance != RetailersInfoActivity.this) {
                    currentPage--;
                } else {
                    if (response.equals("")) {
                        // Rollback rule: on a later page, step back one; on page 1, restore
                        // shownPage. For example, a pull-up to page 4 that returns nothing leaves
                        // 3.
                        currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                    } else {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The reply must be a JSON object whose "infos" holds a JSON array,
                            // which fastjson parses into RetailstoresBean items.
                            if (json.has("infos")) {
                                String data = json.getString("infos");
                                if (!TextUtils.isEmpty(data)) {
                                    List<RetailstoresBean> beans = JSON.parseArray(data, RetailstoresBean.class);
                                    if (beans != null) {
                                        if (beans.size() > 0) {
                                            // The first non-empty page creates the adapter; after
                                            // that, pages above 1 are appended and page 1 replaces
                                            // the whole list.
                                            if (adapter == null) {
                                                adapter = new RetailersInfoAdapter(instance, beans);
                                                actualListView.setAdapter(adapter);
                                            } else {
                                                if (currentPage > 1) {
                                                    adapter.addData(beans);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    adapter.setRetailstores(beans);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        } else {
                                            if (currentPage > 1) {
                                                Utils.showToast(instance, "没有更多数据");
                                            } else {
                                                Utils.showToast(instance, "没有数据");
                                                // On page 1 the adapter is given the empty list, so
                                                // rows left over from an earlier load disappear.
                                                if (adapter != null) {
                                                    adapter.setRetailstores(beans);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                            // An empty page always steps back one: page 5 gives 4,
                                            // and page 1 gives 0, which the next pull-up raises
                                            // back to 1.
                                            currentPage--;
                                        }
                                    } else {
                                        currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                                        if (instance != null) {
                                            Utils.showToast(instance, "没有数据");
                                        }
                                    }
                                } else {
                                    currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                                    if (instance != null) {
                                        Utils.showToast(instance, "没有数据");
                                    }
                                }
                            } else {
                                currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                                if (instance != null) {
                                    Utils.showToast(instance, "没有数据");
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON rolls the page back in the same way, but shows no
                            // toast.
                            currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {

            @Override
            public void onResponse() {
                proDisimis();
                mListView.onRefreshComplete();
                // Network errors use the same rollback, so a failed load-more can be retried by
                // pulling up again.
                currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
            }
        });
    }

    /**
     * Takes the shared location service from the application object, registers the listener, then
     * picks options by the "from" intent extra: 0 uses the default client option, 1 uses
     * getOption, and any other value keeps the option the service already has.
     */
    private void initLocationData() {
        locationService = ((MyApplication) instance.getApplication()).locationService;
        locationService.registerListener(mListener);

        int type = instance.getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }

    /**
     * Each fix stops the service, so one result is taken per start.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (instance != null) {
                locationService.stop();
                if (location != null) {
                    int errorCode = location.getLocType();
                    // Location types in this list count as failures: the list is hidden, the retry
                    // panel is shown and a long toast is raised.
                    if (errorCode == 62 ||
                            errorCode == 63 ||
                            errorCode == 67 ||
                            (errorCode > 161 && errorCode < 168)) {
                        ll_click.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        Utils.showToastLong(instance, "请检查手机网络是否通畅,定位权限是否打开");
                        return;
                    }
                    String province = location.getProvince();
                    String city = location.getCity();
                    String district = location.getDistrict();
                    String addr = location.getAddrStr();
                    String street = location.getStreet() + location.getStreetNumber();
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    // A fix without all three area names also shows the retry panel, but with no
                    // toast.
                    if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
                        ll_click.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        return;
                    }

                    // Saved so that later launches find all three names in init and skip the
                    // location lookup.
                    SPUtils.put(instance, "provinceLoc", province);
                    SPUtils.put(instance, "cityLoc", city);
                    SPUtils.put(instance, "districtLoc", district);
                    SPUtils.put(instance, "addr", addr);
                    SPUtils.put(instance, "lat", lat);
                    SPUtils.put(instance, "lng", lng);

                    instance.provinceLoc = province;
                    instance.cityLoc = city;
                    instance.districtLoc = district;
                    currentPage = 1;
                    ll_click.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Only the first fix after a reset loads data; later fixes just update the
                    // area, page and views.
                    if (count == 0) {
                        getData();
                    }

                    count++;
                }
            }
        }

    };

    @OnClick(R.id.ll_click)
    void click_tv() {
        count = 0;
        if (locationService == null) {
            initLocationData();
        } else {
            locationService.registerListener(mListener);
            locationService.start();
        }
    }

    @Override
    protected void onStop() {
        // Stopping here means no fix arrives while the screen is hidden; in this class the lookup
        // restarts only through init or click_tv.
        if (mListener != null && locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListener != null) {
            mListener = null;
        }
        // Once this is null, callbacks still pending stop before touching the views.
        instance = null;
    }

    private void initDialog() {
        // Touches outside the dialog do not close it while a request is running.
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    public void proDisimis() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    public void proShow() {
        // Stops a second request from showing the dialog again while it is already open.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
}
