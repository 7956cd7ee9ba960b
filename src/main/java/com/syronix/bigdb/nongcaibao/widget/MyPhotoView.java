/*
 * Zoomable image view that owns one helper object; the helper's setMin sets the view's current
 * drawable on it again.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览页的缩放图片：翻页后可以把缩放复原
 */
public class MyPhotoView extends PhotoView {

    private final MyPhotoViewAttacher attacher = new MyPhotoViewAttacher();

    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPhotoViewAttacher getMyPhotoViewAttacher() {
        return attacher;
    }

    /**
     * Inner and not static, so setMin calls getDrawable and setImageDrawable on the MyPhotoView
     * that created it.
     */
    public class MyPhotoViewAttacher {
        /** 回到最小缩放：重新放入图片会让 PhotoView 重新适配并去掉缩放 */
        public void setMin() {
            setImageDrawable(getDrawable());
        }
    }
}
