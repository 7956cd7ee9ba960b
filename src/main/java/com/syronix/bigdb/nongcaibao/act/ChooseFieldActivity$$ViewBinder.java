/*
 * Binds ChooseFieldActivity's views for Butter Knife: bind finds the title view and list by id,
 * stores them in the activity's fields, and gives the add-field view a debounced click that calls
 * the activity's onClick. The returned InnerUnbinder keeps that view so that unbind can remove its
 * listener, clear both fields and refuse a second call.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class ChooseFieldActivity$$ViewBinder<T extends ChooseFieldActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ChooseFieldActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    // The add-field view gets no activity field, so the unbinder's own reference is the only way
    // unbind can reach it to remove the listener.
    view = finder.findRequiredView(source, R.id.add_field, "method 'onClick'");
    unbinder.addFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  /**
   * A protected hook, so a subclass of this binder can supply its own unbinder subclass.
   */
  protected ChooseFieldActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new ChooseFieldActivity$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChooseFieldActivity> implements Unbinder {
    private T target;

    View addFieldView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the first unbind, so a second call throws instead of touching
      // views that are already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.listView = null;
      addFieldView.setOnClickListener(null);
    }
  }
}
