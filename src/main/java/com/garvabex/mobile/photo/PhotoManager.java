/*
 * Loads local image and video thumbnails into ImageViews off the UI thread and keeps the decoded
 * bitmaps in a size-bounded LRU cache. loadLocalImage tags the view with an ImageCache record and
 * queues it to one of three shared background threads in turn. That thread decodes through
 * loadBitmap or loadVideoBitmap, which read and fill mPhotoCache, and then posts the record to
 * mUIHandler, which sets the bitmap. A newer request for the same view marks the older one removed
 * and drops its queued messages.
 */
package com.garvabex.mobile.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garvabex.mobile.common.UBitmap;

public class PhotoManager {

    private static final String mBackThreadName = "PHOTO_MANAGER";

    private static Object lock = new Object();

    /**
     * This is a static counter shared by all instances, staying between 1 and 5001. It serves as
     * the message what used for cancelling and also picks the thread.
     */
    private static int MSG_WHAT = 1;

    /**
     * These threads are started once in the static initializer and never quit, so every
     * PhotoManager shares them.
     */
    private static HandlerThread mBackgroundThread_01 = new HandlerThread(mBackThreadName);

    private static HandlerThread mBackgroundThread_02 = new HandlerThread(mBackThreadName);

    private static HandlerThread mBackgroundThread_03 = new HandlerThread(mBackThreadName);

    static {
        mBackgroundThread_01.start();
        mBackgroundThread_02.start();
        mBackgroundThread_03.start();
    }


    /**
     * 本地视频
     */
    public static final String SIGN_VIDEO = "#VIDEO#";

    /**
     * 本地图片
     */
    public static final String SIGN_IMG   = "#IMAGE#";

    public boolean isDestoryed = false;

    public BitmapDrawable mBitmapDrawable;

    /** 图片缓存处理 */
    public LruCache<String, Bitmap> mPhotoCache;

    /**
     * This record travels in Message.obj and is also stored as the view's tag. Setting isremoved
     * tells later steps to drop its result.
     */
    public class ImageCache {

        public String      path;
        public ImageView   img;
        public int         what;
        public boolean     isremoved;
        public Bitmap      imagBitmap;
        public ProgressBar progress;

        public ImageCache(ImageView img, String path) {
            this.img = img;
            this.path = path;
        }
    }

    protected Handler mBackgroudHandler_01 = new Handler(mBackgroundThread_01.getLooper()) {

        @Override
        public void handleMessage(Message msg) {
            loadBitmapBackground(msg);
        }
    };


    protected Handler mBackgroudHandler_02 = new Handler(mBackgroundThread_02.getLooper()) {

        @Override
        public void handleMessage(Message msg) {
            loadBitmapBackground(msg);
        }
    };


    protected Handler mBackgroudHandler_03 = new Handler(mBackgroundThread_03.getLooper()) {

        @Override
        public void handleMessage(Message msg) {
            loadBitmapBackground(msg);
        }
    };

    /**
     * This handler runs on the main looper, so the view updates happen on the UI thread. A record
     * marked removed after its decoding finished is ignored here.
     */
    protected Handler mUIHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            ImageCache imgCache = (ImageCache) msg.obj;
            if (imgCache != null && !imgCache.isremoved) {
                imgCache.img.setImageBitmap(imgCache.imagBitmap);
                if (imgCache.progress != null) {
                    imgCache.progress.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    public PhotoManager() {
        isDestoryed = false;
        // The cache budget is an eighth of the heap limit in bytes, so 256 MB gives 32 MB. Each
        // bitmap costs its row bytes times its height, so 864 row bytes by 216 rows costs 186,624.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        mPhotoCache = new LruCache<String, Bitmap>(maxMemory / 8) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value != null ? value.getRowBytes() * value.getHeight() : 0;
            }
        };
    }

    public Bitmap loadBitmap(Context con, String path) {
        return loadBitmap(con, path, -1, -1);
    }

    public void destroy() {
        isDestoryed = true;
        mPhotoCache.evictAll();
    }

    /**
     * The cache key is the path alone, so a bitmap cached at one size is returned for any size. A
     * recycled bitmap counts as a miss. A width or height that is not positive decodes the whole
     * file.
     */
    public Bitmap loadBitmap(Context con, String path, int width, int height) {
        Bitmap bit = mPhotoCache.get(path);
        if (bit == null || bit.isRecycled()) {
            if (width > 0 && height > 0) {
                bit = UBitmap.getThumbnailBitmap(path, width, height);
            } else {
                bit = UBitmap.decodeFile(path);
            }
            if (bit != null) {
                mPhotoCache.put(path, bit);
            }
        }
        return bit;
    }

    public Bitmap loadVideoBitmap(Context con, String path, long id) {
        Bitmap bit = mPhotoCache.get(path);
        if (bit == null || bit.isRecycled()) {
            bit = UBitmap.getVideoBitmap(con, id);
            if (bit != null) {
                mPhotoCache.put(path, bit);
            }
        }
        return bit;
    }


    /**
     * 加载本地图片，自动从缓存中获取
     * @param path 图片的全路径
     */
    public void loadLocalImage(ImageView img, String path, int width, int height) {
        loadLocalImage(img, path, width, height, null);
    }


    /**
     * 加载本地图片，自动从缓存中获取
     * @param path 图片的全路径
     */
    public void loadLocalImage(ImageView img, String path, int width, int height,
            ProgressBar progress) {
        // If the view already targets this path, the current request is kept. Otherwise the old
        // request is cancelled so that its late result cannot overwrite this one.
        if (img.getTag() != null && img.getTag() instanceof ImageCache) {
            ImageCache imgCache = (ImageCache) img.getTag();
            String oldPath = imgCache.path;
            if (!TextUtils.isEmpty(oldPath) && oldPath.equals(path)) {
                return;
            } else {
                img.setImageBitmap(null);
                imgCache.isremoved = true;
                removeMessage(imgCache.what);
            }
        }
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        ImageCache imgCache = new ImageCache(img, path);
        MSG_WHAT = MSG_WHAT > 5000 ? 1 : MSG_WHAT + 1;
        imgCache.what = MSG_WHAT;
        imgCache.progress = progress;
        Message msg = Message.obtain();
        msg.what = imgCache.what;
        msg.obj = imgCache;
        msg.arg1 = width;
        msg.arg2 = height;
        // The tag is set before sending, so the next call for this view can find this request and
        // cancel it.
        img.setTag(imgCache);
        // The remainder picks the thread: 3 goes to handler 01, 4 to 02 and 5 to 03.
        if (MSG_WHAT % 3 == 0) {
            mBackgroudHandler_01.sendMessage(msg);
        } else if (MSG_WHAT % 3 == 1) {
            mBackgroudHandler_02.sendMessage(msg);
        } else {
            mBackgroudHandler_03.sendMessage(msg);
        }
    }

    /**
     * Messages are matched by what alone, in every queue, because the request may be waiting in
     * any of them.
     */
    private void removeMessage(int what) {
        mBackgroudHandler_01.removeMessages(what);
        mBackgroudHandler_02.removeMessages(what);
        mBackgroudHandler_03.removeMessages(what);
        mUIHandler.removeMessages(what);
    }

    private void loadBitmapBackground(Message msg) {
        ImageCache imgCache = (ImageCache) msg.obj;
        String path = imgCache.path;
        if (!imgCache.isremoved && !isDestoryed) {
            if (path.startsWith(SIGN_VIDEO)) {
                // path format: #VIDEO#<id>#<real path>
                int index = path.indexOf("#", SIGN_VIDEO.length());
                // For #VIDEO#42#/sdcard/a.mp4, split gives an empty string, VIDEO, 42 and the
                // path, so element 2 is the id. The text after the # that follows 42 becomes
                // realPath and the cache key.
                String[] arg = path.split("#");
                int id = Integer.parseInt(arg[2]);
                String realPath = path.substring(index + 1);
                imgCache.imagBitmap = loadVideoBitmap(imgCache.img.getContext(), realPath, id);
            } else {
                imgCache.imagBitmap = loadBitmap(imgCache.img.getContext(), path, msg.arg1, msg.arg2);
            }
            // With no bitmap the result is still posted when a progress bar waits for it, so the
            // bar is hidden.
            if (imgCache.imagBitmap != null || imgCache.progress != null) {
                // This is checked again because the request may have been replaced while it was
                // decoding.
                if (!imgCache.isremoved) {
                    Message msgNew = Message.obtain();
                    msgNew.what = msg.what;
                    msgNew.obj = imgCache;
                    mUIHandler.sendMessage(msgNew);
                }
            }
        } else {
            // Clearing the tag means a later call with the same path loads again instead of
            // returning early.
            imgCache.img.setTag(null);
        }
    }
}
