/*
 * Binds the fragment's question list field from the source by id and returns an unbinder. A single
 * unbind call nulls that field, and a second call throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class DFDingzhiFragment$$ViewBinder<T extends DFDingzhiFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Throws when the layout has no view with this id, so the fragment's layout must define it.
    view = finder.findRequiredView(source, R.id.lv_question, "field 'lv_question'");
    target.lv_question = finder.castView(view, R.id.lv_question, "field 'lv_question'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DFDingzhiFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind()  {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the list field needs clearing, because no listeners were attached during bind.
     */
    protected void unbind(T target) {
      target.lv_question = null;
    }
  }
}
