/*
 * Connects AccountingActivity's annotated fields and click handlers to the views of its layout,
 * and later undoes that wiring. bind looks up each required view in the source and casts it into
 * the matching target field. For the five clickable views it also attaches a debouncing listener
 * that forwards to the target's handler, and it keeps each of those views in the returned
 * unbinder. The unbinder detaches those listeners and nulls the fields, and it works only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class AccountingActivity$$ViewBinder<T extends AccountingActivity> implements ViewBinder<T> {
  /**
   * Each description string names the field or handler, and ButterKnife uses it in the error it
   * raises when the id is absent from the layout; the activity's fields hold views only after this
   * returns.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rg_month_year, "field 'rg_month_year'");
    target.rg_month_year = finder.castView(view, R.id.rg_month_year, "field 'rg_month_year'");
    view = finder.findRequiredView(source, R.id.rb_month, "field 'rb_month' and method 'onClick3'");
    target.rb_month = finder.castView(view, R.id.rb_month, "field 'rb_month'");
    // Kept on the unbinder so unbind can remove the listener from the same view it was set on.
    unbinder.rbMonthView = view;
    // A debouncing listener ignores rapid repeated taps, so a quick double tap runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick3(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_year, "field 'rb_year' and method 'onClick4'");
    target.rb_year = finder.castView(view, R.id.rb_year, "field 'rb_year'");
    unbinder.rbYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick4(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zhichu_month, "field 'zhichu_month'");
    target.zhichu_month = finder.castView(view, R.id.zhichu_month, "field 'zhichu_month'");
    view = finder.findRequiredView(source, R.id.shouru_month, "field 'shouru_month'");
    target.shouru_month = finder.castView(view, R.id.shouru_month, "field 'shouru_month'");
    view = finder.findRequiredView(source, R.id.shouru_money, "field 'shouru_money'");
    target.shouru_money = finder.castView(view, R.id.shouru_money, "field 'shouru_money'");
    view = finder.findRequiredView(source, R.id.zhichu_money, "field 'zhichu_money'");
    target.zhichu_money = finder.castView(view, R.id.zhichu_money, "field 'zhichu_money'");
    view = finder.findRequiredView(source, R.id.ll_date, "field 'll_date' and method 'onClick'");
    target.ll_date = finder.castView(view, R.id.ll_date, "field 'll_date'");
    unbinder.llDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_jiyibi, "field 'jiyibi' and method 'onClick2'");
    target.jiyibi = finder.castView(view, R.id.iv_jiyibi, "field 'jiyibi'");
    unbinder.jiyibiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    // press_back is looked up only for its click handler; the activity has no field for it, so
    // nothing is cast or assigned.
    view = finder.findRequiredView(source, R.id.press_back, "method 'onClick1'");
    unbinder.pressBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and each view that got a listener, so unbinding can reverse bind without
   * looking views up again.
   */
  protected static class InnerUnbinder<T extends AccountingActivity> implements Unbinder {
    private T target;

    View rbMonthView;

    View rbYearView;

    View llDateView;

    View jiyibiView;

    View pressBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Once target has been cleared, a second call fails here instead of touching the views
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls each field that bind assigned and removes each listener that bind attached, so the
     * activity no longer reaches the views and the views no longer call into the activity.
     */
    protected void unbind(T target) {
      target.tv_title = null;
      target.rg_month_year = null;
      rbMonthView.setOnClickListener(null);
      target.rb_month = null;
      rbYearView.setOnClickListener(null);
      target.rb_year = null;
      target.zhichu_month = null;
      target.shouru_month = null;
      target.shouru_money = null;
      target.zhichu_money = null;
      llDateView.setOnClickListener(null);
      target.ll_date = null;
      jiyibiView.setOnClickListener(null);
      target.jiyibi = null;
      target.listView = null;
      // press_back only loses its listener, because bind never stored it in a field.
      pressBackView.setOnClickListener(null);
    }
  }
}
