/*
 * Binds the views of HotQProDetailActivity from a layout source and connects their clicks. bind
 * looks up each required view by id, casts it into the matching field of the target, and attaches
 * debounced click listeners that call the activity's click methods. Every view that gets a
 * listener is also stored in an InnerUnbinder, and bind returns it. Calling unbind on it later
 * nulls the target's fields and removes those listeners. bind has to run before the activity reads
 * any bound field.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CircleImageView;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class HotQProDetailActivity$$ViewBinder<T extends HotQProDetailActivity> implements ViewBinder<T> {
    /**
     * Each lookup passes a description naming the field and/or method, and Finder uses it in the
     * error it raises when the id is absent from source or the view has the wrong type. A single
     * missing view therefore aborts the whole bind.
     */
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view = (View) finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
        target.ctv = (CustomTitleView) finder.castView(view, R.id.ctv, "field 'ctv'");
        view = (View) finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
        target.iv_icon = (CircleImageView) finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
        target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
        view = (View) finder.findRequiredView(source, R.id.tv_service_duration, "field 'tv_service_duration'");
        target.tv_service_duration = (TextView) finder.castView(view, R.id.tv_service_duration, "field 'tv_service_duration'");
        view = (View) finder.findRequiredView(source, R.id.tv_spec_crop, "field 'tv_spec_crop'");
        target.tv_spec_crop = (TextView) finder.castView(view, R.id.tv_spec_crop, "field 'tv_spec_crop'");
        view = (View) finder.findRequiredView(source, R.id.tv_spec_skill, "field 'tv_spec_skill'");
        target.tv_spec_skill = (TextView) finder.castView(view, R.id.tv_spec_skill, "field 'tv_spec_skill'");
        view = (View) finder.findRequiredView(source, R.id.rb_star, "field 'rb_star'");
        target.rb_star = (RatingBar) finder.castView(view, R.id.rb_star, "field 'rb_star'");
        // btn_attention is both a field and a click target. Its view is kept in
        // unbinder.attentionView so the listener can still be removed after target.btn_attention
        // has been nulled.
        view = (View) finder.findRequiredView(source, R.id.btn_attention, "field 'btn_attention' and method 'click2'");
        target.btn_attention = (Button) finder.castView(view, R.id.btn_attention, "field 'btn_attention'");
        unbinder.attentionView = view;
        // ButterKnife's DebouncingOnClickListener drops a repeat tap that arrives before the
        // previous click has been handled, so click2 is not fired twice by a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.click2();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
        target.tv_count = (TextView) finder.castView(view, R.id.tv_count, "field 'tv_count'");
        view = (View) finder.findRequiredView(source, R.id.tv_name_question, "field 'tv_name_question'");
        target.tv_name_question = (TextView) finder.castView(view, R.id.tv_name_question, "field 'tv_name_question'");
        // The layout id tv_question_title fills the field tv_title; the two names differ, so look
        // up this pairing when renaming either one.
        view = (View) finder.findRequiredView(source, R.id.tv_question_title, "field 'tv_title'");
        target.tv_title = (TextView) finder.castView(view, R.id.tv_question_title, "field 'tv_title'");
        view = (View) finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
        target.tv_date = (TextView) finder.castView(view, R.id.tv_date, "field 'tv_date'");
        view = (View) finder.findRequiredView(source, R.id.tv_answer, "field 'tv_answer'");
        target.tv_answer = (TextView) finder.castView(view, R.id.tv_answer, "field 'tv_answer'");
        // The click methods are wired per view: ll_zxzx calls click, ll_spzx calls click5, ll_dhzx
        // calls click1. The numbers in the method names do not follow the order of the layout.
        view = (View) finder.findRequiredView(source, R.id.ll_zxzx, "field 'll_zxzx' and method 'click'");
        target.ll_zxzx = (LinearLayout) finder.castView(view, R.id.ll_zxzx, "field 'll_zxzx'");
        unbinder.zxzxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.click();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_spzx, "field 'll_spzx' and method 'click5'");
        target.ll_spzx = (LinearLayout) finder.castView(view, R.id.ll_spzx, "field 'll_spzx'");
        unbinder.spzxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.click5();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_dhzx, "field 'll_dhzx' and method 'click1'");
        target.ll_dhzx = (LinearLayout) finder.castView(view, R.id.ll_dhzx, "field 'll_dhzx'");
        unbinder.dhzxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.click1();
            }
        });
        // ll_pinglun and ll_question have no field on the activity. Only the unbinder holds these
        // views, and it needs them to clear their listeners.
        view = (View) finder.findRequiredView(source, R.id.ll_pinglun, "method 'click3'");
        unbinder.pinglunView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.click3();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_question, "method 'click4'");
        unbinder.questionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.click4();
            }
        });
        return unbinder;
    }

    /**
     * This is a protected hook, so a subclass binder can return its own InnerUnbinder subtype that
     * clears extra bindings.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    /**
     * Holds only the six views that received click listeners, plus the target until it is unbound.
     */
    protected static class InnerUnbinder<T extends HotQProDetailActivity> implements Unbinder {
        View attentionView;
        View dhzxView;
        View pinglunView;
        View questionView;
        View spzxView;
        View zxzxView;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * The null check makes unbinding one-shot: the first call clears everything and drops
         * target, and any later call throws IllegalStateException.
         */
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        /**
         * Fields are cleared in the same order bind set them. Listeners are removed through the
         * views held here rather than through the target's fields, which are being nulled in the
         * same pass.
         */
        protected void unbind(T target) {
            target.ctv = null;
            target.iv_icon = null;
            target.tv_name = null;
            target.tv_service_duration = null;
            target.tv_spec_crop = null;
            target.tv_spec_skill = null;
            target.rb_star = null;
            this.attentionView.setOnClickListener(null);
            target.btn_attention = null;
            target.tv_count = null;
            target.tv_name_question = null;
            target.tv_title = null;
            target.tv_date = null;
            target.tv_answer = null;
            this.zxzxView.setOnClickListener(null);
            target.ll_zxzx = null;
            this.spzxView.setOnClickListener(null);
            target.ll_spzx = null;
            this.dhzxView.setOnClickListener(null);
            target.ll_dhzx = null;
            this.pinglunView.setOnClickListener(null);
            this.questionView.setOnClickListener(null);
        }
    }
}
