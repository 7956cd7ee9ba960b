/*
 * Shows grower search results as a single-choice list, with name and phone on top and the address
 * below. Tapping a row stores that bean as selected and redraws, so only that row is checked.
 * getID, getAddr and getPhone read from the selected bean and fall back to empty strings. setList
 * starts a new search and drops the choice, while addList appends a further page and keeps it.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.SearchGrowerBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 搜索到的种植户：单选，getID/getAddr/getPhone 取选中的种植户，未选时 getID 为 ""
 */
public class SearchGrowerAdapter extends BaseAdapter {
    private Context context;
    private List<SearchGrowerBean> list;
    /**
     * The chosen bean itself, compared by reference in getView, so a fresh copy with the same data
     * would not appear checked.
     */
    private SearchGrowerBean selected;

    public SearchGrowerAdapter(Context context, List<SearchGrowerBean> list) {
        this.context = context;
        this.list = list;
    }

    /** 换一批数据时清除选择 */
    public void setList(List<SearchGrowerBean> list) {
        this.list = list;
        selected = null;
    }

    /** 首页为空或失败后 list 为 null，这时下一页就是整个列表 */
    public void addList(List<SearchGrowerBean> data) {
        if (list == null) {
            list = data;
        } else {
            // Appends to the current list object, which may be the same list the caller passed in.
            list.addAll(data);
        }
    }

    public String getID() {
        return selected == null ? "" : selected.getUSER_ID();
    }

    public String getAddr() {
        return selected == null ? "" : selected.getADDR();
    }

    public String getPhone() {
        return selected == null ? "" : selected.getPHONE();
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
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_choose);
        final SearchGrowerBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getUSER_DESC() + "  " + bean.getPHONE());
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getADDR());
        // Identity comparison: a new list from setList has no match, because selected was reset to
        // null.
        holder.getView(R.id.rb_choose, RadioButton.class).setChecked(bean == selected);
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = bean;
                notifyDataSetChanged();
            }
        });
        return holder.convertView;
    }
}
