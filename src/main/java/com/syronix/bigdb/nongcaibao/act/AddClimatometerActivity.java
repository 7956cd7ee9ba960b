/*
 * Screen that registers a device by id and display name for the current user. The submit click
 * validates both inputs, builds POST parameters from the inputs plus the userId and mobile stored
 * in SPUtils, and shows a progress dialog while the request runs. The success and error callbacks
 * both dismiss the dialog. A status of "1" returns RESULT_OK to the caller and closes the screen;
 * otherwise the server's msg is shown.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClimatometerActivity extends BaseActivity{

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.et_id)
    EditText et_id;    //设备ID
    @BindView(R.id.et_name)
    EditText et_name;    //设备名称
    /**
     * 进度条
     */
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_climatometer);
        ButterKnife.bind(this);
        ctv.setTitleText("添加设备");
        initDialog();
    }

    /**
     * Bound to bt_submit by the ButterKnife binder. Each empty check returns at once with a toast,
     * so no request or progress dialog starts until both fields hold non-blank text after
     * trimming.
     */
    @OnClick(R.id.bt_submit)
    void onClick() {
        String id = et_id.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            Utils.showToast(this, "设备ID不能为空!");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            Utils.showToast(this, "设备名称不能为空!");
            return;
        }
        Map<String,String> params = new HashMap<String, String>();
        params.put("equipment_no",id);
        // Concatenating with an empty string turns whatever SPUtils returns into a String for the
        // parameter map.
        params.put("user_id",""+SPUtils.get(this,"userId",""));
        params.put("user_mobile",""+SPUtils.get(this,"mobile",""));
        // Only the device name is URL-encoded here. The id and the stored values are sent as
        // entered.
        params.put("equip_name",Utils.toURLEncoded(name));
        // proShow relies on initDialog having run in onCreate, because it calls isShowing on
        // mProgress without a null check.
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.ADD_DEVICE_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // msg is read before status is tested, so the body needs both keys. If
                        // either is missing, the JSONException is caught and the user sees no
                        // message.
                        if(status.equals("1")){
                            Utils.showToast(AddClimatometerActivity.this,"添加设备成功");
                            setResult(RESULT_OK);
                            finish();
                        } else{
                            Utils.showToast(AddClimatometerActivity.this,msg);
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

    /**
     * 初始化进度条
     */
    private void initDialog() {
        // Blocking outside touches keeps the dialog up until a response callback calls proDisimis.
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭进度
    */
    public void proDisimis() {
        // Checking null and isShowing lets both callbacks call this even if the dialog was never
        // created or is already gone.
        if (this.mProgress != null && this.mProgress.isShowing())
            this.mProgress.dismiss();
    }

    /**
     * 展示进度
     */
    public void proShow(){
        if(!this.mProgress.isShowing()){
            this.mProgress.show();
        }
    }
}
