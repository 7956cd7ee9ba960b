/*
 * Shows the detail screen of one service field and lets the viewer react to it. The record is
 * fetched either by message id or by apId, and setinfo fills the header and rebuilds one row per
 * growth cycle and one per warning, each holding log entries. Each log entry carries likes, inline
 * comments, a recommended plan and solve feedback. A bottom area switches, through selectType,
 * among paged comments, plan feedback and location records. Every request shows the shared
 * progress dialog and its callbacks dismiss it, so initProgress must run before any loader. The
 * static instance is cleared in onDestroy, and most callbacks return early once it is null.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.CommandAdapter;
import com.syronix.bigdb.nongcaibao.adapter.FeeBackAdapter;
import com.syronix.bigdb.nongcaibao.adapter.LoctionAdapter;
import com.syronix.bigdb.nongcaibao.adapter.SolveAdapter;
import com.syronix.bigdb.nongcaibao.bean.ApInfoBean;
import com.syronix.bigdb.nongcaibao.bean.CommandBean;
import com.syronix.bigdb.nongcaibao.bean.FeeBackBean;
import com.syronix.bigdb.nongcaibao.bean.FieldDetailBean;
import com.syronix.bigdb.nongcaibao.bean.ImgsBean;
import com.syronix.bigdb.nongcaibao.bean.LoctionBean;
import com.syronix.bigdb.nongcaibao.bean.LogsBean;
import com.syronix.bigdb.nongcaibao.bean.SolveBean;
import com.syronix.bigdb.nongcaibao.bean.TempBean;
import com.syronix.bigdb.nongcaibao.bean.WeatherBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.TempDao;
import com.syronix.bigdb.nongcaibao.dialog.FeeBackDialog;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.SoftKeyboardStateHelper;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.FarmRecordBlueToothActivity;
import com.syronix.bigdb.nongcaibao.web.ProductDetailActivity;
import com.syronix.bigdb.nongcaibao.web.WeatherInfoActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.RoundImageView;
import com.garvabex.eim.framework.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three adapter callback interfaces route row deletions back here: feedback rows arrive in
 * delete, location rows in deleteLoction and solve rows in deleteSolve. Each of them opens a
 * confirmation dialog before posting.
 */
public class FieldDetailActivity extends BaseActivity implements FeeBackAdapter.OnClickDelete, LoctionAdapter.OnClickLoctionDelete, SolveAdapter.OnClickSolveDelete {

    /**
     * Request code for adding a location record; onActivityResult reloads the location list only
     * when a result with this code comes back as RESULT_OK.
     */
    public final static int ADD_LOCTION = 3;
    /**
     * Request code for the farm record screen; any result with this code, whatever its resultCode,
     * triggers initData so new logs appear.
     */
    private final static int REQUEST_RECROD = 1;
    /**
     * Set in onCreate and set to null in onDestroy; request callbacks test it to skip view updates
     * after the screen is gone, and it also serves as the Context for requests, dialogs and
     * adapters.
     */
    private static FieldDetailActivity instance;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.iv_weather)
    ImageView iv_weather;
    @BindView(R.id.rl_weather)
    RelativeLayout rl_weather;
    @BindView(R.id.tv_weather_info)
    TextView tvWeatherInfo;
    @BindView(R.id.tv_temp)
    TextView tv_temp;
    @BindView(R.id.tv_days)
    TextView tv_day;
    @BindView(R.id.tv_winds)
    TextView tv_wind;
    @BindView(R.id.tv_info)
    TextView tv_desc;
    @BindView(R.id.tv_plant_name)
    TextView tv_plant_name;
    @BindView(R.id.tv_plant_phone)
    TextView tv_plant_phone;
    /**
     * Input bar shown by inputContent; click6 and the keyboard-closed listener both hide it again
     * and clear its text.
     */
    @BindView(R.id.rl_input)
    RelativeLayout rl_input;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.tv_store)
    TextView tv_store;
    @BindView(R.id.tv_product)
    TextView tv_product;
    @BindView(R.id.tv_plan)
    TextView tv_plan;
    @BindView(R.id.tv_id)
    TextView tv_id;
    @BindView(R.id.tv_plan_time)
    TextView tv_plan_time;
    @BindView(R.id.tv_crop)
    TextView tv_crop;
    @BindView(R.id.tv_field)
    TextView tv_field;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_address)
    TextView tv_address;
    /**
     * Made visible by setinfo once the first header info (apInfo) has arrived.
     */
    @BindView(R.id.sv)
    ScrollView sv;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.ll_field_detail)
    LinearLayout ll_field_detail;
    @BindView(R.id.et_input)
    EditText et_input;
    // =============底部评论================
    @BindView(R.id.tv_command)
    TextView tvCommand;
    /**
     * Bottom comment panel, toggled by tv_command and hidden whenever the feedback or location
     * panel is opened.
     */
    @BindView(R.id.ll_command)
    LinearLayout ll_command;
    // =============分页================
    @BindView(R.id.btn_pre)
    Button btnPre;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.lv_command)
    ListView lv_command;
    @BindView(R.id.tv_no_command)
    TextView tv_no_command;
    /**
     * Shared list for both the feedback pages (selectType 2) and the location pages (selectType
     * 3); its adapter is set to null whenever the user switches to either list.
     */
    @BindView(R.id.lv_request)
    ListView lv_request;
    @BindView(R.id.tv_no_request)
    TextView tv_no_request;
    @BindView(R.id.btn_pre_request)
    Button btn_pre_request;
    /**
     * Shown by setinfo only when apInfo carries a non-empty equipid, so realtimeMonitoring runs
     * only after apInfo is set.
     */
    @BindView(R.id.btn_monitoring)
    Button btn_monitoring;
    /**
     * Shared container for the feedback and location lists; it is never visible at the same time
     * as ll_command after a tab click.
     */
    @BindView(R.id.ll_request)
    View ll_request;
    /**
     * One-based page of the bottom comment list; reset to 1 whenever the panel is opened and moved
     * by click_pre and click_next.
     */
    private int commandPage = 1;
    /**
     * Page of whichever list ll_request currently shows; getBack and getLoction both read it,
     * chosen by selectType.
     */
    int requestPage;
    /**
     * Set by inputContent; when true, click6 sends the typed text to insertSolve, otherwise to
     * insertCommand.
     */
    private boolean isback = false;
    /**
     * Taken from the intent, then overwritten from every parsed response in setinfo, so a screen
     * opened by messageId learns its apId only after the first response.
     */
    private String apId;
    /**
     * Group id the input bar will post to; set by inputContent before the bar is shown.
     */
    private String temp_group_id;
    /**
     * Cache from upload id to a list of local image paths, indexed by image index;
     * queryPathFromLocal fills it and getPath reads it, so each slot hits the database at most
     * once while it stays non-null.
     */
    private Map<String, ArrayList<String>> picMap = new HashMap<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Last parsed response; most click handlers do nothing while it is still null, that is before
     * the first response arrives.
     */
    private FieldDetailBean detailBean;
    /**
     * Cycle rows from the last response; getMoreSFT appends later pages of logs into the entry at
     * the row's position.
     */
    private List<FieldDetailBean.DataListBean> dataList;
    /**
     * Intent extra, true when absent; false hides the like, comment and record buttons throughout
     * the screen.
     */
    private boolean visible;
    /**
     * Main-thread handler used by createImageView to defer image decoding until after the view has
     * been attached.
     */
    private Handler mHandler = new Handler();
    /**
     * From SPUtils; an empty stored value falls back to "1".
     */
    private String userId;
    /**
     * userDesc comes from each response; it is sent with new comments and shown as the author of a
     * locally inserted comment.
     */
    private String userDesc, name;
    /**
     * Set to true by createDetail when any cycle row has plan content and never set back to false
     * here; btn_fa_fankui only opens the feedback dialog when it is true.
     */
    private boolean isfangan = false;
    /**
     * When non-empty, init loads the detail by message id instead of apId.
     */
    String messageId = "";

    /**
     * Remarks from apInfo; getManurePlan splits it into one plan per cycle position, so it must be
     * set before the cycle rows are built.
     */
    private String sftInfRemarks = "";
    /**
     * Active bottom tab: 1 comments, 2 feedback, 3 locations, 0 before any tab is chosen; the
     * request paging buttons act only for 2 and 3.
     */
    private int selectType = 0;
    /**
     * Created in initProgress; proShow dereferences it without a null check.
     */
    private CustomProgressDialog mProgress;
    @BindView(R.id.ll_product)
    LinearLayout ll_product;
    @BindView(R.id.ll_store)
    LinearLayout ll_store;
    @BindView(R.id.ll_plan)
    LinearLayout ll_plan;
    @BindView(R.id.btn_make_plan)
    Button btnMakePlan;
    /**
     * From the intent, else from apInfo in setinfo, else empty; it is sent with comments, likes,
     * feedback, solves and location inserts.
     */
    private String growerUserId;
    /**
     * First ApInfoBean received; setinfo fills the header only while this is null, so later
     * reloads (after a record or a scheme request) leave the header as it was.
     */
    private ApInfoBean apInfo;
    @BindView(R.id.btn_zan)
    Button btn_zan;
    @BindView(R.id.btn_command)
    Button btn_command;
    @BindView(R.id.ll_sv)
    LinearLayout llSv;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    /**
     * Per-log page numbers keyed by group id: pageMap for inline comments, solvePageMap for solve
     * feedback; both reset to 1 when the matching section is toggled.
     */
    private Map<String, Integer> pageMap, solvePageMap;
    /**
     * Containers recorded by inputContent for click6: ll is an inline comment container, lv is a
     * comment list, and tv is the empty-text view; exactly one of ll and lv is null.
     */
    private LinearLayout ll;
    private ListView lv;
    /**
     * Adapter of the bottom comment list, created once and then refilled page by page through
     * setCommands.
     */
    private CommandAdapter commandAdapter;
    private TextView tv;
    /**
     * Adapter of the feedback page currently shown; replaced on every page load and used by
     * deleteback to remove a row.
     */
    private FeeBackAdapter backAdapter;
    /**
     * Adapter of the location page currently shown; replaced on every page load and used by the
     * private deleteLoction to remove a row.
     */
    private LoctionAdapter loctionAdapter;
    /**
     * Solve-list previous button of the log that opened the input bar in feedback mode;
     * insertSolve clicks it to reload the first page.
     */
    private TextView btn_solve_pre;
    @BindView(R.id.btn_fa_fankui)
    Button btn_fa_fankui;
    @BindView(R.id.btn_input)
    Button btn_input;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.btn_location)
    Button btn_location;
    @BindView(R.id.ll_warning)
    LinearLayout ll_warning;
    String relatedId = "";

    /**
     * setContentView must precede the ButterKnife bind so the bound views exist, and init must
     * follow the bind because it touches those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_detail);
        instance = this;
        ButterKnife.bind(instance);
        init();
    }

    /**
     * Reads the intent extras, fills defaults, prepares helpers, then starts the weather request
     * and the detail load.
     */
    private void init() {
        messageId = getIntent().getStringExtra("messageId");
        relatedId = getIntent().getStringExtra("relatedId");
        name = getIntent().getStringExtra("name");
        // An empty name is replaced by an empty string so the detail query carries an empty value
        // rather than a missing one.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        growerUserId = getIntent().getStringExtra("growerUserId");
        if (TextUtils.isEmpty(growerUserId)) {
            growerUserId = "";
        }
        visible = getIntent().getBooleanExtra("visible", true);
        userId = SPUtils.get(instance, "userId", "").toString();
        if (TextUtils.isEmpty(userId)) {
            userId = "1";
        }
        // Both page maps must exist before any log view is built, because the log click handlers
        // write into them.
        pageMap = new HashMap<>();
        solvePageMap = new HashMap<>();
        initImageLoader();
        initSet();
        // Must run before initMessage or initData, since both call proShow.
        initProgress();
        getWeather();
        try {
            //判断是否是消息跳转
            if(!TextUtils.isEmpty(messageId)){
                initMessage();
            }else {
                apId = getIntent().getStringExtra("apId");
                // Without a message id or an apId there is nothing to load, so the screen closes.
                if (TextUtils.isEmpty(apId)) {
                    finish();
                } else {
                    addLog("服务田详情", apId);
                    initData(apId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs the detail by messageId and userId; a non-empty body goes through setinfo, which also
     * sets apId for later reloads.
     */
    private void initMessage() {
        proShow();
        RequestUtil.requestString(instance, Constant.GET_FIELDDETAIL + "?messageId=" + messageId + "&userId=" + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                // Skips work if the activity was destroyed while the request was running, or if
                // the body is empty.
                if (null == instance || s.equals("")) return;
                setinfo(s);
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    /**
     * Parses the detail with fastjson and updates the screen. apId, name, userDesc and the date
     * change on every call, the header only on the first call that carries apInfo, and the cycle
     * and warning rows are rebuilt each time.
     */
    private void setinfo(String s) {
        try {
            detailBean = JSON.parseObject(s, FieldDetailBean.class);
            if (detailBean != null) {
                apId = detailBean.getApId();
                name = detailBean.getName();
                userDesc = detailBean.getUserDesc();
                tv_date.setText(detailBean.getTime());
                ApInfoBean apInfo = detailBean.getApInfo();
                // The local variable shadows the field; instance.apInfo is the field, and only the
                // first non-null value is kept.
                if (apInfo != null && instance.apInfo == null) {
                    instance.apInfo = apInfo;
                    // A grower id from the intent wins; the one in apInfo is used only when none
                    // was passed.
                    if (TextUtils.isEmpty(growerUserId)) {
                        growerUserId = apInfo.getGrownUserId();
                        if (TextUtils.isEmpty(growerUserId)) {
                            growerUserId = "";
                        }
                    }
                    ctv.setTitleText(apInfo.getUserName());
                    sv.setVisibility(View.VISIBLE);
                    // The count is kept in the button tag so insertSupport can add one without
                    // reparsing.
                    int supportCount = apInfo.getSupportCount();
                    btn_zan.setText("赞" + supportCount);
                    btn_zan.setTag(supportCount);
                    // Any value other than 1 shows the like button as already used and disables
                    // it.
                    int isSupported = apInfo.getIsSupported();
                    if (isSupported != 1) {
                        btn_zan.setSelected(true);
                        btn_zan.setEnabled(false);
                    }
                    if (!visible) {
                        btn_zan.setVisibility(View.INVISIBLE);
                        btn_command.setVisibility(View.INVISIBLE);
                    }
                    tv_id.setText(apInfo.getPlantOrder());
                    tv_plan_time.setText(apInfo.getPlantTime());
                    tv_crop.setText(apInfo.getBname());
                    tv_field.setText(apInfo.getLandName());
                    tv_area.setText(apInfo.getArea());
                    tv_address.setText(apInfo.getAddress());
                    // A store name equal to the placeholder value hides the store row; any other
                    // value, including empty, shows it.
                    if ("无".equals(apInfo.getStoreName())) {
                        ll_store.setVisibility(View.GONE);
                    } else {
                        ll_store.setVisibility(View.VISIBLE);
                        tv_store.setText(apInfo.getStoreName());
                    }
                    if ("无".equals(apInfo.getMatieralName())) {
                        ll_product.setVisibility(View.GONE);
                    } else {
                        ll_product.setVisibility(View.VISIBLE);
                        // Commas in the material list become line breaks; the row is bound to
                        // clickProduct.
                        tv_product.setText(apInfo.getMatieralName().replaceAll(",", "\n"));
                        tv_product.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }
                    //=============处理下农户信息================
                    tv_plant_name.setText(apInfo.getGrownName());
                    tv_plant_phone.setText(apInfo.getTel());
                    // The remarks are stored for getManurePlan, which the cycle rows below read,
                    // so this assignment has to come before createDetail.
                    if (!TextUtils.isEmpty(apInfo.getRemarks())) {
                        ll_plan.setVisibility(View.GONE);
                        tv_plan.setText(apInfo.getRemarks());
                        sftInfRemarks = apInfo.getRemarks();
                    } else {
                        ll_plan.setVisibility(View.GONE);
                    }
                    //============实时监控按钮的显示隐藏===============
                    if (!TextUtils.isEmpty(apInfo.getEquipid())) {
                        btn_monitoring.setVisibility(View.VISIBLE);
                    } else {
                        btn_monitoring.setVisibility(View.GONE);
                    }
                    //==============定制方案==============
                    String schemeState = apInfo.getSchemeState();
                    if(!TextUtils.isEmpty(schemeState)){
                        if(schemeState.equals("1")){//未申请
                            btnMakePlan.setText("定制方案");
                            btnMakePlan.setEnabled(true);
                            btnMakePlan.setSelected(false);
                        }else if(schemeState.equals("2")){
                            btnMakePlan.setText("申请中");
                            btnMakePlan.setEnabled(false);
                            btnMakePlan.setSelected(true);
                        }else if(schemeState.equals("3")){
                            btnMakePlan.setText("已定制");
                            btnMakePlan.setEnabled(false);
                            btnMakePlan.setSelected(true);
                        }
                    }else {
                        btnMakePlan.setVisibility(View.GONE);
                    }
                }
                // Rows are removed before re-adding so a reload replaces the cycle rows instead of
                // appending duplicates.
                dataList = detailBean.getDataList();
                // isRecord is passed to every row; 0 hides the record button in each of them.
                int isRecord = detailBean.getIsRecord();
                if (dataList != null) {
                    ll_field_detail.removeAllViews();
                    for (int i = 0; i < dataList.size(); i++) {
                        ll_field_detail.addView(createDetail(i, dataList.get(i), isRecord));
                    }
                }
                // Warning rows are rebuilt the same way; a null list leaves the previous rows in
                // place.
                List<FieldDetailBean.WarningInfos> warninglist = detailBean.getWarningInfos();
                if (warninglist != null) {
                    ll_warning.removeAllViews();
                    for (int i = 0; i < warninglist.size(); i++) {
                        ll_warning.addView(createWarning(i, warninglist.get(i)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RGB_565 stores two bytes per pixel instead of the four of ARGB_8888; the default picture
     * covers loading, empty and failed URIs, and results are cached in memory and on disk.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    /**
     * Requests the forecast for the city stored under cityLoc (URL-encoded) and shows the first
     * day in the weather block; errors are ignored and the block keeps its current state.
     */
    private void getWeather() {
        String city = SPUtils.get(instance, "cityLoc", "").toString();
        RequestUtil.requestString(instance, Constant.server("http://wthrcdn.etouch.cn/weather_mini?city=") + Utils.toURLEncoded(city), true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        int status = result.getInt("status");
                        String data = result.getString("data");
                        // Only status 1000 with a non-empty data object counts as success;
                        // anything else shows a failure toast.
                        if (status == 1000 && !TextUtils.isEmpty(data)) {
                            JSONObject resultData = new JSONObject(data);
                            String forecast = resultData.getString("forecast");
                            if (!TextUtils.isEmpty(forecast)) {
                                List<WeatherBean> list = JSON.parseArray(forecast, WeatherBean.class);
                                if (list != null && list.size() > 0) {
                                    rl_weather.setVisibility(View.VISIBLE);
                                    // Only the first forecast entry is shown.
                                    WeatherBean bean = list.get(0);
                                    String low = bean.getLow();
                                    String high = bean.getHigh();
                                    // Each temperature is split on spaces and the second token is
                                    // kept, for example "low 12" becomes "12" and the line reads
                                    // "12~20"; a value with no space throws, and the catch below
                                    // swallows it.
                                    String l = low.split(" ")[1];
                                    String h = high.split(" ")[1];
                                    tv_temp.setText(l + "~" + h);
                                    // Keeps the last three characters of the date; a date shorter
                                    // than three characters throws inside the try and nothing more
                                    // is set.
                                    tv_day.setText(bean.getDate().substring(bean.getDate().length() - 3, bean.getDate().length()));
                                    tv_desc.setText(bean.getType());
                                    tv_wind.setText(bean.getFengxiang());
                                    iv_weather.setBackgroundResource(OrderUtils.getWeatherPic(bean.getType()));
                                }
                            }
                        } else {
                            if (null != instance)
                                Utils.showToast(instance, "获取天气信息失败!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // Network errors are ignored; the weather block keeps whatever visibility it had.
            @Override
            public void onResponse() {

            }
        });
    }

    /**
     * Wires the keyboard listener and the text watcher that together control the input bar.
     */
    private void initSet() {
        //添加键盘监听
        SoftKeyboardStateHelper keyboardStateHelper = new SoftKeyboardStateHelper(rootView);
        keyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                rl_input.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rl_input.getWindowToken(), 0);
                et_input.setText("");
            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (str.length() > 0) {
                    btn_input.setEnabled(true);
                } else {
                    btn_input.setEnabled(false);
                }
            }
        });
    }

    /**
     * GETs the detail by apId with userId, type=1, growerUserId and name (both URL-encoded). It is
     * called at startup, after a plan request succeeds and after returning from the record screen.
     */
    private void initData(String apId) {
        proShow();
        RequestUtil.requestString(instance, Constant.SFT_DETAIL_URL + "?apId=" + apId + "&userId=" + userId + "&type=1&growerUserId=" +
                Utils.toURLEncoded(growerUserId) + "&name=" + Utils.toURLEncoded(name), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                setinfo(s);
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    /**
     * Switches the bottom area to the location list: selectType 3, comments hidden, page 1, and
     * the old adapter cleared so rows from the previous tab are not shown while loading.
     */
    @OnClick(R.id.tv_location)
    void tv_location() {
        selectType = 3;
        ll_command.setVisibility(View.GONE);
        ll_request.setVisibility(View.VISIBLE);
        if (detailBean != null) {
            requestPage = 1;
            lv_request.setAdapter(null);
            getLoction(detailBean.getApId(), lv_request, tv_no_request, requestPage, null);
        }
    }

    /**
     * GETs one page of location records, three rows per page, read from data.list. Each page
     * replaces the adapter, and an empty or null list shows the empty text instead. The last
     * parameter is not read.
     */
    private void getLoction(String groupId, final ListView lv, final TextView tv, int page, final LinearLayout ll_command_content) {
        proShow();
        RequestUtil.requestString(instance, Constant.PlangetPosition + "?apId=" + groupId + "&page=" + page + "&rows=3", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                // The empty-text wording is set before parsing, so it is ready whenever the list
                // turns out to be empty.
                tv.setText("没有更多插牌数据了");
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("data")) {
                        String data = json.getJSONObject("data").getString("list");
                        if (!TextUtils.isEmpty(data)) {
                            List<LoctionBean> backLists = JSON.parseArray(data, LoctionBean.class);
                            if (lv != null) {
                                if (backLists != null) {
                                    loctionAdapter = new LoctionAdapter(backLists, instance, userId, instance);
                                    lv.setAdapter(loctionAdapter);
                                    if(backLists.size() > 0){
                                        tv.setVisibility(View.GONE);
                                        lv.setVisibility(View.VISIBLE);
                                    }else {
                                        lv.setVisibility(View.GONE);
                                        tv.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    lv.setVisibility(View.GONE);
                                    tv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    /**
     * POSTs apId, currentPage and a limit of 3 to fetch one page of plan feedback; unlike
     * locations, data is the array itself. Each page replaces backAdapter, which deleteback later
     * uses.
     */
    private void getBack(String groupId, final ListView lv, final TextView tv, int page, final LinearLayout ll_command_content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("apId", groupId);
        map.put("currentPage", page + "");
        map.put("limit", "3");
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.SELECT_FANGAN_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                tv.setText("没有更多反馈了");
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("data")) {
                        String data = json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            List<FeeBackBean> backLists = JSON.parseArray(data, FeeBackBean.class);
                            if (lv != null) {
                                if (backLists != null) {
                                    backAdapter = new FeeBackAdapter(backLists, instance, userId, instance);
                                    lv.setAdapter(backAdapter);
                                    if(backLists.size() > 0){
                                        tv.setVisibility(View.GONE);
                                        lv.setVisibility(View.VISIBLE);
                                    }else {
                                        lv.setVisibility(View.GONE);
                                        tv.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    lv.setVisibility(View.GONE);
                                    tv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }


    /**
     * Fetches one page of comments for a group and shows it in one of two places. With lv null it
     * rebuilds an inline container inside a log entry; otherwise it refills the bottom list
     * through the shared commandAdapter. An empty page hides the list and shows tv, and a missing
     * or empty data field changes nothing.
     */
    private void getCommand(String groupId, final ListView lv, final TextView tv, int page, final LinearLayout ll_command_content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("currentPage", page + "");
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.COMMAND_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("data")) {
                        String data = json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            List<CommandBean> commands = JSON.parseArray(data, CommandBean.class);
                            // The inline mode needs ll_command_content; if both lv and
                            // ll_command_content are null the page is parsed and dropped.
                            if (lv == null) {//根据lv是否为空判断是哪一个模块
                                if (ll_command_content != null) {
                                    ll_command_content.removeAllViews();
                                    if (commands != null) {
                                        if (commands.size() > 0) {
                                            tv.setVisibility(View.GONE);
                                            ll_command_content.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < commands.size(); i++) {
                                                ll_command_content.addView(createCommandView(commands.get(i)));
                                            }
                                        } else {
                                            ll_command_content.setVisibility(View.GONE);
                                            tv.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        ll_command_content.setVisibility(View.GONE);
                                        tv.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (commands != null) {
                                    // The bottom adapter is created once and refilled afterwards,
                                    // so click_next can inspect the rows of the current page.
                                    if (commandAdapter == null) {
                                        commandAdapter = new CommandAdapter(commands, instance);
                                        lv.setAdapter(commandAdapter);
                                    } else {
                                        commandAdapter.setCommands(commands);
                                        commandAdapter.notifyDataSetChanged();
                                    }
                                    if (commands.size() > 0) {
                                        tv.setVisibility(View.GONE);
                                        lv.setVisibility(View.VISIBLE);
                                    } else {
                                        lv.setVisibility(View.GONE);
                                        tv.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    lv.setVisibility(View.GONE);
                                    tv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    /**
     * POSTs a new comment with userId, content, groupId, userDesc and growerUserId. On state "1"
     * it shows the comment locally instead of reloading. The comment is inserted at the top of an
     * inline container or appended through the bottom adapter.
     */
    private void insertCommand(String groupId, final String content, final ListView lv, final TextView tv, final LinearLayout ll_command_content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("content", content);
        map.put("groupId", groupId);
        map.put("userDesc", userDesc);
        map.put("growerUserId", growerUserId);
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.INSERT_COMMAND_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("state") && json.getString("state").equals("1")) {
                        CommandBean bean = new CommandBean();
                        bean.setCreateDateStr("刚刚");
                        bean.setCommentNote(content);
                        bean.setCreatorDesc(userDesc);
                        if (lv == null) {
                            // The local row is added only when the section is open, meaning its
                            // list or its empty text is visible; a collapsed section fetches the
                            // comment from the server the next time it is opened.
                            if (ll_command_content != null && (ll_command_content.getVisibility() == View.VISIBLE || tv.getVisibility() == View.VISIBLE)) {
                                ll_command_content.setVisibility(View.VISIBLE);
                                tv.setVisibility(View.GONE);
                                ll_command_content.addView(createCommandView(bean), 0);
                            }
                        } else {
                            if (lv.getVisibility() == View.VISIBLE || tv.getVisibility() == View.VISIBLE) {
                                lv.setVisibility(View.VISIBLE);
                                tv.setVisibility(View.GONE);
                                if (commandAdapter == null) {
                                    List<CommandBean> commands = new ArrayList<>();
                                    commands.add(bean);
                                    commandAdapter = new CommandAdapter(commands, instance);
                                    lv.setAdapter(commandAdapter);
                                } else {
                                    commandAdapter.addCommand(bean);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    /**
     * POSTs a like for a group, with apId from detailBean. On state "1" it bumps the number kept
     * in the button tag and locks the button. The tag must hold an Integer, which setinfo and
     * createView set.
     */
    private void insertSupport(String groupId, final Button btn) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("groupId", groupId);
        map.put("apId", detailBean.getApId());
        map.put("growerUserId", growerUserId);
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.INSERT_SUPPORT_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("state") && json.getString("state").equals("1")) {
                        // Example: a tag of 4 shows the count 5 and the button becomes selected
                        // and disabled; the tag itself is not updated.
                        int count = (int) btn.getTag() + 1;
                        btn.setText("赞" + count);
                        btn.setSelected(true);
                        btn.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    @OnClick(R.id.rl_weather)
    void getWeatherInfo() {
        Utils.startActivity(instance, WeatherInfoActivity.class);
    }

    /**
     * Appends a page of logs for one growth cycle. For a cycle row (position 0 or more), the new
     * logs are also added to dataList[position].logs, so the in-memory detail matches what is
     * shown. Warning rows pass -1. An empty page
     * disables the "more" label and changes its text.
     */
    private void getMoreSFT(int page, String cycleCode, final int position, final TextView tv, final LinearLayout ll) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // Reads apId and cropCode from detailBean, which exists by the time any row with a more
        // link has been built.
        map.put("apId", detailBean.getApId());
        map.put("currentPage", page + "");
        map.put("cycleCode", cycleCode);
        map.put("cropCode", detailBean.getCropCode());
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.MORE_SFT_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("data")) {
                        String data = json.getString("data");
                        List<LogsBean> logsBeen = JSON.parseArray(data, LogsBean.class);
                        if (position >= 0) {
                            // Logs returned for a cycle row are also kept in that row's data;
                            // warning rows pass -1 and skip this.
                            dataList.get(position).getLogs().addAll(logsBeen);
                        }
                        if (logsBeen.size() > 0) {
                            for (int i = 0; i < logsBeen.size(); i++) {
                                ll.addView(createView(logsBeen.get(i)));
                            }
                        } else {
                            tv.setEnabled(false);
                            tv.setText("没有更多了");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    /**
     * POSTs a group id and puts the returned recommended-plan text into tv, or a placeholder text
     * when data is empty.
     */
    private void getSolution(String groupId, final TextView tv) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.SOLUTION_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("data")) {
                        String data = json.getString("data");
                        if (TextUtils.isEmpty(data)) {
                            tv.setText("没有推荐方案");
                        } else {
                            tv.setText(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    /**
     * 申请定制方案
     */
    private void updateApFormSchemestate(){
        proShow();
        RequestUtil.requestString(instance, Constant.UPDATE_APFORM_SCHEMESTATE +"?apId="+detailBean.getApId()+"&schemeState=2", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if(null == instance || s.equals("")) return;
                try {
                    JSONObject json = new JSONObject(s);
                    if(json.has("status")){
                        boolean status = json.getBoolean("status");
                        if(status){
                            Utils.showToast(FieldDetailActivity.this,"申请成功");
                            btnMakePlan.setEnabled(false);
                            btnMakePlan.setSelected(true);
                            btnMakePlan.setText("申请中");
                            initData(apId);
                        }else{
                            Utils.showToast(FieldDetailActivity.this,"申请失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }
    /**
     * Opens the live monitoring screen for the land of the stored apInfo.
     */
    @OnClick(R.id.btn_monitoring)
    void realtimeMonitoring() {
        Intent intent = new Intent(instance, RealtimeMonitoringActivity.class);
        intent.putExtra("landId", apInfo.getLandId());
        startActivity(intent);
    }

    /**
     * A material flag of "1" opens the product detail when a material id exists and does nothing
     * otherwise; any other flag opens the product library.
     */
    @OnClick(R.id.ll_product)
    void clickProduct(View view) {
        if (detailBean != null) {
            String matieralFlag = detailBean.getApInfo().getMatieralFlag();
            String matieralId = detailBean.getApInfo().getMatieralId();
            if (!TextUtils.isEmpty(matieralFlag) && matieralFlag.equals("1")) {
                if (!TextUtils.isEmpty(matieralId)) {
                    Intent intent = new Intent(this, ProductDetailActivity.class);
                    intent.putExtra("matieralId", matieralId);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, ProductLibActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * The dialog ignores outside touches, so it stays up until a callback dismisses it.
     */
    private void initProgress() {
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * One dialog is shared by all requests; the guard avoids showing it twice, and whichever
     * overlapping request finishes first dismisses it.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    /**
     * Pages back only while above page 1.
     */
    @OnClick(R.id.btn_pre)
    void click_pre() {
        if (detailBean != null && commandPage != 1) {
            if (detailBean != null) {
                commandPage--;
                getCommand(detailBean.getApId(), lv_command, tv_no_command, commandPage, null);
            }
        }
    }

    /**
     * Pages forward only when the current page had rows. Example: if page 3 comes back empty, the
     * adapter holds no rows, next is blocked, and previous returns to page 2.
     */
    @OnClick(R.id.btn_next)
    void click_next() {
        if (detailBean != null && commandAdapter != null) {
            List<CommandBean> commands = commandAdapter.getCommands();
            if (commands.size() > 0) {
                if (detailBean != null) {
                    commandPage++;
                    getCommand(detailBean.getApId(), lv_command, tv_no_command, commandPage, null);
                }
            }
        }
    }

    /**
     * Moves the shared list back one page for the feedback tab (2) or the location tab (3); page 1
     * is the floor.
     */
    @OnClick(R.id.btn_pre_request)
    void btn_pre_request() {
        if (detailBean != null && requestPage != 1) {
            if (detailBean != null) {
                if (selectType == 2) {
                    requestPage--;
                    getBack(detailBean.getApId(), lv_request, tv_no_request, requestPage, null);
                } else if (selectType == 3) {
                    requestPage--;
                    getLoction(detailBean.getApId(), lv_request, tv_no_request, requestPage, null);
                }
            }
        }
    }

    /**
     * Moves the shared list forward one page only when the current page of the active tab had
     * rows; other tabs are ignored.
     */
    @OnClick(R.id.btn_next_request)
    void btn_next_request() {
        if (detailBean != null) {
            if (selectType == 2) {
                if (backAdapter != null) {
                    List<FeeBackBean> commands = backAdapter.getCommands();
                    if (commands.size() > 0) {
                        if (detailBean != null) {
                            requestPage++;
                            getBack(detailBean.getApId(), lv_request, tv_no_request, requestPage, null);
                        }
                    }
                }
            } else if (selectType == 3) {
                if (loctionAdapter != null) {
                    List<LoctionBean> loctlist = loctionAdapter.getCommands();
                    if (loctlist.size() > 0) {
                        if (detailBean != null) {
                            requestPage++;
                            getLoction(detailBean.getApId(), lv_request, tv_no_request, requestPage, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches the bottom area to plan feedback: selectType 2, comments hidden, page 1, and the
     * old adapter cleared before loading.
     */
    @OnClick(R.id.tv_all)
    void tv_all_request() {
        selectType = 2;
        ll_command.setVisibility(View.GONE);
        ll_request.setVisibility(View.VISIBLE);
        if (detailBean != null) {
            requestPage = 1;
            lv_request.setAdapter(null);
            getBack(detailBean.getApId(), lv_request, tv_no_request, requestPage, null);
        }
    }

    /**
     * POSTs the feedback text and accept status for the current apId. On state "1" it forces a
     * reload of page 1 through the previous button. The finally block closes both dialogs; an
     * unparsable body, including an empty one, throws JSONException, which is caught.
     */
    private void insertFeeBack(String feedbackContent, String acceptStatus, final FeeBackDialog dialog) {
        HashMap<String, String> map = new HashMap<>();
        map.put("growerUserId", growerUserId);
        map.put("apId", apId);
        map.put("userId", userId);
        map.put("acceptStatus", acceptStatus);
        map.put("feedbackContent", feedbackContent);
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.INSERT_FANGAN_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("state") && json.getString("state").equals("1")) {
                        // Setting page 2 and clicking previous makes btn_pre_request step down to
                        // page 1 and reload it for the active tab.
                        requestPage = 2;
                        btn_pre_request.performClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                    proDisimis();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    /**
     * Toggles the bottom comment panel and hides the request panel; opening it resets to page 1
     * and reloads.
     */
    @OnClick(R.id.tv_command)
    void click_tx_command() {
        selectType = 1;
        ll_request.setVisibility(View.GONE);
        if (ll_command.getVisibility() == View.VISIBLE) {
            ll_command.setVisibility(View.GONE);
        } else {
            ll_command.setVisibility(View.VISIBLE);
            if (detailBean != null) {
                commandPage = 1;
                getCommand(detailBean.getApId(), lv_command, tv_no_command, commandPage, null);
            }
        }
    }

    /**
     * Opens the feedback dialog only after some cycle row has shown plan content; empty text gets
     * a toast and leaves the dialog open.
     */
    @OnClick(R.id.btn_fa_fankui)
    public void btn_fa_fankui(View v) {
        if (isfangan) {
            new FeeBackDialog(this, R.style.FeeBackDilog).setClickConfirmliston(new FeeBackDialog.ClickConfirmListon() {
                @Override
                public void clickConfirm(String etString, String type, FeeBackDialog dialog) {
                    if (TextUtils.isEmpty(etString)) {
                        ToastUtils.showToast("输入内容不能为空");
                    } else {
                        insertFeeBack(etString, type, dialog);

                    }
                }
            }).show();
        } else {
            ToastUtils.showToast("暂未提供方案");
        }
    }

    @OnClick(R.id.btn_location)
    public void btn_btn_location(View v) {
        InsertLoctionActivity.start(instance, apId, growerUserId);
    }

    /**
     * Opens the input bar aimed at the bottom comment list, in comment mode.
     */
    @OnClick(R.id.btn_command)
    void click_command() {
        if (detailBean != null)
            inputContent(detailBean.getApId(), lv_command, tv_no_command, null, false, null);
    }

    @OnClick(R.id.btn_zan)
    void click_zan() {
        if (detailBean != null)
            insertSupport(detailBean.getApId(), btn_zan);
    }

    /**
     * Sends the input bar text to the target recorded by inputContent. A comment needs detailBean
     * and a group id, while a solve is sent with whatever group id is stored. The text is cleared
     * and the bar and keyboard are hidden either way; clearing the text also disables the send
     * button through the watcher.
     */
    @OnClick(R.id.btn_input)
    public void click6() {
        String content = et_input.getText().toString();
        if (!isback) {
            if (detailBean != null && !TextUtils.isEmpty(temp_group_id)) {
                insertCommand(temp_group_id, content, lv, tv, ll);
            }
        } else {
            insertSolve(temp_group_id, content);
        }
        et_input.setText("");
        rl_input.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
    }

    @OnClick(R.id.btn_make_plan)
    public void clickMakePlan(View view) {
        /**
         * 申请定制方案
         */
        updateApFormSchemestate();
    }

    /**
     * Records where the next submitted text goes, shows the input bar, focuses the field and
     * toggles the soft keyboard open. click6 later reads every field set here.
     */
    private void inputContent(String groupId, ListView lv, TextView tv, LinearLayout ll, boolean isback, TextView btn_solve_pre) {
        temp_group_id = groupId;
        this.lv = lv;
        this.tv = tv;
        this.ll = ll;
        this.isback = isback;
        this.btn_solve_pre = btn_solve_pre;
        rl_input.setVisibility(View.VISIBLE);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds one growth-cycle row: header texts, fertilizer details, the first page of logs, a
     * record button and a "more" link. The row and its handlers capture position and bean so later
     * pages land in the right place.
     */
    private View createDetail(final int position, final FieldDetailBean.DataListBean bean, int isRecord) {
        View convertView = LayoutInflater.from(instance).inflate(R.layout.item_field_detail, null);
        TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        TextView tv_cycylename = (TextView) convertView.findViewById(R.id.tv_cycylename);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tv_manureMode = (TextView) convertView.findViewById(R.id.tv_manureMode);
        TextView tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
        TextView tv_fertilizer = (TextView) convertView.findViewById(R.id.tv_fertilizer);
        Button btn_record = (Button) convertView.findViewById(R.id.btn_record);
        final LinearLayout ll_operation = (LinearLayout) convertView.findViewById(R.id.ll_operation);
        LinearLayout ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
        final TextView tv_more = (TextView) convertView.findViewById(R.id.tv_more);
        //===========农事操作==================
        TextView tv_operation = (TextView) convertView.findViewById(R.id.tv_operation);
        TextView tv_exception = (TextView) convertView.findViewById(R.id.tv_exception);

        TextView tv_manure_plan = (TextView)convertView.findViewById(R.id.tv_manure_plan);
        // Uses the plan segment at this row's position from the remarks split.
        tv_manure_plan.setText("用肥计划：" + getManurePlan(position));
        //=====================================
        tv_num.setText((position + 1) + "");
        String cycleName = bean.getCycleName();
        tv_cycylename.setText(cycleName);
        // The "other" cycle hides its plan and fertilizer block.
        if (cycleName.equals("其他")) {
            ll_content.setVisibility(View.GONE);
        } else {
            ll_content.setVisibility(View.VISIBLE);
        }
        String planContent = bean.getPlanContent();
        if (TextUtils.isEmpty(planContent)) {
            tv_content.setText("暂无方案");
        } else {
            tv_content.setText(planContent);
            // Any row with plan content enables the feedback dialog for the whole screen.
            isfangan = true;
        }
        String fertilizer = bean.getFertilizer();
        if (TextUtils.isEmpty(fertilizer)) {
            tv_fertilizer.setText("肥料: 无");
        } else {
            tv_fertilizer.setText("肥料: " + fertilizer);
        }
        String manureMode = bean.getManureMode();
        if (TextUtils.isEmpty(manureMode)) {
            tv_manureMode.setText("施肥方式: 无");
        } else {
            tv_manureMode.setText("施肥方式: " + manureMode);
        }
        String amount = bean.getAmount();
        if (TextUtils.isEmpty(amount)) {
            tv_amount.setText("施肥量: 无");
        } else {
            tv_amount.setText("施肥量: " + amount);
        }
        ll_operation.removeAllViews();
        tv_more.setVisibility(View.GONE);
        // No record permission hides and disables the record button; visible false only hides it.
        if (isRecord == 0) {
            btn_record.setVisibility(View.INVISIBLE);
            btn_record.setEnabled(false);
        }
        if (!visible) {
            btn_record.setVisibility(View.INVISIBLE);
        }
        List<LogsBean> logs = bean.getLogs();
        if (logs != null && logs.size() > 0) {
            tv_more.setVisibility(View.VISIBLE);
            tv_operation.setVisibility(View.VISIBLE);
            // The exception marker appears only when the cycle reports a positive exception count.
            if(bean.getExceptionCount() > 0){
                tv_exception.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < logs.size(); i++) {
                LogsBean logsBean = logs.get(i);
                if (logsBean != null)
                    try {
                        ll_operation.addView(createView(logsBean));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
        // Opens the record screen with flag "46", the land, crop and grower from detailBean and
        // this row's cycle code. Its return is handled by REQUEST_RECROD, which reloads the whole
        // detail.
        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FieldDetailActivity.this, FarmRecordBlueToothActivity.class);
                intent.putExtra("flag", "46");
                String landId = detailBean.getLandId();
                String cropCode = detailBean.getCropCode();
                String growerUserId = detailBean.getGrowerUserId();
                String cycleCode = bean.getCycleCode();
                intent.putExtra("landId", landId);
                intent.putExtra("cropCode", cropCode);
                intent.putExtra("growerUserId", growerUserId);
                intent.putExtra("cycleCode", cycleCode);
                startActivityForResult(intent, REQUEST_RECROD);
            }
        });
        final LinearLayout ll = ll_operation;
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag counts pages already shown; page 1 came with the detail, so clicks fetch
                // pages 2, 3, 4 and so on.
                Object tag = view.getTag();
                if (tag == null) {
                    view.setTag(1);
                }
                int page = (int) view.getTag() + 1;
                view.setTag(page);
                final String cycleCode = bean.getCycleCode();
                getMoreSFT(page, cycleCode, position, (TextView) view, ll);
            }
        });
        return convertView;
    }

    /**
     * Builds one log entry: header texts, content rows with images, and the like, comment, plan
     * and feedback controls. Every handler is keyed by this log's group id, and the comment and
     * solve pages for that id are tracked in pageMap and solvePageMap.
     */
    private View createView(final LogsBean logsBean) {
        View view = LayoutInflater.from(instance).inflate(R.layout.item_operation, null);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);//LogTypeName
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        TextView tv_upload_address = (TextView) view.findViewById(R.id.tv_upload_address);
        TextView tv_upload_date = (TextView) view.findViewById(R.id.tv_upload_date);
        TextView tv_weather = (TextView) view.findViewById(R.id.tv_weather);
        TextView tv_command = (TextView) view.findViewById(R.id.tv_command);
        final TextView tv_recommand_plan = (TextView)view.findViewById(R.id.tv_recommand_plan);
        final LinearLayout ll_recommand_plan = (LinearLayout)view.findViewById(R.id.ll_recommand_plan);
        final TextView tv_recommand_plan_detail = (TextView)view.findViewById(R.id.tv_recommand_plan_detail);
        final LinearLayout ll_command = (LinearLayout) view.findViewById(R.id.ll_command);
        final LinearLayout ll_command_content = (LinearLayout) view.findViewById(R.id.ll_command_content);
        final TextView tv_no_command = (TextView) view.findViewById(R.id.tv_no_command);
        final Button btn_zan = (Button) view.findViewById(R.id.btn_zan);
        Button btn_fee_back = (Button) view.findViewById(R.id.btn_fee_back);
        //===========解决反馈=========
        final ListView sv_solve = (ListView) view.findViewById(R.id.sv_solve);
        final TextView tv_no_solve = (TextView) view.findViewById(R.id.tv_no_solve);
        final Button btn_solve_pre = (Button) view.findViewById(R.id.btn_solve_pre);
        Button btn_solve_next = (Button) view.findViewById(R.id.btn_solve_next);
        //============================
        Button btn_command = (Button) view.findViewById(R.id.btn_command);
        final Button btn_pre = (Button) view.findViewById(R.id.btn_pre);
        Button btn_next = (Button) view.findViewById(R.id.btn_next);
        String supportCount = logsBean.getSupportCount();
        btn_zan.setText("赞" + supportCount);
        // The count is parsed as an integer for the tag; a non-numeric value throws, and the
        // caller's catch then drops this log.
        btn_zan.setTag(Integer.valueOf(supportCount));
        // A support state of "0" means not yet liked and keeps the button usable; any other value
        // locks it.
        if (logsBean.getSupportState().equals("0")) {
            btn_zan.setSelected(false);
            btn_zan.setEnabled(true);
        } else {
            btn_zan.setSelected(true);
            btn_zan.setEnabled(false);
        }
        if (!visible) {
            btn_zan.setVisibility(View.INVISIBLE);
            btn_command.setVisibility(View.INVISIBLE);
        }
        //exceptionState 判断是否有推荐方案了
        String exceptionState = logsBean.getExceptionState();
        // Only exception state "2" shows the recommended-plan link.
        if(exceptionState != null && exceptionState.equals("2")){
            tv_recommand_plan.setVisibility(View.VISIBLE);
        }else{
            tv_recommand_plan.setVisibility(View.GONE);
        }
        final String groupId = logsBean.getGroupId();
        List<LogsBean.DataListBean> dataList = logsBean.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            LogsBean.DataListBean dataListBean = dataList.get(i);
            // The upload address and date labels are passed down so the first image that carries
            // them can fill them.
            View contentView = createContent(dataListBean, tv_upload_address, tv_upload_date);
            if (contentView != null)
                ll_content.addView(contentView);
        }
        tv_date.setText(logsBean.getFormatDate());
        tv_name.setText(logsBean.getRecorder());
        tv_type.setText(logsBean.getLogTypeName());
        tv_weather.setText(logsBean.getWeather());
        // Toggles the inline comments, closing the plan panel and resetting this group's page to
        // 1; opening loads page 1 into the inline container.
        tv_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_recommand_plan.setVisibility(View.GONE);
                pageMap.put(groupId, 1);
                if (ll_command.getVisibility() == View.VISIBLE) {
                    ll_command.setVisibility(View.GONE);
                } else {
                    ll_command.setVisibility(View.VISIBLE);
                    if (logsBean != null) {
                        getCommand(groupId, null, tv_no_command, 1, ll_command_content);
                    }
                }
            }
        });
        btn_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertSupport(groupId, btn_zan);
            }
        });
        btn_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the input bar in comment mode aimed at this log's inline container.
                inputContent(groupId, null, tv_no_command, ll_command_content, false, null);
            }
        });
        btn_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the page stored when the comment section was opened and steps back while
                // above 1.
                int page = pageMap.get(groupId);
                if (page != 1) {
                    if (logsBean != null) {
                        page--;
                        pageMap.put(groupId, page);
                        getCommand(groupId, null, tv_no_command, page, ll_command_content);
                    }
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances only when the container holds rows, since getCommand empties it for a
                // page with no comments.
                int childCount = ll_command_content.getChildCount();
                if (childCount > 0) {
                    int page = pageMap.get(groupId) + 1;
                    pageMap.put(groupId, page);
                    if (logsBean != null) {
                        getCommand(groupId, null, tv_no_command, page, ll_command_content);
                    }
                }
            }
        });
        // Toggles the recommended-plan panel, closing comments and resetting the solve page to 1;
        // opening fetches the plan text and the first solve page.
        tv_recommand_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                solvePageMap.put(groupId, 1);
                ll_command.setVisibility(View.GONE);
                if (ll_recommand_plan.getVisibility() == View.VISIBLE) {
                    ll_recommand_plan.setVisibility(View.GONE);
                } else {
                    ll_recommand_plan.setVisibility(View.VISIBLE);
                    getSolution(groupId,tv_recommand_plan_detail);
                    getSolveList(groupId, 1, tv_no_solve, sv_solve);

                }
            }
        });
        btn_fee_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the input bar in feedback mode and hands over this log's previous button
                // so insertSolve can reload the list.
                inputContent(groupId, null, tv_no_command, ll_command_content, true, btn_solve_pre);
            }
        });
        btn_solve_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int page = solvePageMap.get(groupId);
                if (page != 1) {
                    if (logsBean != null) {
                        page--;
                        solvePageMap.put(groupId, page);
                        getSolveList(groupId, page, tv_no_solve, sv_solve);
                    }
                }
            }
        });
        btn_solve_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-text view is hidden only when the last page had rows, so forward
                // paging stops at the first empty page.
                if (tv_no_solve.getVisibility() == View.GONE) {
                    int page = solvePageMap.get(groupId) + 1;
                    solvePageMap.put(groupId, page);
                    if (logsBean != null)
                        getSolveList(groupId, page, tv_no_solve, sv_solve);
                }
            }
        });
        return view;
    }

    /**
     * POSTs the log group id under the key apId with a limit of 3. Each page gets a new
     * SolveAdapter, even when empty, so old rows are cleared, and tv shows only for an empty page.
     */
    private void getSolveList(String groupId, int page, final TextView tv, final ListView listView) {
        HashMap<String, String> map = new HashMap<>();
        map.put("apId", groupId);
        map.put("currentPage", page + "");
        map.put("limit", "3");
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.SELECT_SOLVE_FANGAN_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("data")) {
                        String data = json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            List<SolveBean> backLists = JSON.parseArray(data, SolveBean.class);
                            if (backLists.isEmpty()) {
                                listView.setAdapter(new SolveAdapter(backLists, instance, userId, instance));
                                tv.setVisibility(View.VISIBLE);
                            } else {
                                SolveAdapter solveAdapter = new SolveAdapter(backLists, instance, userId, instance);
                                listView.setAdapter(solveAdapter);
                                tv.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    /**
     * POSTs a solve text for a group. On state "1" it reloads page 1 through the stored previous
     * button, and progress is dismissed in the finally block either way.
     */
    private void insertSolve(final String apid, String solveContent) {
        HashMap<String, String> map = new HashMap<>();
        map.put("growerUserId", growerUserId);
        map.put("apId", apid);
        map.put("userId", userId);
        map.put("solveContent", solveContent);
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.INSERT_SOLVE_FANGAN_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("state") && json.getString("state").equals("1")) {
                        if (btn_solve_pre != null) {
                            // Posted to the button's queue so the reload runs on the UI thread
                            // after the current callback finishes; page 2 makes the click step
                            // down to page 1.
                            btn_solve_pre.post(new Runnable() {
                                @Override
                                public void run() {
                                    solvePageMap.put(apid, 2);
                                    btn_solve_pre.performClick();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    proDisimis();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();

            }
        });
    }

    /**
     * Builds one content block: a key/value line labelled by contrast type, followed by one image
     * section per image group.
     */
    private View createContent(LogsBean.DataListBean dataListBean, TextView tv_upload_address, TextView tv_upload_date) {
        LinearLayout content = new LinearLayout(instance);
        content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOrientation(LinearLayout.VERTICAL);
        //============第一个 对照地块==================
        LinearLayout childContent1 = new LinearLayout(instance);
        childContent1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        childContent1.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv_key = new TextView(instance);
        tv_key.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_value = new TextView(instance);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 0, 0);
        tv_value.setLayoutParams(params);
        String contrastType = dataListBean.getContrastType();
        // Contrast types "0", "1" and "2" pick the label; any other value leaves the key empty
        // while still showing the text.
        if (contrastType.equals("0")) {//0 操作描述
            tv_key.setText("操作:");
        } else if (contrastType.equals("1")) {//1 服务地块
            tv_key.setText("服务地块:");
        } else if (contrastType.equals("2")) {//2 对照地块
            tv_key.setText("对照地块:");
        }
        tv_value.setText(dataListBean.getText());
        childContent1.addView(tv_key);
        childContent1.addView(tv_value);
        content.addView(childContent1);
        //======================================
        //===========第二个 图片==================
        List<List<ImgsBean>> lists = dataListBean.getImgs();
        if (lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                List<ImgsBean> imgs = lists.get(i);
                View childContent2 = createChild(imgs, tv_upload_address, tv_upload_date);
                if (childContent2 != null)
                    content.addView(childContent2);
            }
        }
        //======================================
        return content;
    }

    /**
     * Groups images by their type name in two passes. The first pass creates one row per distinct
     * type, with an empty path list and a local flag of "0". The second pass appends each path and
     * image view to its row. Rows are added in HashMap iteration order, so their order need not
     * match the input.
     */
    private View createChild(List<ImgsBean> imgs, TextView tv_upload_address, TextView tv_upload_date) {
        LinearLayout content = new LinearLayout(instance);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 5, 0, 5);
        content.setLayoutParams(params);
        content.setOrientation(LinearLayout.VERTICAL);
        HashMap<String, LinearLayout> map = new HashMap<>();
        for (int i = 0; i < imgs.size(); i++) {
            ImgsBean imgsBean = imgs.get(i);
            String nameType = imgsBean.getNameType();
            // Address and date labels are filled only while empty, so the first image that carries
            // them wins for the whole log entry.
            String address = tv_upload_address.getText().toString();
            if (TextUtils.isEmpty(address)) {
                tv_upload_address.setText(imgsBean.getAddress());
            }
            String time = tv_upload_date.getText().toString();
            if (TextUtils.isEmpty(time)) {
                tv_upload_date.setText(imgsBean.getTime());
            }
            if (!map.containsKey(nameType)) {
                LinearLayout childContent = createChildContent(nameType);
                List<String> pics = new ArrayList<>();
                childContent.setTag(R.id.tag_first, pics);
                childContent.setTag(R.id.tag_second, "0");
                childContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the photo viewer with all paths of this type; a row switched to
                        // local files adds flag "0".
                        ArrayList<String> list = (ArrayList<String>) v.getTag(R.id.tag_first);
                        if (list != null) {
                            Intent intent = new Intent(instance, PhotoActivity.class);
                            intent.putExtra("pics", list);
                            String isLocal = (String) v.getTag(R.id.tag_second);
                            if (isLocal.equals("1")) {
                                intent.putExtra("flag", "0");
                            }
                            FieldDetailActivity.this.startActivity(intent);
                        }
                    }
                });
                map.put(nameType, childContent);
            }
        }
        //上面将类型加到了界面上
        //下面添加界面
        for (int i = 0; i < imgs.size(); i++) {
            ImgsBean imgsBean = imgs.get(i);
            String nameType = imgsBean.getNameType();
            final LinearLayout child = map.get(nameType);
            ArrayList<String> list = (ArrayList<String>) child.getTag(R.id.tag_first);
            final String path = imgsBean.getPath();
            list.add(path);
            ImageView iv_resource = createImageView(path, imgsBean.getDataId(), imgsBean.getIndex(), child);
            child.addView(iv_resource);
        }
        for (Map.Entry<String, LinearLayout> entry : map.entrySet()) {
            content.addView(entry.getValue());
        }
        return content;
    }

    /**
     * The type label is the first child; image views are appended after it.
     */
    private LinearLayout createChildContent(String nameType) {
        LinearLayout childContent = new LinearLayout(instance);
        childContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        childContent.setOrientation(LinearLayout.HORIZONTAL);
        childContent.setGravity(Gravity.CENTER_VERTICAL);
        TextView tv_name = new TextView(instance);
        tv_name.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_name.setText(nameType);
        childContent.addView(tv_name);
        return childContent;
    }

    /**
     * Creates a square image view sized to a fraction of the screen width. It first tries a local
     * file for this upload and index and otherwise loads the remote path. Loading is deferred to
     * the handler so the view is attached first.
     */
    private ImageView createImageView(final String path, String dataId, final int index, final LinearLayout container) {
        final RoundImageView iv = new RoundImageView(this);
        // Example: a 1080-pixel-wide screen gives 1080 / 5.3, truncated to 203 pixels per side.
        final int px = (int) (getResources().getDisplayMetrics().widthPixels / 5.3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
        int margin = Utils.dip2px(this, 10.0F);
        params.setMargins(0, margin, margin, margin);
        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.default_pic);
        final String imgPath = getPath(dataId, index);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(imgPath)) {
                    // Remote loading happens only for a path containing "http"; otherwise the
                    // default picture stays.
                    if (!TextUtils.isEmpty(path) && (path.contains("http") || path.contains("https")))
                        imageLoader.displayImage(path, iv, options);
                } else {
                    // A local hit marks the row as local and swaps the path at this index, so the
                    // photo viewer opens the local file.
                    container.setTag(R.id.tag_second, "1");
                    ArrayList<String> list = (ArrayList<String>) container.getTag(R.id.tag_first);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.set(index, imgPath);
                    // A bounds-only decode reads the size first; the second decode uses the
                    // computed sample size to stay near the view size.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = caculateInSampleSize(options, px, px);
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
                    iv.setImageBitmap(bitmap);
                }
            }
        });
        return iv;
    }

    /**
     * Returns a downsampling factor from the decoded bounds. A zero request size or an image
     * within both limits gives 1. Otherwise each side's ratio is rounded and the smaller ratio is
     * used. Example: 4000x3000 into 203x203 gives width 20 and height 15, so 15.
     */
    public static final int caculateInSampleSize(BitmapFactory.Options options, int rqsW, int rqsH) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (rqsW == 0 || rqsH == 0) {
            inSampleSize = 1;
        } else if (height > rqsH || width > rqsW) {
            final int heightRatio = Math.round((float) height / (float) rqsH);
            final int widthRatio = Math.round((float) width / (float) rqsW);

            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * Looks up the local path for an upload id and index, first in picMap and then in the local
     * database. A path is returned only if that file exists on disk; otherwise the result is
     * empty.
     */
    private String getPath(String uploadId, int indexId) {
        String path = "";
        if (picMap.containsKey(uploadId)) {
            ArrayList<String> picList = picMap.get(uploadId);
            if (picList.size() > indexId && picList.get(indexId) != null) {
                path = picList.get(indexId);
            } else {
                path = queryPathFromLocal(uploadId, indexId, picList);
            }
        } else {
            path = queryPathFromLocal(uploadId, indexId, null);
        }
        File file = new File(path);
        if (!file.exists()) {
            path = "";
        }
        return path;
    }

    /**
     * Queries TempDao for this index and upload id and takes the first row's image path. A
     * non-empty path is stored in picMap, padding the list with nulls up to the index; for
     * example, index 2 on an empty list becomes [null, null, path].
     */
    private String queryPathFromLocal(String uploadId, int indexId, ArrayList<String> picList) {
        String imgPath = "";
        TempDao dao = new TempDao(instance);
        ArrayList<TempBean> tempBeanArrayList = dao.queryTemp(indexId, uploadId);
        if (tempBeanArrayList != null && tempBeanArrayList.size() > 0) {
            TempBean tb = tempBeanArrayList.get(0);
            imgPath = tb.getImg_url();
            if (!TextUtils.isEmpty(imgPath)) {
                if (picList == null) {
                    picList = new ArrayList<>();
                }
                while (picList.size() <= indexId) {
                    picList.add(null);
                }
                picList.set(indexId, imgPath);
                picMap.put(uploadId, picList);
            }
        }
        return imgPath;
    }

    /**
     * Inflates one comment row showing the date and the author followed by the comment text.
     */
    private View createCommandView(CommandBean bean) {
        View convertView = LayoutInflater.from(instance).inflate(R.layout.item_command, null);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        tv_date.setText(bean.getCreateDateStr());
        tv_content.setText(bean.getCreatorDesc() + "评论: " + bean.getCommentNote());
        return convertView;
    }

    /**
     * Returning from the record screen reloads the whole detail whatever the result; a successful
     * location insert re-opens the location tab, which reloads page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECROD) {
            try {
                initData(apId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(resultCode == RESULT_OK && requestCode == ADD_LOCTION){
            tv_location.performClick();
        }

    }

    @Override
    protected void onDestroy() {
        // Clearing instance makes pending request callbacks that check it return without touching
        // views.
        super.onDestroy();
        instance = null;
    }

    /**
     * Called by FeeBackAdapter when a row's delete is tapped; only asks for confirmation.
     */
    @Override
    public void delete(FeeBackBean backBean) {
        showTipDialog(backBean);
    }

    public void deleteSolveItem(SolveBean backBean, SolveAdapter adapter) {
        showSolveDialog(backBean, adapter);
    }

    /**
     * Shows a non-cancelable confirmation for deleting a solve row; confirm posts the delete with
     * the adapter that owns the row.
     */
    protected void showSolveDialog(final SolveBean backBean, final SolveAdapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View dialogView = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
        dialogView.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        TextView confirm = (TextView) dialogView.findViewById(R.id.btn_dialog_shop);
        TextView cancle = (TextView) dialogView.findViewById(R.id.btn_dialog_pay);
        tv_content.setText("确定删除该条记录");
        dialog.setContentView(dialogView);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletesolve(backBean, dialog, adapter);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same confirmation flow for a feedback row; confirm calls deleteback.
     */
    protected void showTipDialog(final FeeBackBean backBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View dialogView = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
        dialogView.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        TextView confirm = (TextView) dialogView.findViewById(R.id.btn_dialog_shop);
        TextView cancle = (TextView) dialogView.findViewById(R.id.btn_dialog_pay);
        tv_content.setText("确定删除该条记录");
        dialog.setContentView(dialogView);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteback(backBean, dialog);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * POSTs the row id; a state of the string "true" removes the row from the adapter passed in,
     * which is the list of the log entry that showed it. The dialog is dismissed after the
     * response is handled or on error.
     */
    private void deletesolve(final SolveBean backBean, final Dialog dialog, final SolveAdapter adapter) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", backBean.getId());
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.DELETE_SOLVE_FANGAN_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("state") && json.getString("state").equals("true")) {
                        adapter.removeCommand(backBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                dialog.dismiss();
                proDisimis();
            }
        });
    }

    /**
     * Same as deletesolve, but removes the row from backAdapter, the adapter of the feedback page
     * now shown.
     */
    private void deleteback(final FeeBackBean backBean, final Dialog dialog) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", backBean.getId());
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.DELETE_FANGAN_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("state") && json.getString("state").equals("true")) {
                        backAdapter.removeCommand(backBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                dialog.dismiss();
                proDisimis();
            }
        });
    }

    /**
     * SolveAdapter callback; forwards to the dialog flow.
     */
    @Override
    public void deleteSolve(SolveBean backBean, SolveAdapter adapter) {
        deleteSolveItem(backBean, adapter);
    }

    /**
     * Splits the remarks on the literal separator "$#$#$#" (escaped for the regex) and returns the
     * segment at this position. Example: "A$#$#$#B" gives "B" at position 1; position 2 is out of
     * range, the exception is swallowed and the default is returned, and empty remarks also give
     * the default.
     */
    private String getManurePlan(int postion) {
        String s = "";
        if("".equals(sftInfRemarks)){
            s = "无";
        }else {
            s = "无";
            try {
                String[] plan = sftInfRemarks.split("\\$#\\$#\\$#");
                s = plan[postion];
            }catch (Exception e){

            }
        }
        return s;
    }
    /**
     * Builds a warning row much like a cycle row, with time, content and the warning period in
     * days. Its record button and more link use the warning's message id as the cycle code.
     * Passing -1 to getMoreSFT keeps later log pages out of dataList.
     */
    private View createWarning(final int position, final FieldDetailBean.WarningInfos bean) {
        View convertView = LayoutInflater.from(instance).inflate(R.layout.item_warning, null);
        TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        TextView tv_cycylename = (TextView) convertView.findViewById(R.id.tv_cycylename);
        TextView tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
        TextView tv_context = (TextView) convertView.findViewById(R.id.tv_context);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        Button btn_record = (Button) convertView.findViewById(R.id.btn_record);
        final LinearLayout ll_operation = (LinearLayout) convertView.findViewById(R.id.ll_operation);
        final TextView tv_more = (TextView) convertView.findViewById(R.id.tv_more);
        //===========农事操作==================
        TextView tv_operation = (TextView) convertView.findViewById(R.id.tv_operation);
        TextView tv_exception = (TextView) convertView.findViewById(R.id.tv_exception);
        //=====================================
        tv_cycylename.setText(bean.getCycleName());
        tv_createtime.setText("预警时间："+bean.getCreateTime());
        tv_context.setText("预警内容："+bean.getPlanContent());
        tv_date.setText("预警周期："+bean.getWarningDay()+"天");

        ll_operation.removeAllViews();
        tv_more.setVisibility(View.GONE);

        List<LogsBean> logs = bean.getLogs();
        if (logs != null && logs.size() > 0) {
            tv_more.setVisibility(View.VISIBLE);
            tv_operation.setVisibility(View.VISIBLE);
            for (int i = 0; i < logs.size(); i++) {
                LogsBean logsBean = logs.get(i);
                if (logsBean != null)
                    try {
                        ll_operation.addView(createView(logsBean));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FieldDetailActivity.this, FarmRecordBlueToothActivity.class);
                intent.putExtra("flag", "46");
                String landId = detailBean.getLandId();
                String cropCode = detailBean.getCropCode();
                String growerUserId = detailBean.getGrowerUserId();
                String cycleCode = bean.getMessageId();
                intent.putExtra("landId", landId);
                intent.putExtra("cropCode", cropCode);
                intent.putExtra("growerUserId", growerUserId);
                intent.putExtra("cycleCode", cycleCode);
                startActivityForResult(intent, REQUEST_RECROD);
            }
        });
        final LinearLayout ll = ll_operation;
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag == null) {
                    view.setTag(1);
                }
                int page = (int) view.getTag() + 1;
                view.setTag(page);
                final String cycleCode = bean.getMessageId();
                getMoreSFT(page, cycleCode, -1, (TextView) view, ll);
            }
        });
        return convertView;
    }

    /**
     * LoctionAdapter callback; only asks for confirmation.
     */
    @Override
    public void deleteLoction(LoctionBean loctionBean) {
        showdeleteLoctionDialog(loctionBean);
    }
    /**
     * Non-cancelable confirmation for deleting a location record; confirm calls the private
     * two-argument deleteLoction.
     */
    protected void showdeleteLoctionDialog(final LoctionBean loctionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View dialogView = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
        dialogView.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        TextView confirm = (TextView) dialogView.findViewById(R.id.btn_dialog_shop);
        TextView cancle = (TextView) dialogView.findViewById(R.id.btn_dialog_pay);
        tv_content.setText("确定删除该条插排记录");
        dialog.setContentView(dialogView);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLoction(loctionBean,dialog);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * POSTs the record id with status "1". The reply is checked under the key status rather than
     * state, and the string "true" removes the row from the location page now shown.
     */
    private  void  deleteLoction(final LoctionBean loctionBean, final Dialog dialog){
        HashMap<String, String> map = new HashMap<>();
        map.put("id", loctionBean.getId());
        map.put("status", "1");
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.Plan_DELETE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (null == instance || s.equals("")) return;
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.has("status") && json.getString("status").equals("true")) {
                        loctionAdapter.removeCommand(loctionBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                dialog.dismiss();
                proDisimis();
            }
        });
    }
}
