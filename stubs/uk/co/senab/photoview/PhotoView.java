/*
 * A small working replacement for Chris Banes' PhotoView, written for this project: the project's own
 * zoomable com.garvabex.mobile.photo.view.PhotoView (fits its picture, zooms with a pinch or a double tap,
 * pans a zoomed picture, hands a single tap to its OnClickListener) under the name that the callers import.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends com.garvabex.mobile.photo.view.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
