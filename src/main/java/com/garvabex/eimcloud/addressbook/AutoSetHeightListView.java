/*
 * Measures a ListView as tall as all its rows, so several lists can be stacked in one scrolling
 * screen without each showing only a row or scrolling on its own.
 */
package com.garvabex.eimcloud.addressbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度随内容展开的ListView，用于一个界面中上下排列的多个搜索结果列表
 */
public class AutoSetHeightListView extends ListView {

    public AutoSetHeightListView(Context context) {
        super(context);
    }

    public AutoSetHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to
        // fit; AT_MOST with this size lets the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
