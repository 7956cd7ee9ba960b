/*
 * Shows the AI recognition result carried in an AiPicSeadBean that arrives as the serializable
 * extra "projectBean". Shown are the crop details, the fertilizing node, a whole-number
 * similarity, the user's image, and either the fertilizing plan with up to three images or a fixed
 * no-fertilizer message. The two feedback buttons both go through fankui. "Correct" sends type
 * "1". "Wrong" opens a PickDialog of manure cycles and sends type "0" with the chosen cycle name.
 * A progress dialog covers the request, which posts to a feedback endpoint with the stored user
 * id.
 */
package com.syronix.bigdb.nongcaibao.act.aipicture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.bean.aipicture.AiPicSeadBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.PhotoDialog;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.ExpandableTextView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollGridView;
import com.garvabex.eim.framework.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AiProjectActivity extends BaseActivity {
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.extv_introduce)
    ExpandableTextView extv_introduce;
    @BindView(R.id.extv_fangan)
    ExpandableTextView extv_fangan;
    @BindView(R.id.tv_growing)
    TextView tv_growing;
    @BindView(R.id.tv_warn)
    TextView tv_warn;
    @BindView(R.id.tv_same)
    TextView tv_same;
    @BindView(R.id.tv_same_true)
    TextView tv_same_true;
    @BindView(R.id.tv_same_false)
    TextView tv_same_false;
    @BindView(R.id.iv_my)
    ImageView iv_my;
    @BindView(R.id.gv_pic)
    NoScrollGridView gv_pic;
    /**
     * Made visible only when the bean and its data are present.
     */
    @BindView(R.id.rv_view)
    View rv_view;

    Context mContext;
    /**
     * Replaced in onCreate with the stored user id.
     */
    String userId="";//用户ID

    /**
     * The bean is put as a Serializable extra and read back with getSerializable.
     */
    public static void start(Context mContext, AiPicSeadBean projectBean) {
        Intent intent = new Intent(mContext, AiProjectActivity.class);
        intent.putExtra("projectBean",projectBean);
        mContext.startActivity(intent);
    }

    AiPicSeadBean projectBean;
    public CustomProgressDialog mProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_project);
        ButterKnife.bind(this);
        mContext=this;
        ctv.setTitleText("AI图像识别");
        // Concatenating with an empty string turns the stored value into a String; "admin" is used
        // when no userId is saved.
        userId=""+ SPUtils.get(mContext,"userId","admin");
        projectBean= (AiPicSeadBean) getIntent().getExtras().getSerializable("projectBean");
        if (projectBean!=null&&projectBean.getData()!=null) {
            rv_view.setVisibility(View.VISIBLE);
            extv_introduce.setContent(projectBean.getData().getCropDetail());
            tv_growing.setText("施肥节点：" + projectBean.getData().getCycleName());
            // The cast truncates toward zero, e.g. a probability of 87.9 is shown as 87%.
            tv_same.setText("相似度:" + (int) projectBean.getData().getProbability() + "%");
            ImageLoader.getInstance().displayImage(projectBean.getImageUrl(), iv_my, Utils.getOptions());
            // With a schedule, the warning is shown and each non-empty manure image is added in
            // order 1–3. The grid gets an adapter only if at least one image remains.
            if (!TextUtils.isEmpty(projectBean.getData().getSchedule())) {
                extv_fangan.setContent(projectBean.getData().getSchedule());
                tv_warn.setVisibility(View.VISIBLE);
                ArrayList<String> imgList = new ArrayList<>();
                if (!TextUtils.isEmpty(projectBean.getData().getManureImage1())) {
                    imgList.add(projectBean.getData().getManureImage1());
                }
                if (!TextUtils.isEmpty(projectBean.getData().getManureImage2())) {
                    imgList.add(projectBean.getData().getManureImage2());
                }
                if (!TextUtils.isEmpty(projectBean.getData().getManureImage3())) {
                    imgList.add(projectBean.getData().getManureImage3());
                }
                if (imgList.size() > 0) {
                    gv_pic.setAdapter(new ImageAdapter(mContext, imgList));
                }
            } else {
                extv_fangan.setContent("此周期暂不需要追肥!");
                tv_warn.setVisibility(View.GONE);
            }
            // Tapping the user's image opens it full size in a PhotoDialog using the bean's image
            // URL.
            iv_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoDialog photoDialog = new PhotoDialog(mContext);
                    photoDialog.setPhonePath(projectBean.getImageUrl());
                    photoDialog.show();
                }
            });
        }
    }
    @OnClick(R.id.tv_same_true)
    void click_tv_same_true(){
        fankui("1","",projectBean.getData().getId(),userId);
    }

    @OnClick(R.id.tv_same_false)
    void click_tv_same_false(){
        // Without data or manure cycles there is nothing to choose from, so no dialog opens and no
        // feedback is sent.
        if (projectBean==null||projectBean.getData()==null||projectBean.getData().getManureCycles()==null||projectBean.getData().getManureCycles().isEmpty()){
            return;
        }
        // The picked item's text is sent as the corrected cycle name with feedback type "0".
        PickDialog dialog = new PickDialog(mContext, "", new PickDialogListener() {
            @Override
            public void onListItemClick(int index, String text, String code) {
                fankui("0",text,projectBean.getData().getId(),userId);
            }
        });
        dialog.show();
        // The list is filled with each cycle's name in bean order after the dialog has been shown.
        final ArrayList<String> listData = new ArrayList<>();
        for (AiPicSeadBean.DataBean.ManureCyclesBean item:projectBean.getData().getManureCycles()){
            listData.add(item.getCycle());
        }
        dialog.initListViewData(listData,null);
    }
    /**
     * Creates the dialog once and reuses it; touches outside it do not dismiss it.
     */
    public void showProgress(){
        if (mProgress==null){
            mProgress=new CustomProgressDialog(this);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    public void dissProgress(){
        if (mProgress!=null){
            mProgress.dismiss();
        }
    }

    /**
     * Builds the POST parameters type, id and userId, and adds cycleName only when it is
     * non-empty. The progress dialog is shown before the request and dismissed in both the success
     * and error callbacks.
     */
    private void fankui(String type,String cycleName,String id,String userId){
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        if (!TextUtils.isEmpty(cycleName)){
            params.put("cycleName",cycleName);
        }
        params.put("id", id);
        params.put("userId",userId);
        showProgress();
        RequestUtil.requestString(mContext, Request.Method.POST,
                Constant.server("http://demo.agri-service.example/webThingInterface/appImageHandle/userFeedback.do"), params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dissProgress();
                        // An empty response only dismisses the progress dialog, with no toast.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A true "result" field shows a thank-you toast; false shows a
                                // server-error toast.
                                boolean isOk = jsonObject.getBoolean("result");
                                if (isOk) {
                                    ToastUtils.showToast("感谢你的支持！");
                                }else{
                                    ToastUtils.showToast("服务器错误");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure produces a toast only when its message contains
                                // "!DOCTYPE", as when an HTML page comes back instead of JSON;
                                // other parse errors are just logged.
                                if (e.getMessage().contains("!DOCTYPE")) {
                                    ToastUtils.showToast("服务器错误");
                                }
                            }
                        }
                    }
                },new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        dissProgress();
                        ToastUtils.showToast("服务器错误!");
                    }
                });
    }
}
