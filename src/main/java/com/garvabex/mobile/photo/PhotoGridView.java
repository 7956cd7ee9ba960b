/*
 * GridView subclass that adds nothing beyond the single Context constructor.
 */
package com.garvabex.mobile.photo;

import android.content.Context;
import android.widget.GridView;

/**
 * 选图界面的图片网格。
 */
public class PhotoGridView extends GridView {

    public PhotoGridView(Context context) {
        super(context);
    }
}
