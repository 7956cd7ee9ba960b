/*
 * Lists the bookkeeping crop categories (CropsBean) in cell_custom_made rows and puts each
 * category's getText value in big_type. getView binds only that name and the divider between rows.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.CropsBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 记账的作物大类：点一行展开该类的作物（行布局 cell_custom_made：big_type 大类名，toggle 展开箭头，small_type 作物，由页面填充）
 */
public class CustomsMadeAdapter extends BaseAdapter {
    private Context context;
    private List<CropsBean> list;

    public CustomsMadeAdapter(Context context, List<CropsBean> list) {
        this.context = context;
        this.list = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.cell_custom_made);
        holder.getView(R.id.big_type, TextView.class).setText(list.get(position).getText());
        // Only the last row hides its divider. With 5 categories, positions 0 to 3 show it and
        // position 4 does not. Setting it on every bind keeps a recycled row from carrying over a
        // hidden divider.
        holder.getView(R.id.view, View.class).setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
        return holder.convertView;
    }
}
