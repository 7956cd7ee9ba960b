/*
 * Connects FormulatingActivity to its layout. bind finds the title view and list view by id and
 * assigns them to the activity's fields, then routes clicks on the confirm view to
 * click_tv_confirm through a debouncing listener. The returned unbinder keeps the confirm view, so
 * unbind can clear its listener along with the two fields. A second unbind throws
 * IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class FormulatingActivity$$ViewBinder<T extends FormulatingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the bound layout, so ctv, listview and
    // tv_confirm must all exist in it.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'click_tv_confirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_tv_confirm();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FormulatingActivity> implements Unbinder {
    private T target;

    View confirmView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target makes the check above reject any repeated unbind.
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.listview = null;

      confirmView.setOnClickListener(null);
    }
  }
}
