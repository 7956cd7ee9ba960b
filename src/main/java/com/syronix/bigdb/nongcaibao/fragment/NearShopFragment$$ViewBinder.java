/*
 * Connects NearShopFragment's annotated fields and its click handler to views in an inflated
 * layout, and returns an object that later clears them. bind looks up each id in source, casts the
 * view into the matching field, and hooks a listener on the ll_click view that calls click_tv. The
 * returned InnerUnbinder keeps that view so unbind can detach the listener and null the fields.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NearShopFragment$$ViewBinder<T extends NearShopFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
        target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
        view = finder.findRequiredView(source, R.id.ptr_listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.ptr_listview, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.ll_click, "field 'll_click' and method 'click_tv'");
        target.ll_click = finder.castView(view, R.id.ll_click, "field 'll_click'");
        // Kept on the unbinder so the listener can be removed from this exact view without reading
        // it back from the target.
        unbinder.llClickView = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so rapid repeated
        // taps do not each call click_tv.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click_tv();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends NearShopFragment> implements Unbinder {
        private T target;
        View llClickView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind call fails here, because the first call sets target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.ctv = null;
            target.mListView = null;
            llClickView.setOnClickListener(null);
            target.ll_click = null;

        }
    }
}
