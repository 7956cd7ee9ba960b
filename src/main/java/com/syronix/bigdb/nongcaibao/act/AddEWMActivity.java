/*
 * Shows a form for creating or editing a traceability QR record. The form collects product details
 * and pictures in three grids, can fill the origin field from a location fix, and validates
 * everything before sending it. It then posts one multipart request to the add or modify endpoint
 * and, on success, opens EWMPreviewActivity and closes. Intent extras are copied into fields in
 * onCreate. In edit mode, query then replaces the text and the grid adapters with the stored
 * record. checkData, addFile and onActivityResult all read the adapters currently set on the
 * grids, so a replaced adapter is what gets validated and uploaded.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.AddImageAdapter;
import com.syronix.bigdb.nongcaibao.bean.ImageBean;
import com.syronix.bigdb.nongcaibao.bean.MultipartEntity;
import com.syronix.bigdb.nongcaibao.bean.MultipartRequest;
import com.syronix.bigdb.nongcaibao.bean.PlantApQr;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.DatePickerUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollGridView;
import com.garvabex.eim.framework.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEWMActivity extends BaseActivity {
    /**
     * REQUEST_REFLASH has two uses: start and startEdit launch this screen with it, and the
     * product grid's adapter is built with it, so onActivityResult routes picked pictures to
     * gv_product. CERFTIF_REFLASH and SHOP_REFLASH route picked pictures to the certificate and
     * shop grids.
     */
    public static final int REQUEST_REFLASH = 1000;
    public static final int RESULT_PROFUCT = 1;
    public static final int CERFTIF_REFLASH = 1001;
    public static final int SHOP_REFLASH = 1002;

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.et_ewm_name)
    EditText et_ewm_name;
    @BindView(R.id.et_ewm_desc)
    EditText et_ewm_desc;
    @BindView(R.id.et_species)
    EditText et_species;
    @BindView(R.id.et_feel)
    EditText et_feel;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_getlocation)
    TextView tv_getlocation;
    @BindView(R.id.et_location)
    EditText et_location;
    @BindView(R.id.et_plantBase)
    EditText et_plantBase;
    @BindView(R.id.et_contactMod)
    EditText et_contactMod;
    @BindView(R.id.tv_show)
    TextView tv_show;
    @BindView(R.id.sw_show)
    Switch sw_show;
    @BindView(R.id.et_mallLink)
    EditText et_mallLink;

    /**
     * The three grids hold at most 9 product, 6 certificate and 2 shop pictures. The same cap goes
     * to getImageBean and to each AddImageAdapter, and addFile uploads each grid under its own
     * part name.
     */
    @BindView(R.id.gv_product)
    NoScrollGridView gv_product;

    @BindView(R.id.gv_certificate)
    NoScrollGridView gv_certificate;

    @BindView(R.id.gv_shop)
    NoScrollGridView gv_shop;

    /**
     * These values are read once from the launching intent in onCreate. In edit mode historyId
     * identifies the record for query and is sent as id on save, while qrId and qrjpg pass
     * unchanged to the preview after a successful edit.
     */
    String apId;
    Activity mcontext;
    String cropName;
    private String historyId;
    private boolean isedit;
    String qrjpg;
    String qrId;
    private String address;

    /**
     * Opens the form for a new record; address pre-fills the origin field, and edit set to false
     * keeps onCreate from calling query.
     */
    public static void start(Activity context, String apId, String cropName,String address) {
        Intent intent = new Intent(context, AddEWMActivity.class);
        intent.putExtra("apId", apId);
        intent.putExtra("cropName", cropName);
        intent.putExtra("address", address);
        intent.putExtra("edit", false);
        context.startActivityForResult(intent, REQUEST_REFLASH);

    }

    /**
     * Opens the form for an existing record. No address extra is passed, so the origin field
     * starts empty until query fills it from the server.
     */
    public static void startEdit(Activity context, String apId, String cropName, String historyId,
                                 String qrId, String qrjpg) {
        Intent intent = new Intent(context, AddEWMActivity.class);
        intent.putExtra("apId", apId);
        intent.putExtra("cropName", cropName);
        intent.putExtra("qrId", qrId);
        intent.putExtra("qrjpg", qrjpg);
        intent.putExtra("edit", true);
        intent.putExtra("historyId", historyId);
        context.startActivityForResult(intent, REQUEST_REFLASH);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ewm);
        ButterKnife.bind(this);
        apId = getIntent().getStringExtra("apId");
        cropName = getIntent().getStringExtra("cropName");
        isedit = getIntent().getBooleanExtra("edit", false);
        historyId = getIntent().getStringExtra("historyId");
        qrjpg = getIntent().getStringExtra("qrjpg");
        qrId = getIntent().getStringExtra("qrId");
        address = getIntent().getStringExtra("address");
        mcontext = this;
        // initDialog must run before query, because query calls proShow, which uses mProgress
        // without a null check. initDate runs before query so the loaded record overwrites the
        // defaults, not the other way round.
        initDialog();
        initDate();
        if (isedit) {
            query();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // -----------location config ------------
        locationService = ((MyApplication) getApplication()).locationService;
        // 注册监听
        locationService.registerListener(mListener);
        // 设置定位参数
        locationService.setLocationOption(locationService
                .getDefaultLocationClientOption());
    }

    private void initDate() {
       if (isedit) {
           ctv.setTitleText("编辑溯源码");
       } else {
           ctv.setTitleText("新增溯源码");
       }
        // Each grid starts with the single type-1 entry from getImageBean with an empty string,
        // the add tile. checkData counts that entry, so a product list of size 1 means no picture
        // has been chosen.
        gv_product.setAdapter(new AddImageAdapter(this, getImageBean("",9), REQUEST_REFLASH, 9));
        gv_certificate.setAdapter(new AddImageAdapter(this, getImageBean("",6), CERFTIF_REFLASH, 6));
        gv_shop.setAdapter(new AddImageAdapter(this, getImageBean("",2), SHOP_REFLASH, 2));

        // The default name is the crop name followed by the current date, and the cursor is moved
        // to the end. The length watcher is attached after this setText, so the default is not cut
        // to 20 characters even if it is longer.
        et_ewm_name.setText(cropName + Utils.getCurrDate());
        et_ewm_name.setSelection(et_ewm_name.getText().length());
        et_species.setText(cropName);
        et_location.setText(address != null ? address : "");
        tv_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerUtil.chooseDate(mcontext, tv_time);
            }
        });
        tv_getlocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts the service; mListener writes the first usable address and stops
                // it again.
                locationService.start();
            }
        });
        tv_show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // tv_show acts as the submit control; addEWM disables it while the upload is in
                // flight.
                addEWM();
            }
        });
        et_ewm_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String context = s.toString();
                int leng = context.length();
                // Calling setText here runs this watcher again, but the second pass sees exactly
                // 20 characters and does nothing, so the recursion ends. Example: pasting 25
                // characters keeps the first 20 and shows one toast.
                if (leng > 20) {
                    et_ewm_name.setText(context.substring(0, 20));
                    ToastUtils.showToast("不能超过20个字");
                    et_ewm_name.setSelection(et_ewm_name.getText().length());
                }
            }
        });
        et_ewm_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String context = s.toString();
                int leng = context.length();
                // Same truncation as the name field, with a 200 character cap; together with
                // checkData this gives a valid description length of 10 to 200.
                if (leng > 200) {
                    et_ewm_desc.setText(context.substring(0, 200));
                    ToastUtils.showToast("不能超过200个字");
                    et_ewm_desc.setSelection(et_ewm_desc.getText().length());
                }
            }
        });
        et_species.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String context = s.toString();
                int leng = context.length();
                // Same 20 character truncation as the name field, applied to the species.
                if (leng > 20) {
                    et_species.setText(context.substring(0, 20));
                    ToastUtils.showToast("不能超过20个字");
                    et_species.setSelection(et_species.getText().length());
                }
            }
        });
        et_feel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String context = s.toString();
                int leng = context.length();
                // Same 20 character truncation, applied to the taste field.
                if (leng > 20) {
                    et_feel.setText(context.substring(0, 20));
                    ToastUtils.showToast("不能超过20个字");
                    et_feel.setSelection(et_feel.getText().length());
                }
            }
        });
        et_plantBase.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String context = s.toString();
                int leng = context.length();
                // Same 20 character truncation, applied to the planting base.
                if (leng > 20) {
                    et_plantBase.setText(context.substring(0, 20));
                    ToastUtils.showToast("不能超过20个字");
                    et_plantBase.setSelection(et_plantBase.getText().length());
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picked paths arrive under the "#IMAGE#" extra and become type-0 beans appended to the
        // grid whose request code matches. An empty selection leaves the grid unchanged, and a
        // cancelled pick is ignored because its result is not RESULT_OK.
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_REFLASH) {
            ArrayList<String> imageList = new ArrayList<>();
            imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
            List<ImageBean> images = new ArrayList<>();
            if (imageList.size() > 0) {
                for (String path : imageList) {
                    images.add(new ImageBean(0, path));
                }
                AddImageAdapter adapter = (AddImageAdapter) gv_product.getAdapter();
                adapter.addList(images);
            }
        } else if (resultCode == RESULT_OK
                && requestCode == CERFTIF_REFLASH) {
            ArrayList<String> imageList = new ArrayList<>();
            imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
            List<ImageBean> images = new ArrayList<>();
            if (imageList.size() > 0) {
                for (String path : imageList) {
                    images.add(new ImageBean(0, path));
                }
                AddImageAdapter adapter = (AddImageAdapter) gv_certificate.getAdapter();
                adapter.addList(images);
            }
        } else if (resultCode == RESULT_OK
                && requestCode == SHOP_REFLASH) {
            ArrayList<String> imageList = new ArrayList<>();
            imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
            List<ImageBean> images = new ArrayList<>();
            if (imageList.size() > 0) {
                for (String path : imageList) {
                    images.add(new ImageBean(0, path));
                }
                AddImageAdapter adapter = (AddImageAdapter) gv_shop.getAdapter();
                adapter.addList(images);
            }
        }

    }

    /**
     * Checks the fields in screen order and stops at the first failure with one toast, so each tap
     * reports one problem. Certificate and shop pictures, the switch and the mall link are not
     * required to be filled.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(et_ewm_name.getText().toString())) {
            ToastUtils.showToast("二维码名字不能为空");
            return false;
        }
        AddImageAdapter adapter = (AddImageAdapter) gv_product.getAdapter();
        List<ImageBean> imlist = adapter.getImageList();
        // Rejects a product grid that holds only the add tile, or no entries at all.
        if (imlist == null || imlist.size() <= 1) {
            ToastUtils.showShortToast("至少上传一张产品介绍图片");
            return false;
        }
        String prodoct = et_ewm_desc.getText().toString();
        // An empty description gets the same message as a short one, since both fail the 10
        // character minimum.
        if (TextUtils.isEmpty(prodoct)) {
            ToastUtils.showToast("产品介绍不能小于10个字");
            return false;
        }
        if (prodoct.length() < 10 ) {
            ToastUtils.showToast("产品介绍不能小于10个字");
            return false;
        }
        if (TextUtils.isEmpty(et_species.getText().toString())) {
            ToastUtils.showToast("品种不能为空");
            return false;
        }
        if (TextUtils.isEmpty(et_feel.getText().toString())) {
            ToastUtils.showToast("口味口感不能为空");
            return false;
        }
        if (TextUtils.isEmpty(tv_time.getText().toString())) {
            ToastUtils.showToast("采摘时间不能为空");
            return false;
        }
        if (TextUtils.isEmpty(et_location.getText().toString())) {
            ToastUtils.showToast("种植产地不能为空");
            return false;
        }
        if (TextUtils.isEmpty(et_plantBase.getText().toString())) {
            ToastUtils.showToast("种植基地不能为空");
            return false;
        }
        String phonenumber = et_contactMod.getText().toString();
        if (TextUtils.isEmpty(phonenumber)) {
            ToastUtils.showToast("联络方式不能为空");
            return false;
        }
        // num accepts a 0, three digits, a hyphen and seven digits, for example 0123-4567890. mp
        // accepts a 1 followed by ten more digits, 11 in all. Anything else, including spaces or a
        // plus sign, fails both and is rejected.
        String num = "^0\\d{3}-\\d{7}$";
        String mp = "^1\\d{10}$";
        if (!phonenumber.matches(num) && !phonenumber.matches(mp)) {
            ToastUtils.showToast("联络方式错误格式");
            return false;
        }
        String urlString = et_mallLink.getText().toString();
        // The mall link is optional, but when filled it must pass isValidUrl.
        if (!TextUtils.isEmpty(urlString) && !isValidUrl(urlString)) {
            ToastUtils.showShortToast("请输入一个正确商城地址");
            return false;
        }
        return true;
    }

    /**
     * Validates the form, builds one multipart request to the add or modify endpoint, and queues
     * it. The listeners are created first, but they only run after the request is queued at the
     * end of this method, when all parts are already added.
     */
    private void addEWM() {
        if (!checkData()) {
            return;
        }
        String url = Constant.EWM_ADD;
        if (isedit) {
            url = Constant.EWM_MODIFIY;
        }
        // The creator id comes from shared preferences, with an empty string when no user id is
        // stored.
        String userId = SPUtils.get(this, "userId", "").toString();
        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String status = result.getString("status");
                        // Success is a status of "true" in any letter case. After an edit, the
                        // preview reuses the qrId and qrjpg from the intent; after an add, they
                        // come from the data object of the reply.
                        if ("true".equalsIgnoreCase(status)) {
                            if (isedit) {
                                EWMPreviewActivity.start(mcontext, apId, qrId, qrjpg, cropName, et_ewm_name.getText().toString());
                                finish();
                            } else {
                                JSONObject data = result.getJSONObject("data");
                                String qrId = data.getString("qrId");
                                String qrjpg = data.getString("qrJpg");
                                EWMPreviewActivity.start(mcontext, apId, qrId, qrjpg, cropName, et_ewm_name.getText().toString());
                                finish();
                            }
                        } else {
                            // The server refused the record, so the button is enabled again to
                            // allow another try.
                            Utils.showToast(mcontext, "提交失败!");
                            tv_show.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that cannot be parsed also re-enables the button, but no toast
                        // is shown.
                        tv_show.setEnabled(true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                proDisimis();
                tv_show.setEnabled(true);
                Utils.showToast(mcontext, "提交失败!");
            }
        });
        // 30 second timeout, no retry, backoff multiplier 1.0, so the upload is sent only once.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                0, 1.0f));
        MultipartEntity multi = multipartRequest.getMultiPartEntity();
        // id is sent only when editing; it carries historyId so the modify endpoint knows which
        // record to change.
        if (isedit) {
            multi.addStringPart("id", historyId);
        }
        multi.addStringPart("plantAp", apId);
        multi.addStringPart("traceName", et_ewm_name.getText().toString());
        multi.addStringPart("traceDesc", et_ewm_desc.getText().toString());
        multi.addStringPart("species", et_species.getText().toString());
        multi.addStringPart("feel", et_feel.getText().toString());
        multi.addStringPart("pickDatetime", tv_time.getText().toString());
        multi.addStringPart("plantAddr", et_location.getText().toString());
        multi.addStringPart("plantBase", et_plantBase.getText().toString());
        multi.addStringPart("contactMod", et_contactMod.getText().toString());
        // The switch is sent as isRecord "1" or "0"; query maps "1" back to checked.
        multi.addStringPart("isRecord", sw_show.isChecked() ? "1" : "0");
        multi.addStringPart("createUserId", userId);
        // mallLink is left out entirely when empty rather than sent as an empty part.
        if (!TextUtils.isEmpty(et_mallLink.getText().toString())) {
            multi.addStringPart("mallLink", et_mallLink.getText().toString());
        }
        addFile(multi, "plantJpgFiles", (AddImageAdapter) gv_product.getAdapter());
        addFile(multi, "certificationJpgFiles", (AddImageAdapter) gv_certificate.getAdapter());
        addFile(multi, "wechatJpgFiles", (AddImageAdapter) gv_shop.getAdapter());
        // The dialog is shown and the button disabled before queuing, so a second tap cannot send
        // a duplicate. The error listener and the failure branches undo both.
        proShow();
        tv_show.setEnabled(false);
        VolleyUtils.getRequestQueue().add(multipartRequest);
    }

    /**
     * Adds one binary part for each type-0 entry, all under the same part name, and skips type-1
     * entries (the add tile). File names use the entry's index in the whole list, so pic, pic,
     * tile yields 0.png and 1.png. A picture whose bytes cannot be read is skipped, leaving a gap
     * in the numbering.
     */
    private void addFile(MultipartEntity multi, String name, AddImageAdapter adapter) {
        if (adapter != null && adapter.getImageList() != null) {
            List<ImageBean> imlist = adapter.getImageList();
            for (int i = 0; i < imlist.size(); i++) {
                ImageBean image = imlist.get(i);
                if (image.getType() == 0) {
                    String path = image.getPath();
                    // Paths starting with "http" are server pictures loaded through ImageLoader.
                    // They are uploaded from the memory cache, or else from the disk cache.
                    if (image.getPath().startsWith("http")) {
                        Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(path);
                        if (bitmap == null) {
                            // Falls back to the file ImageLoader keeps in its disk cache for the
                            // same URL.
                            String diskpath = ImageLoader.getInstance().getDiskCache().get(path).getPath();
                            if (!TextUtils.isEmpty(diskpath)) {
                                bitmap = BitmapFactory.decodeFile(diskpath);
                            }
                        }
                        // The part is named .png whatever the source. Server pictures are
                        // re-encoded from the bitmap by Utils.bitmapToBytes, while local files are
                        // sent as their raw bytes.
                        if (bitmap != null && Utils.bitmapToBytes(bitmap) != null) {
                            multi.addBinaryPart(name, Utils.bitmapToBytes(bitmap), i + ".png");
                        }
                    } else {
                        if (getBytes(image.getPath()) != null) {
                            multi.addBinaryPart(name, getBytes(image.getPath()), i + ".png");
                        }
                    }

                }
            }
        }
    }

    /**
     * Reads the whole file into memory in 1000-byte chunks. It returns null if the file is missing
     * or a read fails, and addFile then skips that picture.
     */
    private byte[] getBytes(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;

    }

    /**
     * Loads the stored record for editing, sending historyId as qrId together with apId in the
     * query string. On success every field and all three grids are replaced. A network error only
     * closes the dialog, leaving the defaults from initDate on screen.
     */
    private void query() {
        String sql = "?qrId=" + historyId + "&apId=" + apId;
        proShow();
        RequestUtil.requestString(getBaseContext(), Constant.EWM_QUERY + sql, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                // A non-empty reply is parsed. A false or missing status, or unreadable JSON,
                // shows a toast and closes the screen.
                if (!s.equals("")) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // A status key whose value is not false lets plantApQr be read. A false
                        // status or a reply without the record closes the screen.
                        if (json.has("status") && !"false".equalsIgnoreCase(json.optString("status"))) {
                            String plantApQrString = json.getString("plantApQr");
                            PlantApQr plantApQr = JSON.parseObject(plantApQrString, PlantApQr.class);
                            if (plantApQr != null) {
                                et_ewm_name.setText(plantApQr.getTraceName());
                                et_ewm_desc.setText(plantApQr.getTraceDesc());
                                et_species.setText(plantApQr.getSpecies());
                                et_feel.setText(plantApQr.getFeel());
                                String time = plantApQr.getPickDatetime();
                                // Keeps the first 10 characters. A 19-character value shaped like
                                // yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd, and shorter or null
                                // values are shown as they are.
                                if (time != null && time.length() > 10) {
                                    tv_time.setText(time.substring(0, 10));
                                } else {
                                    tv_time.setText(time);
                                }
                                et_location.setText(plantApQr.getPlantAddr());
                                et_plantBase.setText(plantApQr.getPlantBase());
                                et_contactMod.setText(plantApQr.getContactMod());
                                sw_show.setChecked("1".equals(plantApQr.getIsRecord()) ? true : false);
                                et_mallLink.setText(plantApQr.getMallLink());
                                // The new adapters replace those from initDate, so pictures picked
                                // before the reply arrives are dropped. Stored names are prefixed
                                // with Constant.EWM_PIC by getImageBean.
                                gv_product.setAdapter(new AddImageAdapter(mcontext, getImageBean(plantApQr.getPlantJpg(), 9), REQUEST_REFLASH, 9));
                                gv_certificate.setAdapter(new AddImageAdapter(mcontext, getImageBean(plantApQr.getCertificationJpg(), 6), CERFTIF_REFLASH, 6));
                                gv_shop.setAdapter(new AddImageAdapter(mcontext, getImageBean(plantApQr.getWechatJpg(), 2), SHOP_REFLASH, 2));
                            }
                        } else {
                            Utils.showToast(mcontext, "加载失败!");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showToast(mcontext, "加载失败!");
                        finish();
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

    /**
     * Turns a comma-separated list of stored picture names into grid entries: type 0 with
     * Constant.EWM_PIC prepended, then one type-1 add tile when there are fewer than max. Example:
     * "a.jpg,b.jpg" with max 6 gives three entries, the last being the tile, while six names with
     * max 6 give no tile. An empty or null string gives only the tile.
     */
    public ArrayList<ImageBean> getImageBean(String splitString, int max) {
        ArrayList<ImageBean> ar_bean = new ArrayList<>();
        if (TextUtils.isEmpty(splitString)) {
            ar_bean.add(new ImageBean(1, null));
        } else {
            String[] paths = splitString.split(",");

            for (String path : paths) {
                ar_bean.add(new ImageBean(0, Constant.EWM_PIC + path));
            }
            if (paths.length < max) {
                ar_bean.add(new ImageBean(1, null));
            }

        }

        return ar_bean;
    }

    private CustomProgressDialog mProgress;

    /**
     * With cancel disabled, the back key cannot close the dialog; it stays until a response or
     * error listener dismisses it.
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCancelable(false);
    }

    /**
     * The null and isShowing checks let every listener call this without first checking the
     * dialog's state.
     */
    public void proDisimis() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    public void proShow() {


        // Checking isShowing keeps repeated calls from opening the dialog twice; mProgress must
        // already exist from initDialog.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }


    private LocationService locationService;

    /**
     * Fills the origin field from a location fix. It ignores null results, server errors and fixes
     * without an address, and
     * it stops the service after the first fix so repeated fixes do not overwrite edits.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Receive Location
            if (location == null || location.getLocType() == BDLocation.TypeServerError
                    || location.getAddrStr() == null) {
                return;
            }

            String provinceLoc = location.getProvince();
            String cityLoc = location.getCity();
            String districtLoc = location.getDistrict();
            String addr = location.getAddrStr();
            if (TextUtils.equals(provinceLoc, cityLoc)) {
                String s = provinceLoc + districtLoc;
            } else {
                String s = provinceLoc + cityLoc + districtLoc;
            }
            // The country prefix is removed only when the address starts with it, and replace then
            // drops every occurrence in the string.
            if (addr.startsWith("中国")) {
                String deleteStr = "中国";
                addr = addr.replace(deleteStr, "");
            }
            et_location.setText(addr);

            locationService.stop();

        }

    };

    @Override
    protected void onStop() {
        // 取消注册监听
        if (mListener != null) {
            // Unregistering and stopping here end location updates while the screen is hidden;
            // onStart registers the listener again when it returns.
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        super.onStop();
    }

    /**
     * 验证是否为带主机名的 http/https 地址
     */
    public boolean isValidUrl(String urlString) {
        URI uri;
        try {
            uri = new URI(urlString);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        return uri.getHost() != null && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"));
    }


}
