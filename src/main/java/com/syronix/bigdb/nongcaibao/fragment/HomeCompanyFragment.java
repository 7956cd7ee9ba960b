/*
 * Builds the home screen of the main activity, with the title, banners, lists and shortcuts chosen
 * by the stored "page" value and role codes. createView binds the views, starts location tracking,
 * reads "page" and "userId" from SPUtils, then calls initView and initBannerDate. initView
 * branches on page and starts the matching Volley requests, whose callbacks fill lv_main_page and
 * lv_xiaoshou. The location listener shows the city, fetches weather and saves the location.
 * onResume rebuilds everything when the user id changes, and reloads service accounts on a worker
 * thread when IM is logged in. exitUser and clearData log out and wipe local state.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AgriculturalManagerActivity;
import com.syronix.bigdb.nongcaibao.act.FieldManageLoginActivity;
import com.syronix.bigdb.nongcaibao.act.FieldManageSaleOrExpertActivity;
import com.syronix.bigdb.nongcaibao.act.LoginActivity;
import com.syronix.bigdb.nongcaibao.act.MainActivity;
import com.syronix.bigdb.nongcaibao.act.MessageActivity;
import com.syronix.bigdb.nongcaibao.act.MyMeasurementActivity;
import com.syronix.bigdb.nongcaibao.act.PlanterActivity;
import com.syronix.bigdb.nongcaibao.act.PlantingSpecificationsActivity;
import com.syronix.bigdb.nongcaibao.act.ProClinicActivity;
import com.syronix.bigdb.nongcaibao.act.ProductLibActivity;
import com.syronix.bigdb.nongcaibao.act.aifertilization.QueryFertilizationActivity;
import com.syronix.bigdb.nongcaibao.act.aipicture.AiPictureActivity;
import com.syronix.bigdb.nongcaibao.act.ewm.EWMMainActivity;
import com.syronix.bigdb.nongcaibao.adapter.ImagePagerAdapter;
import com.syronix.bigdb.nongcaibao.adapter.NoticeAdapter;
import com.syronix.bigdb.nongcaibao.adapter.Rank2Adapter;
import com.syronix.bigdb.nongcaibao.adapter.RankAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TodayShowAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TodoAdapter;
import com.syronix.bigdb.nongcaibao.bean.DayOrMonthRank;
import com.syronix.bigdb.nongcaibao.bean.MenuBean;
import com.syronix.bigdb.nongcaibao.bean.NoticeBean;
import com.syronix.bigdb.nongcaibao.bean.RoleBean;
import com.syronix.bigdb.nongcaibao.bean.RoleImgBean;
import com.syronix.bigdb.nongcaibao.bean.ToDoBean;
import com.syronix.bigdb.nongcaibao.bean.TodayShow;
import com.syronix.bigdb.nongcaibao.bean.WeatherBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.LeaderActivity;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;
import com.syronix.bigdb.nongcaibao.act.NongCaiWangActivity;
import com.syronix.bigdb.nongcaibao.widget.CircleFlowIndicator;
import com.syronix.bigdb.nongcaibao.widget.MoreDialog;
import com.syronix.bigdb.nongcaibao.widget.ViewFlow;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eimcloud.index.panel.PanelManager;
import com.garvabex.eimcloud.sdk.ui.addressbook.AddressBookFragment;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;
import com.garvabex.eimcloud.sdk.ui.conversation.ConversationFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCompanyFragment extends BaseFragment {
    @BindView(R.id.gv_btn)
    GridView gv_home;
    @BindView(R.id.tv_title_name)
    TextView tv_title_name;
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_temperature)
    TextView tv_temperature;
    @BindView(R.id.tv_weather)
    TextView tv_weather;
    @BindView(R.id.tv_wind)
    TextView tv_wind;
    @BindView(R.id.iv_banner)
    ImageView iv_banner;
    @BindView(R.id.lv_xiaoshou)
    ListView lv_xiaoshou;
    @BindView(R.id.tv_home_location)
    TextView tv_home_location;
    @BindView(R.id.lv_main_page)
    ListView lv_main_page;
    @BindView(R.id.rl_weather)
    RelativeLayout rl_weather;
    @BindView(R.id.tv_msg)
    TextView tv_msg;
    @BindView(R.id.tv_title_more_1)
    TextView tv_title_more_1;
    @BindView(R.id.tv_title_more_2)
    TextView tv_title_more_2;
    @BindView(R.id.ll_more_1)
    LinearLayout ll_more_1;
    @BindView(R.id.ll_more_2)
    LinearLayout ll_more_2;
    @BindView(R.id.fl_dot)
    FrameLayout fl_dot;
    @BindView(R.id.framelayout)
    FrameLayout framelayout;
    /**
     * Banner carousel shown inside framelayout. iv_banner is the static fallback image, and every
     * banner branch sets the two in opposite visibility states.
     */
    @BindView(R.id.viewflow)
    ViewFlow mViewFlow;
    @BindView(R.id.viewflowindic)
    CircleFlowIndicator mFlowIndicator;


    private LinearLayout notice_parent_ll;
    private ViewFlipper notice_vf;
    /**
     * Role page code from SharedPreferences key "page", re-read in onResume. The values "2" to "6"
     * select a branch in initView and a target in the two "more" handlers; any other value gets
     * the generic title and no list requests.
     */
    private String page;
    private NoticeAdapter noticeAdapter;
    private RankAdapter rankAdapter;
    private Rank2Adapter rankAdapter2;
    /**
     * Last user id this fragment built its content for. onResume compares the stored "userId"
     * against it to detect an account switch before rebuilding.
     */
    private String userId;
    private List<MenuBean> ywList;
    /**
     * Menu id of the field-management entry found in the stored role JSON, sent as the "id" extra
     * by grid item 0. It is a field, so a later click that finds no match reuses the previous
     * value, or null if none was found yet.
     */
    private String id;
    /**
     * News items for page "4", written by initChannelData. itemClickListener reads from this list
     * by row position, so it must stay in step with the list adapter's rows.
     */
    private List<TodayShow> shows;
    private TodoAdapter todoAdapter;
    private LocationService locationService;
    private String muneId;
    /**
     * Service-account conversations, replaced on the handler's thread by loadListData. Grid item 8
     * builds its dialog from these entries in order, and jumpBg maps the dialog position back to
     * an index here.
     */
    private List<ConversationVO> mListdata;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private Handler handler= new Handler();
    /**
     * Number of reload retries already scheduled because the service-account list came back empty.
     * Nothing in this class resets it, so the cap of 10 applies over the whole life of the
     * fragment instance, not per onResume.
     */
    private int count = 0;
    private int mCurrPos;

    /**
     * Parallel lists: entry i of imageUrlList is the full image URL of slide i, and entry i of
     * linkUrlArray is its link. Both are filled together in initBannerDate and handed together to
     * ImagePagerAdapter.
     */
    private List<String> imageUrlList = new ArrayList<>();
    private List<String> linkUrlArray = new ArrayList<>();

    /**
     * Grid labels. HomeAdapter takes its count from this array, and gv_home's click listener
     * switches on the same position, so reordering labels requires reordering the switch cases and
     * icons too.
     */
    private String[] names = {"田间管理", "专家诊室", "农业定制", "市场行情", "种植规范", "数据监测", "移动OA", "产品库","服务号","农产品溯源", "AI施肥", "AI识别病虫害"};
    /**
     * Icons indexed by the same position as names. Both arrays hold 12 entries, and HomeAdapter
     * reads icons[position] for every position below names.length, so this array must never be
     * shorter.
     */
    private int[] icons = {R.drawable.icon_sy_tjgl, R.drawable.icon_sy_zjzs, R.drawable.icon_sy_nydz,
            R.drawable.icon_sy_schq, R.drawable.icon_sy_schq, R.drawable.icon_sy_wdcl, R.drawable.icon_sy_ydoa,R.drawable.icon_sy_ncsc,R.drawable.icon_sy_fwbg,R.drawable.icon_productlibrary,
            R.drawable.icon_sy_ai, R.drawable.icon_sy_ai};

    /**
     * The order matters. The views are bound before anything touches them, and page and userId are
     * read before initView because initView branches on page and onResume compares against userId.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_company, null);
        ButterKnife.bind(this, view);

        // Starts location updates. The fix arrives later in bdLocationListener, which fills
        // tv_home_location and triggers the weather request.
        initLocationData();
        // Concatenating with "" turns the object SPUtils returns into a String, so page can be
        // compared with equals below.
        page = "" + SPUtils.get(mMainActivity, "page", "");
        userId = "" + SPUtils.get(mMainActivity, "userId", "");
        initView();
        initBannerDate();
        mMainActivity.addLog("首页", "");

        return view;
    }

    /**
     * Requests the banner ads for the current role. On a non-empty response with state "1" and a
     * non-empty list, it fills the parallel URL lists and shows the carousel. An empty response,
     * another state, empty data, an empty list or a network error shows the static iv_banner
     * instead. A JSONException leaves both views as they were. Example: two entries with paths
     * "a.jpg" and "b.jpg" give imageUrlList = [CROP_IMAGE_URL+"a.jpg", CROP_IMAGE_URL+"b.jpg"] and
     * two links.
     */
    private void initBannerDate() {
        // The role code comes from "currentRole" and is appended to the query without URL
        // encoding.
        String roleId = "" + SPUtils.get(mMainActivity, "currentRole", "");

        RequestUtil.requestString(mMainActivity, Constant.ADVERTISE_URL + "?roleId=" + roleId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is treated as "no ads" rather than as an error, so the fallback
                // image is shown.
                if (response.equals("")) {
                    framelayout.setVisibility(View.GONE);
                    iv_banner.setVisibility(View.VISIBLE);
                } else {
                    // Both lists are emptied before refilling because initBannerDate runs again
                    // from onResume after a user switch. Without the clear, the new user's slides
                    // would be appended after the old ones and the link indexes would still line
                    // up with the wrong images.
                    if (imageUrlList != null) {
                        imageUrlList.clear();
                    }
                    if (linkUrlArray != null) {
                        linkUrlArray.clear();
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        String state = result.getString("state");
                        // The server marks success with state "1". Any other value falls through
                        // to the static banner.
                        if (state != null && state.equals("1")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<RoleImgBean> list = JSON.parseArray(data, RoleImgBean.class);

                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Paths in the response are relative and get the
                                        // CROP_IMAGE_URL prefix. The link is stored at the same
                                        // index so a tap on slide i opens link i.
                                        imageUrlList.add(Constant.CROP_IMAGE_URL+list.get(i).getPath());
                                        linkUrlArray.add(list.get(i).getLink());
                                    }
                                    if (imageUrlList != null && imageUrlList.size() > 0) {
                                        iv_banner.setVisibility(View.GONE);
                                        framelayout.setVisibility(View.VISIBLE);
                                        initBanner(imageUrlList);
                                    }
                                }else{
                                    iv_banner.setVisibility(View.VISIBLE);
                                    framelayout.setVisibility(View.GONE);
                                }
                            }else{
                                iv_banner.setVisibility(View.VISIBLE);
                                framelayout.setVisibility(View.GONE);
                            }
                        }else{
                            iv_banner.setVisibility(View.VISIBLE);
                            framelayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                iv_banner.setVisibility(View.VISIBLE);
                framelayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the slides to the carousel in infinite-loop mode, with the side buffer set to the real
     * image count. Indicator dots, the auto-flip timer and the far-out start position are only set
     * up when there are two or more images, so a single image stays still and shows no dots.
     */
    private void initBanner(List<String> imageUrlList) {
        // Hidden first so that a single-image banner, which skips the block below, shows no
        // indicator left over from an earlier multi-image call.
        fl_dot.setVisibility(View.GONE);
        mViewFlow.setAdapter(new ImagePagerAdapter(mMainActivity, imageUrlList,linkUrlArray).setInfiniteLoop(true));
        mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数，

        //单张图片不显示
        if (imageUrlList.size() > 1) {
            fl_dot.setVisibility(View.VISIBLE);
            mViewFlow.setTimeSpan(2000);
            mViewFlow.setFlowIndicator(mFlowIndicator);

            // The start position is a multiple of the image count, far from zero. For 3 images it
            // is 3000, which leaves room to swipe backwards in the looping adapter.
            mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
            mViewFlow.startAutoFlowTimer(); // 启动自动播放
        }
    }
    /**
     * Reuses the LocationService held by MyApplication and registers bdLocationListener on it. The
     * "from" intent extra picks the client option: 0, which is also the default when the extra is
     * absent, uses the default option, 1 uses getOption(), and any other value keeps the service's
     * current option. The listener stops the service after the first complete fix, and onDestroy
     * unregisters it.
     */
    private void initLocationData() {
        locationService = ((MyApplication) mMainActivity.getApplication()).locationService;
        //获取locationservice实例
        locationService.registerListener(bdLocationListener);
        //注册监听
        int type = mMainActivity.getIntent().getIntExtra("from", 0);
        // A missing extra reads as 0, so a plain launch takes this branch.
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }


    /**
     * Routes the first "more" row by page. "4" opens NongCaiWangActivity. "3" and "6" open
     * MyCropActivity with flag "9", and "5" with flag "10". "2" opens the OA page (flag "28") only
     * for an OA user. Any other page value, or an empty one, does nothing.
     */
    @OnClick(R.id.ll_more_1)
    void onClick() {
        if (!TextUtils.isEmpty(page)) {
            if (page.equals("4")) {
                Utils.startActivity(mMainActivity, NongCaiWangActivity.class);
            } else if (page.equals("3") || page.equals("6")) {
                Intent intent = new Intent(mMainActivity, MyCropActivity.class);
                intent.putExtra("flag", "9");
                startActivity(intent);
            } else if (page.equals("5")) {
                Intent intent = new Intent(mMainActivity, MyCropActivity.class);
                intent.putExtra("flag", "10");
                startActivity(intent);
            } else if (page.equals("2")) {
                String chatAccount = "" + SPUtils.get(mMainActivity, "chatAccount", "");
                // OA membership is judged only by the length of the stored chat account: 6 or 7
                // characters counts as an OA user. The same check guards the OA page in more2, in
                // the to-do row click and in grid item 6.
                if (chatAccount.length() == 6 || chatAccount.length() == 7) {
                    Intent intent = new Intent(mMainActivity, MyCropActivity.class);
                    intent.putExtra("flag", "28");
                    mMainActivity.startActivity(intent);
                } else {
                    Utils.showToast(mMainActivity, "您还不是OA用户,请先到OA注册!");
                }
            }
        }

    }

    /**
     * Routes the second "more" row: flag "13" for pages "3" and "6", flag "14" for "5", and the OA
     * page for "2". Page "4" has no branch, which matches initView hiding ll_more_2 for that page.
     */
    @OnClick(R.id.ll_more_2)
    void more2() {
        if (!TextUtils.isEmpty(page)) {
            if (page.equals("3") || page.equals("6")) {
                Intent intent = new Intent(mMainActivity, MyCropActivity.class);
                intent.putExtra("flag", "13");
                startActivity(intent);
            } else if (page.equals("5")) {
                Intent intent = new Intent(mMainActivity, MyCropActivity.class);
                intent.putExtra("flag", "14");
                startActivity(intent);
            } else if (page.equals("2")) {
                String chatAccount = "" + SPUtils.get(mMainActivity, "chatAccount", "");
                if (chatAccount.length() == 6 || chatAccount.length() == 7) {
                    Intent intent = new Intent(mMainActivity, MyCropActivity.class);
                    intent.putExtra("flag", "28");
                    mMainActivity.startActivity(intent);
                } else {
                    Utils.showToast(mMainActivity, "您还不是OA用户,请先到OA注册!");
                }
            }
        }
    }

    @OnClick(R.id.iv_msg)
    void onMessage() {
        Utils.startActivity(mMainActivity, MessageActivity.class);
    }

    /**
     * Loads the news feed shown for page "4". The body is parsed as a JSON array of TodayShow into
     * shows. If parsing throws, shows keeps its previous value, so it can still be null on a first
     * load and the list is then left unbound. Request errors are ignored.
     */
    private void initChannelData() {

        RequestUtil.requestString(mMainActivity, Constant.server("http://news.example/api.php?op=content"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body means nothing to show; the list keeps whatever adapter it had.
                if (!response.equals("")) {
                    try {
                        shows = JSON.parseArray(response, TodayShow.class);
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }

                    // A successful parse sets both the adapter and itemClickListener, so row
                    // clicks index into the same shows list the adapter was built from.
                    if (shows != null) {
                        if (lv_main_page != null) {
                            lv_main_page.setAdapter(new TodayShowAdapter(shows, mMainActivity));
                            lv_main_page.setOnItemClickListener(itemClickListener);
                        }
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }

    /*
    农财通上新闻，点击详情
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Maps the clicked row position straight into shows and opens NongCaiWangActivity with
        // that item's URL under the key "url_news_detial". The non-empty check keeps a click on an
        // already-cleared list from indexing into it.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (shows != null && shows.size() > 0) {
                String news_detial = shows.get(position).getUrl();


                Intent intent = new Intent(mMainActivity, NongCaiWangActivity.class);
                intent.putExtra("url_news_detial", news_detial);
                startActivity(intent);
            }
        }
    };

    /**
     * Page "3" rankings: two independent requests with the URL-encoded "officeDesc" and type=0.
     * The day list goes to lv_main_page and the month list to lv_xiaoshou, both through
     * Rank2Adapter. Both callbacks assign rankAdapter2, so afterwards the field holds whichever
     * adapter was created last, and that is the one initView clears.
     */
    private void initData3() {
        String officeDesc = "" + SPUtils.get(mMainActivity, "officeDesc", "");
        RequestUtil.requestString(mMainActivity, Constant.FARM_DAY_URL + "?officeDesc=" + Utils.toURLEncoded(officeDesc) + "&type=0", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String state = result.getString("state");
                        if (state != null && state.equals("1")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<DayOrMonthRank> dayList = JSON.parseArray(data, DayOrMonthRank.class);
                                rankAdapter2 = new Rank2Adapter(mMainActivity, dayList);
                                lv_main_page.setAdapter(rankAdapter2);
                            }
                        } else {
                            // A state other than "1" shows a toast. An empty body or a request
                            // error leaves the list unchanged without any message.
                            Utils.showToast(mMainActivity, "请求服务器错误!");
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

        // Same query with the month endpoint; the result fills the lower list.
        RequestUtil.requestString(mMainActivity, Constant.FARM_MONTH_URL + "?officeDesc=" + Utils.toURLEncoded(officeDesc) + "&type=0", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String state = result.getString("state");
                        if (state != null && state.equals("1")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<DayOrMonthRank> monthList = JSON.parseArray(data, DayOrMonthRank.class);
                                if (monthList != null) {
                                    rankAdapter2 = new Rank2Adapter(mMainActivity, monthList);
                                    if (lv_xiaoshou != null) {
                                        lv_xiaoshou.setAdapter(rankAdapter2);
                                    }
                                }
                            }
                        } else {
                            Utils.showToast(mMainActivity, "请求服务器错误!");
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
     * Page "5" rankings from SALE_DAY_URL and SALE_MONTH_URL, sent without parameters and shown
     * through RankAdapter. The day list fills lv_main_page and the month list fills lv_xiaoshou.
     * Handling of empty bodies, non-"1" states and errors is the same as in initData3.
     */
    private void initData4() {
        RequestUtil.requestString(mMainActivity, Constant.SALE_DAY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String state = result.getString("state");
                        if (state != null && state.equals("1")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<DayOrMonthRank> dayList = JSON.parseArray(data, DayOrMonthRank.class);
                                if (dayList != null) {
                                    rankAdapter = new RankAdapter(mMainActivity, dayList);
                                    if (lv_main_page != null) {
                                        lv_main_page.setAdapter(rankAdapter);
                                    }
                                }
                            }
                        } else {
                            Utils.showToast(mMainActivity, "请求服务器错误!");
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

        RequestUtil.requestString(mMainActivity, Constant.SALE_MONTH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String state = result.getString("state");
                        if (state != null && state.equals("1")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<DayOrMonthRank> monthList = JSON.parseArray(data, DayOrMonthRank.class);
                                if (monthList != null) {
                                    rankAdapter = new RankAdapter(mMainActivity, monthList);
                                    if (lv_xiaoshou != null) {
                                        lv_xiaoshou.setAdapter(rankAdapter);
                                    }
                                }
                            }
                        } else {
                            Utils.showToast(mMainActivity, "请求服务器错误!");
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
     * Page "2" announcements. The stored chat account is appended to ANNOUNCEMENT_URL without
     * encoding. A non-empty notice list is shown in lv_main_page, and a tapped row opens
     * MyCropActivity with flag "45" and that notice's url. Other states, empty data and errors
     * leave the list untouched.
     */
    private void initdata2() {
        final String chatAccount = "" + SPUtils.get(mMainActivity, "chatAccount", "");
        RequestUtil.requestString(mMainActivity, Constant.ANNOUNCEMENT_URL + chatAccount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String state = result.getString("state");
                        if (state != null && state.equals("1")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                final List<NoticeBean> noticeBeanList = JSON.parseArray(data, NoticeBean.class);
                                if (noticeBeanList != null && noticeBeanList.size() > 0) {
                                    noticeAdapter = new NoticeAdapter(mMainActivity, noticeBeanList);
                                    if (lv_main_page != null) {
                                        lv_main_page.setVisibility(View.VISIBLE);
                                        lv_main_page.setAdapter(noticeAdapter);
                                        // The listener captures this response's noticeBeanList, so
                                        // row i always maps to notice i of the list that built the
                                        // adapter, even if another load later replaces the
                                        // adapter.
                                        lv_main_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                if (noticeBeanList != null && noticeBeanList.size() > 0) {
                                                    NoticeBean bean = noticeBeanList.get(i);
                                                    if (bean != null) {
                                                        Intent intent = new Intent(mMainActivity, MyCropActivity.class);
                                                        intent.putExtra("flag", "45");
                                                        intent.putExtra("url", bean.getUrl());
                                                        mMainActivity.startActivity(intent);
                                                    }
                                                }
                                            }
                                        });
                                    }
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
            }
        });
    }

    /**
     * Page "2" to-do list for userId, shown in lv_xiaoshou. A data value of exactly "[]" hides the
     * list and shows the server's message in tv_msg instead. Otherwise the items are listed, and
     * tapping any row opens the OA page, subject to the same 6-or-7-character OA check, whichever
     * item was tapped.
     */
    private void initTodo() {
        RequestUtil.requestString(mMainActivity, Constant.TODO_URL + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    // The previous adapter is cleared before parsing so old to-dos do not stay
                    // visible when the new response turns out to be empty.
                    if (todoAdapter != null) {
                        todoAdapter.clear();
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        String state = result.getString("state");
                        if (state != null && state.equals("1")) {
                            String data = result.getString("data");
                            // org.json getString throws when the key is missing. A response
                            // without "message" therefore ends in the catch below before any list
                            // or tv_msg update.
                            String msg = result.getString("message");
                            if (!TextUtils.isEmpty(data)) {
                                // A literal string comparison: "[ ]" with a space, for example,
                                // takes the parse path, and an empty parsed list then skips the
                                // adapter, leaving the list visible with no new rows.
                                if (data.toString().equals("[]")) {
                                    lv_xiaoshou.setVisibility(View.GONE);
                                    tv_msg.setVisibility(View.VISIBLE);
                                    tv_msg.setText(msg);
                                } else {
                                    tv_msg.setVisibility(View.GONE);
                                    lv_xiaoshou.setVisibility(View.VISIBLE);
                                    final List<ToDoBean> toDoBeanList = JSON.parseArray(data, ToDoBean.class);
                                    if (toDoBeanList != null && toDoBeanList.size() > 0) {
                                        todoAdapter = new TodoAdapter(mMainActivity, toDoBeanList);
                                        if (lv_xiaoshou != null) {
                                            lv_xiaoshou.setVisibility(View.VISIBLE);
                                            lv_xiaoshou.setAdapter(todoAdapter);
                                            lv_xiaoshou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    if (toDoBeanList != null && toDoBeanList.size() > 0) {
                                                        String chatAccount = "" + SPUtils.get(mMainActivity, "chatAccount", "");
                                                        if (chatAccount.length() == 6 || chatAccount.length() == 7) {
                                                            Intent intent = new Intent(mMainActivity, MyCropActivity.class);
                                                            intent.putExtra("flag", "28");
                                                            mMainActivity.startActivity(intent);
                                                        } else {
                                                            Utils.showToast(mMainActivity, "您还不是OA用户,请先到OA注册!");
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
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

            }
        });
    }

    /**
     * Page "6" rankings, the same as initData3 but with type=1. Day ranks go to lv_main_page and
     * month ranks to lv_xiaoshou through Rank2Adapter, and the last callback to run decides which
     * adapter rankAdapter2 holds.
     */
    private void initData5() {
        String officeDesc = "" + SPUtils.get(mMainActivity, "officeDesc", "");
        RequestUtil.requestString(mMainActivity, Constant.FARM_DAY_URL + "?officeDesc=" + Utils.toURLEncoded(officeDesc) + "&type=1", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String state = result.getString("state");
                        if (state != null && state.equals("1")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<DayOrMonthRank> dayList = JSON.parseArray(data, DayOrMonthRank.class);
                                rankAdapter2 = new Rank2Adapter(mMainActivity, dayList);
                                lv_main_page.setAdapter(rankAdapter2);
                            }
                        } else {
                            Utils.showToast(mMainActivity, "请求服务器错误!");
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

        RequestUtil.requestString(mMainActivity, Constant.FARM_MONTH_URL + "?officeDesc=" + Utils.toURLEncoded(officeDesc) + "&type=1", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String state = result.getString("state");
                        if (state != null && state.equals("1")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<DayOrMonthRank> monthList = JSON.parseArray(data, DayOrMonthRank.class);
                                if (monthList != null) {
                                    rankAdapter2 = new Rank2Adapter(mMainActivity, monthList);
                                    if (lv_xiaoshou != null) {
                                        lv_xiaoshou.setAdapter(rankAdapter2);
                                    }
                                }
                            }
                        } else {
                            Utils.showToast(mMainActivity, "请求服务器错误!");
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
     * Runs on every return to the screen. It first puts the stored role name in the title. If the
     * user changed, initView then runs and its page-based title replaces that text. Service
     * accounts are reloaded only while IM is logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = "" + SPUtils.get(mMainActivity, "page", "");
        String userId1 = "" + SPUtils.get(mMainActivity, "userId", "");
        String currentRoleName = SPUtils.get(mMainActivity, "currentRoleName", "").toString();
        if (!TextUtils.isEmpty(currentRoleName)) {
            tv_title_name.setText(currentRoleName);
        }
        // Rebuild only on an account switch, so coming back with the same user keeps the current
        // lists and banner without new requests.
        if (!userId1.equals(userId)) {
            userId = userId1;
            initView();
            initBannerDate();
        }
        if (Utils.isImLogin()) {
            reloadData();
        }
    }

    /**
     * Each call starts a new plain thread. Retries posted from loadListData call this again from
     * the handler's thread, and each retry starts another thread.
     */
    public void reloadData() {
        new Thread() {
            @Override
            public void run() {
                loadListData();
            }
        }.start();
    }

    /**
     * Resets per-user state, then configures the screen for the current page. The old adapters and
     * lists are cleared first so a switched user does not briefly see the previous user's rows,
     * and ll_more_2 and tv_msg start hidden so only branches that need them show them. The grid
     * adapter and its click listener are set for every page.
     */
    private void initView() {
        ll_more_2.setVisibility(View.GONE);
        tv_msg.setVisibility(View.GONE);
        if (rankAdapter != null) {
            rankAdapter.clear();
            rankAdapter = null;
        }
        if (rankAdapter2 != null) {
            rankAdapter2.clear();
            rankAdapter2 = null;

        }

        if (noticeAdapter != null) {
            noticeAdapter.clear();
            noticeAdapter = null;
        }

        if (ywList != null) {
            ywList.clear();
        }
        if (mListdata != null) {
            mListdata.clear();
        }

        // Emptied here so the page "4" branch below sees an empty feed and requests it again.
        if (shows != null) {
            shows.clear();
        }

        // Office staff page: both "more" rows are shown with notice and to-do labels,
        // announcements fill the upper list and to-dos fill the lower one.
        if (page.equals("2")) {
            tv_title_name.setText("公司职员");
            iv_banner.setImageResource(R.drawable.icon_company);
            ll_more_2.setVisibility(View.VISIBLE);
            tv_title_more_1.setText("通知公告");
            tv_title_more_2.setText("待办事宜");
            tv_msg.setVisibility(View.GONE);
            initdata2();
            initTodo();

        } else if (page.equals("3")) {
            // The title depends on the role code: 31, 41, 42 and 43 share one title, 34, 44 and 45
            // another, and 33 a third. Any other code leaves the title text as it was.
            String currentRole = SPUtils.get(mMainActivity, "currentRole", "").toString();
            if (currentRole.equals("31") || currentRole.equals("41") || currentRole.equals("42") || currentRole.equals("43")) {
                tv_title_name.setText("农科经理");
            } else if (currentRole.equals("34") || currentRole.equals("44") || currentRole.equals("45")) {
                tv_title_name.setText("经销商");
            } else if (currentRole.equals("33")) {
                tv_title_name.setText("开发经理");
            }
            iv_banner.setImageResource(R.drawable.icon_manager);
            ll_more_2.setVisibility(View.VISIBLE);
            tv_title_more_1.setText("片区日排名");
            tv_title_more_2.setText("片区月排名");

            initData3();


        } else if (page.equals("4")) {
            tv_title_name.setText("渠道商");
            iv_banner.setImageResource(R.drawable.icon_channel);
            ll_more_2.setVisibility(View.GONE);
            tv_title_more_1.setText("农财网");

            // shows was cleared just above if it existed, so this holds on every pass through
            // initView and the feed is requested each time.
            if (shows == null || shows.size() == 0) {
                initChannelData();
            }


        } else if (page.equals("5")) {
            // Role "62" gets its own title; every other role on page "5" shares the second one.
            String role = SPUtils.get(mMainActivity, "currentRole", "").toString();
            if (role.equals("62")) {
                tv_title_name.setText("营销总监");
            } else {
                tv_title_name.setText("营销经理");
            }


            iv_banner.setImageResource(R.drawable.icon_manager);
            ll_more_2.setVisibility(View.VISIBLE);
            tv_title_more_1.setText("大区日排名");
            tv_title_more_2.setText("大区月排名");

            initData4();

        } else if (page.equals("6")) {
            tv_title_name.setText("农科副总");
            iv_banner.setImageResource(R.drawable.icon_manager);
            ll_more_2.setVisibility(View.VISIBLE);
            tv_title_more_1.setText("片区日排名");
            tv_title_more_2.setText("片区月排名");

            initData5();

        } else {
            // Pages outside "2" to "6" get only the generic title. No list requests are made and
            // both lists keep whatever they had.
            tv_title_name.setText("农财");

        }
        // A new adapter and listener are set on each initView, so the grid reflects the current
        // names and icons even after a user switch.
        gv_home.setAdapter(new HomeAdapter());

        // Dispatches on grid position, in the same order as names. Most cases build the intent
        // here and start it directly. Item 0 also needs the stored role JSON, item 6 needs the OA
        // check, item 8 needs loaded service accounts, and items 9 to 11 use the target
        // activities' static start helpers.
        gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        // Field management target by role code: 62 and 63 go to LeaderActivity,
                        // 40, 60 and 32 to FieldManageSaleOrExpertActivity, and 31, 33, 34, 41, 42
                        // and 43 to AgriculturalManagerActivity. Any other code, including an
                        // empty one, goes to FieldManageLoginActivity.
                        String currentRole = SPUtils.get(mMainActivity, "currentRole", "").toString();
                        switch (currentRole) {
                            case "63":
                            case "62"://营销总监
                                intent.setClass(mMainActivity, LeaderActivity.class);
                                break;
                            case "40":
                            case "60":
                            case "32":
                                intent.setClass(mMainActivity, FieldManageSaleOrExpertActivity.class);
                                break;
                            case "31"://农科经理
                            case "33"://开发经理
                            case "34": //经销商
                            case "41":
                            case "42":
                            case "43":
                                intent.setClass(mMainActivity, AgriculturalManagerActivity.class);
                                break;
                            default:
                                intent.setClass(mMainActivity, FieldManageLoginActivity.class);
                                break;
                        }
                        // The activity is started only inside this check. If the stored "role"
                        // JSON is empty, the click does nothing even though a target was chosen
                        // above.
                        String role = "" + SPUtils.get(mMainActivity, "role", "");
                        if (!TextUtils.isEmpty(role)) {
                            List<RoleBean> roles = JSON.parseArray(role, RoleBean.class);
                            if (roles != null) {
                                for (int i = 0; i < roles.size(); i++) {
                                    RoleBean roleBean = roles.get(i);
                                    if (roleBean.getName().contains("业务")) {
                                        List<MenuBean> list = roleBean.getList();
                                        for (int j = 0; j < list.size(); j++) {
                                            if (list.get(j).getMenuName().equals("田间管理")) {
                                                id = list.get(j).getId();
                                            }
                                        }
                                    }
                                }
                            }
                            // If no role name containing the business keyword holds the
                            // field-management menu, id keeps its earlier value, or null, and that
                            // is what gets sent.
                            intent.putExtra("id", id);
                            mMainActivity.startActivity(intent);
                        }
                        break;
                    case 1://专家诊室
                        intent.setClass(mMainActivity, ProClinicActivity.class);
                        mMainActivity.startActivity(intent);
                        break;
                    case 2://农业定制
                        intent.setClass(mMainActivity, PlanterActivity.class);
                        mMainActivity.startActivity(intent);
                        break;
                    case 3://市场行情
                        intent.setClass(mMainActivity, MyCropActivity.class);
                        intent.putExtra("flag", "27");
                        mMainActivity.startActivity(intent);
                        break;
                    case 4://种植规范
                        intent.setClass(mMainActivity, PlantingSpecificationsActivity.class);
                        mMainActivity.startActivity(intent);
                        break;
                    case 5://数据监测
                        intent.setClass(mMainActivity, MyMeasurementActivity.class);
                        mMainActivity.startActivity(intent);
                        break;
                    case 6://移动OA
                        String chatAccount = "" + SPUtils.get(mMainActivity, "chatAccount", "");
                        if (chatAccount.length() == 6 || chatAccount.length() == 7) {
                            intent.setClass(mMainActivity, MyCropActivity.class);
                            intent.putExtra("flag", "28");
                            mMainActivity.startActivity(intent);
                        } else {
                            Utils.showToast(mMainActivity, "您还不是OA用户,请先到OA注册!");
                        }

                        break;
                    case 7://产品库
                        intent.setClass(mMainActivity, ProductLibActivity.class);
                        mMainActivity.startActivity(intent);
                        break;
                    case 8://服务号
                        // Nothing happens until loadListData has posted at least once, because
                        // mListdata is null before that.
                        if (mListdata != null) {
                            // This local list shadows the names field. It holds each
                            // conversation's display name in mListdata order, which lets jumpBg
                            // use the dialog position as an index.
                            ArrayList<String> names = new ArrayList<>();
                            for (int i = 0; i < mListdata.size(); i++) {
                                names.add(mListdata.get(i).getDisplayUserName());
                            }

                            MoreDialog dialog = new MoreDialog(getActivity());
                            dialog.setList(names);
                            dialog.show();
                            dialog.setOnItemClickListener(new MoreDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    jumpBg(position);
                                }
                            });
                        }
                        break;
                    case 9:
                        //农产品溯源
                        EWMMainActivity.start(mMainActivity);
                        break;
                    case 10:
                        //AI施肥
                        QueryFertilizationActivity.start(mMainActivity);
                        break;

                    case 11:
                        //AI识别病虫害
                        AiPictureActivity.start(mMainActivity,1);
                        break;
                }
            }
        });
    }

    /**
     * Ignores null fixes and server errors, and also any fix missing province, city or district.
     * The service keeps running until a complete fix arrives. The first complete fix sets the city
     * label, requests weather, stops the service and saves the location fields to
     * SharedPreferences.
     */
    private BDLocationListener bdLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            String provinceLoc = location.getProvince();
            String cityLoc = location.getCity();
            String districtLoc = location.getDistrict();
            String addr = location.getAddrStr();
            String detail = location.getStreet() + location.getStreetNumber();
            if (TextUtils.isEmpty(provinceLoc) || TextUtils.isEmpty(cityLoc) || TextUtils.isEmpty(districtLoc)) {
                return;
            }
            tv_home_location.setText(cityLoc);
            getWeather(cityLoc);
            // Stopped here, so the location is taken once per start; a later fix needs
            // initLocationData to start it again.
            locationService.stop();
            SPUtils.put(mMainActivity, "provinceLoc", provinceLoc);
            SPUtils.put(mMainActivity, "cityLoc", cityLoc);
            SPUtils.put(mMainActivity, "districtLoc", districtLoc);
            SPUtils.put(mMainActivity, "addr", addr);
            SPUtils.put(mMainActivity, "detail", detail);
        }
    };

    /**
     * Drops the last character of the city name before querying the weather service. Example:
     * "广州市" becomes "广州". The listener only calls this with a non-empty city, so the substring
     * always has a valid end index. On success it shows the first forecast entry; an empty body
     * hides the weather row.
     */
    private void getWeather(String cityLoc) {
        String city = cityLoc.substring(0, cityLoc.length() - 1);
        RequestUtil.requestString(mMainActivity, Constant.server("http://wthrcdn.etouch.cn/weather_mini?city=") + Utils.toURLEncoded(city), true, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    rl_weather.setVisibility(View.GONE);
                } else {
                    try {

                        JSONObject result = new JSONObject(response);
                        // Success is status 1000 with non-empty data. Any other status shows a
                        // failure toast, and the first forecast entry is used as the one to
                        // display.
                        int status = result.getInt("status");
                        String data = result.getString("data");
                        if (status == 1000 && !TextUtils.isEmpty(data)) {
                            JSONObject objdata = new JSONObject(data);
                            String forecast = objdata.getString("forecast");
                            if (!TextUtils.isEmpty(forecast)) {
                                List<WeatherBean> list = JSON.parseArray(forecast, WeatherBean.class);


                                if (list != null && list.size() > 0) {
                                    final WeatherBean bean = list.get(0);
                                    rl_weather.setVisibility(View.VISIBLE);
                                    String low = bean.getLow();
                                    String high = bean.getHigh();
                                    // Each bound is split on spaces and the second token is kept.
                                    // For "高温 28℃" that gives "28℃", so the row reads low~high. A
                                    // bound without a space throws, and the broad catch below
                                    // swallows it after rl_weather has already been made visible.
                                    String l = low.split(" ")[1];
                                    String h = high.split(" ")[1];
                                    tv_temperature.setText(l + "~" + h);
                                    tv_weather.setText(bean.getType());
                                    tv_wind.setText(bean.getFengxiang());
                                    iv_icon.setVisibility(View.VISIBLE);
                                    iv_icon.setBackgroundResource(OrderUtils.getWeatherPic(bean.getType()));
                                }
                            }
                        } else {
                            if (mMainActivity != null) {
                                Utils.showToast(mMainActivity, "获取天气信息失败!");
                            }
                        }
                    } catch (Exception e) {
                        // The catch is on Exception, not only JSONException, so bad array indexes
                        // or null fields in the forecast end here instead of reaching the UI
                        // thread.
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
     * Weather parser for a different response shape. The body must be a JSON array whose first
     * object has status "success". For every key of the "weatherInfo" map other than "000", it
     * reads the fourth element of that key's list and writes temperature, description, icon and
     * wind from it. When several keys qualify, the last one in iteration order wins. Wind from
     * "weatherInfo_observe" under key "004" then overrides tv_wind.
     */
    private void setWeatherData(String cityLoc) {
        String city = cityLoc.substring(0, cityLoc.length() - 1);
        RequestUtil.requestString(mMainActivity, Constant.server("http://wthrcdn.etouch.cn/weather_mini?city=") + Utils.toURLEncoded(city), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    rl_weather.setVisibility(View.GONE);
                } else {
                    try {

                        // A body that is not a JSON array, or an empty array, throws here and is
                        // caught below, leaving the row unchanged.
                        JSONArray jsbArr = new JSONArray(response);
                        JSONObject jsb = jsbArr.getJSONObject(0);
                        String status = jsb.getString("status");
                        if (status != null && status.equals("success")) {
                            String data = jsb.getString("weatherInfo");
                            String wind = jsb.getString("weatherInfo_observe");

                            if (!TextUtils.isEmpty(data)) {
                                Map weather = JSON.parseObject(data, Map.class);

                                Iterator it = weather.keySet().iterator();

                                while (it.hasNext()) {
                                    String key = it.next().toString();
                                    if (!key.equals("000")) {
                                        Map<String, String> map = (Map<String, String>) ((List) weather.get(key)).get(3);
                                        rl_weather.setVisibility(View.VISIBLE);
                                        // The two values are joined with "~" and a degree sign is
                                        // appended, so the server values must be plain numbers.
                                        tv_temperature.setText(map.get("004") + "~" + map.get("003") + "℃");
                                        tv_weather.setText(OrderUtils.getWeather(map.get("002")));
                                        iv_icon.setBackgroundResource(OrderUtils.getWeatherLogo(map.get("002")));
                                        iv_icon.setVisibility(View.VISIBLE);
                                        tv_wind.setText(OrderUtils.getWind(map.get("007")));
                                    }
                                }
                            }
                            // Runs after the forecast block, so a value here replaces the wind
                            // text set from the forecast.
                            if (!TextUtils.isEmpty(wind)) {
                                Map weather = JSON.parseObject(wind, Map.class);

                                Iterator it = weather.keySet().iterator();

                                while (it.hasNext()) {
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
                    } catch (Exception e) {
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
     * Runs on the worker thread started by reloadData. It is synchronized so that overlapping
     * reloads run one at a time. The update of mListdata and the final size check are
     * posted back through handler rather than done here.
     */
    private synchronized void loadListData() {
        final List<ConversationVO> listdata = new ArrayList<ConversationVO>();


        if (listdata != null) {
            listdata.clear();

            // One ConversationVO is built per public account, all marked shown and typed as public
            // service. The DAO list is read on this worker thread.
            List<PublicAccountVO> plist = PublicAccountDAO.getPublicAccountList();
            List<ConversationVO> convList = new ArrayList<ConversationVO>();
            for (PublicAccountVO vo : plist) {
                ConversationVO cvo = createConversationVO(vo, 1, ConversationType.PUBLIC_SERVICE.ordinal());
                convList.add(cvo);
            }


            if (convList != null) {
                listdata.addAll(convList);
            }

            try {
                // myComparator sorts by descending last-modify time, but createConversationVO sets
                // that time to 0 for every entry. All comparisons return 0, and because
                // Collections.sort is stable, the DAO order is kept. Sorting through the
                // synchronizedList wrapper reorders listdata itself.
                Collections.sort(Collections.synchronizedList(listdata), myComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // handler was created when this fragment was constructed, so this runnable runs on that
        // thread's looper, not on the worker thread. That is where mListdata, count and the retry
        // chain are touched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Created lazily here, on the handler's thread, so the grid's item 8 sees null
                // until the first load is posted.
                if (mListdata == null) {
                    mListdata = new ArrayList<>();
                }

                // Cleared and refilled rather than reassigned, so mListdata holds exactly the
                // entries of this load and none from an earlier one.
                mListdata.clear();
                mListdata.addAll(listdata);

                if (listdata.size() > 0) {
                    initBg();
                } else {
                    // retry up to 10 times while the service account list is still empty
                    if (count < 10) {
                        reloadData();
                        count++;
                    }
                }
            }
        });
    }


    /**
     * Maps a public account to a conversation entry: the service ID becomes the conversation id,
     * the service name becomes the display name shown in the item 8 dialog, and the recommendation
     * text becomes the last message. The time and unread count start at 0, and the message type is
     * text.
     */
    private ConversationVO createConversationVO(PublicAccountVO accountVO, int isShow, int converType) {

        ConversationVO vo = new ConversationVO();
        vo.setConverId(accountVO.getServiceID());
        vo.setDisplayUserName(accountVO.getServiceName());
        vo.setLastModifyTime(0);
        vo.setLastMsgContent(accountVO.getRecommend());
        vo.setUnreadMsgCount(0);
        vo.setConverType(converType);
        vo.setLastMsgType(MsgType.TEXT);
        vo.setmIsShow(isShow);
        return vo;
    }

    private void initBg() {
        if (mListdata != null) {
            int ss = mListdata.size();
        }
    }


    /**
     * position comes from the MoreDialog, whose rows were built from mListdata in order. If a
     * reload replaces mListdata while the dialog is open, the same index opens whatever
     * conversation now sits there.
     */
    private void jumpBg(int position) {
        Object clickVO = mListdata.get(position);
        ConversationOpener.open((ConversationVO) clickVO, getActivity());
    }


    /**
     * Unregisters and stops only when both references are still set. Nulling them afterwards
     * releases the listener, which refers to this fragment, from the shared service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bdLocationListener != null && locationService != null) {
            locationService.unregisterListener(bdLocationListener);
            locationService.stop();
        }
        locationService = null;
        bdLocationListener = null;
    }


    /**
     * Asks the server for the user's office state. A "result" of "1" shows a non-cancelable dialog
     * whose only button dismisses it and logs the user out. "0" and any other value do nothing,
     * and an empty userId sends no request.
     */
    private void checkOfficeState(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            RequestUtil.requestString(mMainActivity, Constant.GET_USER_OFFRE_STATE + userId, new Response.Listener<String>() {
                @Override
                public void onResponse(String respons) {
                    if (!TextUtils.isEmpty(respons)) {
                        try {
                            JSONObject json = new JSONObject(respons);
                            String state = json.getString("result");
                            // A missing "result" key throws in getString above, so no dialog
                            // appears in that case.
                            if (!"0".equals(state)) {
                                if ("1".equals(state)) {
                                    final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
                                    final AlertDialog dialog = builder.create();
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    View v = LayoutInflater.from(mMainActivity).inflate(R.layout.view_dialog_exit, null);
                                    TextView btn_exit = (TextView) v.findViewById(R.id.btn_dialog_exit);
                                    dialog.setContentView(v);
                                    btn_exit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            exitUser();
                                        }
                                    });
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
    }

    /**
     * 退出用户
     */
    private void exitUser() {
        // The token is read here, before clearData wipes SharedPreferences further down, because
        // the logout request needs it. The request is only queued; clearData runs at once without
        // waiting for the reply.
        String tokenId = (String) SPUtils.get(mMainActivity, "tokenId", "");
        TelephonyManager tm = (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = tm.getDeviceId();
        Map<String, String> params = new HashMap<>();
        params.put("tokenId", tokenId);
        params.put("deviceID", deviceID);
        // POST with tokenId and deviceID. The response and errors are ignored, so local logout
        // goes ahead even if the server call fails.
        RequestUtil.requestString(mMainActivity, com.android.volley.Request.Method.POST, Constant.LOGOUT_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
        //清除用户信息
        clearData();
    }

    /**
     * Local logout, in order: clear the static chat and contact caches, clear notifications and
     * log out of the IM service, remove the push alias for the stored userId, wipe
     * SharedPreferences, broadcast an empty tokenId, drop WebView cookies, then start MainActivity
     * followed by LoginActivity.
     */
    private void clearData() {
        //清除聊天缓存数据
        clearCacheData();

        try {
            EimCloud.getImService().getProxy().clearNotifications();    //清除通知栏信息

            EimCloud.getImService().getProxy().logout();                //登出IM

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Read before SPUtils.clearData below, since after that the user id is gone and the alias
        // could not be removed.
        String userId = (String) SPUtils.get(mMainActivity, "userId", "");

        //友盟推送退出
        PushAgent mPushAgent = PushAgent.getInstance(mMainActivity);
        mPushAgent.removeAlias(userId, "alias_syronix", new UTrack.ICallBack() {

            @Override
            public void onMessage(boolean isSuccess, String s) {
            }
        });
        //清除sp数据
        SPUtils.clearData(mMainActivity);

        //广播
        Intent intent = new Intent();
        // Receivers of this action get an empty tokenId, which is how this broadcast announces the
        // logout.
        intent.setAction("com.syronix.bigdb.nongcaibao");
        intent.putExtra("tokenId", "");
        mMainActivity.sendBroadcast(intent);

        //清除cookieweb
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        // MainActivity is started first and LoginActivity second, so the login screen ends up on
        // top.
        Utils.startActivity(mMainActivity, MainActivity.class);
        Utils.startActivity(mMainActivity, LoginActivity.class);
    }

    /**
     * Static so the caches can be dropped without a fragment instance. Each static cache is
     * cleared only if it exists, then the panel manager is reset.
     */
    public static void clearCacheData() {
        if (ConversationFragment.conversationList != null)
            ConversationFragment.conversationList.clear();
        if (AddressBookFragment.departmentCache != null)
            AddressBookFragment.departmentCache.clear();
        if (AddressBookFragment.contactCache != null)
            AddressBookFragment.contactCache.clear();
        if (AddressBookFragment.groupCache != null)
            AddressBookFragment.groupCache.clear();
        if (AddressBookFragment.friendCache != null)
            AddressBookFragment.friendCache.clear();
        if (ChatFragment.fragmentList != null)
            ChatFragment.fragmentList.clear();
        PanelManager.getInstance().reset();
    }

    /**
     * Grid adapter for the shortcut buttons. The count comes from names; getItem and getItemId
     * return placeholders because the click listener works from the position alone.
     */
    private class HomeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a fresh item view on every call, filling in the label and icon at the same
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mMainActivity, R.layout.grid_home_item, null);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_item_logo);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_name.setText(names[position]);
            iv_logo.setImageResource(icons[position]);
            return view;
        }
    }

    /**
     * Orders entries by descending last-modify time. Objects that are not ConversationVO count as
     * time 0.
     */
    Comparator<Object> myComparator = new Comparator<Object>() {

        long getTime(Object arg0) {
            long time = 0;
            if (arg0 instanceof ConversationVO) {
                time = ((ConversationVO) arg0).getLastModifyTime();
            }
            return time;
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            long time1 = getTime(arg0);
            long time2 = getTime(arg1);
            // Example: times 5 and 9 give compare(5, 9) = 1, so 9 sorts before 5. Equal times
            // return 0 and keep their input order.
            return (time2 > time1) ? 1 : ((time2 == time1) ? 0 : -1);
        }
    };
}
