/*
 * Wires a CustomerActivity to its layout. bind looks up the list, the search box and three buttons
 * in the given source, stores the first two on the activity's fields and attaches click listeners
 * that call the activity's handlers. The returned InnerUnbinder keeps the three button views so
 * that unbind can later null the fields and remove those listeners, and it can be unbound only
 * once.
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

public class CustomerActivity$$ViewBinder<T extends CustomerActivity> implements ViewBinder<T> {

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the description
    // string names the target member in that failure message.
    view = (View) finder.findRequiredView(source, R.id.ptl, "field 'mListView'");
    target.mListView = (PullToRefreshListView) finder.castView(view, R.id.ptl, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = (EditText) finder.castView(view, R.id.et_search, "field 'et_search'");
    view = (View) finder.findRequiredView(source, R.id.btn_confirm, "method 'click_confirm'");
    // The button is kept on the unbinder because the activity has no field for it, and unbind
    // needs it to detach the listener.
    unbinder.confirmView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // click_confirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_confirm();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_left, "method 'click_left'");
    unbinder.leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_left();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_search, "method 'click_search'");
    unbinder.searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_search();
      }
    });
    return unbinder;
  }

  /**
   * Holds the activity and the listener-bearing views until unbind releases them.
   */
  protected static class InnerUnbinder<T extends CustomerActivity> implements Unbinder {
    private T target;

    View confirmView;

    View leftView;

    View searchButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mListView = null;
      target.et_search = null;

      confirmView.setOnClickListener(null);

      leftView.setOnClickListener(null);

      searchButtonView.setOnClickListener(null);
    }
  }
}
