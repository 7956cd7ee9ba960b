/*
 * Lets the signed-in user view and edit their account profile, with separate sections for role ids
 * "20", "30" and "40". onCreate reads userId from SPUtils and calls getData, which posts to
 * GETEXPERINFO_URL and passes each entry of the returned role list to getRoleData; that method
 * reveals the matching section and fills its views and the region fields. Click handlers open
 * city, consult, online, version and role pickers that update views and flags such as change,
 * change20 and roleState. The save handler checks each visible section, then builds a multipart
 * request to EDITEXPERINFO_URL from those views and fields; a picked photo, set in
 * onActivityResult, is attached as well.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ChangeRole;
import com.syronix.bigdb.nongcaibao.bean.MultipartEntity;
import com.syronix.bigdb.nongcaibao.bean.MultipartRequest;
import com.syronix.bigdb.nongcaibao.bean.MyAccountBean;
import com.syronix.bigdb.nongcaibao.bean.Role;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.CityDialog;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CircleImageView;
import com.syronix.bigdb.nongcaibao.widget.CityPicker;
import com.syronix.bigdb.nongcaibao.widget.CustomMultiChoiceDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账号
 */
public class MyAccountActivity extends BaseActivity {
    @BindView(R.id.ll_20)
    LinearLayout ll_20;
    @BindView(R.id.ll_30)
    LinearLayout ll_30;
    @BindView(R.id.ll_40)
    LinearLayout ll_40;

    @BindView(R.id.tv_account)
    TextView tv_account;
    @BindView(R.id.tv_create_date)
    TextView tv_create_date;
    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.grower_name)
    TextView grower_name;
    @BindView(R.id.grower_city)
    TextView grower_city;
    @BindView(R.id.grower_addr)
    EditText grower_addr;

    @BindView(R.id.service_name)
    TextView service_name;
    @BindView(R.id.service_city)
    TextView service_city;
    @BindView(R.id.service_addr)
    EditText service_addr;
    @BindView(R.id.tv_legalRepresentative)
    TextView tv_legalRepresentative;

    @BindView(R.id.iv_photo)
    CircleImageView iv_photo;
    @BindView(R.id.expert_name)
    TextView tv_expertName;
    @BindView(R.id.expertise)
    TextView tv_expertise;
    @BindView(R.id.expertLevel)
    TextView tv_expertLevel;
    @BindView(R.id.expert_crop)
    TextView expert_crop;
    @BindView(R.id.serviceTime)
    TextView tv_serviceTime;
    @BindView(R.id.expert_addr)
    EditText expert_addr;

    @BindView(R.id.sv_change)
    SettingViewClick sv_change;//角色
    @BindView(R.id.sv_change20)
    SettingViewClick sv_change20;//版本
    @BindView(R.id.sv_consult)
    SettingViewClick sv_consult;//咨询方式
    @BindView(R.id.sv_online)
    SettingViewClick sv_online;//在线

    @BindView(R.id.exper_city)
    TextView exper_city;
    @BindView(R.id.tv_role)
    TextView tv_role;

    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.rl_pic)
    RelativeLayout rl_pic;

    /**
     * Progress dialog created by initDialog; proShow uses it without a null check, so initDialog
     * must run before any request.
     */
    private CustomProgressDialog mProgress;
    private String userId;
    /**
     * File name sent with the photo upload; set in onActivityResult.
     */
    private String fileName = "";
    /**
     * Decoded bitmap of the picked photo; converted to bytes only when flag is true.
     */
    private Bitmap photo = null;
    /**
     * Becomes true once a photo is picked, which adds the imgFile part on save.
     */
    private boolean flag = false;
    /**
     * Province, city and county parts for role "20", joined with "-" into grownInfo on save; they
     * come from findRegion on load or from the city dialog.
     */
    private String grower_p, grower_c, grower_county;
    /**
     * Trimmed detail address for role "20", captured during save validation.
     */
    private String g_addr;
    /**
     * Region parts for role "30", joined into serviceStation on save; filled the same way as the
     * grower parts.
     */
    private String service_p, service_c, service_county;
    private String s_addr;
    /**
     * Expert region text read from exper_city at save time; no separate province or city parts are
     * kept for role "40".
     */
    private String e_city;
    private String exper_addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before getData so the response callback can write to the bound
        // views. initDialog must also run first because proShow calls mProgress.isShowing
        // directly.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount_activity);
        ButterKnife.bind(this);
        // Appending "" turns the stored value into a String; the default is "" when no userId was
        // stored.
        userId = SPUtils.get(this, "userId", "") + "";
        initDialog();
        getData();

    }

    @OnClick(R.id.title_back)
    void onClick6() {
        this.onBackPressed();
    }

    private void initDialog() {
        // 加载对话框
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * The null check makes this safe to call from callbacks even if the dialog was never created.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();

        }
    }

    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Posts userId and the stored roleId. An empty response body is ignored silently, and a JSON
     * parse failure is only printed. A false "state" shows an error toast. A null bean shows a
     * no-data toast.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("roleId", SPUtils.get(this, "roleId", "") + "");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.GETEXPERINFO_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean state = result.getBoolean("state");
                        if (state) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                MyAccountBean bean = JSON.parseObject(data, MyAccountBean.class);
                                if (bean != null) {
                                    tv_account.setText(bean.getUserDesc());
                                    tv_name.setText(bean.getUserName());
                                    tv_create_date.setText(bean.getCreateTime());
                                    tv_role.setText(bean.getRoleName());
                                    // The role name is shown both as plain text and as the
                                    // description of the role switch row.
                                    sv_change.setDesc(bean.getRoleName());

                                    List<Role> roleList = bean.getRoleList();

                                    // When the list has one, two or three entries, each entry is
                                    // passed in order to getRoleData, so several role sections can
                                    // be visible together.
                                    if (roleList != null && roleList.size() > 0) {
                                        if (roleList.size() == 1) {
                                            Role role = roleList.get(0);
                                            getRoleData(bean, role);
                                        } else if (roleList.size() == 2) {

                                            Role role = roleList.get(0);
                                            getRoleData(bean, role);

                                            Role role2 = roleList.get(1);
                                            getRoleData(bean, role2);

                                        } else if (roleList.size() == 3) {

                                            Role role = roleList.get(0);
                                            getRoleData(bean, role);

                                            Role role2 = roleList.get(1);
                                            getRoleData(bean, role2);

                                            Role role3 = roleList.get(2);
                                            getRoleData(bean, role3);

                                        }

                                    }


                                } else {
                                    Utils.showToast(MyAccountActivity.this, "暂无数据~");
                                }
                            }

                        } else {
                            Utils.showToast(MyAccountActivity.this, "获取数据异常!");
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
            }
        });
    }

    @OnClick(R.id.rl_pic)
    void onClick5() {
        // Utils.showPicDialog starts the photo picker; its result comes back through
        // onActivityResult with request code 1 or 2.
        Utils.showPicDialog(this);
    }

    @OnClick(R.id.grower_city)
    void onClick2() {
        // isFastClick guards against opening two dialogs from a double tap.
        if (!Utils.isFastClick()) {
            CityDialog cityDialog = new CityDialog(this);
            cityDialog.show();
            cityDialog.setCityListener(new CityDialog.OnCityListener() {
                @Override
                public void onClick(String p, String c, String county) {
                    // The placeholder names "市辖区" and "县" are blanked so they appear neither in
                    // the text nor in the saved parts. For example, p "A", c "市辖区" and county "B"
                    // give the text "AB" and an empty grower_c.
                    if (c.equals("市辖区") || c.equals("县")) {
                        c = "";
                    }
                    if (county.equals("市辖区") || county.equals("县")) {
                        county = "";
                    }
                    grower_p = p;
                    grower_c = c;
                    grower_county = county;
                    grower_city.setText(p + c + county);
                }
            });
        }

    }

    @OnClick(R.id.service_city)
    void onClick7() {
        if (!Utils.isFastClick()) {
            CityDialog cityDialog = new CityDialog(this);
            cityDialog.show();
            cityDialog.setCityListener(new CityDialog.OnCityListener() {
                @Override
                public void onClick(String p, String c, String county) {
                    if (c.equals("市辖区") || c.equals("县")) {
                        c = "";
                    }
                    if (county.equals("市辖区") || county.equals("县")) {
                        county = "";
                    }
                    // Storing the parts here replaces those found by findRegion, so the
                    // serviceStation value on save matches the latest pick.
                    service_p = p;
                    service_c = c;
                    service_county = county;
                    service_city.setText(p + c + county);
                }
            });
        }

    }

    @OnClick(R.id.exper_city)
    void onClick8() {
        if (!Utils.isFastClick()) {
            CityDialog cityDialog = new CityDialog(this);
            cityDialog.show();
            cityDialog.setCityListener(new CityDialog.OnCityListener() {
                @Override
                public void onClick(String p, String c, String county) {
                    if (c.equals("市辖区") || c.equals("县")) {
                        c = "";
                    }
                    if (county.equals("市辖区") || county.equals("县")) {
                        county = "";
                    }
                    // Only the label is updated; save reads the expert region back from this text
                    // instead of from separate fields.
                    exper_city.setText(p + c + county);
                }
            });
        }

    }


    /**
     * Fills one role section based on the role id. Ids other than "20", "30" and "40" change
     * nothing.
     */
    private void getRoleData(MyAccountBean bean, Role role) {
        String roleId = role.getRoleId();
        if (roleId.equals("20")) {
            ll_20.setVisibility(View.VISIBLE);
            grower_name.setText(role.getGrownName());
            grower_city.setText(role.getAddress());
            // findRegion splits the stored address text into province, city and county. This lets
            // an unchanged region be saved again without reopening the dialog. If no region is
            // found, the fields keep whatever values they already had.
            String[] region = CityPicker.findRegion(getResources(), role.getAddress());
            if (region != null) {
                grower_p = region[0];
                grower_c = region[1];
                grower_county = region[2];
            }
            grower_addr.setText(role.getAddr());
            // The role's login state is turned into a version label by OrderUtils.getName; save
            // later maps that label back to "1" or "0".
            sv_change20.setDesc(OrderUtils.getName(role.getUserLoginState()));

        } else if (roleId.equals("30")) {
            ll_30.setVisibility(View.VISIBLE);
            service_name.setText(role.getServiceName());
            tv_legalRepresentative.setText(role.getLegalRepresentative());
            service_city.setText(role.getAddress());
            String[] region = CityPicker.findRegion(getResources(), role.getAddress());
            if (region != null) {
                service_p = region[0];
                service_c = region[1];
                service_county = region[2];
            }
            service_addr.setText(role.getAddr());

        } else if (roleId.equals("40")) {
            ll_40.setVisibility(View.VISIBLE);
            // The photo path comes from the account bean, not the role, and is loaded by Picasso
            // after being prefixed with IMAGE_URL.
            String path = bean.getJpgPath();
            if (!StrUtil.isEmpty(path)) {
                Picasso.with(this).load(Constant.IMAGE_URL + path).into(iv_photo);
            }
            tv_expertName.setText(role.getExpertName());
            tv_expertise.setText(role.getExpertise());
            tv_expertLevel.setText(role.getExpertLevelDesc());
            expert_crop.setText(role.getPlantCrop());
            tv_serviceTime.setText(role.getServiceTime());
            expert_addr.setText(role.getAddr());
            exper_city.setText(role.getAddress());
            // reserve1 holds the consult methods in the same "/"-joined form that onClick4 writes.
            sv_consult.setDesc(role.getReserve1());
            sv_online.setDesc(OrderUtils.getOnline(role.isonline()));
        }
    }

    /**
     * Multi-choice picker for consult methods. It offers three fixed labels and starts from the
     * row's current description.
     */
    @OnClick(R.id.sv_consult)
    void onClick4() {
        final List<String> data = new ArrayList<>();
        data.add("在线咨询");
        data.add("电话咨询");
        data.add("视频咨询");
        boos = new boolean[]{true, false, false};
        final CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder = new CustomMultiChoiceDialog.Builder(this);
        final CustomMultiChoiceDialog multiChoiceDialog = multiChoiceDialogBuilder
                .setCheckItems(data, sv_consult.getDesc())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        String str = "";
                        // The builder's checked array is index-aligned with data, so boos[i]
                        // selects data.get(i).
                        boos = multiChoiceDialogBuilder.getCheckedItems();
                        for (int i = 0; i < boos.length; i++) {
                            if (boos[i]) {
                                String string = data.get(i);
                                str = str + string + "/";
                            }
                        }
                        // If nothing is checked, the row is cleared, which later blocks save for
                        // role "40".
                        if (StrUtil.isEmpty(str)) {
                            Utils.showToast(MyAccountActivity.this, "咨询方式不能为空!");
                            sv_consult.setDesc("");
                        } else {
                            // Drops the trailing "/". For example, checks {true, false, true}
                            // build "在线咨询/视频咨询/", which becomes "在线咨询/视频咨询".
                            str = str.substring(0, str.length() - 1);
                            sv_consult.setDesc(str);
                        }

                    }
                })
                .setNegativeButton("取消", null)
                .create();

        multiChoiceDialog.show();
    }

    @OnClick(R.id.ll_change)
    void onClick9() {
        //切换角色
        RequestUtil.requestString(this, Constant.CHANGE_ROLE_URL + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONArray result = new JSONArray(response);
                        // The JSON array is serialized back to text so fastjson can map it to
                        // ChangeRole objects.
                        String data = result.toString();
                        List<ChangeRole> lists = JSON.parseArray(data, ChangeRole.class);
                        // ids and name are parallel lists built in the same loop, so a picked
                        // position indexes both.
                        final List<String> ids = new ArrayList<>();
                        final List<String> name = new ArrayList<>();

                        for (ChangeRole role : lists) {
                            ids.add(role.getID());
                            name.add(role.getROLE_NAME());
                        }

                        PickDialog pickDialog = new PickDialog(MyAccountActivity.this, "", new PickDialogListener() {
                            @Override
                            public void onListItemClick(int position, String string, String id) {
                                sv_change.setDesc(name.get(position));
                                // Picking a role only records it. The roleState part is sent, and
                                // change is set, only when the form is saved.
                                roleState = id;
                                change = true;
                            }
                        });
                        pickDialog.show();
                        pickDialog.initListViewData(name, ids);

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

    @OnClick(R.id.sv_online)
    void onClick3() {
        final List<String> data = new ArrayList<>();
        data.add("在线");
        data.add("离线");
        PickDialog pickDialog = new PickDialog(this, "", new PickDialogListener() {
            @Override
            public void onListItemClick(int position, String string, String id) {
                sv_online.setDesc(data.get(position));
            }
        });
        pickDialog.show();
        // Labels also serve as ids; save compares the row description with "在线" and "离线" to derive
        // state.
        pickDialog.initListViewData(data, data);
    }

    /**
     * Set by the role picker; it adds roleState to the request and switches the success toast.
     */
    private boolean change = false;
    /**
     * Set by the version picker; it adds userLoginState to the request and also switches the
     * success toast.
     */
    private boolean change20 = false;
    /**
     * Id of the role picked in the role dialog, sent only when change is true.
     */
    private String roleState = "";

    @OnClick(R.id.ll_change20)
    void change20() {
        final List<String> data = new ArrayList<>();
        data.add("经典版");
        data.add("简洁版");
        PickDialog pickDialog = new PickDialog(this, "", new PickDialogListener() {
            @Override
            public void onListItemClick(int position, String string, String id) {
                // Only marks the choice; version is derived from the label during save.
                sv_change20.setDesc(data.get(position));
                change20 = true;
            }
        });
        pickDialog.show();
        pickDialog.initListViewData(data, data);
    }

    @OnClick(R.id.tv_save)
    void onClick() {
        // Validation runs section by section for "20", "30" and then "40". The first failure shows
        // a toast and returns before any request is built.
        if (ll_20.getVisibility() == View.VISIBLE) {
            String g_city = grower_city.getText().toString().trim();
            if (StrUtil.isEmpty(g_city)) {
                Utils.showToast(this, "所在地区不能为空!");
                return;
            }

            g_addr = grower_addr.getText().toString().trim();
            if (StrUtil.isEmpty(g_addr)) {
                Utils.showToast(this, "详细地址不能为空!");
                return;
            }

            // Utils.length must be between 5 and 60 inclusive, so a 4-length address is rejected
            // and a 60-length one passes.
            if (Utils.length(g_addr) < 5 || Utils.length(g_addr) > 60) {
                Utils.showToast(this, "详细地址输入长度为5-60");
                return;
            }

            if (TextUtils.isEmpty(sv_change20.getDesc())) {
                Utils.showToast(this, "版本设置不能为空!");
                return;
            }

            // Only the label "经典版" maps to "1"; any other non-empty label maps to "0".
            if (sv_change20.getDesc().equals("经典版")) {
                version = "1";
            } else {
                version = "0";
            }

        }

        if (ll_30.getVisibility() == View.VISIBLE) {
            String s_city = service_city.getText().toString().trim();
            if (StrUtil.isEmpty(s_city)) {
                Utils.showToast(this, "所在地区不能为空!");
                return;
            }

            s_addr = service_addr.getText().toString().trim();
            if (StrUtil.isEmpty(s_addr)) {
                Utils.showToast(this, "详细地址不能为空!");
                return;
            }

            if (Utils.length(s_addr) < 5 || Utils.length(s_addr) > 60) {
                Utils.showToast(this, "详细地址输入长度为5-60");
                return;
            }
        }

        if (ll_40.getVisibility() == View.VISIBLE) {
            e_city = exper_city.getText().toString().trim();
            if (StrUtil.isEmpty(e_city)) {
                Utils.showToast(this, "所在地区不能为空!");
                return;
            }

            exper_addr = expert_addr.getText().toString().trim();
            if (StrUtil.isEmpty(exper_addr)) {
                Utils.showToast(this, "详细地址不能为空!");
                return;
            }

            if (Utils.length(exper_addr) < 5 || Utils.length(exper_addr) > 60) {
                Utils.showToast(this, "详细地址输入长度为5-60");
                return;
            }

            if (StrUtil.isEmpty(sv_online.getDesc())) {
                Utils.showToast(this, "在线设置不能为空!");
                return;
            }

            // If the description is neither label, state keeps its previous value, which defaults
            // to 0.
            if (sv_online.getDesc().equals("在线")) {
                state = 1;
            } else if (sv_online.getDesc().equals("离线")) {
                state = 0;
            }
            if (StrUtil.isEmpty(sv_consult.getDesc())) {
                Utils.showToast(this, "咨询方式不能为空!");
                return;
            }

        }

        proShow();
        MultipartRequest multipartRequest = new MultipartRequest(Constant.EDITEXPERINFO_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();

                        if (!response.equals("")) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // This state is a local String read from the response, separate
                                // from the int state field used in expertInfo.
                                String state = result.getString("state");
                                // Only "1" counts as success and closes the screen. Other values
                                // just dismiss the dialog and leave the form open.
                                if (state.equals("1")) {
                                    if (change || change20) {
                                        Utils.showToast(MyAccountActivity.this, "角色切换成功，请重新登录!");
                                    } else {
                                        Utils.showToast(MyAccountActivity.this, "修改成功!");
                                    }
                                    finish();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                proDisimis();
                Log.i("err", error.toString());
                Utils.showToast(MyAccountActivity.this, "提交失败!");
            }
        });
        // Parts are added after the request object is created but before it is queued, so the
        // entity must be complete by the add call at the end.
        MultipartEntity multi = multipartRequest.getMultiPartEntity();
        multi.addStringPart("userId", userId);
        if (change) {
            multi.addStringPart("roleState", roleState);
        }
        if (flag) {
            multi.addBinaryPart("imgFile", Utils.bitmapToBytes(photo), fileName);
        }
        if (ll_20.getVisibility() == View.VISIBLE) {
            // Joins the region parts and address with "-". For example, "A", "", "B" and "addr"
            // give "A--B-addr". Blanked parts leave empty slots.
            multi.addStringPart("grownInfo", grower_p + "-" + grower_c + "-" + grower_county + "-" + g_addr);
            if (change20) {
                multi.addStringPart("userLoginState", version);
            }
        }

        if (ll_30.getVisibility() == View.VISIBLE) {
            multi.addStringPart("serviceStation", service_p + "-" + service_c + "-" + service_county + "-" + s_addr);
        }

        if (ll_40.getVisibility() == View.VISIBLE) {
            // For example, region "AB", address "addr", consult "在线咨询/电话咨询" and state 1 give
            // "AB-addr-在线咨询/电话咨询-1".
            multi.addStringPart("expertInfo", e_city + "-" + exper_addr + "-" + sv_consult.getDesc() + "-" + state);
        }

        VolleyUtils.getRequestQueue().add(multipartRequest);
    }

    /**
     * Expert online flag, 1 for "在线" and 0 for "离线", sent as the last segment of expertInfo.
     */
    private int state;
    /**
     * Checked flags from the consult dialog, index-aligned with its three labels.
     */
    private boolean[] boos;
    /**
     * Version code sent as userLoginState when change20 is set; "1" for "经典版", otherwise "0".
     */
    private String version = "0";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when they report RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 carries a list of image paths under "#IMAGE#". Only the first
                // path is used, and an empty list changes nothing.
                case 1:
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
                    if (imageList.size() > 0) {
                        String path = imageList.get(0);
                        File f = new File(path);
                        fileName = f.getName();
                        photo = BitmapFactory.decodeFile(path);
                        iv_photo.setImageBitmap(photo);
                        // Marks the photo for upload; it is not sent until the save handler runs.
                        flag = true;
                    }
                    break;
                // Request code 2 reads the file and path held in the static Utils.imageFile and
                // Utils.imagePath, which must be set before this result arrives.
                case 2:
                    fileName = Utils.imageFile.getName();
                    String path = Utils.imagePath;
                    photo = BitmapFactory.decodeFile(path);
                    iv_photo.setImageBitmap(photo);

                    flag = true;
                    break;
                default:
                    break;
            }
        }
    }
}
