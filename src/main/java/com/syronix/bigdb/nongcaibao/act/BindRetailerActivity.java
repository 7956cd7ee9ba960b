/*
 * Shows a grower's profile and the retailers bound to them as removable labels, and lets the user
 * add or remove retailers. The grower id comes from the starting intent and is used by every
 * request. Each onResume reloads the profile and labels from the bind-sale endpoint; tapping
 * sv_bind starts ChooseRetailerActivity for a result whose sale name and id become a new label,
 * and removing a label posts its id to the unbind endpoint. One progress dialog is shown around
 * each request and closed in both of its callbacks.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.BindRetailerBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.AutoLabelUI;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.Label;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定零售商;
 */
public class BindRetailerActivity extends BaseActivity {
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    private CustomProgressDialog mProgress;
    @BindView(R.id.label_view)
    AutoLabelUI mAutoLabel;
    /**
     * Read from the "userId" extra in onCreate and sent as growerUserId, userId and growerId to
     * the server and the chooser screen.
     */
    private String growerId;
    @BindView(R.id.et_name)
    TextView tv_name;
    @BindView(R.id.et_tel)
    TextView tv_tel;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    /**
     * Request code for ChooseRetailerActivity; onActivityResult ignores results carrying any other
     * code.
     */
    public final static int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_retailer);
        ButterKnife.bind(this);
        ctv.setTitleText("我的信息");
        initDialog();
        growerId = getIntent().getStringExtra("userId");
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs just before onResume, so a label added from the chooser is
        // followed by this reload, which rebuilds the labels from the server list when that list
        // is non-empty.
        getData();
    }

    private void getData(){
        Map<String,String> params = new HashMap<>();
        params.put("growerUserId",growerId);
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.BIND_SALE_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")){
                    try {
                        JSONObject result = new JSONObject(response);
                        // This endpoint signals success with state "true"; any other state shows
                        // the server's message as a toast.
                        if (result.getString("state").equals("true")){
                            String data = result.getString("data");
                            // Both keys must be present; a missing one throws JSONException, which
                            // is caught and only printed, so the screen keeps its earlier
                            // contents.
                            String lists = result.getString("lists");
                            if (!StrUtil.isEmpty(data)){
                                JSONObject obj = new JSONObject(data);
                                tv_name.setText(obj.getString("USER_NAME"));
                                tv_tel.setText(obj.getString("TEL"));
                                // Province, city and area descriptions are joined with no
                                // separator, e.g. "A" + "B" + "C" shows "ABC".
                                tv_city.setText(obj.getString("PROVINCE_DESC")+obj.getString("CITY_DESC")+obj.getString("AREA_DESC"));
                                tv_addr.setText(obj.getString("ADDR"));

                                // Labels are touched only when lists parses to at least one entry;
                                // an empty server list leaves the existing labels in place.
                                if (!TextUtils.isEmpty(lists)){
                                    List<BindRetailerBean> list = JSON.parseArray(lists,BindRetailerBean.class);
                                    if (list!=null&&list.size()>0){
                                        mAutoLabel.clear();
                                        for (int i = 0; i < list.size(); i++) {
                                            mAutoLabel.addLabel(list.get(i).getStoreCustomerDesc());
                                            // The tag on each label holds the retailer id that the
                                            // remove listener later sends; label i is expected to
                                            // be the one added in this iteration after the clear.
                                            mAutoLabel.getLabel(i).setTag(list.get(i).getStoreCustomerId());
                                        }
                                    }
                                }
                            }
                        }else{
                            Utils.showToast(BindRetailerActivity.this, result.getString("message"));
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

    @OnClick(R.id.sv_bind)
    void onClick(){
        Intent intent = new Intent(this,ChooseRetailerActivity.class);
        // The grower id is passed under the key growerId so the chooser can bind for that grower.
        intent.putExtra("growerId",growerId);
        startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_CODE with RESULT_OK are handled; a cancelled chooser adds
        // nothing.
        if (requestCode==REQUEST_CODE){
            if (resultCode==RESULT_OK){
                String sale = data.getStringExtra("sale");
                String saleId = data.getStringExtra("saleId");
				// Both extras must be non-empty; otherwise no label is added.
				if (!TextUtils.isEmpty(sale) && !TextUtils.isEmpty(saleId)) {
					// The count is taken before addLabel, so if the label count grows the new
					// label sits at index count and receives the id as its tag; e.g. 3 labels
					// before means the new one is label 3. If addLabel adds nothing, no tag is
					// set.
					int count = mAutoLabel.getChildCount();
					mAutoLabel.addLabel(sale);
					if (mAutoLabel.getChildCount() > count) {
						mAutoLabel.getLabel(count).setTag(saleId);
					}
				}
            }
        }
    }

    private void setListeners() {
        // Only the remove listener does work; the completed, empty and click listeners have empty
        // bodies.
        mAutoLabel.setOnLabelsCompletedListener(new AutoLabelUI.OnLabelsCompletedListener() {

            @Override
            public void onLabelsCompleted() {
            }
        });

        mAutoLabel.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {

            @Override
            public void onRemoveLabel(Label removedLabel, int position) {
                // The tag set in getData or onActivityResult supplies the retailer id; the unbind
                // request goes out as soon as the label reports removal, and a failed unbind only
                // shows the server message, with no label restored here.
                String id = (String)removedLabel.getTag();
                delRetailer(id);
            }
        });

        mAutoLabel.setOnLabelsEmptyListener(new AutoLabelUI.OnLabelsEmptyListener() {

            @Override
            public void onLabelsEmpty() {

            }
        });

        mAutoLabel.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
            @Override
            public void onClickLabel(Label labelClicked) {

            }
        });
    }

    private void delRetailer(String id){
        // Posts the grower id and retailer id; state "true" gives a success toast, any other state
        // shows the server message.
        Map<String,String> params = new HashMap<>();
        params.put("userId",growerId);
        params.put("retailerId",id);
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.UNBIND_RETAILER_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")){
                    try {
                        JSONObject result=new JSONObject(response);
                        if (result.getString("state").equals("true")){
                            Utils.showToast(BindRetailerActivity.this, "删除成功!");
                        }else{
                            Utils.showToast(BindRetailerActivity.this, result.getString("message"));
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

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        // Only outside touches are blocked here; setCancelable is not called, unlike in the
        // authentication screen's dialog.
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        // Dismisses only when the dialog exists and is showing, so calling it after an already
        // closed dialog does nothing.
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    public void proShow() {
        // Expects initDialog to have run in onCreate, since mProgress is used without a null
        // check.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
}
