/*
 * Shows ChooseFieldBean entries in item_choose_field rows with place, creation date and name, and
 * gives each row two tap targets. The info area opens FieldDescActivity for the entry's ID, while
 * the choose area passes the row position to an OnClickListener registered by the host. Without a
 * registered listener, taps on the choose area do nothing.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FieldDescActivity;
import com.syronix.bigdb.nongcaibao.bean.ChooseFieldBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;
import com.syronix.bigdb.nongcaibao.utils.Utils;

import java.util.List;

public class ChooseFieldAdapter extends BaseAdapter {

    private Context context;
    private List<ChooseFieldBean> list;
    private OnClickListener onClickListener;

    public ChooseFieldAdapter(Context context, List<ChooseFieldBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when no list is set.
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; hosts tell rows apart by the position passed to OnClickListener.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(view, viewGroup.getContext(), R.layout.item_choose_field);
        // Province, city and region are joined with no separator.
        holder.getView(R.id.addr,TextView.class).setText(list.get(position).getProvince()+list.get(position).getCity()+list.get(position).getREGION());
        // CREATE_TIME is turned into a display date by Utils.timeStemp2Date.
        holder.getView(R.id.date,TextView.class).setText(Utils.timeStemp2Date(list.get(position).getCREATE_TIME()));

        holder.getView(R.id.desc,TextView.class).setText(list.get(position).getBNAME());
        holder.getView(R.id.ll_info,LinearLayout.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FieldDescActivity.class);
                // The entry is read at click time through position, and its ID goes to
                // FieldDescActivity in the extra named id.
                intent.putExtra("id",list.get(position).getID());
                context.startActivity(intent);
            }
        });
        holder.getView(R.id.ll_choose, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null){
                    onClickListener.onClick(position);
                }
            }
        });
        return holder.convertView;
    }


    /**
     * Callback for the choose area; receives the row's position in the list.
     */
    public interface OnClickListener{
        void onClick(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
