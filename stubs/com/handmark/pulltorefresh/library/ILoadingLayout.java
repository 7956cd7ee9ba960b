/* Part of a small working replacement for Handmark's PullToRefresh, written for this project: the texts of the pull indicators. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Shown under the pull text, e.g. when the list was last refreshed. */
    void setLastUpdatedLabel(CharSequence label);
}
