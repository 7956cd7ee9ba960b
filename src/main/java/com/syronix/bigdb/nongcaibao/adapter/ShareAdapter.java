/*
 * Lists shared farming records. The first line joins the sharer's name and the crop name, and the
 * second joins the creation time and the content, each with two spaces between. setData swaps the
 * list without a refresh, so the caller must call notifyDataSetChanged afterwards.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ShareBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 分享的农事记录：分享人、作物、时间、内容
 */
public class ShareAdapter extends BaseAdapter {
    private Context context;
    private List<ShareBean> list;

    public ShareAdapter(Context context, List<ShareBean> list) {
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
        ShareBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getUserName() + "  " + bean.getCropName());
        // The creation time is shown exactly as the bean gives it, with no timestamp formatting; a
        // null part prints as "null".
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getCreateTime() + "  " + bean.getContent());
        return holder.convertView;
    }

    public void setData(List<ShareBean> list) {
        this.list = list;
    }
}
