/*
 * Single-choice list adapter for recommended formulas: each row shows the material name and a
 * check box. Tapping a row's ll_view area records its position in selectPostion and redraws the
 * list, so only that row appears checked. The selection lives only in the adapter, and
 * FormulatingActivity reads it through getSelectPostion when confirming. Row views are recycled
 * through a ViewHolder stored as the view's tag.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.GetFertilizationBean;

import java.util.List;

public class FormulatingAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<GetFertilizationBean.RecommendedFormulaBean> list;
    /**
     * Starts at -1, meaning nothing is selected; only a row tap changes it.
     */
    int selectPostion=-1;
    ViewHolder holder;
    boolean flag = false;

    public FormulatingAdapter(Context context,
                                      List<GetFertilizationBean.RecommendedFormulaBean> slist) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = slist;
    }

    public int getSelectPostion() {
        return selectPostion;
    }

    public void setAddress(List<GetFertilizationBean.RecommendedFormulaBean> addresses) {
        this.list = addresses;
    }

    public List<GetFertilizationBean.RecommendedFormulaBean> getList() {
        return list;
    }

    public void setList(List<GetFertilizationBean.RecommendedFormulaBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the layout_* attributes on the row layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_formulating, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.tv_bili =  convertView
                    .findViewById(R.id.tv_bili);
            holder.checkBox =convertView
                    .findViewById(R.id.cb_choose);
            holder.ll_view=convertView
                    .findViewById(R.id.ll_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

       final GetFertilizationBean.RecommendedFormulaBean ad = list.get(position);
        holder.name.setText(ad.getMatieralName());
        // The check state is set both ways on every bind because a recycled row may still show the
        // check from its previous position. For example, after row 2 is tapped, rows 0, 1 and 3
        // bind unchecked and row 2 binds checked.
        if (position!=selectPostion){

            holder.checkBox.setChecked(false);
        }else {
            holder.checkBox.setChecked(true);
        }
        holder.ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redrawing every visible row lets each check box follow selectPostion, which
                // clears the earlier choice; position is the value captured when this row was
                // bound.
                selectPostion=position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView tv_bili;
        CheckBox checkBox;
        View ll_view;
    }
}
