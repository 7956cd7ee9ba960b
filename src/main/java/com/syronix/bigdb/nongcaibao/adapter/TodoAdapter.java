/*
 * Binds to-do beans into item_todo rows showing request name, creator, creation time and the
 * workflow type in brackets. clear empties the held list in place and refreshes the view.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ToDoBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 待办事项
 */
public class TodoAdapter extends BaseAdapter {
    private List<ToDoBean> list;

    /**
     * Rows take their Context from the parent at bind time.
     */
    public TodoAdapter(Context context, List<ToDoBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The list passed to the constructor is emptied itself, so any other holder of that list sees
     * it empty too.
     */
    public void clear() {
        if (list != null) {
            list.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, parent.getContext(), R.layout.item_todo);

        viewHolder.getView(R.id.tv_title, TextView.class).setText(list.get(position).getRequestName());
        viewHolder.getView(R.id.tv_name, TextView.class).setText(list.get(position).getCreatorName());
        viewHolder.getView(R.id.tv_date, TextView.class).setText(list.get(position).getCreateTime());
        // The type is wrapped in brackets, e.g. "(X)". When it is empty, tv_type is cleared.
        if (!TextUtils.isEmpty(list.get(position).getWorkflowTypeName())) {
            viewHolder.getView(R.id.tv_type, TextView.class).setText("(" + list.get(position).getWorkflowTypeName()
                    + ")");
        } else {
            // Setting empty text stops a recycled row from keeping the previous row's type.
            viewHolder.getView(R.id.tv_type, TextView.class).setText("");
        }
        return viewHolder.convertView;
    }
}
