/*
 * Builds the checkout screen from its intent extras and then sends the payment request. onCreate
 * shows the total and either takes the single order from the extras or calls getOrders to fetch
 * the pending list. Both paths fill goodsList and pass it to showGoods. The address row, the three
 * payment images and the pay button all read the shared goodsList, totalMoney and payWay state.
 * The address row sends the joined order ids, and onPay requires orders, an address and a payment
 * way before it posts the ids and the total.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.PayAccountAdapter;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算：按服务站列出要付款的订单，选择收货地址和支付方式后付款。
 * extras: "totalMoney" 应付总额；待付款的单个订单另带 "order"（ShopBean）和
 * "receipt_user_name"、"receipt_tel"、"receipt_addr"。购物车只带总额，订单从待付款列表取。
 * 本机没有支付客户端，付款请求发出后按未支付处理。
 */
public class PayAccountActivity extends BaseActivity {
    @BindView(R.id.title_view_pay_account)
    CustomTitleView titleView;
    @BindView(R.id.tv_account_total)
    TextView tv_account_total;
    @BindView(R.id.iv_pay_weixin)
    ImageView iv_pay_weixin;
    @BindView(R.id.iv_pay_ali)
    ImageView iv_pay_ali;
    @BindView(R.id.iv_pay_union)
    ImageView iv_pay_union;
    @BindView(R.id.tv_receiver_name)
    TextView tv_receiver_name;
    @BindView(R.id.tv_receiver_phone)
    TextView tv_receiver_phone;
    @BindView(R.id.tv_receiver_address)
    TextView tv_receiver_address;
    @BindView(R.id.lv)
    ListView lv;

    /**
     * Request code for the address screen. onActivityResult also expects that screen to return
     * result code 11, which is checked separately.
     */
    private static final int REQUEST_ADDRESS = 11;
    private String totalMoney;
    private List<ShopBean> goodsList = new ArrayList<>();
    /**
     * 0 微信，1 支付宝，2 银联，-1 未选择
     */
    private int payWay = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_account);
        ButterKnife.bind(this);
        titleView.setTitleText("结算");
        Intent intent = getIntent();
        totalMoney = intent.getStringExtra("totalMoney");
        // The total is shown exactly as passed. If the extra is absent, the label reads "¥null".
        tv_account_total.setText("¥" + totalMoney);
        ShopBean order = (ShopBean) intent.getSerializableExtra("order");
        // When an order is passed, the receiver fields come from the extras and no network request
        // is made. Otherwise the pending orders are fetched, and the receiver fields stay blank
        // until an address is picked.
        if (order != null) {
            tv_receiver_name.setText(intent.getStringExtra("receipt_user_name"));
            tv_receiver_phone.setText(intent.getStringExtra("receipt_tel"));
            tv_receiver_address.setText(intent.getStringExtra("receipt_addr"));
            goodsList.add(order);
            showGoods();
        } else {
            getOrders();
        }
    }

    /**
     * 待付款的订单
     */
    private void getOrders() {
        Map<String, String> params = new HashMap<>();
        // If no userId is stored, an empty string is sent.
        params.put("userId", SPUtils.get(this, "userId", "").toString());
        params.put("orderFlagId", "1");
        // Only the first page of pending orders is requested, so orders on later pages are not
        // part of this checkout.
        params.put("currentPage", "1");
        RequestUtil.requestString(this, Request.Method.POST, Constant.DAIFU_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // getString throws when "data" is missing. The catch below then leaves
                    // goodsList empty, and the empty-list guards in onClick and onPay stop further
                    // steps.
                    String data = result.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        // The fetched list replaces goodsList rather than being appended to it.
                        goodsList = JSON.parseArray(data, ShopBean.class);
                        showGoods();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // Request errors are ignored, so the list stays empty.
            @Override
            public void onResponse() {
            }
        });
    }

    /**
     * 按服务站合并：每站一行，数量为该站订单数量之和
     */
    private void showGoods() {
        List<ShopBean> shopList = new ArrayList<>();
        List<Integer> sums = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The first order seen for a station becomes that station's row, and later orders only add
        // to its sum. Example: orders A (station X, qty 2), B (station Y, qty 1), C (station X,
        // qty 3) give rows [A, B] and sums [5, 1]. Stations are matched with equals on the name.
        for (ShopBean bean : goodsList) {
            int i = names.indexOf(bean.getUser_service_name());
            if (i < 0) {
                names.add(bean.getUser_service_name());
                shopList.add(bean);
                sums.add((int) bean.getQty_order());
            } else {
                sums.set(i, sums.get(i) + (int) bean.getQty_order());
            }
        }
        // The adapter receives the grouped rows, their sums and the full ungrouped list.
        lv.setAdapter(new PayAccountAdapter(this, shopList, sums, goodsList));
    }

    /**
     * 本次结算的订单号，用"_"连接
     */
    private String getOrderIds() {
        // Example: order ids 101 and 102 give "101_102". An empty list gives "". onClick and onPay
        // both send this string.
        StringBuilder sb = new StringBuilder();
        for (ShopBean bean : goodsList) {
            if (sb.length() > 0) {
                sb.append("_");
            }
            sb.append(bean.getOrder_head_id());
        }
        return sb.toString();
    }

    /**
     * 选择收货地址，选中的地址由地址页提交到订单
     */
    @OnClick(R.id.rl_receive_msg)
    void onClick(View v) {
        // The address screen needs order ids to attach the address to, so it is not opened while
        // the list is empty.
        if (goodsList.isEmpty()) {
            Utils.showToast(this, "没有待付款的订单！");
            return;
        }
        AddressManagementActivity.flag = true;
        Intent intent = new Intent(this, AddressManagementActivity.class);
        intent.putExtra("orderId", getOrderIds());
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 地址页以结果码11返回选中的地址
        if (requestCode == REQUEST_ADDRESS && resultCode == 11 && data != null) {
            tv_receiver_name.setText(data.getStringExtra("name"));
            tv_receiver_phone.setText(data.getStringExtra("tel"));
            tv_receiver_address.setText(data.getStringExtra("address"));
        }
    }

    @OnClick(R.id.iv_pay_weixin)
    void pay() {
        selectWay(0);
    }

    @OnClick(R.id.iv_pay_ali)
    void pay1() {
        selectWay(1);
    }

    @OnClick(R.id.iv_pay_union)
    void pay2() {
        selectWay(2);
    }

    /**
     * Exactly one image is marked selected. Tapping the selected way again changes nothing.
     */
    private void selectWay(int way) {
        payWay = way;
        iv_pay_weixin.setSelected(way == 0);
        iv_pay_ali.setSelected(way == 1);
        iv_pay_union.setSelected(way == 2);
    }

    @OnClick(R.id.tv_shopping_account)
    void onPay() {
        if (goodsList.isEmpty()) {
            Utils.showToast(this, "没有待付款的订单！");
            return;
        }
        // The check reads the displayed address, so an address from the extras and one from the
        // address screen count the same.
        if (TextUtils.isEmpty(tv_receiver_address.getText())) {
            Utils.showToast(this, "请选择收货地址！");
            return;
        }
        if (payWay < 0) {
            Utils.showToast(this, "请选择支付方式！");
            return;
        }
        // Way 1 stops here, before any request is sent.
        if (payWay == 1) {
            // 支付宝由它的客户端付款，通知地址是支付宝付款后回调服务器用的；本机没有支付宝
            Utils.showToast(this, "支付未完成");
            return;
        }
        // Way 0 uses WX_PAY_URL, and the only other way that reaches this line, 2, uses
        // UNOIN_PAY_URL.
        String url = payWay == 0 ? Constant.WX_PAY_URL : Constant.UNOIN_PAY_URL;
        Map<String, String> params = new HashMap<>();
        params.put("orderHeadId", getOrderIds());
        params.put("totalMoney", totalMoney);
        RequestUtil.requestString(this, Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 没有支付客户端完成付款，订单仍待付款
                Utils.showToast(PayAccountActivity.this, "支付未完成");
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // A request error shows the same message as a reply.
                Utils.showToast(PayAccountActivity.this, "支付未完成");
            }
        });
    }
}
