/*
 * Logged-out field management screen: it sets the title, shows the stored city, and fills two
 * lists from the server. onCreate builds one progress dialog and then starts two POST requests
 * through RequestUtil. One fetches recommended plans filtered by the stored province and city; the
 * other fetches the first page of shared posts. Each callback hides the dialog, reads a JSON
 * envelope whose boolean state gates the data string, and parses that string into beans with
 * fastjson before setting a fresh adapter and resizing the list. Clicks on the two "more" views
 * open the full list screens.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.RecommendAdapter;
import com.syronix.bigdb.nongcaibao.adapter.ShareAdapter;
import com.syronix.bigdb.nongcaibao.bean.RecommendPlanBean;
import com.syronix.bigdb.nongcaibao.bean.ShareBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CircleFlowIndicator;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.syronix.bigdb.nongcaibao.widget.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 田间管理-未登录时的界面
 *
 */
public class FieldManagementUnLoginActivity extends BaseActivity {
    /**
     * Bound from ctv2, not ctv, so the title view id differs from the one used by the sale/expert
     * screen's binder.
     */
    @BindView(R.id.ctv2)
    CustomTitleView ctv;
    @BindView(R.id.viewflow)
    ViewFlow mViewFlow;
    @BindView(R.id.viewflowindic)
    CircleFlowIndicator mFlowIndicator;
    @BindView(R.id.more_plan)
    ListView planListView;
    @BindView(R.id.more_share)
    NoScrollListView shareListView;

    private CustomProgressDialog mProgress;

    /**
     * 推荐计划列表--适配器对象
     */
    private RecommendAdapter recommendAdapter;
    /**
     * 社区分享图片列表适配器对象
     */
    private ShareAdapter shareAdapter;

    /**
     * 轮播图片url集合
     */
    private ArrayList<String> imageUrlList = new ArrayList<>();

    /**
     * 榜单推荐的数据集合---
     */
    private List<RecommendPlanBean> planData = new ArrayList<>();
    /**
     * 晒单的数据集合--
     */
    private List<ShareBean> shareData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_unlogin);
        // Must follow setContentView, because binding looks up the annotated ids in the inflated
        // layout and fails if any id is missing.
        ButterKnife.bind(this);
        ctv.setTitleText("田间管理");
        // Concatenating with "" turns the stored value into text; with no saved city, the default
        // gives an empty right label.
        ctv.setRightTextVisibilityAndText("" + SPUtils.get(this, "cityLoc", ""));
        //创建进度条
        initDialog();
        //联网请求数据
        initPlan();

        // Starts while the plan request is still pending, so both requests run together and share
        // the one dialog.
        sharePlan();

        addLog("田间管理","");
    }

    /**
     * 联网获取计划列表
     */
    private void initPlan() {
        Map<String, String> map = new HashMap<>();
        // A missing preference key sends an empty string, and county is always sent empty.
        map.put("province", SPUtils.get(this, "provinceLoc", "") + "");
        map.put("city", SPUtils.get(this, "cityLoc", "") + "");
        map.put("county", "");


        // proShow calls mProgress.isShowing() without a null check, which is why onCreate calls
        // initDialog before this.
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.PLAN_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden first so it closes whatever the response contains,
                // including unparseable JSON.
                proDisimis();
                // Only an exactly empty body is skipped; any other text goes to the JSON parser.
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // A missing or non-boolean state throws JSONException, which is caught
                        // below. A false state leaves the list as it was and shows no message.
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (StrUtil.isEmpty(data)) {
                                return;
                            } else {
                                // fastjson replaces planData with a new list, and a fresh adapter
                                // is built from it on every successful response rather than
                                // updating the old one.
                                planData = JSON.parseArray(data, RecommendPlanBean.class);
                                if (planData != null) {
                                    recommendAdapter = new RecommendAdapter(FieldManagementUnLoginActivity.this, planData);
                                    planListView.setAdapter(recommendAdapter);
                                    // Called after setAdapter so it works on the newly set rows.
                                    Utils.setListViewHeightBasedOnChildren(planListView);
                                }
                            }
                        } else {
                            return;
                        }

                    } catch (JSONException e) {
                        // Parse errors are only logged; the screen keeps its previous contents.
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // A network failure only hides the dialog; nothing is shown to the user.
                proDisimis();
            }
        });
    }

    /**
     * 创建进度条
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        // Tapping outside the dialog does not close it.
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示加载进度条
     */
    public void proShow() {
        // Skips show when the dialog is already visible, so the second request started in onCreate
        // does not open it twice.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 隐藏加载进度条
     */
    public void proDisimis() {
        // Null-checked, unlike proShow, so calling this before initDialog does nothing.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 初始化幻灯片的内容----暂时不需要
     */
    private void initBannerDate() {
        //为轮播图添加几条数据
        imageUrlList.add("http://m1.sinaimg.cn/maxwidth.640/m1.sinaimg.cn/8d0bf0b518a85f920815f3ad26d8b0e7_440_430.jpg");
        imageUrlList.add("http://ww2.sinaimg.cn/crop.0.0.936.526.1000.562/a6d54703jw1f1yzgsu2sij20q00q0mzo.jpg");
        imageUrlList.add("http://www.dianmi.net/uploads/allimg/160527/91-16052G41Z6-50.jpg");
    }


    /**
     * 更多榜单推荐
     * @param view
     */
    @OnClick(R.id.svc_more_plan)
    void onClick(View view) {
        Utils.startActivity(this, MorePlanActivity.class);
    }

    @OnClick(R.id.svc_share_more)
    void onClick2(View view) {
        //跳转到社区晒单
        Utils.startActivity(this,ShareMoreActivity.class);
    }


    /**
     * 分享计划的数据
     */
    private void sharePlan() {
        Map<String, String> params = new HashMap<>();
        // Pages are counted from 1 here; with pageSize 5, this asks for the first five shares.
        params.put("currentPage", "1");
        params.put("pageSize", "5");

        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.SHARE_PLAN_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (StrUtil.isEmpty(data)) {
                                // Unlike initPlan, this request reports an empty data string or a
                                // false state to the user with a toast.
                                Utils.showToast(FieldManagementUnLoginActivity.this, "无新数据");
                            } else {
                                shareData = JSON.parseArray(data, ShareBean.class);
                                // An empty parsed list keeps the current adapter, so nothing on
                                // screen changes.
                                if (shareData != null && shareData.size() > 0) {
                                    shareAdapter = new ShareAdapter(FieldManagementUnLoginActivity.this, shareData);
                                    shareListView.setAdapter(shareAdapter);
                                    Utils.setListViewHeightBasedOnChildren(shareListView);
                                }
                            }
                        } else {
                            Utils.showToast(FieldManagementUnLoginActivity.this, "请求失败");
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
}
