/*
 * Shows location entries in the item_loction layout, each with its author, position text, date and
 * a grid of photos. getView binds a LoctionBean into a cached ViewHolder and builds image URLs for
 * the photo grid. It shows a delete button only on entries whose user id matches the adapter's
 * userId, and tapping the position opens a map. Deletion is reported through the
 * OnClickLoctionDelete callback; removing the row is up to the caller, for example via
 * removeCommand.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.LoctionBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.ApkUtl;
import com.syronix.bigdb.nongcaibao.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class LoctionAdapter extends BaseAdapter {
    private List<LoctionBean> commands;
    private Activity mContext;
    /**
     * Id of the current user. It is compared with each bean's getUserId() to decide whether the
     * delete button appears, so it must not be null.
     */
    private String userId;
    /**
     * May be null; the delete button is then still shown but its click does nothing.
     */
    private OnClickLoctionDelete onClickDelete;

    public LoctionAdapter(List<LoctionBean> commands, Activity mContext, String userId, OnClickLoctionDelete onClickDelete) {
        this.commands = commands;
        this.mContext = mContext;
        this.userId = userId;
        this.onClickDelete = onClickDelete;
    }

    @Override
    public int getCount() {
        return commands.size();
    }

    @Override
    public Object getItem(int position) {
        return commands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
            // findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loction, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_loction = (TextView) convertView.findViewById(R.id.tv_loction);
            holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.gv_image = (NoScrollGridView) convertView.findViewById(R.id.gv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LoctionBean bean = commands.get(position);
        try {
            // Prefixing with an empty string makes a null name show as the text null instead of
            // throwing.
            holder.tv_name.setText("" + bean.getUserName());
            holder.tv_loction.setText("" + bean.getPosition());
            // Only the first 10 characters of the time are shown. A shorter time is shown whole,
            // and a null one as empty.
            String time = bean.getCreate_time() == null ? "" : bean.getCreate_time();
            holder.tv_create_time.setText(time.length() > 10 ? time.substring(0, 10) : time);
            // Photo names are comma-separated. An empty string splits to one empty part and falls
            // to the else branch, while a null plantJpg throws and is handled by the catch below.
            String[] imgs=bean.getPlantJpg().split(",");
            // Only the first part's length is checked: for "a.jpg,b.jpg" the first part has 5
            // characters, so both names are turned into URLs.
            if(imgs.length>0&&imgs[0].length()>1){
                ArrayList<String> listImg= new ArrayList<>();
                for(String img:imgs){
                    // Each name is prefixed with Constant.EWM_PIC, e.g. "a.jpg" becomes EWM_PIC
                    // followed by a.jpg.
                    listImg.add(Constant.EWM_PIC+img);
                }
                holder.gv_image.setAdapter(new showImageAdapter(mContext,listImg));
            }else{
                holder.gv_image.setAdapter(null);
            }
        } catch (Exception e) {
            //其他可能出现的空异常
            holder.gv_image.setAdapter(null);
        }
        // A new listener is set on each bind so it captures this row's bean rather than one left
        // from a recycled row.
        if (userId.equals(bean.getUserId())) {
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickDelete != null)
                        onClickDelete.deleteLoction(bean);
                }
            });
        } else {
            holder.tv_delete.setVisibility(View.GONE);
        }
        // Tapping the position text passes this row's bean to ApkUtl.showMap.
        holder.tv_loction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkUtl.showMap(mContext, bean);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_delete;
        TextView tv_loction;
        TextView tv_create_time;
        NoScrollGridView gv_image;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setCommands(List<LoctionBean> commands) {
        this.commands = commands;
    }

    public List<LoctionBean> getCommands() {
        return commands;
    }

    /**
     * New entries go to the top of the list; with a null list the call does nothing.
     */
    public void addCommand(LoctionBean bean) {
        if (commands != null) {
            commands.add(0, bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Removal uses the list's remove(Object), so which entry goes depends on LoctionBean equality.
     */
    public void removeCommand(LoctionBean bean) {
        if (commands != null) {
            commands.remove(bean);
            notifyDataSetChanged();
        }
    }

    public interface OnClickLoctionDelete {
        void deleteLoction(LoctionBean bean);
    }
}
