/*
 * Connects the eight view fields of PlanAdapter.ViewHolder to the views of a plan row and detaches
 * them again. bind looks up each id in the source through the Finder, casts it to the field's type
 * and stores it, then returns an InnerUnbinder that remembers the holder. Calling unbind on that
 * object nulls all eight fields and forgets the holder, so it works only once.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class PlanAdapter$ViewHolder$$ViewBinder<T extends PlanAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the row and uses the quoted field name in
    // its message, so every field needs its matching view.
    view = finder.findRequiredView(source, R.id.tv_plan_num, "field 'tvPlanNum'");
    target.tvPlanNum = (TextView) finder.castView(view, R.id.tv_plan_num, "field 'tvPlanNum'");
    view = finder.findRequiredView(source, R.id.tv_cycylename, "field 'tvCycylename'");
    target.tvCycylename = (TextView) finder.castView(view, R.id.tv_cycylename, "field 'tvCycylename'");
    view = finder.findRequiredView(source, R.id.tv_fertilizer, "field 'tvFertilizer'");
    target.tvFertilizer = (TextView) finder.castView(view, R.id.tv_fertilizer, "field 'tvFertilizer'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = (TextView) finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tv_manureMode, "field 'tvManureMode'");
    target.tvManureMode = (TextView) finder.castView(view, R.id.tv_manureMode, "field 'tvManureMode'");
    view = finder.findRequiredView(source, R.id.tv_plan, "field 'tvPlan'");
    target.tvPlan = (TextView) finder.castView(view, R.id.tv_plan, "field 'tvPlan'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = (LinearLayout) finder.castView(view, R.id.ll_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.tv_manure_plan, "field 'tv_manure_plan'");
    target.tv_manure_plan = (TextView) finder.castView(view, R.id.tv_manure_plan, "field 'tv_manure_plan'");
    return unbinder;
  }

  /**
   * Subclasses can override this to supply an unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PlanAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target null and throws instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same eight fields that bind set, in the same order.
     */
    protected void unbind(T target) {
      target.tvPlanNum = null;
      target.tvCycylename = null;
      target.tvFertilizer = null;
      target.tvAmount = null;
      target.tvManureMode = null;
      target.tvPlan = null;
      target.llContent = null;
      target.tv_manure_plan = null;
    }
  }
}
