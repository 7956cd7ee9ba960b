/*
 * Binds the AddEWMActivity screen's views to the activity's fields through ButterKnife's
 * ViewBinder contract. bind looks up each required view by id in the source, casts it to the
 * field's declared type and assigns it. It then returns an InnerUnbinder that holds the activity,
 * and calling unbind on it clears all sixteen fields so the activity no longer holds the views. No
 * listeners are attached here, so unbinding only nulls references, and it can be done only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollGridView;

public class AddEWMActivity$$ViewBinder<T extends AddEWMActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup so it owns the target from the start; the returned
    // object is the only handle for clearing these bindings.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws with the quoted description when the id is absent from source, and
    // castView does the same when the view is not of the field's type. A layout missing any of
    // these ids therefore stops binding at that point, with the earlier fields already set.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.gv_product, "field 'gv_product'");
    target.gv_product = finder.castView(view, R.id.gv_product, "field 'gv_product'");
    view = finder.findRequiredView(source, R.id.gv_certificate, "field 'gv_certificate'");
    target.gv_certificate = finder.castView(view, R.id.gv_certificate, "field 'gv_certificate'");
    view = finder.findRequiredView(source, R.id.gv_shop, "field 'gv_shop'");
    target.gv_shop = finder.castView(view, R.id.gv_shop, "field 'gv_shop'");
    view = finder.findRequiredView(source, R.id.et_ewm_name, "field 'et_ewm_name'");
    target.et_ewm_name = finder.castView(view, R.id.et_ewm_name, "field 'et_ewm_name'");
    view = finder.findRequiredView(source, R.id.et_ewm_desc, "field 'et_ewm_desc'");
    target.et_ewm_desc = finder.castView(view, R.id.et_ewm_desc, "field 'et_ewm_desc'");
    view = finder.findRequiredView(source, R.id.et_species, "field 'et_species'");
    target.et_species = finder.castView(view, R.id.et_species, "field 'et_species'");
    view = finder.findRequiredView(source, R.id.et_feel, "field 'et_feel'");
    target.et_feel = finder.castView(view, R.id.et_feel, "field 'et_feel'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.et_location, "field 'et_location'");
    target.et_location = finder.castView(view, R.id.et_location, "field 'et_location'");
    view = finder.findRequiredView(source, R.id.et_plantBase, "field 'et_plantBase'");
    target.et_plantBase = finder.castView(view, R.id.et_plantBase, "field 'et_plantBase'");
    view = finder.findRequiredView(source, R.id.et_contactMod, "field 'et_contactMod'");
    target.et_contactMod = finder.castView(view, R.id.et_contactMod, "field 'et_contactMod'");
    view = finder.findRequiredView(source, R.id.et_mallLink, "field 'et_mallLink'");
    target.et_mallLink = finder.castView(view, R.id.et_mallLink, "field 'et_mallLink'");
    view = finder.findRequiredView(source, R.id.sw_show, "field 'sw_show'");
    target.sw_show = finder.castView(view, R.id.sw_show, "field 'sw_show'");
    view = finder.findRequiredView(source, R.id.tv_getlocation, "field 'tv_getlocation'");
    target.tv_getlocation = finder.castView(view, R.id.tv_getlocation, "field 'tv_getlocation'");
    view = finder.findRequiredView(source, R.id.tv_show, "field 'tv_show'");
    target.tv_show = finder.castView(view, R.id.tv_show, "field 'tv_show'");
    return unbinder;
  }

  /**
   * Overridable factory so a subclass binder can return an unbinder that also clears its own
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends AddEWMActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is nulled after the first unbind, so a second call
      // throws instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Kept apart from unbind() so a subclass can extend the clearing; this list must match the
     * fields assigned in bind.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.gv_product = null;
      target.gv_certificate = null;
      target.gv_shop = null;
      target.et_ewm_name = null;
      target.et_ewm_desc = null;
      target.et_species = null;
      target.et_feel = null;
      target.tv_time = null;
      target.et_location = null;
      target.et_plantBase = null;
      target.et_contactMod = null;
      target.et_mallLink = null;
      target.sw_show = null;
      target.tv_getlocation = null;
      target.tv_show = null;
    }
  }
}
