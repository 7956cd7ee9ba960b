/*
 * Binds the fields of a MeasureHistoryActivity to the views found in a given source by resource
 * id, and wires clicks on the left icon and the calendar icon to quit and clickCalendar. bind
 * fills each field through the Finder and keeps the two clickable views in an InnerUnbinder, which
 * it returns. Calling unbind on that object later nulls the same fields and removes both
 * listeners. It can run only once; a second call throws.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.syronix.bigdb.nongcaibao.R;

public class  MeasureHistoryActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.web.MeasureHistoryActivity> implements butterknife.internal.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, and its description string names the
   * field, or field and method, that needed the view.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_calendar, "field 'tv_calendar'");
    target.tv_calendar = finder.castView(view, R.id.tv_calendar, "field 'tv_calendar'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
    view = finder.findRequiredView(source, R.id.psv, "field 'psv'");
    target.psv = finder.castView(view, R.id.psv, "field 'psv'");
    view = finder.findRequiredView(source, R.id.ll_no_record, "field 'll_no_record'");
    target.ll_no_record = finder.castView(view, R.id.ll_no_record, "field 'll_no_record'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'quit'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // The view is kept apart from target.ivLeft so that unbind can still reach it to detach the
    // listener.
    unbinder.ivLeftView = view;
    // ButterKnife's debouncing listener drops a click that comes right after another, so quit is
    // not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.quit();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_calendar, "field 'ivCalendar' and method 'clickCalendar'");
    target.ivCalendar = finder.castView(view, R.id.iv_calendar, "field 'ivCalendar'");
    unbinder.ivCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickCalendar();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_calendar, "field 'rlCalendar'");
    target.rlCalendar = finder.castView(view, R.id.rl_calendar, "field 'rlCalendar'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass can return its own InnerUnbinder with more cleanup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.web.MeasureHistoryActivity>
      implements Unbinder {
    private T target;

    View ivLeftView;

    View ivCalendarView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing target after unbinding is what lets a repeated call be detected and rejected.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the stored views rather than through target fields, so the
     * order of the null assignments does not matter.
     */
    protected void unbind(T target) {
      target.tv_title = null;
      target.tv_calendar = null;
      target.ll_content = null;
      target.psv = null;
      target.ll_no_record = null;
      ivLeftView.setOnClickListener(null);
      target.ivLeft = null;
      ivCalendarView.setOnClickListener(null);
      target.ivCalendar = null;
      target.rlCalendar = null;
    }
  }
}
