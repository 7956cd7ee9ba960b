/*
 * Connects the views in PlanActivity's layout to its fields and click methods through
 * ButterKnife's ViewBinder contract. bind finds each required view by resource id in the source
 * with Finder, casts it to the field's type and assigns it to the target. For clickable views it
 * also installs a DebouncingOnClickListener that calls a method on the target. Each view that gets
 * a listener is also stored in an InnerUnbinder, which bind returns. Calling that unbinder's
 * unbind once nulls the target's view fields and removes those listeners, and calling it again
 * throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * The type parameter is bounded by PlanActivity, so a subclass of the activity can be bound by
 * this same binder and receives every field and click binding declared here.
 */
public class PlanActivity$$ViewBinder<T extends PlanActivity> implements ViewBinder<T> {
  /**
   * Lookups run one after another, each assigning its field at once. If a required view is
   * missing, findRequiredView throws partway through, the fields already assigned stay set, and no
   * unbinder is returned.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be recorded in it
    // as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted string is only a label that ButterKnife puts in its error message. castView then
    // checks that the view's class fits the declared type of the field.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.ll_bottom_1, "field 'll_bottom_1'");
    target.ll_bottom_1 = finder.castView(view, R.id.ll_bottom_1, "field 'll_bottom_1'");
    view = finder.findRequiredView(source, R.id.ll_bottom_2, "field 'll_bottom_2'");
    target.ll_bottom_2 = finder.castView(view, R.id.ll_bottom_2, "field 'll_bottom_2'");
    view = finder.findRequiredView(source, R.id.tv_region, "field 'tv_region'");
    target.tv_region = finder.castView(view, R.id.tv_region, "field 'tv_region'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tv_area'");
    target.tv_area = finder.castView(view, R.id.tv_area, "field 'tv_area'");
    view = finder.findRequiredView(source, R.id.tv_customer_name, "field 'tv_customer_name'");
    target.tv_customer_name = finder.castView(view, R.id.tv_customer_name, "field 'tv_customer_name'");
    view = finder.findRequiredView(source, R.id.iv_customer_name, "field 'iv_customer_name'");
    target.iv_customer_name = finder.castView(view, R.id.iv_customer_name, "field 'iv_customer_name'");
    view = finder.findRequiredView(source, R.id.tv_agricultural_manager, "field 'tv_agricultural_manager'");
    target.tv_agricultural_manager = finder.castView(view, R.id.tv_agricultural_manager, "field 'tv_agricultural_manager'");
    view = finder.findRequiredView(source, R.id.iv_agricultural_manager, "field 'iv_agricultural_manager'");
    target.iv_agricultural_manager = finder.castView(view, R.id.iv_agricultural_manager, "field 'iv_agricultural_manager'");
    view = finder.findRequiredView(source, R.id.tv_restore, "field 'tv_restore'");
    target.tv_restore = finder.castView(view, R.id.tv_restore, "field 'tv_restore'");
    view = finder.findRequiredView(source, R.id.iv_restore, "field 'iv_restore'");
    target.iv_restore = finder.castView(view, R.id.iv_restore, "field 'iv_restore'");
    // The label names both a field and a method because this view is assigned to tv_test_product
    // and also gets a click listener below.
    view = finder.findRequiredView(source, R.id.tv_test_product, "field 'tv_test_product' and method 'click_test_product'");
    target.tv_test_product = finder.castView(view, R.id.tv_test_product, "field 'tv_test_product'");
    // The view is kept in the unbinder so its listener can be removed later, even after the target
    // field has been nulled.
    unbinder.tvTestProductView = view;
    // ButterKnife's debouncing listener ignores extra clicks that arrive in quick succession, so
    // click_test_product is not run several times for one burst of taps. The target is the final
    // parameter captured by this anonymous class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_test_product();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_test_product, "field 'iv_test_product'");
    target.iv_test_product = finder.castView(view, R.id.iv_test_product, "field 'iv_test_product'");
    view = finder.findRequiredView(source, R.id.tv_test_crop, "field 'tv_test_crop'");
    target.tv_test_crop = finder.castView(view, R.id.tv_test_crop, "field 'tv_test_crop'");
    view = finder.findRequiredView(source, R.id.iv_test_crop, "field 'iv_test_crop'");
    target.iv_test_crop = finder.castView(view, R.id.iv_test_crop, "field 'iv_test_crop'");
    view = finder.findRequiredView(source, R.id.et_period, "field 'et_period'");
    target.et_period = finder.castView(view, R.id.et_period, "field 'et_period'");
    view = finder.findRequiredView(source, R.id.tv_implemente_date, "field 'tv_implemente_date'");
    target.tv_implemente_date = finder.castView(view, R.id.tv_implemente_date, "field 'tv_implemente_date'");
    view = finder.findRequiredView(source, R.id.iv_implemente_date, "field 'iv_implemente_date'");
    target.iv_implemente_date = finder.castView(view, R.id.iv_implemente_date, "field 'iv_implemente_date'");
    view = finder.findRequiredView(source, R.id.tv_hang_date, "field 'tv_hang_date'");
    target.tv_hang_date = finder.castView(view, R.id.tv_hang_date, "field 'tv_hang_date'");
    view = finder.findRequiredView(source, R.id.iv_hang_date, "field 'iv_hang_date'");
    target.iv_hang_date = finder.castView(view, R.id.iv_hang_date, "field 'iv_hang_date'");
    view = finder.findRequiredView(source, R.id.tv_end_date, "field 'tv_end_date'");
    target.tv_end_date = finder.castView(view, R.id.tv_end_date, "field 'tv_end_date'");
    view = finder.findRequiredView(source, R.id.iv_end_date, "field 'iv_end_date'");
    target.iv_end_date = finder.castView(view, R.id.iv_end_date, "field 'iv_end_date'");
    // Tapping the whole row container, not its text or icon, triggers click_customer_name. The
    // same pattern of row, field, stored view and listener repeats for the rows below.
    view = finder.findRequiredView(source, R.id.rl_customer_name, "field 'rl_customer_name' and method 'click_customer_name'");
    target.rl_customer_name = finder.castView(view, R.id.rl_customer_name, "field 'rl_customer_name'");
    unbinder.rlCustomerNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_customer_name();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_agricultural_manager, "field 'rl_agricultural_manager' and method 'click_agricultural_manager'");
    target.rl_agricultural_manager = finder.castView(view, R.id.rl_agricultural_manager, "field 'rl_agricultural_manager'");
    unbinder.rlAgriculturalManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_agricultural_manager();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_restore, "field 'rl_restore' and method 'click_restore'");
    target.rl_restore = finder.castView(view, R.id.rl_restore, "field 'rl_restore'");
    unbinder.rlRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_restore();
      }
    });
    // This row gets no listener, so it is not recorded in the unbinder and only its field is
    // cleared on unbind.
    view = finder.findRequiredView(source, R.id.rl_test_product, "field 'rl_test_product'");
    // Assigned without castView, so the field's declared type must accept a plain View and no type
    // check is done.
    target.rl_test_product = view;
    view = finder.findRequiredView(source, R.id.rl_test_crop, "field 'rl_test_crop' and method 'click_test_crop'");
    target.rl_test_crop = finder.castView(view, R.id.rl_test_crop, "field 'rl_test_crop'");
    unbinder.rlTestCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_test_crop();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_implemente_date, "field 'rl_implemente_date' and method 'click_implemente_date'");
    target.rl_implemente_date = finder.castView(view, R.id.rl_implemente_date, "field 'rl_implemente_date'");
    unbinder.rlImplementeDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_implemente_date();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_hang_date, "field 'rl_hang_date' and method 'click_hang_date'");
    target.rl_hang_date = finder.castView(view, R.id.rl_hang_date, "field 'rl_hang_date'");
    unbinder.rlHangDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_hang_date();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_end_date, "field 'rl_end_date' and method 'click_end_date'");
    target.rl_end_date = finder.castView(view, R.id.rl_end_date, "field 'rl_end_date'");
    unbinder.rlEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_end_date();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_publish, "field 'btn_publish' and method 'click_publish'");
    target.btn_publish = finder.castView(view, R.id.btn_publish, "field 'btn_publish'");
    unbinder.btnPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_publish();
      }
    });
    // The click on this text view calls the target method named et_period, which is separate from
    // the et_period field bound earlier from R.id.et_period.
    view = finder.findRequiredView(source, R.id.tv_observationTime, "field 'tv_observationTime' and method 'et_period'");
    target.tv_observationTime = finder.castView(view, R.id.tv_observationTime, "field 'tv_observationTime'");
    unbinder.tvObservationTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.et_period();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address' and method 'click_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    unbinder.tvAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_address();
      }
    });
    // This container is bound as a field only, with no click handling.
    view = finder.findRequiredView(source, R.id.ll_accessory, "field 'll_accessory'");
    target.ll_accessory = finder.castView(view, R.id.ll_accessory, "field 'll_accessory'");
    // btn_save and btn_create are bound for their click methods only and have no field on the
    // target. The unbinder's stored view is therefore the only reference used to detach their
    // listeners.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'click_save'");
    unbinder.btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_save();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_create, "method 'click_create'");
    unbinder.btnCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click_create();
      }
    });
    // The returned unbinder holds the target until unbind is called, so the caller must call it
    // once when the views are no longer needed.
    return unbinder;
  }

  /**
   * A protected hook so that a subclass binder can return its own InnerUnbinder subclass that
   * clears extra bindings through the overridable unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Owns the references needed to undo bind: the target, plus one view for each of the thirteen
   * click bindings.
   */
  protected static class InnerUnbinder<T extends PlanActivity> implements Unbinder {
    /**
     * Non-null from construction until the first unbind. Null marks the bindings as already
     * cleared.
     */
    private T target;

    /**
     * Each view field below is set in bind only for a view that received a listener, and it is
     * read in unbind(T) without a null check. Both work because the unbinder is only handed out
     * after every lookup in bind has succeeded.
     */
    View tvTestProductView;

    View rlCustomerNameView;

    View rlAgriculturalManagerView;

    View rlRestoreView;

    View rlTestCropView;

    View rlImplementeDateView;

    View rlHangDateView;

    View rlEndDateView;

    View btnPublishView;

    View tvObservationTimeView;

    View tvAddressView;

    View btnSaveView;

    View btnCreateView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so that the guard against clearing twice cannot be bypassed. Subclasses override
     * unbind(T) instead.
     */
    @Override
    public final void unbind() {
      // A second call fails fast rather than dereferencing a null target inside unbind(T).
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared after the work is done, so later calls hit the guard and the unbinder no longer
      // keeps the activity reachable.
      target = null;
    }

    /**
     * Undoes bind in the same order it ran. For each clickable view the listener is removed before
     * the field is nulled, which drops the listener's captured reference to the target.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.ll_bottom_1 = null;
      target.ll_bottom_2 = null;
      target.tv_region = null;
      target.tv_area = null;
      target.tv_customer_name = null;
      target.iv_customer_name = null;
      target.tv_agricultural_manager = null;
      target.iv_agricultural_manager = null;
      target.tv_restore = null;
      target.iv_restore = null;
      // The listener is removed through the stored view rather than through
      // target.tv_test_product, which is nulled next.
      tvTestProductView.setOnClickListener(null);
      target.tv_test_product = null;
      target.iv_test_product = null;
      target.tv_test_crop = null;
      target.iv_test_crop = null;
      target.et_period = null;
      target.tv_implemente_date = null;
      target.iv_implemente_date = null;
      target.tv_hang_date = null;
      target.iv_hang_date = null;
      target.tv_end_date = null;
      target.iv_end_date = null;
      rlCustomerNameView.setOnClickListener(null);
      target.rl_customer_name = null;
      rlAgriculturalManagerView.setOnClickListener(null);
      target.rl_agricultural_manager = null;
      rlRestoreView.setOnClickListener(null);
      target.rl_restore = null;
      // Only the field is cleared here, because this row never had a listener.
      target.rl_test_product = null;
      rlTestCropView.setOnClickListener(null);
      target.rl_test_crop = null;
      rlImplementeDateView.setOnClickListener(null);
      target.rl_implemente_date = null;
      rlHangDateView.setOnClickListener(null);
      target.rl_hang_date = null;
      rlEndDateView.setOnClickListener(null);
      target.rl_end_date = null;
      btnPublishView.setOnClickListener(null);
      target.btn_publish = null;
      tvObservationTimeView.setOnClickListener(null);
      target.tv_observationTime = null;
      tvAddressView.setOnClickListener(null);
      target.tv_address = null;
      // Only the field is cleared here, because this container never had a listener.
      target.ll_accessory = null;
      // These two buttons have no target field, so removing their listeners is all that unbinding
      // them requires.
      btnSaveView.setOnClickListener(null);
      btnCreateView.setOnClickListener(null);
    }
  }
}
