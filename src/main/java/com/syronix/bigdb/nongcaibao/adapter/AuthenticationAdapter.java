/*
 * Shows each applied identity as a single text row, built from item_text through CommonViewHolder.
 * applyId "1", "2" or "3" maps to grower, service station or expert.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.Authentication;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 已申请的身份：1 种植户，2 服务站，3 专家
 */
public class AuthenticationAdapter extends BaseAdapter {
    private Context context;
    private List<Authentication> list;

    public AuthenticationAdapter(Context context, List<Authentication> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
        // The helper receives convertView and the layout id, and the row handed back is
        // holder.convertView.
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_text);
        Authentication bean = list.get(position);
        // Example: applyId "2" shows the service-station label. Any other value, including null,
        // shows empty text, because each comparison calls equals on the constant.
        holder.getView(R.id.tv_title, TextView.class).setText("1".equals(bean.getApplyId()) ? "种植户" : "2".equals(bean.getApplyId()) ? "服务站" : "3".equals(bean.getApplyId()) ? "专家" : "");
        return holder.convertView;
    }
}
