/*
 * Loads a cover image by id from the server through the shared image loader and hands the bitmap
 * to a caller's callback. displayCover builds the request URL and the local file path from the
 * same cover id. It then passes both to a CoverImageListener, which writes the bitmap to that path
 * on the first successful load and then notifies the ICoverLoaded callback.
 */
package com.garvabex.eimcloud.avatar;

import android.graphics.Bitmap;
import android.view.View;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 类功能：封面工具类
 * 
 */
public class CoverUtil {
    /**
     * This is the relative request path that getUrl appends the query to before
     * EimCloud.getRequestUrl turns it into a full URL.
     */
    public static String DOWNLOAD = "/cover/get_cover";

    /**
     * 功能描述：获取封面图片异步加载URL
     * 
     * @param coverId
     * @return
     */
    public static String getUrl(String coverId) {
        // For coverId "abc", the path passed on is "/cover/get_cover?coverId=abc&size=source". The
        // id is concatenated as-is, so the caller must pass a value that is already valid in a
        // query string.
        return EimCloud.getRequestUrl(DOWNLOAD + "?coverId=" + coverId + "&size=source");
    }

    /**
     * 功能描述：显示封面
     * 
     * @param coverId
     * @param listener
     */
    public static void displayCover(String coverId, ICoverLoaded listener) {
        String url = getUrl(coverId);
        // The local file is keyed by the cover id, so every load of the same cover resolves to the
        // same save path.
        String path = FileUtils.getPictureFilePath(coverId);
        CoverImageListener coverlistener = new CoverImageListener(path, listener);
        ImageManager.imageLoader.loadImage(url, ImageManager.thumbOptions, coverlistener);// 异步加载图片
    }

    /**
     * 功能描述：封面加载监听类
     *
     */
    static class CoverImageListener implements ImageLoadingListener {
        private String savePath;
        private ICoverLoaded listener;

        /**
         * 功能描述：实例化
         * @param path
         * @param listener
         */
        public CoverImageListener(String path, ICoverLoaded listener) {
            super();
            this.savePath = path;
            this.listener = listener;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            /** 保存封面文件 */
            if (!FileUtils.isFileExists(savePath)) {
                BitmapUtil.saveFile(loadedImage, savePath, EimCloud.getContext());
            }
            // The callback runs only on completion; failed and cancelled loads leave it uncalled.
            listener.loaded(loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

    }

    /**
     * 类功能：封面加载完成监听事件
     * 
     */
    public interface ICoverLoaded {
        void loaded(Bitmap bitmap);
    }
}
