/*
 * Wires FieldDetailActivity's view fields and click handlers to the views of its layout, and later
 * releases them. bind looks up each required view by resource ID in the source, casts it into the
 * matching field on the target, and for clickable views installs a debouncing listener that
 * forwards to a target method. Each view that gets a listener is also kept on an InnerUnbinder,
 * which bind returns. That unbinder's unbind() clears all sixteen listeners and nulls every field
 * set here, and can run only once. bind must finish before any bound field is read or any click is
 * handled.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * Implements ButterKnife's ViewBinder for FieldDetailActivity or a subclass, so the target's
 * fields and handler methods must be reachable from this package.
 */
public class FieldDetailActivity$$ViewBinder<T extends FieldDetailActivity> implements ViewBinder<T> {
    /**
     * source is the object searched for views, and target receives them. The description strings
     * passed to the finder appear in ButterKnife's error if an ID is missing or the view has the
     * wrong type, so one absent view aborts the whole bind.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        // Created first so that each view given a listener below can be recorded on it;
        // createUnbinder is the hook a subclass overrides to supply its own unbinder.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // One found view serves both a field and a click method, which is why the description
        // names both.
        view = finder.findRequiredView(source, R.id.tv_weather_info, "field 'tvWeatherInfo' and method 'getWeatherInfo'");
        // castView converts the found View to the field's declared type; a layout whose view at
        // this ID has another type fails here.
        target.tvWeatherInfo = finder.castView(view, R.id.tv_weather_info, "field 'tvWeatherInfo'");
        // Keeps the clicked view separately from the target field, so the listener can still be
        // removed even if the activity has reassigned tvWeatherInfo.
        unbinder.btnWeatherInfoView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has processed the
        // current one, so a double tap runs getWeatherInfo once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.getWeatherInfo();
            }
        });
        // Same pattern as above: a required lookup, a cast into the field, a record on the
        // unbinder, then a click forward.
        view = finder.findRequiredView(source, R.id.tv_command, "field 'tvCommand' and method 'click_tx_command'");
        target.tvCommand = finder.castView(view, R.id.tv_command, "field 'tvCommand'");
        unbinder.tvCommandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.click_tx_command();
            }
        });
        // Unlike the two handlers above, clickMakePlan receives the clicked view as its argument.
        view = finder.findRequiredView(source, R.id.btn_make_plan, "field 'btnMakePlan' and method 'clickMakePlan'");
        target.btnMakePlan = finder.castView(view, R.id.btn_make_plan, "field 'btnMakePlan'");
        unbinder.btnMakePlanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                // p0 is the same view that was cast into btnMakePlan.
                target.clickMakePlan(p0);
            }
        });
        // llRight has only a field and no click method, so it is not recorded on the unbinder, and
        // unbind only nulls it.
        view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
        target.llRight = finder.castView(view, R.id.ll_right, "field 'llRight'");
        // btnPre and btnNext forward to handlers that take no argument.
        view = finder.findRequiredView(source, R.id.btn_pre, "field 'btnPre' and method 'click_pre'");
        target.btnPre = finder.castView(view, R.id.btn_pre, "field 'btnPre'");
        unbinder.btnPreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.click_pre();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'click_next'");
        target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
        unbinder.btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.click_next();
            }
        });
        // From here to tv_plan, each view is only looked up and stored, with no listener.
        view = finder.findRequiredView(source, R.id.ll_sv, "field 'llSv'");
        target.llSv = finder.castView(view, R.id.ll_sv, "field 'llSv'");
        view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
        view = finder.findRequiredView(source, R.id.sv, "field 'sv'");
        target.sv = finder.castView(view, R.id.sv, "field 'sv'");
        view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
        target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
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
        // btn_zan and btn_command both record their views, so unbind can detach their listeners.
        view = finder.findRequiredView(source, R.id.btn_zan, "field 'btn_zan' and method 'click_zan'");
        target.btn_zan = finder.castView(view, R.id.btn_zan, "field 'btn_zan'");
        unbinder.btnZanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.click_zan();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_command, "field 'btn_command' and method 'click_command'");
        target.btn_command = finder.castView(view, R.id.btn_command, "field 'btn_command'");
        unbinder.btnCommandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.click_command();
            }
        });
        // lv_command, ll_command, tv_no_command, et_input and rl_input are plain field bindings.
        view = finder.findRequiredView(source, R.id.lv_command, "field 'lv_command'");
        target.lv_command = finder.castView(view, R.id.lv_command, "field 'lv_command'");
        view = finder.findRequiredView(source, R.id.ll_command, "field 'll_command'");
        target.ll_command = finder.castView(view, R.id.ll_command, "field 'll_command'");
        view = finder.findRequiredView(source, R.id.tv_no_command, "field 'tv_no_command'");
        target.tv_no_command = finder.castView(view, R.id.tv_no_command, "field 'tv_no_command'");
        view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
        target.et_input = finder.castView(view, R.id.et_input, "field 'et_input'");
        view = finder.findRequiredView(source, R.id.rl_input, "field 'rl_input'");
        target.rl_input = finder.castView(view, R.id.rl_input, "field 'rl_input'");
        // Clicking btn_input calls click6; the handler name bears no relation to the field name,
        // so check the description string when tracing a click.
        view = finder.findRequiredView(source, R.id.btn_input, "field 'btn_input' and method 'click6'");
        target.btn_input = finder.castView(view, R.id.btn_input, "field 'btn_input'");
        unbinder.btnInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.click6();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_field_detail, "field 'll_field_detail'");
        target.ll_field_detail = finder.castView(view, R.id.ll_field_detail, "field 'll_field_detail'");
        // Clicking btn_monitoring calls realtimeMonitoring with no argument.
        view = finder.findRequiredView(source, R.id.btn_monitoring, "field 'btn_monitoring' and method 'realtimeMonitoring'");
        target.btn_monitoring = finder.castView(view, R.id.btn_monitoring, "field 'btn_monitoring'");
        unbinder.btnMonitoringView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.realtimeMonitoring();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_weather, "field 'rl_weather'");
        target.rl_weather = finder.castView(view, R.id.rl_weather, "field 'rl_weather'");
        view = finder.findRequiredView(source, R.id.iv_weather, "field 'iv_weather'");
        target.iv_weather = finder.castView(view, R.id.iv_weather, "field 'iv_weather'");
        view = finder.findRequiredView(source, R.id.tv_temp, "field 'tv_temp'");
        target.tv_temp = finder.castView(view, R.id.tv_temp, "field 'tv_temp'");
        // The resource ID tv_days fills the field tv_day, so a search for either name alone misses
        // this binding.
        view = finder.findRequiredView(source, R.id.tv_days, "field 'tv_day'");
        target.tv_day = finder.castView(view, R.id.tv_days, "field 'tv_day'");
        // The resource ID tv_info fills the field tv_desc.
        view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_desc'");
        target.tv_desc = finder.castView(view, R.id.tv_info, "field 'tv_desc'");
        // The resource ID tv_winds fills the field tv_wind.
        view = finder.findRequiredView(source, R.id.tv_winds, "field 'tv_wind'");
        target.tv_wind = finder.castView(view, R.id.tv_winds, "field 'tv_wind'");
        view = finder.findRequiredView(source, R.id.ll_store, "field 'll_store'");
        target.ll_store = finder.castView(view, R.id.ll_store, "field 'll_store'");
        // A layout container is made clickable here, and clickProduct receives the container as
        // the clicked view.
        view = finder.findRequiredView(source, R.id.ll_product, "field 'll_product' and method 'clickProduct'");
        target.ll_product = finder.castView(view, R.id.ll_product, "field 'll_product'");
        unbinder.llProductView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.clickProduct(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_plan, "field 'll_plan'");
        target.ll_plan = finder.castView(view, R.id.ll_plan, "field 'll_plan'");
        // The field and its handler share the name btn_fa_fankui; the handler receives the clicked
        // view.
        view = finder.findRequiredView(source, R.id.btn_fa_fankui, "field 'btn_fa_fankui' and method 'btn_fa_fankui'");
        target.btn_fa_fankui = finder.castView(view, R.id.btn_fa_fankui, "field 'btn_fa_fankui'");
        unbinder.btnFaFankuiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.btn_fa_fankui(p0);
            }
        });
        // The handler name btn_btn_location differs from the field name btn_location.
        view = finder.findRequiredView(source, R.id.btn_location, "field 'btn_location' and method 'btn_btn_location'");
        target.btn_location = finder.castView(view, R.id.btn_location, "field 'btn_location'");
        unbinder.btnLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.btn_btn_location(p0);
            }
        });
        // The field and the no-argument method are both named tv_location.
        view = finder.findRequiredView(source, R.id.tv_location, "field 'tv_location' and method 'tv_location'");
        target.tv_location = finder.castView(view, R.id.tv_location, "field 'tv_location'");
        unbinder.tvLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.tv_location();
            }
        });
        view = finder.findRequiredView(source, R.id.lv_request, "field 'lv_request'");
        target.lv_request = finder.castView(view, R.id.lv_request, "field 'lv_request'");
        view = finder.findRequiredView(source, R.id.ll_request, "field 'll_request'");
        // No castView call is made, so the view is stored with the plain View type that
        // findRequiredView returns.
        target.ll_request = view;
        view = finder.findRequiredView(source, R.id.tv_no_request, "field 'tv_no_request'");
        target.tv_no_request = finder.castView(view, R.id.tv_no_request, "field 'tv_no_request'");
        // The field and its handler share the name btn_pre_request.
        view = finder.findRequiredView(source, R.id.btn_pre_request, "field 'btn_pre_request' and method 'btn_pre_request'");
        target.btn_pre_request = finder.castView(view, R.id.btn_pre_request, "field 'btn_pre_request'");
        unbinder.btnPreRequestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.btn_pre_request();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
        target.ll_warning = finder.castView(view, R.id.ll_warning, "field 'll_warning'");
        // Binds a method only: there is no field for btn_next_request, so the view is reachable
        // only through the unbinder.
        view = finder.findRequiredView(source, R.id.btn_next_request, "method 'btn_next_request'");
        unbinder.btnNextRequestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.btn_next_request();
            }
        });
        // tv_all_request is likewise bound only for its click and kept on the unbinder.
        view = finder.findRequiredView(source, R.id.tv_all_request, "method 'tv_all_request'");
        unbinder.tvAllRequestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.tv_all_request();
            }
        });
        // The caller must keep this unbinder to undo the bindings later, because the target holds
        // no reference to it.
        return unbinder;
    }
    /**
     * Called once at the start of bind; an override must return an unbinder for the same target,
     * or the recorded views and the fields it clears would not match.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }
    /**
     * Holds the target and the sixteen views that received click listeners, so unbind can detach
     * exactly those listeners.
     */
    protected static class InnerUnbinder<T extends FieldDetailActivity> implements Unbinder {
        /**
         * Non-null from construction until the first unbind(); null marks the bindings as cleared.
         */
        private T target;
        /**
         * Set by bind to the tv_weather_info view, despite the btn prefix in its name.
         */
        View btnWeatherInfoView;
        View tvCommandView;
        View btnMakePlanView;
        View btnPreView;
        View btnNextView;
        View btnZanView;
        View btnCommandView;
        View btnInputView;
        View btnMonitoringView;
        View llProductView;
        View btnFaFankuiView;
        View btnLocationView;
        View tvLocationView;
        View btnPreRequestView;
        View btnNextRequestView;
        View tvAllRequestView;
        /**
         * The recorded views start null and are filled by bind, so unbind is only meaningful after
         * bind has returned this instance.
         */
        protected InnerUnbinder(T target) {
            this.target = target;
        }
        /**
         * Final so that the single-use check and the release of the target cannot be bypassed;
         * subclasses extend the protected unbind(T) instead.
         */
        @Override public final void unbind() {
            // A second call throws instead of silently doing nothing, because the first call has
            // already nulled target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // Runs before target is cleared, because it needs the target to null its fields.
            unbind(target);
            // Drops the reference so the unbinder no longer holds the activity, and so the next
            // call fails the check above.
            target = null;
        }
        /**
         * Listeners are cleared on the recorded views rather than through the target fields, which
         * are nulled here and may have been reassigned by the activity.
         */
        protected void unbind(T target) {
            // Removing the listener stops the anonymous class, which captures target, from keeping
            // the activity reachable through the view.
            btnWeatherInfoView.setOnClickListener(null);
            target.tvWeatherInfo = null;
            tvCommandView.setOnClickListener(null);
            target.tvCommand = null;
            btnMakePlanView.setOnClickListener(null);
            target.btnMakePlan = null;
            // Views bound without a listener only have their fields nulled.
            target.llRight = null;
            btnPreView.setOnClickListener(null);
            target.btnPre = null;
            btnNextView.setOnClickListener(null);
            target.btnNext = null;
            target.llSv = null;
            target.rootView = null;
            target.sv = null;
            target.ctv = null;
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
            btnCommandView.setOnClickListener(null);
            target.btn_command = null;
            target.lv_command = null;
            target.ll_command = null;
            target.tv_no_command = null;
            target.et_input = null;
            target.rl_input = null;
            btnInputView.setOnClickListener(null);
            target.btn_input = null;
            target.ll_field_detail = null;
            btnMonitoringView.setOnClickListener(null);
            target.btn_monitoring = null;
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
            btnFaFankuiView.setOnClickListener(null);
            target.btn_fa_fankui = null;
            btnLocationView.setOnClickListener(null);
            target.btn_location = null;
            tvLocationView.setOnClickListener(null);
            target.tv_location = null;
            target.lv_request = null;
            target.ll_request = null;
            target.tv_no_request = null;
            btnPreRequestView.setOnClickListener(null);
            target.btn_pre_request = null;
            target.ll_warning = null;
            // btn_next_request had no field, so only its listener is removed.
            btnNextRequestView.setOnClickListener(null);
            // tv_all_request had no field either; after this, no listener installed by bind
            // remains.
            tvAllRequestView.setOnClickListener(null);
        }
    }
}
