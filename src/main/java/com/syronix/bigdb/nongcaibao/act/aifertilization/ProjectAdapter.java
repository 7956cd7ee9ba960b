/*
 * Adapter that renders a list of ProjectBean rows. Each row shows the stage name, the product name
 * and, only when a suggested dosage is present, a dosage line. Row views are reused through a
 * ViewHolder stored in each view's tag.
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
import com.syronix.bigdb.nongcaibao.bean.aifertilization.ProjectBean;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    List<ProjectBean> list;

    public ProjectAdapter(Context context, List<ProjectBean> slist) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = slist;
    }

    /**
     * Both setters only replace the list reference, so the caller must call notifyDataSetChanged
     * for the list view to redraw.
     */
    public void setAddress(List<ProjectBean> addresses) {
        this.list = addresses;
    }
    public List<ProjectBean> getList(){
        return list;
    }
    public void setList(List<ProjectBean> list){
        this.list=list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a holder; a recycled row reuses
        // the holder from its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_product_plan, null);
            holder = new ViewHolder();
            holder.tv_crop_time = (TextView) view.findViewById(R.id.tv_crop_time);
            holder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            holder.tv_tuijian = (TextView) view.findViewById(R.id.tv_tuijian);
            holder.ll_tuijian_view = view.findViewById(R.id.ll_tuijian_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProjectBean ad = list.get(i);
        holder.tv_crop_time.setText(ad.getCycleName());
        holder.tv_product_name.setText(ad.getProductName());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's dosage state.
        if(TextUtils.isEmpty(ad.getSuggestDosage())){
            holder.ll_tuijian_view.setVisibility(View.GONE);
        }else {
            holder.tv_tuijian.setText(ad.getSuggestDosage());
            holder.ll_tuijian_view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    static class ViewHolder {
        TextView tv_crop_time;
        TextView tv_product_name;
        TextView tv_tuijian;
        View ll_tuijian_view;
    }
}
