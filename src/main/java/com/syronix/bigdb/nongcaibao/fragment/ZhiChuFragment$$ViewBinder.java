/*
 * Wires a ZhiChuFragment to its layout. Four fields receive their views, and three views receive
 * click handlers that call the fragment's OnClick3, OnClick4 and OnClick. Each lookup's
 * description names the field or method that needs the id, so a missing view can be traced to its
 * use. The three clickable views are kept on the InnerUnbinder so that unbind can remove their
 * listeners as well as null the fields. After that the unbinder drops its target, and any further
 * unbind call throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class ZhiChuFragment$$ViewBinder<T extends ZhiChuFragment> implements ViewBinder<T> {

    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.svc_crop, "field 'svc_crop' and method 'OnClick3'");
        target.svc_crop = finder.castView(view, R.id.svc_crop, "field 'svc_crop'");// 作物
        unbinder.svcCropView = view;
        // Butter Knife's DebouncingOnClickListener ignores a click that arrives before the
        // previous one has been handled, then passes the view to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.OnClick3(view);
            }
        });
        view = finder.findRequiredView(source, R.id.svc_type, "field 'svc_type' and method 'OnClick4'");
        target.svc_type = finder.castView(view, R.id.svc_type, "field 'svc_type'");// 类型
        unbinder.svcTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.OnClick4(view);
            }
        });
        view = finder.findRequiredView(source, R.id.svc_date, "field 'svc_date'");
        target.svc_date = finder.castView(view, R.id.svc_date, "field 'svc_date'");// 日期
        view = finder.findRequiredView(source, R.id.et_money, "field 'et_money'");
        target.et_money = finder.castView(view, R.id.et_money, "field 'et_money'");// 金额
        // tv_save has no field. It is looked up only to attach the save handler, and it is kept
        // for unbind.
        view = finder.findRequiredView(source, R.id.tv_save, "method 'OnClick'");// 保存
        unbinder.tvSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends ZhiChuFragment> implements Unbinder {
        /**
         * These are the views that carry listeners. bind sets them, and unbind detaches their
         * listeners.
         */
        View svcCropView;
        View svcTypeView;
        View tvSaveView;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        /**
         * The listeners are removed here as well as the fields, so these views stop calling into
         * the fragment once it is unbound.
         */
        protected void unbind(T target) {
            this.svcCropView.setOnClickListener(null);
            target.svc_crop = null;
            this.svcTypeView.setOnClickListener(null);
            target.svc_type = null;
            target.svc_date = null;
            target.et_money = null;
            this.tvSaveView.setOnClickListener(null);
        }
    }
}
