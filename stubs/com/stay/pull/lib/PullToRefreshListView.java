/*
 * A small working replacement for stay's PullToRefreshListView, written for this project: the Handmark
 * replacement's pull-down list, with stay's argument-less refresh listener.
 */
package com.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** stay's list holds no header row: its callers index the rows by position. */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    public final void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener listener) {
        setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                listener.onRefresh();
            }
        });
    }
}
