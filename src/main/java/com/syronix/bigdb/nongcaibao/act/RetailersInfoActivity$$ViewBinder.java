/*
 * Binds the activity's title view, pull-to-refresh list and click panel by resource id, and routes
 * clicks on the panel to the activity's click_tv method through a debouncing listener. bind
 * returns an unbinder that keeps the panel view, so that unbind can detach its listener and null
 * the three fields; unbind works only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RetailersInfoActivity$$ViewBinder<T extends RetailersInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before the lookups so it can hold the panel view once that view is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.ptr_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.ptr_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_click, "field 'll_click' and method 'click_tv'");
    target.ll_click = finder.castView(view, R.id.ll_click, "field 'll_click'");
    // Kept here so unbind can remove the click listener even though target.ll_click is nulled as
    // well.
    unbinder.view2131559200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_tv();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends RetailersInfoActivity> implements Unbinder {
    private T target;

    View view2131559200;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Once unbind has run, target is null, so any later call throws instead of touching a
      // cleared activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.mListView = null;
      view2131559200.setOnClickListener(null);
      target.ll_click = null;
    }
  }
}
