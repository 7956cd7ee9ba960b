/*
 * Connects ChooseRetailerActivity's layout to its fields and click handlers. bind looks up each
 * view by id, stores it in the matching activity field, and attaches a DebouncingOnClickListener
 * that calls the activity method for that view. The four clickable views are also kept in an
 * InnerUnbinder. The Unbinder that bind returns is then the only way to detach those listeners and
 * clear the fields again.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ChooseRetailerActivity$$ViewBinder<T extends ChooseRetailerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // et_search only gets a field; its search action is attached by the activity itself in
    // onCreate.
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    // The description string names both the field and the method, so a lookup failure reports
    // everything this view was meant to supply.
    view = finder.findRequiredView(source, R.id.tv_in, "field 'tv_create' and method 'clickCreate'");
    target.tv_create = finder.castView(view, R.id.tv_in, "field 'tv_create'");
    // The view is kept here because unbind needs it to remove the listener after target's fields
    // are cleared.
    unbinder.createView = view;
    // Debouncing drops rapid repeat taps, so clickCreate is not started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickCreate();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_out, "field 'tv_confirm' and method 'confirm'");
    target.tv_confirm = finder.castView(view, R.id.tv_out, "field 'tv_confirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirm();
      }
    });
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    // iv_left has no field on the activity; only its listener is bound, and the clicked view is
    // passed on to onClick.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'search'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.search();
      }
    });
    return unbinder;
  }

  /**
   * A subclass can override this to return its own InnerUnbinder, for example to clear extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChooseRetailerActivity> implements Unbinder {
    private T target;

    View createView;

    View confirmView;

    View backView;

    View searchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing target makes a second call throw IllegalStateException instead of touching views
     * again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed from its stored view, and each bound field on the activity is set
     * to null.
     */
    protected void unbind(T target) {
      target.et_search = null;
      createView.setOnClickListener(null);
      target.tv_create = null;
      confirmView.setOnClickListener(null);
      target.tv_confirm = null;
      target.mListView = null;
      backView.setOnClickListener(null);
      searchView.setOnClickListener(null);
    }
  }
}
