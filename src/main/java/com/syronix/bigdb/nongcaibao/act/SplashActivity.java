/*
 * Runs the app's launch flow: the guide pages are built and all needed permissions are requested
 * in onCreate, and only when every permission is granted does init fade in the splash image,
 * re-check a stored login token and register the push alias. When the fade ends, a first launch
 * hides the splash image to reveal the guide pager, while later launches jump straight to
 * MainActivity. The last guide page stores isFirst=false, which is what switches later launches to
 * the direct path. getData refreshes the stored profile from the server in parallel with the fade,
 * and clearData wipes the local session when the server rejects the token.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.LoginBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.fragment.MeFragment;
import com.syronix.bigdb.nongcaibao.utils.NetUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.garvabex.eimcloud.mobileim.AccountService;
import com.garvabex.eimcloud.mobileim.ImClient;
import com.garvabex.eimcloud.mobileim.MobileImSdk;
import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 欢迎界面
 */
public class SplashActivity extends BaseActivity
{
    private MeFragment meFragment;
    @BindView(R.id.iv_splash)
    ImageView iv_splash;
    @BindView(R.id.guidePagers)
    ViewPager viewPager;
    /**
     * Pages served by MyPagerAdapter. onCreate fills the list once, in the same order as images,
     * and the adapter takes its size and positions straight from it.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    //定义数组来存放引导页图片
    private int[] images = {R.drawable.first, R.drawable.second};
    /**
     * Set before the permission request so the permission callbacks can check permissions and
     * build dialogs against this activity.
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Binding has to follow setContentView so the views exist, because viewPager and iv_splash
        // are used right after.
        ButterKnife.bind(this);
        Utils.startAppService(this);
        //初始化引导图片列表
        for (int i = 0; i < images.length; i++)
        {
            // Index 1, the second and last of the two images, is inflated from guide_last_page
            // with viewPager passed only for layout params (not attached). Index 0 is a plain
            // ImageView, so the result is one plain page followed by one clickable last page.
            ImageView iv = i == 1 ? (ImageView) getLayoutInflater().inflate(R.layout.guide_last_page, viewPager, false) : new ImageView(this);
            iv.setImageResource(images[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            if (i == 1)
            {
                iv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Storing false here is what makes the next splash fade go straight to
                        // MainActivity instead of showing the guide again.
                        SPUtils.put(SplashActivity.this, "isFirst", false);
                        Utils.startActivity(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.finish();
                    }
                });
            }
            imageViews.add(iv);
        }
        mActivity = this;
        //为ViewPager设置适配器
        viewPager.setAdapter(new MyPagerAdapter());

        // All permissions go into one list so a single request covers phone state, the location
        // group, camera, calling and the storage group.
        List<String> mPermissions = new ArrayList<>();
        //电话权限
        mPermissions.add(Permission.READ_PHONE_STATE);
        //定位权限
        mPermissions.addAll(Arrays.asList(Permission.Group.LOCATION));
        //相机相关
        mPermissions.add(Permission.CAMERA);
        //电话权限
        mPermissions.add(Permission.CALL_PHONE);
        //存储权限
        mPermissions.addAll(Arrays.asList(Permission.Group.STORAGE));

        // 同时申请多个权限
        XXPermissions.with(this)
                .constantRequest() // 可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                .permission(mPermissions)
                .request(new OnPermission()
                {
                    @Override
                    //回调申请成功的权限
                    public void hasPermission(List<String> granted, boolean isAll)
                    {
                        // init, and with it the splash fade and all navigation, runs only when
                        // isAll is true. With a partial grant this branch does nothing.
                        if (isAll)
                        {
                            init();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick)
                    {
                        // Walks the denied list, skips entries that are granted by the time of the
                        // check, and stops at the first one still missing, so at most one dialog
                        // is shown per callback.
                        for (String perssion : denied)
                        {
                            int ret = ContextCompat.checkSelfPermission(mActivity, perssion);
                            if (ret == PackageManager.PERMISSION_GRANTED)
                            {
                                continue;
                            } else
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                final AlertDialog dialog = builder.create();
                                // Not cancelable, so the confirm button is the only way out. It
                                // calls gotoPermissionSettings and finishes this activity.
                                dialog.setCancelable(false);
                                dialog.show();
                                View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.view_dialog_exit, null);
                                TextView btn_exit = (TextView) dialogView.findViewById(R.id.btn_dialog_exit);
                                TextView tv_text = (TextView) dialogView.findViewById(R.id.tv_text);
                                tv_text.setText("由于您拒绝部分权限将影响农财功能的使用，点击确定去打开权限");
                                // The custom layout is set after show, replacing the dialog's
                                // default content in its already created window.
                                dialog.setContentView(dialogView);
                                btn_exit.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        dialog.dismiss();
                                        //跳转权限设置页
                                        XXPermissions.gotoPermissionSettings(mActivity);
                                        finish();
                                    }
                                });
                                break;
                            }
                        }
                    }
                });

    }

    /**
     * Called only after every permission is granted. It starts the fade, re-validates a stored
     * token in the background, and tags this device with the stored user id for push.
     */
    private void init()
    {
        initSplash();
        //有密码记住直接登录
        String tokenId = "" + SPUtils.get(this, "tokenId", "");
        if (!TextUtils.isEmpty(tokenId))
        {
            // getData is asynchronous and not awaited, so the fade can navigate away before its
            // reply arrives, and the reply then only updates stored values.
            getData(tokenId);
        }
        String userId = "" + SPUtils.get(this, "userId", "");

        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The alias is added only when a userId is stored. The callback ignores the result, so a
        // failed alias registration goes unnoticed.
        if (!TextUtils.isEmpty(userId))
        {
            mPushAgent.addAlias(userId, "alias_syronix", new UTrack.ICallBack()
            {
                @Override
                public void onMessage(boolean b, String s)
                {
                }
            });
        }

    }

    private void initSplash()
    {
        // Fades iv_splash from 0.3 to full opacity over 1600 ms. Adding the listener after start
        // still catches onAnimationEnd, because the end arrives later on the same thread.
        ObjectAnimator oj = ObjectAnimator.ofFloat(iv_splash, "alpha", 0.3f, 1f).setDuration(1600);
        oj.start();
        oj.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // isFirst defaults to true, so with no stored value the splash image is hidden and
                // the guide pager beneath it becomes usable. Once the last guide page has stored
                // false, later launches start MainActivity and finish here.
                boolean user_first = (boolean) SPUtils.get(SplashActivity.this, "isFirst", true);
                if (user_first)
                {
                    iv_splash.setVisibility(View.GONE);
                } else
                {
                    Utils.startActivity(SplashActivity.this, MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });
    }

    /**
     * Serves the prebuilt imageViews. Each page's key object is its own view, which is why
     * isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(imageViews.get(position));
            // Returning the same view that was added to the container makes that view the page's
            // key.
            return imageViews.get(position);
        }

        /**
         * Removes the view from the pager but keeps it in imageViews, so the same instance is
         * added again when the page comes back into range.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView(imageViews.get(position));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Posts the stored token and the device id to USERINFO_URL, but only while a network is
     * connected. A "YES" success value copies profile fields into SPUtils. Any other value clears
     * the whole session and asks the user to log in again.
     */
    private void getData(String tokenId)
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device id relies on READ_PHONE_STATE, which was part of the permission set
        // that had to be fully granted before init could reach this call.
        String deviceId = tm.getDeviceId();
        Map<String, String> params = new HashMap<>();
        params.put("token", tokenId);
        params.put("deviceID", deviceId);
        // When offline nothing is sent, and the stored token and profile stay as they were.
        if (NetUtils.isConnected(this))
        {
            RequestUtil.requestString(this, Request.Method.POST, Constant.USERINFO_URL, params, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    try
                    {
                        JSONObject object = new JSONObject(response);
                        Log.e("666", response.toString());
                        // getString throws JSONException on a missing key. The catch below then
                        // abandons the rest of the handler, so nothing after the failing read is
                        // stored. The required keys are success, name, nameString, mobile, id,
                        // roleId and chatAccount.
                        String userLoginState = object.getString("success");
                        if (userLoginState.equals("YES"))
                        {
                            String name = object.getString("name");
                            String nameString = object.getString("nameString");
                            String mobile = object.getString("mobile");
                            String userId = object.getString("id");
                            String roleId = object.getString("roleId");
                            // The reply is also parsed into LoginBean, but only to test page and
                            // role for presence. The values saved come from the JSONObject, and
                            // page is stored as whatever object type it holds.
                            LoginBean loginBeans = JSON.parseObject(object.toString(), LoginBean.class);
                            //关键弹窗和页签的显示
                            if (loginBeans.getPage() != null)
                            {
                                if (loginBeans.getRole() != null)
                                {
                                    SPUtils.put(SplashActivity.this, "page", object.get("page"));
                                    SPUtils.put(SplashActivity.this, "role", object.getString("role"));

                                }
                            }
                            String chatAccount = object.getString("chatAccount");
                            // Optional keys are copied only when present, so a reply that lacks
                            // one leaves the previously stored value in place.
                            if (object.has("chatUserId"))
                            {
                                String chatUserId = object.getString("chatUserId");
                                SPUtils.put(SplashActivity.this, "chatUserId", chatUserId);
                            }
                            if (object.has("inviteCode"))
                            {
                                String inviteCode = object.getString("inviteCode");
                                SPUtils.put(SplashActivity.this, "inviteCode", inviteCode);
                            }
                            if (object.has("userLoginState"))
                            {
                                String userLoginState1 = object.getString("userLoginState");
                                SPUtils.put(SplashActivity.this, "userLoginState", userLoginState1);
                            }
                            if (object.has("QRCode"))
                            {
                                String QRCode = object.getString("QRCode");
                                SPUtils.put(SplashActivity.this, "QRCode", QRCode);
                            }

                            if (object.has("roleName"))
                            {
                                String roleName = object.getString("roleName");
                                SPUtils.put(SplashActivity.this, "roleName", roleName);
                            }

                            if (object.has("officeDesc"))
                            {
                                String officeDesc = object.getString("officeDesc");
                                SPUtils.put(SplashActivity.this, "officeDesc", officeDesc);
                            }

                            if (object.has("area"))
                            {
                                String officeDesc = object.getString("area");
                                SPUtils.put(SplashActivity.this, "area", officeDesc);
                            }

                            if (object.has("currentRole"))
                            {
                                String currentRole = object.getString("currentRole");
                                SPUtils.put(SplashActivity.this, "currentRole", currentRole);
                            }
                            // The core identity fields are saved only when id is non-empty. With
                            // an empty id they are skipped, but the optional fields above have
                            // already been written.
                            if (!TextUtils.isEmpty(userId))
                            {
                                SPUtils.put(SplashActivity.this, "userId", userId);
                                SPUtils.put(SplashActivity.this, "name", name);
                                SPUtils.put(SplashActivity.this, "roleId", roleId);
                                SPUtils.put(SplashActivity.this, "mobile", mobile);
                                SPUtils.put(SplashActivity.this, "nameString", nameString);
                                SPUtils.put(SplashActivity.this, "chatAccount", chatAccount);
                            }
                        } else
                        {
                            // A reply whose success is anything other than "YES" means the token
                            // was rejected. The local session is wiped before the expiry toast is
                            // shown.
                            clearData();
                            Utils.showToast(SplashActivity.this, "账户已过期，请重新登录!");
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, new RequestUtil.ErrorResponseListener()
            {
                // Request errors are ignored, so on a failed call the stored session stays as it
                // was.
                @Override
                public void onResponse()
                {
                }
            });
        }
    }

    /**
     * Ends the local session. It removes the push alias, clears everything SPUtils holds,
     * broadcasts the app action with an empty tokenId extra for any listening receivers, and logs
     * out of the chat SDK, ignoring the result of each call.
     */
    private void clearData()
    {
        // userId is read before SPUtils.clearData runs, because clearing first would leave no id
        // to remove the alias for.
        String userId = (String) SPUtils.get(this, "userId", "");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.removeAlias(userId, "alias_syronix", new UTrack.ICallBack()
        {
            @Override
            public void onMessage(boolean b, String s)
            {
            }
        });
        SPUtils.clearData(this);

        Intent intent = new Intent();
        intent.setAction("com.syronix.bigdb.nongcaibao");
        intent.putExtra("tokenId", "");
        sendBroadcast(intent);
        //退出聊天
        ImClient core = MobileImSdk.getInstance();
        AccountService loginService = core.getAccountOperator();
        loginService.logout(new IEIMCallback()
        {
            @Override
            public void onSuccess(Object... objects)
            {
            }

            @Override
            public void onProgress(int i)
            {
            }

            @Override
            public void onError(int i, String s)
            {
            }
        });
    }
}
