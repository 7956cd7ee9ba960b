/*
 * Binds PlanterFragment's seven clickable entries to onShop and onClick1 to onClick6, and stores
 * query_incomes and query_orders in target fields. Each view is looked up as required in source,
 * kept in the unbinder and given a debouncing click listener that passes the clicked view to its
 * handler. The unbinder removes all seven listeners and nulls the two fields, and it may be used
 * only once.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class PlanterFragment$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.fragment.PlanterFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.query_incomes, "field 'query_incomes' and method 'onClick5'");
    // The field is a plain View, so no cast is needed, unlike an ImageView field.
    target.query_incomes = view;
    unbinder.view2131559988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick5(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.query_orders, "field 'query_orders' and method 'onClick4'");
    target.query_orders = view;
    unbinder.view2131559985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick4(p0);
      }
    });
    // This entry has only a handler and no field, so only the unbinder keeps a reference to it.
    view = finder.findRequiredView(source, R.id.tv_planter_shopping_cart, "method 'onShop'");
    unbinder.view2131559976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShop(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.query_plans, "method 'onClick1'");
    unbinder.view2131559983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.plan_custom, "method 'onClick2'");
    unbinder.view2131559981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fertilizer_custom, "method 'onClick3'");
    unbinder.view2131559977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick3(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.jianyi, "method 'onClick6'");
    unbinder.view2131559979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick6(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.fragment.PlanterFragment> implements Unbinder {
    private T target;

    View view2131559988;

    View view2131559985;

    View view2131559976;

    View view2131559983;

    View view2131559981;

    View view2131559977;

    View view2131559979;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a repeat call throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * All seven listeners are removed, but only the two fields that bind assigned are set to null.
     */
    protected void unbind(T target) {
      view2131559988.setOnClickListener(null);
      target.query_incomes = null;
      view2131559985.setOnClickListener(null);
      target.query_orders = null;
      view2131559976.setOnClickListener(null);
      view2131559983.setOnClickListener(null);
      view2131559981.setOnClickListener(null);
      view2131559977.setOnClickListener(null);
      view2131559979.setOnClickListener(null);
    }
  }
}
