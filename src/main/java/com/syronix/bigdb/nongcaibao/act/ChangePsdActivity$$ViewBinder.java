/*
 * Binds a ChangePsdActivity's title view, two text fields and two clickable views to its fields,
 * and returns an unbinder that undoes the binding. bind looks up each view by id in the source and
 * casts it into the matching field. For next and bt_code it also installs a
 * DebouncingOnClickListener that forwards to onClick2 and onClick1. InnerUnbinder keeps those two
 * views so unbind can detach their listeners before nulling the fields.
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
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class ChangePsdActivity$$ViewBinder<T extends ChangePsdActivity> implements ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout without any one of these ids fails here
   * instead of leaving a null field behind.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick2'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    // The view is captured now because the shared view variable is overwritten by the next lookup,
    // and unbind needs this exact view to remove its listener.
    unbinder.nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Forwards the clicked view to the activity's handler, after DebouncingOnClickListener has
      // let the click through.
      @Override public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
    view = finder.findRequiredView(source, R.id.bt_code, "field 'bt_code' and method 'onClick1'");
    target.bt_code = finder.castView(view, R.id.bt_code, "field 'bt_code'");
    // Captured for the same reason as nextView, so unbind can detach the onClick1 listener.
    unbinder.codeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ChangePsdActivity> implements Unbinder {
    private T target;

    View nextView;

    View codeButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The target is nulled after the per-field cleanup, so a second call throws
     * IllegalStateException instead of touching views that were already released.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed from the stored views before the fields are nulled, so the views no
     * longer point back at an activity whose bindings have been cleared.
     */
    protected void unbind(T target) {
      target.ctv = null;
      nextView.setOnClickListener(null);
      target.next = null;
      target.et_phone = null;
      target.et_code = null;
      codeButtonView.setOnClickListener(null);
      target.bt_code = null;
    }
  }
}
