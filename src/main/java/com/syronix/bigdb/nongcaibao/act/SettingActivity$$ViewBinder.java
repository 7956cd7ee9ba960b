/*
 * Wires the settings screen's views to its fields and click handlers, and later undoes that
 * wiring. bind looks up each required view by id in the source and assigns three fields. It
 * attaches a debouncing click listener to six views, each forwarding to one of the activity's
 * onClickN methods. Views that carry listeners are also kept in an InnerUnbinder, so unbind can
 * detach those listeners even for views the activity holds no field for. unbind works once;
 * afterwards its target is null and a further call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingView;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
    /**
     * findRequiredView fails when the id is absent from the layout. The description string names
     * the field or method that needed it. The local view is reused for every lookup, so each
     * listener must be attached before the next lookup.
     */
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
        target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
        view = finder.findRequiredView(source, R.id.sv_clean, "field 'sv_clean' and method 'onClick4'");
        target.sv_clean = finder.castView(view, R.id.sv_clean, "field 'sv_clean'");
        // Held here as well as in the field, because unbind nulls target.sv_clean before it
        // detaches this view's listener.
        unbinder.cleanView = view;
        // Butter Knife's debouncing listener drops rapid repeat clicks, so a quick double tap
        // reaches onClick4 only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick4(v);
            }
        });
        // The switch gets only a field; the activity installs its own checked-change listener.
        view = finder.findRequiredView(source, R.id.switch_yuying, "field 'switch_yuying'");
        target.switch_yuying = finder.castView(view, R.id.switch_yuying, "field 'switch_yuying'");
        // No field is bound for this view; the unbinder's safeView is the only reference kept to
        // it.
        view = finder.findRequiredView(source, R.id.sv_safe, "method 'onClick1'");
        unbinder.safeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick1(v);
            }
        });
        view = finder.findRequiredView(source, R.id.sv_address, "method 'onClick2'");
        unbinder.addressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick2(v);
            }
        });
        view = finder.findRequiredView(source, R.id.sv_about, "method 'onClick3'");
        unbinder.aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick3(v);
            }
        });
        view = finder.findRequiredView(source, R.id.sv_account, "method 'onClick6'");
        unbinder.accountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick6(v);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_exit, "method 'onClick5'");
        unbinder.exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick5(v);
            }
        });
        return unbinder;
    }

    /**
     * Protected so a subclass binder can supply its own InnerUnbinder subtype.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    /**
     * Holds the target until the first unbind. The view fields are package-private because bind
     * writes them directly.
     */
    protected static class InnerUnbinder<T extends SettingActivity> implements Unbinder {
        private T target;

        View cleanView;

        View safeView;

        View addressView;

        View aboutView;

        View accountView;

        View exitView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Final, so subclasses cannot bypass the once-only check. target is cleared only after the
         * per-field cleanup succeeds.
         */
        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Expects every view field to have been set by bind; a binder that skipped any of them
         * would fail here.
         */
        protected void unbind(T target) {
            target.ctv = null;

            cleanView.setOnClickListener(null);
            target.sv_clean = null;
            target.switch_yuying = null;

            safeView.setOnClickListener(null);

            addressView.setOnClickListener(null);

            aboutView.setOnClickListener(null);

            accountView.setOnClickListener(null);

            exitView.setOnClickListener(null);
        }
    }
}
