/*
 * Binds the views of a RecordOrDiaryActivity layout to the activity's fields with ButterKnife and
 * routes their clicks to the activity's handler methods. bind looks up every required id through
 * the Finder, casts it to the field's type, stores it on the target, and attaches a debouncing
 * click listener where a handler is declared. Each view that gets a listener is also kept in an
 * InnerUnbinder, which bind returns. Calling that unbinder's unbind once detaches those listeners
 * and nulls the target's fields. A second call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

/**
 * The type bound T lets a subclass of RecordOrDiaryActivity reuse these bindings, since every
 * assignment goes through fields and methods declared on RecordOrDiaryActivity.
 */
public class RecordOrDiaryActivity$$ViewBinder<T extends RecordOrDiaryActivity> implements ViewBinder<T> {
  /**
   * source is handed to the Finder unchanged, and the Finder decides how each id is looked up in
   * it. Any missing id or wrong view type aborts the whole bind with an exception, so fields
   * assigned before the failure stay set and no unbinder is returned.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each listener-bearing view can be recorded in it as
    // soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // One scratch variable is reused for every lookup. Each listener block must therefore capture
    // the view it needs before the next lookup overwrites it, which is why the unbinder fields are
    // filled right after each cast.
    View view;
    // The description string goes into the exception raised when the id is absent, so the error
    // names the Java field rather than the resource id.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    // castView converts the found View to the declared type of ctv and fails with the same
    // description if the layout holds a different widget class.
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.sv, "field 'sv'");
    target.sv = finder.castView(view, R.id.sv, "field 'sv'");
    view = finder.findRequiredView(source, R.id.rg, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.rg, "field 'radioGroup'");
    // The description names both the field and the handler because this single lookup serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.rb_diary, "field 'rb_diary' and method 'clickDiary'");
    target.rb_diary = finder.castView(view, R.id.rb_diary, "field 'rb_diary'");
    // The view is stored in the unbinder as well as on the target because unbind clears the
    // listener through this reference after the target field has been, or is being, set to null.
    unbinder.rbDiaryView = view;
    // DebouncingOnClickListener forwards a click to doClick only when it is not a rapid repeat, so
    // a double tap does not run clickDiary twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no arguments, so the clicked view p0 is dropped. Compare clickRecord,
        // which receives it.
        target.clickDiary();
      }
    });
    view = finder.findRequiredView(source, R.id.rb_record, "field 'rb_record' and method 'clickRecord'");
    target.rb_record = finder.castView(view, R.id.rb_record, "field 'rb_record'");
    unbinder.rbRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 lets clickRecord inspect or change the clicked view directly.
        target.clickRecord(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
    target.et_input = finder.castView(view, R.id.et_input, "field 'et_input'");
    view = finder.findRequiredView(source, R.id.rl_input, "field 'rl_input'");
    target.rl_input = finder.castView(view, R.id.rl_input, "field 'rl_input'");
    view = finder.findRequiredView(source, R.id.btn_input, "field 'btn_input' and method 'click6'");
    target.btn_input = finder.castView(view, R.id.btn_input, "field 'btn_input'");
    unbinder.btnInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click6();
      }
    });
    view = finder.findRequiredView(source, R.id.lv_share, "field 'lv_share'");
    target.lv_share = finder.castView(view, R.id.lv_share, "field 'lv_share'");
    view = finder.findRequiredView(source, R.id.ll_more_share, "field 'll_more_share'");
    target.ll_more_share = finder.castView(view, R.id.ll_more_share, "field 'll_more_share'");
    // The field name differs from the id here: rl_field_manage is stored in rootView, and changing
    // either one in the layout or the activity breaks this lookup.
    view = finder.findRequiredView(source, R.id.rl_field_manage, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rl_field_manage, "field 'rootView'");
    // The field and its click handler share the name tv_location. Java allows this because the
    // field and the method live in separate namespaces.
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tv_location' and method 'tv_location'");
    target.tv_location = finder.castView(view, R.id.tv_location, "field 'tv_location'");
    unbinder.tvLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_location();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.tv_id, "field 'tv_id'");
    target.tv_id = finder.castView(view, R.id.tv_id, "field 'tv_id'");
    view = finder.findRequiredView(source, R.id.tv_plan_time, "field 'tv_plan_time'");
    target.tv_plan_time = finder.castView(view, R.id.tv_plan_time, "field 'tv_plan_time'");
    view = finder.findRequiredView(source, R.id.tv_crop, "field 'tv_crop'");
    target.tv_crop = finder.castView(view, R.id.tv_crop, "field 'tv_crop'");
    view = finder.findRequiredView(source, R.id.tv_field, "field 'tv_field'");
    target.tv_field = finder.castView(view, R.id.tv_field, "field 'tv_field'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tv_area'");
    target.tv_area = finder.castView(view, R.id.tv_area, "field 'tv_area'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.tv_store, "field 'tv_store'");
    target.tv_store = finder.castView(view, R.id.tv_store, "field 'tv_store'");
    view = finder.findRequiredView(source, R.id.tv_product, "field 'tv_product'");
    target.tv_product = finder.castView(view, R.id.tv_product, "field 'tv_product'");
    view = finder.findRequiredView(source, R.id.tv_plant_name, "field 'tv_plant_name'");
    target.tv_plant_name = finder.castView(view, R.id.tv_plant_name, "field 'tv_plant_name'");
    view = finder.findRequiredView(source, R.id.tv_plant_phone, "field 'tv_plant_phone'");
    target.tv_plant_phone = finder.castView(view, R.id.tv_plant_phone, "field 'tv_plant_phone'");
    view = finder.findRequiredView(source, R.id.tv_plan, "field 'tv_plan'");
    target.tv_plan = finder.castView(view, R.id.tv_plan, "field 'tv_plan'");
    // From here to btn_watch each button follows the same pattern. The view is stored on the
    // target and in the unbinder, then given a listener that calls a no-argument handler.
    view = finder.findRequiredView(source, R.id.btn_zan, "field 'btn_zan' and method 'click_zan'");
    target.btn_zan = finder.castView(view, R.id.btn_zan, "field 'btn_zan'");
    unbinder.btnZanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_zan();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_monitoring, "field 'btn_monitoring' and method 'realtimeMonitoring'");
    target.btn_monitoring = finder.castView(view, R.id.btn_monitoring, "field 'btn_monitoring'");
    unbinder.btnMonitoringView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.realtimeMonitoring();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_watch, "field 'btn_watch' and method 'watchEquip'");
    target.btn_watch = finder.castView(view, R.id.btn_watch, "field 'btn_watch'");
    unbinder.btnWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.watchEquip();
      }
    });
    view = finder.findRequiredView(source, R.id.lv_command, "field 'lv_command'");
    target.lv_command = finder.castView(view, R.id.lv_command, "field 'lv_command'");
    view = finder.findRequiredView(source, R.id.ll_command, "field 'll_command'");
    target.ll_command = finder.castView(view, R.id.ll_command, "field 'll_command'");
    view = finder.findRequiredView(source, R.id.tv_no_command, "field 'tv_no_command'");
    target.tv_no_command = finder.castView(view, R.id.tv_no_command, "field 'tv_no_command'");
    view = finder.findRequiredView(source, R.id.ll_field_detail, "field 'll_field_detail'");
    target.ll_field_detail = finder.castView(view, R.id.ll_field_detail, "field 'll_field_detail'");
    view = finder.findRequiredView(source, R.id.fl_container, "field 'fl_container'");
    target.fl_container = finder.castView(view, R.id.fl_container, "field 'fl_container'");
    view = finder.findRequiredView(source, R.id.lv_plant_info, "field 'lv_plant_info'");
    target.lv_plant_info = finder.castView(view, R.id.lv_plant_info, "field 'lv_plant_info'");
    view = finder.findRequiredView(source, R.id.ll_command_parent, "field 'll_command_parent'");
    target.ll_command_parent = finder.castView(view, R.id.ll_command_parent, "field 'll_command_parent'");
    view = finder.findRequiredView(source, R.id.rl_watch_equip, "field 'rl_watch_equip'");
    target.rl_watch_equip = finder.castView(view, R.id.rl_watch_equip, "field 'rl_watch_equip'");
    view = finder.findRequiredView(source, R.id.rl_weather, "field 'rl_weather'");
    target.rl_weather = finder.castView(view, R.id.rl_weather, "field 'rl_weather'");
    view = finder.findRequiredView(source, R.id.iv_weather, "field 'iv_weather'");
    target.iv_weather = finder.castView(view, R.id.iv_weather, "field 'iv_weather'");
    view = finder.findRequiredView(source, R.id.tv_temp, "field 'tv_temp'");
    target.tv_temp = finder.castView(view, R.id.tv_temp, "field 'tv_temp'");
    // The ids tv_days, tv_info and tv_winds map to the fields tv_day, tv_desc and tv_wind, so
    // renaming must keep the id side and the field side in step.
    view = finder.findRequiredView(source, R.id.tv_days, "field 'tv_day'");
    target.tv_day = finder.castView(view, R.id.tv_days, "field 'tv_day'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_desc'");
    target.tv_desc = finder.castView(view, R.id.tv_info, "field 'tv_desc'");
    view = finder.findRequiredView(source, R.id.tv_winds, "field 'tv_wind'");
    target.tv_wind = finder.castView(view, R.id.tv_winds, "field 'tv_wind'");
    view = finder.findRequiredView(source, R.id.ll_store, "field 'll_store'");
    target.ll_store = finder.castView(view, R.id.ll_store, "field 'll_store'");
    // clickProduct receives the clicked layout as p0, as do clickRecord, clickMakePlan and
    // btn_btn_location.
    view = finder.findRequiredView(source, R.id.ll_product, "field 'll_product' and method 'clickProduct'");
    target.ll_product = finder.castView(view, R.id.ll_product, "field 'll_product'");
    unbinder.llProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProduct(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_plan, "field 'll_plan'");
    target.ll_plan = finder.castView(view, R.id.ll_plan, "field 'll_plan'");
    // From here on the fields use camelCase names, yet they bind exactly like the underscored
    // fields above.
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'clickShare'");
    target.btnShare = finder.castView(view, R.id.btn_share, "field 'btnShare'");
    unbinder.btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    // getWeatherInfo runs on each debounced tap of this text view.
    view = finder.findRequiredView(source, R.id.tv_weather_info, "field 'tvWeatherInfo' and method 'getWeatherInfo'");
    target.tvWeatherInfo = finder.castView(view, R.id.tv_weather_info, "field 'tvWeatherInfo'");
    unbinder.tvWeatherInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getWeatherInfo();
      }
    });
    // tv_command and btn_command are two separate views with separate handlers, click_tx_command
    // and click_command, so tapping one never triggers the other.
    view = finder.findRequiredView(source, R.id.tv_command, "field 'tvCommand' and method 'click_tx_command'");
    target.tvCommand = finder.castView(view, R.id.tv_command, "field 'tvCommand'");
    unbinder.tvCommandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_tx_command();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_command, "field 'btnCommand' and method 'click_command'");
    target.btnCommand = finder.castView(view, R.id.btn_command, "field 'btnCommand'");
    unbinder.btnCommandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_command();
      }
    });
    // clickMakePlan receives the clicked view, unlike the neighbouring command and paging
    // handlers.
    view = finder.findRequiredView(source, R.id.btn_make_plan, "field 'btnMakePlan' and method 'clickMakePlan'");
    target.btnMakePlan = finder.castView(view, R.id.btn_make_plan, "field 'btnMakePlan'");
    unbinder.btnMakePlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMakePlan(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = finder.castView(view, R.id.ll_right, "field 'llRight'");
    // btn_pre and btn_next are bound the same way. Each calls its own no-argument paging handler,
    // click_pre or click_next.
    view = finder.findRequiredView(source, R.id.btn_pre, "field 'btnPre' and method 'click_pre'");
    target.btnPre = finder.castView(view, R.id.btn_pre, "field 'btnPre'");
    unbinder.btnPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_pre();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'click_next'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    unbinder.btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_next();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_more_share, "field 'rlMoreShare'");
    target.rlMoreShare = finder.castView(view, R.id.rl_more_share, "field 'rlMoreShare'");
    view = finder.findRequiredView(source, R.id.ll_container_head, "field 'llContainerHead'");
    target.llContainerHead = finder.castView(view, R.id.ll_container_head, "field 'llContainerHead'");
    // Only a handler is declared for btn_location and no field, so the view is held in the
    // unbinder alone. The activity cannot reach it through bindings.
    view = finder.findRequiredView(source, R.id.btn_location, "method 'btn_btn_location'");
    unbinder.btnLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_btn_location(p0);
      }
    });
    // The caller must keep this unbinder and call unbind on it to release the listeners and views.
    // bind itself keeps no reference.
    return unbinder;
  }

  /**
   * A subclass binder can override this to return its own unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * The unbinder holds the target and the 16 views that received click listeners. It is the only
   * object able to undo this bind.
   */
  protected static class InnerUnbinder<T extends RecordOrDiaryActivity> implements Unbinder {
    /**
     * Set to null after the first unbind. This field alone marks whether the bindings have already
     * been cleared.
     */
    private T target;

    /**
     * Each View field from here down is filled during bind right after its lookup and read only by
     * unbind(T) to remove that view's click listener.
     */
    View rbDiaryView;

    View rbRecordView;

    View btnInputView;

    View tvLocationView;

    View btnZanView;

    View btnMonitoringView;

    View btnWatchView;

    View llProductView;

    View btnShareView;

    View tvWeatherInfoView;

    View tvCommandView;

    View btnCommandView;

    View btnMakePlanView;

    View btnPreView;

    View btnNextView;

    View btnLocationView;

    /**
     * Constructed only with a non-null target from createUnbinder, so the first unbind call always
     * proceeds.
     */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Declared final so that the clear-once rule cannot be bypassed. Subclasses extend the
     * per-field work through unbind(T) instead.
     */
    @Override
    public final void unbind() {
      // A second call, or any call after clearing, fails here before touching any view.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Runs the field-clearing step while target is still set, so an override of unbind(T) can
      // use the activity.
      unbind(target);
      // Dropping the target both marks the bindings cleared and releases this object's hold on the
      // activity.
      target = null;
    }

    /**
     * Clears in the same order bind assigned, removing each stored view's listener just before
     * nulling the matching field. The stored views are never set to null themselves.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.sv = null;
      target.radioGroup = null;
      // Removing the listener stops any later click on a surviving view from calling into the
      // activity after its bindings are gone.
      rbDiaryView.setOnClickListener(null);
      target.rb_diary = null;
      rbRecordView.setOnClickListener(null);
      target.rb_record = null;
      target.et_input = null;
      target.rl_input = null;
      btnInputView.setOnClickListener(null);
      target.btn_input = null;
      target.lv_share = null;
      target.ll_more_share = null;
      target.rootView = null;
      tvLocationView.setOnClickListener(null);
      target.tv_location = null;
      target.tv_date = null;
      target.tv_id = null;
      target.tv_plan_time = null;
      target.tv_crop = null;
      target.tv_field = null;
      target.tv_area = null;
      target.tv_address = null;
      target.tv_store = null;
      target.tv_product = null;
      target.tv_plant_name = null;
      target.tv_plant_phone = null;
      target.tv_plan = null;
      btnZanView.setOnClickListener(null);
      target.btn_zan = null;
      btnMonitoringView.setOnClickListener(null);
      target.btn_monitoring = null;
      btnWatchView.setOnClickListener(null);
      target.btn_watch = null;
      target.lv_command = null;
      target.ll_command = null;
      target.tv_no_command = null;
      target.ll_field_detail = null;
      target.fl_container = null;
      target.lv_plant_info = null;
      target.ll_command_parent = null;
      target.rl_watch_equip = null;
      target.rl_weather = null;
      target.iv_weather = null;
      target.tv_temp = null;
      target.tv_day = null;
      target.tv_desc = null;
      target.tv_wind = null;
      target.ll_store = null;
      llProductView.setOnClickListener(null);
      target.ll_product = null;
      target.ll_plan = null;
      btnShareView.setOnClickListener(null);
      target.btnShare = null;
      tvWeatherInfoView.setOnClickListener(null);
      target.tvWeatherInfo = null;
      tvCommandView.setOnClickListener(null);
      target.tvCommand = null;
      btnCommandView.setOnClickListener(null);
      target.btnCommand = null;
      btnMakePlanView.setOnClickListener(null);
      target.btnMakePlan = null;
      // llRight, rlMoreShare and llContainerHead carry no listener, so they only need their target
      // fields nulled.
      target.llRight = null;
      btnPreView.setOnClickListener(null);
      target.btnPre = null;
      btnNextView.setOnClickListener(null);
      target.btnNext = null;
      target.rlMoreShare = null;
      target.llContainerHead = null;
      // btn_location has no target field to clear, so detaching its listener through the stored
      // view is its whole cleanup.
      btnLocationView.setOnClickListener(null);
    }
  }
}
