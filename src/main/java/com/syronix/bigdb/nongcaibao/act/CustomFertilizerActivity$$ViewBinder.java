/*
 * Connects CustomFertilizerActivity's fields and click handlers to the views in its inflated
 * layout, in the style of a ButterKnife generated binder. bind looks up each required view by
 * resource ID and casts it into the matching activity field. It wraps three clickable views in
 * debouncing listeners that forward to onClick, onClick1 and onSearch. It returns an InnerUnbinder
 * that keeps its own references to those three views, so that unbind can later null the activity
 * fields and detach the listeners. bind must run after the layout exists, and unbind may run only
 * once for each bind.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.AddAndSubView;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class CustomFertilizerActivity$$ViewBinder<T extends CustomFertilizerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded in it as that view
    // is wired.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when source has no view with this ID; the quoted description only
    // feeds that error message.
    view = finder.findRequiredView(source, R.id.title_view_custom_fertilizer, "field 'mTitle'");
    // castView converts the found view to the field's declared type, for example CustomTitleView
    // for mTitle.
    target.mTitle = finder.castView(view, R.id.title_view_custom_fertilizer, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.rg_custom_fertilizer, "field 'rg_custom_fertilizer'");
    target.rg_custom_fertilizer = finder.castView(view, R.id.rg_custom_fertilizer, "field 'rg_custom_fertilizer'");
    view = finder.findRequiredView(source, R.id.number_dan, "field 'number_dan'");
    target.number_dan = finder.castView(view, R.id.number_dan, "field 'number_dan'");
    view = finder.findRequiredView(source, R.id.number_lin, "field 'number_lin'");
    target.number_lin = finder.castView(view, R.id.number_lin, "field 'number_lin'");
    view = finder.findRequiredView(source, R.id.number_jia, "field 'number_jia'");
    target.number_jia = finder.castView(view, R.id.number_jia, "field 'number_jia'");
    view = finder.findRequiredView(source, R.id.tv_result_type, "field 'tv_result_type'");
    target.tv_result_type = finder.castView(view, R.id.tv_result_type, "field 'tv_result_type'");
    view = finder.findRequiredView(source, R.id.lv_search_result, "field 'lv_search_result'");
    target.lv_search_result = finder.castView(view, R.id.lv_search_result, "field 'lv_search_result'");
    view = finder.findRequiredView(source, R.id.tv_custom_fertilizer_type, "field 'tv_custom_fertilizer_type'");
    target.tv_custom_fertilizer_type = finder.castView(view, R.id.tv_custom_fertilizer_type, "field 'tv_custom_fertilizer_type'");
    view = finder.findRequiredView(source, R.id.tv_custom_station, "field 'tv_custom_station'");
    target.tv_custom_station = finder.castView(view, R.id.tv_custom_station, "field 'tv_custom_station'");
    // These three views get no activity field, so the unbinder's copy is the only reference kept
    // for detaching their listeners.
    view = finder.findRequiredView(source, R.id.rl_custom_fertilizer_type, "method 'onClick'");
    unbinder.rlFertilizerTypeView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before it forwards a click to the
    // activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_custom_station, "method 'onClick1'");
    unbinder.rlStationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_search, "method 'onSearch'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound activity until unbind clears it, so a second unbind call finds target null and
   * throws.
   */
  protected static class InnerUnbinder<T extends CustomFertilizerActivity> implements Unbinder {
    private T target;

    View rlFertilizerTypeView;

    View rlStationView;

    View searchView;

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
     * Clears the nine view fields, then removes the click listeners through the stored views,
     * which the activity does not hold.
     */
    protected void unbind(T target) {
      target.mTitle = null;
      target.rg_custom_fertilizer = null;
      target.number_dan = null;
      target.number_lin = null;
      target.number_jia = null;
      target.tv_result_type = null;
      target.lv_search_result = null;
      target.tv_custom_fertilizer_type = null;
      target.tv_custom_station = null;

      rlFertilizerTypeView.setOnClickListener(null);
      rlStationView.setOnClickListener(null);
      searchView.setOnClickListener(null);
    }
  }
}
