/*
 * Shows a grower's field-management screen. onCreate reads the menu id, grower id and role ids
 * from the launching Intent. init posts them to the server, parses the reply as a FieldBean, fills
 * the crop grid, and builds two rows through initMenu and initData. The header row holds the
 * sorted menu entries, each opening a screen chosen by menu id or name. The crop tab row holds the
 * crops; the selected crop (fruit_select_id, cropBean) and currentFragment decide which page the
 * diary or record fragment's WebView loads. Those pages request text through inputContent, and
 * click6 sends it back by JavaScript.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.FieldBean;
import com.syronix.bigdb.nongcaibao.bean.FieldMenuBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.fragment.FragmentInstanceManager;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.SoftKeyboardStateHelper;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.DiaryModelFragment;
import com.syronix.bigdb.nongcaibao.web.FarmRecordBlueToothActivity;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;
import com.syronix.bigdb.nongcaibao.web.RecordModelFragment;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 功    能：田间管理新模板
 *
 */

public class FieldManageModelActivity extends BaseActivity {
    /**
     * Crop tab scroller; initData scrolls it so a selected tab past the first stays in view.
     */
    @BindView(R.id.hsv)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.hsv_head)
    HorizontalScrollView hsv_head;
    /**
     * Visible only when the reply has at least one crop; otherwise ll_not_crop is shown instead.
     */
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    /**
     * Hidden when the reply has no menu entries.
     */
    @BindView(R.id.ll_head)
    LinearLayout ll_head;
    @BindView(R.id.ll_not_crop)
    LinearLayout ll_not_crop;
    /**
     * initMenu clears this row and adds one view per menu entry, using each view's child index as
     * its view id.
     */
    @BindView(R.id.ll_head_content)
    LinearLayout ll_head_content;//顶部显示
    /**
     * initData rebuilds this row. Each child's id is set to its index so a click maps back into
     * cropList.
     */
    @BindView(R.id.ll_tab)
    LinearLayout ll_tab;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.rl_diary)
    RelativeLayout rl_diary;
    /**
     * Shown only for crops whose getInTemple is non-zero. On first load initData clicks it from
     * code to open the record fragment.
     */
    @BindView(R.id.rl_field_record)
    RelativeLayout rl_field_record;
    /**
     * Label switches between the diary and service-field record text, depending on the selected
     * crop's getInTemple.
     */
    @BindView(R.id.tv_field_record)
    TextView tv_field_record;
    /**
     * Text input bar. inputContent shows it; sending or closing the keyboard hides it.
     */
    @BindView(R.id.rl_input)
    RelativeLayout rl_input;
    @BindView(R.id.et_input)
    EditText et_input;
    /**
     * Enabled only while the trimmed input is non-empty.
     */
    @BindView(R.id.btn_input)
    Button btn_input;
    /**
     * Its measured width is subtracted from the screen width before crop tab widths are computed.
     */
    @BindView(R.id.iv_add)
    ImageView iv_add;
    /**
     * Handed out through getScrollview.
     */
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    /**
     * Filled by cropAdapter in init, not by initData.
     */
    @BindView(R.id.gv_crop)
    NoScrollGridView gv_crop;
    /**
     * Watched by SoftKeyboardStateHelper to detect the keyboard closing.
     */
    @BindView(R.id.rl_field_manage)
    RelativeLayout rootView;
    @BindView(R.id.ll_no_crop)
    LinearLayout ll_no_crop;

    /**
     * ll_select is the selected crop tab. rl_select is the selected fragment switcher (rl_diary or
     * rl_field_record) and stays null until the first switch.
     */
    private RelativeLayout ll_select, rl_select;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Screen width in pixels, read once in onCreate; both tab rows derive their widths from it.
     */
    private int screen_width;
    private CustomProgressDialog mProgress;
    private String name;
    /**
     * Shared by initMenu and initData, which each clear it. Because init calls initMenu first, it
     * ends up holding the crop tab views in cropList order.
     */
    private ArrayList<RelativeLayout> rlList = new ArrayList<>();
    /**
     * Also shared. It holds the last row's width per tab.
     */
    private int tabWidth;
    private List<CropBean> cropList;
    /**
     * Holds menu names during initMenu and crop names during initData.
     */
    private ArrayList<String> tabs = new ArrayList<>();
    /**
     * Land name per crop, parallel to tabs.
     */
    private ArrayList<String> lands = new ArrayList<>();
    /**
     * Index of the selected crop in cropList. It survives reloads, and initData resets it to 0
     * when it falls past the end of the new list.
     */
    private int fruit_select_id = 0;
    /**
     * Either diaryFragment or recordFragment once a switcher has been clicked, and null before
     * that.
     */
    private Fragment currentFragment;
    private FieldBean fieldBean;
    /**
     * Both fragments are obtained lazily from FragmentInstanceManager on their first switch and
     * cleared in onDestroy.
     */
    private DiaryModelFragment diaryFragment;
    private RecordModelFragment recordFragment;
    /**
     * Selected crop. It is null until initData runs; click8 and recordClick return early while it
     * is null.
     */
    private CropBean cropBean;
    /**
     * Read from the Intent extra "id". init runs only while it is non-empty.
     */
    private String menuId = "";
    /**
     * Sorted by MenuSort, so a header view's id is also its index here.
     */
    private List<FieldMenuBean> menuList = new ArrayList<>();
    /**
     * Set by inputContent and sent back as the second argument of the page's setContent call in
     * click6.
     */
    private String id = "";
    /**
     * Starts as the Intent extra. It is overwritten with cropBean.getUserId() whenever a page
     * loads for a crop whose getInTemple is 0, so later requests use that value.
     */
    private String growerUserId;
    private String roleId;
    /**
     * Signed-in user id from SPUtils, defaulting to "". It is used as userId in the service-field
     * page URLs.
     */
    private String userId;
    /**
     * Created on the first successful load; later loads only swap its crop list.
     */
    private CropAdapter cropAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_manage_model);
        ButterKnife.bind(this);
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
        // alpha.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_pic)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_pic)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .build();//创建配置过得DisplayImageOption对象

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        mProgress = new CustomProgressDialog(this);
        // Dialog shown by proShow while the field request runs; touching outside it does not
        // dismiss it.
        mProgress.setCanceledOnTouchOutside(false);
        // When the keyboard closes, the input bar is hidden and its text cleared, so unsent text
        // is discarded.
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
        // Enables or disables btn_input by the trimmed text, so input of only spaces, such as "
        // ", keeps it disabled.
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (text.length() > 0) {
                    btn_input.setEnabled(true);
                } else {
                    btn_input.setEnabled(false);
                }
            }
        });
        // The menu id arrives under the "id" key and the role ids under "roleIds".
        menuId = getIntent().getStringExtra("id");
        growerUserId = getIntent().getStringExtra("growerUserId");
        roleId = getIntent().getStringExtra("roleIds");
        name = getIntent().getStringExtra("name");
        userId = (String) SPUtils.get(this, "userId", "");
        // Falls back to a fixed title text when no grower name was passed.
        if (!TextUtils.isEmpty(name)) {
            ctv.setTitleText(name);
        } else {
            ctv.setTitleText("我的种植户");
        }
        // Loads data only when menuId and growerUserId are both non-empty; otherwise the screen
        // stays without menus or crops.
        if (!TextUtils.isEmpty(menuId) && !TextUtils.isEmpty(growerUserId) && !TextUtils.isEmpty("roleId")) {
            init();
        }
        addLog("田间管理", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the grower, role and menu ids to FIELD_MANAGE_URL with the progress dialog showing. A
     * response with state true sorts and builds the menu row, then fills the crop grid and builds
     * the crop tabs. initMenu must run before initData: both reuse tabs, rlList and tabWidth, and
     * the crop tab listeners read rlList afterwards.
     */
    private void init() {
        //网络请求
        HashMap<String, String> params = new HashMap<>();
        // The server's userId parameter carries the grower's id, not the signed-in user's.
        params.put("userId", growerUserId);
        params.put("roleIds", roleId);
        params.put("menuId", menuId);
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.FIELD_MANAGE_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so the dialog closes even when parsing fails below.
                proDisimis();
                // An empty body leaves the screen as it was.
                if (!response.equals("")) {
                    try {
                        fieldBean = JSON.parseObject(response, FieldBean.class);
                        if (fieldBean != null) {
                            // With state false only the message is logged, and the views keep
                            // their previous content.
                            if (fieldBean.isState()) {
                                menuList = fieldBean.getMenuList();
                                if (menuList == null || menuList.size() == 0) {
                                    ll_head.setVisibility(View.GONE);
                                } else {
                                    // Sorts a copy and refills the same list, so menuList order
                                    // matches the header view ids. MenuSort compares strings, so
                                    // "10" sorts before "9".
                                    Object[] Array = menuList.toArray();
                                    Arrays.sort(Array, new MenuSort());
                                    menuList.clear();
                                    for (int i = 0; i < Array.length; i++) {
                                        menuList.add((FieldMenuBean) Array[i]);
                                    }
                                    ll_head.setVisibility(View.VISIBLE);
                                    initMenu();
                                }
                                cropList = fieldBean.getCroplist();
                                if (cropList == null || cropList.size() == 0) {
                                    proDisimis();
                                    ll_content.setVisibility(View.GONE);
                                    ll_not_crop.setVisibility(View.VISIBLE);
                                } else {
                                    ll_content.setVisibility(View.VISIBLE);
                                    ll_not_crop.setVisibility(View.GONE);
                                    proDisimis();
                                    // On the first load the adapter gets two callbacks. An item
                                    // opens RecordOrDiaryActivity for that crop, and "add" opens
                                    // AddCropActivity for REQUEST_REFLASH so that returning
                                    // reloads the data.
                                    if (cropAdapter == null) {
                                        cropAdapter = new CropAdapter(FieldManageModelActivity.this, cropList, new CropAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(CropBean crop) {
                                                Intent intent = new Intent(FieldManageModelActivity.this, RecordOrDiaryActivity.class);
                                                intent.putExtra("cropBean", crop);
                                                intent.putExtra("growerUserId", growerUserId);
                                                intent.putExtra("growerName", name);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void add() {
                                                Intent intent = new Intent(FieldManageModelActivity.this, AddCropActivity.class);
                                                intent.putExtra("growerId", growerUserId);
                                                startActivityForResult(intent, REQUEST_REFLASH);
                                            }
                                        });
                                        gv_crop.setAdapter(cropAdapter);
                                    } else {
                                        cropAdapter.setCrops(cropList);
                                        cropAdapter.notifyDataSetChanged();
                                    }
                                    // Called only with a non-empty cropList. initData divides by
                                    // its size and reads index fruit_select_id.
                                    initData();
                                }
                            } else {
                                Log.e("error", fieldBean.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or view building ends here and shows an error
                        // toast; the dialog is already closed.
                        e.printStackTrace();
                        Utils.showToast(FieldManageModelActivity.this, "获取数据异常");
                    }

                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On a request error only the dialog is closed; no views change.
                FieldManageModelActivity.this.proDisimis();
            }
        });
    }

    /**
     * Rebuilds the header row from menuList. Each entry gets a label, an icon picked by menu id,
     * and a click handler. That handler reads the view id back as a menuList index and opens the
     * matching screen.
     */
    private void initMenu() {
        ll_head_content.removeAllViews();
        if (tabs != null) {
            tabs.clear();
        }
        if (rlList != null) {
            rlList.clear();
        }
        if (menuList != null) {
            for (int i = 0; i < menuList.size(); i++) {
                tabs.add(menuList.get(i).getMenuName());
            }
            // More than four entries get a quarter of the screen each and the row scrolls. On 1080
            // px, six entries give 270 px each and three give 360 px.
            if (tabs.size() > 4) {
                tabWidth = screen_width / 4;
            } else {
                // tabs is non-empty here, because init calls initMenu only when menuList has
                // entries.
                tabWidth = screen_width / tabs.size();
            }
            if (tabs != null) {
                for (int j = 0; j < tabs.size(); j++) {
                    // Inflated with no parent, so the row's size comes from the LayoutParams built
                    // below.
                    RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_head_menu, null);
                    TextView bt = (TextView) relativeLayout.findViewById(R.id.btn_menu);
                    bt.setText(tabs.get(j));
                    // The icon is picked by menu id; an id not listed here leaves the button
                    // without a top icon.
                    if (menuList.get(j).getMenuId() == 89) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_floor), null, null);
                    } else if (menuList.get(j).getMenuId() == 90) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fruit), null, null);
                    } else if (menuList.get(j).getMenuId() == 87 || menuList.get(j).getMenuId() == 91) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_setting), null, null);
                    } else if (menuList.get(j).getMenuId() == 92) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sft), null, null);
                    } else if (menuList.get(j).getMenuId() == 93 || menuList.get(j).getMenuId() == 139) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_follow), null, null);
                    } else if (menuList.get(j).getMenuId() == 94) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_move), null, null);
                    } else if (menuList.get(j).getMenuId() == 95) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_msg), null, null);
                    } else if (menuList.get(j).getMenuId() == 97) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sft), null, null);
                    } else if (menuList.get(j).getMenuId() == 96) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_msg), null, null);
                    } else if (menuList.get(j).getMenuId() == 101) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_attention), null, null);
                    } else if (menuList.get(j).getMenuId() == 195) {
                        bt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_msg), null, null);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    // Removes the view from any existing parent, since addView throws
                    // IllegalStateException for a view that already has one.
                    ViewGroup parent = (ViewGroup) relativeLayout.getParent();
                    if (parent != null) {
                        parent.removeView(relativeLayout);
                    }
                    ll_head_content.addView(relativeLayout, params);
                    rlList.add(relativeLayout);
                }
            }
            if (rlList != null) {
                for (int i = 0; i < rlList.size(); i++) {
                    // The child index becomes the view id, which onClick uses to find the menuList
                    // entry.
                    ll_head_content.getChildAt(i).setId(i);
                    ll_head_content.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            // Branches are tested in order and the first match wins. Only id 90
                            // opens its screen for REQUEST_REFLASH, so only that screen triggers a
                            // reload on return.
                            if (menuList.get(id).getMenuId() == 89) {
                                Intent intent = new Intent(FieldManageModelActivity.this, MyFieldActivity.class);
                                intent.putExtra("growerUserId", growerUserId);
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 90) {
                                Intent intent = new Intent(FieldManageModelActivity.this, MyCropsActivity.class);
                                intent.putExtra("growerUserId", growerUserId);
                                intent.putExtra("growerName", name);
                                startActivityForResult(intent, REQUEST_REFLASH);
                            } else if (menuList.get(id).getMenuId() == 87 || menuList.get(id).getMenuId() == 91) {
                                Intent intent = new Intent(FieldManageModelActivity.this, MyMeasurementActivity.class);
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 92) {
                                Intent intent = new Intent(FieldManageModelActivity.this, FarmRecordBlueToothActivity.class);
                                intent.putExtra("flag", "15");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 93 || menuList.get(id).getMenuId() == 139) {
                                Intent intent = new Intent(FieldManageModelActivity.this, MoreTestFieldActivity.class);
                                intent.putExtra("tag", "0");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 94) {
                                Intent intent = new Intent(FieldManageModelActivity.this, MyCropActivity.class);
                                intent.putExtra("flag", "17");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 95) {
                                Intent intent = new Intent(FieldManageModelActivity.this, MyCropActivity.class);
                                intent.putExtra("flag", "18");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 97) {
                                Utils.startActivity(FieldManageModelActivity.this, GrowersActivity.class);
                            } else if (menuList.get(id).getMenuName().equals("转服务田")) {
                                Intent intent = new Intent(FieldManageModelActivity.this, MyCropActivity.class);
                                intent.putExtra("flag", "17");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 96) {
                                Intent intent = new Intent(FieldManageModelActivity.this, FieldPlanActivity.class);
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 101) {
                                Intent intent = new Intent(FieldManageModelActivity.this, MyCropActivity.class);
                                intent.putExtra("flag", "24");
                                startActivity(intent);
                            } else if (menuList.get(id).getMenuId() == 195) {
                                Intent intent = new Intent(FieldManageModelActivity.this, YearPlanActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Rebuilds the crop tab row from cropList and restores the selection at fruit_select_id. The
     * page in the visible fragment is then reloaded for that crop. On the first load, with no
     * fragment yet, it opens the record fragment. Each tab's click handler moves the selection and
     * reloads only the visible fragment.
     */
    private void initData() {
        ll_tab.removeAllViews();
        if (tabs != null) {
            tabs.clear();
        }
        if (lands != null) {
            lands.clear();
        }
        if (rlList != null) {
            rlList.clear();
        }
        // Cleared so the old tab view is not kept; it is reassigned after the tabs are added.
        ll_select = null;
        // Keeps the index inside the new list. For example, index 3 with only two crops returned
        // becomes 0.
        if (fruit_select_id != 0) {
            if (fruit_select_id > cropList.size() - 1) {
                fruit_select_id = 0;
            }
        }

        for (int i = 0; i < cropList.size(); i++) {
            tabs.add(cropList.get(i).getCropName());
            lands.add(cropList.get(i).getLandName());
        }
        // measure(0, 0) uses UNSPECIFIED for both sides, giving the add button's natural width
        // before layout.
        iv_add.measure(0, 0);
        // For example, a 1080 px screen and a 120 px button leave 960 px: six crops get 240 px
        // each, and two crops get 480 px.
        int width = screen_width - iv_add.getMeasuredWidth();
        if (tabs.size() > 4) {
            tabWidth = width / 4;
        } else {
            tabWidth = width / tabs.size();
        }

        for (int j = 0; j < tabs.size(); j++) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_fruit, null);
            TextView textView = (TextView) relativeLayout.findViewById(R.id.tv_fruit);
            TextView tv_location = (TextView) relativeLayout.findViewById(R.id.tv_location);
            ImageView iv_model = (ImageView) relativeLayout.findViewById(R.id.iv_model);
            textView.setId(j);
            textView.setText(tabs.get(j));
            tv_location.setText(lands.get(j));
            // The marker icon shows only for crops whose getInTemple is non-zero.
            if (cropList.get(j).getInTemple() == 0) {
                //自己种的作物
                iv_model.setVisibility(View.GONE);
            } else {
                iv_model.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            ViewGroup parent = (ViewGroup) relativeLayout.getParent();
            if (parent != null) {
                parent.removeView(relativeLayout);
            }
            ll_tab.addView(relativeLayout, params);
            rlList.add(relativeLayout);
        }

        // The tab's id is its index, so the handler can read cropList, rlList and fruit_select_id
        // from it. Clicking the already selected tab does nothing.
        for (int i = 0; i < rlList.size(); i++) {
            ll_tab.getChildAt(i).setId(i);
            ll_tab.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != ll_select) {
                        int i = Integer.valueOf(v.getId());
                        fruit_select_id = i;
                        // ll_select is already set by the time any tab can be clicked, since
                        // initData assigns it after this loop.
                        ll_select.setSelected(false);
                        ll_select = rlList.get(fruit_select_id);
                        ll_select.setSelected(true);
                        cropBean = cropList.get(fruit_select_id);
                        if (cropBean.getInTemple() == 0) {
                            tv_field_record.setText("种植日记");
                        } else {
                            tv_field_record.setText("服务田记录");
                        }
                        String cropCode = cropBean.getCropCode();
                        // Only the visible fragment reloads. The hidden one is reloaded when its
                        // switcher is next clicked.
                        if (currentFragment != null) {
                            if (currentFragment == diaryFragment) {
                                if (cropBean.getInTemple() == 0) {
                                    // Own crops load PLANT_DIALY_URL with landId, the crop's user
                                    // id and cropCode, and replace growerUserId with that user id.
                                    // Other crops use the apFormId with the signed-in userId and
                                    // growerUserId; the diary uses SFT_INFOWT_URL with type=1.
                                    String landId = cropBean.getLandId();
                                    growerUserId = cropBean.getUserId();
                                    diaryFragment.getWebView().loadUrl(Constant.PLANT_DIALY_URL + "?landId=" + landId + "&userId=" + growerUserId + "&cropCode=" + cropBean.getCropCode());
                                } else {
                                    diaryFragment.getWebView().loadUrl(Constant.SFT_INFOWT_URL + "?apId=" + cropBean.getApFormId() + "&userId=" + userId + "&growerUserId=" + growerUserId + "&type=1&name=");
                                }
                            }
                            if (currentFragment == recordFragment) {
                                if (cropBean.getInTemple() == 0) {
                                    String landId = cropBean.getLandId();
                                    growerUserId = cropBean.getUserId();
                                    recordFragment.getWebView().loadUrl(Constant.PLANT_DIALY_URL + "?landId=" + landId + "&userId=" + growerUserId + "&cropCode=" + cropBean.getCropCode());
                                } else {
                                    // The record fragment uses SFT_DIARY_URL with type=0 for crops
                                    // that are not the user's own.
                                    recordFragment.getWebView().loadUrl(Constant.SFT_DIARY_URL + "?apId=" + cropBean.getApFormId() + "&userId=" + userId + "&growerUserId=" + growerUserId + "&type=0&name=");
                                }
                            }
                        }
                    }
                }
            });
        }

        //选中当前作物
        ll_select = (RelativeLayout) ll_tab.getChildAt(fruit_select_id);
        // Marks the tab at fruit_select_id as selected. The index was clamped above, so the child
        // exists.
        ll_select.setSelected(true);
        cropBean = cropList.get(fruit_select_id);
        // The record switcher stays hidden for crops whose getInTemple is 0.
        if (cropBean.getInTemple() == 0) {
            //自己管理的作物
            rl_field_record.setVisibility(View.GONE);
        } else {
            rl_field_record.setVisibility(View.VISIBLE);
        }
        // After a reload, the visible fragment moves to the page for the restored selection.
        if (currentFragment != null) {
            if (currentFragment == diaryFragment) {
                if (cropBean.getInTemple() == 0) {
                    //自己管理的作物
                    //加载种植日记
                    String landId = cropBean.getLandId();
                    growerUserId = cropBean.getUserId();
                    diaryFragment.getWebView().loadUrl(Constant.PLANT_DIALY_URL + "?landId=" + landId + "&userId=" + growerUserId + "&cropCode=" + cropBean.getCropCode());
                } else {
                    diaryFragment.getWebView().loadUrl(Constant.SFT_INFOWT_URL + "?apId=" + cropBean.getApFormId() + "&userId=" + userId + "&growerUserId=" + growerUserId + "&type=1&name=");
                }
            }
            if (currentFragment == recordFragment) {
                if (cropBean.getInTemple() == 0) {
                    //自己管理的作物
                    //加载种植日记
                    String landId = cropBean.getLandId();
                    growerUserId = cropBean.getUserId();
                    recordFragment.getWebView().loadUrl(Constant.PLANT_DIALY_URL + "?landId=" + landId + "&userId=" + growerUserId + "&cropCode=" + cropBean.getCropCode());
                } else {
                    recordFragment.getWebView().loadUrl(Constant.SFT_DIARY_URL + "?apId=" + cropBean.getApFormId() + "&userId=" + userId + "&growerUserId=" + growerUserId + "&type=0&name=");
                }
            }
        }
        if (rl_select == null) {
            // On the first load rl_select is null. performClick runs recordClick even while the
            // switcher is hidden, so the record fragment is shown first.
            rl_field_record.performClick();
        }
        if (fruit_select_id > 0) {
            // Scrolls to the selected tab's left edge. For example, index 5 at 240 px per tab
            // scrolls to x = 1200.
            horizontalScrollView.smoothScrollTo(tabWidth * fruit_select_id, 0);
            cropBean = cropList.get(fruit_select_id);
        }
    }

    /**
     * Shows only when not already showing, so repeated calls do not stack.
     */
    public void proShow() {
        if ((mProgress != null) && (!mProgress.isShowing())) {
            mProgress.show();
        }
    }

    /**
     * Safe to call repeatedly; init calls it several times on one response.
     */
    public void proDisimis() {
        if ((mProgress != null) && (mProgress.isShowing())) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment references when the screen is destroyed.
        diaryFragment = null;
        recordFragment = null;
    }

    /**
     * One of three entry points to AddCropActivity. Each uses REQUEST_REFLASH so returning reloads
     * the menus and crops.
     */
    @OnClick(R.id.iv_identify)
    public void click4() {
        Intent intent = new Intent(this, AddCropActivity.class);
        intent.putExtra("growerId", growerUserId);
        startActivityForResult(intent, REQUEST_REFLASH);
    }

    @OnClick(R.id.iv_add)
    public void add_crop() {
        Intent intent = new Intent(this, AddCropActivity.class);
        intent.putExtra("growerId", growerUserId);
        startActivityForResult(intent, REQUEST_REFLASH);
    }

    @OnClick(R.id.ll_add)
    public void add_crop_() {
        Intent intent = new Intent(this, AddCropActivity.class);
        intent.putExtra("growerId", growerUserId);
        startActivityForResult(intent, REQUEST_REFLASH);
    }

    /**
     * Sends the typed text to the visible fragment's page through setContent, passing the id
     * stored by inputContent. Then it clears and hides the input bar and the keyboard.
     */
    @OnClick(R.id.btn_input)
    public void click6() {
        // 转义输入内容，避免破坏脚本字符串
        String content = et_input.getText().toString().replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        if (currentFragment == diaryFragment) {
            diaryFragment.getWebView().loadUrl("javascript:setContent('" + content + "','" + id + "');");
        } else if (currentFragment == recordFragment) {
            recordFragment.getWebView().loadUrl("javascript:setContent('" + content + "','" + id + "');");
        }
        et_input.setText("");
        rl_input.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
    }

    /**
     * Request code for screens after which the field data is reloaded.
     */
    private final int REQUEST_REFLASH = 10;

    @OnClick(R.id.rl_diary)
    void click8() {
        // Nothing to show until the crops have loaded and one is selected.
        if (cropBean == null) {
            return;
        }
        if (rl_select != rl_diary) {
            if (rl_select != null) {
                rl_select.setSelected(false);
            }
            rl_select = rl_diary;
            rl_select.setSelected(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideFragments(transaction);
            if (diaryFragment == null) {
                diaryFragment = (DiaryModelFragment) FragmentInstanceManager.getInstance().getFragmet(DiaryModelFragment.class);
                transaction.add(R.id.fl_container, diaryFragment);
                // cropBean is set by the crop selection, checked above.
                if (cropBean.getInTemple() == 0) {
                    //自己管理的作物
                    //加载种植日记
                    String landId = cropBean.getLandId();
                    growerUserId = cropBean.getUserId();
                    diaryFragment.setUrl(Constant.PLANT_DIALY_URL + "?landId=" + landId + "&userId=" + growerUserId + "&cropCode=" + cropBean.getCropCode());
                } else {
                    // For crops that are not the user's own, the diary uses SFT_INFOWT_URL with
                    // type=1 and the signed-in userId.
                    diaryFragment.setUrl(Constant.SFT_INFOWT_URL + "?apId=" + cropBean.getApFormId() + "&userId=" + userId + "&growerUserId=" + growerUserId + "&type=1&name=");
                }
            } else {
                if (cropBean.getInTemple() == 0) {
                    //自己管理的作物
                    //加载种植日记
                    String landId = cropBean.getLandId();
                    growerUserId = cropBean.getUserId();
                    diaryFragment.getWebView().loadUrl(Constant.PLANT_DIALY_URL + "?landId=" + landId + "&userId=" + growerUserId + "&cropCode=" + cropBean.getCropCode());
                } else {
                    diaryFragment.getWebView().loadUrl(Constant.SFT_INFOWT_URL + "?apId=" + cropBean.getApFormId() + "&userId=" + userId + "&growerUserId=" + growerUserId + "&type=1&name=");
                }
            }
            transaction.show(diaryFragment);
            transaction.commit();
        }
        currentFragment = diaryFragment;
    }

    @OnClick(R.id.rl_field_record)
    void recordClick() {
        if (cropBean == null) {
            return;
        }
        if (rl_select != rl_field_record) {
            if (rl_select != null) {
                rl_select.setSelected(false);
            }
            rl_select = rl_field_record;
            rl_select.setSelected(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideFragments(transaction);
            if (recordFragment == null) {
                recordFragment = (RecordModelFragment) FragmentInstanceManager.getInstance().getFragmet(RecordModelFragment.class);
                transaction.add(R.id.fl_container, recordFragment);
                if (cropBean.getInTemple() == 0) {
                    String landId = cropBean.getLandId();
                    growerUserId = cropBean.getUserId();
                    recordFragment.setUrl(Constant.PLANT_DIALY_URL + "?landId=" + landId + "&userId=" + growerUserId + "&cropCode=" + cropBean.getCropCode());
                } else {
                    recordFragment.setUrl(Constant.SFT_DIARY_URL + "?apId=" + cropBean.getApFormId() + "&userId=" + userId + "&growerUserId=" + growerUserId + "&type=0&name=");
                }
            } else {
                if (cropBean.getInTemple() == 0) {
                    String landId = cropBean.getLandId();
                    growerUserId = cropBean.getUserId();
                    recordFragment.getWebView().loadUrl(Constant.PLANT_DIALY_URL + "?landId=" + landId + "&userId=" + growerUserId + "&cropCode=" + cropBean.getCropCode());
                } else {
                    recordFragment.getWebView().loadUrl(Constant.SFT_DIARY_URL + "?apId=" + cropBean.getApFormId() + "&userId=" + userId + "&growerUserId=" + growerUserId + "&type=0&name=");
                }
            }
            transaction.show(recordFragment);
            transaction.commit();
        }
        currentFragment = recordFragment;
    }

    /**
     * Hides every fragment created so far, so only the one shown next is visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (diaryFragment != null) {
            transaction.hide(diaryFragment);
        }
        if (recordFragment != null) {
            transaction.hide(recordFragment);
        }
    }

    /**
     * Keeps id for click6, then shows the input bar and focuses it. It toggles the keyboard on the
     * UI thread through runOnUiThread, so callers need not be on that thread.
     */
    public void inputContent(String id) {
        this.id = id;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_input.setVisibility(View.VISIBLE);
                et_input.setFocusableInTouchMode(true);
                et_input.requestFocus();
                InputMethodManager imm = (InputMethodManager) FieldManageModelActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    /**
     * Returns null until the first successful load with crops.
     */
    public CropBean getCropBean() {
        return cropBean;
    }

    /**
     * Returns the bound ScrollView.
     */
    public ScrollView getScrollview() {
        return scrollview;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so a cancelled REQUEST_REFLASH screen also reloads.
        // init keeps fruit_select_id, and initData clamps it.
        if (requestCode == REQUEST_REFLASH) {
            if (menuId != null && !TextUtils.isEmpty(menuId)) {
                init();
            }
        } else {
            // Any other request code reloads the page in the visible fragment.
            if (currentFragment == diaryFragment) {
                diaryFragment.getWebView().reload();
            } else if (currentFragment == recordFragment) {
                recordFragment.getWebView().reload();
            }
        }
    }

    /**
     * May return a crop's user id rather than the Intent value, since loading pages for crops
     * whose getInTemple is 0 replaces it.
     */
    public String getGrowerUserId() {
        return growerUserId;
    }

    /**
     * Orders menu entries by getMenuSort as plain strings, so "2" sorts after "10". A null sort
     * value on the left side throws NullPointerException, which init's catch reports with the
     * error toast.
     */
    class MenuSort implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            String lhsMenuSort = ((FieldMenuBean) lhs).getMenuSort();
            String rhsMenuSort = ((FieldMenuBean) rhs).getMenuSort();
            return lhsMenuSort.compareTo(rhsMenuSort);
        }
    }
}
