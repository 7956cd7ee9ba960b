/*
 * Shows TaskBean entries as rows of dialog_newtaskin_item with date, user name and content. A tap
 * on a row's description area is forwarded to an optional OnClickListener registered through
 * setOnClickListener. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.TaskBean;

import java.util.List;

public class NewTaskInAdapter extends BaseAdapter {
    private Context context;
    private List<TaskBean> list;
    private LayoutInflater inflater;
    /**
     * Reused field that holds the holder of the row currently being bound.
     */
    ViewHolder holder=null;

    public NewTaskInAdapter(Context context,List<TaskBean> list) {
        this.context=context;
        this.list=list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no empty fallback.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the TaskBean; callers receive the bean only
        // through OnClickListener.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            holder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.dialog_newtaskin_item,null);
            holder.date = (TextView)view.findViewById(R.id.tv_date);
            holder.name = (TextView)view.findViewById(R.id.tv_name);
            holder.desc = (TextView)view.findViewById(R.id.tv_content);
            holder.button=(ImageView)view.findViewById(R.id.click);
            holder.rl_desc=(RelativeLayout)view.findViewById(R.id.rl_desc);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        final TaskBean bean = list.get(i);
        String time = bean.getCreateTime();
        // Timestamps longer than ten characters are cut to their first ten, so a 19-character
        // value keeps characters 0 to 9; shorter ones are shown as they are. getCreateTime must
        // not be null.
        if(time.length()>10) time = time.substring(0, 10);
        holder.date.setText(time);
        holder.name.setText(bean.getUserName());
        holder.desc.setText(bean.getContent());
        // A new listener is set on each bind, so a recycled row always reports the bean at its
        // current position, never the one it showed before.
        holder.rl_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that happen before setOnClickListener is called, or after it is set to
                // null, are ignored.
                if(onClickListener!=null){
                    onClickListener.onClick(bean);
                }
            }
        });
        return view;
    }

    class ViewHolder{
        TextView date;
        TextView name;
        TextView desc;
        ImageView button;
        RelativeLayout rl_desc;
    }
    public interface OnClickListener{
        void onClick(TaskBean bean);
    }
    private OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }
}
