/*
 * Connects the views of an AuthenticationActivity layout to its fields and sends clicks on the
 * three apply buttons to its onClick1, onClick2 and onClick3 methods. bind looks up each required
 * view in the source, casts it into the matching target field, and keeps the three button views in
 * an InnerUnbinder so their listeners can be removed later. The returned unbinder may be unbound
 * once; unbind nulls every bound field and detaches the stored listeners.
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

public class AuthenticationActivity$$ViewBinder<T extends AuthenticationActivity> implements ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout missing any of these ids fails here instead
     * of leaving a null field; the description string names the field in that failure message.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
        target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
        view = finder.findRequiredView(source, R.id.ll_authenticate, "field 'll_authenticate'");
        target.ll_authenticate = finder.castView(view, R.id.ll_authenticate, "field 'll_authenticate'");
        view = finder.findRequiredView(source, R.id.bt_growers, "field 'bt_growers' and method 'onClick1'");
        target.bt_growers = finder.castView(view, R.id.bt_growers, "field 'bt_growers'");
        // The raw view is kept on the unbinder so unbind can detach this listener without going
        // through target.bt_growers, which it also nulls.
        unbinder.growersView = view;
        // DebouncingOnClickListener reaches onClick1 only through doClick, so rapid repeated taps
        // can be dropped by the library before they reach the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick1(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_service_station, "field 'bt_service_station' and method 'onClick2'");
        target.bt_service_station = finder.castView(view, R.id.bt_service_station, "field 'bt_service_station'");
        unbinder.serviceStationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick2(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_expert, "field 'bt_expert' and method 'onClick3'");
        target.bt_expert = finder.castView(view, R.id.bt_expert, "field 'bt_expert'");
        unbinder.expertView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick3(p0);
            }
        });
        // name is bound without a click handler, so nothing for it is stored on the unbinder.
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        return unbinder;
    }

    /**
     * Overridable hook that supplies the unbinder bind fills and returns.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends AuthenticationActivity> implements Unbinder {
        private T target;
        View growersView;
        View serviceStationView;
        View expertView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A second call throws, because the first call sets target to null after clearing the
            // bindings.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Only the three button views carry listeners, so only they are detached; the title, list
         * and name fields are simply dropped.
         */
        protected void unbind(T target) {
            target.ctv = null;
            target.ll_authenticate = null;
            growersView.setOnClickListener(null);
            target.bt_growers = null;
            serviceStationView.setOnClickListener(null);
            target.bt_service_station = null;
            expertView.setOnClickListener(null);
            target.bt_expert = null;
            target.name = null;
        }
    }
}
