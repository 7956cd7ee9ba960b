/*
 * Butter Knife binder for the measurement activity: bind looks up the R.id.webview and R.id.ctv
 * views in source and stores them in the activity's mWebView and ctv fields. It returns an
 * InnerUnbinder that keeps the target until unbind is called. unbind nulls both fields and drops
 * the target, so a second call throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class MeasurementBlueToothActivity$$ViewBinder<T extends MeasurementBlueToothActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The quoted field name is the description Butter Knife uses when the required view is
        // missing or has the wrong type.
        view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
        target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
        return unbinder;
    }

    /**
     * Subclasses can override this to return their own InnerUnbinder that clears extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends MeasurementBlueToothActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.mWebView = null;
            target.ctv = null;
        }
    }
}
