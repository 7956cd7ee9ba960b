/*
 * Binds ProductActivity's pull-to-refresh list and search field into its fields. It also attaches
 * debounced click listeners to the confirm, back-arrow and search views, which call click_confirm,
 * click_left and click_search. The three clickable views are held on InnerUnbinder so unbind can
 * clear their listeners, and unbind may run only once.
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

public class ProductActivity$$ViewBinder<T extends ProductActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The id and the field name differ here: the view with id ptl is stored in mListView, which
    // the message names.
    view = finder.findRequiredView(source, R.id.ptl, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.ptl, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    // btn_confirm, iv_left and btn_search get no activity fields, so the references kept on the
    // unbinder are the only handles to them.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'click_confirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_confirm();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left, "method 'click_left'");
    unbinder.leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_left();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'click_search'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_search();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ProductActivity> implements Unbinder {
    private T target;

    View confirmView;

    View leftView;

    View searchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Nulling target after the first call makes any later unbind throw IllegalStateException
      // instead of repeating the clearing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears both view fields and detaches all three click listeners.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.et_search = null;
      confirmView.setOnClickListener(null);
      leftView.setOnClickListener(null);
      searchView.setOnClickListener(null);
    }
  }
}
