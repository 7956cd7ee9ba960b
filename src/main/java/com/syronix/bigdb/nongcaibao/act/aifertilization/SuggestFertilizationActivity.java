/*
 * Shows a crop's fertilization advice and collects a per-growth-cycle plan the user can download
 * as a file. start packs the query result and the crop and cycle parameters into the Intent, and
 * onCreate fills the title, the cycle list and the optional summary rows from them.
 * ProjectSendEvent posts arrive through EventBus. Each one replaces any plan entry for the same
 * cycle name and, when N, yield and manureType are all set, first fetches a suggested dosage.
 * click_tv_down posts the collected plan, gets back a file path, downloads the file into the cache
 * and opens it. A single progress dialog is shared by the product lookup and the export, and
 * initDialog must run before any proShow.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.bean.GetFertilizationBean;
import com.syronix.bigdb.nongcaibao.bean.QueryFertilizationBean;
import com.syronix.bigdb.nongcaibao.bean.aifertilization.ProjectBean;
import com.syronix.bigdb.nongcaibao.bean.aifertilization.SfFertilizerRecord;
import com.syronix.bigdb.nongcaibao.bean.aifertilization.SfFertilizerScheme;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.syronix.bigdb.nongcaibao.utils.ProjectSendEvent;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.MyScrollListView;
import com.garvabex.eim.framework.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理施肥建议列表
 */
public class SuggestFertilizationActivity extends BaseActivity {
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.msv_listview)
    MyScrollListView msv_listview;
    @BindView(R.id.lv_project)
    MyScrollListView lv_project;
    @BindView(R.id.tv_zongliang)
    TextView tv_zongliang;
    @BindView(R.id.tv_bili)
    TextView tv_bili;
    @BindView(R.id.tv_pipiedu)
    TextView tv_pipiedu;
    @BindView(R.id.tv_pianlidu)
    TextView tv_pianlidu;
    @BindView(R.id.tv_tuijian)
    TextView tv_tuijian;
    @BindView(R.id.tv_tuijianpeifang)
    TextView tv_tuijianpeifang;
    @BindView(R.id.ll_pianyidu)
    View ll_pianyidu;
    @BindView(R.id.rl_view)
    View rl_view;
    @BindView(R.id.ll_project)
    View ll_project;
    /**
     * Built only when the query result carries cycle data; its two callbacks either open the
     * formula screen or fetch products for a cycle.
     */
    CropFertilizationAdapter cropFertilizationAdapter;
    /**
     * Created lazily by the first addItemProject, so it stays null and lv_project has no adapter
     * until a ProjectSendEvent arrives.
     */
    ProjectAdapter projectAdapter;
    private QueryFertilizationBean querylisBean;
    private Context mContext;
    private CustomProgressDialog mProgress;
    /**
     * These "" defaults are replaced in onCreate by getStringExtra, which returns null for an
     * absent key. A caller that skips start can therefore leave them null.
     */
    String cropId = "";
    String cropName = "";
    String cycleId = "";
    String cycleName = "";
    String yield = "";
    String manureType = "";
    /**
     * N, yield and manureType are passed on to getRecommendedConsumption, which only queries the
     * server when all three are non-empty.
     */
    String N = "";
    /**
     * The plan entries, at most one per cycle name. appendProject changes this list and then
     * notifies the adapter it was handed to.
     */
    List<ProjectBean> projectBeanList = new ArrayList<>();

    /**
     * querylisBean travels through the Serializable extra overload and is read back with
     * getSerializableExtra in onCreate.
     */
    public static void start(Context mContext, QueryFertilizationBean querylisBean,
                             String cropId, String cropName, String cycleId,
                             String cycleName, String yield,
                             String manureType, String N) {
        Intent intent = new Intent(mContext, SuggestFertilizationActivity.class);
        intent.putExtra("querylisBean", querylisBean);
        intent.putExtra("cropId", cropId);
        intent.putExtra("cropName", cropName);
        intent.putExtra("cycleId", cycleId);
        intent.putExtra("cycleName", cycleName);
        intent.putExtra("yield", yield);
        intent.putExtra("manureType", manureType);
        intent.putExtra("N", N);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_fertilization);
        // Must run after setContentView and before any annotated field is used below.
        ButterKnife.bind(this);
        mContext = this;
        // Creates mProgress; proShow does not check for null, so this has to come before any
        // request.
        initDialog();
        // Registration is paired with the unregister in onDestroy, so events stop reaching a
        // finished activity.
        EventBus.getDefault().register(mContext);
        cropId = getIntent().getStringExtra("cropId");
        cropName = getIntent().getStringExtra("cropName");
        cycleId = getIntent().getStringExtra("cycleId");
        cycleName = getIntent().getStringExtra("cycleName");
        yield = getIntent().getStringExtra("yield");
        manureType = getIntent().getStringExtra("manureType");
        N = getIntent().getStringExtra("N");
        ctv.setTitleText(cropName + "科学施肥建议");
        querylisBean = (QueryFertilizationBean) getIntent().getSerializableExtra("querylisBean");
        if (querylisBean != null && querylisBean.getCycleData() != null) {
            cropFertilizationAdapter = new CropFertilizationAdapter(mContext,
                    querylisBean.getCycleData(),
                    new CropFertilizationAdapter.CropFertillizationListener() {
                        @Override
                        public void OnclickPeiFang(QueryFertilizationBean.CycleDataBean item) {
                            // A cycle opens the formula screen only when both rang and rate are
                            // non-empty. Otherwise the user is told the model data for that period
                            // is still being built.
                            if (TextUtils.isEmpty(item.getRang()) || TextUtils.isEmpty(item.getRate())) {
                                ToastUtils.showToast("该时期模型数据仍在建设中");
                            } else {
                                OfferFertilizatioonActivity.start(mContext, cropId, cropName, item.getCycleId(), item.getCycleName());
                            }

                        }

                        @Override
                        public void OnclickProduct(QueryFertilizationBean.CycleDataBean item) {
                            // Uses the cycle id and name of the tapped row, not the cycle passed
                            // in through start.
                            getProduct(cropId, item.getCycleId(), item.getCycleName());
                        }
                    });
            msv_listview.setAdapter(cropFertilizationAdapter);
        }

        // Each summary row is made visible only when its piece of data is present. Rows with
        // missing data are not touched here.
        if (querylisBean != null) {
            if (querylisBean.getYieldFertilizer() != null) {
                tv_zongliang.setVisibility(View.VISIBLE);
                tv_zongliang.setText(querylisBean.getYieldFertilizer().getType() + ":" + querylisBean.getYieldFertilizer().getData());
            }
            // Unlike the other rows, this one depends on the cycleName extra rather than on a
            // field of querylisBean.
            if (!TextUtils.isEmpty(cycleName)) {
                tv_bili.setVisibility(View.VISIBLE);
                tv_bili.setText(cycleName + "需肥比例:" + querylisBean.getFertilizerRate());
            }
            if (querylisBean.getMatchRang() != null) {
                tv_pipiedu.setVisibility(View.VISIBLE);
                tv_pipiedu.setText("匹配度：" + querylisBean.getMatchRang().getData() + "    " + querylisBean.getMatchRang().getText());
            }
            if (querylisBean.getDeviateRate() != null) {
                ll_pianyidu.setVisibility(View.VISIBLE);
                tv_pianlidu.setText(querylisBean.getDeviateRate());
            }
            if (querylisBean.getRecommendedConsumption() != null) {
                tv_tuijian.setVisibility(View.VISIBLE);
                tv_tuijian.setText("推荐亩用量：" + querylisBean.getRecommendedConsumption());
            }
            // Only the first recommended formula is named here; the whole list is passed on when
            // rl_view is tapped.
            if (querylisBean.getRecommendedFormula() != null && !querylisBean.getRecommendedFormula().isEmpty()) {
                GetFertilizationBean.RecommendedFormulaBean bean = querylisBean.getRecommendedFormula().get(0);
                rl_view.setVisibility(View.VISIBLE);
                tv_tuijianpeifang.setText("推荐产品：" + bean.getMatieralName());
            }
        }
    }

    @OnClick(R.id.tv_down)
    void click_tv_down() {
        // An export needs at least one plan entry, so an empty list ends with a toast and no
        // request.
        if (projectBeanList == null || projectBeanList.isEmpty()) {
            ToastUtils.showToast("没有数据");
            return;
        }
        // User id, name and address come from SPUtils with "" as the fallback when nothing is
        // stored.
        SfFertilizerRecord sfFertilizerRecord = new SfFertilizerRecord((String) SPUtils.get(this, "userId", ""),
                (String) SPUtils.get(this, "userName", ""),
                (String) SPUtils.get(this, "addr", ""), cropName);
        List<SfFertilizerScheme> listScheme = new ArrayList<>();
        for (ProjectBean projectBean : projectBeanList) {
            listScheme.add(new SfFertilizerScheme(projectBean.getCycleName(),
                    projectBean.getCycleId(), projectBean.getProductName(), projectBean.getSuggestDosage()));
        }
        sfFertilizerRecord.setList(listScheme);
        // fastjson serializes the record, and the text is re-parsed into an org.json JSONObject
        // because requestJsonObject takes that type as its body.
        String putstring = JSON.toJSON(sfFertilizerRecord).toString();
        JSONObject jsb = null;
        try {
            jsb = new JSONObject(putstring);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog shown here is dismissed by the error listener or on an unusable response, or
        // on success stays up into downloadFile, which closes it when the download ends; proShow
        // never shows it twice.
        proShow();
        // The server is expected to answer with status "true" and a data value holding a path, for
        // example {"status":"true","data":{"path":"…/plan.xls"}}. getString turns an object data
        // value into text, which is then parsed again.
        RequestUtil.requestJsonObject(this, Request.Method.POST, Constant.downExcel, jsb,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.equals("")) {
                            try {
                                JSONObject mJsonArr = new JSONObject(response.toString());
                                // Any other status, or a missing key that raises JSONException,
                                // closes the dialog and shows the download-failed toast.
                                if (mJsonArr.getString("status").equals("true")) {
                                    String data = mJsonArr.getString("data");
                                    JSONObject jsonObject = new JSONObject(data);
                                    String path = jsonObject.getString("path");
                                    downloadFile(path);
                                } else {
                                    proDisimis();
                                    ToastUtils.showToast("下载失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                proDisimis();
                                ToastUtils.showToast("下载失败");
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        ToastUtils.showToast("下载失败");
                        proDisimis();
                    }
                });
    }

    @OnClick(R.id.tv_zhuyi)
    void click_tv_zhuyi() {
        // The three question screens differ only in the type string and title sent with the same
        // cropId.
        QuestionActivity.start(mContext, "1", "施肥注意事项", cropId);
    }

    @OnClick(R.id.tv_fangan)
    void click_tv_fangan() {
        QuestionActivity.start(mContext, "2", "施肥方案", cropId);
    }

    @OnClick(R.id.tv_yichang)
    void click_tv_yichang() {
        QuestionActivity.start(mContext, "3", "作物异常及措施", cropId);
    }

    @OnClick(R.id.rl_view)
    void click_sv_tuijianpeifang() {
        // onCreate makes rl_view visible only when the recommended formula list is non-empty. That
        // list is passed on with the cycle given at start.
        FormulatingActivity.start(mContext, querylisBean.getRecommendedFormula(), cycleName, cropName, cycleId);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so the list
     * and adapter are changed on the UI thread.
     */
    public void onEventMainThread(ProjectSendEvent event) {
        if (event != null) {
            addItemProject(event.getResult());
        }
    }

    private void addItemProject(ProjectBean projectBean) {
        if (projectAdapter == null) {
            projectAdapter = new ProjectAdapter(mContext, projectBeanList);
            lv_project.setAdapter(projectAdapter);
        }
        //判断是否有一样的数据，有就删除掉。在重新加入进去
        ProjectBean item = isContains(projectBean.getCycleName());
        // Removing the old entry for the cycle right away keeps a stale dosage from showing while
        // the new one is fetched.
        if (item != null) {
            projectBeanList.remove(item);
        }
        ll_project.setVisibility(View.VISIBLE);
        // The entry is only added back once the dosage lookup finishes, either successfully or
        // not.
        getRecommendedConsumption(cropId, projectBean.getCycleId(), N, yield, manureType, projectBean);
    }

    /**
     * Matches on cycle name only and returns the first hit. A null name or an empty list gives
     * null.
     */
    protected ProjectBean isContains(String cycleName) {
        if (cycleName == null || projectBeanList == null || projectBeanList.isEmpty()) {
            return null;
        } else {
            for (ProjectBean item : projectBeanList) {
                if (cycleName.equals(item.getCycleName())) {
                    return item;
                }
            }
            return null;
        }

    }

    /**
     * The duplicate check is repeated here because the dosage lookups are asynchronous. Another
     * event for the same cycle name may have been appended since addItemProject removed the old
     * entry.
     */
    private void appendProject(ProjectBean projectBean) {
        ProjectBean item = isContains(projectBean.getCycleName());
        if (item != null) {
            projectBeanList.remove(item);
        }
        projectBeanList.add(projectBean);
        projectAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same object that onCreate registered.
        EventBus.getDefault().unregister(mContext);
    }


    private void getProduct(String cropId, final String cycleId,
                            final String cycleName) {
        proShow();
        // cropId and cycleId are appended without URL encoding.
        String url = Constant.getProduct + "?cropId=" + cropId + "&cycleId=" + cycleId;
        RequestUtil.requestString(mContext, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!TextUtils.isEmpty(response)) {
                    // The body is parsed as a JSON array of formula beans. An empty body closes
                    // the dialog and shows nothing.
                    List<GetFertilizationBean.RecommendedFormulaBean> list = JSON.parseArray(response.toString(),
                            GetFertilizationBean.RecommendedFormulaBean.class);
                    if (list == null || list.isEmpty()) {
                        ToastUtils.showToast("暂无数据");
                    } else {
                        FormulatingActivity.start(mContext, list, cycleName, cropName, cycleId);
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // On a network error the dialog is closed without a message.
                proDisimis();
            }
        });
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        // Touches outside the dialog do not close it, so it stays up until proDisimis runs.
        mProgress.setCanceledOnTouchOutside(false);
    }


    public void proDisimis() {
        // Calling this when the dialog is absent or already hidden does nothing, so every path can
        // call it freely.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }

    }

    public void proShow() {
        // The isShowing check lets downloadFile call this again while the export request's dialog
        // is still up.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile(String url) {
        // An empty path ends the export here with the dialog closed.
        if (TextUtils.isEmpty(url)) {
            proDisimis();
            ToastUtils.showToast("下载失败");
            return;
        }
        String name = url.substring(url.lastIndexOf("/") + 1, url.length());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))// 如果SD卡正常的话
        {
            FinalHttp finalHttp = new FinalHttp();
            // The dialog is usually still showing from click_tv_down, so this call only matters if
            // it was closed in between.
            proShow();
            finalHttp.download(url, PathUtil.getCacheFile() + name + ".temp",
                    new AjaxCallBack<File>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                        }

                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            // The download goes to cache + name + ".temp" and is renamed by
                            // dropping ".temp", so "plan.xls.temp" becomes "plan.xls". Every
                            // ".temp" in the absolute path is removed, not only the suffix.
                            File openFile = new File(t.getAbsolutePath().replace(
                                    ".temp", ""));
                            t.renameTo(openFile);
                            proDisimis();
                            if (mContext != null) {
                                ToastUtils.showToast("下载文件成功");
                                // openFile is called once to test for a result and again to get
                                // the Intent to start. A null result means no app was found to
                                // open the file type.
                                if (OpenFileUtile.openFile(openFile, SuggestFertilizationActivity.this.mContext) != null) {
                                    SuggestFertilizationActivity.this.mContext.startActivity(OpenFileUtile.openFile(openFile, SuggestFertilizationActivity.this.mContext));
                                } else {
                                    ToastUtils.showToast("未找到打开该文件的相关应用");
                                }

                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            super.onFailure(t, strMsg);
                            proDisimis();
                            ToastUtils.showToast("下载该文件失败");
                        }
                    });

        } else {
            // Any storage state other than MEDIA_MOUNTED skips the download and reports the lack
            // of space.
            proDisimis();
            ToastUtils.showToast("内存不足");
        }
    }

    //获取推荐亩用量
    private void getRecommendedConsumption(String cropId, String cycleId, String N, String yield,
                                           String manureType, final ProjectBean projectBean) {
        // Without all three of manureType, yield and N, the entry is appended with whatever dosage
        // it already carries.
        if (TextUtils.isEmpty(manureType) || TextUtils.isEmpty(yield) || TextUtils.isEmpty(N)) {
            appendProject(projectBean);
            return;
        }
        // Only manureType is URL-encoded; the other values go into the query string as they are.
        String url = Constant.getRecommendedConsumption + "?cropId=" + cropId + "&cycleId=" + cycleId + "&N=" + N + "&yield=" + yield + "&manureType=" + Utils.toURLEncoded(manureType);
        RequestUtil.requestString(mContext, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The whole response body becomes the suggested dosage. An empty body or a network
                // error still appends the entry, so an event is never lost.
                if (TextUtils.isEmpty(response)) {
                    appendProject(projectBean);
                } else {
                    projectBean.setSuggestDosage(response.toString());
                    appendProject(projectBean);
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                appendProject(projectBean);
            }
        });

    }
}
