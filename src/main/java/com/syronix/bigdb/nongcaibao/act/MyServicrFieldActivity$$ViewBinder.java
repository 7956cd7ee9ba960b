/*
 * Wires the service-field list screen's views and click handlers through ButterKnife, and later
 * undoes that wiring. bind looks up each required view, stores the list, search box and the in/out
 * text views into the activity's fields, and attaches debouncing click listeners that forward to
 * the activity's methods. The views that got listeners are remembered in an InnerUnbinder, whose
 * unbind clears the fields and listeners exactly once.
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

public class MyServicrFieldActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.MyServicrFieldActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clicked view can be recorded on it as soon as its
    // listener is attached.
    MyServicrFieldActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.tv_in, "field 'tv_in' and method 'onClickIn'");
    target.tv_in = finder.castView(view, R.id.tv_in, "field 'tv_in'");
    unbinder.tvInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIn();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_out, "field 'tv_out' and method 'onClickOut'");
    target.tv_out = finder.castView(view, R.id.tv_out, "field 'tv_out'");
    unbinder.tvOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOut();
      }
    });
    // The back icon and search button only get listeners and are not stored into activity fields,
    // so only the unbinder keeps a reference to them.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    unbinder.ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back icon reaches the onClick(View) overload and the search button reaches the
        // no-argument onClick, which is how the two same-named handlers are told apart.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    unbinder.btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.MyServicrFieldActivity> implements Unbinder {
    private T target;

    View tvInView;

    View tvOutView;

    View ivLeftView;

    View btnSearchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here because target is set to null after the first one
      // completes.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are detached from the saved views so those views no longer reach the activity
     * through them after unbinding.
     */
    protected void unbind(T target) {
      target.mListView = null;

      target.et_search = null;

      tvInView.setOnClickListener(null);
      target.tv_in = null;

      tvOutView.setOnClickListener(null);
      target.tv_out = null;

      ivLeftView.setOnClickListener(null);

      btnSearchView.setOnClickListener(null);

    }
  }
}
