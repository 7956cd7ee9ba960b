/*
 * Wires the views of OrderDescActivity's layout into its fields and later clears them. bind looks
 * up each of 21 view IDs in source through the ButterKnife Finder, casts the view to the field's
 * type, stores it on the target, and finally returns an InnerUnbinder holding that target. Calling
 * unbind on that object nulls the same 21 fields and drops its own reference, so it can be used
 * once per bind.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class OrderDescActivity$$ViewBinder<T extends OrderDescActivity> implements ViewBinder<T> {
  /**
   * Every lookup is required. findRequiredView throws when an ID is absent from source, and its
   * message names the quoted field, so a layout missing one of these IDs stops binding part way
   * with the earlier fields already set. The quoted description only feeds that error message.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is protected, so a subclass can return its own InnerUnbinder subtype. The
    // unbinder is returned only if every lookup below succeeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.order_head_id, "field 'order_head_id'");
    target.order_head_id = finder.castView(view, R.id.order_head_id, "field 'order_head_id'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.count, "field 'count'");
    target.count = finder.castView(view, R.id.count, "field 'count'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = finder.castView(view, R.id.tv_desc, "field 'tv_desc'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.yunfei, "field 'yunfei'");
    target.yunfei = finder.castView(view, R.id.yunfei, "field 'yunfei'");
    view = finder.findRequiredView(source, R.id.atm_fact, "field 'atm_fact'");
    target.atm_fact = finder.castView(view, R.id.atm_fact, "field 'atm_fact'");
    // As with ctv_tab and ctv, the view ID and the field name differ here: ll_more is stored in
    // moreDesc.
    view = finder.findRequiredView(source, R.id.ll_more, "field 'moreDesc'");
    target.moreDesc = finder.castView(view, R.id.ll_more, "field 'moreDesc'");
    view = finder.findRequiredView(source, R.id.createtime, "field 'createtime'");
    target.createtime = finder.castView(view, R.id.createtime, "field 'createtime'");
    view = finder.findRequiredView(source, R.id.givetime, "field 'givetime'");
    target.givetime = finder.castView(view, R.id.givetime, "field 'givetime'");
    view = finder.findRequiredView(source, R.id.paytime, "field 'paytime'");
    target.paytime = finder.castView(view, R.id.paytime, "field 'paytime'");
    view = finder.findRequiredView(source, R.id.pay_id, "field 'pay_id'");
    target.pay_id = finder.castView(view, R.id.pay_id, "field 'pay_id'");
    view = finder.findRequiredView(source, R.id.call, "field 'call'");
    target.call = finder.castView(view, R.id.call, "field 'call'");
    view = finder.findRequiredView(source, R.id.sell, "field 'sell'");
    target.sell = finder.castView(view, R.id.sell, "field 'sell'");
    view = finder.findRequiredView(source, R.id.suggestion, "field 'suggestion'");
    target.suggestion = finder.castView(view, R.id.suggestion, "field 'suggestion'");
    view = finder.findRequiredView(source, R.id.ll_info, "field 'll_info'");
    target.ll_info = finder.castView(view, R.id.ll_info, "field 'll_info'");
    view = finder.findRequiredView(source, R.id.rl_address, "field 'rl_address'");
    target.rl_address = finder.castView(view, R.id.rl_address, "field 'rl_address'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target until unbind. A null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends OrderDescActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Being final, this once-only check cannot be skipped by subclasses, which change what is
     * cleared through unbind(T) instead. Fields are cleared before target is nulled because
     * unbind(T) needs the reference, and a second call throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind set, dropping the activity's references to the views.
     * Any field added to bind has to be cleared here as well.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.order_head_id = null;
      target.tv_status = null;
      target.count = null;
      target.tv_price = null;
      target.tv_desc = null;
      target.name = null;
      target.mobile = null;
      target.address = null;
      target.yunfei = null;
      target.atm_fact = null;
      target.moreDesc = null;
      target.createtime = null;
      target.givetime = null;
      target.paytime = null;
      target.pay_id = null;
      target.call = null;
      target.sell = null;
      target.suggestion = null;
      target.ll_info = null;
      target.rl_address = null;
    }
  }
}
