/*
 * Binds the three view fields of EvaluatedActivity (title bar, pull-to-refresh list and
 * empty-state layout) and clears them again through InnerUnbinder. Each view is found by id, cast
 * to its field type and stored on the target. unbind nulls the fields and its own target
 * reference, so a second call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class EvaluatedActivity$$ViewBinder<T extends EvaluatedActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = (CustomTitleView) finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    // The list field mListView comes from id lv_daifu. A view of another type there fails in
    // castView.
    view = finder.findRequiredView(source, R.id.lv_daifu, "field 'mListView'");
    target.mListView = (PullToRefreshListView) finder.castView(view, R.id.lv_daifu, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_no_order, "field 'll_no_order'");
    target.ll_no_order = (LinearLayout) finder.castView(view, R.id.ll_no_order, "field 'll_no_order'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends EvaluatedActivity> implements Unbinder {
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

    protected void unbind(T target) {
      target.ctv = null;
      target.mListView = null;
      target.ll_no_order = null;
    }
  }
}
