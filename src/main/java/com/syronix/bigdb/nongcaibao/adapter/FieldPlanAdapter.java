/*
 * Lists farming plan tasks, one row per TaskBean, with two buttons whose labels and actions depend
 * on the task status and on whether the current user is the performer. The user id is read once
 * from SPUtils in the constructor. The detail button always opens PlanActivity for a result with
 * flag "2". The order button asks the hosting FieldPlanActivity or YearPlanActivity for a
 * confirmation dialog, opens PlanActivity with flag "3" for the assigned performer, or opens
 * FieldDetailActivity. The Context must be an Activity, since the detail tap casts it.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FieldDetailActivity;
import com.syronix.bigdb.nongcaibao.act.FieldPlanActivity;
import com.syronix.bigdb.nongcaibao.act.PlanActivity;
import com.syronix.bigdb.nongcaibao.act.YearPlanActivity;
import com.syronix.bigdb.nongcaibao.bean.TaskBean;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;

import java.util.List;

/**
 * 农事
 */
public class FieldPlanAdapter extends BaseAdapter {

    private List<TaskBean> tasks;
    private Context mContext;
    /**
     * Current user id from SPUtils, an empty string when none is stored, compared with each task's
     * performer id.
     */
    private String userId;

    public FieldPlanAdapter(Context context, List<TaskBean> tasks){
        this.mContext = context;
        this.tasks = tasks;
        userId = SPUtils.get(mContext, "userId", "").toString();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int i) {
        return tasks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Appends a page of tasks in place and ignores a null list or null data; it does not call
     * notifyDataSetChanged, so the caller triggers the redraw.
     */
    public void addData(List<TaskBean> data) {
        if (tasks != null && data != null) {
            tasks.addAll(data);
        }
    }

    /**
     * Empties the list in place, so any other holder of the same list reference sees it empty too,
     * then redraws.
     */
    public void clear() {
        if (tasks != null) {
            tasks.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Only swaps the reference, without notifying the view.
     */
    public void setTasks(List<TaskBean> tasks) {
        this.tasks = tasks;
    }

    @Override
    public View getView(int i, View convertView, final ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_field_plan,null);
            holder.btn_order = (Button) convertView.findViewById(R.id.btn_order);
            holder.btn_detail = (Button) convertView.findViewById(R.id.btn_detail);
            holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_crop = (TextView) convertView.findViewById(R.id.tv_crop);
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TaskBean taskBean = tasks.get(i);
        String area = taskBean.getArea();
        holder.tv_crop.setText(taskBean.getPlantName());
        holder.tv_area.setText(area);
        holder.tv_store.setText(taskBean.getStoreCustomerDesc());
        // Star stores get the collection icon on the right with explicit 20x20 bounds, because
        // setCompoundDrawables draws using the drawable's bounds. Other rows clear it so a
        // recycled view does not keep the icon.
        if ("星级店".equals(taskBean.getStoreType())){
            Drawable drawable= mContext.getResources().getDrawable(R.drawable.icon_collection);
            drawable.setBounds(0,0,20,20);
            holder.tv_store.setCompoundDrawables(null,null,drawable,null);
        }else {
            holder.tv_store.setCompoundDrawables(null,null,null,null);
        }

        // A missing performer name or material description shows "无" in its place.
        String name = taskBean.getActionUserName();
        if(TextUtils.isEmpty(name)){
            holder.tv_account.setText("无");
        }else {
            holder.tv_account.setText(name);
        }
        String matieralDesc = taskBean.getMatieralDesc();
        if(TextUtils.isEmpty(matieralDesc)){
            holder.tv_name.setText("无");
        }else {
            // Comma-separated materials are shown one per line, e.g. "urea,potash" becomes two
            // lines.
            holder.tv_name.setText(matieralDesc.replaceAll(",","\n"));
        }
        String time = taskBean.getCreateTime();
        // Keeps the first ten characters, which for a yyyy-MM-dd HH:mm:ss timestamp is the date
        // part. A null time leaves whatever text the recycled row had.
        if (time!=null){
            if (time.length()>10){
                time = time.substring(0,10);
            }
            holder.tv_date.setText(time);
        }
        // 0 is editable and can be issued, 1 is issued and waiting, 2 is executing and 3 is done.
        // Any other value leaves the button labels from a recycled row.
        final int status = taskBean.getTaskStatus();
        if (status==0){
            holder.btn_detail.setText("编辑");
            holder.btn_order.setText("下达任务");
        }else if (status==1){
            holder.btn_detail.setText("查看详情");
            if (userId.equals(taskBean.getPerformerId())){
                holder.btn_order.setText("执行规划");
            }else {
                holder.btn_order.setText("等待执行");
            }
        }else if (status==2){
            holder.btn_detail.setText("查看详情");
            holder.btn_order.setText("正在执行");
        }else if (status==3){
            holder.btn_detail.setText("查看详情");
            holder.btn_order.setText("已完成");
        }

        // Starts PlanActivity for a result with request code 1, which is why mContext must be an
        // Activity.
        holder.btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PlanActivity.class);
                intent.putExtra("flag","2");
                intent.putExtra("id",taskBean.getId());
                intent.putExtra("name",taskBean.getActionUserName());
                intent.putExtra("status",taskBean.getTaskStatus());
                ((Activity)mContext).startActivityForResult(intent,1);
            }
        });
        holder.btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For status 0 the host activity shows its dialog with "下达"; if the host is
                // neither FieldPlanActivity nor YearPlanActivity, the tap does nothing.
                if (status==0){
                    if (mContext instanceof FieldPlanActivity){
                        ((FieldPlanActivity)mContext).showTipDialog("下达",taskBean);
                    }else if (mContext instanceof YearPlanActivity){
                        ((YearPlanActivity)mContext).showTipDialog("下达",taskBean);
                    }
                }else if (status==1){
                    // Only the assigned performer may open PlanActivity with flag "3"; anyone else
                    // gets a toast saying this is not their plan.
                    if (userId.equals(taskBean.getPerformerId())){
                        Intent intent = new Intent(mContext, PlanActivity.class);
                        intent.putExtra("flag","3");
                        intent.putExtra("id",taskBean.getId());
                        intent.putExtra("name",taskBean.getActionUserName());
                        intent.putExtra("status",taskBean.getTaskStatus());
                        mContext.startActivity(intent);
                    }else {
                        Utils.showToast(mContext,"这不是你的执行规划");
                    }
                }else {
                    // Every status other than 0 and 1, including 2 and 3, opens
                    // FieldDetailActivity keyed by the task's opPlantId under "apId".
                    Intent intent = new Intent(mContext,FieldDetailActivity.class);
                    intent.putExtra("apId",taskBean.getOpPlantId());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    class ViewHolder{
        TextView tv_account,tv_name,tv_date,tv_store,tv_crop,tv_area;
        Button btn_detail,btn_order;
    }
}
