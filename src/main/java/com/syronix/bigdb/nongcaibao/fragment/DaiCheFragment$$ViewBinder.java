/*
 * Connects DaiCheFragment's mListView and ll_no_order to views found by id through Butter Knife,
 * and returns an InnerUnbinder holding the fragment. unbind on that object nulls both fields and
 * forgets the fragment, so it can run once.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DaiCheFragment$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.fragment.DaiCheFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Both views are required; a missing id raises an error naming the field.
    view = finder.findRequiredView(source, R.id.prlv_order, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.prlv_order, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_no_order, "field 'll_no_order'");
    target.ll_no_order = finder.castView(view, R.id.ll_no_order, "field 'll_no_order'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.fragment.DaiCheFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after clearing, so a repeated unbind throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same two fields bind set, keeping the pair in step.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.ll_no_order = null;
    }
  }
}
