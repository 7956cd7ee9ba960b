package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Connects MoreProductCaseActivity to its layout by looking up the title view and the
 * pull-to-refresh list by id and storing them in the activity's fields. The returned unbinder
 * clears both fields and can be used only once; no click handlers are bound here.
 */
public class MoreProductCaseActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.MoreProductCaseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the layout, so binding stops at the first
    // missing view.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = (CustomTitleView) finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.lv_product_case_more, "field 'mListView'");
    target.mListView = (PullToRefreshListView) finder.castView(view, R.id.lv_product_case_more, "field 'mListView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.MoreProductCaseActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Throws on a second call, because target is cleared after the first call.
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
