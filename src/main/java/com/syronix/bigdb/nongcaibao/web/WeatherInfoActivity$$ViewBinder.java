/*
 * Binds the weather screen's views to a WeatherInfoActivity. bind looks up each required view in
 * source by resource id, casts it to the field's type and stores it on the target, then returns an
 * unbinder that holds that target. Calling unbind on that object sets all twenty-one fields back
 * to null and drops the target, so a second call throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class WeatherInfoActivity$$ViewBinder<T extends WeatherInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, but it is returned only if every lookup succeeds;
    // a missing required view throws out of bind, and fields assigned before it keep their views.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair finds the view by id and then casts it to the declared field type; the quoted text
    // names the field in any lookup or cast error.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.iv_today, "field 'iv_today'");
    target.iv_today = finder.castView(view, R.id.iv_today, "field 'iv_today'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = finder.castView(view, R.id.tv_desc, "field 'tv_desc'");
    view = finder.findRequiredView(source, R.id.tv_temperature, "field 'tv_temperature'");
    target.tv_temperature = finder.castView(view, R.id.tv_temperature, "field 'tv_temperature'");
    // The layout id here is tv_day, but the field it fills is tv_day1, and error messages use the
    // field name.
    view = finder.findRequiredView(source, R.id.tv_day, "field 'tv_day1'");
    target.tv_day1 = finder.castView(view, R.id.tv_day, "field 'tv_day1'");
    view = finder.findRequiredView(source, R.id.tv_day2, "field 'tv_day2'");
    target.tv_day2 = finder.castView(view, R.id.tv_day2, "field 'tv_day2'");
    view = finder.findRequiredView(source, R.id.tv_day3, "field 'tv_day3'");
    target.tv_day3 = finder.castView(view, R.id.tv_day3, "field 'tv_day3'");
    view = finder.findRequiredView(source, R.id.tv_day4, "field 'tv_day4'");
    target.tv_day4 = finder.castView(view, R.id.tv_day4, "field 'tv_day4'");
    view = finder.findRequiredView(source, R.id.iv_day1, "field 'iv_day1'");
    target.iv_day1 = finder.castView(view, R.id.iv_day1, "field 'iv_day1'");
    view = finder.findRequiredView(source, R.id.iv_day2, "field 'iv_day2'");
    target.iv_day2 = finder.castView(view, R.id.iv_day2, "field 'iv_day2'");
    view = finder.findRequiredView(source, R.id.iv_day3, "field 'iv_day3'");
    target.iv_day3 = finder.castView(view, R.id.iv_day3, "field 'iv_day3'");
    view = finder.findRequiredView(source, R.id.iv_day4, "field 'iv_day4'");
    target.iv_day4 = finder.castView(view, R.id.iv_day4, "field 'iv_day4'");
    view = finder.findRequiredView(source, R.id.tv_temp1, "field 'tv_temp1'");
    target.tv_temp1 = finder.castView(view, R.id.tv_temp1, "field 'tv_temp1'");
    view = finder.findRequiredView(source, R.id.tv_temp2, "field 'tv_temp2'");
    target.tv_temp2 = finder.castView(view, R.id.tv_temp2, "field 'tv_temp2'");
    view = finder.findRequiredView(source, R.id.tv_temp3, "field 'tv_temp3'");
    target.tv_temp3 = finder.castView(view, R.id.tv_temp3, "field 'tv_temp3'");
    view = finder.findRequiredView(source, R.id.tv_temp4, "field 'tv_temp4'");
    target.tv_temp4 = finder.castView(view, R.id.tv_temp4, "field 'tv_temp4'");
    view = finder.findRequiredView(source, R.id.tv_desc1, "field 'tv_desc1'");
    target.tv_desc1 = finder.castView(view, R.id.tv_desc1, "field 'tv_desc1'");
    view = finder.findRequiredView(source, R.id.tv_desc2, "field 'tv_desc2'");
    target.tv_desc2 = finder.castView(view, R.id.tv_desc2, "field 'tv_desc2'");
    view = finder.findRequiredView(source, R.id.tv_desc3, "field 'tv_desc3'");
    target.tv_desc3 = finder.castView(view, R.id.tv_desc3, "field 'tv_desc3'");
    view = finder.findRequiredView(source, R.id.tv_desc4, "field 'tv_desc4'");
    target.tv_desc4 = finder.castView(view, R.id.tv_desc4, "field 'tv_desc4'");
    // The caller keeps this object and calls unbind on it to release the views.
    return unbinder;
  }

  /**
   * A subclass can override this hook to return its own InnerUnbinder that clears extra fields in
   * unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound activity until unbind, so it never outlives the single clear-out.
   */
  protected static class InnerUnbinder<T extends WeatherInfoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind has already run once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing the fields makes any later call hit the check above.
      target = null;
    }

    /**
     * The order does not matter, but every field assigned in bind needs its matching null
     * assignment here.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.webView = null;
      target.iv_today = null;
      target.tv_desc = null;
      target.tv_temperature = null;
      target.tv_day1 = null;
      target.tv_day2 = null;
      target.tv_day3 = null;
      target.tv_day4 = null;
      target.iv_day1 = null;
      target.iv_day2 = null;
      target.iv_day3 = null;
      target.iv_day4 = null;
      target.tv_temp1 = null;
      target.tv_temp2 = null;
      target.tv_temp3 = null;
      target.tv_temp4 = null;
      target.tv_desc1 = null;
      target.tv_desc2 = null;
      target.tv_desc3 = null;
      target.tv_desc4 = null;
    }
  }
}
