/*
 * Binds fifteen view fields of an ExpertApplyActivity to the views with matching ids in a source,
 * and returns an Unbinder that later clears those same fields. bind looks up each view with
 * Finder.findRequiredView, casts it to the field's declared type and assigns it to the target. The
 * InnerUnbinder it returns keeps the target until unbind is called. A second unbind call throws,
 * because the first call drops the target.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CircleImageView;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class ExpertApplyActivity$$ViewBinder<T extends ExpertApplyActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, but it is returned only after all fifteen fields
    // are assigned.
    ExpertApplyActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The string passed with each id names the field for the library's failure message. The id
    // ctv_tab fills the field ctv, so a change to either the layout id or the field name has to be
    // made here as well.
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = (CustomTitleView) finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = (EditText) finder.castView(view, R.id.et_phone, "field 'et_phone'");
    // The layout id et_name fills the field et_realName. The id and the field name differ, so both
    // have to be kept in step with this line.
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_realName'");
    target.et_realName = (EditText) finder.castView(view, R.id.et_name, "field 'et_realName'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
    target.et_address = (EditText) finder.castView(view, R.id.et_address, "field 'et_address'");
    // The layout id et_service_time fills the field service_time.
    view = finder.findRequiredView(source, R.id.et_service_time, "field 'service_time'");
    target.service_time = (EditText) finder.castView(view, R.id.et_service_time, "field 'service_time'");
    view = finder.findRequiredView(source, R.id.et_recommend_name, "field 'et_recommend_name'");
    target.et_recommend_name = (EditText) finder.castView(view, R.id.et_recommend_name, "field 'et_recommend_name'");
    view = finder.findRequiredView(source, R.id.et_recommend_phone, "field 'et_recommend_phone'");
    target.et_recommend_phone = (EditText) finder.castView(view, R.id.et_recommend_phone, "field 'et_recommend_phone'");
    view = finder.findRequiredView(source, R.id.sv_specialty, "field 'sv_specialty'");
    target.sv_specialty = (SettingViewClick) finder.castView(view, R.id.sv_specialty, "field 'sv_specialty'");
    view = finder.findRequiredView(source, R.id.sv_specialtyCrops, "field 'sv_specialtyCrops'");
    target.sv_specialtyCrops = (SettingViewClick) finder.castView(view, R.id.sv_specialtyCrops, "field 'sv_specialtyCrops'");
    view = finder.findRequiredView(source, R.id.sv_level, "field 'sv_level'");
    target.sv_level = (SettingViewClick) finder.castView(view, R.id.sv_level, "field 'sv_level'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tv_area'");
    target.tv_area = (TextView) finder.castView(view, R.id.tv_area, "field 'tv_area'");
    // The layout id tv_application fills the field commit, which the activity uses as its submit
    // button.
    view = finder.findRequiredView(source, R.id.tv_application, "field 'commit'");
    target.commit = (TextView) finder.castView(view, R.id.tv_application, "field 'commit'");
    view = finder.findRequiredView(source, R.id.ll_address, "field 'll_address'");
    target.ll_address = (LinearLayout) finder.castView(view, R.id.ll_address, "field 'll_address'");
    view = finder.findRequiredView(source, R.id.rl_photo, "field 'rl_photo'");
    target.rl_photo = (RelativeLayout) finder.castView(view, R.id.rl_photo, "field 'rl_photo'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'iv_photo'");
    target.iv_photo = (CircleImageView) finder.castView(view, R.id.iv_photo, "field 'iv_photo'");
    return unbinder;
  }

  /**
   * The method is protected, so a subclass can return its own InnerUnbinder that clears extra
   * fields.
   */
  protected ExpertApplyActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * A null target marks the bindings as cleared. Until then, this object holds a reference to the
   * activity.
   */
  protected static class InnerUnbinder<T extends ExpertApplyActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds the target already null and throws here, so the clearing runs at most
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing keeps the unbinder from holding the activity, and it
      // arms the check above.
      target = null;
    }

    /**
     * This has to null exactly the fields that bind assigns. Any field added to bind needs a
     * matching line here.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.et_phone = null;
      target.et_realName = null;
      target.et_address = null;
      target.service_time = null;
      target.et_recommend_name = null;
      target.et_recommend_phone = null;
      target.sv_specialty = null;
      target.sv_specialtyCrops = null;
      target.sv_level = null;
      target.tv_area = null;
      target.commit = null;
      target.ll_address = null;
      target.rl_photo = null;
      target.iv_photo = null;
    }
  }
}
