/*
 * Connects a HomeFragment to the views of its inflated layout and undoes that link later. bind
 * resolves each required view in source by resource id, casts it to the matching target field's
 * type and stores it. Eight views also get click listeners that call handler methods on the
 * target: four of them are stored in target fields too, and four are kept only by the unbinder.
 * The returned InnerUnbinder holds its own reference to every clickable view, so unbind can null
 * the target's fields first and then detach all eight listeners. bind must run before unbind, and
 * each binding can be unbound only once.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CircleFlowIndicator;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;
import com.syronix.bigdb.nongcaibao.widget.ViewFlow;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder exists before any lookup so each clickable view can be recorded on it as soon
    // as it is found; createUnbinder lets a subclass substitute its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Field names need not match ids: tv_name is filled from home_name, and likewise rl_weather
    // from home_weather, iv_icon from home_icon, planListView from lv_more_plan and gv_home from
    // gv_btn below.
    view = finder.findRequiredView(source, R.id.home_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.home_name, "field 'tv_name'");
    // A view used both as a field and as a click target is looked up once: it goes into
    // target.login and is also kept on the unbinder, so its listener can still be cleared after
    // target.login is nulled; the combined description names both uses in any lookup error.
    view = finder.findRequiredView(source, R.id.home_login, "field 'login' and method 'onLogin'");
    target.login = finder.castView(view, R.id.home_login, "field 'login'");
    unbinder.homeLoginView = view;
    // The debouncing listener ignores its View argument and collapses rapid repeated taps into one
    // onLogin call; target must be final to be captured here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.home_msg, "field 'home_msg'");
    target.home_msg = finder.castView(view, R.id.home_msg, "field 'home_msg'");
    view = finder.findRequiredView(source, R.id.svc_more_expert, "field 'svc_more_expert' and method 'onClick5'");
    target.svc_more_expert = finder.castView(view, R.id.svc_more_expert, "field 'svc_more_expert'");
    unbinder.svcMoreExpertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick5();
      }
    });
    view = finder.findRequiredView(source, R.id.home_weather, "field 'rl_weather' and method 'onClick7'");
    target.rl_weather = finder.castView(view, R.id.home_weather, "field 'rl_weather'");
    unbinder.homeWeatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick7();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_home_news, "field 'rl_home_news' and method 'onClick6'");
    target.rl_home_news = finder.castView(view, R.id.rl_home_news, "field 'rl_home_news'");
    unbinder.rlHomeNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick6();
      }
    });
    // From here to gv_home each view is bound only to a field; findRequiredView throws when an id
    // is missing from source, and castView throws when a view's type does not match its field.
    view = finder.findRequiredView(source, R.id.home_temperature, "field 'tv_temperature'");
    target.tv_temperature = finder.castView(view, R.id.home_temperature, "field 'tv_temperature'");
    view = finder.findRequiredView(source, R.id.tv_home_weather, "field 'tv_weather'");
    target.tv_weather = finder.castView(view, R.id.tv_home_weather, "field 'tv_weather'");
    view = finder.findRequiredView(source, R.id.tv_home_wind, "field 'tv_wind'");
    target.tv_wind = finder.castView(view, R.id.tv_home_wind, "field 'tv_wind'");
    view = finder.findRequiredView(source, R.id.home_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.home_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.lv_more_plan, "field 'planListView'");
    target.planListView = finder.castView(view, R.id.lv_more_plan, "field 'planListView'");
    view = finder.findRequiredView(source, R.id.home_vp_pro, "field 'vp_pro'");
    target.vp_pro = finder.castView(view, R.id.home_vp_pro, "field 'vp_pro'");
    view = finder.findRequiredView(source, R.id.iv_banner, "field 'iv_banner'");
    target.iv_banner = finder.castView(view, R.id.iv_banner, "field 'iv_banner'");
    view = finder.findRequiredView(source, R.id.lv_nongcaiwang, "field 'lv_nongcaiwang'");
    target.lv_nongcaiwang = finder.castView(view, R.id.lv_nongcaiwang, "field 'lv_nongcaiwang'");
    view = finder.findRequiredView(source, R.id.ll_nongcaiwang, "field 'll_nongcaiwang'");
    target.ll_nongcaiwang = finder.castView(view, R.id.ll_nongcaiwang, "field 'll_nongcaiwang'");
    view = finder.findRequiredView(source, R.id.ll_pro, "field 'll_pro'");
    target.ll_pro = finder.castView(view, R.id.ll_pro, "field 'll_pro'");
    view = finder.findRequiredView(source, R.id.ll_plan, "field 'll_plan'");
    target.ll_plan = finder.castView(view, R.id.ll_plan, "field 'll_plan'");
    view = finder.findRequiredView(source, R.id.framelayout, "field 'framelayout'");
    target.framelayout = finder.castView(view, R.id.framelayout, "field 'framelayout'");
    view = finder.findRequiredView(source, R.id.fl_dot, "field 'fl_dot'");
    target.fl_dot = finder.castView(view, R.id.fl_dot, "field 'fl_dot'");
    view = finder.findRequiredView(source, R.id.viewflow, "field 'mViewFlow'");
    target.mViewFlow = finder.castView(view, R.id.viewflow, "field 'mViewFlow'");
    view = finder.findRequiredView(source, R.id.viewflowindic, "field 'mFlowIndicator'");
    target.mFlowIndicator = finder.castView(view, R.id.viewflowindic, "field 'mFlowIndicator'");
    view = finder.findRequiredView(source, R.id.gv_btn, "field 'gv_home'");
    target.gv_home = finder.castView(view, R.id.gv_btn, "field 'gv_home'");
    // These last four views are bound only to methods, so the unbinder's reference is the only one
    // kept.
    view = finder.findRequiredView(source, R.id.svc_more_plan, "method 'onClick4'");
    unbinder.svcMorePlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick4();
      }
    });
    view = finder.findRequiredView(source, R.id.svc_more_nongcaiwang, "method 'click6'");
    unbinder.svcMoreNongcaiwangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click6();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_left, "method 'click_left'");
    unbinder.llLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_left();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_right, "method 'click_right'");
    unbinder.llRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_right();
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
   * Holds the target until unbinding; its eight view fields are written by bind, one per click
   * listener, and read only in unbind(T).
   */
  protected static class InnerUnbinder<T extends HomeFragment> implements Unbinder {
    private T target;

    View homeLoginView;

    View svcMoreExpertView;

    View homeWeatherView;

    View rlHomeNewsView;

    View svcMorePlanView;

    View svcMoreNongcaiwangView;

    View llLeftView;

    View llRightView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a repeated call throws rather than
      // clearing bindings a second time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Nulling each bound field drops the fragment's references to the old view hierarchy; login
      // and the other field-plus-method views are cleared here as fields too.
      target.tv_name = null;
      target.login = null;
      target.home_msg = null;
      target.svc_more_expert = null;
      target.rl_weather = null;
      target.rl_home_news = null;
      target.tv_temperature = null;
      target.tv_weather = null;
      target.tv_wind = null;
      target.iv_icon = null;
      target.planListView = null;
      target.vp_pro = null;
      target.iv_banner = null;
      target.lv_nongcaiwang = null;
      target.ll_nongcaiwang = null;
      target.ll_pro = null;
      target.ll_plan = null;
      target.framelayout = null;
      target.fl_dot = null;
      target.mViewFlow = null;
      target.mFlowIndicator = null;
      target.gv_home = null;

      // Listeners are detached through the unbinder's own view references, which is why this step
      // still works after the target fields above have been nulled.
      homeLoginView.setOnClickListener(null);
      svcMoreExpertView.setOnClickListener(null);
      homeWeatherView.setOnClickListener(null);
      rlHomeNewsView.setOnClickListener(null);
      svcMorePlanView.setOnClickListener(null);
      svcMoreNongcaiwangView.setOnClickListener(null);
      llLeftView.setOnClickListener(null);
      llRightView.setOnClickListener(null);
    }
  }
}
