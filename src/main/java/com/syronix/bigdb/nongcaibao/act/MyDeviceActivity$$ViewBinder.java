/*
 * Connects the device screen's title view and list to the activity and sends taps on tv_new to the
 * activity's handler. The returned unbinder reverses both steps.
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

public class MyDeviceActivity$$ViewBinder<T extends MyDeviceActivity> implements ViewBinder<T> {
  /**
   * Binds the title, the list and the tv_new click handler. Each id must exist in the layout.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.lv_device, "field 'lv_device'");
    target.lv_device = finder.castView(view, R.id.lv_device, "field 'lv_device'");
    // The click is forwarded to click1 with the clicked view.
    view = finder.findRequiredView(source, R.id.tv_new, "method 'click1'");
    // tv_new has no field on the target, so this stored reference is the only way unbind can reach
    // it.
    unbinder.tvNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click1(p0);
      }
    });
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass binder can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyDeviceActivity> implements Unbinder {
    private T target;

    View tvNewView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The target is nulled after the first call, so a repeat call throws rather than clearing
     * again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the two fields and detaches the tv_new listener, the only binding without a target
     * field to clear.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.lv_device = null;
      tvNewView.setOnClickListener(null);
    }
  }
}
