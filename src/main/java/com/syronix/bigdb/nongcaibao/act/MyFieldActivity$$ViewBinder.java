/*
 * Wires MyFieldActivity's title bar and pull-to-refresh list into its fields, and sends taps on
 * the add_field view to its onClick. bind returns an unbinder that later clears the same fields
 * and listener. Views must be bound before the activity reads those fields, and unbind may run
 * only once, because a second call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyFieldActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.MyFieldActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.add_field, "method 'onClick'");
    // add_field has no field on the activity, so the unbinder keeps the view itself in order to
    // clear its listener later.
    unbinder.addFieldView = view;
    // ButterKnife's debouncing listener ignores further clicks posted before the current one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.MyFieldActivity> implements Unbinder {
    private T target;

    View addFieldView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling target makes the check above reject any second unbind.
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.mListView = null;
      addFieldView.setOnClickListener(null);
    }
  }
}
