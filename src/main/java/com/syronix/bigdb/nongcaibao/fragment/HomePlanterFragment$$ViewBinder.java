/*
 * Attaches the fragment's layout views to its fields and sets click handlers that call the
 * fragment's click methods. It returns an unbinder that can undo this. bind finds each view by id
 * and casts it to the field's type. For each clickable view it also stores the view in the
 * unbinder, so the listener can be removed later. The unbinder may be used only once, and a second
 * unbind throws.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.syronix.bigdb.nongcaibao.widget.ObservableScrollView;

public class HomePlanterFragment$$ViewBinder<T extends HomePlanterFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be stored on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_home_location, "field 'tvHomeLocation'");
    target.tvHomeLocation = finder.castView(view, R.id.tv_home_location, "field 'tvHomeLocation'");
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
    // If the id is absent from the layout, findRequiredView fails with a message built from this
    // description, which names both the field and the click method.
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'clickCrop'");
    target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
    // Stored here so unbind can clear the listener without going through the fragment field, which
    // it sets to null.
    unbinder.tvAddView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap does not
    // open the target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCrop(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_no_crops_default, "field 'llNoCropsDefault'");
    target.llNoCropsDefault = finder.castView(view, R.id.ll_no_crops_default, "field 'llNoCropsDefault'");
    view = finder.findRequiredView(source, R.id.lv_planter, "field 'lvPlanter'");
    target.lvPlanter = finder.castView(view, R.id.lv_planter, "field 'lvPlanter'");
    view = finder.findRequiredView(source, R.id.icon_more, "field 'iconMore'");
    target.iconMore = finder.castView(view, R.id.icon_more, "field 'iconMore'");
    view = finder.findRequiredView(source, R.id.ll_nearby_plant_info, "field 'llNearbyPlantInfo' and method 'clickNearByPlantInfo'");
    target.llNearbyPlantInfo = finder.castView(view, R.id.ll_nearby_plant_info, "field 'llNearbyPlantInfo'");
    unbinder.llNearbyPlantInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNearByPlantInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.plan_bottom, "field 'plan_bottom'");
    // plan_bottom is declared as a plain View, so no cast is needed.
    target.plan_bottom = view;
    view = finder.findRequiredView(source, R.id.lv_nearby_plant_info, "field 'lvNearbyPlantInfo'");
    target.lvNearbyPlantInfo = finder.castView(view, R.id.lv_nearby_plant_info, "field 'lvNearbyPlantInfo'");
    view = finder.findRequiredView(source, R.id.sv_connect, "field 'sv_connect'");
    target.sv_connect = finder.castView(view, R.id.sv_connect, "field 'sv_connect'");
    // This button has a click method but no field, so the unbinder holds the only reference used
    // to clear its listener.
    view = finder.findRequiredView(source, R.id.btn_ask_expertise, "method 'clickAskExpertise'");
    unbinder.btnAskExpertiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAskExpertise(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HomePlanterFragment> implements Unbinder {
    private T target;

    View tvAddView;

    View llNearbyPlantInfoView;

    View btnAskExpertiseView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means the bindings are already cleared, so a second call throws instead of
      // clearing them again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the views saved at bind time, and the fragment's fields are
     * then set to null.
     */
    protected void unbind(T target) {
      target.tvHomeLocation = null;
      target.tvTitleName = null;
      tvAddView.setOnClickListener(null);
      target.tvAdd = null;
      target.llNoCropsDefault = null;
      target.lvPlanter = null;
      target.iconMore = null;
      llNearbyPlantInfoView.setOnClickListener(null);
      target.llNearbyPlantInfo = null;
      target.plan_bottom = null;
      target.lvNearbyPlantInfo = null;
      target.sv_connect = null;
      btnAskExpertiseView.setOnClickListener(null);
    }
  }
}
