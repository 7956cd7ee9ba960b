/*
 * Screen where the user enters N, P₂O₅ and K₂O percentages for a crop and growth stage, sends them
 * to the server and shows the returned fertilizer match. start passes the crop and stage ids and
 * names as intent extras, and onCreate reads them back, binds the views and hides the result
 * views. Pressing query clears the results, validates the three inputs and posts them. The first
 * item of the reply's list fills the result views and adds or updates a row in lv_add keyed by the
 * "N-P-K" string. The stored reply then feeds the recommended-product click, which opens
 * FormulatingActivity.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.aip.asrwakeup3.core.util.MyLogger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.bean.GetFertilizationBean;
import com.syronix.bigdb.nongcaibao.bean.aifertilization.ProjectBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.MyScrollListView;
import com.garvabex.eim.framework.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐施肥
 */
public class OfferFertilizatioonActivity extends BaseActivity {
    private final static String TAG="OfferFertilizatioonActivity";
    private Activity mContext;

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.tv_shiqi)
    TextView tv_shiqi;
    @BindView(R.id.et_n)
    EditText et_n;
    @BindView(R.id.et_p)
    EditText et_p;
    @BindView(R.id.et_k)
    EditText et_k;

    @BindView(R.id.tv_bili)
    TextView tv_bili;

    @BindView(R.id.tv_pipiedu)
    TextView tv_pipiedu;
    @BindView(R.id.tv_pianlidu)
    TextView tv_pianlidu;
    /**
     * 偏离度
     */
    @BindView(R.id.ll_pianyidu)
    View ll_pianyidu;

    @BindView(R.id.tv_tuijian)
    TextView tv_tuijian;

    @BindView(R.id.tv_tuijianpeifang)
    TextView tv_tuijianpeifang;
    @BindView(R.id.rl_view)
    View rl_view;

    @BindView(R.id.lv_add)
    MyScrollListView lv_add;

    /**
     * Filled from the intent in onCreate; getStringExtra yields null for a missing extra, which
     * click_bt_query checks for cropId.
     */
    String cropId="";
    String cropName="";
    String cycleId="";
    String cycleName="";

    /**
     * Last parsed reply, set by setgetResult and read when the recommended product row is clicked.
     */
    GetFertilizationBean getFertilizationBean;


    public static void start(Context mContext,String cropId,String cropName,String cycleId,String cycleName){
        Intent intent=new Intent(mContext,OfferFertilizatioonActivity.class);
        intent.putExtra("cropId",cropId);
        intent.putExtra("cropName",cropName);
        intent.putExtra("cycleId",cycleId);
        intent.putExtra("cycleName",cycleName);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_fertilization);
        // Binding must come before any view access below, including clearView.
        ButterKnife.bind(this);
        mContext=this;
        cropId=getIntent().getStringExtra("cropId");
        cropName=getIntent().getStringExtra("cropName");
        cycleId=getIntent().getStringExtra("cycleId");
        cycleName=getIntent().getStringExtra("cycleName");

        ctv.setTitleText(cropName);
        // Renders the stage name in larger orange text ahead of the prompt by parsing this HTML
        // fragment.
        String content="<font color=\"#ED7E0D\"><big >"+cycleName+"</big></font>请输入推荐肥料配方";
        tv_shiqi.setText(Html.fromHtml(content));

        // Result views start hidden until a query reply fills them.
        clearView();
    }

    @OnClick(R.id.bt_query)
    void click_bt_query(){
        if(cropId!=null){
            // Results are cleared before validation, so stale values disappear even when the
            // inputs are rejected and no request is sent.
            clearView();
            getPeroidDataurl(cropId,cycleId,et_n.getText().toString(),et_p.getText().toString(),et_k.getText().toString());
            KeyboardUtils.hideSoftInput(mContext);
        }else {
            ToastUtils.showToast("请选择作物");
        }
    }

    /**
     * Accepts 0 to 100 with at most one decimal place and no leading zero. For example, "0",
     * "7.5", "99.9" and "100.0" match, while "05", "1.25", "100.5" and "101" do not.
     */
    String patterns = "^((\\d|[1-9]\\d)(\\.\\d{1})?|100(\\.0)?)$";
    private void getPeroidDataurl(String cropId,String cycleId,final String N,final String PO,final String KO){
        Map<String,String> params=new HashMap<>();
        params.put("cropId",cropId);
        // cycleId is optional in the request and is left out when empty.
        if(!TextUtils.isEmpty(cycleId)){
            params.put("cycleId",cycleId);
        }
        // All three values must be non-empty. They are then checked in the order N, P₂O₅, K₂O,
        // only the first invalid one is reported, and no request is sent.
        if(!TextUtils.isEmpty(N)&&!TextUtils.isEmpty(PO)&&!TextUtils.isEmpty(KO)){
            if(!mach(N)){
                ToastUtils.showToast("N 不合法 请输入0~100");
            }else if(!mach(PO)){
                ToastUtils.showToast("P₂O₅ 不合法 请输入0~100");
            }else if(!mach(KO)){
                ToastUtils.showToast("K₂O 不合法 请输入0~100");
            }else {
                params.put("N",N);
                params.put("PO",PO);
                params.put("KO",KO);

                // The formula string, e.g. "15-15-15" for inputs 15, 15 and 15, labels the result
                // row and is the key used to look up an existing row.
                final String product=N+"-"+PO+"-"+KO;
                RequestUtil.requestString(mContext, Request.Method.POST, Constant.getPeroidDataurl, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The expected reply has a boolean status and, when true, a data object
                        // whose list field is a JSON array. Only the first element is shown, and
                        // any other shape leaves the views cleared.
                        if(!TextUtils.isEmpty(response)){
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                boolean status=jsonObject.getBoolean("status");
                                if(status){
                                    String data=jsonObject.getString("data");
                                    if(!TextUtils.isEmpty(data)){
                                        JSONObject jsonData=new JSONObject(data);
                                        String l=jsonData.getString("list");
                                        if(!TextUtils.isEmpty(l)){
                                            List<GetFertilizationBean> list= JSON.parseArray(l, GetFertilizationBean.class);
                                            if(list!=null&&!list.isEmpty()){
                                                setgetResult(list.get(0),product);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure whose message contains !DOCTYPE shows a
                                // server-error toast; other parse failures are only printed.
                                if(e.getMessage().contains("!DOCTYPE")){
                                    ToastUtils.showToast("服务器错误");
                                }
                            }
                            // The raw reply is logged whether or not parsing succeeded.
                            MyLogger.info(TAG,response);
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        MyLogger.info(TAG,"");
                    }
                });
            }
        }else {
            ToastUtils.showToast("N,P₂O₅,K₂O 必须都填");
        }
    }

    /**
     * Compiles patterns on each call and requires the whole value to match, so surrounding spaces
     * make a value fail.
     */
    private boolean mach(String value ){
        Pattern pattern = Pattern.compile(patterns);
        Matcher isNum = pattern.matcher(value);
        return isNum.matches();
    }

    /**
     * Each part of the result is shown only when the reply carries it; parts this reply lacks stay
     * hidden by the clearView that ran before the request.
     */
    private void setgetResult(GetFertilizationBean getFertilizationBean,String product){
        if(getFertilizationBean!=null){
            this.getFertilizationBean=getFertilizationBean;
            if(!TextUtils.isEmpty(getFertilizationBean.getFertilizerRate())){
                tv_bili.setVisibility(View.VISIBLE);
                tv_bili.setText(cycleName+"需肥比例："+getFertilizationBean.getFertilizerRate());
            }
            if(getFertilizationBean.getMatchRang()!=null){
                tv_pipiedu.setVisibility(View.VISIBLE);
                tv_pipiedu.setText("匹配度："+getFertilizationBean.getMatchRang().getData()+"    "+getFertilizationBean.getMatchRang().getText());
                // The match value is cast to int for the list row, so any fractional part is
                // dropped before % is appended, while the text above shows the value as received.
                addItemProject(product,cycleName,(int)getFertilizationBean.getMatchRang().getData()+"%",cropName);
            }
            if(!TextUtils.isEmpty(getFertilizationBean.getDeviateRate())){
                ll_pianyidu.setVisibility(View.VISIBLE);
                tv_pianlidu.setText(getFertilizationBean.getDeviateRate());
            }
            if(!TextUtils.isEmpty(getFertilizationBean.getRecommendedConsumption())){
                tv_tuijian.setVisibility(View.VISIBLE);
                tv_tuijian.setText("推荐亩用量："+getFertilizationBean.getRecommendedConsumption());
            }
            // Only the first recommended formula is named here; the whole list is passed on when
            // the row is clicked.
            if(getFertilizationBean.getRecommendedFormula()!=null&&!getFertilizationBean.getRecommendedFormula().isEmpty()){
                GetFertilizationBean.RecommendedFormulaBean recommendedFormulaBean=getFertilizationBean.getRecommendedFormula().get(0);
                rl_view.setVisibility(View.VISIBLE);
                tv_tuijianpeifang.setText("推荐产品："+recommendedFormulaBean.getMatieralName());
            }
        }
    }
    /**
     * Empties and hides the result views; tv_tuijianpeifang keeps its text but is hidden along
     * with rl_view.
     */
    private void clearView(){
        tv_bili.setText("");
        tv_pipiedu.setText("");
        tv_pianlidu.setText("");
        tv_tuijian.setText("");

        tv_bili.setVisibility(View.GONE);
        tv_pipiedu.setVisibility(View.GONE);
        tv_tuijian.setVisibility(View.GONE);
        rl_view.setVisibility(View.GONE);
        ll_pianyidu.setVisibility(View.GONE);
    }

    @OnClick(R.id.rl_view)
    void click_sv_tuijianpeifang(){
        // Hands the full formula list of the last reply, together with the stage and crop, to
        // FormulatingActivity.
        FormulatingActivity.start(mContext,getFertilizationBean.getRecommendedFormula(),cycleName,cropName,cycleId);
    }


    /**
     * Created on the first result that carries a match value, and attached to lv_add at that
     * point.
     */
    OfferFertillzatioonAdapter offerFertillzatioonAdapter;
    /**
     * Rows for the formulas queried during this screen's life; entries accumulate across queries.
     */
    List<ProjectBean> projectlist=new ArrayList<>();
    private void addItemProject(String productName,String cycleName,String matchingRate,String cropName){
        if(offerFertillzatioonAdapter==null){
            offerFertillzatioonAdapter=new OfferFertillzatioonAdapter(this,projectlist);
            lv_add.setAdapter(offerFertillzatioonAdapter);
        }
        // When the adapter returns an existing row for this formula string, that row is
        // overwritten in place; a null result appends a new row instead.
        ProjectBean projectBean=offerFertillzatioonAdapter.isContains(productName);
        if(projectBean==null){
            projectBean=new ProjectBean();
            projectBean.setCycleName(cycleName);
            projectBean.setMatchingRate(matchingRate);
            projectBean.setProductName(productName);
            projectBean.setCropName(cropName);
            projectBean.setCycleId(cycleId);
            projectlist.add(projectBean);
            offerFertillzatioonAdapter.notifyDataSetChanged();
        }else {
            projectBean.setCycleId(cycleId);
            projectBean.setCycleName(cycleName);
            projectBean.setMatchingRate(matchingRate);
            projectBean.setProductName(productName);
            projectBean.setCropName(cropName);
            offerFertillzatioonAdapter.notifyDataSetChanged();
        }
    }
}
