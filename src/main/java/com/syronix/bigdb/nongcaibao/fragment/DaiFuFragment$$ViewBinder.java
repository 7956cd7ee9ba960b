/*
 * Connects DaiFuFragment to its layout: bind looks up the order list and the empty-state layout by
 * id, casts them into the fragment's fields, and returns an unbinder that later sets those fields
 * to null. Each unbinder can unbind once.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DaiFuFragment$$ViewBinder<T extends DaiFuFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so a
    // layout without these views fails at bind time.
    view = (View) finder.findRequiredView(source, R.id.prlv_order, "field 'mListView'");
    target.mListView = (PullToRefreshListView) finder.castView(view, R.id.prlv_order, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.ll_no_order, "field 'll_no_order'");
    target.ll_no_order = (LinearLayout) finder.castView(view, R.id.ll_no_order, "field 'll_no_order'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DaiFuFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target makes a second unbind call hit the check above.
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.ll_no_order = null;
    }
  }
}
