/*
 * Binds test-field beans into testfield_view_item rows through CommonViewHolder, filling the
 * labels and switching optional parts and status icons on or off per bean. Rows are recycled, so
 * each optional view is set to visible or gone on every bind and never keeps the last row's state.
 * A tap on a row's rl_info hands that row's bean to the one listener given to setOnClickListener.
 * addList appends to the held list and setList swaps it; each then calls notifyDataSetChanged so
 * the list view asks for rows again.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.TestFieldViewBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 试验田列表
 */
public class TestFieldViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TestFieldViewBean> list;
    private OnClickListener onClickListener;

    public TestFieldViewAdapter(Context context, List<TestFieldViewBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list shows as zero rows, not as an error.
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
    public View getView(int i, View convertView, ViewGroup parent) {
        // The holder's convertView is the row returned below, and its views are looked up by id
        // and class.
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.testfield_view_item);
        final TestFieldViewBean bean = list.get(i);

        String officeDesc = bean.getOfficeDesc();
        String area = bean.getArea();
        // The literal text "null" counts as missing, just like a null or empty value, and gets the
        // fallback label.
        if (TextUtils.isEmpty(officeDesc) || officeDesc.equals("null")) {
            officeDesc = "示例机构";
        }

        if (TextUtils.isEmpty(area) || area.equals("null")) {
            area = "总部";
        }

        // For example, office "A", area "" and user "U" give "A - 总部 - U".
        holder.getView(R.id.tv_content, TextView.class).setText(officeDesc + " - " + area + " - " + bean.getUserName());
        holder.getView(R.id.tv_grower, TextView.class).setText("种植户:" + bean.getGrownName());

        // The planting-time line is hidden when there is no planting time.
        if (!TextUtils.isEmpty(bean.getPlantTime())) {
            holder.getView(R.id.ll_grow_time, LinearLayout.class).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_grow_time, TextView.class).setText("种植时间:" + bean.getPlantTime());
        } else {
            holder.getView(R.id.ll_grow_time, LinearLayout.class).setVisibility(View.GONE);
        }
        holder.getView(R.id.tv_crop, TextView.class).setText(bean.getCropName());
        // tv_time opens a bracket that tv_date closes, e.g. count 3 and time "T" read "( 记录3次"
        // then " T )".
        holder.getView(R.id.tv_time, TextView.class).setText("( 记录" + bean.getHandCount() + "次");

        if (!TextUtils.isEmpty(bean.getCreateTime())) {
            holder.getView(R.id.tv_date, TextView.class).setText(" " + bean.getCreateTime() + " )");

        } else {
            // With no creation time the bracket is still closed.
            holder.getView(R.id.tv_date, TextView.class).setText(" )");
        }
        holder.getView(R.id.tv_create_role, TextView.class).setText("创建人角色：" + bean.getRoleName());

        if (!TextUtils.isEmpty(bean.getEquipid())) {
            holder.getView(R.id.tv_device, TextView.class).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_device, TextView.class).setVisibility(View.GONE);
        }


        // A fresh listener per bind captures this row's bean, so a recycled row reports its
        // current bean.
        holder.getView(R.id.rl_info, RelativeLayout.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (onClickListener != null) {
                    onClickListener.onClick(bean);
                }
            }
        });
        // State "1" shows the warning icon; exceptionState 1 then picks yichang_lv and any other
        // value yichang.
        if (bean.getState().equals("1")) {
            holder.getView(R.id.iv_warm, ImageView.class).setVisibility(View.VISIBLE);

            if (bean.getExceptionState() == 1) {
                holder.getView(R.id.iv_warm, ImageView.class).setImageResource(R.drawable.yichang_lv);
            } else {
                holder.getView(R.id.iv_warm, ImageView.class).setImageResource(R.drawable.yichang);
            }

        } else {
            holder.getView(R.id.iv_warm, ImageView.class).setVisibility(View.GONE);
        }

        // The dot shows only when hasNew is "1".
        if (bean.getHasNew().equals("1")) {
            holder.getView(R.id.iv_dot, ImageView.class).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_dot, ImageView.class).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getExpertName())) {
            holder.getView(R.id.tv_expertName, TextView.class).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_expertName, TextView.class).setText("专家:" + bean.getExpertName());

        } else {
            holder.getView(R.id.tv_expertName, TextView.class).setVisibility(View.GONE);
        }

        // When type is empty, iv_end is hidden.
        if (!TextUtils.isEmpty(bean.getType())) {
            // Only type "4" shows the end icon.
            if (bean.getType().equals("4")) {
                holder.getView(R.id.iv_end, ImageView.class).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_end, ImageView.class).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.iv_end, ImageView.class).setVisibility(View.GONE);
        }


        return holder.convertView;
    }

    /**
     * A null argument is ignored, and so is a call on an adapter built with a null list.
     */
    public void addList(List<TestFieldViewBean> list) {
        if (list == null) {
            return;
        }
        if (this.list == null) {
            return;
        }
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * The old list is emptied before the new one is taken; nothing happens when the adapter holds
     * no list.
     */
    public void setList(List<TestFieldViewBean> list) {
        if (this.list != null) {
            this.list.clear();
            this.list = list;
            this.notifyDataSetChanged();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callback for row taps, carrying the tapped row's bean.
     */
    public interface OnClickListener {
        void onClick(TestFieldViewBean bean);

    }
}
