/*
 * Wires AddCropActivity's views for the crop-creation form. Plain fields are found by id and cast
 * to their types. Views that also carry a click action get a debouncing listener that calls the
 * matching activity method (cropName, varieties, pickField, product, bindSale, plantTime,
 * projecct, task, save). The InnerUnbinder keeps a reference to every view with a listener. On
 * unbind it clears those listeners and nulls the bound fields, and it rejects a second unbind with
 * an exception.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class AddCropActivity$$ViewBinder<T extends AddCropActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    // sv_crop serves both as a field and as a click target, so one lookup supplies the cast field
    // and the listener. Its description names both, so an error message says which binding failed.
    view = finder.findRequiredView(source, R.id.sv_crop, "field 'sv_crop' and method 'cropName'");
    target.sv_crop = finder.castView(view, R.id.sv_crop, "field 'sv_crop'");
    // The unbinder keeps its own reference because it nulls target.sv_crop during unbind and still
    // needs the view to remove the listener.
    unbinder.svCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cropName();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_type, "field 'sv_type' and method 'varieties'");
    target.sv_type = finder.castView(view, R.id.sv_type, "field 'sv_type'");
    unbinder.svTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.varieties();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_field, "field 'sv_field' and method 'pickField'");
    target.sv_field = finder.castView(view, R.id.sv_field, "field 'sv_field'");
    unbinder.svFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickField();
      }
    });
    // lv_cyc and ll_product are bound only as fields; no click handling is attached to them here.
    view = finder.findRequiredView(source, R.id.lv_cyc, "field 'lv_cyc'");
    target.lv_cyc = finder.castView(view, R.id.lv_cyc, "field 'lv_cyc'");
    view = finder.findRequiredView(source, R.id.ll_product, "field 'll_product'");
    target.ll_product = finder.castView(view, R.id.ll_product, "field 'll_product'");
    view = finder.findRequiredView(source, R.id.tv_product, "field 'tv_product' and method 'product'");
    target.tv_product = finder.castView(view, R.id.tv_product, "field 'tv_product'");
    unbinder.tvProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.product();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_sale, "field 'sv_sale' and method 'bindSale'");
    target.sv_sale = finder.castView(view, R.id.sv_sale, "field 'sv_sale'");
    unbinder.svSaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindSale();
      }
    });
    view = finder.findRequiredView(source, R.id.et_area, "field 'et_area'");
    target.et_area = finder.castView(view, R.id.et_area, "field 'et_area'");
    view = finder.findRequiredView(source, R.id.et_habit, "field 'et_habit'");
    target.et_habit = finder.castView(view, R.id.et_habit, "field 'et_habit'");
    view = finder.findRequiredView(source, R.id.et_time, "field 'et_time'");
    target.et_time = finder.castView(view, R.id.et_time, "field 'et_time'");
    view = finder.findRequiredView(source, R.id.ll_time, "field 'll_time' and method 'plantTime'");
    target.ll_time = finder.castView(view, R.id.ll_time, "field 'll_time'");
    unbinder.llTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plantTime();
      }
    });
    // The create row, the radio group and its three buttons are bound as fields only. Any
    // selection handling lives in the activity.
    view = finder.findRequiredView(source, R.id.rl_create, "field 'rl_create'");
    target.rl_create = finder.castView(view, R.id.rl_create, "field 'rl_create'");
    view = finder.findRequiredView(source, R.id.group, "field 'group'");
    target.group = finder.castView(view, R.id.group, "field 'group'");
    view = finder.findRequiredView(source, R.id.rb_no, "field 'rb_no'");
    target.rb_no = finder.castView(view, R.id.rb_no, "field 'rb_no'");
    view = finder.findRequiredView(source, R.id.rb_yes, "field 'rb_yes'");
    target.rb_yes = finder.castView(view, R.id.rb_yes, "field 'rb_yes'");
    view = finder.findRequiredView(source, R.id.rb_nomorl, "field 'rb_nomorl'");
    target.rb_nomorl = finder.castView(view, R.id.rb_nomorl, "field 'rb_nomorl'");
    view = finder.findRequiredView(source, R.id.sv_project, "field 'sv_project' and method 'projecct'");
    target.sv_project = finder.castView(view, R.id.sv_project, "field 'sv_project'");
    unbinder.svProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projecct();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_task, "field 'sv_task' and method 'task'");
    target.sv_task = finder.castView(view, R.id.sv_task, "field 'sv_task'");
    unbinder.svTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.task();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_habit_plan, "field 'rl_habit_plan'");
    target.rl_habit_plan = finder.castView(view, R.id.rl_habit_plan, "field 'rl_habit_plan'");
    // tv_save has no matching field on the target. The binder looks it up only to attach the save
    // click, and unbind reaches it through tvSaveView.
    view = finder.findRequiredView(source, R.id.tv_save, "method 'save'");
    unbinder.tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    return unbinder;
  }

  /**
   * Protected hook so that a subclass binder can return its own InnerUnbinder, for example one
   * whose unbind(T) also clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity until unbind and remembers each view whose listener it set. It is
   * created before any lookup in bind, so every view field below is filled before bind returns.
   */
  protected static class InnerUnbinder<T extends AddCropActivity> implements Unbinder {
    private T target;

    /**
     * Each of these views received a DebouncingOnClickListener in bind. They are kept so that
     * unbind does not have to look the views up again.
     */
    View svCropView;
    View svTypeView;
    View svFieldView;
    View tvProductView;
    View svSaleView;
    View llTimeView;
    View svProjectView;
    View svTaskView;
    View tvSaveView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The public unbind is final, so the single-use check and the release of target always run.
     * Subclasses override only the protected unbind(T).
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;

      // For each clickable field, the listener is removed before the field is nulled, through the
      // unbinder's own view reference. This keeps the view from calling back into the activity
      // after unbinding.
      svCropView.setOnClickListener(null);
      target.sv_crop = null;

      svTypeView.setOnClickListener(null);
      target.sv_type = null;

      svFieldView.setOnClickListener(null);
      target.sv_field = null;

      target.lv_cyc = null;
      target.ll_product = null;

      tvProductView.setOnClickListener(null);
      target.tv_product = null;

      svSaleView.setOnClickListener(null);
      target.sv_sale = null;

      target.et_area = null;
      target.et_habit = null;
      target.et_time = null;

      llTimeView.setOnClickListener(null);
      target.ll_time = null;

      target.rl_create = null;
      target.group = null;
      target.rb_no = null;
      target.rb_yes = null;
      target.rb_nomorl = null;

      svProjectView.setOnClickListener(null);
      target.sv_project = null;

      svTaskView.setOnClickListener(null);
      target.sv_task = null;

      target.rl_habit_plan = null;

      tvSaveView.setOnClickListener(null);
    }
  }
}
