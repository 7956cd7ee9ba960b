/*
 * Binds DaiShouFragment's two required views, the pull-to-refresh order list and the no-order
 * layout, by id from the given source. It returns an unbinder that nulls those same two fields.
 * The unbinder holds the fragment until unbind is called, and a second call throws
 * IllegalStateException because the held target is already null.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DaiShouFragment$$ViewBinder<T extends DaiShouFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the source has no view with this id, so the inflated layout must
    // contain both ids.
    view = finder.findRequiredView(source, R.id.prlv_order, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.prlv_order, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_no_order, "field 'll_no_order'");
    target.ll_no_order = finder.castView(view, R.id.ll_no_order, "field 'll_no_order'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder that clears further fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DaiShouFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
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
