/*
 * Builds the field-management screen from a single POST to the field index endpoint. The POST
 * sends the stored userId. The response sets the titles of four setting rows and supplies a crop
 * list. When that list has entries, each crop becomes a tab in a horizontal scroller, and the list
 * view shows the selected crop's growth cycles. The tabs, rlList, cropList and cycles share index
 * order, so a tab's view id and a list position can look up the matching crop and cycle. The
 * adapter must exist before getFruitContent runs, because that method resets the adapter's
 * selection.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.FruitAdapter;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.CycleBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FieldManagementActivity extends Activity   {

    @BindView(R.id.svc_mycrop)
    SettingViewClick svc_mycrop;
    @BindView(R.id.svc_my_device)
    SettingViewClick svc_my_device;
    @BindView(R.id.lv_fruit_content)
    ListView lv_fruit_content;
    @BindView(R.id.hsv)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.iv_fruit)
    ImageView iv_fruit;
    @BindView(R.id.ll_no_crop)
    LinearLayout ll_no_crop;
    @BindView(R.id.svc_myfield)
    SettingViewClick svc_myfield;
    @BindView(R.id.ll_tab)
    LinearLayout ll_tab;
    @BindView(R.id.svc_crop_grow_record)
    SettingViewClick svc_crop_grow_record;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.svc_farm_record)
    SettingViewClick svc_farm_record;
    @BindView(R.id.ll_has_crop)
    LinearLayout ll_has_crop;
    /**
     * Set up in onCreate so that back presses and outside touches cannot cancel it; only
     * proDisimis closes it.
     */
    private CustomProgressDialog mProgress;
    private List<CropBean> cropList;
    /**
     * Filled from cropList in the same order, so tab i names crop i.
     */
    private ArrayList<String> tabs = new ArrayList<>();//tab的名字
    /**
     * Width in pixels of one tab, worked out in initData from the screen width.
     */
    private int tabWidth;
    /**
     * Tab views in the order they were added, so index i here is also the view id of tab i.
     */
    private ArrayList<LinearLayout> rlList = new ArrayList<>();//水平滚动的控件集合
    /**
     * The tab that is currently highlighted; it starts as the first tab, and a tab click moves the
     * selection.
     */
    private LinearLayout ll_select;//已经选择的
    /**
     * The list that backs the adapter; getFruitContent clears and refills this same instance so
     * that notifyDataSetChanged shows the new names.
     */
    private ArrayList<String> nameList = new ArrayList<>();//内容列表的数据
    /**
     * Cycles of the crop now shown; list positions index straight into it.
     */
    private ArrayList<CycleBean> cycles;
    private FruitAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_management);
        ButterKnife.bind(this);
        ctv.setTitleText("田间管理");
        ctv.setRightTextVisibilityAndText("生产提醒");
        ctv.setRightTextOnclickListener(ProductionRemindActivity.class);
        mProgress = new CustomProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        init();
    }

    /**
     * The isShowing check keeps a second call from showing the dialog again while it is up.
     */
    public void proShow(){

        if (!mProgress.isShowing()){
            mProgress.show();
        }
    }

    @OnClick(R.id.svc_mycrop)
    void click1(View view){
    }
    @OnClick(R.id.svc_my_device)
    void click4(){
        Utils.startActivity(this,MyDeviceActivity.class);
    }

    @OnClick(R.id.svc_myfield)
    void click(){
        Utils.startActivity(this,MyFieldActivity.class);
    }
    @OnClick(R.id.svc_crop_grow_record)
    void click2(View view){
    }
    @OnClick(R.id.svc_farm_record)
    void click3(View view){
        Utils.startActivity(this,FarmRecordActivity.class);
    }
    @OnClick(R.id.iv_fruit)
    void click5(){
        Utils.startActivity(this,FruitDetailActivity.class);
    }
    /**
     * The null check lets this run even if the dialog was never created.
     */
    public void proDisimis(){
        if (mProgress != null && mProgress.isShowing()){
            mProgress.dismiss();
        }

    }
    /**
     * If no userId is stored, no request is sent and the dialog is closed right away, so the
     * screen keeps its layout defaults.
     */
    private void init() {
        proShow();
        final String userId = (String) SPUtils.get(this,"userId","");
        if (!TextUtils.isEmpty(userId)){
            // Volley delivers this listener on the main thread, so views can be updated here
            // directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.server("http://203.0.113.10:8880/web/app/field/fieldIndex.do"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is closed before parsing, so it goes away even if the JSON below
                    // fails.
                    proDisimis();
                    try {
                        // A missing key throws and lands in the catch below; any titles set before
                        // the failure stay on screen.
                        JSONObject jsonObject = new JSONObject(response);
                        svc_myfield.setTitle(jsonObject.getString("land"));
                        svc_mycrop.setTitle(jsonObject.getString("cropName"));
                        svc_farm_record.setTitle(jsonObject.getString("handdataName"));
                        svc_my_device.setTitle(jsonObject.getString("equipment"));
                        String json = jsonObject.getString("croplist");
                        cropList = JSON.parseArray(json,CropBean.class);
                        // Only a non-empty list builds tabs, and initData depends on this: it
                        // divides by the tab count and reads element 0.
                        if (cropList.size()!=0){
                            ll_no_crop.setVisibility(View.GONE);
                            ll_has_crop.setVisibility(View.VISIBLE);
                            initData();
                        }else{
                            ll_no_crop.setVisibility(View.VISIBLE);
                            ll_has_crop.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Utils.showToast(FieldManagementActivity.this,"数据异常，请稍后重试！");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    proDisimis();
                    Utils.showToast(FieldManagementActivity.this,"网络异常，请检查您的网络设置！");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userId",userId);
                    return params;
                }
            };
            VolleyUtils.getRequestQueue().add(stringRequest);
        } else {
            proDisimis();
        }
    }
    /**
     * Builds one tab per crop, selects the first, and wires tab and list clicks. It is called only
     * when cropList has at least one entry.
     */
    private void initData() {

        //水果做成一个可以水平滚动的tab
        for (int i = 0; i < cropList.size(); i++) {
            tabs.add(cropList.get(i).getCropName());
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕宽
        if (tabs.size() > 3) {
            tabWidth = dm.widthPixels / 3;
        } else {
            tabWidth = dm.widthPixels / tabs.size();
        }
        for (int i = 0; i < tabs.size(); i++) {

            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(FieldManagementActivity.this).inflate(R.layout.item_fruit, null);
            TextView textView = (TextView) linearLayout.findViewById(R.id.tv_fruit);
            textView.setId(i);
            textView.setText(tabs.get(i));
            // Each tab gets weight 1, so tabs share any width left over in ll_tab.
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // The item is inflated with a null root, so it has no parent here; removing it from
            // any parent keeps addView from rejecting a child that is already attached.
            ViewGroup parent = (ViewGroup) linearLayout.getParent();
            if (parent != null) {
                parent.removeView(linearLayout);
            }
            ll_tab.addView(linearLayout, vp);
            rlList.add(linearLayout);

        }

        ll_select = (LinearLayout) ll_tab.getChildAt(0);
        ll_select.setSelected(true);

        //tab选择
        for (int i = 0; i < rlList.size(); i++) {
            // The container's id is set to its index, and the click listener reads it back to find
            // the matching entries in rlList and cropList.
            ll_tab.getChildAt(i).setId(i);
            ll_tab.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = Integer.valueOf(v.getId());
                    ll_select.setSelected(false);
                    ll_select  = rlList.get(i);
                    ll_select.setSelected(true);
                    // Refills the cycle list for the tapped crop; getFruitContent also moves the
                    // list highlight back to the first item.
                    getFruitContent(cropList.get(i));
                }
            });
        }

         // The adapter is created before the first getFruitContent call, because that method calls
         // setSelectId on it.
         adapter = new FruitAdapter(this, nameList);
        lv_fruit_content.setAdapter(adapter);

        getFruitContent(cropList.get(0));
        lv_fruit_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cycles, which has the same order as nameList, so the
                // highlighted row and the loaded image refer to the same cycle.
                adapter.setSelectId(position);
                adapter.notifyDataSetChanged();
                // With an empty image path nothing is loaded, and iv_fruit keeps its previous
                // image.
                if (!TextUtils.isEmpty(cycles.get(position).getImgPath())){
                    Picasso.with(FieldManagementActivity.this).load(cycles.get(position).getImgPath()).into(iv_fruit);
                }
            }
        });

    }

    /**
     * Rebuilds nameList from the crop's cycles. If several cycles are flagged current, the last
     * one sets the growth-record title; if none is flagged, the title keeps its old value.
     */
    private void getFruitContent(CropBean cropBean) {
        nameList.clear();
        cycles = cropBean.getCycles();
        for (int i = 0; i < cycles.size(); i++) {
            if (cycles.get(i).isCurrent()){
                svc_crop_grow_record.setTitle(cycles.get(i).getCycleName());
            }
            nameList.add(cycles.get(i).getCycleName());
        }
        adapter.setSelectId(0);
        adapter.notifyDataSetChanged();
    }
}
