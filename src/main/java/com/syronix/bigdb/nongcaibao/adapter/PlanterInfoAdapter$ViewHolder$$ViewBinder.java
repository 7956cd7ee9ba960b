/*
 * Fills each view field of a planter list row holder by looking up its id in the row view and
 * casting it to the field's declared type. It then returns an unbinder that later nulls the same
 * eleven fields. The bind list and the unbind list must stay in step with the fields annotated in
 * the holder. A field added to only one list is either never set or never released.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.FlowLayout;
import com.syronix.bigdb.nongcaibao.widget.RoundImageView;

/**
 * 视图绑定器
 */
public class PlanterInfoAdapter$ViewHolder$$ViewBinder<T extends PlanterInfoAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Each lookup is required, and the finder gets a description naming the field. A missing or
   * wrongly typed view therefore fails here with that name, rather than leaving a null for getView
   * to trip over later.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> inner = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_fwt, "field 'ivFwt'");
    target.ivFwt = (ImageView) finder.castView(view, R.id.iv_fwt, "field 'ivFwt'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
    target.tvCreateTime = (TextView) finder.castView(view, R.id.tv_create_time, "field 'tvCreateTime'");
    view = finder.findRequiredView(source, R.id.iv_crop, "field 'ivCrop'");
    target.ivCrop = (RoundImageView) finder.castView(view, R.id.iv_crop, "field 'ivCrop'");
    view = finder.findRequiredView(source, R.id.tv_crop, "field 'tvCrop'");
    target.tvCrop = (TextView) finder.castView(view, R.id.tv_crop, "field 'tvCrop'");
    view = finder.findRequiredView(source, R.id.iv_device, "field 'ivDevice'");
    target.ivDevice = (ImageView) finder.castView(view, R.id.iv_device, "field 'ivDevice'");
    view = finder.findRequiredView(source, R.id.tv_land, "field 'tvLand'");
    target.tvLand = (TextView) finder.castView(view, R.id.tv_land, "field 'tvLand'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = (TextView) finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.fl_container, "field 'flContainer'");
    target.flContainer = (FlowLayout) finder.castView(view, R.id.fl_container, "field 'flContainer'");
    view = finder.findRequiredView(source, R.id.ll_has_content, "field 'llHasContent'");
    target.llHasContent = (LinearLayout) finder.castView(view, R.id.ll_has_content, "field 'llHasContent'");
    view = finder.findRequiredView(source, R.id.ll_without_content, "field 'llWithoutContent'");
    target.llWithoutContent = (LinearLayout) finder.castView(view, R.id.ll_without_content, "field 'llWithoutContent'");
    view = finder.findRequiredView(source, R.id.tv_ewm, "field 'tv_ewm'");
    target.tv_ewm = (TextView) finder.castView(view, R.id.tv_ewm, "field 'tv_ewm'");
    return inner;
  }

  /** Creates the unbinder for {@code target}. */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target only until unbind, so the holder's views stay reachable through it only while
   * it is bound.
   */
  protected static class InnerUnbinder<T extends PlanterInfoAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing the reference after the first call makes a second unbind throw instead of nulling
     * the holder's fields again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound view field so the holder no longer keeps the row's views alive. The method
     * is a protected hook that can be overridden.
     */
    protected void unbind(T target) {
      target.ivFwt = null;
      target.tvCreateTime = null;
      target.ivCrop = null;
      target.tvCrop = null;
      target.ivDevice = null;
      target.tvLand = null;
      target.tvContent = null;
      target.flContainer = null;
      target.llHasContent = null;
      target.llWithoutContent = null;
      target.tv_ewm = null;
    }
  }
}
