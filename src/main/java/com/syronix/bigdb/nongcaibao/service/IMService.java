package com.syronix.bigdb.nongcaibao.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.MyQuestionActivity;
import com.syronix.bigdb.nongcaibao.act.ProDetailActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.utils.badgehelper.BadgeUtil;
import com.syronix.bigdb.nongcaibao.web.OrderInfoActivity;
import com.garvabex.eimcloud.mobileim.MobileImSdk;
import com.garvabex.eimcloud.mobileim.chat.Message2;
import com.garvabex.eimcloud.mobileim.chat.ChatEventListener;
import com.garvabex.eimcloud.mobileim.ImClient;
import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;
import com.garvabex.eimcloud.mobileim.AccountService;
import com.garvabex.eimcloud.mobileim.PushListener;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 登陆监听
 */
public class IMService extends Service {
    private ImClient core;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //在后台线程中登录IM
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (!SPUtils.get(IMService.this, "chatAccount", "").equals("")) {
                    SPUtils.put(IMService.this, "isChat", true);
                    String chatAccount = (String) SPUtils.get(IMService.this, "chatAccount", "");
                    String password = (String) SPUtils.get(IMService.this, "password", "");
                    core = MobileImSdk.getInstance();
                    AccountService loginService = core.getAccountOperator();
                    if (!core.autoLogin() || !chatAccount.equals(loginService.getAccount())) {
                        loginService.login(chatAccount, password, new IEIMCallback() {
                            @Override
                            public void onSuccess(Object... args) {
                                int tempCount = core.getConversationManager().getUnreadTotal();
                                if (tempCount > 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.syronix.bigdb.changliao");
                                    intent.putExtra("rad", "1");
                                    sendBroadcast(intent);
                                    Log.e("初始化", tempCount + "");
                                }
                                stopSelf();
                            }

                            @Override
                            public void onProgress(int progress) {
                                Log.d("LoginService", "progress");
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                Log.d("LoginService", "failed : " + message);
                                stopSelf();
                            }
                        });
                    }
                    core.getConversationManager().addPushListener(new PushListener() {
                        @Override
                        public void onPushMessage(Message2 msg) {
                            if (msg.getContent() != null) {
                                Intent intent = new Intent();
                                intent.setAction("com.syronix.bigdb.changliao");
                                intent.putExtra("rad", "1");
                                sendBroadcast(intent);
                                int count = core.getConversationManager().getUnreadTotal();
                                if (count > 0) {
                                    BadgeUtil.setBadgeCount(getApplicationContext(), count, R.drawable.icon_launch);
                                } else {
                                    BadgeUtil.resetBadgeCount(getApplicationContext(), R.drawable.icon_launch);
                                }
                            }
                        }
                    });
                    core.getConversationManager().addChatListener(new ChatEventListener() {
                        @Override
                        public void onChatClosed(String conId) {
                            core.getConversationManager().clearAll();
                            Log.e("总未读数", core.getConversationManager().getUnreadTotal() + "");
                            int count = core.getConversationManager().getUnreadTotal();
                            if (count == 0) {
                                Intent intentTemp = new Intent();
                                intentTemp.setAction("com.syronix.bigdb.changliao");
                                intentTemp.putExtra("rad", "2");
                                sendBroadcast(intentTemp);
                            }
                            if (count > 0) {
                                BadgeUtil.setBadgeCount(getApplicationContext(), count, R.drawable.icon_launch);
                            } else {
                                BadgeUtil.resetBadgeCount(getApplicationContext(), R.drawable.icon_launch);
                            }
                        }

                        //消息事件
                        @Override
                        public void onChatOpenUrl(String url) {
                            if(url.contains("-")){
                                String expertId= url.split("-")[1].split("\\.")[0];
                                Intent intent=new Intent(ChatActivity.getInstance(), ProDetailActivity.class);
                                intent.putExtra("expertId",expertId);
                                ChatActivity.getInstance().startActivity(intent);
                            }else{
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                ChatActivity.getInstance().startActivity(intent);
                            }
                        }
                    });
                }else {
                    SPUtils.put(IMService.this,"isChat",false);
                    stopSelf();
                }
            }
        };
        thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    // 显示选项弹窗
    private void showNormalDialog(){
        final AlertDialog.Builder ownDialog= new AlertDialog.Builder(ChatActivity.getInstance());
        final AlertDialog od = ownDialog.create();
        od.setCanceledOnTouchOutside(false);
        od.show();

        View view = LayoutInflater.from(ChatActivity.getInstance()).inflate(R.layout.view_dialog_delete, null);
        TextView tv_content = view.findViewById(R.id.tv_dialog_content);
        TextView btn_return = view.findViewById(R.id.btn_return);
        tv_content.setText("您的问题是否已解决，如果没请选择取消，已解决请确认并对专家进行评价，谢谢！");
        btn_return.setVisibility(View.VISIBLE);
        od.setContentView(view);
        view.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                od.dismiss();
                if (!TextUtils.isEmpty((String) SPUtils.get(IMService.this,"answeheadId",""))){
                    returnQuestion("1");
                }
                Intent intent=new Intent(ChatActivity.getInstance(), OrderInfoActivity.class);
                intent.putExtra("expertId",(String) SPUtils.get(IMService.this,"expertId",""));
                intent.putExtra("userId",(String) SPUtils.get(IMService.this,"userId",""));
                intent.putExtra("userDesc",(String) SPUtils.get(IMService.this,"name",""));
                intent.putExtra("expertName",(String) SPUtils.get(IMService.this,"expertName",""));
                intent.putExtra("flag","3");
                ChatActivity.getInstance().startActivity(intent);
                core.getConversationManager().clearAll();
            }
        });
        view.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                od.dismiss();
            }
        });
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                od.dismiss();
                core.getConversationManager().clearAll();
                if (!TextUtils.isEmpty((String) SPUtils.get(IMService.this,"answeheadId",""))){
                    returnQuestion("0");
                }
            }
        });
    }

    // 显示选项弹窗
    private void showExpertDialog(){
        final AlertDialog.Builder ownDialog= new AlertDialog.Builder(ChatActivity.getInstance());
        final AlertDialog od = ownDialog.create();
        od.setCanceledOnTouchOutside(false);
        od.show();
        View view = LayoutInflater.from(ChatActivity.getInstance()).inflate(R.layout.view_dialog_delete, null);
        TextView tv_content = view.findViewById(R.id.tv_dialog_content);
        tv_content.setText("咨询已结束，请到我的回答中，填写完成状态，谢谢！");
        od.setContentView(view);
        view.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                od.dismiss();
                core.getConversationManager().clearAll();
                Utils.startActivity(ChatActivity.getInstance(), MyQuestionActivity.class);
            }
        });
        view.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                od.dismiss();
            }
        });
    }

    private void returnQuestion(String isResolve) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constant.RETURN_QUESTION_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean state = jsonObject.getBoolean("state");
                                if (state) {
                                    Log.e("666","聊天退出成功");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("isResolve", isResolve);
                paramsMap.put("answeheadId", (String)SPUtils.get(IMService.this, "answeheadId", ""));
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        VolleyUtils.getRequestQueue().add(stringRequest);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
