/*
 * Connects the field-management screen's views to fields of the activity and sends taps on six of
 * them to its click handlers. bind looks up each id in source, casts the view and stores it on
 * target. For each clickable view it also records the view in the InnerUnbinder and installs a
 * debouncing click listener. The returned unbinder, called once, removes those listeners and nulls
 * every field that bind set.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class FieldManagementActivity$$ViewBinder<T extends FieldManagementActivity> implements ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id ends binding at that point with an exception,
   * leaving the fields set before it in place.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as that
    // view is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.svc_mycrop, "field 'svc_mycrop' and method 'click1'");
    target.svc_mycrop = finder.castView(view, R.id.svc_mycrop, "field 'svc_mycrop'");
    // The unbinder keeps its own reference so unbind can detach the listener from this exact view.
    unbinder.svcMycropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // click1, click2 and click3 receive the tapped view, while click, click4 and click5 are
        // called with no arguments.
        target.click1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.svc_my_device, "field 'svc_my_device' and method 'click4'");
    target.svc_my_device = finder.castView(view, R.id.svc_my_device, "field 'svc_my_device'");
    unbinder.svcMyDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click4();
      }
    });
    // Views bound only for display get no listener and no unbinder entry.
    view = finder.findRequiredView(source, R.id.lv_fruit_content, "field 'lv_fruit_content'");
    target.lv_fruit_content = finder.castView(view, R.id.lv_fruit_content, "field 'lv_fruit_content'");
    // The id and the field name differ here: the view with id hsv fills horizontalScrollView.
    view = finder.findRequiredView(source, R.id.hsv, "field 'horizontalScrollView'");
    target.horizontalScrollView = finder.castView(view, R.id.hsv, "field 'horizontalScrollView'");
    view = finder.findRequiredView(source, R.id.iv_fruit, "field 'iv_fruit' and method 'click5'");
    target.iv_fruit = finder.castView(view, R.id.iv_fruit, "field 'iv_fruit'");
    unbinder.ivFruitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click5();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_no_crop, "field 'll_no_crop'");
    target.ll_no_crop = finder.castView(view, R.id.ll_no_crop, "field 'll_no_crop'");
    view = finder.findRequiredView(source, R.id.svc_myfield, "field 'svc_myfield' and method 'click'");
    target.svc_myfield = finder.castView(view, R.id.svc_myfield, "field 'svc_myfield'");
    unbinder.svcMyfieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_tab, "field 'll_tab'");
    target.ll_tab = finder.castView(view, R.id.ll_tab, "field 'll_tab'");
    view = finder.findRequiredView(source, R.id.svc_crop_grow_record, "field 'svc_crop_grow_record' and method 'click2'");
    target.svc_crop_grow_record = finder.castView(view, R.id.svc_crop_grow_record, "field 'svc_crop_grow_record'");
    unbinder.svcCropGrowRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.svc_farm_record, "field 'svc_farm_record' and method 'click3'");
    target.svc_farm_record = finder.castView(view, R.id.svc_farm_record, "field 'svc_farm_record'");
    unbinder.svcFarmRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click3(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_has_crop, "field 'll_has_crop'");
    target.ll_has_crop = finder.castView(view, R.id.ll_has_crop, "field 'll_has_crop'");
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass binder can return its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind runs, plus the six views that carry click listeners.
   */
  protected static class InnerUnbinder<T extends FieldManagementActivity> implements Unbinder {
    private T target;

    View svcMycropView;

    View svcMyDeviceView;

    View ivFruitView;

    View svcMyfieldView;

    View svcCropGrowRecordView;

    View svcFarmRecordView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The target is nulled after the first call, so a second call hits the guard and throws
     * instead of clearing twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears all twelve fields bound above and removes all six listeners. It reads the stored
     * views without null checks, so it relies on bind having finished.
     */
    protected void unbind(T target) {
      svcMycropView.setOnClickListener(null);
      target.svc_mycrop = null;
      svcMyDeviceView.setOnClickListener(null);
      target.svc_my_device = null;
      target.lv_fruit_content = null;
      target.horizontalScrollView = null;
      ivFruitView.setOnClickListener(null);
      target.iv_fruit = null;
      target.ll_no_crop = null;
      svcMyfieldView.setOnClickListener(null);
      target.svc_myfield = null;
      target.ll_tab = null;
      svcCropGrowRecordView.setOnClickListener(null);
      target.svc_crop_grow_record = null;
      target.ctv = null;
      svcFarmRecordView.setOnClickListener(null);
      target.svc_farm_record = null;
      target.ll_has_crop = null;
    }
  }
}
