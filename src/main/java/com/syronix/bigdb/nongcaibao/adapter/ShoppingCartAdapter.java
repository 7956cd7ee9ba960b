/*
 * Backs the shopping-cart list. Each row shows one ShopBean with its ratio, unit price, service
 * station, a checkbox and a quantity stepper. Three lists indexed by row position move together:
 * datas holds the beans, selections the checkbox states and sums each row's line total. A quantity
 * change recomputes the line total, posts the new quantity to the server and sends the
 * checked-rows total to the activity through mHandler. A checkbox toggle sends that total and
 * whether every row is checked. A long press asks for confirmation, deletes the order on the
 * server, then drops the row from datas and sums.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.ShoppingCartActivity;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.web.OrderInfoActivity;
import com.syronix.bigdb.nongcaibao.widget.NarrowAddAndSubView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartAdapter extends BaseAdapter {
    public List<ShopBean> datas;
    private ShoppingCartActivity activity;
    private LayoutInflater mInflater;

    /**
     * Reassigned on every getView call, so it only ever refers to the row being bound at that
     * moment; the row listeners capture data and position, not this field.
     */
    ViewHolder holder = null;//优化ListView的
    //判断是否选中
    private static ArrayList<Boolean> selections;
    /**
     * Line total per row, which is unit price times quantity rounded to two decimals. It starts at
     * 0.0 for each row and stays there until that row's quantity listener has run, so
     * getTotalPrice counts such a row as zero.
     */
    private List<Double> sums = new ArrayList<Double>();
    private Handler mHandler;
    /**
     * selections is static, so building a new adapter replaces the list that getSelections returns
     * to every caller. initDatas then fills that list and sums with one entry per row.
     */
    public ShoppingCartAdapter(List<ShopBean> datas, ShoppingCartActivity activity, Handler mHandler) {
        this.datas = datas;
        this.activity = activity;
        this.mHandler = mHandler;
        selections = new ArrayList<>();
        mInflater = LayoutInflater.from(activity);
        initDatas();
    }

    public List<Double> getSums() {
        return sums;
    }

    public void setSums(List<Double> sums) {
        this.sums = sums;
    }

    /**
     * Static accessor; the delete callback in getView reaches the shared checkbox states through
     * it.
     */
    public static ArrayList<Boolean> getSelections() {
        return selections;
    }

    public void setSelections(ArrayList<Boolean> selections) {
        this.selections = selections;
    }

    /**
     * Seeds one false and one 0.0 per bean so that selections and sums match datas in length. When
     * datas is null, both stay empty.
     */
    private void initDatas() {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                selections.add(false);
                sums.add(0.0);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list shows as an empty cart.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShopBean data = datas.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shopping_cart, null);
            holder = new ViewHolder();
            holder.tv_shopping_desc = (TextView) convertView.findViewById(R.id.tv_shopping_desc);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_single_price);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_single_item);
            holder.naas = (NarrowAddAndSubView) convertView.findViewById(R.id.aas_choose_number);
            holder.tv_item_station = (TextView) convertView.findViewById(R.id.tv_item_station);
            holder.rl_item_choose = convertView.findViewById(R.id.rl_item_choose);
            holder.ll_info = convertView.findViewById(R.id.rl_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows the three ratio values joined by " - ".
        holder.tv_shopping_desc.setText("配比:" + data.getN() + " - " + data.getP() + " - " + data.getK());
        holder.tv_price.setText("¥" + data.getReserve1());
        holder.cb.setTag(position);//对checkbox进行记录一下
        Log.i("test",data.getReserve1());
        // reserve1 holds the unit price as text and must parse as a double, for example "3.5"
        // gives 3.5.
        final double price = Double.parseDouble(data.getReserve1());
        // Binding resets the bean's total to one unit's price; the quantity listener below
        // overwrites it with price times quantity.
        data.setTotalPri(price);
        datas.set(position,data);

        // Registered before setNum, so the stepper reports to a listener that already holds this
        // row's price, data and position.
        holder.naas.setOnNumChangeListener(new NarrowAddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, float num) {
                // For example, price 3.5 and num 3 give 10.5.
                double totalPri = price * num;
                //取两位小数
                DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
                String numStr = df.format(totalPri);
                totalPri = Double.parseDouble(numStr);
                data.setTotalPri(totalPri);
                // The old quantity is compared before setQty_order overwrites it, so the server is
                // only told about real changes. The request is queued after the new quantity is
                // stored, and its parameters are built on this thread.
                boolean changed = data.getQty_order() != num;
                data.setQty_order(num);
                datas.set(position, data);
                if (changed) {
                    updateMessage(datas.get(position));
                }
                // sums is updated before the total is recomputed so that this row's new line total
                // is included.
                sums.set(position, totalPri);
                // Message 10 carries the rounded total of the checked rows as its obj.
                mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
            }
        });
        // Restores the stored quantity, which matters when a recycled view still shows another
        // row's number.
        holder.naas.setNum(data.getQty_order());
        holder.tv_item_station.setText(data.getUser_service_name());
        // The tag was set above and the listener is attached before setChecked. So if restoring
        // the state fires occl, it writes to this row's position.
        holder.cb.setOnCheckedChangeListener(occl);//选择监听器
        holder.cb.setChecked(selections.get(position));//判断是否选中
        holder.ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order detail for this row's order head id, with flag "1".
                Intent intent = new Intent(activity,OrderInfoActivity.class);
                intent.putExtra("orderHeadId",data.getOrder_head_id());
                intent.putExtra("flag","1");
                activity.startActivity(intent);
            }
        });
        holder.ll_info.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_delete, null);
                ((TextView) dialogView.findViewById(R.id.tv_dialog_content)).setText("您确定要删除选中的商品吗？");
                dialog.setContentView(dialogView);
                dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String orderHeadId = data.getOrder_head_id();
                        // The row is removed locally only after the server accepts the request
                        // (status "1"); on an error or a rejection it stays in the cart.
                        StringRequest request = new StringRequest(Constant.URL_DELETE_SHOPPING_CART + "?orderHeadId=" + orderHeadId,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            if (!"1".equals(new JSONObject(response).optString("status"))) {
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        // The row's index is looked up again, since other deletions
                                        // may have shifted it. selections keeps its length; every
                                        // entry is cleared below instead, so no checkbox stays on
                                        // after the indices shift.
                                        int index = datas.indexOf(data);
                                        if (index < 0) {
                                            return;
                                        }
                                        // sums is shrunk at the same index so it stays parallel to
                                        // datas.
                                        datas.remove(index);
                                        sums.remove(index);
                                        if (datas.size() == 0){
                                            // Once the cart is empty, the activity's select-all
                                            // box is cleared.
                                            activity.getcBox().setChecked(false);
                                        }
                                        //初始化选中状态
                                        ArrayList<Boolean> selections = ShoppingCartAdapter.getSelections();
                                        for (int i = 0; i < selections.size(); i++) {
                                            selections.set(i,false);
                                        }
                                        notifyDataSetChanged();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                return RequestUtil.addHeaders();
                            }
                        };
                        // The dialog closes as soon as the request is queued; it does not wait for
                        // the response.
                        VolleyUtils.getRequestQueue().add(request);
                        dialog.dismiss();
                    }
                });
                dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
        return convertView;
    }

    /**
     * One listener is shared by every row's checkbox. The row comes from the tag, and the flag is
     * written to both selections and the bean. It then sends the new total (message 10) and the
     * all-checked flag (message 11).
     */
    private CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton cb, boolean flag) {
            int positon = (int) cb.getTag();
            selections.set(positon, flag);
            ShopBean bean = datas.get(positon);
            bean.setSelected(flag);
            mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
            mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected()));
        }
    };

    public class ViewHolder {
        public TextView tv_shopping_desc;
        public TextView tv_item_station;
        public TextView tv_price;
        public CheckBox cb;
        public NarrowAddAndSubView naas;
        public View rl_item_choose, ll_info;
    }

    /**
     * Adds the line totals of checked rows and rounds the sum to two decimals. For example,
     * checked rows with sums 10.5 and 4.25 plus one unchecked row give 14.75. selections and sums
     * must be at least as long as datas.
     */
    protected double getTotalPrice() {
        double totalPrice = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (selections.get(i)) {
                totalPrice += sums.get(i);
            }
        }
        //取两位小数
        DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        String numStr = df.format(totalPrice);

        return Double.parseDouble(numStr);
    }

    private boolean isAllSelected() {
        // With an empty cart the loop never runs, so the method returns true.
        boolean isAllSelected = true;
        for (int i = 0; i < datas.size(); i++) {
            if (!getSelections().get(i)) {
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }
    /***************修改购物车**********************/
    private void updateMessage(final ShopBean bean) {
        // Builds one order string of key:value pairs joined by '-', ending in ','. For example:
        // userServiceId:A-userServiceName:B-qtyOrder:C-atmOrder:D-orderHeadId:E.
        String str = "";
        try {
            str += "userServiceId:" + bean.getUser_service_id() + "-userServiceName:" + bean.getUser_service_name() + "-qtyOrder:" + bean.getQty_order()
                    + "-atmOrder:" + bean.getTotalPri();
            // The shipping amount is only sent when it is nonzero.
            if (bean.getAtm_shipping()!=0){
                str += "-atmShipping:" + bean.getAtm_shipping();
            }
            str += "-orderHeadId:" + bean.getOrder_head_id() + ",";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops the trailing ',' added after orderHeadId.
        str = str.substring(0, str.length() - 1);
        final String orderHeadStr = str;
        // Sent as a POST form field named orderHeadStr; the response and any error are only
        // logged.
        StringRequest request = new StringRequest(Request.Method.POST, Constant.URL_UPDATE_SHOPPING_CART,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("666", "修改成功");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("666", "修改失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("orderHeadStr", orderHeadStr);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        VolleyUtils.getRequestQueue().add(request);
    }
}
