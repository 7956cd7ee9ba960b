/*
 * Lists QuestionFertilizationBean items as simple rows. Each row inflates item_query and shows the
 * bean's title in tv_title.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.QuestionFertilizationBean;

import java.util.List;

/**
 * 文章列表：每行显示文章标题
 */
public class QueryAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<QuestionFertilizationBean> list;

    public QueryAdapter(Context context, List<QuestionFertilizationBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Recycled rows are reused as they are. Because only the title is reset below, every
            // field that varies per row must be set on each call.
            view = inflater.inflate(R.layout.item_query, null);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(list.get(i).getTitle());
        return view;
    }
}
