/*
 * Grid view measured tall enough to show every row, for use inside a scrolling parent.
 */
package com.garvabex.eimcloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在ScrollView中展开全部行的GridView
 */
public class EGridView extends GridView {

    public EGridView(Context context) {
        super(context);
    }

    public EGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bound is shifted right by two because a measure spec keeps its mode in the top two
        // bits; AT_MOST with this large bound lets the grid take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
