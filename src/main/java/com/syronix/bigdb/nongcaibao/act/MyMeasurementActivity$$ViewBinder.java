/*
 * Wires four views of MyMeasurementActivity into its fields and hooks three header icons to its
 * exit, add and help methods. The unbinder keeps those icon views so that unbind can clear their
 * listeners along with the fields. Only add receives the tapped view; exit and help take no
 * argument.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyMeasurementActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.MyMeasurementActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the layout lacks the id, naming the field in the message, so
    // every view bound here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.ll_success, "field 'll_success'");
    target.ll_success = finder.castView(view, R.id.ll_success, "field 'll_success'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.ll_no_device, "field 'll_no_device'");
    target.ll_no_device = finder.castView(view, R.id.ll_no_device, "field 'll_no_device'");
    view = finder.findRequiredView(source, R.id.lv_measurement, "field 'lv_measurement'");
    target.lv_measurement = finder.castView(view, R.id.lv_measurement, "field 'lv_measurement'");
    view = finder.findRequiredView(source, R.id.iv_left, "method 'exit'");
    // The icons have no fields on the activity, so the unbinder holds them in order to clear their
    // listeners later.
    unbinder.ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add, "method 'add'");
    unbinder.ivAddView = view;
    // Like the other two, this listener is debounced, so extra taps posted before the first is
    // handled are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help, "method 'help'");
    unbinder.ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.MyMeasurementActivity> implements Unbinder {
    private T target;

    View ivLeftView;

    View ivAddView;

    View ivHelpView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call fails here instead of touching
      // the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the four fields and the three listeners; the listeners call methods on target, so
     * removing them drops those references to the activity.
     */
    protected void unbind(T target) {
      target.ll_success = null;
      target.tv_time = null;
      target.ll_no_device = null;
      target.lv_measurement = null;
      ivLeftView.setOnClickListener(null);
      ivAddView.setOnClickListener(null);
      ivHelpView.setOnClickListener(null);
    }
  }
}
