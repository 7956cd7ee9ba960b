/*
 * Lists yearly income and expense, one row per year. The year is the title, and the second line
 * shows the income followed by the expense.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.YearAccountBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 按年统计的收入与支出
 */
public class YearDescAdapter extends BaseAdapter {
    private Context context;
    /**
     * The wildcard lets callers pass a list of any YearAccountBean subclass; the adapter only
     * reads from it.
     */
    private List<? extends YearAccountBean> list;

    public YearDescAdapter(Context context, List<? extends YearAccountBean> list) {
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
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_text);
        YearAccountBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getYear());
        // For income 100 and expense 40 the line reads "收入 100  支出 40".
        holder.getView(R.id.tv_desc, TextView.class).setText("收入 " + bean.getIncome() + "  支出 " + bean.getOutput());
        return holder.convertView;
    }
}
