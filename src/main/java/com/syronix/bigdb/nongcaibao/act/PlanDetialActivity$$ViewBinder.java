/*
 * Binds the views of the PlanDetialActivity layout into the activity's fields, attaches its two
 * click handlers, and returns an unbinder that clears them again. bind looks up each id in the
 * source, casts it to the field's type and assigns it to the target. The two clickable views are
 * stored in the unbinder so their listeners can be detached later. The returned InnerUnbinder
 * keeps the target until unbind is called once; after that, a second call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CheckView;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * T is generic so the same bindings also apply to any subclass of the activity.
 */
public class PlanDetialActivity$$ViewBinder<T extends PlanDetialActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so the click views found below can be stored in it as they are
    // bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description when the id is absent from source, so every
    // field listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.view_title_detail, "field 'mTitleView'");
    // castView converts the view to the declared type of the field; a layout view of another class
    // makes this step fail with the same description.
    target.mTitleView = finder.castView(view, R.id.view_title_detail, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.tv_solution_note, "field 'tv_solution_note'");
    target.tv_solution_note = finder.castView(view, R.id.tv_solution_note, "field 'tv_solution_note'");
    view = finder.findRequiredView(source, R.id.cv_1, "field 'cv_1'");
    target.cv_1 = finder.castView(view, R.id.cv_1, "field 'cv_1'");
    view = finder.findRequiredView(source, R.id.cv_2, "field 'cv_2'");
    target.cv_2 = finder.castView(view, R.id.cv_2, "field 'cv_2'");
    view = finder.findRequiredView(source, R.id.cv_3, "field 'cv_3'");
    target.cv_3 = finder.castView(view, R.id.cv_3, "field 'cv_3'");
    view = finder.findRequiredView(source, R.id.cv_4, "field 'cv_4'");
    target.cv_4 = finder.castView(view, R.id.cv_4, "field 'cv_4'");
    view = finder.findRequiredView(source, R.id.cv_5, "field 'cv_5'");
    target.cv_5 = finder.castView(view, R.id.cv_5, "field 'cv_5'");
    view = finder.findRequiredView(source, R.id.cv_6, "field 'cv_6'");
    target.cv_6 = finder.castView(view, R.id.cv_6, "field 'cv_6'");
    view = finder.findRequiredView(source, R.id.cv_7, "field 'cv_7'");
    target.cv_7 = finder.castView(view, R.id.cv_7, "field 'cv_7'");
    view = finder.findRequiredView(source, R.id.cv_8, "field 'cv_8'");
    target.cv_8 = finder.castView(view, R.id.cv_8, "field 'cv_8'");
    view = finder.findRequiredView(source, R.id.cv_9, "field 'cv_9'");
    target.cv_9 = finder.castView(view, R.id.cv_9, "field 'cv_9'");
    view = finder.findRequiredView(source, R.id.tv_cost, "field 'tv_cost'");
    target.tv_cost = finder.castView(view, R.id.tv_cost, "field 'tv_cost'");
    view = finder.findRequiredView(source, R.id.tv_quality, "field 'tv_quality'");
    target.tv_quality = finder.castView(view, R.id.tv_quality, "field 'tv_quality'");
    view = finder.findRequiredView(source, R.id.tv_expert, "field 'tv_expert'");
    target.tv_expert = finder.castView(view, R.id.tv_expert, "field 'tv_expert'");
    view = finder.findRequiredView(source, R.id.tv_plan, "field 'tv_plan'");
    target.tv_plan = finder.castView(view, R.id.tv_plan, "field 'tv_plan'");
    view = finder.findRequiredView(source, R.id.tv_item_station, "field 'tv_item_station'");
    target.tv_item_station = finder.castView(view, R.id.tv_item_station, "field 'tv_item_station'");
    // The description names a method, not a field, because this view is used only for its click
    // listener.
    view = finder.findRequiredView(source, R.id.tv_commit, "method 'onCommit'");
    unbinder.commitView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run onCommit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCommit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_item_choose, "method 'click1'");
    unbinder.itemChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click1();
      }
    });
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PlanDetialActivity> implements Unbinder {
    /**
     * The field stays non-null until unbind runs; null marks the bindings as cleared.
     */
    private T target;

    /**
     * The view is kept only so unbind can remove its click listener.
     */
    View commitView;

    View itemChooseView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call throws because target was set to null by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field of the target; a subclass binder can override this to clear more.
     */
    protected void unbind(T target) {
      target.mTitleView = null;
      target.tv_solution_note = null;
      target.cv_1 = null;
      target.cv_2 = null;
      target.cv_3 = null;
      target.cv_4 = null;
      target.cv_5 = null;
      target.cv_6 = null;
      target.cv_7 = null;
      target.cv_8 = null;
      target.cv_9 = null;
      target.tv_cost = null;
      target.tv_quality = null;
      target.tv_expert = null;
      target.tv_plan = null;
      target.tv_item_station = null;

      // Removing the listeners releases the anonymous classes, which reference the target
      // activity.
      commitView.setOnClickListener(null);
      itemChooseView.setOnClickListener(null);
    }
  }
}
