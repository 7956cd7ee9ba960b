/*
 * Attaches the seven views of the service station apply screen to the activity's fields and
 * returns an Unbinder that later clears them. bind looks up each view by id in source and casts it
 * to its field's type. createUnbinder supplies the Unbinder, and InnerUnbinder holds the target
 * until unbind is called. unbind may run only once: it nulls every field that bind set, then drops
 * its reference to the target.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class ServiceStationApplyActivity$$ViewBinder<T extends ServiceStationApplyActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each view is fetched with findRequiredView and then castView. The quoted field name is the
    // label ButterKnife uses in its error when the id is missing from the layout or the view has
    // the wrong type.
    view = (View) finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = (CustomTitleView) finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = (View) finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = (TextView) finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = (View) finder.findRequiredView(source, R.id.et_station_name, "field 'station_name'");
    target.station_name = (EditText) finder.castView(view, R.id.et_station_name, "field 'station_name'");
    view = (View) finder.findRequiredView(source, R.id.et_representative, "field 'representative'");
    target.representative = (EditText) finder.castView(view, R.id.et_representative, "field 'representative'");
    view = (View) finder.findRequiredView(source, R.id.et_phone, "field 'phone'");
    target.phone = (EditText) finder.castView(view, R.id.et_phone, "field 'phone'");
    view = (View) finder.findRequiredView(source, R.id.et_address, "field 'address'");
    target.address = (EditText) finder.castView(view, R.id.et_address, "field 'address'");
    view = (View) finder.findRequiredView(source, R.id.bt_application, "field 'application'");
    target.application = (Button) finder.castView(view, R.id.bt_application, "field 'application'");
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass binder can return its own InnerUnbinder subclass that
   * clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ServiceStationApplyActivity> implements Unbinder {
    private T target;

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
     * Clears the same seven fields that bind filled, so the activity no longer holds references to
     * its views after unbinding.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.tv_address = null;
      target.station_name = null;
      target.representative = null;
      target.phone = null;
      target.address = null;
      target.application = null;
    }
  }
}
