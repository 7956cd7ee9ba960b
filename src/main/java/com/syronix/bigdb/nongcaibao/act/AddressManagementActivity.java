/*
 * Lists the user's saved delivery addresses, loaded from the server for the userId kept in
 * preferences, and lets the user add, edit, delete, or mark an address as default. After a delete
 * or a default change succeeds, getData runs again to redraw the list. Every load or change
 * request shows the one shared progress dialog, and both the reply callback and the error callback
 * dismiss it. Tapping a row puts its name, phone and address into the result Intent. When the
 * static flag is set, the choice is also posted against an order, and the screen closes only once
 * that post is accepted. The list reloads on every resume, so returning from the add or edit
 * screen shows the new data.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.AddressAdapter;
import com.syronix.bigdb.nongcaibao.bean.AddressBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.NetUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagementActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.bt_add_address)
    Button bt_add_address;
    @BindView(R.id.lv_address)
    ListView lv_address;

    /**
     * Rows behind the list and the source of row-click lookups. The field is null until the first
     * load that parses, and each such load replaces the whole list.
     */
    List<AddressBean> mData;
    /**
     * Rebuilt on every successful load, together with mData. It is null only while mData is null
     * or empty, so the clear step in getData never reaches it while it is null.
     */
    AddressAdapter addressAdapter;

    CustomProgressDialog mProgress;
    /**
     * Read from preferences on each resume, defaulting to an empty string, and sent as userId in
     * the load, delete and default requests.
     */
    String userId;
    /**
     * Static, so all instances of this screen share it. When it is true, picking a row also
     * submits that row to the order named by the orderId extra. onDestroy sets it back to false.
     */
    public static boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_address);
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.address_management));
        bt_add_address.setOnClickListener(this);
        lv_address.setOnItemClickListener(oicl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This must run before proShow, because proShow does not null-check mProgress. The dialog
        // is built on the first resume and kept, so one still showing for an earlier load is the
        // one that load's answer dismisses.
        if (mProgress == null) {
            initDialog();
        }
        proShow();
        userId = (String) SPUtils.get(this, "userId", "");
        // When offline, no request is made and the dialog opened just above is closed again.
        if (NetUtils.isConnected(this)) {
            getData();
        } else {
            Utils.showToast(this, "请检查网络!");
            proDisimis();
        }
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Null-checked and limited to a showing dialog, so calling it twice, or before initDialog has
     * run, does nothing.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Requires mProgress to exist already, which onResume ensures. The isShowing check stops
     * getData's own call from showing a dialog that onResume has just opened.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Posts userId to the address endpoint and rebuilds the list from the reply.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        proShow();
        RequestUtil.requestString(AddressManagementActivity.this,
                Request.Method.POST, Constant.GETADDRESS_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        // Any non-empty reply empties the current rows first. So a reply whose
                        // status is not 1, whose receiptAddress is empty, or that fails to parse
                        // leaves the list blank rather than stale.
                        if (!response.equals("")) {
                            if (mData != null && mData.size() > 0) {
                                mData.clear();
                                addressAdapter.notifyDataSetChanged();
                            }
                            try {
                                JSONObject result = new JSONObject(response);
                                // getString throws when status is missing, and the catch below
                                // absorbs that. A status other than 1 or 0 is ignored.
                                String status = result.getString("status");
                                if (status.equals("1")) { // 返回数据成功
                                    // receiptAddress is a JSON array in text form. fastjson turns
                                    // it into a new AddressBean list, which replaces mData, and a
                                    // new adapter is built for it.
                                    String data = result.getString("receiptAddress");
                                    if (!StrUtil.isEmpty(data)) {
                                        mData = JSON.parseArray(data, AddressBean.class);
                                        if (mData != null) {
                                            addressAdapter = new AddressAdapter(AddressManagementActivity.this, mData);
                                            lv_address.setAdapter(addressAdapter);
                                            Utils.setListViewHeightBasedOnChildren(lv_address);
                                            addressAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else if (status.equals("0")) { // 返回数据失败
                                    Log.i("AddressManagement", "info:errer");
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
     * Row taps index mData directly by position. This matches the rows because the adapter was
     * built from that same list.
     */
    private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AddressBean address = mData.get(position);
            String name = address.getReceiptUserName();
            String tel = address.getReceiptTel();
            String addr = address.getReceiptAddr();
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("tel", tel);
            intent.putExtra("address", addr);
            // Result code 11 carries the chosen contact. It reaches the caller only when this
            // screen finishes, either through sendAddr's success or when the user leaves.
            // sendAddr's failure paths replace it with RESULT_CANCELED.
            setResult(11, intent);
            if (flag) {
                // orderId comes from the Intent that started this screen and is sent as
                // orderHeadId.
                String orderId = getIntent().getStringExtra("orderId");
                // The screen closes once sendAddr's reply accepts the address.
                sendAddr(orderId, name, tel, addr);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_address:
                // 新增地址
                Intent addIntent = new Intent(this, AddAddressActivity.class);
                // No result is awaited. The new address appears because onResume reloads the list
                // on return.
                startActivity(addIntent);
                break;
        }
    }

    /**
     * @Description : 编辑地址
     * @Param : [addrId:地址id, addr：详细地址, name：收货人姓名, tel：联系电话]
     */
    public void editAddr(String addrId, String addr, String name, String tel) {
        Intent intent = new Intent();
        intent.setClass(this, EditAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("receiptAddrId", addrId);
        bundle.putString("receiptAddr", addr);
        bundle.putString("receiptUserName", name);
        bundle.putString("receiptTel", tel);
        intent.putExtras(bundle);
        // No result is requested, because returning from the edit screen reloads the list through
        // onResume.
        startActivity(intent);
    }

    /**
     * @Description : 删除地址
     * @Param : [addrId:地址id]
     */
    public void delAddr(final String addrId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, and that layout would replace a view set earlier.
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_delete, null);
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText("您确定要删除选中的地址吗？");
        dialog.setContentView(view);
        // The button with id btn_dialog_shop confirms the delete, and btn_dialog_pay only closes
        // the dialog.
        view.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除操作
                Map<String, String> params = new HashMap<>();
                // The delete is keyed by both userId and the address id.
                params.put("userId", userId);
                params.put("receiptAddrId", addrId);
                proShow();
                RequestUtil.requestString(AddressManagementActivity.this, Request.Method.POST, Constant.DELADDRESS_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                if (jo.getString("status").equals("1")) {
                                    // On status 1 the list reloads, so the deleted row disappears.
                                    // Any other status shows a failure toast and keeps the rows.
                                    getData();
                                    Utils.showToast(AddressManagementActivity.this, "删除成功");
                                } else {
                                    Utils.showToast(AddressManagementActivity.this, "删除失败!");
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
                // The confirm dialog closes as soon as the request is queued, without waiting for
                // the reply, and the progress dialog covers the wait.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * @Description : 将当前地址设置为默认地址
     * @Param : [addrId:地址id, name：收货人姓名, tel：联系电话, address：详细地址]
     */
    public void setDefaultFlag(final String addrId, final String name, final String tel, final String address) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("receiptAddrId", addrId);
        proShow();
        RequestUtil.requestString(AddressManagementActivity.this, Request.Method.POST, Constant.DEFAULTFLAG_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.getString("status").equals("1")) {
                            Utils.showToast(AddressManagementActivity.this, "设置成功");
                            // On success the chosen contact is also stored in preferences under
                            // receipName, receipTel and receipAddr, and then the list reloads to
                            // show the new default.
                            SPUtils.put(AddressManagementActivity.this, "receipName", name);
                            SPUtils.put(AddressManagementActivity.this, "receipTel", tel);
                            SPUtils.put(AddressManagementActivity.this, "receipAddr", address);
                            getData();
                        } else {
                            Utils.showToast(AddressManagementActivity.this, "设置失败!");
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

    // 传递选择发货的收货地址
    private void sendAddr(String orderId, String name, String tel, String addr) {
        // No progress dialog is shown. Accepted, the screen closes; refused or failed, the user is
        // told and the order screen keeps its address.
        Map<String, String> params = new HashMap<>();
        // This request uses its own field names: orderHeadId, receiveName, receiveTell and
        // receiveAddress.
        params.put("orderHeadId", orderId);
        params.put("receiveName", name);
        params.put("receiveTell", tel);
        params.put("receiveAddress", addr);
        RequestUtil.requestString(AddressManagementActivity.this, Request.Method.POST, Constant.URL_COMMIT_ORDERS_INFO, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // optString gives an empty string for a missing status, so only an explicit 1
                    // counts as accepted. A reply that is not JSON lands in the catch and then on
                    // the failure path below.
                    if ("1".equals(new JSONObject(response).optString("status"))) {
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replacing result 11 means a later back press does not hand the refused address
                // to the caller.
                setResult(RESULT_CANCELED);
                Utils.showToast(AddressManagementActivity.this, "提交失败!");
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                setResult(RESULT_CANCELED);
                Utils.showToast(AddressManagementActivity.this, "提交失败!");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the flag is static, clearing it here means the next instance submits to an order
        // only if flag is set true again before a row is tapped.
        flag = false;
    }
}
