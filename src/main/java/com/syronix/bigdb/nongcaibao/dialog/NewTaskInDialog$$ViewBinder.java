/*
 * Binds NewTaskInDialog's two annotated fields to views found in the given source and returns an
 * unbinder that clears them again. Both lookups are required, so binding fails if the layout lacks
 * either id.
 */
package com.syronix.bigdb.nongcaibao.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

// Generated code from Butter Knife. Do not modify!
public class NewTaskInDialog$$ViewBinder<T extends NewTaskInDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.cancle_btn, "field 'cancle_btn'");
    target.cancle_btn = finder.castView(view, R.id.cancle_btn, "field 'cancle_btn'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target only until the first unbind; a second unbind throws because the reference has
   * already been cleared.
   */
  protected static class InnerUnbinder<T extends NewTaskInDialog> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Setting the fields to null drops the dialog's references to these views.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.cancle_btn = null;
    }
  }
}
