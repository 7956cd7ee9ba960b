/*
 * Assigns the six view fields of GrowerApplyActivity from the views with matching ids and returns
 * an unbinder that later nulls them. No click listeners are attached here; the activity sets its
 * own in onCreate. bind must run before those fields are used, and the unbinder can be used only
 * once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class GrowerApplyActivity$$ViewBinder<T extends GrowerApplyActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Each lookup is required, so a layout missing any of these ids stops binding with the
        // given field description.
        view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
        target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
        view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
        target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
        // Field names differ from the ids here: et_name binds to name and et_phone binds to phone.
        view = finder.findRequiredView(source, R.id.et_name, "field 'name'");
        target.name = finder.castView(view, R.id.et_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'phone'");
        target.phone = finder.castView(view, R.id.et_phone, "field 'phone'");
        view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
        target.et_address = finder.castView(view, R.id.et_address, "field 'et_address'");
        view = finder.findRequiredView(source, R.id.bt_application, "field 'bt_application'");
        target.bt_application = finder.castView(view, R.id.bt_application, "field 'bt_application'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends GrowerApplyActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public final void unbind() {
            // target is nulled after the first unbind, so a second call throws.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(this.target);
            this.target = null;
        }

        /**
         * Clears every bound field so the activity no longer holds its views after unbinding.
         */
        protected void unbind(T target) {
            target.ctv = null;
            target.tv_address = null;
            target.name = null;
            target.phone = null;
            target.et_address = null;
            target.bt_application = null;
        }
    }
}
