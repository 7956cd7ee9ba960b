/*
 * Connects a HomeCompanyFragment to the views of its inflated layout, and later undoes that link.
 * bind looks up each required view in source by resource id, casts it to the type of the matching
 * target field and stores it there. It then attaches click listeners that forward taps on three
 * rows to handler methods on the target. The returned InnerUnbinder keeps its own references to
 * those three clickable views, so unbind can detach their listeners after the target's fields are
 * cleared. bind must run before unbind, and each binding can be unbound only once.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CircleFlowIndicator;
import com.syronix.bigdb.nongcaibao.widget.ViewFlow;

public class HomeCompanyFragment$$ViewBinder<T extends HomeCompanyFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found; createUnbinder lets a subclass supply its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, quoting the description string, when the id is absent from source,
    // and castView throws the same way if the view is not of the field's type, so a layout
    // mismatch fails here rather than as a later null field.
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tv_title_name'");
    target.tv_title_name = finder.castView(view, R.id.tv_title_name, "field 'tv_title_name'");
    view = finder.findRequiredView(source, R.id.rl_weather, "field 'rl_weather'");
    target.rl_weather = finder.castView(view, R.id.rl_weather, "field 'rl_weather'");
    view = finder.findRequiredView(source, R.id.lv_main_page, "field 'lv_main_page'");
    target.lv_main_page = finder.castView(view, R.id.lv_main_page, "field 'lv_main_page'");
    view = finder.findRequiredView(source, R.id.lv_xiaoshou, "field 'lv_xiaoshou'");
    target.lv_xiaoshou = finder.castView(view, R.id.lv_xiaoshou, "field 'lv_xiaoshou'");
    view = finder.findRequiredView(source, R.id.tv_home_location, "field 'tv_home_location'");
    target.tv_home_location = finder.castView(view, R.id.tv_home_location, "field 'tv_home_location'");
    view = finder.findRequiredView(source, R.id.tv_temperature, "field 'tv_temperature'");
    target.tv_temperature = finder.castView(view, R.id.tv_temperature, "field 'tv_temperature'");
    view = finder.findRequiredView(source, R.id.tv_weather, "field 'tv_weather'");
    target.tv_weather = finder.castView(view, R.id.tv_weather, "field 'tv_weather'");
    view = finder.findRequiredView(source, R.id.tv_wind, "field 'tv_wind'");
    target.tv_wind = finder.castView(view, R.id.tv_wind, "field 'tv_wind'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tv_msg'");
    target.tv_msg = finder.castView(view, R.id.tv_msg, "field 'tv_msg'");
    view = finder.findRequiredView(source, R.id.iv_banner, "field 'iv_banner'");
    target.iv_banner = finder.castView(view, R.id.iv_banner, "field 'iv_banner'");
    view = finder.findRequiredView(source, R.id.tv_title_more_1, "field 'tv_title_more_1'");
    target.tv_title_more_1 = finder.castView(view, R.id.tv_title_more_1, "field 'tv_title_more_1'");
    view = finder.findRequiredView(source, R.id.tv_title_more_2, "field 'tv_title_more_2'");
    target.tv_title_more_2 = finder.castView(view, R.id.tv_title_more_2, "field 'tv_title_more_2'");
    view = finder.findRequiredView(source, R.id.ll_more_1, "field 'll_more_1'");
    target.ll_more_1 = finder.castView(view, R.id.ll_more_1, "field 'll_more_1'");
    view = finder.findRequiredView(source, R.id.ll_more_2, "field 'll_more_2'");
    target.ll_more_2 = finder.castView(view, R.id.ll_more_2, "field 'll_more_2'");
    view = finder.findRequiredView(source, R.id.viewflow, "field 'mViewFlow'");
    target.mViewFlow = finder.castView(view, R.id.viewflow, "field 'mViewFlow'");
    view = finder.findRequiredView(source, R.id.viewflowindic, "field 'mFlowIndicator'");
    target.mFlowIndicator = finder.castView(view, R.id.viewflowindic, "field 'mFlowIndicator'");
    view = finder.findRequiredView(source, R.id.framelayout, "field 'framelayout'");
    target.framelayout = finder.castView(view, R.id.framelayout, "field 'framelayout'");
    view = finder.findRequiredView(source, R.id.fl_dot, "field 'fl_dot'");
    target.fl_dot = finder.castView(view, R.id.fl_dot, "field 'fl_dot'");
    view = finder.findRequiredView(source, R.id.gv_btn, "field 'gv_home'");
    target.gv_home = finder.castView(view, R.id.gv_btn, "field 'gv_home'");
    // This view is bound only to a method, so it is kept on the unbinder and not on the target.
    view = finder.findRequiredView(source, R.id.rl_home_page_more, "method 'onClick'");
    unbinder.rlHomePageMoreView = view;
    // The debouncing listener ignores its View argument and turns rapid repeated taps into a
    // single onClick call; target is declared final so the anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_xiaoshou_more, "method 'more2'");
    unbinder.rlXiaoshouMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more2();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_home_news, "method 'onMessage'");
    unbinder.rlHomeNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessage();
      }
    });
    return unbinder;
  }

  /**
   * Protected hook so a subclass binder can return an InnerUnbinder subclass that clears extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbinding; its three view fields are written by bind and read only in
   * unbind(T).
   */
  protected static class InnerUnbinder<T extends HomeCompanyFragment> implements Unbinder {
    private T target;

    View rlHomePageMoreView;

    View rlXiaoshouMoreView;

    View rlHomeNewsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a second call throws instead of clearing
      // everything again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Nulling each bound field drops the fragment's references to the old view hierarchy.
      target.tv_title_name = null;
      target.rl_weather = null;
      target.lv_main_page = null;
      target.lv_xiaoshou = null;
      target.tv_home_location = null;
      target.tv_temperature = null;
      target.tv_weather = null;
      target.tv_wind = null;
      target.iv_icon = null;
      target.tv_msg = null;
      target.iv_banner = null;
      target.tv_title_more_1 = null;
      target.tv_title_more_2 = null;
      target.ll_more_1 = null;
      target.ll_more_2 = null;
      target.mViewFlow = null;
      target.mFlowIndicator = null;
      target.framelayout = null;
      target.fl_dot = null;
      target.gv_home = null;

      // Listeners are removed through the unbinder's own view references, so nulling the target
      // fields above first causes no missing lookups.
      rlHomePageMoreView.setOnClickListener(null);
      rlXiaoshouMoreView.setOnClickListener(null);
      rlHomeNewsView.setOnClickListener(null);
    }
  }
}
