/*
 * Shows one trial-field plan form and makes it editable or read-only from the "flag" and "status"
 * extras. onCreate computes editable, shows the matching bottom bar and arrows, and for flags
 * other than 1 loads the task through getData into showInfo. Each picker row opens another screen,
 * and onActivityResult writes the chosen name into the row and the chosen id into fields such as
 * custCode, actionUserId and plantId. save posts those ids along with the text of every field.
 * click_create asks the server to run the task. Both close the screen with RESULT_OK only when
 * isSuccess accepts the reply.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.garvabex.eimcloud.location.SendLocationActivity;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.PlanInfoBean;
import com.syronix.bigdb.nongcaibao.bean.ProductBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规划（试验田任务）。
 * extras: "flag" 1 新增规划，2 查看/编辑（创建人），3 执行规划（执行人）；"id" 任务id；
 * "name" 执行人名称；"status" 任务状态（0 未下达，1 已下达，2 正在执行，3 已完成）。
 * 新增和未下达的规划可以编辑：保存（taskStatus 0）或下达（taskStatus 1）；执行人执行已下达的规划。
 */
public class PlanActivity extends BaseActivity {
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.rl_customer_name)
    RelativeLayout rl_customer_name;
    @BindView(R.id.tv_customer_name)
    TextView tv_customer_name;
    @BindView(R.id.iv_customer_name)
    ImageView iv_customer_name;
    @BindView(R.id.rl_agricultural_manager)
    RelativeLayout rl_agricultural_manager;
    @BindView(R.id.tv_agricultural_manager)
    TextView tv_agricultural_manager;
    @BindView(R.id.iv_agricultural_manager)
    ImageView iv_agricultural_manager;
    @BindView(R.id.rl_restore)
    RelativeLayout rl_restore;
    @BindView(R.id.tv_restore)
    TextView tv_restore;
    @BindView(R.id.iv_restore)
    ImageView iv_restore;
    @BindView(R.id.rl_test_crop)
    RelativeLayout rl_test_crop;
    @BindView(R.id.tv_test_crop)
    TextView tv_test_crop;
    @BindView(R.id.iv_test_crop)
    ImageView iv_test_crop;
    @BindView(R.id.rl_test_product)
    View rl_test_product;
    @BindView(R.id.tv_test_product)
    TextView tv_test_product;
    @BindView(R.id.iv_test_product)
    ImageView iv_test_product;
    @BindView(R.id.rl_implemente_date)
    RelativeLayout rl_implemente_date;
    @BindView(R.id.tv_implemente_date)
    TextView tv_implemente_date;
    @BindView(R.id.iv_implemente_date)
    ImageView iv_implemente_date;
    @BindView(R.id.rl_hang_date)
    RelativeLayout rl_hang_date;
    @BindView(R.id.tv_hang_date)
    TextView tv_hang_date;
    @BindView(R.id.iv_hang_date)
    ImageView iv_hang_date;
    @BindView(R.id.rl_end_date)
    RelativeLayout rl_end_date;
    @BindView(R.id.tv_end_date)
    TextView tv_end_date;
    @BindView(R.id.iv_end_date)
    ImageView iv_end_date;
    @BindView(R.id.tv_observationTime)
    TextView tv_observationTime;
    @BindView(R.id.et_period)
    EditText et_period;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_region)
    TextView tv_region;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.ll_accessory)
    LinearLayout ll_accessory;
    @BindView(R.id.ll_bottom_1)
    LinearLayout ll_bottom_1;
    @BindView(R.id.ll_bottom_2)
    LinearLayout ll_bottom_2;
    @BindView(R.id.btn_publish)
    Button btn_publish;

    /**
     * Each picker has its own request code, so onActivityResult can tell which row a result
     * belongs to. The six codes must stay distinct.
     */
    private static final int REQUEST_CUSTOMER = 1;
    private static final int REQUEST_MANAGER = 2;
    private static final int REQUEST_CROP = 3;
    private static final int REQUEST_PRODUCT = 4;
    private static final int REQUEST_RESTORE = 5;
    private static final int REQUEST_ADDRESS = 6;

    private String flag;
    private String id;
    private String userId;
    /**
     * 新增或未下达的规划可以编辑
     */
    private boolean editable;
    /**
     * Server ids for the chosen entries, kept apart from the displayed names. They start empty, so
     * save's check fails until a picker or showInfo fills them.
     */
    private String custCode = "";
    private String actionUserId = "";
    private String plantId = "";
    private String productId = "";
    private String storeCustomerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        ButterKnife.bind(this);
        flag = getIntent().getStringExtra("flag");
        id = getIntent().getStringExtra("id");
        // A missing status extra reads as 0, so flag "2" without a status is treated as editable.
        int status = getIntent().getIntExtra("status", 0);
        userId = SPUtils.get(this, "userId", "").toString();
        // Example: flag "1" is editable whatever the status. Flag "2" with status 0 is editable.
        // Flag "2" with status 1, or any flag "3", is read-only.
        editable = "1".equals(flag) || ("2".equals(flag) && status == 0);
        if ("1".equals(flag)) {
            ctv.setTitleText("新增规划");
        } else {
            String name = getIntent().getStringExtra("name");
            ctv.setTitleText(TextUtils.isEmpty(name) ? "规划详情" : name);
            // Every flag other than "1" loads the existing task by id. For a new plan id is
            // usually absent, and save then sends no id.
            getData();
        }
        ll_bottom_1.setVisibility(editable ? View.VISIBLE : View.GONE);
        // 执行人执行已下达的规划
        ll_bottom_2.setVisibility("3".equals(flag) && status == 1 ? View.VISIBLE : View.GONE);
        et_period.setEnabled(editable);
        // INVISIBLE keeps the arrows' space, so the rows line up the same in both modes.
        int arrow = editable ? View.VISIBLE : View.INVISIBLE;
        iv_customer_name.setVisibility(arrow);
        iv_agricultural_manager.setVisibility(arrow);
        iv_restore.setVisibility(arrow);
        iv_test_crop.setVisibility(arrow);
        iv_test_product.setVisibility(arrow);
        iv_implemente_date.setVisibility(arrow);
        iv_hang_date.setVisibility(arrow);
        iv_end_date.setVisibility(arrow);
    }

    /**
     * 任务详情
     */
    private void getData() {
        // The request is built by appending id and userId to the URL, and it uses the overload
        // that takes no method argument.
        RequestUtil.requestString(this, Constant.TASK_INFO_URL + "?id=" + id + "&userId=" + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing "info" key makes getString throw, and the catch below swallows the
                    // error. showInfo runs only when parsing yields a bean.
                    PlanInfoBean info = JSON.parseObject(json.getString("info"), PlanInfoBean.class);
                    if (info != null) {
                        showInfo(info);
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

    private void showInfo(PlanInfoBean info) {
        // Ids from the server replace the picker state. A null custCode, plantId, productId or
        // actionUserId makes TextUtils.isEmpty true, so save refuses until that entry is picked
        // again.
        custCode = info.getCustCode();
        actionUserId = info.getActionUserId();
        plantId = info.getPlantId();
        productId = info.getProductId();
        storeCustomerId = info.getStoreCustomerId();
        tv_customer_name.setText(info.getCustomerDesc());
        tv_agricultural_manager.setText(info.getActionUserName());
        tv_restore.setText(info.getStoreCustomerDesc());
        tv_test_crop.setText(info.getPlantName());
        tv_test_product.setText(info.getMatieralDesc());
        tv_implemente_date.setText(info.getImplTime());
        tv_hang_date.setText(info.getListingTime());
        tv_end_date.setText(info.getPredictTime());
        tv_observationTime.setText(info.getObservationTime());
        et_period.setText(info.getContent());
        tv_address.setText(info.getPlanningAddress());
        tv_region.setText(info.getLandName());
        // The attachment block is shown only when the task has a non-empty attachment list.
        ll_accessory.setVisibility(info.getLists() == null || info.getLists().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.rl_customer_name)
    void click_customer_name() {
        // In read-only mode the picker rows ignore taps. pickDate and click_address use the same
        // editable guard.
        if (editable) {
            Intent intent = new Intent(this, CustomerActivity.class);
            startActivityForResult(intent, REQUEST_CUSTOMER);
        }
    }

    @OnClick(R.id.rl_agricultural_manager)
    void click_agricultural_manager() {
        if (editable) {
            startActivityForResult(new Intent(this, PlansearchActivity.class), REQUEST_MANAGER);
        }
    }

    @OnClick(R.id.rl_restore)
    void click_restore() {
        if (editable) {
            Intent intent = new Intent(this, RestoreActivity.class);
            // The restore and product pickers receive the current userId. The other pickers get no
            // extras.
            intent.putExtra("userId", userId);
            startActivityForResult(intent, REQUEST_RESTORE);
        }
    }

    @OnClick(R.id.rl_test_crop)
    void click_test_crop() {
        if (editable) {
            startActivityForResult(new Intent(this, CropActivity.class), REQUEST_CROP);
        }
    }

    @OnClick(R.id.tv_test_product)
    void click_test_product() {
        if (editable) {
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("userId", userId);
            startActivityForResult(intent, REQUEST_PRODUCT);
        }
    }

    @OnClick(R.id.rl_implemente_date)
    void click_implemente_date() {
        pickDate(tv_implemente_date);
    }

    @OnClick(R.id.rl_hang_date)
    void click_hang_date() {
        pickDate(tv_hang_date);
    }

    @OnClick(R.id.rl_end_date)
    void click_end_date() {
        pickDate(tv_end_date);
    }

    /**
     * 观察时间
     */
    @OnClick(R.id.tv_observationTime)
    void et_period() {
        pickDate(tv_observationTime);
    }

    @OnClick(R.id.tv_address)
    void click_address() {
        if (editable) {
            startActivityForResult(new Intent(this, SendLocationActivity.class), REQUEST_ADDRESS);
        }
    }

    /**
     * 日期写成 yyyy-MM-dd
     */
    private void pickDate(final TextView tv) {
        // This single guard covers all four date rows, including the observation time.
        if (!editable) {
            return;
        }
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, so month 0 is written as 01 and day 5 as 05.
                tv.setText(String.format("%d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries an intent is applied, whatever its result code. A picker that
        // returns no intent leaves every field unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CUSTOMER:
                tv_customer_name.setText(data.getStringExtra("customerDesc"));
                custCode = data.getStringExtra("customerCode");
                break;
            case REQUEST_MANAGER:
                tv_agricultural_manager.setText(data.getStringExtra("text"));
                actionUserId = data.getStringExtra("id");
                break;
            case REQUEST_CROP:
                tv_test_crop.setText(data.getStringExtra("cropName"));
                plantId = data.getStringExtra("cropCode");
                break;
            case REQUEST_PRODUCT:
                // Chosen products are joined with commas, keeping the display text and the ids in
                // the same order. Example: products "A" (id 7) and "B" (id 9) give "A,B" and
                // "7,9". A null or empty list keeps the previous selection.
                List<ProductBean> proList = (ArrayList<ProductBean>) data.getSerializableExtra("proList");
                if (proList != null && !proList.isEmpty()) {
                    String desc = "";
                    String ids = "";
                    for (ProductBean product : proList) {
                        desc += (desc.length() > 0 ? "," : "") + product.getMatieralDesc();
                        ids += (ids.length() > 0 ? "," : "") + product.getMatieralId();
                    }
                    tv_test_product.setText(desc);
                    productId = ids;
                }
                break;
            case REQUEST_RESTORE:
                tv_restore.setText(data.getStringExtra("storeCustomerDesc"));
                storeCustomerId = data.getStringExtra("storeCustomerId");
                break;
            case REQUEST_ADDRESS:
                // Only the address text is kept. No id is stored for it, and save sends the text.
                tv_address.setText(data.getStringExtra("addr"));
                break;
        }
    }

    @OnClick(R.id.btn_save)
    void click_save() {
        // Task status "0" saves the plan without issuing it. The tip is reused in the result
        // toast.
        save("0", "保存");
    }

    @OnClick(R.id.btn_publish)
    void click_publish() {
        // Task status "1" issues the plan to the chosen executor.
        save("1", "下达");
    }

    /**
     * 客户、作物、产品和执行人都要选
     */
    private void save(String taskStatus, final String tip) {
        // Customer, crop, product and executor ids are required. The restore customer, the dates,
        // the content and the address may be empty.
        if (TextUtils.isEmpty(custCode) || TextUtils.isEmpty(plantId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(actionUserId)) {
            Utils.showToast(this, "请选择客户、试验作物、试验产品和农技经理");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The id is sent only when editing an existing task. A new plan's request carries no id.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        params.put("userId", userId);
        params.put("custCode", custCode);
        params.put("customerDesc", tv_customer_name.getText().toString());
        params.put("actionUserId", actionUserId);
        params.put("plantId", plantId);
        params.put("plantName", tv_test_crop.getText().toString());
        params.put("productId", productId);
        params.put("matieralDesc", tv_test_product.getText().toString());
        // showInfo can leave storeCustomerId null, so it is replaced with "" here.
        params.put("storeCustomerId", storeCustomerId == null ? "" : storeCustomerId);
        params.put("storeCustomerDesc", tv_restore.getText().toString());
        // Dates go out as the displayed yyyy-MM-dd text, or as "" if never picked.
        params.put("implTime", tv_implemente_date.getText().toString());
        params.put("listingTime", tv_hang_date.getText().toString());
        params.put("predictTime", tv_end_date.getText().toString());
        params.put("observationTime", tv_observationTime.getText().toString());
        params.put("content", et_period.getText().toString());
        params.put("planningAddress", tv_address.getText().toString());
        params.put("taskStatus", taskStatus);
        RequestUtil.requestString(this, Request.Method.POST, Constant.SAVE_TASK_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isSuccess(response)) {
                    Utils.showToast(PlanActivity.this, tip + "成功");
                    // On success, RESULT_OK is returned to the launching screen and this form
                    // closes. On failure the form stays open with its input kept.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showToast(PlanActivity.this, tip + "失败，请重试");
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // Network errors show nothing, and the form stays open.
            @Override
            public void onResponse() {
            }
        });
    }

    /**
     * 执行规划：创建试验田的种植日记
     */
    @OnClick(R.id.btn_create)
    void click_create() {
        // Runs the task identified by id for the current user as a request with no explicit
        // method, using query parameters only.
        RequestUtil.requestString(this, Constant.CREATE_URL + "?taskId=" + id + "&userId=" + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isSuccess(response)) {
                    Utils.showToast(PlanActivity.this, "执行成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showToast(PlanActivity.this, "执行失败，请重试");
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
            }
        });
    }

    /**
     * 任务接口以 message 为 "success" 表示成功
     */
    static boolean isSuccess(String response) {
        try {
            // optString returns "" when "message" is absent, so only an exact "success" passes.
            // Example: {"message":"success"} gives true, and {"message":"fail"} or a non-JSON body
            // gives false.
            return "success".equals(new JSONObject(response).optString("message"));
        } catch (JSONException e) {
            return false;
        }
    }
}
