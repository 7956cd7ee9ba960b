/*
 * Binds ConfiguredActivity's title bar, pull-to-refresh list and empty-state layout by id into its
 * fields. It returns an unbinder that nulls those three fields once; a second unbind throws
 * IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ConfiguredActivity$$ViewBinder<T extends ConfiguredActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);

    View view;
    // findRequiredView throws if no view with this id exists, so each of these ids must be present
    // in the activity's layout.
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.lv_daifu, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_daifu, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_no_order, "field 'll_no_order'");
    target.ll_no_order = finder.castView(view, R.id.ll_no_order, "field 'll_no_order'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ConfiguredActivity> implements Unbinder {
    /**
     * Set to null by the first unbind, which is how a repeated call is detected.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(final T target) {
      target.ctv = null;
      target.mListView = null;
      target.ll_no_order = null;

    }
  }
}
