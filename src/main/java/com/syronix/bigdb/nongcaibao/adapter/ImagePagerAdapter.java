/*
 * Backs the home-page banner carousel. Each position shows the image at the matching index and
 * opens the link at that same index in WebActivity when tapped. With looping on, the count reports
 * Integer.MAX_VALUE and getPosition folds every position back into the image range, so the banner
 * never reaches an end. setInfiniteLoop returns the adapter so it can be chained after the
 * constructor.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.WebActivity;

import java.util.List;

/**
 * 首页轮播图：图片地址与点击打开的链接按下标一一对应；无限循环时按图片数取余
 */
public class ImagePagerAdapter extends BaseAdapter {

    private Context context;
    private List<String> imageUrlList;
    private List<String> linkUrlArray;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<String> imageUrlList, List<String> linkUrlArray) {
        this.context = context;
        this.imageUrlList = imageUrlList;
        this.linkUrlArray = linkUrlArray;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private int getPosition(int position) {
        // Folds a raw position onto an image index. With 4 images, position 9 maps to 9 % 4 = 1,
        // the second image. Without looping the position is used as is.
        return isInfiniteLoop ? position % imageUrlList.size() : position;
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : imageUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrlList.get(getPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view can be cast straight to ImageView because this adapter only ever creates
        // ImageViews.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        final int index = getPosition(position);
        ImageLoader.getInstance().displayImage(imageUrlList.get(index), imageView, Utils.getOptions());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the link for this index is absent or empty. Links pair
                // with images by index, so a shorter link list leaves the later images without a
                // link.
                String link = index < linkUrlArray.size() ? linkUrlArray.get(index) : null;
                if (!TextUtils.isEmpty(link)) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", link);
                    context.startActivity(intent);
                }
            }
        });
        return imageView;
    }
}
