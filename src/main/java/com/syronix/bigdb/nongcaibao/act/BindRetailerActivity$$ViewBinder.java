/*
 * Binds the BindRetailerActivity layout: the title, the label container and the four text fields
 * are looked up and cast into the activity's fields, and the sv_bind view is wired to onClick.
 * Only the sv_bind view is kept in the InnerUnbinder, because it is the one view with a listener
 * to remove; unbind nulls the fields, detaches that listener, and may be called once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.AutoLabelUI;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class BindRetailerActivity$$ViewBinder<T extends BindRetailerActivity> implements ViewBinder<T> {
    /**
     * Every view is fetched with findRequiredView, so a layout missing any of these ids fails
     * during bind.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
        target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
        view = finder.findRequiredView(source, R.id.label_view, "field 'mAutoLabel'");
        target.mAutoLabel = finder.castView(view, R.id.label_view, "field 'mAutoLabel'");
        view = finder.findRequiredView(source, R.id.et_name, "field 'tv_name'");
        target.tv_name = finder.castView(view, R.id.et_name, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.et_tel, "field 'tv_tel'");
        target.tv_tel = finder.castView(view, R.id.et_tel, "field 'tv_tel'");
        view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
        target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
        view = finder.findRequiredView(source, R.id.tv_addr, "field 'tv_addr'");
        target.tv_addr = finder.castView(view, R.id.tv_addr, "field 'tv_addr'");
        // sv_bind has no field in the activity, so the view only has to exist and take the click
        // listener; onClick takes no argument, so the clicked view is not passed on.
        view = finder.findRequiredView(source, R.id.sv_bind, "method 'onClick'");
        // Kept so unbind can detach the listener, since the activity holds no reference to this
        // view.
        unbinder.svBindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick();
            }
        });
        return unbinder;
    }

    /**
     * Overridable hook that creates the unbinder bind returns.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends BindRetailerActivity> implements Unbinder {
        private T target;
        View svBindView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // Guards against a second unbind, since the first one sets target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Fields are nulled and the one stored listener detached; svBindView is held on the
         * unbinder, so clearing the target's fields does not affect it.
         */
        protected void unbind(T target) {
            target.ctv = null;
            target.mAutoLabel = null;
            target.tv_name = null;
            target.tv_tel = null;
            target.tv_city = null;
            target.tv_addr = null;
            svBindView.setOnClickListener(null);
        }
    }
}
