/*
 * Connects PlanterActivity's layout views to its fields and click handlers, and returns an
 * unbinder that undoes that wiring. bind looks up each required view by id in the source, stores
 * two of them in activity fields, and records all eight in the InnerUnbinder. It gives each view a
 * DebouncingOnClickListener that forwards the click to the matching activity method. The returned
 * unbinder clears those listeners and fields; it may be used once, after bind.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class PlanterActivity$$ViewBinder<T extends PlanterActivity> implements ViewBinder<T> {

  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids makes binding fail;
   * the description string names the field or method that needed the view.
   */
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each view can be recorded on it as soon as it
    // is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.query_incomes, "field 'query_incomes' and method 'onClick5'");
    target.query_incomes = view;
    unbinder.queryIncomesView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick5(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.query_orders, "field 'query_orders' and method 'onClick4'");
    target.query_orders = view;
    unbinder.queryOrdersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick4(p0);
      }
    });
    // From here on the views get only a listener: the activity has no field for them, so the
    // unbinder is their only holder.
    view = finder.findRequiredView(source, R.id.tv_planter_shopping_cart, "method 'onShop'");
    unbinder.shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShop(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "method 'back'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // back() takes no argument, so the clicked view is dropped here.
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.query_plans, "method 'onClick1'");
    unbinder.queryPlansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.plan_custom, "method 'onClick2'");
    unbinder.planCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fertilizer_custom, "method 'onClick3'");
    unbinder.fertilizerCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick3(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.jianyi, "method 'onClick6'");
    unbinder.jianyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick6(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook; bind records views on whatever unbinder this returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the bound activity and every view that got a listener, so unbind can detach them later.
   */
  protected static class InnerUnbinder<T extends PlanterActivity> implements Unbinder {
    private T target;

    View queryIncomesView;

    View queryOrdersView;

    View shopView;

    View backView;

    View queryPlansView;

    View planCustomView;

    View fertilizerCustomView;

    View jianyiView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first call, so a second unbind throws instead of clearing
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Removes the listeners that reference the activity and nulls its two bound fields; every view
     * field must have been set by bind before this runs.
     */
    protected void unbind(T target) {
      queryIncomesView.setOnClickListener(null);
      target.query_incomes = null;
      queryOrdersView.setOnClickListener(null);
      target.query_orders = null;
      shopView.setOnClickListener(null);
      backView.setOnClickListener(null);
      queryPlansView.setOnClickListener(null);
      planCustomView.setOnClickListener(null);
      fertilizerCustomView.setOnClickListener(null);
      jianyiView.setOnClickListener(null);
    }
  }
}
