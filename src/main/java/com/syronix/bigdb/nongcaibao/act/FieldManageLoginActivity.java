/*
 * Builds a logged-in user's field management screen from several independent requests. init loads
 * the menu row and crop grid for the menuId extra; initCrops selects the first crop, loads its
 * expert and opens the plan tab, or reloads the open tab on later loads. Three tabs host plan,
 * diary and field-record web pages whose URLs come from the selected crop, and showTab,
 * loadCurrent, click6 and onActivityResult all act on the tab in currentFragment. Recommended
 * plans and farm shares load on creation, independent of the crop. Returning with REQUEST_REFLASH
 * repeats init.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.syronix.bigdb.nongcaibao.adapter.CropAdapter;
import com.syronix.bigdb.nongcaibao.adapter.RecommendAdapter;
import com.syronix.bigdb.nongcaibao.adapter.ShareAdapter;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.ExperInfoBean;
import com.syronix.bigdb.nongcaibao.bean.FieldBean;
import com.syronix.bigdb.nongcaibao.bean.FieldMenuBean;
import com.syronix.bigdb.nongcaibao.bean.RecommendPlanBean;
import com.syronix.bigdb.nongcaibao.bean.ShareBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.fragment.FragmentInstanceManager;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.SoftKeyboardStateHelper;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.DiaryFragment;
import com.syronix.bigdb.nongcaibao.web.FarmRecordBlueToothActivity;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;
import com.syronix.bigdb.nongcaibao.web.PlanFragment;
import com.syronix.bigdb.nongcaibao.web.RecordFragment;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.NoScrollGridView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：田间管理（登录用户管理自己的作物）
 * 顶部菜单和作物与 FieldManageModelActivity 相同，取自己的数据；下面是所选作物的规划、种植日记
 * 和田间记录三个网页，推荐专家，推荐计划和农事分享。
 * extras: "id" 田间管理的菜单id
 */
public class FieldManageLoginActivity extends BaseActivity {
    @BindView(R.id.hsv)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.ll_tab)
    LinearLayout ll_tab;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.lv_more_plan)
    NoScrollListView lv_more_plan;
    @BindView(R.id.ll_more_plan)
    LinearLayout ll_more_plan;
    @BindView(R.id.ll_no_crop)
    LinearLayout ll_no_crop;
    /**
     * Root view that SoftKeyboardStateHelper watches to learn when the keyboard closes.
     */
    @BindView(R.id.rl_field_manage)
    RelativeLayout rootView;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.et_input)
    EditText et_input;
    /**
     * Input bar shown by inputContent and hidden by click6 or when the keyboard closes.
     */
    @BindView(R.id.rl_input)
    RelativeLayout rl_input;
    @BindView(R.id.btn_input)
    Button btn_input;
    @BindView(R.id.et_search_plan)
    EditText et_search;
    @BindView(R.id.rl_plan)
    RelativeLayout rl_plan;
    @BindView(R.id.rl_diary)
    RelativeLayout rl_diary;
    /**
     * Shows how many shares the last sharePlan page returned, not a total.
     */
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.ll_head)
    LinearLayout ll_head;
    @BindView(R.id.hsv_head)
    HorizontalScrollView hsv_head;
    @BindView(R.id.ll_head_content)
    LinearLayout ll_head_content;
    /**
     * Expert card, hidden until initExpert gets an expert for the selected crop.
     */
    @BindView(R.id.ll_recommand_pro)
    LinearLayout ll_recommand_pro;
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_service_duration)
    TextView tv_service_duration;
    @BindView(R.id.tv_spec_crop)
    TextView tv_spec_crop;
    @BindView(R.id.tv_spec_skill)
    TextView tv_spec_skill;
    @BindView(R.id.rb_star)
    RatingBar rb_star;
    @BindView(R.id.lv_share)
    NoScrollListView lv_share;
    @BindView(R.id.ll_more_share)
    LinearLayout ll_more_share;
    @BindView(R.id.rl_field_record)
    RelativeLayout rl_field_record;
    @BindView(R.id.ll_not_crop)
    LinearLayout ll_not_crop;
    @BindView(R.id.gv_crop)
    NoScrollGridView gv_crop;

    /**
     * Any result with this request code fetches everything again; results with other codes only
     * reload the visible web page.
     */
    private final int REQUEST_REFLASH = 10;

    /**
     * Selected tab row, null until the first tab is shown; initCrops uses null to open the plan
     * tab, and showTab ignores a tap on the row already selected.
     */
    private RelativeLayout rl_select;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Display width in pixels, which initMenu splits among the menu tabs.
     */
    private int screen_width;
    private CustomProgressDialog mProgress;
    /**
     * Crops from the last successful init; item 0 is selected on every load.
     */
    private List<CropBean> cropList;
    private List<FieldMenuBean> menuList = new ArrayList<>();
    /**
     * Selected crop: every tab URL, the expert request and click11 read it, and showTab does
     * nothing while it is null.
     */
    private CropBean cropBean;
    /**
     * Expert shown in the card, opened by click10.
     */
    private ExperInfoBean expert;
    /**
     * Tab fragments, taken from FragmentInstanceManager on the first tap and dropped in onDestroy.
     */
    private PlanFragment planFragment;
    private DiaryFragment diaryFragment;
    private RecordFragment recordFragment;
    /**
     * Tab whose web view receives loadCurrent, the typed text from click6 and the reloads in
     * onActivityResult; null until showTab runs.
     */
    private android.support.v4.app.Fragment currentFragment;
    /**
     * Created once, then refilled by later loads so the grid keeps its adapter.
     */
    private CropAdapter cropAdapter;
    /**
     * Menu id from the "id" extra; when it is empty or missing, init never runs and the menu and
     * crop areas keep their layout state.
     */
    private String menuId = "";
    /**
     * Logged-in user and role ids from SPUtils, empty strings when absent; userId also serves as
     * the grower id.
     */
    private String userId;
    private String roleId;
    /**
     * Id passed in by inputContent and sent back as setContent's second argument.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_manage_login);
        ButterKnife.bind(this);
        imageLoader = ImageLoader.getInstance();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888; the default picture covers
        // loading, empty URIs and failures.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        mProgress = new CustomProgressDialog(this);
        // Touches outside do not dismiss it; only proDisimis does, after init's response or error.
        mProgress.setCanceledOnTouchOutside(false);
        SoftKeyboardStateHelper keyboardStateHelper = new SoftKeyboardStateHelper(rootView);
        // When the keyboard closes the input bar hides and the text is cleared, so closing the
        // keyboard discards an unsent entry.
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
                // Send is enabled only for text with non-blank content: " a " enables it, "   "
                // does not.
                btn_input.setEnabled(s.toString().trim().length() > 0);
            }
        });
        menuId = getIntent().getStringExtra("id");
        userId = (String) SPUtils.get(this, "userId", "");
        roleId = (String) SPUtils.get(this, "roleId", "");
        ll_recommand_pro.setVisibility(View.GONE);
        // Plans and shares load whether or not there is a menu id; only the menu and crop request
        // needs it.
        if (!TextUtils.isEmpty(menuId)) {
            init();
        }
        initPlan();
        sharePlan();
        addLog("田间管理", "");
    }

    /**
     * 菜单和作物
     */
    private void init() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("roleIds", roleId);
        params.put("menuId", menuId);
        // The progress dialog is dismissed in both the success and error listeners.
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.FIELD_MANAGE_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // An empty body, a null parse result or a false state leaves the screen unchanged.
                if (response.equals("")) {
                    return;
                }
                try {
                    FieldBean fieldBean = JSON.parseObject(response, FieldBean.class);
                    if (fieldBean == null || !fieldBean.isState()) {
                        return;
                    }
                    menuList = fieldBean.getMenuList();
                    if (menuList == null || menuList.size() == 0) {
                        ll_head.setVisibility(View.GONE);
                    } else {
                        // Sorts menus by menuSort ascending with its compareTo, so server order
                        // does not matter; a null menuSort throws into the catch below and shows
                        // the toast.
                        Collections.sort(menuList, new Comparator<FieldMenuBean>() {
                            @Override
                            public int compare(FieldMenuBean lhs, FieldMenuBean rhs) {
                                return lhs.getMenuSort().compareTo(rhs.getMenuSort());
                            }
                        });
                        ll_head.setVisibility(View.VISIBLE);
                        initMenu();
                    }
                    cropList = fieldBean.getCroplist();
                    // No crops: the crop content hides and both no-crop prompts show; tab pages
                    // are left as they were.
                    if (cropList == null || cropList.size() == 0) {
                        ll_content.setVisibility(View.GONE);
                        ll_not_crop.setVisibility(View.VISIBLE);
                        ll_no_crop.setVisibility(View.VISIBLE);
                    } else {
                        ll_content.setVisibility(View.VISIBLE);
                        ll_not_crop.setVisibility(View.GONE);
                        ll_no_crop.setVisibility(View.GONE);
                        initCrops();
                    }
                } catch (Exception e) {
                    // Any parse or view error is logged and reported with a toast; views already
                    // changed stay changed.
                    e.printStackTrace();
                    Utils.showToast(FieldManageLoginActivity.this, "获取数据异常");
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // A network failure only closes the dialog.
                proDisimis();
            }
        });
    }

    private void initMenu() {
        // Old tabs are removed first because init runs again after REQUEST_REFLASH results.
        ll_head_content.removeAllViews();
        // More than four menus get a quarter of the screen each and scroll; otherwise they share
        // it equally. E.g. at 1080 px, 6 menus are 270 px wide (1620 px in all) and 3 menus 360
        // px. menuList must not be empty, since a size of 0 would divide by zero; init calls this
        // only when it is not.
        int tabWidth = menuList.size() > 4 ? screen_width / 4 : screen_width / menuList.size();
        for (int j = 0; j < menuList.size(); j++) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_head_menu, null);
            TextView bt = (TextView) relativeLayout.findViewById(R.id.btn_menu);
            bt.setText(menuList.get(j).getMenuName());
            int icon = menuIcon(menuList.get(j).getMenuId());
            // 0 from menuIcon means no icon for that id.
            if (icon != 0) {
                bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(icon), null, null);
            }
            // Captured per iteration so each tab opens its own menu.
            final FieldMenuBean menu = menuList.get(j);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuClick(menu);
                }
            });
            ll_head_content.addView(relativeLayout, new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Maps server menu ids to tab icons; any other id returns 0.
     */
    private int menuIcon(int menuId) {
        switch (menuId) {
            case 89:
                return R.drawable.icon_floor;
            case 90:
                return R.drawable.icon_fruit;
            case 87:
            case 91:
                return R.drawable.icon_setting;
            case 92:
            case 97:
                return R.drawable.icon_sft;
            case 93:
            case 139:
                return R.drawable.icon_follow;
            case 94:
                return R.drawable.icon_move;
            case 95:
            case 96:
            case 195:
                return R.drawable.icon_msg;
            case 101:
                return R.drawable.icon_attention;
        }
        return 0;
    }

    /**
     * Opens the screen for a menu id; ids without a case leave intent null and the tap does
     * nothing.
     */
    private void menuClick(FieldMenuBean menu) {
        Intent intent = null;
        switch (menu.getMenuId()) {
            case 89:
                intent = new Intent(this, MyFieldActivity.class);
                intent.putExtra("growerUserId", userId);
                break;
            case 90:
                intent = new Intent(this, MyCropsActivity.class);
                intent.putExtra("growerUserId", userId);
                // Only this entry waits for a result, so returning from it refetches menus and
                // crops; the return skips the startActivity below.
                startActivityForResult(intent, REQUEST_REFLASH);
                return;
            case 87:
            case 91:
                intent = new Intent(this, MyMeasurementActivity.class);
                break;
            case 92:
                intent = new Intent(this, FarmRecordBlueToothActivity.class);
                intent.putExtra("flag", "15");
                break;
            case 93:
            case 139:
                intent = new Intent(this, MoreTestFieldActivity.class);
                intent.putExtra("tag", "0");
                break;
            case 94:
                intent = new Intent(this, MyCropActivity.class);
                intent.putExtra("flag", "17");
                break;
            case 95:
                intent = new Intent(this, MyCropActivity.class);
                intent.putExtra("flag", "18");
                break;
            case 96:
                intent = new Intent(this, FieldPlanActivity.class);
                break;
            case 97:
                intent = new Intent(this, GrowersActivity.class);
                break;
            case 101:
                intent = new Intent(this, MyCropActivity.class);
                intent.putExtra("flag", "24");
                break;
            case 195:
                intent = new Intent(this, YearPlanActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 作物列表；第一次加载选中第一个作物并打开规划页
     */
    private void initCrops() {
        // Requires a non-empty cropList, which init checks before calling.
        if (cropAdapter == null) {
            cropAdapter = new CropAdapter(this, cropList, new CropAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CropBean crop) {
                    // Tapping a crop makes it the selection, reloads the expert card and reloads
                    // the open tab for it.
                    cropBean = crop;
                    initExpert();
                    loadCurrent();
                }

                @Override
                public void add() {
                    // The adapter's add entry goes through the same path as the add buttons.
                    add_crop();
                }
            });
            gv_crop.setAdapter(cropAdapter);
        } else {
            cropAdapter.setCrops(cropList);
            cropAdapter.notifyDataSetChanged();
        }
        // Each load selects the first crop again, even when another was picked before a reload.
        cropBean = cropList.get(0);
        initExpert();
        // First load: performClick runs click7, which shows the plan tab for this crop; later
        // loads reload whichever tab is open.
        if (rl_select == null) {
            rl_plan.performClick();
        } else {
            loadCurrent();
        }
    }

    /**
     * Built from cropBean, so a crop must be selected; showTab and loadCurrent reach this only
     * after initCrops has set one.
     */
    private String planUrl() {
        return Constant.RECOMMEND_PLAN_URL + "?cropCode=" + cropBean.getCropCode() + "&userId=" + userId;
    }

    /**
     * Diary page adds the crop's landId to the user id and crop code.
     */
    private String diaryUrl() {
        return Constant.PLANT_DIALY_URL + "?landId=" + cropBean.getLandId() + "&userId=" + userId + "&cropCode=" + cropBean.getCropCode();
    }

    /**
     * Field-record page keyed by the crop's apFormId, with userId also as growerUserId, type 0 and
     * an empty name.
     */
    private String recordUrl() {
        return Constant.SFT_DIARY_URL + "?apId=" + cropBean.getApFormId() + "&userId=" + userId + "&growerUserId=" + userId + "&type=0&name=";
    }

    /**
     * 所选作物变了，当前页重新加载
     */
    private void loadCurrent() {
        // Reloads only the tab in currentFragment; before any tab is shown nothing happens.
        if (currentFragment == planFragment && planFragment != null) {
            planFragment.getWebView().loadUrl(planUrl());
        } else if (currentFragment == diaryFragment && diaryFragment != null) {
            diaryFragment.getWebView().loadUrl(diaryUrl());
        } else if (currentFragment == recordFragment && recordFragment != null) {
            recordFragment.getWebView().loadUrl(recordUrl());
        }
    }

    /**
     * 推荐专家：所选作物的第一位
     */
    private void initExpert() {
        // Hidden first so the previous crop's expert is not shown while the new request runs.
        ll_recommand_pro.setVisibility(View.GONE);
        HashMap<String, String> map = new HashMap<>();
        map.put("cropCode", cropBean.getCropCode());
        // limit 1 on page 1 asks for a single expert.
        map.put("limit", "1");
        map.put("currentPage", "1");
        RequestUtil.requestString(this, Request.Method.POST, Constant.RECOMMAND_EXPERT_LIST_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Any info other than "success" leaves the card hidden.
                    if (!"success".equals(result.getString("info"))) {
                        return;
                    }
                    List<ExperInfoBean> experts = JSON.parseArray(result.getString("expertList"), ExperInfoBean.class);
                    if (experts == null || experts.isEmpty()) {
                        ll_recommand_pro.setVisibility(View.GONE);
                        return;
                    }
                    // Only the first returned expert is used, and it is kept for click10.
                    expert = experts.get(0);
                    ll_recommand_pro.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(expert.getImgPath(), iv_icon, options);
                    tv_name.setText(expert.getExpertName());
                    tv_service_duration.setText(expert.getServiceTime());
                    tv_spec_crop.setText(expert.getPlantNames());
                    tv_spec_skill.setText(expert.getExpertise());
                    // The rating stays unchanged for an empty level; a non-numeric one throws into
                    // the catch after the text fields are already filled.
                    if (!TextUtils.isEmpty(expert.getLevelStart())) {
                        rb_star.setRating(Float.parseFloat(expert.getLevelStart()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // Errors leave the card hidden.
            @Override
            public void onResponse() {
            }
        });
    }

    /**
     * 推荐计划
     */
    private void initPlan() {
        HashMap<String, String> map = new HashMap<>();
        // Location values come from SPUtils; appending "" turns the stored object into a string,
        // "" when absent. County is always empty.
        map.put("province", SPUtils.get(this, "provinceLoc", "") + "");
        map.put("city", SPUtils.get(this, "cityLoc", "") + "");
        map.put("county", "");
        RequestUtil.requestString(this, Request.Method.POST, Constant.PLAN_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Needs state true and non-empty data; otherwise the list keeps its previous
                    // adapter or none.
                    if (result.getBoolean("state") && !StrUtil.isEmpty(result.getString("data"))) {
                        List<RecommendPlanBean> planData = JSON.parseArray(result.getString("data"), RecommendPlanBean.class);
                        if (planData != null) {
                            lv_more_plan.setAdapter(new RecommendAdapter(FieldManageLoginActivity.this, planData));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
            }
        });
    }

    /**
     * 农事分享；网页里分享了以后也调这里刷新
     */
    public void sharePlan() {
        final HashMap<String, String> params = new HashMap<>();
        // First page of five shares.
        params.put("currentPage", "1");
        params.put("pageSize", "5");
        // The request is started on the UI thread, so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestUtil.requestString(FieldManageLoginActivity.this, Request.Method.POST, Constant.SHARE_PLAN_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getBoolean("state") && !StrUtil.isEmpty(result.getString("data"))) {
                                List<ShareBean> shareData = JSON.parseArray(result.getString("data"), ShareBean.class);
                                if (shareData != null) {
                                    tv_count.setText(shareData.size() + "");
                                    lv_share.setAdapter(new ShareAdapter(FieldManageLoginActivity.this, shareData));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                    }
                });
            }
        });
    }

    /**
     * proShow and proDisimis both check isShowing, so extra calls in either direction do nothing.
     */
    public void proShow() {
        if ((mProgress != null) && (!mProgress.isShowing())) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if ((mProgress != null) && (mProgress.isShowing())) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the tab fragment references; the fragments themselves come from
        // FragmentInstanceManager.
        planFragment = null;
        diaryFragment = null;
        recordFragment = null;
    }

    @OnClick(R.id.iv_left)
    void onClick(View v) {
        finish();
    }

    /**
     * iv_add, rl_add and ll_add all lead to add_crop.
     */
    @OnClick(R.id.iv_add)
    void click4() {
        add_crop();
    }

    @OnClick(R.id.rl_add)
    void add_crop() {
        Intent intent = new Intent(this, AddCropActivity.class);
        intent.putExtra("growerId", userId);
        // The result comes back with REQUEST_REFLASH, which refetches menus and crops.
        startActivityForResult(intent, REQUEST_REFLASH);
    }

    @OnClick(R.id.ll_add)
    void add_crop_() {
        add_crop();
    }

    @OnClick(R.id.ll_more_plan)
    void click5() {
        Utils.startActivity(this, MorePlanActivity.class);
    }

    @OnClick(R.id.rl_more_share)
    void click1() {
        Utils.startActivity(this, ShareMoreActivity.class);
    }

    @OnClick(R.id.tv_count)
    void countClick() {
        Utils.startActivity(this, ShareMoreActivity.class);
    }

    @OnClick(R.id.ll_recommand_pro)
    void click10() {
        // With no expert loaded the tap is ignored.
        if (expert != null) {
            Intent intent = new Intent(this, ProDetailActivity.class);
            intent.putExtra("expertId", expert.getExpertId());
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_pro)
    void click11() {
        Intent intent = new Intent(this, MoreRecExpertActivity.class);
        // Without a selected crop the expert list gets an empty cropCode.
        intent.putExtra("cropCode", cropBean == null ? "" : cropBean.getCropCode());
        startActivity(intent);
    }

    @OnClick(R.id.btn_input)
    void click6() {
        // 转义输入内容，避免破坏脚本字符串
        String content = et_input.getText().toString().replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are doubled first; if that ran after the quote escape, the backslash added
        // before ' would be doubled too and close the string early. E.g. it's becomes it\'s and
        // the call is setContent('it\'s', id).
        String js = "javascript:setContent('" + content + "','" + id + "');";
        // Goes to the tab in currentFragment; with no tab shown the text is dropped, but the bar
        // still closes.
        if (currentFragment == planFragment && planFragment != null) {
            planFragment.getWebView().loadUrl(js);
        } else if (currentFragment == diaryFragment && diaryFragment != null) {
            diaryFragment.getWebView().loadUrl(js);
        } else if (currentFragment == recordFragment && recordFragment != null) {
            recordFragment.getWebView().loadUrl(js);
        }
        et_input.setText("");
        rl_input.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
    }

    @OnClick(R.id.rl_plan)
    void click7() {
        // Fetched lazily; the URL is null without a crop, but showTab returns before using it
        // then.
        if (planFragment == null) {
            planFragment = (PlanFragment) FragmentInstanceManager.getInstance().getFragmet(PlanFragment.class);
        }
        showTab(rl_plan, planFragment, cropBean == null ? null : planUrl());
    }

    @OnClick(R.id.rl_diary)
    void click8() {
        if (diaryFragment == null) {
            diaryFragment = (DiaryFragment) FragmentInstanceManager.getInstance().getFragmet(DiaryFragment.class);
        }
        showTab(rl_diary, diaryFragment, cropBean == null ? null : diaryUrl());
    }

    @OnClick(R.id.rl_field_record)
    void recordClick() {
        if (recordFragment == null) {
            recordFragment = (RecordFragment) FragmentInstanceManager.getInstance().getFragmet(RecordFragment.class);
        }
        showTab(rl_field_record, recordFragment, cropBean == null ? null : recordUrl());
    }

    /**
     * 第一次打开的页先交给 setUrl，页面建好后自己加载；以后直接加载
     */
    private void showTab(RelativeLayout tab, android.support.v4.app.Fragment fragment, String url) {
        // Nothing happens without a selected crop or when the tab is already selected, so a
        // repeated tap does not reload.
        if (cropBean == null || rl_select == tab) {
            return;
        }
        if (rl_select != null) {
            rl_select.setSelected(false);
        }
        rl_select = tab;
        rl_select.setSelected(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every added tab is hidden, then only the target is shown in the same transaction.
        if (planFragment != null && planFragment.isAdded()) {
            transaction.hide(planFragment);
        }
        if (diaryFragment != null && diaryFragment.isAdded()) {
            transaction.hide(diaryFragment);
        }
        if (recordFragment != null && recordFragment.isAdded()) {
            transaction.hide(recordFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.fl_container, fragment);
            // The final else assumes the fragment is recordFragment, the only other caller.
            if (fragment == planFragment) {
                planFragment.setUrl(url);
            } else if (fragment == diaryFragment) {
                diaryFragment.setUrl(url);
            } else {
                recordFragment.setUrl(url);
            }
        } else {
            // currentFragment must be set before loadCurrent, which picks the web view by it;
            // returning to a tab reloads it for the current crop.
            currentFragment = fragment;
            loadCurrent();
        }
        transaction.show(fragment);
        transaction.commit();
        // Set here as well for the newly added case.
        currentFragment = fragment;
    }

    /**
     * May be called from outside the UI thread, so all view and keyboard work is posted with
     * runOnUiThread. The id is stored first so the send button can return it with the typed text.
     */
    public void inputContent(String id) {
        this.id = id;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_input.setVisibility(View.VISIBLE);
                et_input.setFocusableInTouchMode(true);
                et_input.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard when it is hidden, so a call while it is
                // already open hides it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Null until the crops have loaded.
     */
    public CropBean getCropBean() {
        return cropBean;
    }

    public ScrollView getScrollview() {
        return scrollview;
    }

    /**
     * Same value as userId; this screen treats the logged-in user as the grower.
     */
    public String getGrowerUserId() {
        return userId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so a cancelled screen also triggers the refetch; init reloads
        // menus and crops only, not plans or shares.
        if (requestCode == REQUEST_REFLASH) {
            if (!TextUtils.isEmpty(menuId)) {
                init();
            }
        } else if (currentFragment == planFragment && planFragment != null) {
            planFragment.getWebView().reload();
        } else if (currentFragment == diaryFragment && diaryFragment != null) {
            diaryFragment.getWebView().reload();
        } else if (currentFragment == recordFragment && recordFragment != null) {
            recordFragment.getWebView().reload();
        }
    }
}
