/*
 * Drives a form for requesting a customised planting plan. It collects region, detailed address,
 * name, phone, breed, acreage, crop, fertilising habit and irrigation facility, validates them on
 * commit and posts them as one multipart request. A location listener started in onStart pre-fills
 * the region and street fields, and the area dialog, crop popup and facility picker let the user
 * override them; all of these write into the shared CustomPlan held in plan. A radio group swaps a
 * per-type fragment into the container. On commit the checked button picks the featureId part, and
 * the anti-freeze type also adds a temperature and images read from its fragment.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.CustomMadeAdapter;
import com.syronix.bigdb.nongcaibao.bean.Crop;
import com.syronix.bigdb.nongcaibao.bean.CustomPlan;
import com.syronix.bigdb.nongcaibao.bean.Facility;
import com.syronix.bigdb.nongcaibao.bean.MultipartEntity;
import com.syronix.bigdb.nongcaibao.bean.MultipartRequest;
import com.syronix.bigdb.nongcaibao.bean.Species;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.CropDatasDao;
import com.syronix.bigdb.nongcaibao.dao.FacilitiesDatasDao;
import com.syronix.bigdb.nongcaibao.dialog.CityDialog;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.fragment.AntiFreezeFragment;
import com.syronix.bigdb.nongcaibao.fragment.AntiPestFragment;
import com.syronix.bigdb.nongcaibao.fragment.FragmentInstanceManager;
import com.syronix.bigdb.nongcaibao.fragment.GoodQualityFragment;
import com.syronix.bigdb.nongcaibao.fragment.HighProductionFragment;
import com.syronix.bigdb.nongcaibao.fragment.HowPlantFragment;
import com.syronix.bigdb.nongcaibao.fragment.LowCostFragment;
import com.syronix.bigdb.nongcaibao.inter.OnCropReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.OnFacilityReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own radio group, so each check change swaps the fragment shown below the form.
 */
public class CustomPlanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.title_view_custom_plan)
    CustomTitleView mTitleView;
    @BindView(R.id.et_address_detial)
    EditText et_address_detail;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_specieces)
    EditText et_species;
    @BindView(R.id.tv_commit)
    View commit;
    @BindView(R.id.et_proportion)
    EditText et_proportion;
    @BindView(R.id.habit)
    EditText et_habit;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.rl_choose_crop)
    View rl_choose_crop;
    @BindView(R.id.rl_choose_area)
    View rl_choose_area;
    @BindView(R.id.tv_crop)
    TextView tv_crop;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_facilities)
    TextView tv_facilities;
    @BindView(R.id.rl_choose_facilities)
    View rl_choose_facilities;
    @BindView(R.id.rg_custom_type)
    RadioGroup rg_custom_type;
    /**
     * Crop popup shown by onClick1; kept in a field so the popup's empty areas and each crop tile
     * built in getChildren can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Row of the species list that was last expanded, so tapping a different row can collapse it
     * through resetPreviousStatus; null until the first tap.
     */
    private View previousView = null;
    /**
     * Species groups from the last successful crop load; getChildren searches it by group name to
     * build crop tiles, so it must be filled before a row is expanded.
     */
    private ArrayList<Species> specieses = new ArrayList<>();
    /**
     * Fragment last placed in the container by onCheckedChanged; onCommit casts it when
     * anti-freeze is checked, and onActivityResult forwards results to it.
     */
    private Fragment fragment;
    private FragmentManager mFragmentManager;
    /**
     * Created in onCreate; proShow calls it without a null check, so it must not run before
     * onCreate.
     */
    private CustomProgressDialog mProgress;
    /**
     * featureId values sent on commit, indexed by the checked radio button in the order how-plan,
     * good-quality, high-production, anti-freeze, anti-pest, low-cost; for example, anti-freeze
     * sends types[3].
     */
    private static final String[] types = new String[]{"TX-001", "TX-002", "TX-003", "TX-004", "TX-005", "TX-006"};
    /**
     * Static, so its last value stays across instances of this activity; it is set together with
     * tv_crop's tag when a crop tile is tapped.
     */
    public static String cropId;
    /**
     * Collects the form values. The location listener or the area dialog writes the region parts,
     * and onCommit writes the rest only after each check passes, then reads them all back into
     * request parts.
     */
    private CustomPlan plan;

    /**
     * Shows the progress dialog only if it is not already up, so starting a second load while one
     * is running does not show it twice.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Safe to call on both success and failure paths, even if the dialog was never shown.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds, because the annotated views are looked
        // up in it and everything below uses them.
        setContentView(R.layout.activity_custom_plan);
        ButterKnife.bind(this);
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        initTitle();
        mFragmentManager = getSupportFragmentManager();
        // The listener is set before check is called, so the initial check goes through
        // onCheckedChanged and puts the anti-freeze fragment in the container.
        rg_custom_type.setOnCheckedChangeListener(this);
        //将载入的页面设为防冻型
        rg_custom_type.check(R.id.rb_anti_freeze);
        // Created here, before onStart registers the location listener that writes into it.
        plan = new CustomPlan();
    }

    /**
     * Shared service taken from the application object in onStart; the listener stops it after a
     * complete fix, and onStop stops it too.
     */
    private LocationService locationService;

    @Override
    protected void onStart() {
        // Registration here pairs with unregistration in onStop, so the listener is attached only
        // while the screen is visible.
        super.onStart();
        // -----------location config ------------
        locationService = ((MyApplication) getApplication()).locationService;
        //获取locationservice实例
        locationService.registerListener(mListener);
        //注册监听
        int type = getIntent().getIntExtra("from", 0);
        // The "from" extra picks the location options: 0 or absent uses the service's default
        // client option, 1 uses its other option, and any other value leaves whatever option the
        // shared service already had.
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        // Runs on every onStart, so returning to the screen starts a new fix that can overwrite
        // the region and address fields again.
        locationService.start();// 定位SDK
        // -----------location config ------------
    }

    /**
     * Receives each fix the service delivers until the service is stopped or the listener is
     * unregistered.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result or a server error is ignored entirely: no field, plan value or toast
            // changes for it.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                String provinceLoc = location.getProvince();
                String cityLoc = location.getCity();
                String districtLoc = location.getDistrict();

                // Province, city and district are joined with no separator; for example, parts A,
                // B and C give ABC. This is used to strip that prefix from the full address below.
                String locationStr = provinceLoc + cityLoc + districtLoc;
                String addrStr = location.getAddrStr();
                String streetAndNum = location.getStreet() + location.getStreetNumber();

                // The form is filled only when all four parts are non-empty; a partial fix leaves
                // the fields and plan unchanged but still reaches the toast below.
                if (!TextUtils.isEmpty(provinceLoc) && !TextUtils.isEmpty(cityLoc)
                        && !TextUtils.isEmpty(districtLoc) && !TextUtils.isEmpty(addrStr)) {
                    tv_area.setText(provinceLoc + cityLoc + districtLoc);
                    // If the full address starts with the country name followed by the same joined
                    // region, that whole prefix is removed. The result is only logged and stored;
                    // the visible field gets street plus number.
                    if (addrStr.startsWith("中国")) {
                        String deleteStr = "中国" + locationStr;
                        addrStr = addrStr.replace(deleteStr, "");
                    }
                    Log.e("666", addrStr);
                    et_address_detail.setText(streetAndNum);

                    mTitleView.setRightTextVisibilityAndText(cityLoc);
                    // Positioning stops after the first complete fix, so later fixes do not keep
                    // rewriting fields the user may have edited.
                    locationService.stop();
                    // Province, city and district go into setProvince, setArea and setCity in that
                    // order, the same order the area dialog uses.
                    plan.setProvince(provinceLoc);
                    plan.setArea(cityLoc);
                    plan.setCity(districtLoc);
                    // Persisted under these keys; nothing in this class reads them back.
                    SPUtils.put(CustomPlanActivity.this, "provinceLoc", provinceLoc);
                    SPUtils.put(CustomPlanActivity.this, "cityLoc", cityLoc);
                    SPUtils.put(CustomPlanActivity.this, "districtLoc", districtLoc);
                    SPUtils.put(CustomPlanActivity.this, "addr", addrStr);
                }

                // The toast names the kind of fix; offline fixes get none.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    Utils.showToast(CustomPlanActivity.this, "GPS定位成功！");
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    Utils.showToast(CustomPlanActivity.this, "网络定位成功！");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    // 离线定位结果不提示
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    Utils.showToast(CustomPlanActivity.this, "定位失败,请检查网络是否通畅！");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Utils.showToast(CustomPlanActivity.this, "定位失败,请检查网络是否通畅！");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    Utils.showToast(CustomPlanActivity.this, "定位失败,请尝试重启手机！");
                }
            }
        }
    };

    /**
     * Pre-fills phone and name from shared preferences. The stored mobile is shown only when it is
     * non-empty and not "0". The name prefers the "nameString" key and falls back to "name", which
     * may itself give an empty field.
     */
    private void initTitle() {
        mTitleView.setTitleText("方案定制");
        if (!StrUtil.isEmpty(SPUtils.get(this, "mobile", "") + "") && !(SPUtils.get(this, "mobile", "") + "").equals("0")) {
            et_phone.setText(SPUtils.get(this, "mobile", "") + "");
        }
        if (!StrUtil.isEmpty(SPUtils.get(this, "nameString", "") + ""))
            et_name.setText(SPUtils.get(this, "nameString", "") + "");
        else
            et_name.setText(SPUtils.get(this, "name", "") + "");
    }

    /**
     * Opens the region dialog. Utils.isFastClick guards this and the other click handlers against
     * double taps.
     */
    @OnClick(R.id.rl_choose_area)
    void onClick(View v) {
        if (!Utils.isFastClick()) {
            CityDialog cityDialog = new CityDialog(this);
            cityDialog.show();
            cityDialog.setCityListener(new CityDialog.OnCityListener() {
                @Override
                public void onClick(String area, String city, String county) {
                    // "市辖区" 和 "县" 不计入地区名
                    if (city.equals("市辖区") || city.equals("县")) {
                        city = "";
                    }
                    if (county.equals("市辖区") || county.equals("县"))
                        county = "";
                    // For example, province A, city "市辖区" and county B display as AB, and plan
                    // gets province A, an empty area and city B.
                    tv_area.setText(area + city + county);
                    plan.setProvince(area);
                    plan.setArea(city);
                    plan.setCity(county);
                }
            });

        }
    }

    /**
     * Loads the species groups and shows them in a full-screen popup under the title bar; the
     * progress dialog covers the load and is dismissed on both success and failure.
     */
    @OnClick(R.id.rl_choose_crop)
    void onClick1(View v) {
        if (!Utils.isFastClick()) {
            proShow();
            new CropDatasDao().setOnDataReceivedListener(new OnCropReceivedListener() {
                @Override
                public void onSuccess(List<Species> data) {
                    proDisimis();
                    // The cast holds only if the DAO returns an ArrayList; the list is kept so
                    // getChildren can look up crops when a row is expanded.
                    specieses = (ArrayList<Species>) data;
                    Log.i("TAG", data.toString());
                    final View contentView = View.inflate(CustomPlanActivity.this, R.layout.custom_made_popup, null);
                    ListView speciesList = (ListView) contentView.findViewById(R.id.species_list);
                    CustomMadeAdapter adapter = new CustomMadeAdapter(CustomPlanActivity.this, data);
                    speciesList.setAdapter(adapter);

                    // Focusable and full-screen, anchored directly below the title with no offset;
                    // the background drawable lets the back key and outside touches dismiss it.
                    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAsDropDown(mTitleView, 0, Utils.dip2px(CustomPlanActivity.this, 0));

                    // Tapping a row toggles its sub-list. When a different row is tapped, the
                    // previously expanded one is collapsed and the tapped row becomes
                    // previousView; tapping the same row again only toggles it.
                    speciesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            changeStatus(view);
                            if (previousView != view) {
                                resetPreviousStatus(previousView);
                                previousView = view;
                            }
                        }
                    });
                    // The two empty areas of the popup layout act as tap-to-close zones.
                    View emptyView1, emptyView2;
                    emptyView1 = contentView.findViewById(R.id.empty_view1);
                    emptyView2 = contentView.findViewById(R.id.empty_view2);
                    emptyView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    emptyView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                }

                @Override
                public void onFail() {
                    proDisimis();
                }
            });
        }
    }

    /**
     * Loads the irrigation facilities and shows them in a picker; the progress dialog is dismissed
     * on both outcomes.
     */
    @OnClick(R.id.rl_choose_facilities)
    void onClick5(View view) {
        if (!Utils.isFastClick()) {
            proShow();

            FacilitiesDatasDao facilitiesDatasDao = new FacilitiesDatasDao();
            facilitiesDatasDao.setOnDataReceivedListener(new OnFacilityReceivedListener() {
                @Override
                public void onSuccess(List<Facility> datas) {
                    proDisimis();
                    // Descriptions and ids are built as parallel lists in the same order, so
                    // position i shows facilities[i] next to ids[i].
                    List<String> facilities = new ArrayList<String>();
                    final List<String> ids = new ArrayList<String>();
                    for (Facility facility : datas) {
                        facilities.add(facility.getIrrigatedDesc());
                        ids.add(facility.getIrrigatedId());
                    }
                    // The picked text is shown, and the tag the dialog passes back is stored on
                    // tv_facilities, which onCommit sends as irrigatedId.
                    PickDialog pickDialog = new PickDialog(CustomPlanActivity.this, "", new PickDialogListener() {
                        @Override
                        public void onListItemClick(int position, String itemValue, String tag) {
                            tv_facilities.setText(itemValue);
                            tv_facilities.setTag(tag);
                        }
                    });
                    pickDialog.show();
                    pickDialog.initListViewData(facilities, ids);
                }

                @Override
                public void onFail() {
                    proDisimis();
                }
            });
        }
    }

    /**
     * Checks fields top to bottom and stops at the first failure with a toast, so the user sees
     * one problem at a time and plan keeps whatever was set before that point. The order is
     * region, address, name, phone, breed, acreage, crop, habit and facility, followed by the
     * anti-freeze temperature; the request is queued only after all of them pass.
     */
    @OnClick(R.id.tv_commit)
    void onCommit(View view) {
        if (!Utils.isFastClick()) {
            String location = tv_area.getText().toString().trim();
            // Only the displayed text is checked; the region values in plan come from whichever of
            // the location fix or the area dialog wrote last.
            if (TextUtils.isEmpty(location)) {
                Utils.showToast(this, "您还没有填写所在地区！");
                return;
            }
            // Length is measured by Utils.length rather than String.length and must be 5 to 60
            // inclusive.
            String addressDetial = et_address_detail.getText().toString().trim();
            if (TextUtils.isEmpty(addressDetial)) {
                Utils.showToast(this, "您还没有填写详细地址！");
                return;
            } else if (Utils.length(addressDetial) < 5 || Utils.length(addressDetial) > 60) {
                Utils.showToast(this, "详细地址输入长度为5-60");
                return;
            }
            plan.setLandAddr(addressDetial);

            // Name length by Utils.length must be 1 to 20 inclusive.
            String name = et_name.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Utils.showToast(this, "您还没有填写姓名！");
                return;
            } else if (Utils.length(name) < 1 || Utils.length(name) > 20) {
                Utils.showToast(this, "姓名输入长度为1-20");
                return;
            }
            plan.setUserName(name);

            // The phone must be exactly 11 characters and then pass StrUtil.matchCheck in mode 0;
            // each failure has its own toast.
            String phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Utils.showToast(this, "您还没有填联系电话！");
                return;
            } else if (phone.length() != 11) {
                Utils.showToast(this, "请输入正确手机号");
                return;
            } else if (!StrUtil.matchCheck(phone, 0)) {
                Utils.showToast(this, "电话号码格式不正确！");
                return;
            }
            plan.setUserMobile(phone);

            // Breed uses the same 1 to 20 length rule as the name.
            String species = et_species.getText().toString().trim();
            if (TextUtils.isEmpty(species)) {
                Utils.showToast(this, "您还没有填写品种！");
                return;
            } else if (Utils.length(species) < 1 || Utils.length(species) > 20) {
                Utils.showToast(this, "品种输入长度为1-20");
                return;
            }
            plan.setBreed(species);

            String acres = et_proportion.getText().toString().trim();
            if (TextUtils.isEmpty(acres)) {
                Utils.showToast(this, "您还没有填写土地面积！");
                return;
            } else {
                float f_acres;
                try {
                    // A non-numeric entry such as "abc" fails parsing and gets the same range
                    // message as an out-of-range value.
                    f_acres = Float.parseFloat(acres);
                } catch (NumberFormatException e) {
                    Utils.showToast(this, "亩数数值在0.1-1000000，精度0.1！");
                    return;
                }
                // The range is checked on the parsed float, 0.1 to 1000000 inclusive; for example,
                // 0.05 is rejected.
                if (f_acres < 0.1 || f_acres > 1000000) {
                    Utils.showToast(this, "亩数数值在0.1-1000000，精度0.1！");
                    return;
                } else {
                    // Precision counts the characters after the first dot. "12.34" has length 5
                    // with the dot at 2, so 5 - 3 = 2 > 1 and it is rejected; "12.3" gives 1 and
                    // "12." gives 0, so both are accepted.
                    if (acres.contains(".")) {
                        // 最多允许一位小数
                        if (acres.length() - (acres.indexOf(".") + 1) > 1) {
                            Utils.showToast(this, "亩数数值精度0.1！");
                            return;
                        } else
                            plan.setAcres(f_acres);
                    } else {
                        plan.setAcres(f_acres);
                    }
                }
            }

            // A crop counts as chosen only through the tag set by a crop tile in getChildren; the
            // visible text is not checked.
            if (tv_crop.getTag() == null) {
                Utils.showToast(this, "您还没有选择作物！");
                return;
            }
            plan.setPlantId((String) tv_crop.getTag());

            String habit = et_habit.getText().toString().trim();
            // The habit is required but has no length limit.
            if (StrUtil.isEmpty(habit)) {
                Utils.showToast(this, "您还没有填写施肥习惯！");
                return;
            }
            plan.setCropHabit(habit);

            // The facility counts as chosen only through the tag set by the picker's listener.
            if (tv_facilities.getTag() == null) {
                Utils.showToast(this, "您还没有选择灌溉设施！");
                return;
            }
            plan.setIrrigatedId((String) tv_facilities.getTag());

            // The request is built first so its multipart entity can be filled below; it is queued
            // only at the end.
            MultipartRequest multipartRequest = new MultipartRequest(Constant.URL_COMMIT_CUSTOM_PLAN, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // An empty body is ignored. Otherwise status "1" shows the success dialog,
                    // whose button closes both the dialog and the activity; any other status shows
                    // the failure dialog, which closes only itself so the form stays editable.
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            Log.e("定制....", jsonObject.toString());

                            String status = jsonObject.getString("status");

                            if ("1".equals(status)) {
                                final AlertDialog dialog = new AlertDialog.Builder(CustomPlanActivity.this).create();
                                // The content view is set after show, because an AlertDialog
                                // installs its own layout when it is first shown.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                View dialogView = LayoutInflater.from(CustomPlanActivity.this).inflate(R.layout.view_dialog_submit_success, null);
                                dialog.setContentView(dialogView);
                                dialogView.findViewById(R.id.btn_dialog_back).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                            } else {
                                final AlertDialog dialog = new AlertDialog.Builder(CustomPlanActivity.this).create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                View dialogView = LayoutInflater.from(CustomPlanActivity.this).inflate(R.layout.view_dialog_submit_fail, null);
                                dialog.setContentView(dialogView);
                                dialogView.findViewById(R.id.btn_dialog_back).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or has no status only logs the stack trace,
                            // and no dialog appears.
                            e.printStackTrace();
                        }
                    }
                }
            });
            Log.i("test", plan.toString());
            MultipartEntity multi = multipartRequest.getMultiPartEntity();
            int checkedId = rg_custom_type.getCheckedRadioButtonId();
            // The checked button picks the featureId, and only anti-freeze adds further parts; if
            // no case matches, no featureId part is sent.
            switch (checkedId) {
                case R.id.rb_how_plan:
                    multi.addStringPart("featureId", types[0]);
                    break;
                case R.id.rb_good_quality:
                    multi.addStringPart("featureId", types[1]);
                    break;
                case R.id.rb_high_production:
                    multi.addStringPart("featureId", types[2]);
                    break;
                case R.id.rb_anti_freeze:
                    // Fetched again from FragmentInstanceManager, and its views are read directly,
                    // so the instance returned must be the one whose views are on screen.
                    fragment = FragmentInstanceManager.getInstance().getFragmet(AntiFreezeFragment.class);
                    String temperature = ((AntiFreezeFragment) fragment).et_temperature.getText().toString();
                    // A missing temperature ends the commit here, after every earlier check has
                    // passed but before the request is queued, so nothing is sent.
                    if (TextUtils.isEmpty(temperature)) {
                        Utils.showToast(this, "您还没有填写预计温度！");
                        return;
                    }
                    String name1 = ((AntiFreezeFragment) fragment).getFileName1();
                    String name2 = ((AntiFreezeFragment) fragment).getFileName2();
                    String name3 = ((AntiFreezeFragment) fragment).getFileName3();
                    // Each of up to three images is added only when its file name is non-empty,
                    // and all use the same imgFile part name; for example, picking the first and
                    // third images sends two imgFile parts.
                    if (!TextUtils.isEmpty(name1)) {
                        multi.addBinaryPart("imgFile", Utils.bitmapToBytes(Utils.getBitmap(((AntiFreezeFragment) fragment).img_fir)), name1);
                    }
                    if (!TextUtils.isEmpty(name2)) {
                        multi.addBinaryPart("imgFile", Utils.bitmapToBytes(Utils.getBitmap(((AntiFreezeFragment) fragment).img_sec)), name2);
                    }
                    if (!TextUtils.isEmpty(name3)) {
                        multi.addBinaryPart("imgFile", Utils.bitmapToBytes(Utils.getBitmap(((AntiFreezeFragment) fragment).img_thd)), name3);
                    }
                    multi.addStringPart("preTemperature", temperature);
                    multi.addStringPart("featureId", types[3]);
                    break;
                case R.id.rb_anti_pest:
                    multi.addStringPart("featureId", types[4]);
                    break;
                case R.id.rb_low_cost:
                    multi.addStringPart("featureId", types[5]);
                    break;
                default:
                    break;
            }
            // userId is an empty string when none is stored. The plan fields follow as string
            // parts, with acres sent as the float's text, so 12.5 becomes "12.5" and 12 becomes
            // "12.0".
            String userId = (String) SPUtils.get(this, "userId", "");
            multi.addStringPart("userId", userId);
            multi.addStringPart("province", plan.getProvince());
            multi.addStringPart("area", plan.getArea());
            multi.addStringPart("city", plan.getCity());
            multi.addStringPart("landAddr", plan.getLandAddr());
            multi.addStringPart("userName", plan.getUserName());
            multi.addStringPart("userMobile", plan.getUserMobile());
            multi.addStringPart("plantId", plan.getPlantId());
            multi.addStringPart("breed", plan.getBreed());
            multi.addStringPart("acres", plan.getAcres() + "");
            multi.addStringPart("irrigatedId", plan.getIrrigatedId());
            multi.addStringPart("cropHabit", plan.getCropHabit());
            // Sending and the response callback run through Volley's shared queue; this method
            // returns right away.
            VolleyUtils.getRequestQueue().add(multipartRequest);
        }
    }

    /**
     * Each button maps to one fragment class whose instance comes from FragmentInstanceManager.
     * The chosen instance is also stored in fragment for onCommit and onActivityResult; an unknown
     * id changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_how_plan:
                fragment = FragmentInstanceManager.getInstance().getFragmet(HowPlantFragment.class);
                switchFragment(fragment);
                break;
            case R.id.rb_good_quality:
                fragment = FragmentInstanceManager.getInstance().getFragmet(GoodQualityFragment.class);
                switchFragment(fragment);
                break;
            case R.id.rb_high_production:
                fragment = FragmentInstanceManager.getInstance().getFragmet(HighProductionFragment.class);
                switchFragment(fragment);
                break;
            case R.id.rb_anti_freeze:
                fragment = FragmentInstanceManager.getInstance().getFragmet(AntiFreezeFragment.class);
                switchFragment(fragment);
                break;
            case R.id.rb_anti_pest:
                fragment = FragmentInstanceManager.getInstance().getFragmet(AntiPestFragment.class);
                switchFragment(fragment);
                break;
            case R.id.rb_low_cost:
                fragment = FragmentInstanceManager.getInstance().getFragmet(LowCostFragment.class);
                switchFragment(fragment);
                break;
            default:
                break;
        }
    }

    /**
     * Pops the back stack once per entry so no earlier entry remains, then replaces the
     * container's content. commitAllowingStateLoss lets the swap go through even after state has
     * been saved, though such a change may not survive a restore.
     */
    public void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        int count = mFragmentManager.getBackStackEntryCount();
        for (int i = count; i > 0; i--) {
            mFragmentManager.popBackStack();
        }
        transaction.replace(R.id.fl_custom_plan_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Mirrors onStart: unregistering and stopping here keeps fixes from arriving while the screen
     * is not visible.
     */
    @Override
    protected void onStop() {
        //注销掉监听
        locationService.unregisterListener(mListener);
        //停止定位服务
        locationService.stop();
        super.onStop();
    }

    /**
     * Toggles a species row. A visible sub-list is hidden and the arrow set to down; a hidden one
     * is cleared, rebuilt from specieses for the row's group name, and shown with the arrow up.
     * Clearing first keeps repeated expansions from stacking duplicate tiles.
     */
    private void changeStatus(View view) {
        if (view != null) {
            final LinearLayout smallType = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView toggle = (ImageView) view.findViewById(R.id.toggle);
            if (smallType.getVisibility() == View.VISIBLE) {
                smallType.setVisibility(View.GONE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            } else {
                TextView name = (TextView) view.findViewById(R.id.big_type);
                smallType.removeAllViews();
                getChildren(name.getText().toString(), smallType);
                smallType.setVisibility(View.VISIBLE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_up));
            }
        }
    }

    /**
     * Finds the first species whose name equals the row's text and lays its crops out as rows of
     * four tiles, stopping after that match; a null name or no match adds nothing.
     */
    private void getChildren(String name, LinearLayout parent) {
        if (name == null) {
            return;
        }
        for (int i = 0; i < specieses.size(); i++) {
            Species father = specieses.get(i);
            if (name.equals(father.getBname())) {
                final List<Crop> children = father.getPlantCropList();
                // The number of rows is the count divided by 4, rounded up: 6 crops give 6 % 4 =
                // 2, so 6 / 4 + 1 = 2 rows, while 4 crops give exactly 1.
                int subSpeciesLength = children.size();
                // 每行4个
                int rowNum = subSpeciesLength % 4 == 0 ? subSpeciesLength / 4 : subSpeciesLength / 4 + 1;
                for (int j = 0; j < rowNum; j++) {
                    int dp8 = Utils.dip2px(this, 8);
                    int dp16 = Utils.dip2px(this, 16);
                    LinearLayout children_layout = new LinearLayout(this);
                    LinearLayout.LayoutParams childrenParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 0
                    );
                    children_layout.setLayoutParams(childrenParams);
                    children_layout.setOrientation(LinearLayout.HORIZONTAL);
                    // A weight sum of 4 sizes each weight-1 tile as a quarter share, even in a
                    // last row holding fewer than four tiles.
                    children_layout.setWeightSum(4);
                    children_layout.setPadding(dp8, dp8, dp16, dp8);
                    // k runs over this row's four slots; slots past the last crop are skipped.
                    for (int k = j * 4; k < (j + 1) * 4; k++) {
                        if (!(k < subSpeciesLength))
                            continue;
                        TextView textView = new TextView(this);
                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        // Only the final tile of a short last row gets a right margin of dp8 times
                        // the empty slots. With 6 crops the last k is 5, and 3 - 5 % 4 = 2, giving
                        // a margin of 16dp.
                        if (k == subSpeciesLength - 1 && ((j + 1) * 4) > subSpeciesLength) {
                            // 末行不满时，用右边距补齐剩余格子
                            int l = 3 - k % 4;
                            textViewParams.setMargins(dp8, 0, dp8 * l, 0);
                        } else
                            textViewParams.setMargins(dp8, 0, 0, 0);
                        textView.setLayoutParams(textViewParams);
                        textView.setPadding(dp8, dp8, dp8, dp8);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.species_shape));
                        final String text = children.get(k).getBname();
                        final String id = children.get(k).getBcode();

                        textView.setText(text);
                        textView.setTag(id);

                        // Picking a tile shows the crop name, stores its code as tv_crop's tag
                        // (which onCommit requires) and in cropId, then closes the popup.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tv_crop.setText(text);
                                tv_crop.setTag(id);
                                cropId = id;
                                popupWindow.dismiss();
                            }
                        });
                        children_layout.addView(textView);
                    }
                    parent.addView(children_layout);
                }
                break;
            }
        }
    }

    /**
     * Collapses a row without rebuilding it; unlike changeStatus it never expands, so an already
     * collapsed row stays as it is.
     */
    private void resetPreviousStatus(View view) {
        if (view != null) {
            final LinearLayout smallType = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView toggle = (ImageView) view.findViewById(R.id.toggle);
            if (smallType.getVisibility() == View.VISIBLE) {
                smallType.setVisibility(View.GONE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            }
        }
    }

    /**
     * Results go on to the instance last stored in fragment: the most recently selected type, or
     * the anti-freeze instance after a commit made with anti-freeze checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
