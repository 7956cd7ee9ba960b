/*
 * Reuses list row views: a holder is created once per inflated row and stored in the row's tag,
 * later adapter calls get it back from the recycled view, and child lookups are cached by id.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 通用 ViewHolder：按 id 缓存行内的控件
 */
public class CommonViewHolder {

    public final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * Pass the recycled view unchanged. A non-null view must have come from this method, because
     * its tag is cast to the holder.
     */
    public static CommonViewHolder getCommonViewHolder(View convertView, Context context, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, null));
        }
        return (CommonViewHolder) convertView.getTag();
    }

    /**
     * Each id is searched only until a view is found. clazz.cast throws ClassCastException if the
     * view has another type.
     */
    public <T extends View> T getView(int id, Class<T> clazz) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return clazz.cast(view);
    }
}
