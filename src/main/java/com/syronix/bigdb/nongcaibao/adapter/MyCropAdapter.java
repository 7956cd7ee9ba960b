/*
 * Lists the user's crops for bookkeeping in item_text rows. The title is the crop name and the
 * plot joined by two spaces, and the planting time sits below. The mode field limits how many rows
 * the list view sees, and a row tap passes that row's bean to the OnClickListener the page
 * registers.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.MyCropBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 我的作物（记账时选择）：mode 1 只显示前三条，mode 0 显示全部；点一行交给 OnClickListener
 */
public class MyCropAdapter extends BaseAdapter {

    public interface OnClickListener {
        void onClick(MyCropBean bean);
    }

    /**
     * The row cap that applies when mode is 1.
     */
    private static final int FIRST_COUNT = 3;

    private Context context;
    private List<MyCropBean> list;
    private int mode;
    private OnClickListener onClickListener;

    public MyCropAdapter(Context context, List<MyCropBean> list, int mode) {
        this.context = context;
        this.list = list;
        this.mode = mode;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        // In mode 1 the count is the smaller of 3 and the list size, so 5 crops show 3 rows and 2
        // crops show 2. Any other mode shows every crop.
        return mode == 1 ? Math.min(FIRST_COUNT, list.size()) : list.size();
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
        final MyCropBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getBNAME() + "  " + bean.getLandName());
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getPlantTime());
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a tap does nothing. The listener is read at tap
                // time, so one set after the rows are drawn still receives taps.
                if (onClickListener != null) {
                    onClickListener.onClick(bean);
                }
            }
        });
        return holder.convertView;
    }
}
