/*
 * Drives the settings screen. onCreate binds views, restores the voice wake-up switch from
 * preferences, and on toggling requests the microphone and storage permissions. onStart queries
 * the app's cache size through reflection; the size arrives on an observer and is passed to a
 * Handler that formats it into the clean item. Clicks open other screens or the system app details
 * page. The exit item opens a logout confirmation; confirming sends a logout request and wipes
 * in-memory caches, the IM session, the push alias, preferences and cookies, then shows the login
 * screen.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.fragment.ChatFragment;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingView;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.index.panel.PanelManager;
import com.garvabex.eimcloud.sdk.ui.addressbook.AddressBookFragment;
import com.garvabex.eimcloud.sdk.ui.conversation.ConversationFragment;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three bound fields are package-private so the generated binder can assign them.
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.sv_clean)
    SettingView sv_clean;
    @BindView(R.id.switch_yuying)
    Switch switch_yuying;
    /**
     * Set in onCreate and used in onStart, which the lifecycle always runs afterwards.
     */
    private PackageManager packageManager;
    private String pgName;
    /**
     * Non-null from onCreate until onDestroy. The progress helpers check it so they do nothing
     * once the activity is destroyed.
     */
    private SettingActivity instance;
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run before ctv and switch_yuying are used below; until then both are null.
        ButterKnife.bind(this);
        instance = this;
        ctv.setTitleText(getString(R.string.setting));
        packageManager = getPackageManager();
        initDialog();
        // Falls back to false when the key was never stored.
        boolean switchyuying = (boolean) SPUtils.get(instance, "switchyuying", false);
        // The saved state is applied before the listener is installed, so restoring it does not
        // trigger the permission flow or a toast.
        switch_yuying.setChecked(switchyuying);
        switch_yuying.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // RECORD_AUDIO plus the whole storage group are gathered into one list. They
                    // are converted to an array for the check and passed as a list to the request.
                    List<String> mPermissions = new ArrayList<>();
                    mPermissions.add(Permission.RECORD_AUDIO);
                    mPermissions.addAll(Arrays.asList(Permission.Group.STORAGE));
                    String[] strings = new String[mPermissions.size()];
                    mPermissions.toArray(strings);
                    // The request runs only when at least one permission is missing; otherwise the
                    // else branch stores true at once.
                    if (!XXPermissions.isHasPermission(instance, strings)) {
                        XXPermissions.with(instance).constantRequest().permission(mPermissions).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                // Stores true only when every requested permission was granted; a
                                // partial grant stores nothing.
                                if (isAll) {
                                    SPUtils.put(instance, "switchyuying", true);
                                    ToastUtils.showToast("打开首页唤醒");
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                // Permissions that checkSelfPermission now reports as granted are
                                // skipped. For the first one still denied, a non-cancelable dialog
                                // is shown whose button opens the permission settings and finishes
                                // this activity. The break keeps it to at most one dialog.
                                for (String perssion : denied) {
                                    if (ContextCompat.checkSelfPermission(instance, perssion) != PackageManager.PERMISSION_DENIED) {
                                        continue;
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                                        final AlertDialog dialog = builder.create();
                                        dialog.setCancelable(false);
                                        dialog.show();
                                        View dialogView = LayoutInflater.from(instance).inflate(R.layout.view_dialog_exit, null);
                                        TextView btn_exit = (TextView) dialogView.findViewById(R.id.btn_dialog_exit);
                                        TextView tv_text = (TextView) dialogView.findViewById(R.id.tv_text);
                                        tv_text.setText("由于您永久拒绝麦克风权限将影响农财该功能的使用，点击确定去打开权限");
                                        dialog.setContentView(dialogView);
                                        btn_exit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                XXPermissions.gotoPermissionSettings(instance);
                                                finish();
                                            }
                                        });
                                        break;
                                    }


                                }
                            }
                        });

                    } else {
                        SPUtils.put(instance, "switchyuying", true);
                        ToastUtils.showToast("打开首页唤醒");
                    }

                } else {
                    // Turning the switch off only stores false; granted permissions are left as
                    // they are.
                    SPUtils.put(instance, "switchyuying", false);
                    ToastUtils.showToast("关闭首页唤醒");
                }
            }
        });

    }

    /**
     * The progress dialog ignores back presses and outside touches, so only proDisimis closes it.
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing() && instance != null) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        // Shows nothing if the dialog is already visible or the activity has been destroyed.
        if (!mProgress.isShowing() && instance != null) {
            mProgress.show();
        }
    }

    @OnClick(R.id.sv_safe)
    void onClick1(View v) {
        Utils.startActivity(this, AccountSecurityActivity.class);
    }

    @OnClick(R.id.sv_address)
    void onClick2(View v) {
        Utils.startActivity(this, AddressManagementActivity.class);
    }

    @OnClick(R.id.sv_about)
    void onClick3(View v) {
        Utils.startActivity(this, AboutActivity.class);
    }

    @OnClick(R.id.sv_clean)
    void onClick4(View v) {
        clearcacheClick();
    }

    @OnClick(R.id.sv_account)
    void onClick6(View v) {
        Utils.startActivity(this, MyAccountActivity.class);
    }

    @OnClick(R.id.bt_exit)
    void onClick5(View v) {
        // Read when the dialog opens and captured by the confirm handler; the default is an empty
        // string.
        final String tokenId = (String) SPUtils.get(this, "tokenId", "");
        // The device id is read up front and sent with the logout request.
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(this.TELEPHONY_SERVICE);
        final String deviceID = tm.getDeviceId();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_delete, null);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        tvContent.setText("您确定要退出登录吗？");
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("tokenId", tokenId);
                params.put("deviceID", deviceID);
                proShow();
                // Both the success and error listeners only hide the progress dialog; the response
                // body is not inspected.
                RequestUtil.requestString(SettingActivity.this, Request.Method.POST, Constant.LOGOUT_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        proDisimis();
                    }
                });
                // Runs as soon as the request is queued, not after its reply, so the local logout
                // happens whatever the server returns.
                clearData();
                dialog.dismiss();
            }
        });
        // The second button only closes the dialog, leaving the session intact.
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * In-memory caches are cleared first. An IM RemoteException is printed and does not stop the
     * remaining steps. The empty tokenId broadcast tells receivers the session has ended.
     * MainActivity is started before LoginActivity, so the login screen ends up on top.
     */
    private void clearData() {
        clearCacheData();
        try {
            EimCloud.getImService().getProxy().clearNotifications();
            EimCloud.getImService().getProxy().logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Must be read before SPUtils.clearData below wipes the preferences, or the alias removal
        // would use the empty default.
        String userId = (String) SPUtils.get(this, "userId", "");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The callback ignores the outcome, so a failed alias removal is not reported.
        mPushAgent.removeAlias(userId, "alias_syronix", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String s) {
            }
        });
        SPUtils.clearData(this);
        Intent intent = new Intent();
        intent.setAction("com.syronix.bigdb.nongcaibao");
        intent.putExtra("tokenId", "");
        sendBroadcast(intent);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        Utils.startActivity(this, MainActivity.class);
        Utils.startActivity(this, LoginActivity.class);
    }

    /**
     * Static so it can run without a SettingActivity instance. Each static collection is
     * null-checked because it may not have been created yet.
     */
    public static void clearCacheData() {
        if (ConversationFragment.conversationList != null) {
            ConversationFragment.conversationList.clear();
        }
        if (AddressBookFragment.cachedContacts != null) {
            AddressBookFragment.cachedContacts.clear();
        }
        if (AddressBookFragment.cachedGroups != null) {
            AddressBookFragment.cachedGroups.clear();
        }
        if (AddressBookFragment.cachedRecords != null) {
            AddressBookFragment.cachedRecords.clear();
        }
        if (AddressBookFragment.cachedFriends != null) {
            AddressBookFragment.cachedFriends.clear();
        }
        if (ChatFragment.fragmentList != null) {
            ChatFragment.fragmentList.clear();
        }
        PanelManager.getInstance().reset();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so the size is refreshed after the user comes back
        // from the system details page.
        initCache();
    }

    private void initCache() {
        pgName = this.getPackageName();
        initDataSize(packageManager, pgName);
    }

    // Shows the cache size reported by MyOb
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the boxed long that MyOb posted.
            long bytes = (long) msg.obj;
            // Decimal units with one truncated decimal: 2,345,678 bytes gives 2.3MB, and 45,678
            // bytes gives 45.6KB. Below 1000 bytes the size is shown in bytes.
            if (bytes / (1000 * 1000) > 0) {
                // Integer division truncates before scaling, so 1,999,999 bytes shows 1.9MB, not
                // 2.0MB.
                float f = (float) ((int) (bytes / (1000 * 100)) * 0.1);
                sv_clean.setDesc(f + "MB");
            } else if (bytes / (1000) > 0) {
                float f = (float) ((int) (bytes / 100) * 0.1);
                sv_clean.setDesc(f + "KB");
            } else {
                sv_clean.setDesc(bytes + "B");
            }
        }

    };

    // Asks for the package size through the hidden getPackageSizeInfo API
    public void initDataSize(PackageManager packageManager, String name) {
        try {
            Method getPackageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            // Any failure, including the method being absent on the device, is caught and printed,
            // and the clean item's text stays unchanged.
            getPackageSizeInfoMethod.invoke(packageManager, name, new MyOb());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The observer's callback arrives on a binder thread. It hands the result to the handler,
     * which was created on the main thread during construction, so the view update runs on the
     * main thread.
     */
    private class MyOb extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // Only cacheSize is reported; the succeeded flag is not checked.
            long totalCache = pStats.cacheSize;
            Message msg = Message.obtain();
            msg.obj = totalCache;
            handler.sendMessage(msg);
        }

    }


    public void clearcacheClick() {
        // pgName is set in onStart, which always runs before the view can be clicked.
        cleanAll(pgName);
    }

    // Opens the system details page of the app, where its cache can be cleared
    private void cleanAll(String pName) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: scheme URI tells the settings page which app to show.
        Uri uri = Uri.parse("package:" + pName);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing it makes proShow and proDisimis do nothing after destruction.
        instance = null;
    }

}
