/*
 * Turns an image id into a URL and loads the bitmap with ImageManager's shared loader and options.
 */
package com.garvabex.eimcloud.image;

import android.graphics.Bitmap;
import android.view.View;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.image.ImageManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 按图片ID（或网址）下载图片，下载完成后回调位图
 */
public class ImageLoader {

    /** 图片已加载 */
    public interface Callback {
        void onLoaded(Bitmap bmp);
    }

    /**
     * @param imageId 文件服务中的图片ID，以http开头时按网址加载
     * @param callback 加载成功时回调，可能不在主线程
     */
    public static void load(String imageId, final Callback callback) {
        // imageId must not be null. An id such as "abc" becomes the request URL for
        // "/api/fs/view/abc?size=source". Anything starting with "http" is used as is.
        String url = imageId.startsWith("http") ? imageId
                : EimCloud.getRequestUrl("/api/fs/view/" + imageId + "?size=source");
        ImageManager.imageLoader.loadImage(url, ImageManager.imgOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The callback fires only here and only with a non-null bitmap. A failed load
                // never calls it.
                if (loadedImage != null) {
                    callback.onLoaded(loadedImage);
                }
            }
        });
    }
}
