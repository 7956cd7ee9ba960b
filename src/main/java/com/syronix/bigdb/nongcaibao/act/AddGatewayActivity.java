/*
 * Screen for binding a gateway to the stored user: it collects a gateway number, password and
 * name, and can fill the first two from a scanned code. onCreate binds the views, builds a
 * non-cancellable progress dialog and reads userId from preferences. commit validates the fields,
 * shows the dialog and sends one request, and both the response and the error listener dismiss the
 * dialog. A response with code 1 returns RESULT_OK to the caller and closes the screen. add starts
 * the scanner, and its result comes back through onActivityResult under REQUEST_CODE.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.garvabex.eimcloud.qrcode.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGatewayActivity extends BaseActivity {

    @BindView(R.id.et_number)
    EditText et_number;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_name)
    EditText et_name;

    private AddGatewayActivity instance;
    private String userId;

    private final int REQUEST_CODE = 10;

    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(R.layout.activity_add_gateway);
        instance = this;
        ButterKnife.bind(instance);
        initProgress();
        // Falls back to an empty string when no userId is stored, and that value is then sent as
        // user_id.
        userId = SPUtils.get(instance, "userId", "").toString();
    }

    @OnClick(R.id.iv_left)
    void exit() {
        onBackPressed();
    }

    @OnClick(R.id.bt_commit)
    void commit() {
        // Fields are checked in the order number, password, name; the first one that is empty
        // after trimming shows a toast and stops, so nothing is sent.
        String num = et_number.getText().toString().trim();
        if (TextUtils.isEmpty(num)){
            Utils.showToast(instance, "网关账号不能为空!");
            return;
        }
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Utils.showToast(instance, "网关密码不能为空!");
            return;
        }
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Utils.showToast(instance, "网关名称不能为空!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "bindGateway");
        params.put("user_id", userId);
        params.put("gateway_no", num);
        // Only the name is URL-encoded before it goes into the JSON; the number and password go in
        // as typed.
        params.put("gateway_name", Utils.toURLEncoded(name));
        params.put("password", password);
        JSONObject jsb = new JSONObject(params);
        proShow();
        // The serialized parameter object is appended to GATEWAY_URL after an '='.
        RequestUtil.requestString(instance, Constant.GATEWAY_URL + "=" + jsb.toString().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                // The dialog is dismissed before any parsing, so an empty reply or an unparsable
                // one leaves the user on the form with no message.
                if (s.equals("")) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(s.toString());
                    int code = obj.getInt("code");
                    String msg = obj.getString("msg");
                    // Code 1 means success: the server message is shown, and RESULT_OK is reported
                    // to the starting activity before this screen finishes; any other code only
                    // shows the message.
                    if (code == 1) {
                        Utils.showToast(instance, msg);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Utils.showToast(instance, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    @OnClick(R.id.iv_scan)
    void add() {
        Intent intentScan = new Intent(instance, CaptureActivity.class);
        // Asks the scanner to return the decoded text, which is read back as the "text" extra in
        // onActivityResult.
        intentScan.putExtra("returnText", true);
        startActivityForResult(intentScan, REQUEST_CODE);
        overridePendingTransition(com.garvabex.eimcloud.base.BaseActivity.getAnimActivityIn(), 0);
    }

    private void initProgress() {
        mProgress = new CustomProgressDialog(instance);
        // Neither back presses nor outside touches close the dialog, so it stays up until a
        // response or error listener dismisses it.
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);
    }

    public void proShow() {
        if (mProgress != null && !mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String text = data.getStringExtra("text");
            int length = text.length();
            if (length < 18) {
                return;
            }
            // Scanned text shorter than 18 characters is ignored. Of a
            // 22-character text, characters 13–17 become the number and 18–21 the password.
            String id = text.substring(13, 18);
            // The password is counted from the end, not from a fixed offset: for a 20-character
            // text it is characters 16–19, while the number is still characters 13–17.
            String psd = text.substring(length - 4);
            if (!TextUtils.isEmpty(id)) {
                et_number.setText(id);
            }
            if (!TextUtils.isEmpty(psd)) {
                et_password.setText(psd);
            }
        }
    }
}
