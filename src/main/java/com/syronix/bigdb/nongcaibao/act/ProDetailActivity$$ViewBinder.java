/*
 * Connects a ProDetailActivity's views to its fields and click methods through ButterKnife's
 * Finder, and later undoes that connection. bind looks up each view by id and casts it into the
 * matching target field. For the attention button and the four contact and comment layouts, it
 * also attaches a DebouncingOnClickListener that calls one of the click methods. Views that carry
 * listeners are also kept on the InnerUnbinder, so unbind can detach those listeners even where,
 * as for ll_pinglun, the activity has no field. The returned Unbinder may be used once; a second
 * unbind throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CircleImageView;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class ProDetailActivity$$ViewBinder<T extends ProDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each view given a listener can be recorded
    // on it as binding proceeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null when the id is absent from source, so every
    // field assigned here is set once bind returns; the quoted string names the field in that
    // failure message.
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.lv_pro_detail, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv_pro_detail, "field 'lv'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_service_duration, "field 'tv_service_duration'");
    target.tv_service_duration = finder.castView(view, R.id.tv_service_duration, "field 'tv_service_duration'");
    view = finder.findRequiredView(source, R.id.tv_spec_crop, "field 'tv_spec_crop'");
    target.tv_spec_crop = finder.castView(view, R.id.tv_spec_crop, "field 'tv_spec_crop'");
    view = finder.findRequiredView(source, R.id.tv_spec_skill, "field 'tv_spec_skill'");
    target.tv_spec_skill = finder.castView(view, R.id.tv_spec_skill, "field 'tv_spec_skill'");
    view = finder.findRequiredView(source, R.id.rb_star, "field 'rb_star'");
    target.rb_star = finder.castView(view, R.id.rb_star, "field 'rb_star'");
    view = finder.findRequiredView(source, R.id.btn_attention, "field 'btn_attention' and method 'click2'");
    target.btn_attention = finder.castView(view, R.id.btn_attention, "field 'btn_attention'");
    // The unbinder keeps its own reference to this view so unbind can remove the listener without
    // reading back the activity's field.
    unbinder.btnAttentionView = view;
    // The library's DebouncingOnClickListener suppresses rapid repeat taps and then forwards the
    // click to doClick, which calls the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click2();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    view = finder.findRequiredView(source, R.id.ll_zxzx, "field 'll_zxzx' and method 'click'");
    target.ll_zxzx = finder.castView(view, R.id.ll_zxzx, "field 'll_zxzx'");
    unbinder.llZxzxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_spzx, "field 'll_spzx' and method 'click4'");
    target.ll_spzx = finder.castView(view, R.id.ll_spzx, "field 'll_spzx'");
    unbinder.llSpzxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click4();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_dhzx, "field 'll_dhzx' and method 'click1'");
    target.ll_dhzx = finder.castView(view, R.id.ll_dhzx, "field 'll_dhzx'");
    unbinder.llDhzxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click1();
      }
    });
    // ll_pinglun is bound only for its click, with no field on the activity, so the reference
    // stored on the unbinder is the only handle kept to it.
    view = finder.findRequiredView(source, R.id.ll_pinglun, "method 'click3'");
    unbinder.llPinglunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click3();
      }
    });
    return unbinder;
  }

  /**
   * Protected, so a subclass binder can override it and return an InnerUnbinder subclass whose
   * unbind(T) clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ProDetailActivity> implements Unbinder {
    private T target;

    View btnAttentionView;

    View llZxzxView;

    View llSpzxView;

    View llDhzxView;

    View llPinglunView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is nulled after the first unbind, so a second call
      // throws instead of touching cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every field assigned in bind and removes each stored click listener, so the views stop
     * calling into the activity; the stored views are dereferenced without null checks, so bind
     * must have completed.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.lv = null;
      target.iv_icon = null;
      target.tv_name = null;
      target.tv_service_duration = null;
      target.tv_spec_crop = null;
      target.tv_spec_skill = null;
      target.rb_star = null;
      btnAttentionView.setOnClickListener(null);
      target.btn_attention = null;
      target.tv_count = null;
      llZxzxView.setOnClickListener(null);
      target.ll_zxzx = null;
      llSpzxView.setOnClickListener(null);
      target.ll_spzx = null;
      llDhzxView.setOnClickListener(null);
      target.ll_dhzx = null;
      llPinglunView.setOnClickListener(null);
    }
  }
}
