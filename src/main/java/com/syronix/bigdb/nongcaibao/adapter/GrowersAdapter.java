/*
 * Shows a list of growers, each row with name, phone, a verify button and actions that open field
 * management, open retailer binding, or unbind the grower through a POST request. getView binds
 * one GrowersBean per row and attaches fresh click listeners that close over that row's bean, so
 * each action works on the item the row shows. Verification runs through showDialog: getSMSCode
 * requests a code and stores it in the shared smscode field, the typed code is compared with it,
 * and CheckSMSCode then confirms it with the server. Unbinding removes the grower from the list,
 * verification sets isCreate to 1 on matching growers, and both call notifyDataSetChanged so rows
 * redraw.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BindRetailerActivity;
import com.syronix.bigdb.nongcaibao.act.FieldManageModelActivity;
import com.syronix.bigdb.nongcaibao.bean.GrowersBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.garvabex.eim.framework.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowersAdapter extends BaseAdapter {

    private Context context;
    private List<GrowersBean> list;
    private LayoutInflater inflater;
    /**
     * Holder of the row bound most recently; getView reassigns it on every call, so its value only
     * means something inside a single getView call.
     */
    GrowersAdapter.ViewHolder holder;
    /**
     * Fixed at construction: when true every row shows its ll_bt container, when false it is
     * hidden on every row.
     */
    private boolean flag;

    /**
     * Appends in place to the list the adapter holds, which is the caller's own list object from
     * the constructor or setData. Does nothing if either list is null. It does not redraw, so
     * callers must call notifyDataSetChanged afterwards.
     */
    public void addData(List<GrowersBean> data) {
        if (this.list != null && data != null) {
            this.list.addAll(data);
        }
    }

    public GrowersAdapter(Context context, List<GrowersBean> list, boolean flag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.flag = flag;
    }

    public List<GrowersBean> getList() {
        return list;
    }

    /**
     * Swaps the backing list reference without redrawing. A null list is allowed and makes
     * getCount report 0.
     */
    public void setData(List<GrowersBean> data) {
        this.list = data;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * User id of whichever row getView bound last, not of a selected row; it changes as rows
     * scroll into view.
     */
    private String growerId;

    public String getGrowerId() {
        return growerId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates item_growers and caches its child views in a ViewHolder stored as the
        // view's tag. A recycled row reads that holder back and skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_growers, null);
            holder = new GrowersAdapter.ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_tel = convertView.findViewById(R.id.tv_tel);
            holder.tv_manage = convertView.findViewById(R.id.tv_manage);
            holder.tv_bind = convertView.findViewById(R.id.tv_bind);
            holder.tv_unbind = convertView.findViewById(R.id.tv_unbind);
            holder.tv_verify = convertView.findViewById(R.id.tv_verify);
            holder.ll_bt = convertView.findViewById(R.id.ll_bt);
            holder.ll_head = convertView.findViewById(R.id.ll_head);
            convertView.setTag(holder);
        } else {
            holder = (GrowersAdapter.ViewHolder) convertView.getTag();
        }
        final GrowersBean bean = list.get(position);
        holder.tv_name.setText(bean.getUserName());
        holder.tv_tel.setText(bean.getPhone());
        // Overwritten on every bind, so after scrolling growerId holds the id of the last row
        // bound.
        growerId = bean.getUserId();
        if (flag) {
            holder.ll_bt.setVisibility(View.VISIBLE);
        } else {
            holder.ll_bt.setVisibility(View.GONE);
        }
        // An isCreate above 0 marks a verified grower, shown as "已验证" on a gray background;
        // otherwise the button reads "验证" on yellow. Both branches set the text and the background
        // because a recycled row may still carry the other state.
        if (bean.getIsCreate() > 0){
            holder.tv_verify.setText("已验证");
            holder.tv_verify.setBackgroundResource(R.drawable.selector_rect_round_gray);
        }else {
            holder.tv_verify.setText("验证");
            holder.tv_verify.setBackgroundResource(R.drawable.selector_rect_round_yellow);
        }

        // Listeners are replaced on every bind so that the closures in a recycled row see this
        // bean and position, not the row's earlier item.
        holder.tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time. Once CheckSMSCode sets isCreate to 1 on this same
                // bean object, the button does nothing, even before the row is redrawn.
                if (bean.getIsCreate() > 0){
                    return;
                }
                showDialog(context,bean,position);
            }
        });

        holder.tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent manager = new Intent(context, FieldManageModelActivity.class);
                manager.putExtra("growerUserId", bean.getUserId());
                manager.putExtra("roleIds", bean.getRoleId());
                manager.putExtra("id", bean.getMenuId());
                manager.putExtra("name", bean.getUserName());
                context.startActivity(manager);
            }
        });
        holder.tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(context, BindRetailerActivity.class);
                inten.putExtra("userId", bean.getUserId());
                context.startActivity(inten);
            }
        });
        holder.tv_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbind confirmation: touching outside does not close it, but its two buttons and
                // the back key do.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_delete, null);
                TextView content = view.findViewById(R.id.tv_dialog_content);
                content.setText("您确定要解除绑定吗？");
                // The custom layout is set after show(), so it replaces the dialog's whole content
                // instead of sitting inside the builder's layout.
                dialog.setContentView(view);
                view.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // POSTs form fields from getParams with headers from
                        // RequestUtil.addHeaders. The JSON reply's "state" string decides the
                        // outcome.
                        StringRequest request = new StringRequest(Request.Method.POST, Constant.UNBIND_GROWERS_URL, new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject result = new JSONObject(response);
                                    // Only a state of exactly "true" counts as success: the bean
                                    // is then removed from the list by object and the rows redraw.
                                    // Any other state shows the server's "message". A body that is
                                    // not JSON or lacks these keys throws JSONException, which is
                                    // only printed, so no toast appears.
                                    if (result.getString("state").equals("true")) {
                                        Utils.showToast(context, "解绑成功!");
                                        list.remove(bean);
                                        notifyDataSetChanged();
                                    } else {
                                        Utils.showToast(context, result.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP errors arrive here and show the generic
                                // unbind-failed toast.
                                Utils.showToast(context, "解绑失败");
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> gbmap = new HashMap();
                                gbmap.put("bindId", bean.getBindId());
                                // Appending "" turns whatever SPUtils returns for "userId" into a
                                // String.
                                gbmap.put("loginUserId", SPUtils.get(context, "userId", "") + "");
                                return gbmap;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                return RequestUtil.addHeaders();
                            }
                        };
                        // The request is only queued. The dialog closes at once, and the row
                        // disappears later only if the server reports success.
                        VolleyUtils.getRequestQueue().add(request);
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
        });


        return convertView;
    }

    /**
     * Code most recently returned by getSMSCode. It is shared by all dialogs and emptied at the
     * start of each showDialog, and the typed code must equal it.
     */
    String smscode = "";//短信验证码
    /**
     * Number that was in the phone field when "get code" was last tapped. CheckSMSCode sends this
     * number, not the one in the field at confirm time.
     */
    String codePhone = "";//验证的手机号

    /**
     * Resetting smscode first means no non-empty input can match until a new code arrives: typing
     * "1234" straight away fails because "" does not equal "1234".
     */
    private void showDialog(final Context context, final GrowersBean bean,final int position) {
        smscode = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        // Back key and outside touches are ignored. The dialog closes only through its cancel
        // button or a successful server check.
        dialog.setCancelable(false);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_verify_phone, null);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the text inputs in the
        // custom layout, which AlertDialog would otherwise keep closed.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(view);
        final TextView tv_code = view.findViewById(R.id.tv_code);

        final TextView et_phone = view.findViewById(R.id.et_phone);
        et_phone.setText(bean.getPhone());

        final TextView et_code = view.findViewById(R.id.et_code);


        // A 60-second countdown in 1-second steps that keeps the get-code button disabled and
        // shows the seconds left; for example, 45000 ms remaining shows "45s". onFinish enables
        // the button again. The timer is only started by the get-code click.
        final CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_code.setEnabled(false);
                tv_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv_code.setEnabled(true);
                tv_code.setText("获取验证码");
            }
        };

        view.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local check first: the typed code must be non-empty and equal smscode before the
                // server is asked.
                String codes = et_code.getText().toString();
                //验证码验证
                if (!StrUtil.isEmpty(codes) && smscode.equals(codes)) {
                    //提交服务器验证
                    CheckSMSCode(context, SPUtils.get(context, "userId", "") + "", bean.getUserId(), bean.getUserName(), codePhone, smscode, dialog,position);
                    // cancel() stops the ticks but does not call onFinish, so onFinish is called
                    // directly to re-enable the button and restore its label. The server check is
                    // asynchronous, so this runs before its answer arrives.
                    if (timer != null) {
                        timer.cancel();
                        timer.onFinish();
                    }
                } else {
                    ToastUtils.showToast("验证码错误");
                }
            }
        });
        //获取验证码
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at tap time and stored in codePhone before validation, so an
                // empty or rejected number also replaces the earlier one.
                String phone = et_phone.getText().toString();
                codePhone = phone;
                if (StrUtil.isEmpty(phone)) {
                    Utils.showToast(context, "手机号不能为空！");
                } else if (StrUtil.matchCheck(phone, 0)) {
                    // The countdown starts before the request is sent. Its ticks disable the
                    // button, which blocks repeat taps while the code is on its way.
                    timer.start();
                    getSMSCode(context, phone);
                } else {
                    Utils.showToast(context, "手机号不存在！");
                }
            }
        });
        view.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown so it no longer updates the button of a closed dialog;
                // nothing is sent.
                if (timer != null) {
                    timer.cancel();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getSMSCode(Context context, String mobile) {
        // The query is appended straight onto VERIFICATIONCODE_URL, so that constant must end
        // where parameters can follow. The number is not URL-encoded.
        String params = "mobile=" + mobile + "&type=2";
        RequestUtil.requestString(context, Constant.VERIFICATIONCODE_URL + params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // Only a "success" value of exactly "true" stores the returned code.
                            // Otherwise smscode keeps its old value, so the confirm button keeps
                            // failing until a code does arrive.
                            if (result.getString("success").equals("true")) {
                                smscode = result.getString("VerifiCode");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // A failed request only shows a toast; the countdown keeps running until
                        // it finishes.
                        ToastUtils.showToast("验证码获取失败");
                    }
                });
    }

    /**
     * 验证短信验证码
     */
    private void CheckSMSCode(Context context, String LoginUserId, final String userId,
                              String userName, String mobile, String SMSCode, final AlertDialog dialog,final int position) {
        // All values go into the query string, and only userName is URL-encoded.
        String params = "loginUserId=" + LoginUserId + "&userId=" + userId
                + "&userName=" + Utils.toURLEncoded(userName) + "&mobile=" + mobile + "&code=" + SMSCode;
        RequestUtil.requestString(context, Constant.CHECKSMSCODE_URL + params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success means the body is exactly "success". Every list item whose user
                        // id matches gets isCreate 1, so its row redraws as verified, and the
                        // dialog closes. Any other body leaves the dialog open and shows a failure
                        // toast.
                        if ("success".equals(response)) {
                            //验证成功
                            for (GrowersBean item : list) {
                                if (userId.equals(item.getUserId())) {
                                    item.setIsCreate(1);
                                }
                            }
                            GrowersAdapter.this.notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            ToastUtils.showToast("验证失败");
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        ToastUtils.showToast("验证失败");
                    }
                });
    }

    /**
     * Per-row view cache, stored as the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_tel;
        TextView tv_manage;
        TextView tv_bind;
        TextView tv_unbind;
        LinearLayout ll_bt;
        LinearLayout ll_head;
        TextView tv_verify;
    }
}
