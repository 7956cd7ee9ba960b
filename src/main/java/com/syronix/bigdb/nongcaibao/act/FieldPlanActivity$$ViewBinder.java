/*
 * Connects FieldPlanActivity to its layout. bind looks up the title view and the pull-to-refresh
 * list and stores them in the activity's fields, then routes clicks on btn_create to the
 * activity's create method. The returned InnerUnbinder keeps the button so that unbind can later
 * clear those fields and remove the listener.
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

public class FieldPlanActivity$$ViewBinder<T extends FieldPlanActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.ptl, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.ptl, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.btn_create, "method 'create'");
    // The button is kept so that unbind can detach its listener.
    unbinder.btnCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.create();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FieldPlanActivity> implements Unbinder {
    private T target;

    View btnCreate;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here because target was set to null by the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.mListView = null;

      // Removing the listener drops the button's reference to the activity.
      btnCreate.setOnClickListener(null);
    }
  }
}
