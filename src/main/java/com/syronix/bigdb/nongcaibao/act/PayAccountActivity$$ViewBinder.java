/*
 * Wires PayAccountActivity to its layout. bind looks up each required view by id in source, casts
 * it into the matching activity field, and attaches debounced click listeners that forward to the
 * activity's methods. The three payment icons are both stored and clickable, calling pay, pay1 and
 * pay2. The receiver-message row calls onClick with the tapped view, and the shopping-account text
 * calls onPay; neither of these two is stored in a field. InnerUnbinder keeps each clicked view so
 * unbind can remove exactly those listeners, then nulls the activity's fields; a second unbind
 * throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class PayAccountActivity$$ViewBinder<T extends PayAccountActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder exists before any lookup, so each clickable view can be recorded in it as soon
    // as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_view_pay_account, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view_pay_account, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.tv_account_total, "field 'tv_account_total'");
    target.tv_account_total = finder.castView(view, R.id.tv_account_total, "field 'tv_account_total'");
    // The description passed in names both the field and the method tied to this id, so a lookup
    // failure points at both.
    view = finder.findRequiredView(source, R.id.iv_pay_weixin, "field 'iv_pay_weixin' and method 'pay'");
    target.iv_pay_weixin = finder.castView(view, R.id.iv_pay_weixin, "field 'iv_pay_weixin'");
    // Stored so unbind can clear this listener; the same view object is also held in
    // target.iv_pay_weixin.
    unbinder.payWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pay();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pay_ali, "field 'iv_pay_ali' and method 'pay1'");
    target.iv_pay_ali = finder.castView(view, R.id.iv_pay_ali, "field 'iv_pay_ali'");
    unbinder.payAliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pay1();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pay_union, "field 'iv_pay_union' and method 'pay2'");
    target.iv_pay_union = finder.castView(view, R.id.iv_pay_union, "field 'iv_pay_union'");
    unbinder.payUnionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pay2();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_receiver_name, "field 'tv_receiver_name'");
    target.tv_receiver_name = finder.castView(view, R.id.tv_receiver_name, "field 'tv_receiver_name'");
    view = finder.findRequiredView(source, R.id.tv_receiver_phone, "field 'tv_receiver_phone'");
    target.tv_receiver_phone = finder.castView(view, R.id.tv_receiver_phone, "field 'tv_receiver_phone'");
    view = finder.findRequiredView(source, R.id.tv_receiver_address, "field 'tv_receiver_address'");
    target.tv_receiver_address = finder.castView(view, R.id.tv_receiver_address, "field 'tv_receiver_address'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    // This row and the one below are bound only for clicks, so the activity has no field for them
    // and only the unbinder holds them.
    view = finder.findRequiredView(source, R.id.rl_receive_msg, "method 'onClick'");
    unbinder.receiveMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_shopping_account, "method 'onPay'");
    unbinder.shoppingAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPay();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PayAccountActivity> implements Unbinder {
    private T target;

    /**
     * Each View field here is set during bind and is the only handle unbind uses to detach a
     * listener.
     */
    View payWeixinView;

    View payAliView;

    View payUnionView;

    View receiveMsgView;

    View shoppingAccountView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling target afterwards is what makes the check above reject a repeat call.
      target = null;
    }

    protected void unbind(T target) {
      target.titleView = null;
      target.tv_account_total = null;

      // Listeners are removed through the saved views rather than the activity's fields, because
      // two of the clickable views have no field.
      payWeixinView.setOnClickListener(null);
      target.iv_pay_weixin = null;
      payAliView.setOnClickListener(null);
      target.iv_pay_ali = null;
      payUnionView.setOnClickListener(null);
      target.iv_pay_union = null;
      target.tv_receiver_name = null;
      target.tv_receiver_phone = null;
      target.tv_receiver_address = null;
      target.lv = null;

      receiveMsgView.setOnClickListener(null);
      shoppingAccountView.setOnClickListener(null);
    }
  }
}
