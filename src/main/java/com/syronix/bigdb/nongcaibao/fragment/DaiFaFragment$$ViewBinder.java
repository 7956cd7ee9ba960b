/*
 * Binds the fragment's two required views, the pull-to-refresh order list and the empty-order
 * layout, by resource id, and returns an unbinder that later clears both fields.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DaiFaFragment$$ViewBinder<T extends DaiFaFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.prlv_order, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.prlv_order, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_no_order, "field 'll_no_order'");
    target.ll_no_order = finder.castView(view, R.id.ll_no_order, "field 'll_no_order'");
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return an InnerUnbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DaiFaFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding works once: the first call nulls the fields and drops the target, and any later
      // call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.ll_no_order = null;
    }
  }
}
