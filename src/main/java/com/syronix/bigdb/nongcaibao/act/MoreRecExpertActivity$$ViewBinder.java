/*
 * Binds the two views an expert-list screen needs from its inflated layout into the activity's
 * fields, and returns an unbinder that later nulls those fields again.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class MoreRecExpertActivity$$ViewBinder<T extends MoreRecExpertActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView call fails when the id is absent from source, so a layout missing
   * ctv_tab or lv_more_hotquestion stops binding at that view.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.lv_more_hotquestion, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_more_hotquestion, "field 'mListView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MoreRecExpertActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws, because target is cleared after the first.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.mListView = null;
    }
  }
}
