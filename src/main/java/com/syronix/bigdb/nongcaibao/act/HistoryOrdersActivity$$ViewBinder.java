/*
 * Binds a HistoryOrdersActivity's views. The result list, title bar, order number, name and phone
 * inputs, date label, its row and the result heading go into the activity's fields. Taps on
 * tv_seek go to onClick(View). The returned InnerUnbinder holds the one clicked view, so unbind
 * can null the eight fields and detach that listener.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class HistoryOrdersActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.HistoryOrdersActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_search_order, "field 'lv'");
    target.lv = (ListView) finder.castView(view, R.id.lv_search_order, "field 'lv'");
    view = finder.findRequiredView(source, R.id.ct_history, "field 'ct_history'");
    target.ct_history = (CustomTitleView) finder.castView(view, R.id.ct_history, "field 'ct_history'");
    view = finder.findRequiredView(source, R.id.et_order_no, "field 'et_order_no'");
    target.et_order_no = (EditText) finder.castView(view, R.id.et_order_no, "field 'et_order_no'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = (EditText) finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = (EditText) finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.tv_order_date, "field 'tv_date'");
    target.tv_date = (TextView) finder.castView(view, R.id.tv_order_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.rl_history_date, "field 'rl_history_date'");
    // rl_history_date is declared as a plain View, so it is stored without castView.
    target.rl_history_date = view;
    view = finder.findRequiredView(source, R.id.tv_history_result, "field 'tv_history_result'");
    target.tv_history_result = (TextView) finder.castView(view, R.id.tv_history_result, "field 'tv_history_result'");
    // tv_seek has no field; it is looked up only to attach the click handler and is remembered for
    // unbinding.
    view = finder.findRequiredView(source, R.id.tv_seek, "method 'onClick'");
    unbinder.tvSeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.HistoryOrdersActivity> implements Unbinder {
    private T target;

    View tvSeekView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the first unbind, so calling unbind again throws rather than
      // nulling the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.lv = null;
      target.ct_history = null;
      target.et_order_no = null;
      target.et_name = null;
      target.et_phone = null;
      target.tv_date = null;
      target.rl_history_date = null;
      target.tv_history_result = null;

      tvSeekView.setOnClickListener(null);
    }
  }
}
