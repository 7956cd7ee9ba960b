/*
 * Wires NearVipFragment's layout into its fields. bind finds the pull-to-refresh list and the
 * search box by id and stores them on the target. It also sends debounced taps on the search
 * button to target.onClick(). The returned unbinder keeps the button view, so unbind can detach
 * its listener and null both fields.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class NearVipFragment$$ViewBinder<T extends NearVipFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ptl, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.ptl, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    // The button is bound only as a click source and has no target field, so the unbinder has to
    // hold this view itself to clear its listener later.
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    unbinder.btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends NearVipFragment> implements Unbinder {
    private T target;

    View btnSearchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // unbind nulls the target after its first run, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.et_search = null;

      btnSearchView.setOnClickListener(null);
    }
  }
}
