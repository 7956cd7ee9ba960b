/*
 * Connects MorePlanActivity to its layout: bind looks up the pull-to-refresh list and the search
 * box by id and stores them in the activity's fields. It also routes clicks on the back icon and
 * the search button to onClick and onClick2 through debouncing listeners. The returned unbinder
 * keeps both clicked views so unbind can detach their listeners and clear the fields, and it can
 * be used only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MorePlanActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.MorePlanActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clicked view can be stored in it as soon as it is
    // wired.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ptr_listview, "field 'mListView'");
    target.mListView = (PullToRefreshListView) finder.castView(view, R.id.ptr_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search_plan, "field 'et_search'");
    target.et_search = (EditText) finder.castView(view, R.id.et_search_plan, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    // Kept so unbind can remove this listener later.
    unbinder.leftView = view;
    // DebouncingOnClickListener ignores repeat clicks that land before it re-enables itself, so a
    // quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick2'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.MorePlanActivity> implements Unbinder {
    private T target;

    View leftView;

    View searchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because target is set to null after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.et_search = null;

      leftView.setOnClickListener(null);
      searchView.setOnClickListener(null);
    }
  }
}
