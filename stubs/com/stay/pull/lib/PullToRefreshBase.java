/*
 * Part of a small working replacement for stay's PullToRefresh, written for this project: the callers use
 * only its listener type; the view itself is PullToRefreshListView, built on the Handmark replacement.
 */
package com.stay.pull.lib;

public final class PullToRefreshBase {

    private PullToRefreshBase() {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
