/*
 * Shows one row per PlantPlanBean in item_plan with a 1-based number, the cycle name, the plan,
 * fertilizer, manure mode, amount and a manure plan taken from a shared remarks string. Rows are
 * recycled: the holder is made once per inflated view, bound by ButterKnife and stored as the tag.
 * Empty or null bean fields get placeholder text. The remarks are split by row position, so their
 * segments must follow the list's order.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.PlantPlanBean;

import java.util.List;

/**
 * 施肥方案列表适配器
 */

public class PlanAdapter extends BaseAdapter {
    private List<PlantPlanBean> plantPlanBeanList;
    private Context mContext;
    private String sftInfRemarks;

    public PlanAdapter(Context mContext, List<PlantPlanBean> plantPlanBeanList, String sftInfRemarks) {
        this.plantPlanBeanList = plantPlanBeanList;
        this.mContext = mContext;
        // Kept for the adapter's lifetime; each row takes one segment of it by index.
        this.sftInfRemarks = sftInfRemarks;
    }

    @Override
    public int getCount() {
        return plantPlanBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return plantPlanBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null){
            // Passing the parent with attachToRoot false applies the row's XML layout parameters
            // without adding the view yet.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plan, viewGroup,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        PlantPlanBean plantPlanBean = plantPlanBeanList.get(i);
        // Positions start at zero, so the first row reads 1.
        holder.tvPlanNum.setText(""+(i+1));
        holder.tvCycylename.setText(plantPlanBean.getCycleName());

        // 施肥方案
        String planContent = plantPlanBean.getPlanContent();
        // TextUtils.isEmpty treats null and "" alike, so both get the placeholder.
        if (TextUtils.isEmpty(planContent)) {
            holder.tvPlan.setText("施肥方案: 暂无方案");
        } else {
            holder.tvPlan.setText("施肥方案: " + planContent);
        }
        // 肥料
        String fertilizer = plantPlanBean.getFertilizer();
        if (TextUtils.isEmpty(fertilizer)) {
            holder.tvFertilizer.setText("肥料: 无");
        } else {
            holder.tvFertilizer.setText("肥料: " + fertilizer);
        }
        // 用 肥计划
        holder.tv_manure_plan.setText("用肥计划: " + getManurePlan(i,sftInfRemarks));

        String manureMode = plantPlanBean.getManureMode();
        if (TextUtils.isEmpty(manureMode)) {
            holder.tvManureMode.setText("施肥方式: 无");
        } else {
            holder.tvManureMode.setText("施肥方式: " + manureMode);
        }

        String amount = plantPlanBean.getAmount();
        if (TextUtils.isEmpty(amount)) {
            holder.tvAmount.setText("施肥量: 无");
        } else {
            holder.tvAmount.setText("施肥量: " + amount);
        }

        return convertView;
    }

    /**
     * Splits the remarks on the literal separator "$#$#$#" and returns the segment at postion: for
     * "a$#$#$#b", position 1 gives "b", while position 2 is out of range and yields "无". Empty
     * remarks give "无" directly, and null remarks throw inside the try and end the same way.
     */
    private String getManurePlan(int postion,String sftInfRemarks) {
        String s = "无";
        if ("".equals(sftInfRemarks)){
            s = "无";
        }else{
            try{
                String[] split = sftInfRemarks.split("\\$#\\$#\\$#");
                s = split[postion];
            }catch (Exception e){
            }
        }
        return s;
    }

    class ViewHolder {
        @BindView(R.id.tv_plan_num)
        TextView tvPlanNum;
        @BindView(R.id.tv_cycylename)
        TextView tvCycylename;
        @BindView(R.id.tv_fertilizer)
        TextView tvFertilizer;
        @BindView(R.id.tv_amount)
        TextView tvAmount;
        @BindView(R.id.tv_manureMode)
        TextView tvManureMode;
        @BindView(R.id.tv_plan)
        TextView tvPlan;
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_manure_plan)
        TextView tv_manure_plan;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
