/*
 * Binds ShareMoreActivity's list and search field from the given source, then attaches debounced
 * click handlers that route the back view to onClick and the search button to onSearch. The
 * returned unbinder keeps those two views, and its one-time unbind nulls the activity fields and
 * removes both listeners.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class ShareMoreActivity$$ViewBinder<T extends ShareMoreActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each click-bound view can be recorded on it as soon as
    // the view is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ptr_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.ptr_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search_plan, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search_plan, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onSearch'");
    unbinder.searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearch();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ShareMoreActivity> implements Unbinder {
    private T target;

    View backView;

    View searchButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks the unbinder as already used, so a second unbind call throws instead
      // of touching the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.et_search = null;

      // Listeners are removed through the views stored at bind time, because the activity keeps no
      // field for the back or search buttons.
      backView.setOnClickListener(null);
      searchButtonView.setOnClickListener(null);
    }
  }
}
