/*
 * Shows a grid of image URLs as square thumbnails and opens a PhotoDialog with the full image when
 * one is tapped. Each cell is a bare ImageView built in code rather than inflated, and ImageLoader
 * fetches the picture into it with the shared options from Utils.getOptions.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syronix.bigdb.nongcaibao.dialog.PhotoDialog;
import com.syronix.bigdb.nongcaibao.utils.Utils;

import java.util.List;

/**
 * 插牌定位的图片：九宫格显示，点一张放大查看
 */
public class showImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public showImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null here.
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 80 dp is converted to pixels, so thumbnails have the same physical size at any
            // screen density; AbsListView params are used because the parent is an AdapterView.
            int size = Utils.dip2px(context, 80);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final String url = list.get(position);
        ImageLoader.getInstance().displayImage(url, imageView, Utils.getOptions());
        // The listener is reset on every bind, so a recycled cell opens its current url.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDialog photoDialog = new PhotoDialog(context);
                photoDialog.setPhonePath(url);
                photoDialog.show();
            }
        });
        return imageView;
    }
}
