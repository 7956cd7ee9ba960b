/*
 * Runs a home screen that shows the user's own planting entries and a list of nearby plant info.
 * The planting entries load one page at a time whenever a bottom marker view scrolls into sight.
 * The nearby list is fetched once the device's location resolves to a province. onResume reloads
 * the planting entries from page 1, and onViewCreated hooks the scroll listener and may start
 * location. The scroll listener and initPlanterInfo share currentPage, isSelect and isrun to
 * decide when another page may be requested. Location results are written to shared preferences,
 * and the location listener is released in onDestroy.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AddCropActivity;
import com.syronix.bigdb.nongcaibao.act.FieldDetailActivity;
import com.syronix.bigdb.nongcaibao.act.MoreTestFieldActivity;
import com.syronix.bigdb.nongcaibao.act.RecordOrDiaryActivity;
import com.syronix.bigdb.nongcaibao.act.SelProActivity;
import com.syronix.bigdb.nongcaibao.adapter.PlanterInfoAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TestFieldViewAdapter;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.PlanterInfoBean;
import com.syronix.bigdb.nongcaibao.bean.TestFieldViewBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.syronix.bigdb.nongcaibao.widget.ObservableScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePlanterFragment extends BaseFragment {

    @BindView(R.id.tv_home_location)
    TextView tvHomeLocation;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.ll_no_crops_default)
    LinearLayout llNoCropsDefault;
    @BindView(R.id.lv_planter)
    NoScrollListView lvPlanter;
    @BindView(R.id.icon_more)
    ImageView iconMore;
    @BindView(R.id.ll_nearby_plant_info)
    LinearLayout llNearbyPlantInfo;
    @BindView(R.id.plan_bottom)
    View plan_bottom;
    @BindView(R.id.lv_nearby_plant_info)
    NoScrollListView lvNearbyPlantInfo;
    @BindView(R.id.sv_connect)
    ObservableScrollView sv_connect;
    Unbinder unbinder;
    /**
     * Filled with the scroll view's hit rectangle in onViewCreated. It is then reused as the
     * output rectangle of getLocalVisibleRect on every scroll event.
     */
    Rect scrollBounds = new Rect();

    /**
     * Page number sent as the start parameter. It is reset to 1 on resume, raised by the scroll
     * listener, and lowered again after an empty page or a failed request.
     */
    int currentPage = 1;
    /**
     * Stays true while more pages may exist. It turns false when a page returns fewer than rows
     * items and turns true again whenever page 1 loads.
     */
    boolean isSelect = true;
    /**
     * Page size, sent as limit and compared with the number of items returned.
     */
    int rows = 10;
    /**
     * Set when a request starts and cleared on an error or a non-empty response. While it is set,
     * scroll events do not send another page request.
     */
    boolean isrun = false;
    private PlanterInfoAdapter planterInfoAdapter;//种植信息适配器
    private TestFieldViewAdapter testFieldViewAdapter;//附近试田适配器

    private LocationService locationService;//定位服务
    private CustomProgressDialog mProgress;//对话框

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_planter, null);
        // HomePlanterFragment$$ViewBinder fills the @BindView fields and wires the @OnClick
        // methods, and the returned Unbinder is kept in unbinder.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // testFieldViewAdapter is created only after a non-empty nearby response arrives. Until
        // then every view creation starts location again, and after that a recreated view skips
        // it.
        if (testFieldViewAdapter == null) {
            init();
        }
        // The dialog is created once and reused if the view is created again.
        if (mProgress == null) {
            mProgress = new CustomProgressDialog(mMainActivity);
            mProgress.setCanceledOnTouchOutside(true);
        }
        sv_connect.getHitRect(scrollBounds);
        sv_connect.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // getLocalVisibleRect returns true when any part of plan_bottom is visible, which
                // means the user has scrolled to the end of the content.
                if (plan_bottom.getLocalVisibleRect(scrollBounds)) {
                    // Example: page 2 returns a full 10 items, so isSelect stays true and reaching
                    // the bottom again requests page 3. If page 3 returns 4 items, isSelect
                    // becomes false and further scrolling loads nothing.
                    if (isSelect && !isrun) {
                        currentPage++;
                        initPlanterInfo();
                    }
                }
            }
        });
    }


    private void init() {
        initLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting again at page 1 makes the response replace the adapter's list instead of
        // appending to it.
        currentPage = 1;
        initPlanterInfo();
    }

    /**
     * 加载种植项目
     */
    private void initPlanterInfo() {
        isrun = true;
        proShow();
        // An empty string is sent as userId when no value is stored.
        String userId = SPUtils.get(mMainActivity, "userId", "").toString();
        // start carries the page number, not an item offset. For page 3 the query ends with
        // limit=10&start=3.
        RequestUtil.requestString(mMainActivity, Constant.PLANT_INFO_GROWN_URL + "?userId=" + userId + "&limit=" + rows + "&start=" + currentPage, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (!TextUtils.isEmpty(s)) {
                    isrun = false;
                    PlanterInfoBean planterInfoBean = JSON.parseObject(s, PlanterInfoBean.class);
                    // isSelect is re-enabled only on page 1, so a resume restores paging after an
                    // earlier short page had stopped it.
                    if (currentPage == 1) {
                        isSelect = true;
                    }
                    List<PlanterInfoBean.PlantListBean> plantList = planterInfoBean.getPlantList();
                    if (plantList != null && plantList.size() > 0) {
                        // A short page is taken as the last one. Exactly 10 items leaves paging
                        // on, and the next page may then come back empty.
                        if (plantList.size() < rows) {
                            isSelect = false;
                        }
                        llNoCropsDefault.setVisibility(View.GONE);
                        lvPlanter.setVisibility(View.VISIBLE);
                        // The first non-empty response creates the adapter and its item click
                        // handler, and later responses reuse them.
                        if (planterInfoAdapter == null) {
                            planterInfoAdapter = new PlanterInfoAdapter(mMainActivity, plantList);
                            lvPlanter.setAdapter(planterInfoAdapter);
                            lvPlanter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent(mMainActivity, RecordOrDiaryActivity.class);
                                    // The entry is read from the adapter's current list, so
                                    // position i still matches after pages have been appended.
                                    List<PlanterInfoBean.PlantListBean> plantListBean = planterInfoAdapter.getPlantListBeanList();
                                    CropBean cropBean = new CropBean();
                                    cropBean.setPlandRegion(plantListBean.get(i).getPlandRegion());
                                    cropBean.setCity(plantListBean.get(i).getCity());
                                    cropBean.setCropId(plantListBean.get(i).getCropId());
                                    cropBean.setUserId(plantListBean.get(i).getUserId());
                                    cropBean.setApFormId(plantListBean.get(i).getApFormId());
                                    cropBean.setProvince(plantListBean.get(i).getProvince());
                                    cropBean.setCropName(plantListBean.get(i).getCropName());
                                    cropBean.setLandName(plantListBean.get(i).getLandName());
                                    cropBean.setLandId(plantListBean.get(i).getLandId());
                                    cropBean.setInTemple(plantListBean.get(i).getInTemple());
                                    cropBean.setCropCode(plantListBean.get(i).getCropCode());
                                    cropBean.setCity(plantListBean.get(i).getCity());
                                    // The stored image path is the image host followed by the
                                    // relative path.
                                    cropBean.setImgPath(plantListBean.get(i).getImageHost() + plantListBean.get(i).getImgPath());
                                    cropBean.setEquipid(plantListBean.get(i).getEquipid());
                                    cropBean.setEquipno(plantListBean.get(i).getEquipno());
                                    intent.putExtra("cropBean", cropBean);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // Page 1 replaces the list and redraws it, while any later page is
                            // handed to addPlanListBeanList to be appended.
                            if (currentPage == 1) {
                                planterInfoAdapter.setPlantListBeanList(plantList);
                                planterInfoAdapter.notifyDataSetChanged();
                            } else {
                                planterInfoAdapter.addPlanListBeanList(plantList);
                            }
                        }
                    } else {
                        // An empty page undoes the increment so the same page is requested next
                        // time.
                        // Only an empty first page means there are no crops to show.
                        if (currentPage == 1) {
                            llNoCropsDefault.setVisibility(View.VISIBLE);
                            lvPlanter.setVisibility(View.GONE);
                        }
                        currentPage -= 1;
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                isrun = false;
                // The scroll listener raised the page number before the request, so lowering it
                // lets the next scroll to the bottom retry the same page. After a failed page-1
                // load from onResume the value drops to 0, and the next scroll asks for page 1
                // again.
                currentPage -= 1;
                proDisimis();
            }
        });
    }


    public void proShow() {
        // The checks let show and dismiss be called in any order and any number of times without
        // error.
        if (mProgress != null && !mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }


    /**
     * 定位设置
     */
    private void initLocation() {
        // The location service belongs to the application object, so this fragment registers its
        // own listener on a shared instance.
        locationService = ((MyApplication) mMainActivity.getApplication()).locationService;
        //注册监听
        locationService.registerListener(bdLocationListener);
        // The host activity's "from" extra picks the options: 0 or a missing extra uses the
        // default options, and 1 uses getOption. Any other value leaves the current options
        // unchanged.
        int type = mMainActivity.getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();// 定位SDK
    }


    /**
     * 定位监听器
     */
    private BDLocationListener bdLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 定位成功
            if (location != null) {

                int locType = location.getLocType();
                // Any location type other than a server error is accepted, and the address fields
                // are then checked for emptiness below.
                if (locType != BDLocation.TypeServerError) {
                    // 获取定位的省市地址
                    String provinceLoc = location.getProvince();
                    String cityLoc = location.getCity();
                    String districtLoc = location.getDistrict();
                    String addr = location.getAddrStr();
                    String detail = location.getStreet() + location.getStreetNumber();
                    // Only a result with province, city and district all present is used.
                    // Otherwise the service keeps running and waits for the next callback.
                    if (!TextUtils.isEmpty(provinceLoc) && !TextUtils.isEmpty(cityLoc) && !TextUtils.isEmpty(districtLoc)) {
                        tvHomeLocation.setText(cityLoc);
                        // Location stops after the first complete result, so the nearby list is
                        // requested once for each start.
                        locationService.stop();// 定位SDK
                        //根据定位的省份获取附近的种植信息
                        getNearByPlantInfo(provinceLoc);
                        // The resolved address parts are saved in preferences under these keys.
                        SPUtils.put(mMainActivity, "provinceLoc", provinceLoc);
                        SPUtils.put(mMainActivity, "cityLoc", cityLoc);
                        SPUtils.put(mMainActivity, "districtLoc", districtLoc);
                        SPUtils.put(mMainActivity, "addr", addr);
                        SPUtils.put(mMainActivity, "detail", detail);
                    }
                }
            }
        }
    };


    /***
     * 获取附近试田和种植信息
     */
    private void getNearByPlantInfo(String address) {
        String userId = SPUtils.get(mMainActivity, "userId", "").toString();
        Map<String, String> map = new HashMap<>();
        // The nearby request always asks for the first 10 entries for the province, with an empty
        // text filter.
        map.put("currentPage", "1");
        map.put("pageSize", "10");
        map.put("province", address);
        map.put("text", "");
        map.put("userId", userId);
        RequestUtil.requestString(mMainActivity, Request.Method.POST, Constant.PLANT_INFO_NEARBY_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getString throws JSONException when "list" is absent. The catch below
                        // then leaves the nearby section as it was.
                        String list = jsonObject.getString("list");
                        if (!TextUtils.isEmpty(list)) {
                            List<TestFieldViewBean> testFieldViewBeen = JSON.parseArray(list, TestFieldViewBean.class);
                            // An empty array hides the section, but an empty "list" string skips
                            // this block and leaves the visibility unchanged.
                            if (testFieldViewBeen != null && testFieldViewBeen.size() > 0) {
                                llNearbyPlantInfo.setVisibility(View.VISIBLE);
                                if (testFieldViewAdapter == null) {
                                    testFieldViewAdapter = new TestFieldViewAdapter(mMainActivity, testFieldViewBeen);
                                    lvNearbyPlantInfo.setAdapter(testFieldViewAdapter);
                                    testFieldViewAdapter.setOnClickListener(new TestFieldViewAdapter.OnClickListener() {
                                        @Override
                                        public void onClick(TestFieldViewBean bean) {
                                            // The item's hasNew flag is set to "0" and the list
                                            // redrawn before the detail screen opens with the
                                            // item's apId.
                                            bean.setHasNew("0");
                                            testFieldViewAdapter.notifyDataSetChanged();
                                            Intent intent = new Intent(mMainActivity, FieldDetailActivity.class);
                                            intent.putExtra("apId", bean.getApId());
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    testFieldViewAdapter.setList(testFieldViewBeen);
                                    testFieldViewAdapter.notifyDataSetChanged();
                                }
                            }else{
                                llNearbyPlantInfo.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // Request errors are ignored, and the nearby section keeps whatever state it had.
            @Override
            public void onResponse() {

            }
        });

    }

    /***
     * 点击附近试田和种植信息，跳转至更多试田界面
     */
    @OnClick(R.id.ll_nearby_plant_info)
    void clickNearByPlantInfo(View v) {
        Intent intent = new Intent(mMainActivity, MoreTestFieldActivity.class);
        // MoreTestFieldActivity receives the tag extra set to "2".
        intent.putExtra("tag", "2");
        startActivity(intent);
    }

    /***
     * 添加种植项目
     */
    @OnClick(R.id.tv_add)
    void clickCrop(View v) {
        Intent intent = new Intent(mMainActivity, AddCropActivity.class);
        startActivity(intent);
    }

    /***
     * 我要咨询
     */
    @OnClick(R.id.btn_ask_expertise)
    void clickAskExpertise(View v) {
        Intent intent = new Intent(mMainActivity, SelProActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are set to null afterwards, so a repeated call skips unregistering
        // because the check fails.
        if (bdLocationListener != null && locationService != null) {
            locationService.unregisterListener(bdLocationListener); // 注销掉监听
            locationService.stop(); // 停止定位服务
        }

        locationService = null;
        bdLocationListener = null;
    }
}
