/*
 * Wires the measure screen's views to its activity: each required view is found in the source by
 * id and either stored in a field of the target, given a debounced click listener that calls a
 * target method, or both. Seven views carry listeners; the InnerUnbinder keeps its own reference
 * to each of them so that unbind can detach the listeners as well as null the target fields. bind
 * must finish before the unbinder is used, because unbind reads those view references, and unbind
 * works only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class MeasureActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.MeasureActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first because the listener blocks below store their views into it as they go.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.hl_cycle, "field 'hl_cycle'");
    target.hl_cycle = finder.castView(view, R.id.hl_cycle, "field 'hl_cycle'");
    view = finder.findRequiredView(source, R.id.ll_connecting, "field 'll_connecting'");
    target.ll_connecting = finder.castView(view, R.id.ll_connecting, "field 'll_connecting'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_connecting, "field 'tv_connecting'");
    target.tv_connecting = finder.castView(view, R.id.tv_connecting, "field 'tv_connecting'");
    view = finder.findRequiredView(source, R.id.ll_connect_success, "field 'll_connect_success'");
    target.ll_connect_success = finder.castView(view, R.id.ll_connect_success, "field 'll_connect_success'");
    view = finder.findRequiredView(source, R.id.ll_connect_fail, "field 'll_connect_fail'");
    target.ll_connect_fail = finder.castView(view, R.id.ll_connect_fail, "field 'll_connect_fail'");
    view = finder.findRequiredView(source, R.id.ll_btn_add, "field 'll_btn_add'");
    target.ll_btn_add = finder.castView(view, R.id.ll_btn_add, "field 'll_btn_add'");
    view = finder.findRequiredView(source, R.id.gv_measure, "field 'gv_measure'");
    target.gv_measure = finder.castView(view, R.id.gv_measure, "field 'gv_measure'");
    view = finder.findRequiredView(source, R.id.iv_connecting, "field 'iv_connecting'");
    target.iv_connecting = finder.castView(view, R.id.iv_connecting, "field 'iv_connecting'");
    view = finder.findRequiredView(source, R.id.tv_connect_fail, "field 'tv_connect_fail'");
    target.tv_connect_fail = finder.castView(view, R.id.tv_connect_fail, "field 'tv_connect_fail'");
    view = finder.findRequiredView(source, R.id.tv_crop_name, "field 'tv_crop_name'");
    target.tv_crop_name = finder.castView(view, R.id.tv_crop_name, "field 'tv_crop_name'");
    view = finder.findRequiredView(source, R.id.ll_open_blue_tooth, "field 'll_open_blue_tooth'");
    target.ll_open_blue_tooth = finder.castView(view, R.id.ll_open_blue_tooth, "field 'll_open_blue_tooth'");
    view = finder.findRequiredView(source, R.id.tv_day, "field 'tv_day'");
    target.tv_day = finder.castView(view, R.id.tv_day, "field 'tv_day'");
    // The description names both the field and the click method, so a missing iv_crop view reports
    // that both depend on it.
    view = finder.findRequiredView(source, R.id.iv_crop, "field 'iv_crop' and method 'addCropByPic'");
    target.iv_crop = finder.castView(view, R.id.iv_crop, "field 'iv_crop'");
    // Kept in the unbinder so unbind can reach the clicked view through the unbinder itself,
    // independent of target.iv_crop.
    unbinder.ivCropView = view;
    // Butter Knife's DebouncingOnClickListener drops further clicks until the pending one has been
    // handled; the anonymous class captures target, so the activity stays reachable from this view
    // until unbind sets the listener to null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCropByPic();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_getdata_fail, "field 'll_getdata_fail'");
    target.ll_getdata_fail = finder.castView(view, R.id.ll_getdata_fail, "field 'll_getdata_fail'");
    view = finder.findRequiredView(source, R.id.tv_getdata_fail, "field 'tv_getdata_fail'");
    target.tv_getdata_fail = finder.castView(view, R.id.tv_getdata_fail, "field 'tv_getdata_fail'");
    view = finder.findRequiredView(source, R.id.ll_msg, "field 'll_msg'");
    target.ll_msg = finder.castView(view, R.id.ll_msg, "field 'll_msg'");
    view = finder.findRequiredView(source, R.id.tv_redo, "field 'tv_redo'");
    target.tv_redo = finder.castView(view, R.id.tv_redo, "field 'tv_redo'");
    view = finder.findRequiredView(source, R.id.tv_kefu, "field 'tv_kefu'");
    target.tv_kefu = finder.castView(view, R.id.tv_kefu, "field 'tv_kefu'");
    view = finder.findRequiredView(source, R.id.bt_save, "field 'bt_save' and method 'saveBluetoothData'");
    target.bt_save = finder.castView(view, R.id.bt_save, "field 'bt_save'");
    unbinder.btSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBluetoothData();
      }
    });
    // R.id.tv_retry has no field on the target: the view is kept only in the unbinder, and a click
    // calls retry.
    view = finder.findRequiredView(source, R.id.tv_retry, "method 'retry'");
    unbinder.tvRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left, "method 'quit'");
    unbinder.ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quit();
      }
    });
    // btn_add_crop calls addCrop, while the iv_crop image above calls addCropByPic; they are
    // separate entry points on the target.
    view = finder.findRequiredView(source, R.id.btn_add_crop, "method 'addCrop'");
    unbinder.btnAddCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCrop();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_fruit, "method 'clickMeasure'");
    unbinder.rlFruitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMeasure();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_open_blue, "method 'openBlueTooth'");
    unbinder.tvOpenBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openBlueTooth();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.MeasureActivity> implements Unbinder {
    private T target;

    /**
     * Set only by bind; package-private so the outer binder can assign them directly. Each holds a
     * view whose click listener unbind must clear.
     */
    View ivCropView;

    View btSaveView;

    View tvRetryView;

    View ivLeftView;

    View btnAddCropView;

    View rlFruitView;

    View tvOpenBlueView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the used-once flag: null means the bindings were already cleared, so a
      // repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears in the same order bind assigned: plain fields are nulled, and for each listener view
     * the listener is removed first, which drops the anonymous class's reference to the target. It
     * relies on all seven view fields having been set by a completed bind.
     */
    protected void unbind(T target) {
      target.hl_cycle = null;
      target.ll_connecting = null;
      target.tv_time = null;
      target.tv_connecting = null;
      target.ll_connect_success = null;
      target.ll_connect_fail = null;
      target.ll_btn_add = null;
      target.gv_measure = null;
      target.iv_connecting = null;
      target.tv_connect_fail = null;
      target.tv_crop_name = null;
      target.ll_open_blue_tooth = null;
      target.tv_day = null;
      ivCropView.setOnClickListener(null);
      target.iv_crop = null;
      target.ll_getdata_fail = null;
      target.tv_getdata_fail = null;
      target.ll_msg = null;
      target.tv_redo = null;
      target.tv_kefu = null;
      btSaveView.setOnClickListener(null);
      target.bt_save = null;
      // These five views are bound for clicks only, so removing the listener is the whole of their
      // cleanup.
      tvRetryView.setOnClickListener(null);
      ivLeftView.setOnClickListener(null);
      btnAddCropView.setOnClickListener(null);
      rlFruitView.setOnClickListener(null);
      tvOpenBlueView.setOnClickListener(null);
    }
  }
}
