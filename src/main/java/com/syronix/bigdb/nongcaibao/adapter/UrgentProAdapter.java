/*
 * Pages a ViewPager through expert beans, one page per bean inflated from item_pro_unattention.
 * Each page shows service time, crops, expertise, a star rating, an avatar loaded through the
 * Universal Image Loader, and an online marker with a bordered avatar. Tapping a page's ll_pro
 * starts ProDetailActivity with the expert's user id. Pages are also recorded in linearLayouts by
 * position; destroyItem only detaches the view and leaves that record in place.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.ProDetailActivity;
import com.syronix.bigdb.nongcaibao.bean.UrgentExpertBean;
import com.syronix.bigdb.nongcaibao.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UrgentProAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Universal Image Loader needs this singleton initialized with a configuration before
     * displayImage is called.
     */
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and reused for every avatar, with icon_expert shown while
     * loading, for an empty URI and on failure.
     */
    private DisplayImageOptions options;
    /**
     * Pages are stored at their position as they are created and later looked up by position.
     */
    private List<LinearLayout> linearLayouts = new ArrayList<>();
    private List<UrgentExpertBean> eList;

    public UrgentProAdapter(Context context, List<UrgentExpertBean> urgentExpertList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.eList = urgentExpertList;
        imageLoader = ImageLoader.getInstance();
        //加载图片配置项
        options = new DisplayImageOptions.Builder()

                //设置图片的解码类型//
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.icon_expert)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.icon_expert)
                        // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.icon_expert)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        // One page per bean.
        return eList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A page matches when it is the very view that instantiateItem returned for it.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        // Inflated with no parent; the page is attached to the pager further down.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_pro_unattention, null);
        TextView tv_name = (TextView) linearLayout.findViewById(R.id.tv_name);
        TextView tv_service_duration = (TextView) linearLayout.findViewById(R.id.tv_service_duration);
        tv_service_duration.setText(eList.get(position).getServiceTime());
        TextView tv_spec_crop = (TextView) linearLayout.findViewById(R.id.tv_spec_crop);
        tv_spec_crop.setText(eList.get(position).getPlantDesc());
        TextView tv_spec_skill = (TextView) linearLayout.findViewById(R.id.tv_spec_skill);
        tv_spec_skill.setText(eList.get(position).getExpertise());
        TextView tv_online = (TextView) linearLayout.findViewById(R.id.tv_online);
        //星级水平
        RatingBar ratingBar = (RatingBar) linearLayout.findViewById(R.id.rb_star);
        // The bean's level becomes a float for the rating bar.
        ratingBar.setRating(Float.valueOf(eList.get(position).getLevelStart()));
        LinearLayout ll_pro = (LinearLayout) linearLayout.findViewById(R.id.ll_pro);
        //查看专家详情
        ll_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProDetailActivity.class);
                // position is final, so each page's click opens the expert it was built for.
                intent.putExtra("expertId", eList.get(position).getUserId());
                context.startActivity(intent);
            }
        });
        CircleImageView circleImageView = (CircleImageView) linearLayout.findViewById(R.id.iv_icon);
        imageLoader.displayImage(eList.get(position).getImgPath(), circleImageView, options);
        if (eList.get(position).isOnline()) {
            // Online experts get a 2-pixel avatar border and the online label; offline ones get no
            // border and no label.
            circleImageView.setBorderWidth(2);
            tv_name.setText(eList.get(position).getUserName());
            tv_online.setVisibility(View.VISIBLE);
        } else {
            circleImageView.setBorderWidth(0);
            tv_name.setText(eList.get(position).getUserName());
            tv_online.setVisibility(View.GONE);
        }
        // A view that already has a parent cannot be added again, so any old parent is removed
        // first.
        ViewGroup vp = (ViewGroup) linearLayout.getParent();
        if (vp != null) {
            vp.removeView(linearLayout);
        }
        // Each page is stored at the list index equal to its page position, in any creation order.
        while (linearLayouts.size() <= position) {
            // For example, creating page 2 first pads the list to [null, null, page2]; page 0
            // later fills index 0.
            linearLayouts.add(null);
        }
        linearLayouts.set(position, linearLayout);
        ((ViewPager) container).addView(linearLayout);
        // The returned view is the key object that the pager hands back to isViewFromObject and
        // destroyItem.
        return linearLayout;
    }

    /**
     * The page view passed in as object is taken off the pager.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
