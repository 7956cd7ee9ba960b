/*
 * Renders a dialog's string options in item_text rows, one option per row in the title view.
 * Optional background and text colours are passed in at construction. The colours stay fixed for
 * the life of the adapter, since nothing changes them later.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 选择对话框的列表：每行一项文字，背景色与文字色由对话框给出
 */
public class DialogListViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int backgroundColor;
    private int textColor;

    public DialogListViewAdapter(Context context, List<String> list, int backgroundColor, int textColor) {
        this.context = context;
        this.list = list;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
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
        String text = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(text);
        // 0 表示对话框没有指定颜色，用布局的颜色
        if (backgroundColor != 0) {
            // The colour is applied to the whole row view, not just the text, so the full row area
            // is tinted.
            holder.convertView.setBackgroundColor(backgroundColor);
        }
        if (textColor != 0) {
            // setTextColor takes a packed colour value, not a resource id, so callers must resolve
            // a colour resource before passing it in.
            holder.getView(R.id.tv_title, TextView.class).setTextColor(textColor);
        }
        return holder.convertView;
    }
}
