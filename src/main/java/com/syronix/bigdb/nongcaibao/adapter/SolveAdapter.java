/*
 * Lists the solutions to a question, each row with author and time, a fixed label, the content and
 * a delete button. The button is shown only on rows whose userId equals the current user's id.
 * Tapping it hands the bean and this adapter to the OnClickSolveDelete callback, which can then
 * call removeCommand to drop the row and redraw.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.SolveBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 解决方案：提交人、时间、内容；自己提交的方案可以删除，交给 OnClickSolveDelete
 */
public class SolveAdapter extends BaseAdapter {

    /**
     * Receives the adapter along with the bean so the handler can call removeCommand on the same
     * list.
     */
    public interface OnClickSolveDelete {
        void deleteSolve(SolveBean bean, SolveAdapter adapter);
    }

    private List<SolveBean> commands;
    private Context mContext;
    /**
     * Id of the current user, compared with each bean's userId; it must be non-null because equals
     * is called on it.
     */
    private String userId;
    private OnClickSolveDelete onClickDelete;

    public SolveAdapter(List<SolveBean> commands, Context context, String userId, OnClickSolveDelete onClickDelete) {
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
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, mContext, R.layout.item_feeback);
        final SolveBean bean = commands.get(i);
        holder.getView(R.id.tv_name, TextView.class).setText(bean.getUserName() + "  " + bean.getCreateTime());
        holder.getView(R.id.tv_title, TextView.class).setText("解决方案：");
        holder.getView(R.id.tv_content, TextView.class).setText(bean.getSolveContent());
        holder.getView(R.id.tv_type, TextView.class).setText("");
        TextView tvDelete = holder.getView(R.id.tv_delete, TextView.class);
        if (userId.equals(bean.getUserId())) {
            tvDelete.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, so a recycled row always deletes the bean
            // it now shows.
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickDelete != null) {
                        onClickDelete.deleteSolve(bean, SolveAdapter.this);
                    }
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the button takes no space on other users' solutions.
            tvDelete.setVisibility(View.GONE);
        }
        return holder.convertView;
    }

    /**
     * remove relies on the bean's equals, so only the first matching entry is removed.
     */
    public void removeCommand(SolveBean bean) {
        commands.remove(bean);
        notifyDataSetChanged();
    }
}
