/*
 * Binds five views from a WTZhenShiFragment layout to the fragment's fields, and clears them again
 * later. bind finds each required view by its id, casts it to the field's type and stores it on
 * the target. It then returns an InnerUnbinder that holds the same target. Calling unbind on that
 * object sets all five fields back to null and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class WTZhenShiFragment$$ViewBinder<T extends WTZhenShiFragment> implements ViewBinder<T> {

    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is made before any lookup. If a later lookup fails, the fields already
        // assigned stay assigned.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.radio_group, "field 'radio_group'");
        target.radio_group = finder.castView(view, R.id.radio_group, "field 'radio_group'");
        view = finder.findRequiredView(source, R.id.rb_solve, "field 'solve'");
        target.solve = finder.castView(view, R.id.rb_solve, "field 'solve'");
        view = finder.findRequiredView(source, R.id.rb_unsolve, "field 'unsolve'");
        target.unsolve = finder.castView(view, R.id.rb_unsolve, "field 'unsolve'");
        view = finder.findRequiredView(source, R.id.ptr_question, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.ptr_question, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.search, "field 'et_search'");
        target.et_search = finder.castView(view, R.id.search, "field 'et_search'");
        return unbinder;
    }

    /**
     * A subclass can override this to return an InnerUnbinder subclass that clears further fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends WTZhenShiFragment> implements Unbinder {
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
         * No listeners were attached in bind, so nulling the fields is all there is to undo.
         */
        protected void unbind(T target) {
            target.radio_group = null;
            target.solve = null;
            target.unsolve = null;
            target.mListView = null;
            target.et_search = null;
        }
    }
}
