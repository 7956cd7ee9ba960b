/*
 * Shows a paged list of retailers for the user's province, city and district. The region comes
 * from saved preferences or, if any part is missing, from the Baidu location SDK. createView binds
 * the views and runs init, which sets up the progress dialog and the pull-to-refresh handlers
 * before the first getData call. A successful location fix saves the region and loads page 1,
 * while a failed fix shows ll_click so a tap can retry. Pull-down reloads page 1 and pull-up
 * requests the next page, and every failed or empty response moves currentPage back so the next
 * pull asks for the right page.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NearShopFragment extends BaseFragment {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.ptr_listview)
    PullToRefreshListView mListView;
    @BindView(R.id.ll_click)
    LinearLayout ll_click;
    /**
     * Created in initDialog. proShow uses it without a null check, so it must exist before any
     * getData call.
     */
    private CustomProgressDialog mProgress;
    private LocationService locationService;
    private String province;
    private String city;
    private String district;
    /**
     * Inner ListView of the pull-to-refresh wrapper; the adapter is attached to it on the first
     * non-empty result.
     */
    private ListView actualListView;
    /**
     * Null until the first response with at least one retailer. Whether it is null decides if a
     * result creates the list or replaces or appends rows.
     */
    private RetailersInfoAdapter adapter;
    /**
     * Page number sent with the next request. It is raised before a pull-up request and moved back
     * by getData's response handler when nothing new arrives.
     */
    private int currentPage = 1;
    /**
     * Pages shown before the last pull-down reload, restored when that reload shows nothing new.
     */
    private int shownPage = 0;
    /**
     * Counts successful fixes since the last init or tap. Only the first one (count 0) calls
     * getData, so repeated location callbacks do not reload the list.
     */
    private int count = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_msg, null);
        ButterKnife.bind(this, view);
        // init touches the bound views, so it must run after ButterKnife.bind.
        init();
        return view;
    }

    private void init() {
        // The region comes from values saved by an earlier location fix; missing keys give empty
        // strings.
        province = SPUtils.get(mMainActivity, "provinceLoc", "").toString();
        city = SPUtils.get(mMainActivity, "cityLoc", "").toString();
        district = SPUtils.get(mMainActivity, "districtLoc", "").toString();
        ctv.setTitleText("农财");
        ctv.setLeftText(city);
        initDialog();
        wight();
        // The request needs all three parts, so if any one is missing a fresh location lookup runs
        // instead of a load.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            count = 0;
            initLocationData();
        } else {
            ll_click.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        }
    }

    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mMainActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Records the page depth so a failed or empty reload can restore it. For example,
                // at page 3 a pull-down sets shownPage to 3 and currentPage to 1, and on failure
                // currentPage goes back to 3 rather than 0.
                shownPage = currentPage;
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mMainActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Raised before the request. If the page comes back empty or the request fails,
                // the response handler lowers it again, for example 2 → 3 → back to 2.
                currentPage++;
                getData();
            }
        });
        // BOTH enables pull-down and pull-up, which go to the two callbacks above.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // Parameters are sent as strings. The region fields hold whatever init or the location
        // callback set last.
        map.put("currentPage", currentPage + "");
        map.put("address1", province);
        map.put("address2", city);
        map.put("address3", district);
        // The dialog is shown for every request and dismissed at the start of both the success and
        // error listeners.
        proShow();
        RequestUtil.requestString(mMainActivity, Request.Method.POST, Constant.RETAILERS_LIST_URL, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        // Ends the pull animation in every outcome, before the early return below.
                        mListView.onRefreshComplete();
                        // Without mMainActivity there is no context for the adapter or toasts, so
                        // only the page rollback runs.
                        if (mMainActivity == null) {
                            // A pull-up page steps back by one. A page-1 reload falls back to
                            // shownPage, the depth before the pull-down.
                            currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                            return;
                        }
                        if (response.equals("")) {
                            currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                        } else {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.has("infos")) {
                                    String infos = object.getString("infos");
                                    if (!TextUtils.isEmpty(infos)) {
                                        List<RetailstoresBean> list = JSON.parseArray(infos, RetailstoresBean.class);
                                        if (list != null) {
                                            if (list.size() > 0) {
                                                // The first non-empty response creates the adapter,
                                                // whatever currentPage is.
                                                if (adapter == null) {
                                                    adapter = new RetailersInfoAdapter(mMainActivity, list);
                                                    actualListView.setAdapter(adapter);
                                                } else {
                                                    // Later pages are appended, while page 1 (the
                                                    // initial load or a pull-down) replaces the content.
                                                    if (currentPage > 1) {
                                                        adapter.addData(list);
                                                        adapter.notifyDataSetChanged();
                                                    } else {
                                                        adapter.setRetailstores(list);
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            } else {
                                                // An empty page after page 1 means the list has
                                                // ended. An empty page 1 clears any existing rows by
                                                // setting the empty list.
                                                if (currentPage > 1) {
                                                    Utils.showToast(mMainActivity, "没有更多数据");
                                                } else {
                                                    Utils.showToast(mMainActivity, "没有数据");
                                                    if (adapter != null) {
                                                        adapter.setRetailstores(list);
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                                // Unlike the other branches, this plain decrement
                                                // also runs for page 1 and leaves currentPage at 0,
                                                // so the next pull-up asks for page 1 again.
                                                currentPage--;
                                            }
                                        } else {
                                            // No parseable list: the page is rolled back the same
                                            // way as a failed request, plus a toast.
                                            currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                                            if (mMainActivity != null) {
                                                Utils.showToast(mMainActivity, "没有数据");
                                            }
                                        }
                                    } else {
                                        currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                                        if (mMainActivity != null) {
                                            Utils.showToast(mMainActivity, "没有数据");
                                        }
                                    }
                                } else {
                                    currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                                    if (mMainActivity != null) {
                                        Utils.showToast(mMainActivity, "没有数据");
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body is treated like a failed request: the page is
                                // rolled back and no toast is shown.
                                currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                                e.printStackTrace();
                            }
                        }
                    }
                }
                , new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() { //失败
                        // Network or request failure gets the same cleanup and rollback as an
                        // empty response, but with no message.
                        proDisimis();
                        mListView.onRefreshComplete();
                        currentPage = currentPage > 1 ? currentPage - 1 : shownPage;
                    }
                });
    }

    private void initLocationData() {
        // Uses the application's shared LocationService. The listener is registered before start
        // so the result of this lookup reaches it.
        locationService = ((MyApplication) mMainActivity.getApplication()).locationService;
        locationService.registerListener(mListener);
        // The launching intent's "from" extra picks the client option. 0 (also the default when
        // the extra is absent) uses the default option, 1 uses getOption(), and any other value
        // keeps the option the service already has.
        int type = mMainActivity.getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();// 定位SDK
    }

    @OnClick(R.id.ll_click)
    void click_tv() {
        // Reset so the next successful fix loads data again.
        count = 0;
        // locationService is null before the first lookup and after onDestroyView. Otherwise the
        // listener removed in onStop is registered again and the service is restarted.
        if (locationService == null) {
            initLocationData();
        } else {
            locationService.registerListener(mListener);
            locationService.start();
        }
    }

    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Callbacks that arrive after the fragment has lost its activity are ignored.
            if (mMainActivity == null) {
                return;
            }
            // Stopped on each callback, so one start gives one attempt; a retry comes from tapping
            // ll_click.
            locationService.stop(); // 定位SDK
            if (location != null) {
                int locType = location.getLocType();
                // 62, 63, 67 and 162..167 are location failures
                if (locType != BDLocation.TypeNetWorkException && locType != BDLocation.TypeCriteriaException
                        && locType != 67 && (locType <= 161
                        || locType >= 168)) {
                    String provinceLoc = location.getProvince();
                    String cityLoc = location.getCity();
                    String districtLoc = location.getDistrict();
                    String addr = location.getAddrStr();
                    String addrDetail = location.getStreet() + location.getStreetNumber();
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    // A fix without a full region cannot drive the request, so the retry view is
                    // shown instead of the list.
                    if (TextUtils.isEmpty(provinceLoc) || TextUtils.isEmpty(cityLoc) || TextUtils.isEmpty(districtLoc)) {
                        ll_click.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        // Saved so that a later init skips the location lookup and loads directly.
                        SPUtils.put(mMainActivity, "provinceLoc", provinceLoc);
                        SPUtils.put(mMainActivity, "cityLoc", cityLoc);
                        SPUtils.put(mMainActivity, "districtLoc", districtLoc);
                        SPUtils.put(mMainActivity, "addr", addr);
                        SPUtils.put(mMainActivity, "lat", lat);
                        SPUtils.put(mMainActivity, "lng", lng);
                        province = provinceLoc;
                        city = cityLoc;
                        district = districtLoc;
                        // A new region always starts from page 1.
                        currentPage = 1;
                        ll_click.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if (count == 0) {
                            getData();
                        }
                        count++;
                    }
                } else {
                    ll_click.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    Utils.showToastLong(mMainActivity, "请检查手机网络是否通畅,定位权限是否打开");
                }
            }
        }
    };

    @Override
    public void onStop() {
        // The listener is removed here and added again by click_tv, so a stopped fragment gets no
        // fixes.
        if (mListener != null && locationService != null) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes the next click_tv go through initLocationData again.
        locationService = null;
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(mMainActivity);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // Does nothing when the dialog is absent or already hidden, so both response listeners can
        // call it unconditionally.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        // No null check here; this relies on initDialog having run in init.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
}
