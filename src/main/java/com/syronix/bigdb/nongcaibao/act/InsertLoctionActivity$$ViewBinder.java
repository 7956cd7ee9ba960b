/*
 * Binds InsertLoctionActivity's title view, location text, save button and photo grid, and
 * attaches debounced click listeners. tv_loction calls click_tv_loction, while tv_save and
 * tv_cancel both call click_view with the clicked view. The returned InnerUnbinder keeps the three
 * clicked views so that its one-shot unbind can remove their listeners and null the fields.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollGridView;

public class InsertLoctionActivity$$ViewBinder<T extends InsertLoctionActivity> implements ViewBinder<T> {
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view = (View) finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
        target.ctv = (CustomTitleView) finder.castView(view, R.id.ctv, "field 'ctv'");
        view = (View) finder.findRequiredView(source, R.id.tv_loction, "field 'tv_loction' and method 'click_tv_loction'");
        target.tv_loction = (TextView) finder.castView(view, R.id.tv_loction, "field 'tv_loction'");
        unbinder.tvLoctionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.click_tv_loction();
            }
        });
        // tv_save and tv_cancel share click_view, so the clicked view p0 is passed along and the
        // handler switches on its id.
        view = (View) finder.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'click_view'");
        target.tv_save = (TextView) finder.castView(view, R.id.tv_save, "field 'tv_save'");
        unbinder.tvSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.click_view(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.gv_pic, "field 'gv_pic'");
        target.gv_pic = (NoScrollGridView) finder.castView(view, R.id.gv_pic, "field 'gv_pic'");
        // tv_cancel is bound only for its click and has no field, so the unbinder is the only
        // holder of this view.
        view = (View) finder.findRequiredView(source, R.id.tv_cancel, "method 'click_view'");
        unbinder.tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.click_view(p0);
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends InsertLoctionActivity> implements Unbinder {
        View tvCancelView;
        View tvLoctionView;
        View tvSaveView;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * A second call finds target null and throws, so the bindings can be cleared only once.
         */
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        /**
         * Listeners are removed through the stored views before or alongside nulling the matching
         * fields, and gv_pic only loses its field reference.
         */
        protected void unbind(T target) {
            target.ctv = null;
            this.tvLoctionView.setOnClickListener(null);
            target.tv_loction = null;
            this.tvSaveView.setOnClickListener(null);
            target.tv_save = null;
            target.gv_pic = null;
            this.tvCancelView.setOnClickListener(null);
        }
    }
}
