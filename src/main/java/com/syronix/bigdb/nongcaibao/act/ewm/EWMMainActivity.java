/*
 * Shows the user's planted crops as a paged list that loads more as the user scrolls to its end,
 * with buttons to add a crop and to go back. onResume reloads from page 1. The scroll listener set
 * in onCreate asks for the next page once the plan_bottom marker becomes visible, and both paths
 * go through initPlanterInfo. That method reads userId from shared preferences and requests rows
 * items for currentPage; its callbacks replace or extend the adapter's list, or show a
 * placeholder. currentPage, isSelect, isrun and requestSeq are shared by the scroll trigger and
 * those callbacks, and together decide whether another page may be requested.
 */
package com.syronix.bigdb.nongcaibao.act.ewm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AddCropActivity;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.act.RecordOrDiaryActivity;
import com.syronix.bigdb.nongcaibao.adapter.PlanterInfoAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TestFieldViewAdapter;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.PlanterInfoBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.syronix.bigdb.nongcaibao.widget.ObservableScrollView;

import java.util.List;

public class EWMMainActivity extends BaseActivity {

    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.ll_no_crops_default)
    LinearLayout llNoCropsDefault;
    @BindView(R.id.lv_planter)
    NoScrollListView lvPlanter;
    @BindView(R.id.icon_more)
    ImageView iconMore;
    @BindView(R.id.ll_nearby_plant_info)
    LinearLayout llNearbyPlantInfo;
    @BindView(R.id.plan_bottom)
    View plan_bottom;
    @BindView(R.id.lv_nearby_plant_info)
    NoScrollListView lvNearbyPlantInfo;
    @BindView(R.id.sv_connect)
    ObservableScrollView sv_connect;

    Unbinder unbinder;
    private Context mContext;
    private PlanterInfoAdapter planterInfoAdapter;
    private LocationService locationService;
    /**
     * Used as an output buffer: getHitRect fills it once in onCreate, then each
     * getLocalVisibleRect call in the scroll listener overwrites it with plan_bottom's visible
     * part.
     */
    Rect scrollBounds = new Rect();
    /**
     * Page number sent as the start parameter. It is incremented before a next-page request and
     * decremented again when that page comes back empty or fails.
     */
    int currentPage = 1;
    /**
     * True while more pages may exist. It is cleared when a page returns fewer than rows items or
     * is empty, and set again when page 1 loads.
     */
    boolean isSelect = true;
    int rows=10;//一页放多少数据；
    /**
     * True from the moment a request is sent until its current response or error arrives, so
     * scrolling cannot stack next-page requests.
     */
    boolean isrun = false;
    /**
     * Raised for each request; a response whose number is no longer current is ignored.
     */
    int requestSeq = 0;
    private CustomProgressDialog mProgress;
    private TestFieldViewAdapter testFieldViewAdapter;

    /**
     * No extras are passed, because the screen loads everything from the stored userId.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EWMMainActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewm_main);
        ButterKnife.bind(this);

        mContext =this;
        // Created once; touching outside the dialog dismisses it.
        if(mProgress==null){
            mProgress=new CustomProgressDialog(mContext);
            mProgress.setCanceledOnTouchOutside(true);
        }
        // 获得初始的可见区域
        sv_connect.getHitRect(scrollBounds);
        sv_connect.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                // getLocalVisibleRect returns true when any part of plan_bottom lies in the
                // visible area. For example, with page 2 showing, more pages available and no
                // request running, reaching the marker sets currentPage to 3 and loads it.
                if (plan_bottom.getLocalVisibleRect(scrollBounds) && isSelect&& !isrun) {
                    currentPage++;
                    initPlanterInfo();
                }

            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen, for example from AddCropActivity, restarts at page 1, so the
        // list is replaced rather than appended to.
        currentPage = 1;
        initPlanterInfo();
    }

    /**
     * 请求种植地信息
     */
    private void initPlanterInfo() {
        isrun=true;
        // The captured number lets both callbacks below tell whether a later initPlanterInfo call
        // has superseded this one.
        final int seq = ++requestSeq;
        proShow();
        String userId = SPUtils.get(mContext, "userId", "").toString();
        // start carries the page number, not an item offset: page 3 with rows 10 sends
        // limit=10&start=3.
        String url = Constant.PLANT_INFO_GROWN_URL + "?userId=" + userId
                + "&limit=" + rows + "&start=" + currentPage ;
        RequestUtil.requestString(mContext,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A stale response returns before touching isrun or the dialog, leaving
                        // both to the newer request.
                        if (seq != requestSeq) {
                            return;
                        }
                        proDisimis();
                        isrun=false;
                        // A blank body only clears isrun and the dialog; the list and currentPage
                        // keep their state.
                        if (!TextUtils.isEmpty(s)) {
                            PlanterInfoBean planterInfoBean = JSON.parseObject(s, PlanterInfoBean.class);
                            // A fresh first page turns paging back on after an earlier short or
                            // empty page turned it off.
                            if (currentPage == 1) {
                                isSelect = true;
                            }
                            List<PlanterInfoBean.PlantListBean> plantList = planterInfoBean.getPlantList();
                            if (plantList != null && plantList.size() > 0) {
                                // A short page is taken as the last one: with rows 10, a page of 7
                                // items stops further scroll loads.
                                if(plantList.size()<rows){
                                    isSelect = false;
                                }
                                llNoCropsDefault.setVisibility(View.GONE);
                                lvPlanter.setVisibility(View.VISIBLE);
                                // The adapter and its item click listener are set up once; later
                                // responses reuse them.
                                if (planterInfoAdapter == null) {
                                    planterInfoAdapter = new PlanterInfoAdapter(mContext, plantList);
                                    lvPlanter.setAdapter(planterInfoAdapter);
                                    // 点击单条跳转到作物详情
                                    lvPlanter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(mContext, RecordOrDiaryActivity.class);
                                            // Reads from the adapter's current list rather than
                                            // the captured plantList, so items appended from later
                                            // pages resolve to the right entry.
                                            PlanterInfoBean.PlantListBean plantListBean = planterInfoAdapter.getPlantListBeanList().get(position);
                                            CropBean cropBean = new CropBean();
                                            cropBean.setPlandRegion(plantListBean.getPlandRegion());
                                            cropBean.setCity(plantListBean.getCity());
                                            cropBean.setCropId(plantListBean.getCropId());
                                            cropBean.setUserId(plantListBean.getUserId());
                                            cropBean.setApFormId(plantListBean.getApFormId());
                                            cropBean.setProvince(plantListBean.getProvince());
                                            cropBean.setCropName(plantListBean.getCropName());
                                            cropBean.setLandName(plantListBean.getLandName());
                                            cropBean.setLandId(plantListBean.getLandId());
                                            cropBean.setInTemple(plantListBean.getInTemple());
                                            cropBean.setCropCode(plantListBean.getCropCode());
                                            cropBean.setCity(plantListBean.getCity());
                                            // The stored image path is joined to its host before
                                            // being handed to the next screen.
                                            cropBean.setImgPath(plantListBean.getImageHost()+plantListBean.getImgPath());
                                            cropBean.setEquipid(plantListBean.getEquipid());
                                            cropBean.setEquipno(plantListBean.getEquipno());
                                            intent.putExtra("cropBean", cropBean);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    // Page 1 replaces the whole list, as after onResume; later
                                    // pages are appended through the adapter.
                                    if (currentPage == 1) {
                                        planterInfoAdapter.setPlantListBeanList(plantList);
                                        planterInfoAdapter.notifyDataSetChanged();
                                    } else {
                                        planterInfoAdapter.addPlanListBeanList(plantList);
                                    }
                                }
                            } else {
                                // An empty page undoes the increment. An empty first page swaps the
                                // list for the no-crops placeholder; an empty later page ends paging.
                                currentPage--;
                                // currentPage reaches 0 here only when page 1 itself was empty.
                                if (currentPage == 0) {
                                    llNoCropsDefault.setVisibility(View.VISIBLE);
                                    lvPlanter.setVisibility(View.GONE);
                                } else {
                                    isSelect = false;
                                }
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                if (seq != requestSeq) {
                    return;
                }
                isrun=false;
                // A failed request undoes the increment, so the next scroll trigger asks for the
                // same page again.
                currentPage--;
                proDisimis();
            }
        });
    }

    /**
     * Shows the dialog only if it exists and is not already visible, so repeated calls from
     * overlapping requests open it once.
     */
    public void proShow(){
        if(mProgress!=null){
            if(!mProgress.isShowing()){
                mProgress.show();
            }
        }
    }
    /**
     * Counterpart of proShow; because it dismisses only when the dialog is showing, callbacks can
     * call it without checking.
     */
    public void proDisimis(){
        if(mProgress!=null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    @OnClick(R.id.tv_add)
    void clickCrop(View view){
        Intent intent=new Intent(mContext, AddCropActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.img_left)
    void clickimg_left(View view){
            onBackPressed();
    }
}
