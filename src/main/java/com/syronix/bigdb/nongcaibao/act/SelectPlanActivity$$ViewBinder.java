/*
 * Wires the views of SelectPlanActivity's layout to the activity's fields and sends clicks on nine
 * of them to its click_view method, then undoes that wiring on request. bind looks up each view by
 * id through the Finder and casts it into the matching field. For each clickable view it also
 * stores the view in an InnerUnbinder and attaches a debouncing listener. The unbinder that bind
 * returns must be kept and called once; it removes every listener it recorded and nulls the bound
 * fields.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class SelectPlanActivity$$ViewBinder<T extends SelectPlanActivity> implements ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so every id here must be present in source; the quoted
   * description names the field or method involved when a view is not found.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored in it as it is
    // bound, ready for unbind to clear its listener.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_product, "field 'et_product'");
    target.et_product = finder.castView(view, R.id.et_product, "field 'et_product'");
    view = finder.findRequiredView(source, R.id.et_people, "field 'et_people'");
    target.et_people = finder.castView(view, R.id.et_people, "field 'et_people'");
    view = finder.findRequiredView(source, R.id.et_store, "field 'et_store'");
    target.et_store = finder.castView(view, R.id.et_store, "field 'et_store'");
    // Views that both fill a field and take clicks are looked up once and cast for the field, and
    // the uncast View is kept in the unbinder.
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time' and method 'click_view'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    unbinder.tvStartTimeView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks; all nine listeners forward to the
    // same click_view, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_view(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time' and method 'click_view'");
    target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
    unbinder.tvEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_view(p0);
      }
    });
    // rl_view is stored as a plain View, with no cast and no listener, so the unbinder does not
    // track it.
    view = finder.findRequiredView(source, R.id.rl_view, "field 'rl_view'");
    target.rl_view = view;
    view = finder.findRequiredView(source, R.id.sv_crop, "field 'sv_crop' and method 'click_view'");
    target.sv_crop = finder.castView(view, R.id.sv_crop, "field 'sv_crop'");
    unbinder.svCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_view(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_area, "field 'sv_area' and method 'click_view'");
    target.sv_area = finder.castView(view, R.id.sv_area, "field 'sv_area'");
    unbinder.svAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_view(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_bigArea, "field 'sv_bigArea' and method 'click_view'");
    target.sv_bigArea = finder.castView(view, R.id.sv_bigArea, "field 'sv_bigArea'");
    unbinder.svBigAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_view(p0);
      }
    });
    // iv_left, btn_cancel, bt_confirm and bt_reset have no field in the target; they are bound
    // only for their click listener.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'click_view'");
    unbinder.ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_view(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'click_view'");
    unbinder.btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_view(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_confirm, "method 'click_view'");
    unbinder.btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_view(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_reset, "method 'click_view'");
    unbinder.btResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_view(p0);
      }
    });
    // The caller owns the returned unbinder and must call it to release the listeners set above.
    return unbinder;
  }

  /**
   * This factory is protected, so a subclass can supply its own InnerUnbinder, for example one
   * that overrides unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and every view that received a click listener, so that unbind can reach them
   * after bind has returned.
   */
  protected static class InnerUnbinder<T extends SelectPlanActivity> implements Unbinder {
    private T target;

    View tvStartTimeView;

    View tvEndTimeView;

    View svCropView;

    View svAreaView;

    View svBigAreaView;

    View ivLeftView;

    View btnCancelView;

    View btnConfirmView;

    View btResetView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The method is final and guarded by the target being null: the first call clears the bindings
     * and drops the target, and any later call throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls each target field and removes each listener set in bind; every stored view was
     * assigned in bind before this can run.
     */
    protected void unbind(T target) {
      target.et_product = null;
      target.et_people = null;
      target.et_store = null;
      tvStartTimeView.setOnClickListener(null);
      target.tv_start_time = null;
      tvEndTimeView.setOnClickListener(null);
      target.tv_end_time = null;
      target.rl_view = null;
      svCropView.setOnClickListener(null);
      target.sv_crop = null;
      svAreaView.setOnClickListener(null);
      target.sv_area = null;
      svBigAreaView.setOnClickListener(null);
      target.sv_bigArea = null;
      ivLeftView.setOnClickListener(null);
      btnCancelView.setOnClickListener(null);
      btnConfirmView.setOnClickListener(null);
      btResetView.setOnClickListener(null);
    }
  }
}
