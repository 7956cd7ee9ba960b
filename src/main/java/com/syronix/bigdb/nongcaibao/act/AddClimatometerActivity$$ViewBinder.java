/*
 * Binds the title view and the two input fields of AddClimatometerActivity, and routes clicks on
 * bt_submit to the activity's onClick through a debouncing listener. The returned InnerUnbinder
 * keeps the submit view so that unbind can remove that listener after it nulls the fields. As in
 * the other binders, unbind may be called only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class AddClimatometerActivity$$ViewBinder<T extends AddClimatometerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.et_id, "field 'et_id'");
    target.et_id = finder.castView(view, R.id.et_id, "field 'et_id'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.bt_submit, "method 'onClick'");
    // The submit button has no field on the target, so this reference is the only way unbind can
    // reach the view later.
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AddClimatometerActivity> implements Unbinder {
    private T target;

    View submitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.et_id = null;
      target.et_name = null;

      // Removing the listener stops a click that arrives after unbind from calling onClick on a
      // released activity.
      submitView.setOnClickListener(null);
    }
  }
}
