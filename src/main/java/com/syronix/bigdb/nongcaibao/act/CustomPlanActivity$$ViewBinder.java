/*
 * Connects CustomPlanActivity's fields and click handlers to the views in its layout, in the style
 * of a ButterKnife generated binder. bind resolves each required view by ID and casts it into the
 * activity field. For four clickable views, it also stores the plain View in both the activity and
 * the unbinder, then attaches a debouncing listener that calls onClick, onClick1, onClick5 or
 * onCommit. The returned InnerUnbinder keeps its own view references so it can detach those
 * listeners and then null every bound field, once per bind.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class CustomPlanActivity$$ViewBinder<T extends CustomPlanActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails when source has no view with the ID, so the layout must contain every ID
    // listed here.
    view = finder.findRequiredView(source, R.id.title_view_custom_plan, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title_view_custom_plan, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tv_area'");
    target.tv_area = finder.castView(view, R.id.tv_area, "field 'tv_area'");
    // The description names the field rather than the resource ID, so a failure message reports
    // et_address_detail.
    view = finder.findRequiredView(source, R.id.et_address_detial, "field 'et_address_detail'");
    target.et_address_detail = finder.castView(view, R.id.et_address_detial, "field 'et_address_detail'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.tv_crop, "field 'tv_crop'");
    target.tv_crop = finder.castView(view, R.id.tv_crop, "field 'tv_crop'");
    view = finder.findRequiredView(source, R.id.et_specieces, "field 'et_species'");
    target.et_species = finder.castView(view, R.id.et_specieces, "field 'et_species'");
    view = finder.findRequiredView(source, R.id.et_proportion, "field 'et_proportion'");
    target.et_proportion = finder.castView(view, R.id.et_proportion, "field 'et_proportion'");
    view = finder.findRequiredView(source, R.id.tv_facilities, "field 'tv_facilities'");
    target.tv_facilities = finder.castView(view, R.id.tv_facilities, "field 'tv_facilities'");
    view = finder.findRequiredView(source, R.id.habit, "field 'et_habit'");
    target.et_habit = finder.castView(view, R.id.habit, "field 'et_habit'");
    view = finder.findRequiredView(source, R.id.rg_custom_type, "field 'rg_custom_type'");
    target.rg_custom_type = finder.castView(view, R.id.rg_custom_type, "field 'rg_custom_type'");
    // Clickable containers are assigned to the activity as plain View, without castView.
    view = finder.findRequiredView(source, R.id.rl_choose_area, "field 'rl_choose_area' and method 'onClick'");
    target.rl_choose_area = view;
    // The unbinder's copy is the view it removes the click listener from during unbind.
    unbinder.rlChooseAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_choose_crop, "field 'rl_choose_crop' and method 'onClick1'");
    target.rl_choose_crop = view;
    unbinder.rlChooseCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_choose_facilities, "field 'rl_choose_facilities' and method 'onClick5'");
    target.rl_choose_facilities = view;
    unbinder.rlChooseFacilitiesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick5(p0);
      }
    });
    // The commit button's handler is onCommit, and it is bound the same way as the three chooser
    // rows.
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'commit' and method 'onCommit'");
    target.commit = view;
    unbinder.commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommit(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the activity until unbind runs; calling unbind again after that throws
   * IllegalStateException.
   */
  protected static class InnerUnbinder<T extends CustomPlanActivity> implements Unbinder {
    private T target;

    View rlChooseAreaView;

    View rlChooseCropView;

    View rlChooseFacilitiesView;

    View commitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the eleven plain view fields first. Then, for each clickable view, it removes the
     * listener before clearing the matching activity field.
     */
    protected void unbind(T target) {
      target.mTitleView = null;
      target.tv_area = null;
      target.et_address_detail = null;
      target.et_name = null;
      target.et_phone = null;
      target.tv_crop = null;
      target.et_species = null;
      target.et_proportion = null;
      target.tv_facilities = null;
      target.et_habit = null;
      target.rg_custom_type = null;

      rlChooseAreaView.setOnClickListener(null);
      target.rl_choose_area = null;
      rlChooseCropView.setOnClickListener(null);
      target.rl_choose_crop = null;
      rlChooseFacilitiesView.setOnClickListener(null);
      target.rl_choose_facilities = null;
      commitView.setOnClickListener(null);
      target.commit = null;
    }
  }
}
