/*
 * Backs the personal tab: it shows the logged-in user's name, avatar and role, and sends each tap
 * either to login or to a feature screen. On every resume, getData reads the login details and the
 * comma-separated roleId from SPUtils and chooses between the order and grower layouts. Then
 * getuserdata posts userId and roleId to the expert-info endpoint and fills the role and mode
 * rows, keeping the grower region through getRoleData. Picking a role or a mode in a PickDialog
 * sets change or change20 and calls savechange, which posts a multipart edit, writes the changed
 * values back to SPUtils and applies the layout rule again. Picked avatar images come back through
 * onActivityResult and are uploaded through the EimCloud IM service proxy.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AccountingActivity;
import com.syronix.bigdb.nongcaibao.act.AllOrderActivity;
import com.syronix.bigdb.nongcaibao.act.AuthenticationActivity;
import com.syronix.bigdb.nongcaibao.act.LoginActivity;
import com.syronix.bigdb.nongcaibao.act.MainActivity;
import com.syronix.bigdb.nongcaibao.act.MessageActivity;
import com.syronix.bigdb.nongcaibao.act.MyAnswerActivity;
import com.syronix.bigdb.nongcaibao.act.MyAttentionActivity;
import com.syronix.bigdb.nongcaibao.act.MyCropsActivity;
import com.syronix.bigdb.nongcaibao.act.MyFieldActivity;
import com.syronix.bigdb.nongcaibao.act.MyMeasurementActivity;
import com.syronix.bigdb.nongcaibao.act.MyQuestionActivity;
import com.syronix.bigdb.nongcaibao.act.ProClinicActivity;
import com.syronix.bigdb.nongcaibao.act.RefundActivity;
import com.syronix.bigdb.nongcaibao.act.SettingActivity;
import com.syronix.bigdb.nongcaibao.act.SuggestionActivity;
import com.syronix.bigdb.nongcaibao.bean.ChangeRole;
import com.syronix.bigdb.nongcaibao.bean.MultipartEntity;
import com.syronix.bigdb.nongcaibao.bean.MultipartRequest;
import com.syronix.bigdb.nongcaibao.bean.MyAccountBean;
import com.syronix.bigdb.nongcaibao.bean.Role;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CityPicker;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.SettingView;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.plugin.PluginUtil;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.collection.MyCollectionActivity;
import com.garvabex.eimcloud.files.FileListActivity;
import com.garvabex.eimcloud.qrcode.CaptureActivity;
import com.garvabex.eimcloud.views.SafeImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MeFragment.java
 * @Description: 个人界面
 */
public class MeFragment extends BaseFragment {

    /**
     * Set from the IM avatar when the IM session is up, otherwise reset to the default head
     * drawable; tapping it opens the picture dialog whose result arrives in onActivityResult.
     */
    @BindView(R.id.iv_photo)
    SafeImageView iv_photo;
    @BindView(R.id.tv_name)
    TextView tv_name;//昵称
    /**
     * getData labels it "设置" or "登录" according to the stored userId, while onClick1 routes by
     * tokenId, so the label and the target come from two different preferences.
     */
    @BindView(R.id.setting)
    TextView setting;

    /**
     * Recycled and cleared in onPause whenever it is non-null.
     */
    private Bitmap photo = null;
    /**
     * Role ids split from the roleId preference, rebuilt on each getData; for example "20,40"
     * becomes ["20","40"], while an empty roleId becomes a one-element list holding "" because
     * String.split keeps a lone empty string.
     */
    private List<String> list = new ArrayList<>();

    /**
     * sv_change and sv_change_1 are two views that show the same role name; every write in this
     * class updates both so they never disagree.
     */
    @BindView(R.id.sv_change)
    SettingView sv_change;
    @BindView(R.id.sv_change_1)
    SettingView sv_change_1;
    /**
     * The mode pair shows "经典版" or "简洁版"; savechange reads sv_change20's text to decide what
     * userLoginState to send.
     */
    @BindView(R.id.sv_change20)
    SettingView sv_change20;
    @BindView(R.id.sv_change20_1)
    SettingView sv_change20_1;


    /**
     * Read in createView and read again in getData; an empty value is the login test that most
     * click handlers use before opening a screen.
     */
    private String tokenId;
    private String roleId;

    /**
     * Taken from EimCloud.getUserId when IM is logged in and reset to "" when the user is logged
     * out.
     */
    String chatUserId = "";//聊天账号
    /**
     * Path of the last avatar image picked; onActivityResult sets it before uploading, and
     * getPath/setPath expose it.
     */
    String path = "";

    @BindView(R.id.pre_pay)
    Button pre_pay;

    /**
     * Only one of ll_grower and ll_order is visible at a time: grower when the stored currentRole
     * is "20" and userLoginState is "0", order otherwise.
     */
    @BindView(R.id.ll_grower)
    LinearLayout ll_grower;
    @BindView(R.id.ll_order)
    LinearLayout ll_order;

    /**
     * Id chosen in the role dialog; it is sent as the roleState part and, once the server reports
     * success, stored as currentRole.
     */
    private String roleState = "";
    /**
     * These flags record which picker triggered savechange and are reset only by getuserdata, so
     * after a role pick followed by a mode pick the second save sends both values.
     */
    private boolean change = false;
    private boolean change20 = false;

    /**
     * Set in savechange from the mode row text just before the request is built, then stored as
     * userLoginState when the response reports success.
     */
    String version = "0";//操作状态 0=简洁版 1=经典版


    /**
     * Created in createView; proShow uses it without a null check, so createView must run before
     * any request starts.
     */
    private CustomProgressDialog mProgress;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root and bound right away; every @BindView field is null until
        // ButterKnife.bind runs here.
        View view = inflater.inflate(R.layout.fragment_me, null);
        ButterKnife.bind(this, view);


        // Outside touches cannot dismiss it, so only a request callback closes it.
        mProgress = new CustomProgressDialog(mMainActivity);
        mProgress.setCanceledOnTouchOutside(false);
        tokenId = (String) SPUtils.get(mMainActivity, "tokenId", "");
        return view;
    }


    /**
     * The null and isShowing checks let success and error callbacks call this unconditionally,
     * even when no dialog was shown.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Shows only when not already showing, so overlapping requests share one dialog, and the first
     * callback to finish hides it for all of them.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void getData() {
        // Preferences are read again on every call because login or role changes made on other
        // screens are only visible through SPUtils.
        tokenId = (String) SPUtils.get(mMainActivity, "tokenId", "");
        roleId = (String) SPUtils.get(mMainActivity, "roleId", "");
        String[] arr = roleId.split(",");
        // Cleared before refilling so that repeated resumes do not pile up duplicate role ids.
        list.clear();
        for (int i = 0; i < arr.length; i++) {
            list.add(arr[i]);
        }

        String name = (String) SPUtils.get(mMainActivity, "name", "");
        String mobile = (String) SPUtils.get(mMainActivity, "mobile", "");
        String userId = (String) SPUtils.get(mMainActivity, "userId", "");
        String nameString = (String) SPUtils.get(mMainActivity, "nameString", "");
        // Login here is judged by userId, not tokenId.
        if (!TextUtils.isEmpty(userId)) {
            // The name comes from nameString when set, otherwise from name; when both are empty
            // the previous text is left in place.
            if (!TextUtils.isEmpty(nameString)) {
                tv_name.setText(nameString);
            } else {
                if (!TextUtils.isEmpty(name)) {
                    tv_name.setText(name);
                }
            }
            setting.setText("设置");
            // The avatar and the update_address row depend on the IM session, and update_address
            // lives in the activity's layout, so it is found through mMainActivity.
            if (Utils.isImLogin()) {
                try {
                    // The IM user config userType is read with "1" as its default; only "2" hides
                    // update_address.
                    if ("2".equals(EimCloud.getImService().getProxy().getUserConfig("userType", "1"))) {
                        mMainActivity.findViewById(R.id.update_address).setVisibility(View.GONE);
                    } else {
                        mMainActivity.findViewById(R.id.update_address).setVisibility(View.VISIBLE);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                chatUserId = EimCloud.getUserId();
                if (!TextUtils.isEmpty(chatUserId)) {
                    reloadAvatar();
                }
            } else {
                iv_photo.setImageResource(R.drawable.head);
            }
        } else {
            // Logged out: the placeholder text, login label and default avatar are restored, and
            // chatUserId is cleared.
            tv_name.setText("亲,您还没登录哦");
            setting.setText("登录");
            iv_photo.setImageResource(R.drawable.head);
            chatUserId = "";
        }

        // toString is applied to the raw stored values; a missing key gives "", which falls into
        // the order-layout branch.
        String currentRole = SPUtils.get(mMainActivity,"currentRole","").toString();
        String userLoginState = SPUtils.get(mMainActivity,"userLoginState","").toString();
        if(currentRole.equals("20") && userLoginState.equals("0")){
            ll_order.setVisibility(View.GONE);
            ll_grower.setVisibility(View.VISIBLE);
        }else{
            ll_order.setVisibility(View.VISIBLE);
            ll_grower.setVisibility(View.GONE);
        }

    }

    /**
     * getData runs first so that tokenId is current before getuserdata tests it, and both run on
     * every resume so returning from the login or settings screens shows fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
        getuserdata();
    }

    /**
     * Posts setAvatar to a Handler on the calling thread's Looper, so the avatar is drawn after
     * the current message, such as the rest of getData, has finished.
     */
    public void reloadAvatar() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setAvatar();
            }
        });
    }

    /**
     * Any exception from AvatarUtil is printed and swallowed, which leaves whatever image the view
     * already holds.
     */
    public void setAvatar() {
        try {
            AvatarUtil.displayAvatar(0, EimCloud.getUserId(), iv_photo, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_photo)
    void onClick(View v) {
        // Uses Utils.isLogin rather than tokenId, and the upload also needs an IM session because
        // it goes through the IM service proxy.
        if (!Utils.isLogin(mMainActivity)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
            return;
        }
        if (Utils.isImLogin()) {
            Utils.showPicDialog(getActivity());
        } else {
            Utils.showToast(mMainActivity, "农财畅正在登陆中，请稍后上传头像!");
        }
    }

    /**
     * Picking a mode updates both mode rows and saves at once; the same list serves as labels and
     * ids, so position 0 is "经典版" and position 1 is "简洁版".
     */
    @OnClick({R.id.sv_change20, R.id.sv_change20_1})
    void onClicksv_change20(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            final List<String> data1 = new ArrayList<>();
            data1.add("经典版");
            data1.add("简洁版");

            PickDialog pickDialog = new PickDialog(mMainActivity, "", new PickDialogListener() {
                @Override
                public void onListItemClick(int position, String string, String id) {
                    sv_change20.setDesc(data1.get(position));
                    sv_change20_1.setDesc(data1.get(position));
                    change20 = true;
                    savechange();
                }
            });

            pickDialog.show();
            pickDialog.initListViewData(data1, data1);
        }
    }


    @OnClick({R.id.setting})
    void onClick1(View v) {
        // Sends a logged-out user to login and a logged-in user to settings.
        if (StrUtil.isEmpty(tokenId)) {
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Utils.startActivity(mMainActivity, SettingActivity.class);
        }
    }

    /**
     * 订单
     */
    @OnClick(R.id.pre_pay)
    void onClick2(View v) {
        // Each order shortcut uses the same tokenId guard; the shortcuts below open
        // AllOrderActivity with flag extras "1" to "5", whose handling is in that activity.
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Utils.startActivity(mMainActivity, AllOrderActivity.class);
        }
    }


    @OnClick(R.id.payment)
    void onClick3(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            // startActivity is called on the fragment here, while other handlers go through Utils
            // with mMainActivity.
            Intent intent = new Intent(mMainActivity, AllOrderActivity.class);
            intent.putExtra("flag", "1");
            startActivity(intent);
        }
    }

    @OnClick(R.id.collection)
    void onClick4(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Intent intent = new Intent(mMainActivity, AllOrderActivity.class);
            intent.putExtra("flag", "2");
            startActivity(intent);
        }
    }

    @OnClick(R.id.goods)
    void onClick5(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Intent intent = new Intent(mMainActivity, AllOrderActivity.class);
            intent.putExtra("flag", "3");
            startActivity(intent);
        }
    }

    @OnClick(R.id.comment)
    void onClick6(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Intent intent = new Intent(mMainActivity, AllOrderActivity.class);
            intent.putExtra("flag", "4");
            startActivity(intent);
        }
    }

    @OnClick(R.id.finish)
    void onClick7(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Intent intent = new Intent(mMainActivity, AllOrderActivity.class);
            intent.putExtra("flag", "5");
            startActivity(intent);
        }
    }


    /**
     * Refund and question entries follow the same tokenId guard before opening their screens.
     */
    @OnClick(R.id.tv_refund)
    void onClick8(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Utils.startActivity(mMainActivity, RefundActivity.class);
        }
    }

    @OnClick(R.id.tv_myquestion)
    void onClick9(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Utils.startActivity(mMainActivity, MyQuestionActivity.class);
        }
    }

    @OnClick(R.id.question)//我的提问
    void myQuestion(View v) {
        Utils.startActivity(mMainActivity, MyQuestionActivity.class);
    }


    @OnClick(R.id.ll_myanswer)
    void onClick10(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {//40：专家
            // Exact match against the split ids: "20,40" passes, while "140" alone does not,
            // because contains compares whole strings.
            if (list.contains("40")) {
                Utils.startActivity(mMainActivity, MyAnswerActivity.class);
            } else {
                Utils.showToast(mMainActivity, "您还不是专家身份!");
            }
        }
    }

    @OnClick(R.id.ll_authentication)
    void onClick11(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Utils.startActivity(mMainActivity, AuthenticationActivity.class);
        }
    }


    @OnClick(R.id.ll_suggestion)
    void onClick12(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Utils.startActivity(mMainActivity, SuggestionActivity.class);
        }
    }


    @OnClick(R.id.ll_servicetel)
    void onClick13(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            // ACTION_CALL dials without a confirmation step; Android requires the CALL_PHONE
            // permission for it, and startActivity throws a SecurityException without that
            // permission.
            String phone = "4000000000";
            Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent1);
        }
    }

    /**
     * Both money and my_money open the same accounting screen behind the same guard.
     */
    @OnClick(R.id.money)
    void onClick16(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录!");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Utils.startActivity(mMainActivity, AccountingActivity.class);
        }
    }

    @OnClick(R.id.my_money)
    void accountClick(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录!");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Utils.startActivity(mMainActivity, AccountingActivity.class);
        }
    }

    @OnClick(R.id.message)//消息
    void onClick14(View v) {
        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Utils.startActivity(mMainActivity, MessageActivity.class);
        }
    }

    @OnClick(R.id.attention)//我的关注
    void onClick15(View v) {

        if (StrUtil.isEmpty(tokenId)) {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            Utils.startActivity(mMainActivity, MyAttentionActivity.class);
        }
    }

    /**
     * 我的收藏
     *
     * @param v
     */
    @OnClick(R.id.collect)
    void onClick18(View v) {
        // The collection and file screens come from the IM library, so they need both the app
        // login and the IM login; while IM is still connecting, only a toast is shown.
        if (Utils.isLogin(mMainActivity)) {
            if (Utils.isImLogin()) {
                Utils.startActivity(mMainActivity, MyCollectionActivity.class);
            } else {
                Utils.showToast(mMainActivity, "农财畅正在登陆中，请稍后咨询!");
            }
        } else {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        }
    }

    @OnClick(R.id.myFile)
    void onClick17(View v) {
        if (Utils.isLogin(mMainActivity)) {
            if (Utils.isImLogin()) {
                Utils.startActivity(mMainActivity, FileListActivity.class);
            } else {
                Utils.showToast(mMainActivity, "农财畅正在登陆中，请稍后咨询!");
            }
        } else {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        }
    }

    @OnClick(R.id.scan)
    void onClick19(View v) {
        if (Utils.isLogin(mMainActivity)) {
            if (Utils.isImLogin()) {
                // Started through the activity, so the scan result is delivered to MainActivity's
                // onActivityResult rather than to this fragment.
                Intent intentScan = new Intent(mMainActivity, CaptureActivity.class);
                // Started through the activity, so the scan result reaches MainActivity's case 99.
                // The enter animation comes from BaseActivity; 0 means no exit animation.
                mMainActivity.startActivityForResult(intentScan, MainActivity.QRCODE_REQUEST_CODE);
                mMainActivity.overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
            } else {
                Utils.showToast(mMainActivity, "农财畅正在登陆中，请稍后咨询!");
            }
        } else {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        }
    }


    /**
     * Same flow as onClick19 for a second scan entry.
     */
    @OnClick(R.id.scan_qr)
    void scanClick(View v) {
        if (Utils.isLogin(mMainActivity)) {
            if (Utils.isImLogin()) {
                Intent intentScan = new Intent(mMainActivity, CaptureActivity.class);
                mMainActivity.startActivityForResult(intentScan, MainActivity.QRCODE_REQUEST_CODE);
                mMainActivity.overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
            } else {
                Utils.showToast(mMainActivity, "农财畅正在登陆中，请稍后咨询!");
            }
        } else {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        }
    }

    @OnClick(R.id.update_address)
    void onClick20(View v) {
        if (Utils.isLogin(mMainActivity)) {
            if (Utils.isImLogin()) {
                // Launches the plugin with a fixed id through PluginUtil, again only once IM is
                // logged in.
                PluginUtil.startPlugin(mMainActivity, "com.evtavia");
            } else {
                Utils.showToast(mMainActivity, "农财畅正在登陆中，请稍后咨询!");
            }
        } else {
            Utils.showToast(mMainActivity, "请先登录！");
            Utils.startActivity(mMainActivity, LoginActivity.class);
        }
    }

    @OnClick(R.id.update_account)
    void onClick21(View v) {
        // No login check here, only a network check; the refresh runs through the IM service
        // proxy, and a RemoteException is printed and otherwise ignored.
        if (!NetworkUtil.isConnected(mMainActivity)) {
            ToastUtils.showToast("更新通讯录失败,请检查你的网络");
        } else {
            try {
                EimCloud.getImService().getProxy().updateAllData();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The four grower-layout rows open their screens without a login guard; ll_grower is visible
     * only for stored role "20" with mode "0".
     */
    @OnClick(R.id.my_field)
    void myLand() {
        Utils.startActivity(mMainActivity, MyFieldActivity.class);
    }

    @OnClick(R.id.my_crops)
    void myCrop() {
        Utils.startActivity(mMainActivity, MyCropsActivity.class);
    }

    @OnClick(R.id.my_monitor)
    void monitorClick() {
        Utils.startActivity(mMainActivity, MyMeasurementActivity.class);
    }

    @OnClick(R.id.my_doctor)
    void doctorClick() {
        Utils.startActivity(mMainActivity, ProClinicActivity.class);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; cancelled picks and any other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request 1 returns a list of paths under the "#IMAGE#" extra, and only the
                    // first entry is uploaded; an empty list uploads nothing.
                    ArrayList<String> imageList = new ArrayList<String>();
                    imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
                    if (imageList.size() > 0) {
                        path = imageList.get(0);
                        postImg(path);
                    }
                    break;
                case 2:
                    // Request 2 carries no path in the intent, so the file comes from the static
                    // Utils.imageFile, which must have been set before the picker was started.
                    if (Utils.imageFile != null) {
                        path = Utils.imageFile.getAbsolutePath();
                        postImg(path);
                    }
                    break;
            }
        }
    }

    /**
     * A null path is skipped; otherwise the network is checked, the file is uploaded through the
     * IM proxy, and the main activity's UI handler is then sent a message with what set to 0.
     */
    private void postImg(String path) {
        if (path != null) {
            try {
                if (!NetworkUtil.isConnected(getActivity())) {
                    ToastUtils.showToast("上传失败,请检查你的网络");
                } else {
                    EimCloud.getImService().getProxy().uploadAvatar(path);
                    mMainActivity.getUiHandler().sendEmptyMessage(0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Recycling in onPause frees the bitmap's pixel memory while the tab is not in front; clearing
     * the field stops a later pause from recycling it twice.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (photo != null) {
            photo.recycle();
            photo = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from EimCloud's event center so that no events reach it after it
        // is destroyed.
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    /**
     * These accessors give outside code the bound views and the avatar path; the setters only
     * replace the field and do not touch the view inside the layout.
     */
    public TextView getTv_name() {
        return tv_name;
    }

    public void setTv_name(TextView tv_name) {
        this.tv_name = tv_name;
    }

    public TextView getSetting() {
        return setting;
    }

    public void setSetting(TextView setting) {
        this.setting = setting;
    }

    public SafeImageView getIv_photo() {
        return iv_photo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Grower region and address, filled by getRoleData for role "20" and joined into grownInfo in
     * savechange; only g_addr is reset on each load.
     */
    private String grower_p;
    private String grower_c;
    private String grower_county;
    private String g_addr;

    //获取专家信息
    private void getuserdata() {
        // Flags and row texts are cleared first, so a failed or empty response leaves blank rows
        // rather than stale ones.
        change = false;
        change20 = false;
        sv_change.setDesc("");
        sv_change20.setDesc("");
        sv_change_1.setDesc("");
        sv_change20_1.setDesc("");
        g_addr = null;
        if (!StrUtil.isEmpty(tokenId)) {
            String userId = "" + SPUtils.get(mMainActivity, "userId", "");
            // Returns before any request when no userId is stored, even though a token exists.
            if (StringUtil.isEmpty(userId)) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("roleId", "" + SPUtils.get(mMainActivity, "roleId", ""));
            // Both the success and error callbacks dismiss the progress dialog.
            proShow();

            RequestUtil.requestString(mMainActivity, Request.Method.POST,
                    Constant.GETEXPERINFO_URL, map, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            proDisimis();
                            // An empty body is ignored; state false shows an error toast; an empty
                            // data field changes nothing.
                            if (!response.equals("")) {
                                try {
                                    JSONObject result = new JSONObject(response);
                                    boolean state = result.getBoolean("state");
                                    if (state) {
                                        String data = result.getString("data");
                                        if (!StrUtil.isEmpty(data)) {
                                            MyAccountBean bean = JSON.parseObject(data, MyAccountBean.class);
                                            if (bean != null) {
                                                // The role name fills both role rows before the
                                                // per-role details are applied.
                                                sv_change.setDesc(bean.getRoleName());
                                                sv_change_1.setDesc(bean.getRoleName());

                                                List<Role> roleList = bean.getRoleList();
                                                // Sizes 1, 2 and 3 each pass every role in list
                                                // order to getRoleData; any other size passes none.
                                                if (roleList != null && roleList.size() > 0) {
                                                    if (roleList.size() == 1) {
                                                        Role role = roleList.get(0);
                                                        getRoleData(bean, role);
                                                    } else if (roleList.size() == 2) {
                                                        Role role = roleList.get(0);
                                                        getRoleData(bean, role);

                                                        Role role1 = roleList.get(1);
                                                        getRoleData(bean, role1);

                                                    } else if (roleList.size() == 3) {
                                                        Role role = roleList.get(0);
                                                        getRoleData(bean, role);

                                                        Role role1 = roleList.get(1);
                                                        getRoleData(bean, role1);

                                                        Role role2 = roleList.get(2);
                                                        getRoleData(bean, role2);
                                                    }
                                                }

                                            } else {
                                                // Reached when fastjson yields null for a non-empty
                                                // data string.
                                                Utils.showToast(mMainActivity, "暂无数据~");
                                            }
                                        }

                                    } else {
                                        Utils.showToast(mMainActivity, "获取数据异常!");
                                    }

                                } catch (JSONException e) {
                                    // Malformed JSON is printed; the dialog was already dismissed
                                    // at the top of the callback.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new RequestUtil.ErrorResponseListener() {
                        @Override
                        public void onResponse() {
                            proDisimis();
                        }
                    }
            );
        }
    }

    /**
     * Only role "20" changes anything: it shows both grower rows with the mode name and keeps its
     * region and address for the grownInfo part. The region is the province, city and county whose
     * join (as CityDialog joins them, 市辖区 and 县 left out) is the role's address. Other roles are
     * ignored, and the rows are never hidden here.
     */
    private void getRoleData(MyAccountBean bean, Role role) {
        if (role.getRoleId().equals("20")) {
            sv_change20.setVisibility(View.VISIBLE);
            // Both mode rows are made visible here; that visibility is what makes savechange send
            // grownInfo.
            sv_change20.setDesc(OrderUtils.getName(role.getUserLoginState()));

            sv_change20_1.setVisibility(View.VISIBLE);
            sv_change20_1.setDesc(OrderUtils.getName(role.getUserLoginState()));

            // g_addr is the role's own address field, while role.getAddress() is the text that
            // findRegion matches.
            g_addr = role.getAddr();
            String[] region = CityPicker.findRegion(mMainActivity.getResources(), role.getAddress());
            // When no region matches, grower_p, grower_c and grower_county keep the values they
            // held from earlier loads.
            if (region != null) {
                grower_p = region[0];
                grower_c = region[1];
                grower_county = region[2];
            }

        }
    }

    //切换角色
    @OnClick({R.id.sv_change, R.id.sv_change_1})
    void onClick9() {
        // Requests the user's switchable roles; userId is appended directly to the URL.
        if (StrUtil.isEmpty(tokenId)) {
            Utils.startActivity(mMainActivity, LoginActivity.class);
        } else {
            RequestUtil.requestString(mMainActivity, Constant.CHANGE_ROLE_URL
                    + SPUtils.get(mMainActivity, "userId", ""), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Parsing into JSONArray first rejects a body that is not an array, which
                        // then throws JSONException, is printed, and shows no dialog.
                        JSONArray result = new JSONArray(response);
                        String data = result.toString();
                        List<ChangeRole> lists = JSON.parseArray(data, ChangeRole.class);
                        // ids and name are parallel lists built in response order, so the position
                        // the dialog reports indexes both.
                        final List<String> ids = new ArrayList<>();
                        final List<String> name = new ArrayList<>();
                        for (ChangeRole role : lists) {
                            ids.add(role.getID());
                            name.add(role.getROLE_NAME());
                        }

                        PickDialog pickDialog = new PickDialog(mMainActivity, "", new PickDialogListener() {
                            @Override
                            public void onListItemClick(int position, String string, String id) {
                                sv_change.setDesc(name.get(position));
                                sv_change_1.setDesc(name.get(position));
                                // The dialog's id argument is taken from ids, so roleState holds
                                // the server role id rather than its display name.
                                roleState = id;
                                change = true;
                                savechange();
                            }
                        });

                        pickDialog.show();
                        pickDialog.initListViewData(name, ids);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new RequestUtil.ErrorResponseListener() {
                // Failures here are silent: no toast and no dialog to dismiss, because this
                // request never showed one.
                @Override
                public void onResponse() {

                }
            });


        }
    }


    /**
     * Builds one multipart edit from the current state: userId always, roleState only after a role
     * pick, grownInfo whenever a mode row is visible, and userLoginState only after a mode pick.
     */
    private void savechange() {
        proShow();

        MultipartRequest multipartRequest = new MultipartRequest(Constant.EDITEXPERINFO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // Success is the state value read as the string "1".
                        if (result.getString("state").equals("1")) {
                            // Only the values this save changed are written back, so the layout
                            // check below reads the new value next to the unchanged one.
                            if (change20) {
                                SPUtils.put(mMainActivity,"userLoginState",version );
                            }

                            if (change) {
                                SPUtils.put(mMainActivity, "currentRole", roleState);
                            }

                            // Tells the main activity to reload its own data after a successful
                            // switch.
                            mMainActivity.retryGetData();

                            // The stored values, just updated for the picker that triggered this
                            // save, are read back. The grower layout shows only for role "20" in
                            // 简洁版 ("0"), the same rule getData applies to stored values.
                            String savedRole = SPUtils.get(mMainActivity,"currentRole","").toString();
                            String savedState = SPUtils.get(mMainActivity,"userLoginState","").toString();
                            if(savedRole.equals("20") && savedState.equals("0")){
                                ll_order.setVisibility(View.GONE);
                                ll_grower.setVisibility(View.VISIBLE);
                            }else{
                                ll_order.setVisibility(View.VISIBLE);
                                ll_grower.setVisibility(View.GONE);
                            }

                        } else {
                            Utils.showToast(mMainActivity, "切换失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is closed and a toast is shown; the
                // stored preferences keep their old values.
                proDisimis();
                Utils.showToast(mMainActivity, "切换失败!");
            }
        });

        // Parts are added after the request is built but before it is queued, so the body is
        // complete when Volley sends it.
        MultipartEntity multi = multipartRequest.getMultiPartEntity();
        multi.addStringPart("userId", "" + SPUtils.get(mMainActivity, "userId", ""));
        if (change) {
            multi.addStringPart("roleState", roleState);
        }

        if (sv_change20.getVisibility() == View.VISIBLE || sv_change20_1.getVisibility() == View.VISIBLE) {
            // Joined with "-": region A, B, C and address D give "A-B-C-D"; fields that were never
            // set join as "null", so an empty load gives "null-null-null-null".
            multi.addStringPart("grownInfo", grower_p + "-" + grower_c + "-" + grower_county + "-" + g_addr);
            if(change20){
                // The mode row text decides the value: "经典版" gives "1" and any other text gives
                // "0", which matches the meaning the version field documents.
                if(sv_change20.getDesc().equals("经典版")){
                    version = "1";
                }else{
                    version = "0";
                }
                multi.addStringPart("userLoginState", version);
            }

        }
        // Queued on the shared Volley queue; Volley delivers both listeners on the main thread, so
        // they can update the views directly.
        VolleyUtils.getRequestQueue().add(multipartRequest);
    }


}
