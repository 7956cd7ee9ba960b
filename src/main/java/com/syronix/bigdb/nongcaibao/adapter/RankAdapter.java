/*
 * Backs a ranking list of DayOrMonthRank rows showing rank, office, area and the clQty value in
 * the item_rank layout. Except for the last column it matches the rally-count ranking row for row.
 * Ranks come from the position, so the data must arrive already sorted.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.DayOrMonthRank;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 营销公告排行：名次、单位、区域、出量
 */
public class RankAdapter extends BaseAdapter {
    private Context context;
    private List<DayOrMonthRank> list;

    public RankAdapter(Context context, List<DayOrMonthRank> list) {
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
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_rank);
        DayOrMonthRank bean = list.get(position);
        // Position 0 shows rank 1; the rank is never read from the bean.
        holder.getView(R.id.tv_num, TextView.class).setText(String.valueOf(position + 1));
        holder.getView(R.id.tv_name, TextView.class).setText(bean.getOfficeDesc());
        holder.getView(R.id.tv_area, TextView.class).setText(bean.getArea());
        holder.getView(R.id.tv_count, TextView.class).setText(bean.getClQty());
        return holder.convertView;
    }

    /**
     * Clears the shared list in place rather than dropping it, so the caller's reference sees the
     * empty list too; it redraws only when a list exists.
     */
    public void clear() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }
}
