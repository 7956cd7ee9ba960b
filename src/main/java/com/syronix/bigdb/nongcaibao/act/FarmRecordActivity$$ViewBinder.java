/*
 * Connects a FarmRecordActivity to its title view and five tab layouts and attaches click handlers
 * that call click1 to click6, the last on the save view, which gets no field. bind looks up each
 * view, stores it in the target and, for clickable ones, also in the InnerUnbinder, then sets a
 * DebouncingOnClickListener. unbind nulls the target's fields and uses the unbinder's own view
 * references to remove the six listeners, after which the views no longer call into the activity;
 * a second unbind throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class FarmRecordActivity$$ViewBinder<T extends FarmRecordActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.ll_plant, "field 'll_plant' and method 'click1'");
    target.ll_plant = finder.castView(view, R.id.ll_plant, "field 'll_plant'");
    // Kept on the unbinder so unbind can remove the listener from this view independently of the
    // target's field, which is nulled.
    unbinder.plantView = view;
    // The debouncing listener ignores repeat taps until its posted reset runs, so a quick double
    // tap calls click1 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click1();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_plant_protect, "field 'll_plant_protect' and method 'click2'");
    target.ll_plant_protect = finder.castView(view, R.id.ll_plant_protect, "field 'll_plant_protect'");
    unbinder.plantProtectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click2();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_fertilization, "field 'll_fertilization' and method 'click3'");
    target.ll_fertilization = finder.castView(view, R.id.ll_fertilization, "field 'll_fertilization'");
    unbinder.fertilizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click3();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_recovery, "field 'll_recovery' and method 'click4'");
    target.ll_recovery = finder.castView(view, R.id.ll_recovery, "field 'll_recovery'");
    unbinder.recoveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click4();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_other, "field 'll_other' and method 'click5'");
    target.ll_other = finder.castView(view, R.id.ll_other, "field 'll_other'");
    unbinder.otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click5();
      }
    });
    // tv_save is bound only for its click, so saveView is the only reference to it.
    view = finder.findRequiredView(source, R.id.tv_save, "method 'click6'");
    unbinder.saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click6();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FarmRecordActivity> implements Unbinder {
    private T target;

    /**
     * The six clickable views; unbind needs them to detach their listeners.
     */
    View plantView;

    View plantProtectView;

    View fertilizationView;

    View recoveryView;

    View otherView;

    View saveView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is cleared after the first unbind, so a repeat call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      plantView.setOnClickListener(null);
      target.ll_plant = null;
      plantProtectView.setOnClickListener(null);
      target.ll_plant_protect = null;
      fertilizationView.setOnClickListener(null);
      target.ll_fertilization = null;
      recoveryView.setOnClickListener(null);
      target.ll_recovery = null;
      otherView.setOnClickListener(null);
      target.ll_other = null;
      // saveView has no matching target field, so clearing its listener is the only cleanup it
      // gets.
      saveView.setOnClickListener(null);
    }
  }
}
