/*
 * Lists the shops of a checkout, one row per shopList entry, with the station name, a product
 * count taken from sums at the same index, a link to the goods detail screen and a delivery-mode
 * picker. The first bind of each row asks the server once whether that station allows choosing a
 * mode, stores the answer in clickList and refreshes the list. Picking a mode writes "1" or "2"
 * into reserve2 on the shop and on every goodsList entry with the same station name, then posts
 * the order ids with the mode. A rejected or failed post puts the old reserve2 back through
 * restoreMode. shopList, sums and clickList share positions, and reserve2 must be non-null
 * whenever a row is drawn.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.CheckGoodsActivity;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAccountAdapter extends BaseAdapter {
    /**
     * Positions whose availability request has already been sent; it stops the refresh triggered
     * by each response from sending that request again.
     */
    private ArrayList<Integer> flag;

    private Context context;
    private List<ShopBean> shopList;
    private List<ShopBean> goodsList;
    private List<Integer> sums;
    private List<String> ways;
    /**
     * Per-row flag for whether the delivery mode can be changed; it starts false for every shop,
     * so the picker stays disabled until the server answers with status "1".
     */
    private List<Boolean> clickList;
    public PayAccountAdapter(Context context, List<ShopBean> shopList, List<Integer> sums, List<ShopBean> goodsList) {
        this.context = context;
        this.sums = sums;
        this.shopList = shopList;
        this.goodsList = goodsList;
        init();
    }
    private void init(){
        flag=new ArrayList<>();
        // Order matters: only the first label maps to reserve2 "1", and any other pick becomes
        // "2".
        ways = new ArrayList<>();//配送方式
        ways.add("自提");
        ways.add("送货");
        clickList=new ArrayList<>();
        // clickList is sized to shopList only here, so shopList must not grow afterwards unless
        // setClickList supplies a matching list.
        for (int i = 0; i <shopList.size() ; i++) {
            clickList.add(false);
        }

    }

    @Override
    public int getCount() {
        return shopList.size();
    }

    @Override
    public Object getItem(int position) {
        return shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_account,null);
            holder.rl_mode_of_distribution = (RelativeLayout) convertView.findViewById(R.id.rl_mode_of_distribution);
            holder.tv_mode_of_ditribution = (TextView) convertView.findViewById(R.id.tv_mode_of_ditribution);
            holder.rl_check_goods_detial = (RelativeLayout) convertView.findViewById(R.id.rl_check_goods_detial);
            holder.iv_order= (ImageView) convertView.findViewById(R.id.iv_order);
            holder.tv_buy_count = (TextView) convertView.findViewById(R.id.tv_buy_count);
            holder.service_station = (TextView) convertView.findViewById(R.id.service_station);
            holder.icon_send = (ImageView) convertView.findViewById(R.id.icon_send);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 服务站
        holder.service_station.setText(shopList.get(position).getUser_service_name());
        // 商品总数
        holder.tv_buy_count.setText(""+sums.get(position) + "");

        // 查看商品详情
        holder.rl_check_goods_detial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the station name and the whole goodsList, not only this station's goods,
                // to CheckGoodsActivity; the list object must be Serializable at runtime for the
                // cast to succeed.
                if(  shopList.get(position) != null){
                    Intent intent = new Intent(context, CheckGoodsActivity.class);
                    intent.putExtra("name",shopList.get(position).getUser_service_name() );
                    intent.putExtra("order", (Serializable) goodsList);
                    context.startActivity(intent);

                }
            }
        });
        // Runs at most once per position for the adapter's lifetime, even when row views are
        // recycled.
        if (!flag.contains(position)){
            flag.add(position);
            // 首先判断是否可选择配送方式
            StringRequest request = new StringRequest(Request.Method.GET, Constant.URL_GET_WAY + "?userId=" + shopList.get(position).getUser_service_id(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // Any status other than "1" disables the picker; a parse error or
                                // a network error leaves the flag false.
                                if (json.getString("status").equals("1")){
                                    clickList.set(position,true);
                                    // Redraws the rows so getView applies the new flag; flag
                                    // already holds this position, so no second request follows.
                                    notifyDataSetChanged();
                                }else{
                                    clickList.set(position,false);
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return RequestUtil.addHeaders();
                }
            };
            VolleyUtils.getRequestQueue().add(request);
        }

        // Final copy so the dialog callback can write the picked label into this row's text view.
        final ViewHolder finalHolder = holder;
        holder.rl_mode_of_distribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickDialog pickDialog = new PickDialog(context, "",new PickDialogListener() {
                    @Override
                    public void onListItemClick(int pos, String s1, String s2) {
                        // The label is shown before the server answers; on failure restoreMode
                        // refreshes the list and getView redraws the label from the restored
                        // reserve2.
                        finalHolder.tv_mode_of_ditribution.setText(s1);
                        // Saved before the change so a rejected or failed commit can put it back.
                        final String oldReserve2 = shopList.get(position).getReserve2();
                        if (s1.equals("自提")){
                            // 说明自提
                            shopList.get(position).setReserve2("1");
                        }else {
                            // 说明要送货
                            shopList.get(position).setReserve2("2");
                        }
                        // Keeps every goods entry of the same station in step with the shop;
                        // entries are matched by station name, not by id.
                        for (int i = 0; i < goodsList.size(); i++) {
                            if (goodsList.get(i).getUser_service_name().equals( shopList.get(position).getUser_service_name() )){
                                goodsList.get(i).setReserve2(shopList.get(position).getReserve2());
                            }

                        }
                        StringRequest request = new StringRequest(Request.Method.POST, Constant.URL_COMMIT_ORDERS_INFO, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Status "1" keeps the new mode; no refresh is needed because
                                    // the label already shows it.
                                    if ("1".equals(new JSONObject(response).optString("status"))) {
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The server rejected the commit, so the station keeps its previous mode.
                                restoreMode(position, oldReserve2);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The commit failed, so the station keeps its previous mode.
                                restoreMode(position, oldReserve2);
                            }
                        }){
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Builds orderHeadId from this station's order head ids joined by
                                // "_", then "-" and the mode, so ids A1 and A2 with delivery give
                                // "A1_A2-2". At least one goods entry must match the station name,
                                // otherwise trimming the trailing underscore throws.
                                List<String> list = new ArrayList<>();
                                Map<String, String> params = new HashMap<String,String>();

                                String name = shopList.get(position).getUser_service_name();
                                for (int i = 0; i < goodsList.size(); i++) {
                                    if (goodsList.get(i).getUser_service_name().equals(name)){
                                        list.add(goodsList.get(i).getOrder_head_id());
                                    }
                                }
                                String s3 = "";
                                for (int i = 0; i < list.size() ; i++) {
                                    s3 += list.get(i) + "_";
                                }
                                s3 =  s3.substring(0,s3.length()-1);
                                s3 += "-" + shopList.get(position).getReserve2();
                                params.put("orderHeadId", s3);
                                Log.i("INFO" ,params.toString() );
                                return params;
                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                return RequestUtil.addHeaders();
                            }
                        };
                        VolleyUtils.getRequestQueue().add(request);
                    }
                });
                // initListViewData runs after show and receives the same list as both arguments.
                pickDialog.show();
                pickDialog.initListViewData(ways,ways);
            }
        });

        // Maps stored codes back to labels; any other value is shown unchanged.
        String reserve2 = shopList.get(position).getReserve2();
        if (reserve2.equals("1")){
            holder.tv_mode_of_ditribution.setText("自提");
        }else if (reserve2.equals("2")){
            holder.tv_mode_of_ditribution.setText("送货");
        }else {
            holder.tv_mode_of_ditribution.setText(reserve2);
        }
        // Disabled rows also hide icon_send; the flag is applied on every bind, so recycled views
        // always take the current state.
        if (clickList.get(position)==false){
            holder.rl_mode_of_distribution.setEnabled(false);
            holder.icon_send.setVisibility(View.INVISIBLE);
        }
        else {
            holder.rl_mode_of_distribution.setEnabled(true);
            holder.icon_send.setVisibility(View.VISIBLE);
        }



        return convertView;
    }

    /**
     * Writes the given reserve2 back onto the shop and onto its same-named goods entries, then
     * refreshes, undoing the picker's change so the label shows the old mode again.
     */
    private void restoreMode(int position, String reserve2) {
        shopList.get(position).setReserve2(reserve2);
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).getUser_service_name().equals( shopList.get(position).getUser_service_name() )){
                goodsList.get(i).setReserve2(reserve2);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers also see server answers that arrive later.
     */
    public List<Boolean> getClickList() {
        return clickList;
    }

    /**
     * Replaces the flags; the new list needs an entry for every shop position, and pending
     * availability answers will write into it.
     */
    public void setClickList(List<Boolean> clickList) {
        this.clickList = clickList;
    }

    class ViewHolder{
        RelativeLayout rl_mode_of_distribution;//配送方式
        TextView tv_mode_of_ditribution;//配送方式
        RelativeLayout rl_check_goods_detial;//查看商品详情
        ImageView iv_order;//订单
        TextView tv_buy_count;//订单数量
        TextView service_station;//服务站名称
        ImageView icon_send;
    }
}
