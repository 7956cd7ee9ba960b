/*
 * Binds WTDingzhiFragment's lv_question field to the required list view with that id in source,
 * and returns an InnerUnbinder whose unbind nulls the field again.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class WTDingzhiFragment$$ViewBinder<T extends WTDingzhiFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_question, "field 'lv_question'");
    target.lv_question = finder.castView(view, R.id.lv_question, "field 'lv_question'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WTDingzhiFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding twice fails here, because target is cleared after the first call.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(this.target);
      this.target = null;
    }

    protected void unbind(T target) {
      // The list view has no listener, so clearing the field is all that unbinding needs.
      target.lv_question = null;
    }
  }
}
