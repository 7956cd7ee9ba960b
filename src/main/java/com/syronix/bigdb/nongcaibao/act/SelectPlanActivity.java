/*
 * Shows a form of filter conditions, prefilled from the launching intent, and returns the edited
 * values to the caller through setResult. start packs eight strings into an intent and opens the
 * screen for a result. onCreate reads the same eight keys back into the views, and the confirm
 * button writes the current view contents under those keys. The large region and the area are
 * chosen from pickers fed by network calls; a large region must be chosen before an area, and
 * choosing a new large region clears the area. The crop comes from a full-screen popup of species
 * rows that expand into grids of crops, with a progress dialog shown during each load.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.CustomMadeAdapter;
import com.syronix.bigdb.nongcaibao.bean.AreaBean;
import com.syronix.bigdb.nongcaibao.bean.Crop;
import com.syronix.bigdb.nongcaibao.bean.Species;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.CropDatasDao;
import com.syronix.bigdb.nongcaibao.inter.OnCropReceivedListener;
import com.syronix.bigdb.nongcaibao.utils.DatePickerUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SelectPickerUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;
import com.garvabex.eim.framework.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPlanActivity extends BaseActivity {

    @BindView(R.id.et_product)
    TextView et_product;
    @BindView(R.id.et_people)
    TextView et_people;
    @BindView(R.id.et_store)
    TextView et_store;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    @BindView(R.id.rl_view)
    View rl_view;
    /**
     * Holds the crop popup most recently shown by click_sv_crop; crop cells and the empty views
     * dismiss it through this field, so it must be set before any of them is clicked.
     */
    private PopupWindow popupWindow;
    @BindView(R.id.sv_crop)
    SettingViewClick sv_crop;
    @BindView(R.id.sv_area)
    SettingViewClick sv_area;
    @BindView(R.id.sv_bigArea)
    SettingViewClick sv_bigArea;

    /**
     * 上一个选中的view
     */
    private View previousView = null;
    /**
     * Same object as this, set in onCreate; it serves as the Context for pickers, popups and
     * requests created inside anonymous listeners.
     */
    private Activity instance;

    /**
     * Species from the last successful crop load; getChildren searches it by name to build a crop
     * grid, so it must be filled before any row is expanded.
     */
    private ArrayList<Species> specieses = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult in start; the caller can match it in
     * onActivityResult to read the filter extras.
     */
    public static final int refresh = 100;
    /**
     * These start empty but are overwritten in onCreate, where getStringExtra gives null for any
     * extra the caller left out.
     */
    private String bigArea = "";
    private String area = "";
    private String bName = "";
    private String reserve = "";
    private String storeCustomerDesc = "";
    private String startTime = "";
    private String endTime = "";
    private String productId = "";

    /**
     * 启动
     */
    public static void start(Activity activity, String bigArea, String area, String bName,
                             String reserve, String storeCustomerDesc, String startTime, String endTime, String productId) {
        // The eight extra keys used here must match the keys read in onCreate and written on
        // confirm.
        Intent intent = new Intent(activity, SelectPlanActivity.class);
        intent.putExtra("bigArea", bigArea);
        intent.putExtra("area", area);
        intent.putExtra("bName", bName);
        intent.putExtra("reserve", reserve);
        intent.putExtra("storeCustomerDesc", storeCustomerDesc);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("productId", productId);
        activity.startActivityForResult(intent, refresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plan);
        // Binding must come before any view field is used below, because it is what fills
        // et_product and the other annotated fields.
        ButterKnife.bind(this);
        this.instance = this;

        // The dialog is created before any click can reach proShow, which expects mProgress to be
        // non-null.
        initDialog();
        //初始化
        Intent intent = getIntent();
        bigArea = intent.getStringExtra("bigArea");
        area = intent.getStringExtra("area");
        bName = intent.getStringExtra("bName");
        reserve = intent.getStringExtra("reserve");
        storeCustomerDesc = intent.getStringExtra("storeCustomerDesc");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        productId = intent.getStringExtra("productId");
        //初始化界面
        sv_bigArea.setDesc(bigArea);
        sv_area.setDesc(area);
        sv_crop.setDesc(bName);
        // productId goes into et_product and reserve into et_people; confirm writes each one back
        // under its own key, so the round trip keeps every value in place.
        et_people.setText(reserve);
        et_product.setText(productId);
        et_store.setText(storeCustomerDesc);
        tv_start_time.setText(startTime);
        tv_end_time.setText(endTime);
    }

    @OnClick({R.id.tv_start_time, R.id.tv_end_time, R.id.iv_left, R.id.btn_cancel,
            R.id.bt_confirm, R.id.bt_reset, R.id.sv_crop, R.id.sv_area, R.id.sv_bigArea})
    void click_view(View view) {
        // A single handler serves all nine clickable views and dispatches on the view id.
        switch (view.getId()) {
            case R.id.iv_left:
            // The back icon and the cancel button both take the same path as the system back key.
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.bt_confirm:
                //条件传递到计划界面
                Intent intent = new Intent();
                intent.putExtra("bigArea", sv_bigArea.getDesc());
                intent.putExtra("area", sv_area.getDesc());
                intent.putExtra("bName", sv_crop.getDesc());
                intent.putExtra("reserve", et_people.getText().toString());
                intent.putExtra("storeCustomerDesc", et_store.getText().toString());
                intent.putExtra("startTime", tv_start_time.getText().toString());
                intent.putExtra("endTime", tv_end_time.getText().toString());
                intent.putExtra("productId", et_product.getText().toString());

                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.sv_crop:
                //选择作物
                click_sv_crop();
                break;
            case R.id.sv_bigArea:
                //选择大区
                click_sv_bigArea(sv_bigArea);
                break;
            case R.id.sv_area:
                //选择片区
                if (TextUtils.isEmpty(sv_bigArea.getDesc())) {
                    ToastUtils.showToast("请先选择大区");
                    return;
                }
                click_sv_area(sv_area, sv_bigArea.getDesc());
                break;
            case R.id.tv_start_time:
                //开始日期
                DatePickerUtil.chooseDateNoDay(instance, tv_start_time);
                break;
            case R.id.tv_end_time:
                DatePickerUtil.chooseDateNoDay(instance, tv_end_time);
                break;
            case R.id.bt_reset:
                //重置
                sv_bigArea.setDesc("");
                sv_area.setDesc("");
                sv_crop.setDesc("");
                et_product.setText("");
                et_people.setText("");
                et_store.setText("");
                tv_end_time.setText("");
                tv_start_time.setText("");
                break;
        }
    }

    /**
     * 大区
     */
    private void click_sv_bigArea(final SettingViewClick sv_view) {
        // Shows the progress dialog, fetches the large-region list and offers it in a picker; the
        // dialog is dismissed on both success and error.
        proShow();
        RequestQueue mRequestQueue = VolleyUtils.getRequestQueue();
        // The StringRequest constructor without a method argument issues a GET to
        // Constant.QUERY_LARGEAREAS.
        StringRequest stringRequest = new StringRequest(Constant.QUERY_LARGEAREAS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            proDisimis();
                            Log.i("TAG", "大区:" + response);
                            //解析
                            String infos = new JSONObject(response).getString("infos");

                            List<AreaBean> datas = JSON.parseArray(infos, AreaBean.class);
                            if (datas != null && datas.size() >= 0) {
                                List<String> list = new ArrayList<>();
                                for (AreaBean area : datas) {
                                    // Only each bean's RESERVE2 value is shown in the picker and
                                    // stored as the large region.
                                    list.add(area.getRESERVE2());
                                }
                                new SelectPickerUtil(instance, list, new SelectPickerUtil.returnListen() {
                                    @Override
                                    public void comfit(String select) {
                                        // A new large region makes the earlier area choice
                                        // invalid, so the area is cleared and must be picked
                                        // again.
                                        sv_view.setDesc(select);
                                        //清空片区
                                        sv_area.setDesc("");
                                    }
                                }).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                proDisimis();
            }
        });
        mRequestQueue.add(stringRequest);
    }

    /**
     * 片区
     */
    private void click_sv_area(final SettingViewClick sv_view, String largeArea) {
        // Posts largeArea to Constant.QUERY_AREAS through RequestUtil; the infos member of the
        // reply is read as a plain string array, unlike the large-region list, which is parsed
        // into AreaBean.
        proShow();
        Map<String, String> param = new HashMap<>();
        param.put("largeArea", largeArea);
        RequestUtil.requestString(instance, Request.Method.POST, Constant.QUERY_AREAS, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // An empty body leaves the area unchanged and shows no picker.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    proDisimis();
                    Log.i("TAG", "片区:" + response);
                    //解析
                    String infos = new JSONObject(response).getString("infos");

                    List<String> datas = JSON.parseArray(infos, String.class);
                    if (datas != null && datas.size() >= 0) {
                        new SelectPickerUtil(instance, datas, new SelectPickerUtil.returnListen() {
                            @Override
                            public void comfit(String select) {
                                // Only the area view is updated; the large region stays as chosen.
                                sv_view.setDesc(select);
                            }
                        }).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new RequestUtil.ErrorResponseListener() {
            // On an error the only action is to hide the progress dialog.
            @Override
            public void onResponse() {
                proDisimis();
            }


        });
    }

    /**
     * Registers a listener on a new CropDatasDao; when species arrive they are shown in a
     * full-screen popup under rl_view, and the dialog is dismissed on both success and failure.
     */
    private void click_sv_crop() {
        proShow();
        new CropDatasDao().setOnDataReceivedListener(new OnCropReceivedListener() {
            @Override
            public void onSuccess(List<Species> plants) {
                proDisimis();
                // The cast expects an ArrayList from the DAO; the list is kept so getChildren can
                // find each species' crops later.
                specieses = (ArrayList<Species>) plants;
                Log.i("TAG", plants.toString());

                View contentView = View.inflate(instance, R.layout.custom_made_popup, null);
                ListView speciesListView = (ListView) contentView.findViewById(R.id.species_list);
                CustomMadeAdapter adapter = new CustomMadeAdapter(instance, plants);
                speciesListView.setAdapter(adapter);
                // MATCH_PARENT in both directions makes the popup fill the space available, and
                // the true flag makes it focusable.
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // The popup is anchored under rl_view with no offset, since dip2px of 0 is 0.
                popupWindow.showAsDropDown(rl_view, 0, Utils.dip2px(instance, 0));
                speciesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each tap toggles the tapped row; when a different row is tapped, the
                        // last one touched is collapsed and the tapped row becomes the new
                        // previousView.
                        changeStatus(view, sv_crop);

                        if (previousView != view) {
                            resetPreviousStatus(previousView);
                            previousView = view;
                        }
                    }


                });

                // Tapping either empty view closes the popup without changing the crop.
                View emptyView1 = contentView.findViewById(R.id.empty_view1);
                View emptyView2 = contentView.findViewById(R.id.empty_view2);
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

    /**
     * Collapses a row's sub-list and restores the down arrow; it does nothing when the view is
     * null or the row is already collapsed.
     */
    private void resetPreviousStatus(View previousView) {


        if (previousView != null) {
            LinearLayout small_type = (LinearLayout) previousView.findViewById(R.id.small_type);
            ImageView iv_left = (ImageView) previousView.findViewById(R.id.toggle);
            if (small_type.getVisibility() == View.VISIBLE) {
                small_type.setVisibility(View.GONE);
                iv_left.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            }
        }
    }


    /**
     * 改变状态
     */
    private void changeStatus(View v, final SettingViewClick sv) {


        // Toggles one species row: an open row is collapsed and shows the down arrow, while a
        // closed row has its sub-list rebuilt from the species named in big_type and shows the up
        // arrow.
        if (v != null) {
            final LinearLayout small_type = (LinearLayout) v.findViewById(R.id.small_type);
            ImageView iv_left = (ImageView) v.findViewById(R.id.toggle);
            if (small_type.getVisibility() == View.VISIBLE) {
                small_type.setVisibility(View.GONE);
                iv_left.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));


            } else {
                TextView textView = (TextView) v.findViewById(R.id.big_type);
                // Old cells are removed before rebuilding, so reopening a row does not add a
                // second copy of its crops.
                small_type.removeAllViews();
                getChildren(textView.getText().toString(), small_type, sv);
                small_type.setVisibility(View.VISIBLE);
                iv_left.setImageDrawable(getResources().getDrawable(R.drawable.dz_up));
            }
        }

    }

    /**
     * Finds the species whose Bname equals bname and lays out its crops inside parent, in rows of
     * up to four equal-weight cells; a null name or no match adds nothing.
     */
    private void getChildren(String bname, final LinearLayout parent, final SettingViewClick sv) {
        if (bname != null) {
            for (int i = 0; i < specieses.size(); i++) {
                final Species father = specieses.get(i);

                if (bname.equals(father.getBname())) {
                    List<Crop> children = father.getPlantCropList();
                    final int subSpeciesLength = children.size();
                    // The row count is the ceiling of the crop count divided by four: 9 crops give
                    // 9/4+1 = 3 rows, 8 crops give 2, and 0 crops give 0.
                    int rowNum = subSpeciesLength % 4 == 0 ? subSpeciesLength / 4 : (subSpeciesLength / 4 + 1);
                    for (int j = 0; j < rowNum; j++) {
                        int smallPadding = Utils.dip2px(this, 8);
                        int largePadding = Utils.dip2px(this, 16);

                        LinearLayout childrenLayout = new LinearLayout(this);
                        LinearLayout.LayoutParams childrenLayoutParams = new LinearLayout.LayoutParams(LinearLayout
                                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                        childrenLayout.setLayoutParams(childrenLayoutParams);
                        childrenLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // A weight sum of 4, with each cell weighing 1, makes every cell a quarter
                        // of the row width, even in a short last row.
                        childrenLayout.setWeightSum(4);

                        childrenLayout.setPadding(smallPadding, smallPadding, largePadding, smallPadding);
                        // k walks this row's slice, so row j holds indexes 4j to 4j+3 and stops
                        // early at the last crop.
                        for (int k = j * 4; k < ((j + 1) * 4) && k < subSpeciesLength; k++) {
                            //创建该行的textView
                            TextView textView = new TextView(this);
                            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(0, LinearLayout
                                    .LayoutParams.WRAP_CONTENT, 1);
                            // The last crop of a short final row gets a right margin of
                            // smallPadding times the number of empty slots after it: with 9 crops,
                            // k = 8 sits in slot 0 of row 2, so the margin is 3 - 0 = 3 times
                            // smallPadding. With exactly 8 crops the test (j+1)*4 > 8 fails, so
                            // the else branch applies.
                            if (k == subSpeciesLength - 1 && (j + 1) * 4 > subSpeciesLength) {
                                int lastPadding = 3 - k % 4;
                                textViewParams.setMargins(smallPadding, 0, smallPadding * lastPadding, 0);
                            } else {
                                textViewParams.setMargins(smallPadding, 0, 0, 0);
                            }
                            textView.setLayoutParams(textViewParams);
                            textView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                            textView.setGravity(Gravity.CENTER);
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.species_shape));

                            final String name = children.get(k).getBname();
                            String id = children.get(k).getBcode();
                            textView.setText(name);
                            // The crop code is kept as the cell's tag, while only the name is
                            // written to the crop field.
                            textView.setTag(id);
                            // A cell click writes the crop name to sv and dismisses the whole
                            // popup.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //显示选中的作物名称
                                    sv.setDesc(name);
                                    popupWindow.dismiss();
                                }
                            });
                            childrenLayout.addView(textView);
                        }
                        parent.addView(childrenLayout);
                    }
                    // The loop stops at the first species with a matching name, so when names
                    // repeat only the first species' crops are shown.
                    break;
                }
            }
        }
    }

    //初始化Dialog
    private void initDialog() {
        // Touches outside the dialog do not dismiss it; it closes through proDisimis once a load
        // finishes or fails.
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    private CustomProgressDialog mProgress;

    /**
     * Dismisses only while showing, so a second call within one response does nothing, and the
     * null check lets it run before initDialog.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Unlike proDisimis it has no null check, so initDialog must have run first; a dialog that is
     * already visible is not shown again.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
}
