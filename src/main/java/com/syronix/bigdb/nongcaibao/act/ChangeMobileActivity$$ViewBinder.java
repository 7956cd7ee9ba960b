/*
 * Wires the activity's layout views into its fields and click methods, and returns an unbinder
 * that undoes that wiring. bind looks up each required view by id in the source, casts it into the
 * matching field on the target, and gives the two clickable views a debouncing listener that
 * forwards to onClick1 or onClick2. The unbinder keeps those two views so that unbind can detach
 * their listeners after clearing the fields. unbind may run only once; a second call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class ChangeMobileActivity$$ViewBinder<T extends ChangeMobileActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
        target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
        target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
        view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
        target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
        // The description names both the field and the method, so the error for a missing view
        // covers both uses of this view.
        view = finder.findRequiredView(source, R.id.bt_code, "field 'bt_code' and method 'onClick1'");
        target.bt_code = finder.castView(view, R.id.bt_code, "field 'bt_code'");
        unbinder.btCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick1(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_bangding, "method 'onClick2'");
        // tv_bangding has no field on the target, so this saved reference is the only way unbind
        // can reach the view to remove its listener.
        unbinder.tvBangdingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick2(p0);
            }
        });
        return unbinder;
    }

    /**
     * This is a protected factory, so a subclass can return its own InnerUnbinder with extra
     * unbind steps.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends ChangeMobileActivity> implements Unbinder {
        private T target;

        View btCodeView;
        View tvBangdingView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A target of null is the once-only flag: the first unbind clears it, so a repeat call
            // lands here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.ctv = null;
            target.et_phone = null;
            target.et_code = null;
            // Removing the listeners stops the views from holding callbacks into the activity
            // after unbind.
            btCodeView.setOnClickListener(null);
            target.bt_code = null;

            tvBangdingView.setOnClickListener(null);
        }
    }
}
