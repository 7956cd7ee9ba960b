/*
 * Binds DailyIncomeActivity's title, result list, query button, both date rows, both date labels
 * and the result label by id. It also routes query-button clicks to the activity's onClick. The
 * unbinder keeps the query view so that it can remove that listener and null every bound field.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class DailyIncomeActivity$$ViewBinder<T extends DailyIncomeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ct_income, "field 'ct_income'");
    target.ct_income = finder.castView(view, R.id.ct_income, "field 'ct_income'");
    view = finder.findRequiredView(source, R.id.lv_search_income, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv_search_income, "field 'lv'");
    // The field and the click method share this lookup, so a missing id is reported with both
    // names.
    view = finder.findRequiredView(source, R.id.tv_query, "field 'tv_query' and method 'onClick'");
    target.tv_query = finder.castView(view, R.id.tv_query, "field 'tv_query'");
    // Kept on the unbinder because the listener must be removed from the view itself, and the
    // target field is nulled later.
    unbinder.queryView = view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_daily_start_date, "field 'rl_daily_start_date'");
    // Both date rows are declared as plain View, so they are assigned without castView.
    target.rl_daily_start_date = view;
    view = finder.findRequiredView(source, R.id.rl_daily_end_date, "field 'rl_daily_end_date'");
    target.rl_daily_end_date = view;
    view = finder.findRequiredView(source, R.id.tv_daily_start_date, "field 'tv_daily_start_date'");
    target.tv_daily_start_date = finder.castView(view,  R.id.tv_daily_start_date, "field 'tv_daily_start_date'");
    view = finder.findRequiredView(source, R.id.tv_daily_end_date, "field 'tv_daily_end_date'");
    target.tv_daily_end_date = finder.castView(view,  R.id.tv_daily_end_date, "field 'tv_daily_end_date'");
    view = finder.findRequiredView(source, R.id.tv_daily_result, "field 'tv_daily_result'");
    target.tv_daily_result = finder.castView(view,  R.id.tv_daily_result,"field 'tv_daily_result'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DailyIncomeActivity> implements Unbinder {
    private T target;

    View queryView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The first unbind drops the target after clearing it, so a second call throws rather than
      // touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ct_income = null;
      target.lv = null;
      // The listener is removed before the field is nulled, so the view no longer holds a
      // reference back to the activity.
      queryView.setOnClickListener(null);
      target.tv_query = null;
      target.rl_daily_start_date = null;
      target.rl_daily_end_date = null;
      target.tv_daily_start_date = null;
      target.tv_daily_end_date = null;
      target.tv_daily_result = null;
    }
  }
}
