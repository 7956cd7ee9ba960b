/*
 * Lists recommended plans, each row of R.layout.recommend_plan_item showing an image loaded
 * through Universal Image Loader plus a title and content. The three-argument constructor stores a
 * count that getCount can use as the row limit. Tapping a row's R.id.ll_plan layout starts
 * MyCropActivity with the item's id, version, title and crop codes as extras.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.RecommendPlanBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<RecommendPlanBean> list;
    private Context context;
    private int count;

    public RecommendAdapter(Context context, List<RecommendPlanBean> list) {
        this.context = context;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        // Images decode as RGB_565, which uses two bytes per pixel instead of four.
        // R.drawable.default_pic shows while loading, for an empty path and on failure, and
        // results are kept in memory and disk caches.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    /**
     * @param context
     * @param list
     * @param count   设置显示的数量
     */

    public RecommendAdapter(Context context, List<RecommendPlanBean> list, int count) {
        this.context = context;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
                .cacheOnDisc(true).build();
        this.count = count;
    }

    @Override
    public int getCount() {

        // A null list gives 0, and three or fewer items always show in full. Above three, count
        // replaces the size unless it is 0, which the two-argument constructor leaves it at: 5
        // items with count 3 give 3 rows, with count 0 give 5, and 2 items with count 3 give 2.
        return list == null ? 0 : list.size() > 3 ? count == 0 ? list.size() : count : list.size();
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
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.recommend_plan_item);
        imageLoader.displayImage(list.get(position).getImgPath(), holder.getView(R.id.iv_plan, ImageView.class), options);
        holder.getView(R.id.tv_name, TextView.class).setText(list.get(position).getTitle());
        holder.getView(R.id.tv_desc, TextView.class).setText(list.get(position).getContent());
        // Captured as final so the listener created on each bind opens the bean for this position,
        // even after the row view is reused.
        final RecommendPlanBean bean =list.get(position);

        holder.getView(R.id.ll_plan, RelativeLayout.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDesc(bean.getId(), bean.getVersion(), bean.getTitle(), bean.getCropCode(), bean.getCropCategoryCode());
            }
        });
        return holder.convertView;
    }

    /**
     * Builds an explicit Intent for MyCropActivity and starts it from the adapter's context;
     * extras are looked up by these string keys, so the receiver must use the same names.
     */
    private void getDesc(String id,String versionCode,String name,String cropcode,String cropCategoryCode){
        Intent intent = new Intent();
        intent.setClass(context, MyCropActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("version",versionCode);
        intent.putExtra("title",name);
        intent.putExtra("crop",cropcode);
        intent.putExtra("cropCategoryCode",cropCategoryCode);
        intent.putExtra("flag","8");
        context.startActivity(intent);
    }


}
