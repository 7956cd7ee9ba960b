/*
 * Connects YearDescFragment's lv_year field to its layout and back: bind() fetches R.id.lv_year
 * from the source, casts it and assigns it. The unbinder it hands out clears the field once.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

/**
 * 年度收支
 */
public class YearDescFragment$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.fragment.YearDescFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the error raised when the view with this id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.lv_year, "field 'lv_year'");
    target.lv_year = finder.castView(view, R.id.lv_year, "field 'lv_year'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.fragment.YearDescFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after clearing, so calling unbind() twice is rejected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.lv_year = null;
    }
  }
}
