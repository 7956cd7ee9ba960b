/*
 * Puts the activity's title view and pull-to-refresh list into its fields when bind runs, and
 * returns an unbinder that sets both fields back to null. Each field is looked up by its layout id
 * and cast to the field's type. An unbinder works once: the first unbind clears its target, and a
 * second call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class EWMHistoryActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.EWMHistoryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The text names the field for the error raised when the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.listview, "field 'RefreshListView'");
    target.RefreshListView = finder.castView(view, R.id.listview, "field 'RefreshListView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.EWMHistoryActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the target marks this unbinder as used, so a repeat call fails the null check
      // above.
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.RefreshListView = null;
    }
  }
}
