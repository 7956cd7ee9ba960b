/*
 * Shows TodayShow items as home-page rows with a Picasso-loaded thumbnail, a title and a
 * description with all whitespace removed. An optional count caps how many rows appear, but only
 * once the list has more than three items.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.TodayShow;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TodayShowAdapter extends BaseAdapter {
    private List<TodayShow> datas;
    private Context mContext;

    /**
     * Zero, the default of the two-argument constructor, means no cap.
     */
    private int count;

    public TodayShowAdapter(List<TodayShow> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
    }

    public TodayShowAdapter(List<TodayShow> datas, Context mContext, int count) {
        this.datas = datas;
        this.mContext = mContext;
        this.count = count;
    }


    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }

        // The cap applies only above three items: count 2 with 5 items shows 2, while count 2 with
        // 3 items shows 3.
        if (datas.size() > 3) {
            if (count == 0) {
                return datas.size();
            }
            return Math.min(count, datas.size());
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TodayShow data = datas.get(position);
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, mContext, R.layout.item_listview_home_page);

        String thumb = data.getThumb();
        if (!TextUtils.isEmpty(thumb)) {
            Picasso.with(mContext)
                    .load(thumb)
                    .into(holder.getView(R.id.iv_homepage_thumb, ImageView.class));
        } else {
            ImageView thumbView = holder.getView(R.id.iv_homepage_thumb, ImageView.class);
            // Cancelling a pending load stops an earlier image for this recycled view from
            // arriving after it has been cleared.
            Picasso.with(mContext).cancelRequest(thumbView);
            thumbView.setImageDrawable(null);
        }

        holder.getView(R.id.tv_homepage_title, TextView.class).
                setText(data.getTitle());
        holder.getView(R.id.tv_homepage_description, TextView.class).
                setText(data.getDescription().replaceAll("\\s*", ""));  //取代字符串中所有的空格、回车、换行符、制表符等等

        return holder.convertView;
    }
}
