/*
 * Binds QueryFertilizationActivity's views by id into its fields and routes clicks on four of them
 * to the activity's methods. The four clickable views are the crop, type and fertilization items
 * and the confirm button. bind fills the fields and attaches the listeners, then returns an
 * InnerUnbinder that holds the four clickable views. unbind later detaches those listeners and
 * nulls the fields. Each DebouncingOnClickListener forwards to the target, so the target must stay
 * valid until unbind runs, and unbind may run only once.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class QueryFertilizationActivity$$ViewBinder<T extends QueryFertilizationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created through an overridable hook, so a subclass binder can supply its own
    // InnerUnbinder subclass that clears extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every view listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.sv_crop, "field 'sv_crop' and method 'cropName'");
    target.sv_crop = finder.castView(view, R.id.sv_crop, "field 'sv_crop'");
    // The view is also kept on the unbinder because unbind must clear this listener, and the
    // listener is reached through the view rather than through the activity field it nulls.
    unbinder.cropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cropName();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_type, "field 'sv_type' and method 'varieties'");
    target.sv_type = finder.castView(view, R.id.sv_type, "field 'sv_type'");
    unbinder.typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.varieties();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_fertilization, "field 'sv_fertilization' and method 'click_sv_fertilization'");
    target.sv_fertilization = finder.castView(view, R.id.sv_fertilization, "field 'sv_fertilization'");
    unbinder.fertilizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_sv_fertilization();
      }
    });
    view = finder.findRequiredView(source, R.id.et_n, "field 'et_n'");
    target.et_n = finder.castView(view, R.id.et_n, "field 'et_n'");
    view = finder.findRequiredView(source, R.id.et_p, "field 'et_p'");
    target.et_p = finder.castView(view, R.id.et_p, "field 'et_p'");
    view = finder.findRequiredView(source, R.id.et_k, "field 'et_k'");
    target.et_k = finder.castView(view, R.id.et_k, "field 'et_k'");
    view = finder.findRequiredView(source, R.id.et_yield, "field 'et_yield'");
    target.et_yield = finder.castView(view, R.id.et_yield, "field 'et_yield'");
    // tv_confirm has no field on the activity, so the unbinder's reference is the only handle for
    // removing its listener later.
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'click_tv_confirm'");
    unbinder.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_tv_confirm();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the four clickable views between bind and unbind. A null target marks the
   * bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends QueryFertilizationActivity> implements Unbinder {
    private T target;

    View cropView;

    View typeView;

    View fertilizationView;

    View confirmView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws here instead of running into fields that were already nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The target is cleared only after the field-level unbind finishes, so an exception there
      // leaves the target set.
      target = null;
    }

    /**
     * Listeners are detached from the stored views before the matching fields are nulled. The four
     * EditTexts only need their fields cleared.
     */
    protected void unbind(T target) {
      target.ctv = null;

      cropView.setOnClickListener(null);
      target.sv_crop = null;

      typeView.setOnClickListener(null);
      target.sv_type = null;

      fertilizationView.setOnClickListener(null);
      target.sv_fertilization = null;

      target.et_n = null;
      target.et_p = null;
      target.et_k = null;
      target.et_yield = null;

      confirmView.setOnClickListener(null);
    }
  }
}
