/*
 * Builds the app's home screen: a grid of feature shortcuts that depends on login state and role,
 * an advert carousel, a pager of follow-up items, recommended plans, a news list and a weather
 * panel driven by the device location. createView binds the views, starts the plan and news
 * requests, starts locating and calls initTitle. onResume reloads the banner, refreshes the cached
 * user id and title, reloads the follow-up items and calls getLocation again. initTitle reads
 * login state and the cached city from SPUtils, then calls getData, which refills the parallel
 * names, ids and icons lists that HomeAdapter reads and installs the matching click handler. The
 * location listener caches the region in SPUtils, records cityLoc and requests weather, so later
 * getLocation calls reuse the city instead of locating again.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.syronix.bigdb.nongcaibao.act.AgriculturalManagerActivity;
import com.syronix.bigdb.nongcaibao.act.FieldManageLoginActivity;
import com.syronix.bigdb.nongcaibao.act.FieldManageSaleOrExpertActivity;
import com.syronix.bigdb.nongcaibao.act.FieldManagementUnLoginActivity;
import com.syronix.bigdb.nongcaibao.act.LoginActivity;
import com.syronix.bigdb.nongcaibao.act.MessageActivity;
import com.syronix.bigdb.nongcaibao.act.MorePlanActivity;
import com.syronix.bigdb.nongcaibao.act.MyMeasurementActivity;
import com.syronix.bigdb.nongcaibao.act.PlanterActivity;
import com.syronix.bigdb.nongcaibao.act.PlantingSpecificationsActivity;
import com.syronix.bigdb.nongcaibao.act.ProClinicActivity;
import com.syronix.bigdb.nongcaibao.act.ProductLibActivity;
import com.syronix.bigdb.nongcaibao.act.SelProActivity;
import com.syronix.bigdb.nongcaibao.act.aifertilization.QueryFertilizationActivity;
import com.syronix.bigdb.nongcaibao.act.ewm.EWMMainActivity;
import com.syronix.bigdb.nongcaibao.adapter.ImagePagerAdapter;
import com.syronix.bigdb.nongcaibao.adapter.RecommendAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TodayShowAdapter;
import com.syronix.bigdb.nongcaibao.adapter.UrgentProAdapter;
import com.syronix.bigdb.nongcaibao.bean.MenuBean;
import com.syronix.bigdb.nongcaibao.bean.RecommendPlanBean;
import com.syronix.bigdb.nongcaibao.bean.RoleBean;
import com.syronix.bigdb.nongcaibao.bean.RoleImgBean;
import com.syronix.bigdb.nongcaibao.bean.TodayShow;
import com.syronix.bigdb.nongcaibao.bean.UrgentExpertBean;
import com.syronix.bigdb.nongcaibao.bean.WeatherBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.LeaderActivity;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;
import com.syronix.bigdb.nongcaibao.web.NCMallActivity;
import com.syronix.bigdb.nongcaibao.web.WeatherInfoActivity;
import com.syronix.bigdb.nongcaibao.act.NongCaiWangActivity;
import com.syronix.bigdb.nongcaibao.widget.CircleFlowIndicator;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;
import com.syronix.bigdb.nongcaibao.widget.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mMainActivity, inherited from BaseFragment, is the context for every request, preference read
 * and screen launch in this class.
 */
public class HomeFragment extends BaseFragment {
    @BindView(R.id.tv_home_weather)
    TextView tv_weather;
    @BindView(R.id.home_temperature)
    TextView tv_temperature;
    /**
     * Weather panel; an empty weather response hides it, and it is shown only once a forecast
     * entry has been read.
     */
    @BindView(R.id.home_weather)
    RelativeLayout rl_weather;
    @BindView(R.id.home_icon)
    ImageView iv_icon;
    /**
     * Shows the city when logged in, or the login prompt when logged out; initTitle sets whether
     * it is clickable.
     */
    @BindView(R.id.home_login)
    TextView login;
    /**
     * Tile grid; getData gives it a new HomeAdapter and a new click handler on every call.
     */
    @BindView(R.id.gv_btn)
    GridView gv_home;
    @BindView(R.id.home_name)
    TextView tv_name;
    @BindView(R.id.ll_plan)
    LinearLayout ll_plan;
    @BindView(R.id.lv_more_plan)
    NoScrollListView planListView;
    @BindView(R.id.lv_nongcaiwang)
    NoScrollListView lv_nongcaiwang;
    @BindView(R.id.rl_home_news)
    RelativeLayout rl_home_news;
    @BindView(R.id.tv_home_wind)
    TextView tv_wind;
    @BindView(R.id.ll_nongcaiwang)
    LinearLayout ll_nongcaiwang;
    /**
     * Follow-up pager; click_left and click_right step through it one page at a time.
     */
    @BindView(R.id.home_vp_pro)
    ViewPager vp_pro;
    /**
     * Container for the follow-up pager, hidden when the follow-up response is empty or has no
     * items.
     */
    @BindView(R.id.ll_pro)
    LinearLayout ll_pro;
    @BindView(R.id.viewflow)
    ViewFlow mViewFlow;
    @BindView(R.id.viewflowindic)
    CircleFlowIndicator mFlowIndicator;
    /**
     * Static fallback image, shown whenever no advert can be displayed; initTitle picks its
     * background by login state.
     */
    @BindView(R.id.iv_banner)
    ImageView iv_banner;
    @BindView(R.id.home_msg)
    TextView home_msg;
    @BindView(R.id.svc_more_expert)
    SettingViewClick svc_more_expert;
    /**
     * Holds the advert carousel; shown only when at least one advert URL was parsed.
     */
    @BindView(R.id.framelayout)
    FrameLayout framelayout;
    /**
     * Dot indicator container; hidden on every banner response and shown again by initBanner only
     * for more than one image.
     */
    @BindView(R.id.fl_dot)
    FrameLayout fl_dot;
    /**
     * Set by initBannerDate from the cached currentRole, with "0" when none is stored, and sent as
     * the roleId query value.
     */
    private String roleId;
    /**
     * Read from SPUtils as a string; an empty value is what onLogin and logged-out tile 5 treat as
     * having no user.
     */
    private String userId;
    private RecommendAdapter recommendAdapter;
    private UrgentProAdapter urgentProAdapter;
    /**
     * Replaced wholesale by each successful plan response rather than appended to.
     */
    private List<RecommendPlanBean> planData = new ArrayList<>();
    // 待跟进列表
    private List<UrgentExpertBean> eList = new ArrayList<>();
    // 业务功能权限
    private List<MenuBean> ywList;
    /**
     * Parallel to names: grid position i maps to ids.get(i) in the logged-in click handler.
     */
    private ArrayList<String> ids = new ArrayList<>();
    /**
     * Parallel to linkUrlArray: the same index gives an advert image and its link. Both are
     * cleared and refilled on each non-empty banner response.
     */
    private List<String> imageUrlList = new ArrayList<>();
    private List<String> linkUrlArray = new ArrayList<>();
    /**
     * Empty means no city is known yet, which makes getLocation start locating. initTitle
     * overwrites it from SPUtils on every call.
     */
    private String cityLoc = "";
    /**
     * Created by initDialog; proShow does not check for null, so initDialog must run before
     * initPlan.
     */
    private CustomProgressDialog mProgress;
    // 农财网新闻
    private List<TodayShow> datas;
    /**
     * 农财网新闻的item点击
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes datas directly; getNews sets datas to the same list it hands to the
            // adapter, so rows and entries line up.
            String news_detial = datas.get(position).getUrl();
            Intent intent = new Intent(mMainActivity, NongCaiWangActivity.class);
            intent.putExtra("url_news_detial", news_detial);
            startActivity(intent);
        }
    };
    /**
     * Taken from the application object by initLocationData rather than created here; null until
     * then and again after onDestroy.
     */
    private LocationService locationService;
    /**
     * 定位监听，取到省市区后保存位置并查询天气
     */
    private BDLocationListener bdLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored, and the service keeps running.
            if (null != location) {
                // tag stays 0 unless the location type is one of the codes below, treated as a
                // failure; only tag 0 goes on to read the address.
                int tag = 0;
                int code = location.getLocType();
                // 定位失败的返回码
                if (code == 62 || code == 63 || code == 67 || (code > 161 && code < 168)) {
                    tag = -1;
                }
                if (tag == 0) {
                    String provinceLoc = location.getProvince();
                    String cityLoc = location.getCity();
                    String districtLoc = location.getDistrict();
                    String addr = location.getAddrStr();
                    String streetNumber = location.getStreet() + location.getStreetNumber();
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();

                    // Province, city and district must all be non-empty; otherwise the service
                    // keeps running and a later callback may supply them. For example, a fix with
                    // province and city but an empty district is skipped.
                    if (!TextUtils.isEmpty(provinceLoc) && !TextUtils.isEmpty(cityLoc) && !TextUtils.isEmpty(districtLoc)) {
                        // 停止定位
                        locationService.stop();

                        // Assigns the field, not the local of the same name, so later getLocation
                        // calls see a known city and do not locate again.
                        HomeFragment.this.cityLoc = cityLoc;
                        getWeather(cityLoc);

                        // These cached values are what initPlan sends with its request and what
                        // initTitle reloads as cityLoc on later runs.
                        SPUtils.put(mMainActivity, "provinceLoc", provinceLoc);
                        SPUtils.put(mMainActivity, "cityLoc", cityLoc);
                        SPUtils.put(mMainActivity, "districtLoc", districtLoc);
                        SPUtils.put(mMainActivity, "addr", addr);
                        SPUtils.put(mMainActivity, "lat", lat);
                        SPUtils.put(mMainActivity, "lng", lng);
                        // Only the logged-in header shows the city; when logged out the text keeps
                        // the login prompt.
                        if (Utils.isLogin(mMainActivity)) {
                            login.setText(cityLoc);
                        }
                    }
                }
            }
        }
    };
    /**
     * names and icons are parallel: HomeAdapter shows names.get(i) with icons.get(i), and getData
     * clears and refills both together.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<Integer> icons = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; ButterKnife must bind this view before any bound field is
        // touched.
        View view = inflater.inflate(R.layout.fragment_unlogin, null);
        ButterKnife.bind(this, view);

        // Appending "" turns the stored value into a String.
        userId = SPUtils.get(mMainActivity, "userId", "") + "";

        // initData must come first, because it creates mProgress, which initPlan's proShow uses
        // straight away.
        initData();
        // On the first creation cityLoc is still its initial "" here, since initTitle runs
        // afterwards, so this starts locating even if a city is cached.
        getLocation();

        initTitle();

        return view;
    }

    private void initData() {
        initDialog();
        initPlan();
        getNews();

        mMainActivity.addLog("首页", "");
    }

    //获取banner
    private void initBannerDate() {
        // A missing or empty currentRole becomes "0" for the advert query.
        if (TextUtils.isEmpty(SPUtils.get(mMainActivity, "currentRole", "") + "")) {
            roleId = "0";
        } else {
            //当前用户角色
            roleId = SPUtils.get(mMainActivity, "currentRole", "") + "";
        }

        RequestUtil.requestString(mMainActivity, Constant.ADVERTISE_URL + "?roleId=" + roleId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dot indicator is hidden first; initBanner shows it again only when there is
                // more than one image.
                fl_dot.setVisibility(View.GONE);
                // An empty response falls back to the static image and hides the carousel.
                if (response.equals("")) {
                    framelayout.setVisibility(View.GONE);
                    iv_banner.setVisibility(View.VISIBLE);
                } else {
                    // Both lists are cleared before parsing, so a banner reload on resume replaces
                    // the earlier adverts instead of appending to them.
                    if (imageUrlList != null) {
                        imageUrlList.clear();
                    }
                    if (linkUrlArray != null) {
                        linkUrlArray.clear();
                    }

                    try {
                        JSONObject result = new JSONObject(response);
                        String state = result.getString("state");
                        // Only a state of "1" is read as success; any other state shows the static
                        // image.
                        if(state != null && state.equals("1")) {
                            // 角色图片
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<RoleImgBean> list = JSON.parseArray(data, RoleImgBean.class);
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Each image path is prefixed with CROP_IMAGE_URL, and its
                                        // link is stored at the same index.
                                        imageUrlList.add(Constant.CROP_IMAGE_URL + list.get(i).getPath());
                                        linkUrlArray.add(list.get(i).getLink());
                                    }
                                } else {
                                    iv_banner.setVisibility(View.VISIBLE);
                                    framelayout.setVisibility(View.GONE);
                                }
                                // Checked after the loop, so the carousel replaces the static
                                // image only when at least one advert was parsed.
                                if (imageUrlList != null && imageUrlList.size() > 0) {
                                    iv_banner.setVisibility(View.GONE);
                                    framelayout.setVisibility(View.VISIBLE);
                                    initBanner(imageUrlList);
                                }
                            } else {
                                iv_banner.setVisibility(View.VISIBLE);
                                framelayout.setVisibility(View.GONE);
                            }
                        } else{
                            iv_banner.setVisibility(View.VISIBLE);
                            framelayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // On malformed JSON the views keep whatever visibility they already had.
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // A failed request gets the same display as an empty response: static image shown,
                // carousel and dots hidden.
                iv_banner.setVisibility(View.VISIBLE);
                fl_dot.setVisibility(View.GONE);
                framelayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The adapter is given linkUrlArray along with the URLs, so each page keeps the link parsed at
     * its index.
     */
    private void initBanner(List<String> imageUrlList) {
        mViewFlow.setAdapter(new ImagePagerAdapter(
                mMainActivity, imageUrlList, linkUrlArray).setInfiniteLoop(true));
        mViewFlow.setmSideBuffer(imageUrlList.size());
        // A single image gets no timer, indicator or dots, so it stays still.
        if (imageUrlList.size() > 1) {
            mViewFlow.setTimeSpan(3000);
            fl_dot.setVisibility(View.VISIBLE);
            mViewFlow.setFlowIndicator(mFlowIndicator);
            // Starts far from zero at a multiple of the count; for example, 3 images start at
            // position 3000, leaving room to scroll back in the looping adapter.
            mViewFlow.setSelection(imageUrlList.size() * 1000);
            mViewFlow.startAutoFlowTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner reloads on every resume, so a role change made on another screen shows its
        // adverts on return.
        initBannerDate();
        // Picks up a login or logout done on another screen, so onLogin and the logged-out tiles
        // test the current user.
        String userId1 = SPUtils.get(mMainActivity, "userId", "") + "";
        if (!userId1.equals(userId)) {
            userId = userId1;
        }

        // Rebuilds the header and the tile grid from the current login state and role.
        initTitle();
        // The follow-up items are loaded only here, not in createView.
        getUrgentPro();
        // Runs after initTitle has loaded the cached city, so on resume it usually only updates
        // the header text.
        getLocation();
    }

    /**
     * No city and no service creates and starts one through initLocationData; no city with an
     * existing service restarts it; a known city only updates the header when logged in.
     */
    private void getLocation() {
        if (TextUtils.isEmpty(cityLoc)) {
            if (locationService == null) {
                initLocationData();
            } else {
                locationService.start();
            }
        } else {
            if (Utils.isLogin(mMainActivity)) {
                login.setText(cityLoc);
            }
        }
    }

    private void initTitle() {
        // Re-read on every call, so a city saved by the location listener appears on the next
        // resume.
        cityLoc = SPUtils.get(mMainActivity, "cityLoc", "") + "";
        // 登录
        if (Utils.isLogin(mMainActivity)) {
            // BaseFragment keeps the page's view, so the row hidden while logged out shows again here.
            rl_home_news.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(cityLoc)) {
                login.setText("正在获取定位...");
            } else {
                login.setText(cityLoc);
            }
            // A non-empty "page" value selects the role label and the grower image; without it the
            // generic title and image are used. Both logged-in branches make the header
            // unclickable and build the logged-in grid.
            if (!StrUtil.isEmpty(SPUtils.get(mMainActivity, "page", "") + "")) {
                login.setClickable(false);
                String currentRole = SPUtils.get(mMainActivity, "currentRole", "").toString();
                // Role values outside these two groups leave tv_name unchanged.
                if (currentRole.equals("20") || currentRole.equals("46")) {
                    tv_name.setText("种植户");
                } else if (currentRole.equals("34") || currentRole.equals("44") || currentRole.equals("45")) {
                    tv_name.setText("经销商");
                }
                iv_banner.setBackgroundResource(R.drawable.img_grower);
                getData(true);
            } else {
                login.setClickable(false);
                tv_name.setText("农财");
                iv_banner.setBackgroundResource(R.drawable.img_regst);
                getData(true);
            }
        } else {
            // Logged out: the header becomes a clickable login prompt, and the news row is hidden.
            login.setText("登录");
            tv_name.setText("农财");
            login.setClickable(true);
            rl_home_news.setVisibility(View.GONE);
            iv_banner.setBackgroundResource(R.drawable.img_regst);
            getData(false);
        }
    }

    // 页面展示
    private void getData(boolean isLogin) {
        // Everything is cleared first because getData runs on every initTitle; without this each
        // resume would append a duplicate set of tiles.
        if (names != null) {
            names.clear();
        }
        if (ids != null) {
            ids.clear();
        }
        if (ywList != null) {
            ywList.clear();
        }
        if (icons != null) {
            icons.clear();
        }
        // 登录
        if (isLogin) {
            String role = SPUtils.get(mMainActivity, "role", "") + "";
            // The menus come from the "role" JSON cached in SPUtils. If parsing yields null, no
            // new adapter or click handler is installed in this pass.
            List<RoleBean> roleBeans = JSON.parseArray(role, RoleBean.class);
            if (roleBeans != null) {
                for (int i = 0; i < roleBeans.size(); i++) {
                    RoleBean roleBean = roleBeans.get(i);
                    // The last role whose name contains "业务" wins. If none match, ywList is still
                    // null or the list cleared above, so no tiles are added.
                    if (roleBean.getName().contains("业务")) {
                        ywList = roleBean.getList();
                    }
                }

                if (ywList != null) {
                    for (int i = 0; i < ywList.size(); i++) {
                        names.add(ywList.get(i).getMenuName());
                        ids.add(ywList.get(i).getId());
                    }
                }

                // icons gets one entry per id, kept parallel to names. Ids not listed here get 0,
                // which shows no icon.
                if (names != null) {
                    for (int i = 0; i < names.size(); i++) {
                        if (ids.get(i).equals("83")) {
                            icons.add(R.drawable.icon_zjzs);
                        } else if (ids.get(i).equals("82")) {
                            icons.add(R.drawable.icon_tjgl);
                        } else if (ids.get(i).equals("84")) {
                            icons.add(R.drawable.icon_nydz);
                        } else if (ids.get(i).equals("87")) {
                            icons.add(R.drawable.icon_setting);
                        } else if (ids.get(i).equals("103")) {
                            icons.add(R.drawable.icon_schx);
                        } else if (ids.get(i).equals("109")) {
                            icons.add(R.drawable.icon_ds);
                        } else if (ids.get(i).equals("124")) {
                            icons.add(R.drawable.icon_productlibrary);
                        }  else if (ids.get(i).equals("201")) {
                            icons.add(R.drawable.icon_ai);
                        } else if (ids.get(i).equals("209")) {
                            icons.add(R.drawable.icon_productlibrary);
                        } else {
                            icons.add(0);
                        }
                    }
                    // Built after names, ids and icons are all filled, since the adapter reads
                    // those fields directly.
                    gv_home.setAdapter(new HomeAdapter());
                    gv_home.setOnItemClickListener(new GridView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tile's menu id is parsed as an int; ids with no branch below do
                            // nothing when tapped.
                            int mould = Integer.parseInt(ids.get(position));

                            if (mould == 82) {
                                Intent intent = new Intent();
                                String currentRole = SPUtils.get(mMainActivity, "currentRole", "").toString();
                                // 领导驾驶舱
                                if (currentRole.equals("63") || currentRole.equals("62")) {
                                    intent.setClass(mMainActivity, LeaderActivity.class);
                                }
                                // 田间管理（销售/专家）
                                else if (currentRole.equals("40") || currentRole.equals("60") || currentRole.equals("32")) {
                                    intent.setClass(mMainActivity, FieldManageSaleOrExpertActivity.class);
                                }
                                else if (currentRole.equals("31") || currentRole.equals("33") || currentRole.equals("34") || currentRole.equals("44") || currentRole.equals("45")) {
                                    intent.setClass(mMainActivity, AgriculturalManagerActivity.class);
                                }
                                // 田间管理
                                else {
                                    intent.setClass(mMainActivity, FieldManageLoginActivity.class);
                                }
                                // The extra carries the tapped view's id as text, not the menu id
                                // held in mould.
                                intent.putExtra("id", view.getId() + "");
                                mMainActivity.startActivity(intent);
                            } else if (mould == 83) {
                                Intent intent = new Intent(mMainActivity, ProClinicActivity.class);
                                intent.putExtra("id", view.getId() + "");
                                mMainActivity.startActivity(intent);
                            } else if (mould == 84) {
                                Intent intent = new Intent(mMainActivity, PlanterActivity.class);
                                intent.putExtra("id", view.getId() + "");
                                mMainActivity.startActivity(intent);
                            } else if (mould == 87) {
                                Intent intent = new Intent(mMainActivity, MyMeasurementActivity.class);
                                intent.putExtra("id", view.getId() + "");
                                mMainActivity.startActivity(intent);
                            }else if (mould == 103) {
                                Intent intent = new Intent(mMainActivity, MyCropActivity.class);
                                intent.putExtra("flag", "27");
                                mMainActivity.startActivity(intent);
                            } else if (mould == 109) {
                                Intent intent = new Intent(mMainActivity, NCMallActivity.class);
                                intent.putExtra("flag", "40");
                                mMainActivity.startActivity(intent);
                            } else if (mould == 124) {
                                Intent intent = new Intent(mMainActivity, ProductLibActivity.class);
                                startActivity(intent);
                            } else if (mould == 201) {
                                // These two screens are opened through their own static start
                                // helpers instead of an Intent built here.
                                QueryFertilizationActivity. start(mMainActivity);
                            } else if (mould == 209) {
                              EWMMainActivity .start(mMainActivity);
                            }
                        }
                    });
                }
            }
        }
        // 未登录
        else {
            // Fixed tiles for a logged-out user. The click handler below goes by position in this
            // order, so reordering names also needs the switch cases changed.
            names.add("专家诊室");
            names.add("田间管理");
            names.add("农业定制");
            names.add("市场行情");
            names.add("种植规范");
            names.add("我的测量");
            names.add("产品库");

            if (names != null) {
                for (int i = 0; i < names.size(); i++) {
                    // Icons are matched by name; 市场行情 and 种植规范 share one drawable.
                    if (names.get(i).equals("专家诊室")) {
                        icons.add(R.drawable.icon_zjzs);
                    } else if (names.get(i).equals("田间管理")) {
                        icons.add(R.drawable.icon_tjgl);
                    } else if (names.get(i).equals("农业定制")) {
                        icons.add(R.drawable.icon_nydz);
                    } else if (names.get(i).equals("我的测量")) {
                        icons.add(R.drawable.icon_setting);
                    } else if (names.get(i).equals("市场行情")) {
                        icons.add(R.drawable.icon_schx);
                    } else if (names.get(i).equals("种植规范")) {
                        icons.add(R.drawable.icon_schx);
                    } else if (names.get(i).equals("农财商城")) {
                        icons.add(R.drawable.icon_ds);
                    } else if (names.get(i).equals("产品库")) {
                        icons.add(R.drawable.icon_productlibrary);
                    }
                }
            }
            gv_home.setAdapter(new HomeAdapter());
            gv_home.setOnItemClickListener(new GridView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            Utils.startActivity(mMainActivity, ProClinicActivity.class);
                            break;
                        case 1:
                            // Reads the stored user id afresh instead of the userId field.
                            if (!StrUtil.isEmpty(SPUtils.get(mMainActivity, "userId", "") + "")) {
                                Utils.startActivity(mMainActivity, FieldManageLoginActivity.class);
                            } else {
                                Utils.startActivity(mMainActivity, FieldManagementUnLoginActivity.class);
                            }
                            break;
                        case 2:
                            Utils.startActivity(mMainActivity, PlanterActivity.class);
                            break;
                        case 3:
                            Intent intent = new Intent(mMainActivity, MyCropActivity.class);
                            intent.putExtra("flag", "27");
                            mMainActivity.startActivity(intent);
                            break;
                        case 4:
                            Intent intent1 = new Intent(mMainActivity, PlantingSpecificationsActivity.class);
                            mMainActivity.startActivity(intent1);
                            break;
                        case 5:
                            // Uses the userId field, which onResume refreshes; with no user it
                            // shows a toast and opens login.
                            if (!TextUtils.isEmpty(userId)) {
                                Intent intent2 = new Intent(mMainActivity, MyMeasurementActivity.class);
                                mMainActivity.startActivity(intent2);
                            } else {
                                Utils.showToast(mMainActivity, "请先登录！");
                                Utils.startActivity(mMainActivity, LoginActivity.class);
                            }
                            break;
                        case 6:
                            Intent prodct = new Intent(mMainActivity, ProductLibActivity.class);
                            startActivity(prodct);
                            break;
                    }
                }
            });
        }
    }

    @OnClick(2131559993)
    void onLogin() {
        // Opens login only when no user is stored; when logged in, initTitle also makes the header
        // unclickable.
        if (TextUtils.isEmpty(userId)) {
            Utils.startActivity(mMainActivity, LoginActivity.class);
        }
    }

    @OnClick(2131559040)
    void onClick4() {
        Utils.startActivity(mMainActivity, MorePlanActivity.class);
    }

    @OnClick(2131560004)
    void onClick5() {
        Utils.startActivity(mMainActivity, SelProActivity.class);
    }

    @OnClick(2131560002)
    void click6() {
        Utils.startActivity(mMainActivity, NongCaiWangActivity.class);
    }

    @OnClick(2131559403)
    void click_left() {
        // Stops at the first page.
        if (vp_pro.getCurrentItem() != 0) {
            vp_pro.setCurrentItem(vp_pro.getCurrentItem() - 1);
        }
    }

    @OnClick(2131558966)
    void click_right() {
        // Stops at the last follow-up item; eList is the list the current pager adapter was built
        // from.
        if (vp_pro.getCurrentItem() != eList.size() - 1) {
            vp_pro.setCurrentItem(vp_pro.getCurrentItem() + 1);
        }
    }

    // 消息
    @OnClick(2131559917)
    void onClick6() {
        Utils.startActivity(mMainActivity, MessageActivity.class);
    }

    @OnClick(2131559996)
    void onClick7() {
        Utils.startActivity(mMainActivity, WeatherInfoActivity.class);
    }

    /**
     * 待跟进列表信息
     */
    private void getUrgentPro() {
        // Called on every resume. Empty data leaves the pager as it was, and a failed request
        // changes nothing.
        RequestUtil.requestString(mMainActivity, Constant.URGENT_PRO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    ll_pro.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        String data = object.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            // Empties the list the current adapter holds and notifies it before
                            // the field is replaced with the newly parsed list.
                            if (eList != null && urgentProAdapter != null) {
                                eList.clear();
                                urgentProAdapter.notifyDataSetChanged();
                            }
                            // Parsing can yield null or an empty list; both hide the section
                            // below.
                            eList = JSON.parseArray(data, UrgentExpertBean.class);
                            if (eList != null && eList.size() != 0) {
                                ll_pro.setVisibility(View.VISIBLE);
                                urgentProAdapter = new UrgentProAdapter(mMainActivity, eList);
                                // The adapter is built even when the pager view is absent; it is
                                // only attached when vp_pro is bound.
                                if (vp_pro != null) {
                                    vp_pro.setAdapter(urgentProAdapter);
                                }
                            } else {
                                ll_pro.setVisibility(View.GONE);
                            }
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

    /**
     * 种植规划
     */
    private void initPlan() {
        // Sends the cached province and city, which are empty until the location listener has
        // saved them once; county is always sent empty.
        Map<String, String> map = new HashMap<>();
        map.put("province", SPUtils.get(mMainActivity, "provinceLoc", "") + "");
        map.put("city", SPUtils.get(mMainActivity, "cityLoc", "") + "");
        map.put("county", "");

        // Shown before the request; the success and error listeners both dismiss it.
        proShow();
        RequestUtil.requestString(mMainActivity, Request.Method.POST, Constant.PLAN_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (response.equals("")) {
                    ll_plan.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject result = new JSONObject(response);
                        // Here state is a boolean, unlike the advert response, where it is the
                        // string "1".
                        boolean state = result.getBoolean("state");
                        if (state) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                planData = JSON.parseArray(data, RecommendPlanBean.class);
                                if (planData != null && planData.size() > 0) {
                                    ll_plan.setVisibility(View.VISIBLE);
                                    recommendAdapter = new RecommendAdapter(mMainActivity, planData, 3);
                                    if (planListView != null) {
                                        planListView.setAdapter(recommendAdapter);
                                    }
                                    // Resizes the list to the height of all its rows after the
                                    // adapter is set.
                                    Utils.setListViewHeightBasedOnChildren(planListView);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
                ll_plan.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 农财网新闻
     */
    private void getNews() {
        // The response is a bare JSON array with no state wrapper; a parse failure leaves list
        // null, and the section keeps its current state.
        RequestUtil.requestString(mMainActivity, Constant.server("http://news.example/api.php?op=content"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    ll_nongcaiwang.setVisibility(View.GONE);
                } else {
                    List<TodayShow> list = null;
                    try {
                        list = JSON.parseArray(response, TodayShow.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (lv_nongcaiwang != null && list != null && list.size() > 0) {
                        // datas is assigned only on success, so itemClickListener always indexes
                        // the list that is on screen.
                        datas = list;
                        ll_nongcaiwang.setVisibility(View.VISIBLE);
                        lv_nongcaiwang.setAdapter(new TodayShowAdapter(datas, mMainActivity, 3));
                        lv_nongcaiwang.setOnItemClickListener(itemClickListener);
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                ll_nongcaiwang.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取当前位置经纬度的数据
     */
    private void initLocationData() {
        // -----------location config ------------
        locationService = ((MyApplication) mMainActivity.getApplication()).locationService;
        // 注册监听
        locationService.registerListener(bdLocationListener);
        // The host activity's "from" extra picks the option: 0, the default, uses the default
        // client option, 1 uses getOption, and any other value leaves the option unchanged.
        int type = mMainActivity.getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        // Results arrive in bdLocationListener, which stops the service once a full region is
        // read.
        locationService.start();
    }

    private void setWeatherData(String cityLoc) {
        // Drops the final character of cityLoc before encoding, so "abc" is queried as "ab".
        String city = cityLoc.substring(0, cityLoc.length() - 1);
        RequestUtil.requestString(mMainActivity, Constant.server("http://wthrcdn.etouch.cn/weather_mini?city=") + Utils.toURLEncoded(city), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    rl_weather.setVisibility(View.GONE);
                } else {
                    try {
                        // Expects an array and reads only its first object.
                        JSONArray objarray = new JSONArray(response);
                        JSONObject jsb = objarray.getJSONObject(0);
                        String status = jsb.getString("status");
                        if (status != null && status.equals("success")) {
                            String data = jsb.getString("weatherInfo");
                            String wind = jsb.getString("weatherInfo_observe");
                            if (!TextUtils.isEmpty(data)) {
                                Map weather = JSON.parseObject(data, Map.class);
                                for (Iterator it = weather.keySet().iterator(); it.hasNext(); ) {
                                    String key = it.next().toString();
                                    // Every key except "000" holds a list whose fourth entry fills
                                    // the panel; if several keys qualify, the last one iterated
                                    // wins.
                                    if (!key.equals("000")) {
                                        List<Map<String, String>> values = (List<Map<String, String>>) weather.get(key);
                                        Map<String, String> map = values.get(3);
                                        Log.e("tianqi...", map.toString());
                                        rl_weather.setVisibility(View.VISIBLE);
                                        tv_temperature.setText(map.get("004") + "~" + map.get("003") + "℃");
                                        tv_weather.setText(OrderUtils.getWeather(map.get("002")));
                                        iv_icon.setBackgroundResource(OrderUtils.getWeatherLogo(map.get("002")));
                                        iv_icon.setVisibility(View.VISIBLE);
                                        tv_wind.setText(OrderUtils.getWind(map.get("007")));
                                    }
                                }
                            }
                            // A separate observation object can overwrite the wind text set above
                            // when it holds the key "004".
                            if (!TextUtils.isEmpty(wind)) {
                                Map weather = JSON.parseObject(wind, Map.class);
                                for (Iterator it = weather.keySet().iterator(); it.hasNext(); ) {
                                    String key = it.next().toString();
                                    String value = weather.get(key).toString();
                                    if (key != null && key.equals("004")) {
                                        tv_wind.setText(OrderUtils.getWind(value));
                                    }
                                }
                            }
                        } else {
                            if (mMainActivity != null) {
                                Utils.showToast(mMainActivity, "获取天气信息失败!");
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
            }
        });
    }

    private void getWeather(String cityLoc) {
        // Same trimming as setWeatherData: the final character of the city is dropped before
        // encoding.
        String city = cityLoc.substring(0, cityLoc.length() - 1);
        RequestUtil.requestString(mMainActivity, Constant.server("http://wthrcdn.etouch.cn/weather_mini?city=") + Utils.toURLEncoded(city), true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    rl_weather.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        String data = object.getString("data");
                        // Only status 1000 with non-empty data counts as success; anything else
                        // shows a failure toast.
                        if (status == 1000 && !TextUtils.isEmpty(data)) {
                            JSONObject jsb = new JSONObject(data);
                            String forecast = jsb.getString("forecast");
                            if (!TextUtils.isEmpty(forecast)) {
                                List<WeatherBean> list = JSON.parseArray(forecast, WeatherBean.class);
                                if (list != null && list.size() > 0) {
                                    // Only the first forecast entry is shown.
                                    WeatherBean bean = list.get(0);
                                    rl_weather.setVisibility(View.VISIBLE);

                                    String low = bean.getLow();
                                    String high = bean.getHigh();
                                    // low and high are split on a space and the second token is
                                    // kept; for example "X 12℃" gives "12℃". A value with no space
                                    // throws, which the catch below logs after the panel was
                                    // already made visible.
                                    String l = low.split(" ")[1];
                                    String h = high.split(" ")[1];
                                    tv_temperature.setText(l + "~" + h);
                                    tv_weather.setText(bean.getType());
                                    tv_wind.setText(bean.getFengxiang());
                                    iv_icon.setVisibility(View.VISIBLE);
                                    // The icon is chosen from the weather type text, using the
                                    // same value shown in tv_weather.
                                    iv_icon.setBackgroundResource(OrderUtils.getWeatherPic(bean.getType()));
                                }
                            }
                        } else {
                            if (mMainActivity != null) {
                                Utils.showToast(mMainActivity, "获取天气信息失败!");
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
            }
        });
    }

    private void initDialog() {
        // Touching outside does not cancel the dialog; only proDisimis closes it.
        mProgress = new CustomProgressDialog(mMainActivity);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 展示进度框
     */
    public void proShow() {
        // Showing only when not already visible avoids a second show call while a request is
        // pending.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 关闭进度框
     */
    public void proDisimis() {
        // Safe to call from both request listeners, even if the dialog was already dismissed.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener and stops the shared service, so the application-level service
        // no longer calls back into this fragment once it is destroyed.
        if (bdLocationListener != null && locationService != null) {
            locationService.unregisterListener(bdLocationListener); // 注销掉监听
            locationService.stop(); // 停止定位服务
        }
        // Both are nulled, so any later getLocation with no city would go through initLocationData
        // again.
        locationService = null;
        bdLocationListener = null;
    }

    /**
     * gv的适配器
     */
    private class HomeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from names; icons holds one entry per name in both grid modes, so
            // the same positions are valid in both lists.
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, and convertView is not reused.
            View view = View.inflate(mMainActivity, R.layout.grid_home_item, null);
            try {
                ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_item_logo);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_item_name);

                // Any exception while filling the row is swallowed, and the tile is returned as
                // inflated; an icon of 0 leaves the image empty.
                tv_name.setText(names.get(position));
                iv_logo.setImageResource(icons.get(position));
            } catch (Exception e) {
            }

            return view;
        }
    }
}
