/*
 * Reuses ProjectAdapter's rows and adds each recommendation's matching rate. getView lets the
 * parent build and fill the row, then writes the rate into the recommendation text and shows that
 * block. isContains looks up an entry by product name.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syronix.bigdb.nongcaibao.bean.aifertilization.ProjectBean;

import java.util.List;

/**
 * 推荐施肥的查询记录：每个配方一行，显示生育期、配方和匹配度
 */
public class OfferFertillzatioonAdapter extends ProjectAdapter {

    public OfferFertillzatioonAdapter(Context context, List<ProjectBean> list) {
        super(context, list);
    }

    /**
     * 查找同一配方的记录，没有时返回null
     */
    public ProjectBean isContains(String productName) {
        for (ProjectBean bean : getList()) {
            // Matching is exact and case-sensitive, and the first match is returned. productName
            // must not be null, because equals is called on it.
            if (productName.equals(bean.getProductName())) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The row and its ViewHolder tag come from the parent getView. This override only adds the
        // rate and makes the recommendation block visible.
        view = super.getView(i, view, viewGroup);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.tv_tuijian.setText("匹配度：" + list.get(i).getMatchingRate());
        holder.ll_tuijian_view.setVisibility(View.VISIBLE);
        return view;
    }
}
