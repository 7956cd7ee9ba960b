/*
 * Wires the view fields of GoodsEvaluateActivity to the views with matching ids, so bind must run
 * after the layout is set and before the activity uses those fields. The pingfen view also gets a
 * debounced click listener that forwards to onClick3. The returned unbinder keeps the target and
 * the pingfen view, nulls every bound field, removes the listener, and can be used only once.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class GoodsEvaluateActivity$$ViewBinder<T extends GoodsEvaluateActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with the given description if the id is absent from source, so a
        // layout lacking any of these ids stops binding.
        view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
        target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
        view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
        target.desc = finder.castView(view, R.id.desc, "field 'desc'");
        view = finder.findRequiredView(source, R.id.miaoshu, "field 'miaoshu'");
        target.miaoshu = finder.castView(view, R.id.miaoshu, "field 'miaoshu'");
        view = finder.findRequiredView(source, R.id.wuliu, "field 'wuliu'");
        target.wuliu = finder.castView(view, R.id.wuliu, "field 'wuliu'");
        view = finder.findRequiredView(source, R.id.taidu, "field 'taidu'");
        target.taidu = finder.castView(view, R.id.taidu, "field 'taidu'");
        view = finder.findRequiredView(source, R.id.pingfen, "field 'pingfen' and method 'onClick3'");
        target.pingfen = finder.castView(view, R.id.pingfen, "field 'pingfen'");
        // The unbinder keeps its own reference to this view so it can clear the click listener
        // even after target.pingfen has been nulled.
        unbinder.pingfenView = view;
        // Repeat taps in quick succession are dropped by the debouncing base class before they
        // reach onClick3.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick3(p0);
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends GoodsEvaluateActivity> implements Unbinder {
        private T target;
        View pingfenView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public final void unbind() {
            // A second unbind finds target already null and throws, so each unbinder is
            // single-use.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(this.target);
            this.target = null;
        }

        protected void unbind(T target) {
            target.ctv = null;
            target.desc = null;
            target.miaoshu = null;
            target.wuliu = null;
            target.taidu = null;
            pingfenView.setOnClickListener(null);
            target.pingfen = null;
        }
    }
}
