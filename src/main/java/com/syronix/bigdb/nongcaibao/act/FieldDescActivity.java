/*
 * Shows one field record fetched by id, lets the user switch into editing, and posts the edited
 * values back. onCreate binds the views, builds the progress dialog and loads the record through
 * getData, which fills the inputs and the province, city and county fields. Tapping edit swaps the
 * edit label for the save button and enables the shape, region and address inputs. A shape tap
 * loads options from LandDatasDao into a PickDialog, and the region picker rewrites the three
 * location fields. Save validates the input, builds the request from the inputs plus the stored
 * location fields, and closes the screen only on status 1.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.FieldDescAdapter;
import com.syronix.bigdb.nongcaibao.bean.LandBean;
import com.syronix.bigdb.nongcaibao.bean.MyField;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.LandDatasDao;
import com.syronix.bigdb.nongcaibao.dialog.CityDialog;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.OnLandReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FieldDescActivity extends BaseActivity {

    /**
     * Filled by the ButterKnife binder during onCreate and nulled again when its unbinder runs.
     */
    @BindView(R.id.press_back) RelativeLayout back;
    @BindView(R.id.tv_edit) TextView tv_edit;
    @BindView(R.id.et_num) EditText et_num;
    @BindView(R.id.svc_type) SettingViewClick svc_type;
    @BindView(R.id.et_area) EditText et_area;
    @BindView(R.id.et_city) EditText et_city;
    @BindView(R.id.et_jwd) EditText et_jwd;
    @BindView(R.id.et_address) EditText et_address;
    @BindView(R.id.save) TextView save;
    @BindView(R.id.et_height) EditText et_height;

    private String userId;
    private FieldDescAdapter mAdapter;
    private List<MyField> mData = new ArrayList<>();
    private String landId;
    /**
     * The location parts are held separately because et_city shows only their concatenation. The
     * save request sends these fields, not the text of et_city.
     */
    private String province;
    private String city;
    private String county;
    /**
     * Non-cancellable progress dialog shown around each network request.
     */
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_desc);
        // Binding must happen before getData, because the response callback writes into the bound
        // views.
        ButterKnife.bind(this);
        initDialog();
        // The "id" extra identifies the record both for loading and for saving.
        landId = getIntent().getStringExtra("id");
        getData();
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Checks for null and for a dialog that is not showing, so both the success and error
     * callbacks can call it unconditionally.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Calls show only when the dialog is not already visible, so a second request started while
     * one is pending does not show it twice.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void getData(){
        Map<String, String> params = new HashMap<>();
        params.put("landId", landId);
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.SEARCH_FIELD_URL,
                params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        // An empty body is ignored; the progress dialog has already been dismissed
                        // above.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // Status 1 means success and any other value shows a failure
                                // toast. A missing status or data key throws a JSONException,
                                // which is only printed.
                                if (result.getInt("status") == 1) {
                                    String data = result.getString("data");
                                    if (!StrUtil.isEmpty(data)) {
                                        // fastjson maps the data string onto MyField's properties.
                                        MyField field = JSON.parseObject(data, MyField.class);
                                        if (field != null) {
                                            et_num.setText(field.getBcode());
                                            svc_type.setDesc(field.getPlantShape());
                                            et_area.setText(field.getArea());
                                            et_jwd.setText(field.getLngLat());
                                            et_height.setText(field.getPlantHeight());
                                            // The parts are joined with no separator. For example,
                                            // province "A", city "B" and county "C" display as
                                            // "ABC".
                                            et_city.setText(field.getProvince() + field.getCity() + field.getCounty());
                                            et_address.setText(field.getRegion());

                                            // Storing the loaded parts means a save that never
                                            // opens the region picker still sends them.
                                            province = field.getProvince();
                                            city = field.getCity();
                                            county = field.getCounty();
                                        }
                                    }
                                } else {
                                    Utils.showToast(FieldDescActivity.this, "请求失败");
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

    @OnClick(R.id.press_back)
    void onClick1(View v){
        onBackPressed();
    }

    @OnClick(R.id.tv_edit)
    void onClick2(View v){
        // INVISIBLE keeps the edit label's layout space, so the save button appears without
        // shifting the header.
        tv_edit.setVisibility(View.INVISIBLE);
        save.setVisibility(View.VISIBLE);
        svc_type.setFocusable(true);
        svc_type.setEnabled(true);
        svc_type.setFocusableInTouchMode(true);
        // Every call to onClick2 replaces this listener. Each shape tap creates a new DAO and a
        // new dialog.
        svc_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LandDatasDao landDatasDao = new LandDatasDao();
                landDatasDao.setOnDataReceivedListener(new OnLandReceivedListener() {
                    @Override
                    public void onSuccess(List<LandBean> data) {
                        // Only the BNAME of each LandBean is offered as a choice.
                        List<String> list = new ArrayList<String>();
                        for(LandBean land:data){
                            list.add(land.getBNAME());
                        }

                        PickDialog pickDialog = new PickDialog(FieldDescActivity.this, "",
                                new PickDialogListener() {
                                    @Override
                                    public void onListItemClick(int position, String mainItem,
                                                                String sonItem) {
                                        svc_type.setDesc(mainItem);
                                    }
                                });
                        pickDialog.show();
                        // The same list is passed for both levels, and the listener above uses
                        // only mainItem.
                        pickDialog.initListViewData(list, list);// 1级和2级的值
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
        et_city.setFocusable(true);
        et_city.setEnabled(true);
        et_address.setFocusable(true);
        et_address.setEnabled(true);
        et_address.setFocusableInTouchMode(true);
    }

    @OnClick(R.id.et_city)
    void onClick3(View v){
        // The dialog is shown before its listener is attached, and the selection arrives later in
        // onClick.
        CityDialog cityDialog = new CityDialog(this);
        cityDialog.show();
        cityDialog.setCityListener(new CityDialog.OnCityListener() {
            @Override
            public void onClick(String p, String c, String d) {
                // A city or district equal to either listed name is blanked, so it adds nothing to
                // the text or the request. For example, p "X", a listed name for c, and d "Y"
                // display "XY" and set city to "".
                if (c.equals("市辖区") || c.equals("县")) {
                    c = "";
                }
                if (d.equals("市辖区") || d.equals("县")) {
                    d = "";
                }
                province = p;
                city = c;
                county = d;
                et_city.setText(p + c + d);
            }
        });
    }

    @OnClick(R.id.save)
    void onClick(View v){
        // Checks run in order: shape, region text, then address. The first failure shows a toast
        // and returns before any request is sent.
        String shape = svc_type.getDesc();
        if (StrUtil.isEmpty(shape)){
            Utils.showToast(this, "地形不能为空!");
            return;
        }
        // This local city shadows the field: the check reads the displayed text, while the request
        // below sends this.city.
        String city = et_city.getText().toString().trim();
        if (StrUtil.isEmpty(city)){
            Utils.showToast(this, "所在地区不能为空!");
            return;
        }

        String address = et_address.getText().toString().trim();
        if (StrUtil.isEmpty(address)){
            Utils.showToast(this, "详细地址不能为空!");
            return;
        } else {
            // The length is measured by Utils.length and accepted from 3 to 60 inclusive. A length
            // of 2 or 61 is rejected; 3 and 60 pass.
            if (Utils.length(address) < 3 || Utils.length(address) > 60){
                Utils.showToast(this, "详细地址输入长度为3-60个字");
                return;
            }
        }

        // A non-empty growerId extra takes priority; otherwise the stored userId is read from
        // SPUtils, and the "" prefix turns it into a String.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("growerId"))){
            userId = getIntent().getStringExtra("growerId");
        }else {
            userId = "" + SPUtils.get(this, "userId", "");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("landId", landId);
        params.put("userId", userId);
        params.put("bcode", et_num.getText().toString().trim());
        params.put("area", et_area.getText().toString().trim());
        params.put("shape", shape);
        params.put("province", province);
        params.put("city", this.city);
        params.put("county", county);
        params.put("region", address);
        // Unlike the other inputs, the coordinate text is sent without trimming.
        params.put("coordinate", et_jwd.getText().toString());

        // Only a response body whose status is 1 counts as saved and closes the screen.
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.ADD_EDIT_FIELD_URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        try {
                            // Short-circuit evaluation skips parsing for an empty body. That case
                            // and a JSONException both fall through to the failure toast.
                            if (!TextUtils.isEmpty(response)
                                    && new JSONObject(response).getInt("status") == 1) {
                                Utils.showToast(FieldDescActivity.this, "恭喜您修改成功!");
                                // Returning after finish skips the failure toast below.
                                finish();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.showToast(FieldDescActivity.this, "请求失败");
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // A network error only dismisses the dialog; no message is shown, and the
                        // screen stays in edit mode.
                        proDisimis();
                    }
                });
    }
}
