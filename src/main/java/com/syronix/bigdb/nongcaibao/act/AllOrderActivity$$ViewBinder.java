/*
 * Binds the order screen's title view and radio group onto its ctv and rg_all fields by id,
 * throwing an exception if either id is missing from the layout. It returns an unbinder that sets
 * both fields back to null once, and a second unbind throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class AllOrderActivity$$ViewBinder<T extends AllOrderActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.rg_all, "field 'rg_all'");
    target.rg_all = finder.castView(view, R.id.rg_all, "field 'rg_all'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AllOrderActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling the two fields is all unbinding does, since bind sets no listeners.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.rg_all = null;
    }
  }
}
