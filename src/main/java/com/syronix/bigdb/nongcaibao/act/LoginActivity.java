/*
 * Login screen that checks the account and password fields, posts them with the device ID to the
 * login endpoint, and on success saves the returned account fields through SPUtils. A successful
 * reply goes through a main-thread Handler to setUserMsg, which stores profile fields, may start
 * IMService, and then calls checkOfficeState. There, state "0" registers a push alias, broadcasts
 * the token and closes the screen, while state "1" shows a blocking dialog whose button logs out
 * through exitUser and clearData. Return code 3 routes to showDig, which forces a logout of the
 * account and retries the login. Further helpers log into the IM SDK, turn unread-count changes
 * into broadcasts and show consultation dialogs over ChatActivity.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.LoginBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.fragment.ChatFragment;
import com.syronix.bigdb.nongcaibao.service.IMService;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.OrderInfoActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.index.panel.PanelManager;
import com.garvabex.eimcloud.mobileim.AccountService;
import com.garvabex.eimcloud.mobileim.ImClient;
import com.garvabex.eimcloud.mobileim.MobileImSdk;
import com.garvabex.eimcloud.mobileim.PushListener;
import com.garvabex.eimcloud.mobileim.chat.ChatEventListener;
import com.garvabex.eimcloud.mobileim.chat.Message2;
import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;
import com.garvabex.eimcloud.sdk.ui.addressbook.AddressBookFragment;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;
import com.garvabex.eimcloud.sdk.ui.conversation.ConversationFragment;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the login form and listens for clicks on its buttons. The mobile and tokenId
 * fields carry values between request callbacks, so each callback reads whatever the latest click
 * or response wrote.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.find_psd)
    TextView find_psd;
    @BindView(R.id.tv_register)
    TextView tv_register;
    @BindView(R.id.bt_login)
    Button bt_login;
    @BindView(R.id.et_number)
    EditText et_number;
    @BindView(R.id.et_password)
    EditText et_password;

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;

    @BindView(R.id.tv_wechat_login)
    TextView tv_wechat_login;
    @BindView(R.id.tv_phone_login)
    TextView tv_phone_login;

    /**
     * Self-reference set in onCreate and nulled in onDestroy. The progress helpers skip the dialog
     * once it is null, and the office-state and logout code use it as their Context.
     */
    private LoginActivity instance;
    CustomProgressDialog mProgress;
    /**
     * Trimmed account text from the last login click. showDig sends it as the userId of the forced
     * logout, and the success path stores it under mobile.
     */
    private String mobile;
    /**
     * Read once in onCreate from TelephonyManager and sent as deviceID with the normal login
     * request.
     */
    private String deviceId;
    private IWXAPI api;
    /**
     * IM client set by loginIm; the listeners registered there read the conversation manager
     * through this field.
     */
    private ImClient core;
    /**
     * Assigned in setUserMsg before checkOfficeState runs, so the broadcast sent on state 0
     * carries the token from the same response.
     */
    private String tokenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView so the @BindView fields find their views; every
        // listener registration below depends on it.
        ButterKnife.bind(this);
        instance = this;

        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId requires the phone-state permission; the value is kept for the login
        // request.
        deviceId = tm.getDeviceId();

        ctv.setTitleText(getString(R.string.login));
        ctv.setRightTextVisibilityAndText(getString(R.string.registered) + "  ");
        ctv.setRightTextOnclickListener(RegisterActivity.class);
        ctv.setLeftImage(R.drawable.icon_closed);
        // The dialog must exist before proShow runs, because proShow calls isShowing on mProgress
        // without a null check.
        initDialog();
        find_psd.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        tv_wechat_login.setOnClickListener(this);
        // The WeChat API handle is used only by the WeChat login button in onClick.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses only while the dialog is showing and the activity is alive, so the response
     * handlers can call it several times and only the first call has an effect.
     */
    public void proDisimis() {
        if (null != mProgress && mProgress.isShowing() && instance != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Shows the progress dialog unless it is already visible, so a second login click during a
     * pending request does not stack dialogs.
     */
    public void proShow() {
        if (!mProgress.isShowing() && instance != null) {
            mProgress.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the login button sends a request; the other ids open other
        // screens or WeChat authorisation.
        switch (v.getId()) {
            case R.id.bt_login:
                // Checks run in order: empty account, empty password, then StrUtil.matchCheck with
                // argument 3. The request is built only when all three pass; otherwise one toast
                // names the first failure.
                mobile = et_number.getText().toString().trim();
                final String psd = et_password.getText().toString().trim();
                if (StrUtil.isEmpty(mobile)) {
                    Utils.showToast(getApplicationContext(), "手机号或用户名不能为空！");
                } else if (StrUtil.isEmpty(psd)) {
                    Utils.showToast(getApplicationContext(), "密码不能为空！");
                } else if (StrUtil.matchCheck(psd, 3)) {
                    // The form posts mobile, password and the device ID read in onCreate.
                    Map<String, String> params=new HashMap<>();
                    params.put("mobile",mobile);
                    params.put("password",psd);
                    params.put("deviceID",deviceId);
                    proShow();
                    // POST through RequestUtil: the Response.Listener receives the raw body, and
                    // the ErrorResponseListener runs when the request itself fails.
                    RequestUtil.requestString(this, Request.Method.POST, Constant.LOGIN_URL, params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Progress is dismissed first, so the dismiss calls in the branches
                            // below have no further effect, because proDisimis checks isShowing.
                            proDisimis();
                            if(TextUtils.isEmpty(response)){
                                Utils.showToast(LoginActivity.this, "账号异常！");
                            }else {
                                try {
                                    JSONObject result =new JSONObject(response);
                                    // getInt throws JSONException when returnCode is missing or
                                    // not numeric; the catch below then shows the generic retry
                                    // toast.
                                    int returnCode = result.getInt("returnCode");
                                    if (returnCode == 0) {
                                        Log.i("登录...", "success");
                                        // On code 0 the account and password are saved, and the
                                        // whole JSON result goes to the handler as message 0 so
                                        // setUserMsg runs on the main looper.
                                        SPUtils.put(LoginActivity.this,"mobile", mobile);
                                        SPUtils.put(LoginActivity.this,"password", psd);
                                        Message msgMessage=handler.obtainMessage();
                                        msgMessage.obj=result;
                                        msgMessage.what = 0;
                                        handler.sendMessage(msgMessage);
                                    }else if(returnCode == 1){
                                        proDisimis();
                                        Utils.showToast(LoginActivity.this, "账号未注册！");
                                    }else if(returnCode == 2){
                                        proDisimis();
                                        Utils.showToast(LoginActivity.this, "密码错误！");
                                    }else if(returnCode == 3){
                                        proDisimis();
                                        // Code 3 starts showDig, which forces the existing session
                                        // off and logs in again with the current form values.
                                        showDig();
                                    }else if(returnCode == 4){
                                        proDisimis();
                                        Utils.showToast(LoginActivity.this, "农财畅账户异常！");
                                    }else{
                                        proDisimis();
                                        Utils.showToast(LoginActivity.this, "登录失败,请重试！");
                                    }
                                }catch (JSONException e){
                                    proDisimis();
                                    Utils.showToast(LoginActivity.this, "登录失败,请重试！");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new RequestUtil.ErrorResponseListener() {
                        @Override
                        public void onResponse() {
                            // Network failure: toast, then dismiss; the activity stays open so the
                            // user can try again.
                            ToastUtils.showToast("服务器连接失败");
                            proDisimis();
                        }
                    });
                } else {
                    Utils.showToast(getApplicationContext(), "密码应为3~32位数字字母结合！！");
                }
                break;
            case R.id.tv_phone_login:
                // Opens ChangePsdActivity with defaulType 2, the same screen the find-password
                // link opens without that extra.
                Intent phoneLogin = new Intent(this, ChangePsdActivity.class);
                phoneLogin.putExtra("defaulType",2);
                startActivity(phoneLogin);
                break;
            case R.id.find_psd:
                // 找回密码
                Intent findPsd = new Intent(this, ChangePsdActivity.class);
                startActivity(findPsd);
                break;
            case R.id.tv_register:
                // 注册页面
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_wechat_login:
                // Authorisation is requested only when the WeChat app is installed; otherwise a
                // toast suggests another login method.
                if(api.isWXAppInstalled()){
                // 微信登陆
                final SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for the user-profile scope; OAuth echoes the state value
                // back with the authorisation reply.
                req.scope = "snsapi_userinfo";
                req.state = "nongcaibao";
                api.sendReq(req);
                }else{
                    ToastUtils.showToast("抱歉，你未安装微信，建议使用其他方式登录");
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls return the intent
        // delivered here rather than the one that first created the activity.
        setIntent(intent);
        String openId = intent.getStringExtra("openId");
        String accessToken = intent.getStringExtra("accessToken");
        String refreshToken = intent.getStringExtra("refreshToken");
        String scope = intent.getStringExtra("scope");

    }

    /**
     * Recovery path for login code 3. It posts the account as userId to the forced-logout URL, and
     * on returnCode 0 repeats the login from the current form fields.
     */
    private void showDig() {
        Map<String, String> params=new HashMap<>();
        params.put("userId",mobile);
        RequestUtil.requestString(this, Request.Method.POST, Constant.QZ_LOGOUT_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The raw reply is logged before parsing; a parse failure here is only printed
                    // and leaves the screen unchanged.
                    Log.e("强制退出",response.toString());
                    int status = new JSONObject(response).getInt("returnCode");
                    if (status == 0) {
                        // The fields are read again rather than reusing mobile, so edits made
                        // while the logout request ran are the ones sent.
                        mobile=et_number.getText().toString().trim();
                        final String    psd=et_password.getText().toString().trim();
                        Map<String, String> params=new HashMap<>();
                        params.put("mobile",mobile);
                        params.put("password",psd);
                        // In this retry, code 3 falls through without a toast or another showDig
                        // call, so a second forced-session reply does not start another round.
                        RequestUtil.requestString(LoginActivity.this, Request.Method.POST, Constant.LOGIN_URL, params, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject	result=null;
                                try {
                                    result =new JSONObject(response);
                                    int returnCode = result.getInt("returnCode") ;
                                    if (returnCode == 0) {
                                        Log.i("登录...", "success");
                                        SPUtils.put(LoginActivity.this,"mobile", mobile);
                                        SPUtils.put(LoginActivity.this,"password", psd);
                                        // tokenId, roleId and userId are stored here, and
                                        // setUserMsg stores them again from the same result. The
                                        // broadcast hands the new token to the app's receivers
                                        // before the office-state check runs.
                                        String tokenId = result.getString("tokenId");
                                        SPUtils.put(LoginActivity.this,"tokenId", tokenId);

                                        String roleId = result.getString("roleId");
                                        SPUtils.put(LoginActivity.this,"roleId", roleId);

                                        String userId = result.getString("userId");
                                        SPUtils.put(LoginActivity.this,"userId", userId);
                                        Intent intent = new Intent();
                                        intent.setAction("com.syronix.bigdb.nongcaibao");
                                        intent.setPackage(getPackageName());
                                        intent.putExtra("tokenId", tokenId);
                                        sendBroadcast(intent);
                                        Message msgMessage=handler.obtainMessage();
                                        msgMessage.obj=result;
                                        msgMessage.what = 0;
                                        handler.sendMessage(msgMessage);
                                    }else if(returnCode == 1){
                                        Utils.showToast(LoginActivity.this, "账号未注册！");
                                    }else if(returnCode == 2){
                                        Utils.showToast(LoginActivity.this, "密码错误！");
                                    }else if(returnCode != 3){
                                        Utils.showToast(LoginActivity.this, "登录失败,请重试！");
                                    }
                                } catch (JSONException e) {
                                    Utils.showToast(LoginActivity.this, "登录失败,请重试！");
                                    e.printStackTrace();
                                }
                            }
                        }, new RequestUtil.ErrorResponseListener() {
                            @Override
                            public void onResponse() {
                                // A failed retry request only dismisses the progress dialog; no
                                // toast is shown.
                                mProgress.dismiss();
                            }
                        });
                    } else {
                        // A non-zero status from the forced logout is reported as a missing user.
                        Utils.showToast(LoginActivity.this, "用户不存在！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }

  /**
   * Created without an explicit Looper, so it binds to the thread that constructs the activity,
   * the main thread. Message 0 carries the login JSON to setUserMsg; other codes are ignored.
   */
  private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject result = (JSONObject) msg.obj;
                    setUserMsg(result);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Logs into the IM SDK with chatAccount and the password field, then registers push and chat
     * listeners that turn unread changes into broadcasts.
     */
    private void loginIm(final JSONObject result, final String chatAccount) {
        final String psd = et_password.getText().toString().trim();
        core = MobileImSdk.getInstance();
        final AccountService loginService = core.getAccountOperator();
        // Login is skipped only when autoLogin returns true and the SDK already holds this
        // chatAccount. In every other case login runs with the password currently in the form.
        if (!core.autoLogin() || !chatAccount.equals(loginService.getAccount())) {
            loginService.login(chatAccount, psd, new IEIMCallback() {
                public void onSuccess(Object... arg0) {
                    proDisimis();
                    // On success setUserMsg runs with the same login result, and an unread total
                    // above zero sends the unread broadcast with rad 1.
                    setUserMsg(result);
                    int count = core.getConversationManager().getUnreadTotal();
                    if (count > 0) {
                        Intent intent = new Intent();
                        intent.setAction("com.syronix.bigdb.changliao");
                        intent.putExtra("rad", "1");
                        sendBroadcast(intent);
                        Log.e("初始化", count + "");
                    }

                }

                public void onProgress(int progress) {
                    Log.d("LoginService", "progress");
                }

                public void onError(int errorCode, String message) {
                    proDisimis();
                    Log.d("LoginService", "failed : " + message);
                    ToastUtils.showShortToast(message);
                }

            });
        }

        // These listeners are added on every call, whether or not the login branch above ran.
        core.getConversationManager().addPushListener(new PushListener() {
            public void onPushMessage(Message2 message) {
                // 收到消息
                if (message.getContent() != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.syronix.bigdb.changliao");
                    intent.putExtra("rad", "1");
                    sendBroadcast(intent);
                }

            }
        });
        core.getConversationManager().addChatListener(new ChatEventListener() {

            @Override
            public void onChatClosed(String arg0) {
                // 退出界面的时候
                Log.e("总未读数", core.getConversationManager().getUnreadTotal() + "");
                // When the chat screen closes with no unread messages left, rad 2 is broadcast; a
                // non-zero count sends nothing.
                int count = core.getConversationManager().getUnreadTotal();
                if (count == 0) {
                    Intent intent = new Intent();
                    intent.setAction("com.syronix.bigdb.changliao");
                    intent.putExtra("rad", "2");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onChatOpenUrl(String url) {
                // The isChat flag defaults to true, and then URLs are left alone; links are
                // handled only when the flag has been stored as false.
                boolean isOpenUrl = (boolean) SPUtils.get(LoginActivity.this, "isChat", true);
                if (!isOpenUrl) {
                    // 处理URL的打开
                    if (url.contains("-")) {
                        String[] split = url.split("-");
                        String proId = split[1].split("\\.")[0];
                        // ChatActivity's static instance is the launching context, so the detail
                        // screen opens on top of the chat screen.
                        Intent intent = new Intent(ChatActivity.getInstance(),
                                ProDetailActivity.class);
                        intent.putExtra("expertId", proId);
                        ChatActivity.getInstance().startActivity(intent);
                    } else {
                        // Other URLs go to whatever app handles ACTION_VIEW for them.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        ChatActivity.getInstance().startActivity(intent);
                    }

                }

            }
        });
    }

    /**
     * Saves the login result, then starts the office-state check. A JSONException from any
     * required getString (chatAccount, tokenId, roleId, userId, roleName) stops the method at that
     * field and skips checkOfficeState.
     */
    private void setUserMsg(JSONObject result) {
        try {
            String chatAccount = result.getString("chatAccount");

            // IMService is started only for a non-empty chat account; the empty chatAccount
            // written here is overwritten with the real value further down.
            if (!StrUtil.isEmpty(chatAccount)) {
                SPUtils.put(this, "chatAccount", "");
                Intent im = new Intent(LoginActivity.this, IMService.class);
                startService(im);
            }
            tokenId = result.getString("tokenId");
            SPUtils.put(LoginActivity.this, "tokenId", tokenId);

            // currentRole is optional. If it is present but empty, the method toasts and returns
            // before roleId, userId and the office check, leaving the user on this screen.
            if (result.has("currentRole")) {
                String currentRole = result.getString("currentRole");
                SPUtils.put(LoginActivity.this, "currentRole",
                        currentRole);
                if (TextUtils.isEmpty(currentRole)) {
                    ToastUtils.showToast("用户无角色信息");
                    return;
                }

            }

            String roleId = result.getString("roleId");
            SPUtils.put(LoginActivity.this, "roleId", roleId);
            // fastjson maps the same JSON into LoginBean only to test that page and role are both
            // present; when they are, the raw values are stored.
            LoginBean loginBeans = JSON.parseObject(result.toString(),
                    LoginBean.class);
            if (null != loginBeans.getPage() && null != loginBeans.getRole()) {

                // page is passed as whatever result.get returns, while role is read with
                // getString.
                SPUtils.put(LoginActivity.this, "page",
                        result.get("page"));
                SPUtils.put(LoginActivity.this, "role", result.getString("role"));

            }

            String userId = result.getString("userId");
            String roleName = result.getString("roleName");
            // The remaining optional fields are written only when present in the response; absent
            // keys are not touched here.
            if (result.has("inviteCode")) {
                String inviteCode = result.getString("inviteCode");
                SPUtils.put(LoginActivity.this, "inviteCode", inviteCode);
            }
            if (result.has("name")) {
                String name = result.getString("name");
                SPUtils.put(LoginActivity.this, "name", name);
            }
            if (result.has("userName")) {
                String userName = result.getString("userName");
                SPUtils.put(LoginActivity.this, "userName", userName);
            }
            if (result.has("userLoginState")) {
                String userLoginState = result.getString("userLoginState");
                SPUtils.put(LoginActivity.this, "userLoginState", userLoginState);
            }
            if (result.has("pwd")) {
                String pwd = result.getString("pwd");
                SPUtils.put(LoginActivity.this, "pwd", pwd);
            }
            if (result.has("nameString")) {
                String nameString  = result.getString("nameString");
                SPUtils.put(LoginActivity.this, "nameString", nameString);
            }

            SPUtils.put(LoginActivity.this, "userId", userId);
            SPUtils.put(LoginActivity.this, "chatAccount", chatAccount);
            SPUtils.put(LoginActivity.this, "roleName", roleName);
            if (result.has("officeDesc")) {
                String officeDesc = result.getString("officeDesc");
                SPUtils.put(LoginActivity.this, "officeDesc", officeDesc);
            }

            if (result.has("area")) {
                // area is read into a variable named officeDesc but stored under the area key.
                String officeDesc = result.getString("area");
                SPUtils.put(LoginActivity.this, "area", officeDesc);
            }

            // Called last, so every key above, and the tokenId field, is in place before the state
            // request returns.
            checkOfficeState(userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a resolve-question dialog on ChatActivity's instance. Confirming reports the question
     * as resolved and opens the order screen for rating, the return button reports it as
     * unresolved, and the other button just closes the dialog.
     */
    private void showNormalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.getInstance());
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The custom view is set after show and replaces the default AlertDialog content.
        dialog.show();
        View dialogView = LayoutInflater.from(ChatActivity.getInstance()).inflate(R.layout.view_dialog_delete, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        TextView btn_return = (TextView) dialogView.findViewById(R.id.btn_return);
        tv_content.setText("您的问题是否已解决，如果没请选择取消，已解决请确认并对专家进行评价，谢谢！");
        btn_return.setVisibility(View.VISIBLE);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The report is sent only when an answeheadId is stored. The order screen opens in
                // either case, with flag 3 and values read from preferences, each defaulting to an
                // empty string.
                if (!TextUtils.isEmpty((String) SPUtils.get(LoginActivity.this, "answeheadId", ""))) {
                    returnQuestion("1");
                }
                Intent intent = new Intent(ChatActivity.getInstance(), OrderInfoActivity.class);
                intent.putExtra("expertId", (String) SPUtils.get(LoginActivity.this, "expertId", ""));
                intent.putExtra("userId", (String) SPUtils.get(LoginActivity.this, "userId", ""));
                intent.putExtra("userDesc", (String) SPUtils.get(LoginActivity.this, "name", ""));
                intent.putExtra("expertName", (String) SPUtils.get(LoginActivity.this, "expertName", ""));
                intent.putExtra("flag", "3");
                ChatActivity.getInstance().startActivity(intent);
            }
        });
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!TextUtils.isEmpty((String) SPUtils.get(LoginActivity.this, "answeheadId", ""))) {
                    returnQuestion("0");
                }
            }
        });
    }

    /**
     * Posts isResolve ("1" from the confirm button, "0" from the return button) with the stored
     * answeheadId. The reply is only logged; an empty reply or a parse error is ignored.
     */
    private void returnQuestion(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("isResolve", result);
        map.put("answeheadId", (String) SPUtils.get(this, "answeheadId", ""));
        RequestUtil.requestString(this, Request.Method.POST, Constant.RETURN_QUESTION_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        if (new JSONObject(response).getBoolean("state")) {
                            Log.e("666", "聊天退出成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }

    /**
     * Tells the expert the consultation has ended. Confirming opens MyQuestionActivity from
     * ChatActivity's instance; the other button just closes the dialog.
     */
    private void showExpertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.getInstance());
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View dialogView = LayoutInflater.from(ChatActivity.getInstance()).inflate(R.layout.view_dialog_delete, null);
        ((TextView) dialogView.findViewById(R.id.tv_dialog_content))
                .setText("咨询已结束，请到我的回答中，填写完成状态，谢谢！");
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.startActivity(ChatActivity.getInstance(), MyQuestionActivity.class);
            }
        });
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Last office-state dialog. checkOfficeState returns early while it is still showing, so
     * repeated state-1 responses do not stack dialogs.
     */
    AlertDialog dialog2 = null;

    /**
     * Requests the user's state by appending userId to the URL. Result "0" completes the login,
     * and "1" blocks with a dialog that closes only through logout. Any other value, or an empty
     * reply, leaves the screen as it is.
     */
    private void checkOfficeState(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showToast("用户不存在");
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            RequestUtil.requestString(instance, Constant.GET_USER_OFFRE_STATE + userId, new Response.Listener<String>() {
                @Override
                public void onResponse(String respons) {
                    if (!TextUtils.isEmpty(respons)) {
                        String state = null;
                        try {
                            state = new JSONObject(respons).getString("result");


                            if ("0".equals(state)) {

                                PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);
                                // Registers userId as the push alias for this device; the callback
                                // only logs the returned message.
                                mPushAgent.addAlias(userId, "alias_syronix", new UTrack.ICallBack() {
                                    @Override
                                    public void onMessage(boolean isSuccess, String message) {
                                        Log.e("66666666666666", message);

                                    }
                                });


                                Intent intent = new Intent();
                                // With no MainActivity alive, MainActivity is started with relogin
                                // true and the broadcast uses the data action; otherwise the plain
                                // app action is broadcast.
                                if (MainActivity.instance == null) {
                                    intent.setAction("com.syronix.bigdb.nongcaibao.data");
                                    Intent main = new Intent();
                                    main.putExtra("relogin", true);
                                    main.setClass(LoginActivity.this.instance, MainActivity.class);
                                    startActivity(main);
                                } else {
                                    intent.setAction("com.syronix.bigdb.nongcaibao");
                                }
                                // setPackage limits delivery to receivers inside this app.
                                intent.setPackage(getPackageName());
                                intent.putExtra("tokenId", tokenId);
                                sendBroadcast(intent);
                                Utils.showToast(LoginActivity.this, "登录成功！");

                                // The login screen closes only on the state-0 path.
                                finish();


                            } else if ("1".equals(state)) {
                                if (dialog2 != null && dialog2.isShowing()) {
                                    return;
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                                final AlertDialog dialog = builder.create();
                                // Not cancelable, so the back key cannot dismiss it; the exit
                                // button is the only way out.
                                dialog.setCancelable(false);
                                dialog.show();
                                dialog2 = dialog;
                                View inflate = LayoutInflater.from(instance).inflate(R.layout.view_dialog_exit, null);

                                final TextView btn_exit = (TextView) inflate.findViewById(R.id.btn_dialog_exit);
                                dialog.setContentView(inflate);
                                btn_exit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        exitUser();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new RequestUtil.ErrorResponseListener(){
                @Override
                public void onResponse() {
                    ToastUtils.showToast("服务器连接失败");
                }
            });
        }
    }

    /**
     * Sends the logout request with the stored token and a freshly read device ID and ignores its
     * reply. Local state is cleared right away, without waiting for the server.
     */
    private void exitUser() {
        String tokenId = (String) SPUtils.get(instance,"tokenId","");
        TelephonyManager tm = (TelephonyManager) instance
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = tm.getDeviceId();
        Map<String, String> params = new HashMap<>();

        params.put("tokenId", tokenId);
        params.put("deviceID", deviceID);
        RequestUtil.requestString(instance, Request.Method.POST, Constant.LOGOUT_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
        clearData();
    }
    /**
     * 清除所有数据 缓存和登录之后的相关信息
     *
     */
    private void clearData() {
        // 清空洽雷宝数据
        clearCacheData();
        // Clears IM notifications and logs out of the IM service; a RemoteException is printed and
        // the rest of the cleanup still runs.
        try {
            EimCloud.getImService().getProxy().clearNotifications();
            EimCloud.getImService().getProxy().logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // 清空友盟数据
        String userId = (String) SPUtils.get(instance, "userId", "");
        // userId is read above, before SPUtils.clearData wipes preferences, so the alias removed
        // is the one added at login.
        PushAgent mPushAgent = PushAgent.getInstance(instance);
        mPushAgent.removeAlias(userId, "alias_syronix", new UTrack.ICallBack() {

            @Override
            public void onMessage(boolean arg0, String arg1) {

            }
        });
        // Clears stored preferences, then broadcasts an empty tokenId so the app's receivers see
        // the signed-out state.
        SPUtils.clearData(instance);
        Intent intent = new Intent();
        intent.setAction("com.syronix.bigdb.nongcaibao");
        intent.setPackage(instance.getPackageName());
        intent.putExtra("tokenId", "");
        instance.sendBroadcast(intent);
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookie drops WebView cookies for every site.
        cookieManager.removeAllCookie();
        // MainActivity starts first and LoginActivity second, so the login screen ends up on top.
        Utils.startActivity(instance, MainActivity.class);
        Utils.startActivity(instance, LoginActivity.class);
    }

    /**
     * 清空洽雷宝数据
     *
     */
    public static void clearCacheData() {
        // Static, so it runs without an instance. Each shared list is cleared only when it is not
        // null, and the panel manager is reset afterwards.
        if (null != ConversationFragment.conversationList) {
            ConversationFragment.conversationList.clear();
        }

        if (null != AddressBookFragment.searchList) {
            AddressBookFragment.searchList.clear();
        }
        if (null != AddressBookFragment.contactList) {
            AddressBookFragment.contactList.clear();
        }
        if (null != AddressBookFragment.groupList) {
            AddressBookFragment.groupList.clear();
        }
        if (null != AddressBookFragment.recentList) {
            AddressBookFragment.recentList.clear();
        }
        if (null != ChatFragment.fragmentList) {
            ChatFragment.fragmentList.clear();
        }
        PanelManager.getInstance().reset();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the self-reference makes proDisimis skip the dialog, and proShow skip it unless
        // the dialog is already showing, for callbacks that arrive after destruction.
        instance = null;
    }
}
