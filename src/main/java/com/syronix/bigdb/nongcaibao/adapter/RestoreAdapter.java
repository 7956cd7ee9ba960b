/*
 * Shows RestoreBean stores as rows of R.layout.item_restore, each with a radio button, and keeps
 * one selected position. Checking a button records its position and refreshes the list, and each
 * bind checks only the row matching selected, so at most one row shows checked. setRestores,
 * addData and setSelected change state without refreshing, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.RestoreBean;

import java.util.List;

public class RestoreAdapter extends BaseAdapter {

    // 当前选中项的位置
    private int selected = -1;
    private List<RestoreBean> restores;
    private Context mContext;

    public RestoreAdapter(Context context, List<RestoreBean> restores){
        mContext = context;
        this.restores = restores;
    }

    public void setRestores(List<RestoreBean> dealers){
        this.restores = dealers;
    }
    public List<RestoreBean> getRestores(){
        return restores;
    }

    public void addData(List<RestoreBean> restores){
        // Nothing is added when either list is null.
        if (this.restores != null && restores != null){
            this.restores.addAll(restores);
        }
    }

    public void setSelected(int pos){
        selected = pos;
    }

    public int getSelected(){
        return selected;
    }

    @Override
    public int getCount() {
        return restores.size();
    }

    @Override
    public Object getItem(int i) {
        return restores.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_restore, null);
            holder = new ViewHolder();
            holder.rb_check = (RadioButton) view.findViewById(R.id.rb_check);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
            view.setTag(holder);
        }else
            holder = (ViewHolder) view.getTag();
        RestoreBean restoreBean = restores.get(position);
        if ("星级店".equals(restoreBean.getStoreType())){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_collection) ;
            // setCompoundDrawables draws with the drawable's existing bounds, so these are set to
            // 20 by 20 pixels first; the else branch clears the icon so a reused row does not keep
            // it.
            drawable.setBounds(0, 0, 20, 20);
            holder.tv_name.setCompoundDrawables(drawable, null, null, null);
        }else {
            holder.tv_name.setCompoundDrawables(null, null, null, null);
        }
        holder.tv_name.setText(restoreBean.getStoreCustomerDesc());
        holder.tv_number.setText(restoreBean.getStoreCustomerId());
        // The listener is replaced before the setChecked call below. If the row last showed
        // position 2 and is now reused for selected position 7, checking it would otherwise reach
        // the old listener, which sees 2 and moves the selection.
        holder.rb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b && selected != position){
                    selected = position;
                    notifyDataSetChanged();
                }
            }
        });
        if (position == selected)
            holder.rb_check.setChecked(true);
        else
            holder.rb_check.setChecked(false);
        return view;
    }

    class ViewHolder{
        RadioButton rb_check;
        TextView tv_name;
        TextView tv_number;
    }

}
