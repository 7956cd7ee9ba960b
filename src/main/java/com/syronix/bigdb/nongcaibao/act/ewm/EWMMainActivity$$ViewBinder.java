/*
 * Links EWMMainActivity's annotated fields to views found in its layout, and sends clicks on two
 * views to its handler methods. bind looks up each id in the source and casts it to the field's
 * type. For tv_add and img_left it also keeps the view and attaches a debouncing click listener.
 * InnerUnbinder holds the target until unbind is called once, then nulls every bound field and
 * removes both listeners, so the views no longer reference the activity.
 */
package com.syronix.bigdb.nongcaibao.act.ewm;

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

public class EWMMainActivity$$ViewBinder<T extends EWMMainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that each view given a listener can be recorded on it while
    // binding proceeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description string when the id is absent from the source,
    // so a missing view shows up at bind time instead of as a later null field.
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'clickCrop'");
    target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
    // Stored so that unbind can later detach the listener attached below.
    unbinder.addView = view;
    // The debouncing listener collapses rapid repeat taps before clickCrop runs.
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
    view = finder.findRequiredView(source, R.id.ll_nearby_plant_info, "field 'llNearbyPlantInfo'");
    target.llNearbyPlantInfo = finder.castView(view, R.id.ll_nearby_plant_info, "field 'llNearbyPlantInfo'");
    view = finder.findRequiredView(source, R.id.plan_bottom, "field 'plan_bottom'");
    // plan_bottom is declared as a plain View, so no cast is needed.
    target.plan_bottom = view;
    view = finder.findRequiredView(source, R.id.lv_nearby_plant_info, "field 'lvNearbyPlantInfo'");
    target.lvNearbyPlantInfo = finder.castView(view, R.id.lv_nearby_plant_info, "field 'lvNearbyPlantInfo'");
    view = finder.findRequiredView(source, R.id.sv_connect, "field 'sv_connect'");
    target.sv_connect = finder.castView(view, R.id.sv_connect, "field 'sv_connect'");
    // img_left has no field in the activity; the view is held here only to attach and later remove
    // its listener.
    view = finder.findRequiredView(source, R.id.img_left, "method 'clickimg_left'");
    unbinder.leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickimg_left(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EWMMainActivity> implements Unbinder {
    private T target;

    View addView;

    View leftView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind is rejected, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Relies on bind having set addView and leftView; it clears the fields in binding order and
     * detaches both click listeners.
     */
    protected void unbind(T target) {
      target.tvTitleName = null;
      addView.setOnClickListener(null);
      target.tvAdd = null;
      target.llNoCropsDefault = null;
      target.lvPlanter = null;
      target.iconMore = null;
      target.llNearbyPlantInfo = null;
      target.plan_bottom = null;
      target.lvNearbyPlantInfo = null;
      target.sv_connect = null;
      leftView.setOnClickListener(null);
    }
  }
}
