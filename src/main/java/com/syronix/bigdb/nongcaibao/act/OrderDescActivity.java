/*
 * Shows the details of one fertilizer-formula order. onCreate binds the views and shows a blocking
 * progress dialog. If a connection is available, it posts the stored user ID and the order number
 * from the launching intent to Constant.ORDERDESC_URL. The success listener closes the dialog,
 * parses the JSON, fills the labels from the first OrderDesc in the data array, saves the receiver
 * details to preferences and keeps the chat IDs. onClick relies on that state: the logistics and
 * suggestion buttons forward the order number, the after-sales button opens an IM conversation,
 * and the call button dials a fixed number when the permission is held.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.OrderDesc;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.NetUtils;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.OrderInfoActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eimcloud.mobileim.ImFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配方详情
 */
public class OrderDescActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed from the response's data field, but only element 0 is ever read.
     */
    private List<OrderDesc> mData;
    /**
     * Read from the order_head_id intent extra. It is sent as the orderHeadId request parameter
     * and forwarded to the logistics and suggestion screens.
     */
    private String orderNum;
    @BindView(R.id.address)
    TextView address; // 收货地址
    @BindView(R.id.mobile)
    TextView mobile; // 手机号
    @BindView(R.id.name)
    TextView name; // 收货人
    @BindView(R.id.count)
    TextView count; // 公斤
    @BindView(R.id.createtime)
    TextView createtime; // 创建时间
    @BindView(R.id.givetime)
    TextView givetime; // 发货时间
    @BindView(R.id.paytime)
    TextView paytime; // 付款时间
    @BindView(R.id.pay_id)
    TextView pay_id; // 交易号
    @BindView(R.id.order_head_id)
    TextView order_head_id;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.call)
    Button call; // 拨打电话
    @BindView(R.id.sell)
    Button sell; // 售后客服
    @BindView(R.id.suggestion)
    Button suggestion; // 建议
    @BindView(R.id.ll_info)
    LinearLayout ll_info; // 订单物流信息
    /**
     * initData makes this visible whenever the order flag is not 1, and nothing here hides it
     * again.
     */
    @BindView(R.id.ll_more)
    LinearLayout moreDesc; // 是否显示许多配置信息
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.yunfei)
    TextView yunfei; // 运费
    @BindView(R.id.atm_fact)
    TextView atm_fact; // 实付款
    /**
     * Set to GONE when the receiver name or address is empty, so the receiver block is dropped
     * rather than shown with blanks.
     */
    @BindView(R.id.rl_address)
    RelativeLayout rl_address;
    /**
     * Created in initDialog and made non-cancellable, so it stays up while the request is pending.
     * proDisimis closes it on both the success and the error path.
     */
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Must run after setContentView and before ctv is used, since it fills ctv and all the
        // other view fields.
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.order_desc));
        // initDialog has to come before proShow, which uses mProgress without a null check.
        initDialog();
        proShow();
        Intent intent = getIntent();
        // getExtras is read directly, so the activity expects to be started with an extras bundle
        // that carries order_head_id.
        orderNum = intent.getExtras().getString("order_head_id"); // 得到配方编号
        // When offline, no request is sent and the dialog closes at once, leaving the labels as
        // laid out. The button listeners below are registered in either case.
        if (NetUtils.isConnected(this)) {
            initData();
        } else {
            Utils.showToast(this, "请检查网络!");
            proDisimis();
        }

        call.setOnClickListener(this);
        sell.setOnClickListener(this);
        suggestion.setOnClickListener(this);
        ll_info.setOnClickListener(this);
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Checks for null and for a showing dialog, so calling it twice, or before initDialog, does
     * nothing.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Unlike proDisimis, this assumes initDialog already ran. It only guards against showing the
     * dialog twice.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void initData() {
        // The value from SPUtils.get is turned into a String by concatenation. When no userId is
        // stored, the given default is sent.
        String userId = SPUtils.get(this, "userId", "") + "";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderHeadId", orderNum);
        RequestUtil.requestString(OrderDescActivity.this, Request.Method.POST,
                Constant.ORDERDESC_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // The dialog closes before any parsing, so it is gone even when the body
                        // is empty, the status is not 1, or parsing throws.
                        proDisimis();
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jobject = new JSONObject(result);
                                Log.e("6666666", jobject.toString());
                                // Only status 1 fills the screen. Any other status, an empty data
                                // string or a JSONException leaves the views unchanged, and no
                                // message is shown.
                                int status = jobject.getInt("status");
                                if (status == 1) {
                                    String data = jobject.getString("data");
                                    if (!StrUtil.isEmpty(data)) {
                                        mData = JSON.parseArray(data, OrderDesc.class);
                                        // Only the first record is displayed, even when data holds
                                        // several.
                                        OrderDesc od = mData.get(0);
                                        // Order flag 1 leaves moreDesc as laid out, and any other
                                        // flag shows it. The same flag also picks the status label
                                        // through OrderUtils.orderName.
                                        if (od.getOrder_flag_id() != 1) {
                                            moreDesc.setVisibility(View.VISIBLE);
                                        }
                                        order_head_id.setText(od.getOrder_head_id());
                                        tv_status.setText(OrderUtils.orderName(od.getOrder_flag_id()));
                                        // For example, a quantity of 50 shows as 50公斤, and N, P
                                        // and K values of 15, 15 and 15 give a ratio text ending
                                        // in 15-15-15.
                                        count.setText(od.getQty_order() + "公斤");
                                        tv_price.setText("¥" + od.getUnitPrice() + "元");
                                        tv_desc.setText("您配置的氮磷钾化肥比为:" + od.getN() + "-" + od.getP() + "-" + od.getK());
                                        // The receiver block needs both name and address. The
                                        // phone is not checked, so a record with a name and
                                        // address but an empty phone still shows the block.
                                        if (StrUtil.isEmpty(od.getReceipt_user_name()) || StrUtil.isEmpty(od.getReceipt_addr())) {
                                            rl_address.setVisibility(View.GONE);
                                        } else {
                                            name.setText("收货人:" + od.getReceipt_user_name());
                                            mobile.setText(od.getReceipt_tel());
                                            address.setText("收货地址:" + od.getReceipt_addr());
                                        }
                                        yunfei.setText("¥" + od.getAtm_shipping() + "元");
                                        // reserve2 overrides the shipping fee set just above: a
                                        // value of 1 or 自提 (self pickup) shows ¥0.0元 instead of
                                        // atm_shipping, while any other non-empty value keeps the
                                        // fee.
                                        if (!"".equals(od.getReserve2())) {
                                            if (od.getReserve2().equals("1")) {
                                                yunfei.setText("¥0.0元");
                                            } else if (od.getReserve2().equals("自提")) {
                                                yunfei.setText("¥0.0元");
                                            }
                                        }
                                        // ---- 设置配方的实付款
                                        atm_fact.setText("¥" + od.getAtm_payable() + "元");
                                        // --- 保存订单的部分信息到本地
                                        if (!StrUtil.isEmpty(od.getReceipt_user_name()) // 收货人
                                                && !StrUtil.isEmpty(od.getReceipt_tel()) // 收货人电话
                                                && !StrUtil.isEmpty(od.getReceipt_addr())) { // 收货人地址
                                            // Receiver details are saved only when name, phone and
                                            // address are all present, so an incomplete order
                                            // never overwrites previously saved values with
                                            // blanks.
                                            SPUtils.put(OrderDescActivity.this, "receipName", od.getReceipt_user_name());
                                            SPUtils.put(OrderDescActivity.this, "receipTel", od.getReceipt_tel());
                                            SPUtils.put(OrderDescActivity.this, "receipAddr", od.getReceipt_addr());
                                        }

                                        // With no payment ID, pay_id keeps its layout text. Modes
                                        // 1, 2 and 3 each pick a label prefix for the transaction
                                        // number, and any other mode leaves the label untouched
                                        // even when an ID exists.
                                        if (!TextUtils.isEmpty(od.getPayment_id())) {
                                            if (!TextUtils.isEmpty(od.getMode()) && od.getMode().equals("1")) {
                                                pay_id.setText("微信交易号:" + od.getPayment_id());
                                            } else if (!TextUtils.isEmpty(od.getMode()) && od.getMode().equals("2")) {
                                                pay_id.setText("支付宝交易号:" + od.getPayment_id());
                                            } else if (!TextUtils.isEmpty(od.getMode()) && od.getMode().equals("3")) {
                                                pay_id.setText("银联交易号:" + od.getPayment_id());
                                            }

                                        }
                                        createtime.setText("创建时间:" + od.getOrderCreateDate());
                                        // A null payment or shipping date shows a waiting message
                                        // instead. Only null is tested, so an empty string prints
                                        // an empty date after the prefix.
                                        if (od.getPay_date() == null) {
                                            paytime.setText("付款时间:" + "暂未付款...");
                                        } else {
                                            paytime.setText("付款时间:" + od.getPay_date());
                                        }
                                        if (od.getShippCreateDate() == null) {
                                            givetime.setText("发货时间:" + "暂未发货，请耐心等待...");
                                        } else {
                                            givetime.setText("发货时间:" + od.getShippCreateDate());
                                        }
                                        // Kept for onClick, where chatUserId is the peer that the
                                        // after-sales button opens a conversation with.
                                        chatAccount = od.getChatAccount(); // 聊天账号
                                        chatUserId = od.getCHAT_USERID(); // 客服账号id
                                        Log.e("订单详情", "付款时间=" + od.getPay_date() + "发货时间=" + od.getShippCreateDate());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // On a request error, only the dialog is closed. No message is shown and
                        // the labels stay as laid out.
                        proDisimis();
                    }
                });
    }

    /**
     * Both fields are set only by a successful response and are null until then.
     */
    private String chatAccount;
    private String chatUserId;

    @Override
    public void onClick(View v) {
        // Each case handles one of the four views that onCreate gave this listener.
        switch (v.getId()) {
            case R.id.ll_info:// 物流信息
                Intent infoIntent = new Intent(OrderDescActivity.this, OrderInfoActivity.class);
                // The order number goes out with a flag extra of "1", whose meaning is up to
                // OrderInfoActivity.
                infoIntent.putExtra("orderHeadId", orderNum);
                infoIntent.putExtra("flag", "1");
                startActivity(infoIntent);
                break;
            case R.id.sell:// 售后客服 聊天
                // The gate reads the chatAccount preference, not the chatAccount field from the
                // response, and shows a toast when none is stored. With an account, the
                // conversation opens only once Utils.isImLogin reports a login; otherwise a wait
                // message is shown.
                if (!SPUtils.get(OrderDescActivity.this, "chatAccount", "").equals("")) {
                    Log.e("农财畅ID",chatUserId);
                    if(Utils.isImLogin()) {
                        ImFacade imf = new ImFacade();
                        // The conversation peer is chatUserId from the response with a fixed
                        // suffix appended.
                        imf.openConversation(OrderDescActivity.this, chatUserId + "@eim.com");
                    }else{
                        Utils.showToast(OrderDescActivity.this, "农财畅正在登陆中，请稍后咨询!");
                    }
                } else {
                    Utils.showToast(this, "您还没有农财账号");
                }

                break;
            case R.id.call:// 拨打客服电话
                String phone = "4000000000";
                // ACTION_CALL dials directly and needs CALL_PHONE. When check() returns false, the
                // tap does nothing.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (check() == true)
                    startActivity(callIntent);
                break;
            case R.id.suggestion: // 建议
                Intent intent = new Intent();
                intent.setClass(OrderDescActivity.this, SuggestionActivity2.class);
                Bundle bundle = new Bundle();
                // Here the order number travels under the key orderId, unlike orderHeadId for the
                // logistics screen.
                bundle.putString("orderId", orderNum);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when CALL_PHONE is already granted to this package.
     */
    public boolean check() {
        PackageManager packageManager = getPackageManager();
        // This only checks the permission and never requests it.
        if (packageManager.checkPermission(Manifest.permission.CALL_PHONE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
