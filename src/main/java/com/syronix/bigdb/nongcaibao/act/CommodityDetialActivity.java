/*
 * Shows a product detail screen. onCreate inflates the layout, binds the views with ButterKnife,
 * sets the title, and gives the pager an adapter that pages through four fixed drawables. Tapping
 * the picture-description row opens PictureAndDescActivity, and tapping the comments row opens
 * CommoDityCommentActivity.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * 商品详情Activity
 */

public class CommodityDetialActivity extends BaseActivity {
    @BindView(R.id.title_view_commodity_detial)
    CustomTitleView mTitleView;

    @BindView(R.id.vp_commodity_detail)
    ViewPager mViewPager;

    /**
     * Drawable ids shown one per pager page, in this order; the array length (4) is the page
     * count.
     */
    int[] imgs = new int[]{R.drawable.anti_cold, R.drawable.anti_cold_pick, R.drawable.anti_pest,
            R.drawable.anti_pest_pick};

    /**
     * Creates one ImageView for each page the pager asks for and removes it when the pager drops
     * that page. The returned view is itself the page key, which is why isViewFromObject compares
     * by identity.
     */
    private PagerAdapter adapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imgs == null ? 0 : imgs.length;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setImageResource(imgs[position]);
            container.addView(iv);
            return iv;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detial);
        // Must run after setContentView, because binding looks the views up in the inflated
        // layout; mTitleView and mViewPager are null before this call.
        ButterKnife.bind(this);
        initTitle();
        initData();
        // Attached after initData, so the adapter is in place only once the title and data steps
        // have run.
        mViewPager.setAdapter(adapter);
    }

    private void initTitle() {
        mTitleView.setTitleText("商品详情");
    }

    private void initData() {

    }

    @OnClick(R.id.rl_goods_pic_desc)
    void onClick() {
        Utils.startActivity(this, PictureAndDescActivity.class);
    }

    @OnClick(R.id.rl_goods_comments)
    void onClick1() {
        Utils.startActivity(this, CommoDityCommentActivity.class);
    }
}
