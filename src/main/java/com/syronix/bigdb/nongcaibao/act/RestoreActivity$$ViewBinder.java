/*
 * Binds RestoreActivity's views and click handlers: bind finds the list view and the search box by
 * id and assigns them to the target's fields, then attaches a debouncing click listener to each of
 * four buttons that forwards to the matching click method. Each button view is kept in the
 * returned unbinder, so unbind can later null the two fields and remove the listeners. Each
 * unbinder can be unbound only once.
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

public class RestoreActivity$$ViewBinder<T extends RestoreActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // The quoted description names the field or method in the failure message when the id is not
    // found in source.
    view = finder.findRequiredView(source, R.id.ptl, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.ptl, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.btn_create, "method 'click_create'");
    // The view is kept so unbind can remove this listener, which captures target and would
    // otherwise keep the activity reachable from the view.
    unbinder.createView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_create();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'click_confirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_confirm();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left, "method 'click_left'");
    unbinder.leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_left();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'click_search'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_search();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass of this binder can return its own unbinder that overrides unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target and the four button views needed to detach their listeners.
   */
  protected static class InnerUnbinder<T extends RestoreActivity> implements Unbinder {
    private T target;

    View createView;

    View confirmView;

    View leftView;

    View searchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call throws instead of clearing things
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared only after unbind(target) finishes; this is what makes later calls fail.
      target = null;
    }

    /**
     * Only references and listeners are cleared; the views themselves stay in the layout.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.et_search = null;

      createView.setOnClickListener(null);

      confirmView.setOnClickListener(null);

      leftView.setOnClickListener(null);

      searchView.setOnClickListener(null);

    }
  }
}
