/*
 * Backs a list view with growth-cycle rows from a fertilization query: each row shows the cycle
 * name, its rate and range text, and two action labels. getView reuses recycled row views through
 * a ViewHolder stored as the view's tag, and styles both labels by whether the cycle has data.
 * Clicks on the labels go to the CropFertillizationListener given at construction. The list
 * reference is shared with the caller, and the view refreshes only after notifyDataSetChanged is
 * called.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.QueryFertilizationBean;

import java.util.List;

public class CropFertilizationAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<QueryFertilizationBean.CycleDataBean> list;
    CropFertillizationListener cropFertillizationListener;
    ViewHolder holder;
    boolean flag = false;

    public CropFertilizationAdapter(Context context,
                                      List<QueryFertilizationBean.CycleDataBean> slist, CropFertillizationListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = slist;
        cropFertillizationListener=listener;
    }

    /**
     * Has the same effect as setList: it swaps the backing list reference without refreshing, so
     * rows change only on the next notifyDataSetChanged or relayout.
     */
    public void setAddress(List<QueryFertilizationBean.CycleDataBean> addresses) {
        this.list = addresses;
    }

    public List<QueryFertilizationBean.CycleDataBean> getList() {
        return list;
    }

    public void setList(List<QueryFertilizationBean.CycleDataBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay the same for an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout_* attributes on the row layout's root
            // are not applied.
            convertView = inflater.inflate(R.layout.item_crop_fertilization, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.tv_bili =  convertView
                    .findViewById(R.id.tv_bili);

            holder.tv_tuijian =  convertView
                    .findViewById(R.id.tv_tuijian);
            holder.tv_peifang =  convertView
                    .findViewById(R.id.tv_peifang);
            holder.tv_product_select=convertView
                    .findViewById(R.id.tv_product_select);


            // Storing the holder on the row lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QueryFertilizationBean.CycleDataBean ad = list.get(position);
        holder.name.setText(ad.getCycleName());
        holder.tv_bili.setText("需肥比例："+ad.getRate());
        holder.tv_tuijian.setText("推荐范围："+ad.getRang());
        // Both labels get the enabled look only when rate and range are both non-empty; for
        // example, a rate of "2:1:1" with an empty range gets the disabled look. Each branch sets
        // both color and background because a recycled row may still carry the other style. This
        // is styling only: the click listeners below are attached either way.
        if (!TextUtils.isEmpty(ad.getRang())&&!TextUtils.isEmpty(ad.getRate())){
            holder.tv_peifang.setTextColor(context.getResources().getColor(R.color.color_main));
            holder.tv_peifang.setBackgroundResource(R.drawable.shape_btn_enable);
        }else {
            holder.tv_peifang.setTextColor(context.getResources().getColor(R.color.text_normal_color));
            holder.tv_peifang.setBackgroundResource(R.drawable.shape_btn_disable);
        }

        if (!TextUtils.isEmpty(ad.getRang())&&!TextUtils.isEmpty(ad.getRate())){
            holder.tv_product_select.setTextColor(context.getResources().getColor(R.color.color_main));
            holder.tv_product_select.setBackgroundResource(R.drawable.shape_btn_enable);
        }else {
            holder.tv_product_select.setTextColor(context.getResources().getColor(R.color.text_normal_color));
            holder.tv_product_select.setBackgroundResource(R.drawable.shape_btn_disable);
        }
        // A new listener is set on every bind and replaces the one from the row's earlier
        // position, so the captured ad always matches the row now shown.
        holder.tv_peifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the tap is ignored.
                if (cropFertillizationListener!=null){
                    //推荐方案
                    cropFertillizationListener.OnclickPeiFang(ad);
                }
            }
        });
        holder.tv_product_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cropFertillizationListener!=null){
                    //推荐产品
                    cropFertillizationListener.OnclickProduct(ad);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView tv_bili,tv_tuijian,tv_peifang,tv_product_select;

    }


    /**
     * Callbacks receive the cycle bean of the row whose label was tapped.
     */
    interface CropFertillizationListener {
        void OnclickPeiFang(QueryFertilizationBean.CycleDataBean cycleData);
        void OnclickProduct(QueryFertilizationBean.CycleDataBean cycleData);

    }
}
