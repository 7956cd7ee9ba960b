/*
 * Holds the app-wide image loader and a set of display option presets in static fields, created
 * together by init. Every preset caches bitmaps in memory, applies EXIF orientation and decodes to
 * RGB_565, which uses half the memory of ARGB_8888 but drops transparency; they differ in scaling
 * and corner rounding. Anything read from here before init is null.
 */
package com.garvabex.eim.framework.image;

import android.graphics.Bitmap;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 头像显示辅具类
 */
public class ImageManager {
    /** 图片加载 **/
    public static ImageLoader imageLoader;

    /** 默认圆角图片 **/
    public static DisplayImageOptions options;
    
    public static AbsListView.OnScrollListener pauseScrollListener;

    /** 设置原图 **/
    public static DisplayImageOptions thumbOptions;

    /** 拉伸缩放图片 **/
    public static DisplayImageOptions imgOptions;
    
    /** 圆角弧度20 **/
    public static DisplayImageOptions roundCornerOptions;
    
    /** 圆角弧度10 **/
    public static DisplayImageOptions smallRoundCornerOptions;

    /**
     * 初始化。
     */
    public static void init() {
        imageLoader = ImageLoader.getInstance();
        // Default avatar preset: a 100 pixel corner radius, large for avatar-sized bitmaps, with
        // the library's default scaling.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(100)) // 设置为圆角
                .build();
        
        // NONE keeps the image at its original size.
        thumbOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // EXACTLY_STRETCHED scales to exactly the target size, enlarging small images too.
        imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The same stretched scaling with a 20 pixel corner radius, and 10 pixels in the small
        // variant below.
        roundCornerOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(20))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        smallRoundCornerOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        
        // Meant for list or grid views: it pauses loading while the list scrolls or flings and
        // resumes when it stops.
        pauseScrollListener = new PauseOnScrollListener(imageLoader, true, true);
    }
}
