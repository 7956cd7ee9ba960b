/*
 * Binds ThisMonthFragment's lv_month list: bind() finds R.id.lv_month in the source, casts it and
 * stores it on the target. The returned unbinder later sets that field back to null.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

/**
 * 本月收支详情
 */
public class ThisMonthFragment$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.fragment.ThisMonthFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description when the layout has no such id, so
    // a missing list shows up at bind time.
    view = finder.findRequiredView(source, R.id.lv_month, "field 'lv_month'");
    target.lv_month = finder.castView(view, R.id.lv_month, "field 'lv_month'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.fragment.ThisMonthFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind() throws, because the first one drops the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.lv_month = null;
    }
  }
}
