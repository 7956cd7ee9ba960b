/*
 * Feeds a ListView with feedback entries, recycling row views through a ViewHolder kept in each
 * view's tag. Each row shows the author and time, the content, and an accepted or not-accepted
 * label with a matching title. A delete link appears only on entries written by the current user.
 * Deletion is handed to the OnClickDelete callback, and addCommand and removeCommand edit the
 * shared list and refresh the view.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.FeeBackBean;

import java.util.List;

public class FeeBackAdapter extends BaseAdapter {

    private List<FeeBackBean> commands;
    private Context mContext;
    private OnClickDelete onClickDelete;
    /**
     * Callback the host supplies to act on a delete tap, since getView itself never removes the
     * entry.
     */
    public interface OnClickDelete{
        void delete(FeeBackBean feeBackBean);
    }
    /**
     * Id of the current user, compared with each entry's user id to decide who may delete; it must
     * not be null because getView calls equals on it.
     */
    private String userId;

    public FeeBackAdapter(List<FeeBackBean> commands, Context context, String userId, OnClickDelete onClickDelete) {
        this.commands = commands;
        this.mContext = context;
        this.userId = userId;
        this.onClickDelete = onClickDelete;
    }

    @Override
    public int getCount() {
        return commands.size();
    }

    @Override
    public Object getItem(int i) {
        return commands.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates item_feeback only when there is no view to recycle, and caches its TextViews in
        // the tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feeback,null);
            holder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FeeBackBean bean = commands.get(i);
        holder.tv_name.setText(bean.getUserName()+"  "+bean.getCreateTime());
        holder.tv_content.setText(bean.getFeedbackContent());
        // Only an acceptStatus of "1" counts as accepted; any other value, including null, gets
        // the not-accepted labels.
        if ("1".equals(bean.getAcceptStatus())){
            holder.tv_type.setText("已采纳");
            holder.tv_title.setText("效果反馈：");
        }else {
            holder.tv_type.setText("未采纳");
            holder.tv_title.setText("未采纳原因：");
        }
        if (userId.equals(bean.getUserId())){
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickDelete!=null){
                        onClickDelete.delete(bean);
                    }
                }
            });
        }else {
            holder.tv_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setCommands(List<FeeBackBean> commands) {
        this.commands = commands;
    }

    public List<FeeBackBean> getCommands() {
        return commands;
    }

    /**
     * New entries go to the front, so the newest shows at the top; nothing happens while the list
     * is null.
     */
    public void addCommand(FeeBackBean feeBackBean){
        if (commands!=null){
            commands.add(0,feeBackBean);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first element equal to the given bean, as List.remove(Object) does.
     */
    public void removeCommand(FeeBackBean feeBackBean){
        if (commands!=null){
            commands.remove(feeBackBean);
            notifyDataSetChanged();
        }
    }

    class ViewHolder{
        TextView tv_type,tv_content,tv_delete,tv_name, tv_title;
    }
}
