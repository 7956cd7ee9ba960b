/*
 * Shows an expert application form, checks what the user entered and sends it as one multipart
 * upload. onCreate binds the views, makes this activity the click listener for six of them, and
 * fills in the phone field from stored preferences. onClick acts on the view that was tapped. A
 * region dialog writes the area text. The level, specialty and crops pickers each fetch a list
 * from the server and write the choice into their row's description. The photo row opens a picture
 * dialog, and the submit button checks every entry and queues the request. onActivityResult
 * decodes the chosen picture into photo and fileName, and the submit step reads both.
 */
package com.syronix.bigdb.nongcaibao.act;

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

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.MultipartEntity;
import com.syronix.bigdb.nongcaibao.bean.MultipartRequest;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.CityDialog;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CircleImageView;
import com.syronix.bigdb.nongcaibao.widget.CustomMultiChoiceDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:专家申请页面
 */

public class ExpertApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every field below is assigned by ButterKnife.bind in onCreate. Each id must exist in
     * activity_expert_apply or binding fails.
     */
    @BindView(R.id.ctv_tab)              CustomTitleView ctv;
    /**
     * Each of these fields is null until ButterKnife.bind runs in onCreate, so none may be touched
     * before that call.
     */
    @BindView(R.id.et_phone)             EditText et_phone;
    @BindView(R.id.et_name)              EditText et_realName;
    @BindView(R.id.et_address)           EditText et_address;
    @BindView(R.id.et_service_time)      EditText service_time;
    @BindView(R.id.et_recommend_name)    EditText et_recommend_name;
    @BindView(R.id.et_recommend_phone)   EditText et_recommend_phone;
    @BindView(R.id.sv_specialty)         SettingViewClick sv_specialty;
    @BindView(R.id.sv_specialtyCrops)    SettingViewClick sv_specialtyCrops;
    @BindView(R.id.sv_level)             SettingViewClick sv_level;
    @BindView(R.id.tv_area)              TextView tv_area;
    @BindView(R.id.tv_application)       TextView commit;
    @BindView(R.id.ll_address)           LinearLayout ll_address;
    @BindView(R.id.rl_photo)             RelativeLayout rl_photo;
    @BindView(R.id.iv_photo)             CircleImageView iv_photo;

    /**
     * The area dialog writes address. The submit branch declares a local variable with the same
     * name, so the value sent to the server comes from tv_area and et_address, not from this
     * field. fileName stays empty until a picture arrives in onActivityResult, and it names the
     * image part of the upload.
     */
    private String address = "",fileName = "";
    /**
     * Both multi-choice pickers write to this one field, so it holds whichever builder was created
     * last.
     */
    private CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder;
    /**
     * When a list loads, this array is sized to the list. When the user confirms, it is replaced
     * with the builder's check states, one flag per list item.
     */
    private boolean[] boos;
    /**
     * photo stays null until a picture is decoded in onActivityResult. The submit branch refuses
     * to send while it is null.
     */
    private Bitmap photo = null;
    private String path = "default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind has to run after setContentView, because the lookups search the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_apply);
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.expert_apply));
        ll_address.setOnClickListener(this);
        sv_specialtyCrops.setOnClickListener(this);
        sv_specialty.setOnClickListener(this);
        sv_level.setOnClickListener(this);
        commit.setOnClickListener(this);
        rl_photo.setOnClickListener(this);
        // The value is read with a default of "" and cast to String, so the phone field is filled
        // with the stored mobile number, or with nothing when none is stored.
        String mobile = (String) SPUtils.get(this, "mobile", "");
        et_phone.setText(mobile);
    }

    @Override
    public void onClick(View view) {
        // Every registered view id has its own case. The submit case returns early on the first
        // failed check instead of breaking.
        switch (view.getId()) {
            //选择所在地
            case R.id.ll_address:
                // The city dialog opens only when Utils.isFastClick returns false, so taps it
                // treats as too quick are ignored.
                if (!Utils.isFastClick()) {
                    CityDialog cityDialog = new CityDialog(this);
                    cityDialog.show();
                    cityDialog.setCityListener(new CityDialog.OnCityListener() {
                        @Override
                        public void onClick(String province, String city, String county) {
                            // A city or county equal to 市辖区 or 县 is replaced with an empty string
                            // before the parts are joined with no separator. For example, province
                            // P, city 市辖区 and county C give the address PC.
                            if (city.equals("市辖区") || city.equals("县")) city = "";
                            if (county.equals("市辖区") || county.equals("县")) county = "";
                            address = province + city + county;
                            tv_area.setText(address);
                        }
                    });
                }
                break;
            //照片
            case R.id.rl_photo:
                // The photo field is set only in onActivityResult, for request codes 1 and 2.
                Utils.showPicDialog(this);
                break;
            //专家级别
            case R.id.sv_level:
                // The error listener is empty, so a failed fetch shows no message and opens no
                // picker.
                RequestUtil.requestString(this, Constant.EXPERTLEVEL_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject result = new JSONObject(s);
                                // Only status "1" opens the picker. Any other status does nothing.
                                // A missing key makes getString throw a JSONException, which is
                                // caught below and only printed.
                                if (result.getString("status").equals("1")) {
                                    //专家级别
                                    String typr = result.getString("expertLevel");
                                    // The expertLevel value is parsed as a JSON array of strings.
                                    // Each string is both the label shown and the value stored.
                                    final List<String> data = JSON.parseArray(typr, String.class);
                                    PickDialog pickDialog = new PickDialog(ExpertApplyActivity.this, "", new PickDialogListener() {
                                        @Override
                                        public void onListItemClick(int position, String from, String id) {

                                            // position indexes the same list that was handed to
                                            // the dialog, so the tapped label becomes the row
                                            // description.
                                            sv_level.setDesc(data.get(position));
                                        }

                                    });
                                    pickDialog.show();
                                    // The same list is passed twice, so each item's id is the same
                                    // as its label.
                                    pickDialog.initListViewData(data, data);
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

                break;

            //擅长
            case R.id.sv_specialty:
                RequestUtil.requestString(this, Constant.SPECIALTY_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject result = new JSONObject(s);
                                if (result.getString("status").equals("1")) {
                                    //擅长
                                    String typr = result.getString("expertise");
                                    final List<String> data = JSON.parseArray(typr, String.class);
                                    // The check flags are reset to the length of the freshly
                                    // fetched list, one flag per item.
                                    boos = new boolean[data.size()];
                                    // Both multi-choice pickers assign this one field. The confirm
                                    // handler reads its own local builder, not the field.
                                    final CustomMultiChoiceDialog.Builder builder = new CustomMultiChoiceDialog.Builder(ExpertApplyActivity.this);
                                    multiChoiceDialogBuilder = builder;
                                    // The row's current description is passed along with the list
                                    // when the dialog is built.
                                    CustomMultiChoiceDialog multiChoiceDialog = multiChoiceDialogBuilder
                                            .setCheckItems(data, sv_specialty.getDesc())
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String s = "";
                                                    // The check states are read from this dialog's own
                                                    // builder, so another picker opened later cannot
                                                    // change which flags are read here.
                                                    boos = builder.getCheckedItems();

                                                    int count = 0;
                                                    // The loop walks the flags in list order and adds
                                                    // each checked item plus a "/". With items [a, b, c]
                                                    // and a and c checked, s becomes "a/c/".
                                                    for (int i = 0; i < boos.length; i++) {
                                                        if (boos[i]) {
                                                            count++;
                                                            s = s + data.get(i) + "/";
                                                        }
                                                        // The count is checked inside the loop, so the
                                                        // method returns at the fourth checked item. The row
                                                        // description then keeps its old value.
                                                        if (count > 3) {
                                                            Utils.showToast(ExpertApplyActivity.this, "最多只能选3个!");
                                                            return;
                                                        }
                                                    }
                                                    // An empty selection clears the description, so the
                                                    // submit checks of 提交 will reject it.
                                                    if (StrUtil.isEmpty(s)) {
                                                        Utils.showToast(ExpertApplyActivity.this, "专长作物不能为空!");
                                                        sv_specialty.setDesc("");
                                                    } else {
                                                        // This drops the trailing "/", so "a/c/" becomes
                                                        // "a/c".
                                                        s = s.substring(0, s.length() - 1);
                                                        sv_specialty.setDesc(s);
                                                    }

                                                }
                                            })
                                            .setNegativeButton("取消", null)
                                            .create();
                                    multiChoiceDialog.show();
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
                break;

            //擅长作物
            case R.id.sv_specialtyCrops:
                RequestUtil.requestString(this, Constant.SPECIALTYCROPS_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject result = new JSONObject(s);
                                if (result.getString("status").equals("1")) {
                                    //擅长作物
                                    String typr = result.getString("specialtyCrops");
                                    final List<String> data = JSON.parseArray(typr, String.class);
                                    // This case works like the specialty case, but it uses the
                                    // crops URL, the specialtyCrops key and the crops row.
                                    boos = new boolean[data.size()];
                                    final CustomMultiChoiceDialog.Builder builder = new CustomMultiChoiceDialog.Builder(ExpertApplyActivity.this);
                                    multiChoiceDialogBuilder = builder;
                                    CustomMultiChoiceDialog multiChoiceDialog = multiChoiceDialogBuilder
                                            .setCheckItems(data, sv_specialtyCrops.getDesc())
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String s = "";
                                                    // The flags come from this dialog's own builder, not
                                                    // from the shared multiChoiceDialogBuilder field.
                                                    boos = builder.getCheckedItems();

                                                    int count = 0;
                                                    // At most three items may be checked. A fourth
                                                    // checked item stops the loop and leaves the crops
                                                    // row unchanged.
                                                    for (int i = 0; i < boos.length; i++) {
                                                        if (boos[i]) {
                                                            count++;
                                                            s = s + data.get(i) + "/";
                                                        }
                                                        if (count > 3) {
                                                            Utils.showToast(ExpertApplyActivity.this, "最多只能选3个!");
                                                            return;
                                                        }
                                                    }
                                                    if (StrUtil.isEmpty(s)) {
                                                        Utils.showToast(ExpertApplyActivity.this, "专长作物不能为空!");
                                                        sv_specialtyCrops.setDesc("");
                                                    } else {
                                                        // This drops the trailing "/" left by the loop, as
                                                        // in the specialty case.
                                                        s = s.substring(0, s.length() - 1);
                                                        sv_specialtyCrops.setDesc(s);
                                                    }

                                                }
                                            })
                                            .setNegativeButton("取消", null)
                                            .create();
                                    multiChoiceDialog.show();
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
                break;
            //提交
            case R.id.tv_application:
                // userId defaults to "" and is sent in the request even when empty.
                String userId = (String) SPUtils.get(this, "userId", "");

                // The "" + prefix turns the stored object into a String. When the nameString key
                // is empty, the stored name is used instead, and the result is sent as userDesc.
                String nameString=""+SPUtils.get(this, "nameString", "");
                if (StrUtil.isEmpty(nameString)){
                    nameString=""+SPUtils.get(this, "name", "");
                }
                // The checks run in a fixed order: name, photo, phone, phone format, area, detail
                // address, specialty, crops, level and service time. The first one that fails
                // shows a message and returns. The two recommendation fields are never checked.
                String realName = et_realName.getText().toString().trim();
                if (StrUtil.isEmpty(realName)) {
                    Utils.showToast(this, "姓名不能为空!");
                    return;
                }
                if (photo == null) {
                    Utils.showToast(this, "头像不能为空!");
                    return;
                }
                String mobile = et_phone.getText().toString().trim();
                if (StrUtil.isEmpty(mobile)) {
                    Utils.showToast(this, "手机号码不能为空!");
                    return;
                }
                // The number is rejected whenever StrUtil.matchCheck(mobile, 0) returns false.
                if (!StrUtil.matchCheck(mobile, 0)) {
                    Utils.showToast(this, "该手机号不存在,请重新输入!");
                    return;
                }

                // The area check reads the displayed text, which only the region dialog sets.
                String city = tv_area.getText().toString().trim();
                if (StrUtil.isEmpty(city)) {
                    Utils.showToast(this, "所在地区不能为空!");
                    return;
                }
                // This local holds the detail address typed by the user and hides the field of the
                // same name.
                String address = et_address.getText().toString().trim();
                if (StrUtil.isEmpty(address)) {
                    Utils.showToast(this, "详细地址不能为空!");
                    return;
                }
                // The specialty and crops checks depend on the pickers, which set an empty
                // description when nothing is checked.
                String specialty = sv_specialty.getDesc();
                if (StrUtil.isEmpty(specialty)) {
                    Utils.showToast(this, "专长不能为空!");
                    return;
                }
                String specialtyCrops = sv_specialtyCrops.getDesc();
                if (StrUtil.isEmpty(specialtyCrops)) {
                    Utils.showToast(this, "擅长作物不能为空!");
                    return;
                }
                String level = sv_level.getDesc();
                if (StrUtil.isEmpty(level)) {
                    Utils.showToast(this, "专家级别不能为空!");
                    return;
                }
                String date = service_time.getText().toString().trim();
                if (StrUtil.isEmpty(date)) {
                    Utils.showToast(this, "服务时长不能为空!");
                    return;
                }
                String recommend_name = et_recommend_name.getText().toString().trim();
                // Both recommendation values may be empty and are still sent as string parts.
                String recommend_phone = et_recommend_phone.getText().toString().trim();
                // The request is built first, and its parts are added to its entity below. All
                // parts must be added before the request is queued below.
                MultipartRequest multipartRequest = new MultipartRequest(Constant.EXPERTIDENTITY_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                String status = obj.getString("status");
                                // Status "1" shows a success message, sends a broadcast and closes
                                // the screen. Status "2" only reports that an application already
                                // exists. Any other status, or an empty body, does nothing.
                                if (status.equals("1")) {
                                    Utils.showToast(ExpertApplyActivity.this, "申请提交成功！");
                                    // The broadcast goes out before finish, so it is sent while
                                    // the activity is still running.
                                    Intent intent = new Intent("com.syronix.bigdb.nongcaibao.data");
                                    sendBroadcast(intent);
                                    finish();
                                } else if (status.equals("2")) {
                                    Utils.showToast(ExpertApplyActivity.this, "您已经申请了专家身份!");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A transport or server error is logged under the tag err, and the user
                        // sees a failure message. The form stays open so it can be sent again.
                        Log.i("err",volleyError.toString());
                        Utils.showToast(ExpertApplyActivity.this, "提交失败!");
                    }
                });
                // Parts are added to the entity of the request that was already built. They have
                // to be added before the request is queued below.
                MultipartEntity multi = multipartRequest.getMultiPartEntity();
                // The image bytes come from Utils.bitmapToBytes(photo) and use the file name
                // stored in onActivityResult. The photo check above ensures photo is not null
                // here.
                multi.addBinaryPart("imgFile", Utils.bitmapToBytes(photo), fileName);
                multi.addStringPart("userId", userId);
                multi.addStringPart("userName", realName);
                multi.addStringPart("userDesc",nameString);
                multi.addStringPart("contact", mobile);
                // The area and the detail address are joined with one space. For example, area PC
                // and detail Road 5 give "PC Road 5".
                multi.addStringPart("addr", city + " " + address);
                multi.addStringPart("expertLevelDesc", level);
                multi.addStringPart("expertise", specialty);
                multi.addStringPart("expertPlantString", specialtyCrops);
                multi.addStringPart("serviceTime", date);
                multi.addStringPart("refereeUserName", recommend_name);
                multi.addStringPart("refereeUserTel", recommend_phone);
                // Queueing the request is the only step that starts the upload. Nothing stops a
                // second tap from queueing the same form again.
                VolleyUtils.getRequestQueue().add(multipartRequest);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled pick leaves the current photo
        // and fileName as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    ArrayList<String> imageList = new ArrayList<>();
                    // The picked paths are read from the "#IMAGE#" extra, and only the first one
                    // is used.
                    imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
                    if (imageList.size() > 0) {
                        String path = imageList.get(0);
                        File f = new File(path);
                        // fileName is set before decoding, so it names the file even when decoding
                        // then fails.
                        fileName = f.getName();
                        // BitmapFactory.decodeFile returns null for an unreadable file. photo then
                        // stays null and the photo check of 提交 blocks sending.
                        photo = BitmapFactory.decodeFile(path);
                        iv_photo.setImageBitmap(photo);
                    }
                    break;
                }
                case 2: {
                    // For a captured image, the file and path are read from the static fields
                    // Utils.imageFile and Utils.imagePath. Both have to be set before this result
                    // arrives.
                    fileName = Utils.imageFile.getName();
                    String path = Utils.imagePath;
                    // A failed decode leaves photo null, and the submit check then blocks sending.
                    photo = BitmapFactory.decodeFile(path);
                    iv_photo.setImageBitmap(photo);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
