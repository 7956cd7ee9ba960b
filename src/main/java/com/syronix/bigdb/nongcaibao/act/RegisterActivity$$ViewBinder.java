/*
 * Connects a RegisterActivity to its layout. bind finds by id the title view, the phone, name,
 * password, invite-code and verification-code inputs, and the two buttons, and stores each on the
 * target. It also attaches click listeners that call goRegister and getCode. The two button views
 * are kept in the returned InnerUnbinder because unbind must remove their listeners as well as
 * clear the target's fields. Every lookup is required, so a missing id fails during bind.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import com.syronix.bigdb.nongcaibao.R;

public class RegisterActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.RegisterActivity> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = (com.syronix.bigdb.nongcaibao.widget.CustomTitleView) finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.ed_phone, "field 'ed_phone'");
    target.ed_phone = (android.widget.EditText) finder.castView(view, R.id.ed_phone, "field 'ed_phone'");
    view = finder.findRequiredView(source, R.id.ed_name, "field 'ed_name'");
    target.ed_name = (android.widget.EditText) finder.castView(view, R.id.ed_name, "field 'ed_name'");
    view = finder.findRequiredView(source, R.id.ed_password, "field 'ed_password'");
    target.ed_password = (android.widget.EditText) finder.castView(view, R.id.ed_password, "field 'ed_password'");
    view = finder.findRequiredView(source, R.id.ed_inviteCode, "field 'ed_inviteCode'");
    target.ed_inviteCode = (android.widget.EditText) finder.castView(view, R.id.ed_inviteCode, "field 'ed_inviteCode'");
    view = finder.findRequiredView(source, R.id.bt_register, "field 'bt_register' and method 'goRegister'");
    target.bt_register = (android.widget.Button) finder.castView(view, R.id.bt_register, "field 'bt_register'");
    unbinder.btRegisterView = view;
    // The debouncing listener filters taps that come in quick succession, so a fast double tap
    // does not start two registrations at once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.goRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_code, "field 'bt_code' and method 'getCode'");
    target.bt_code = (android.widget.Button) finder.castView(view, R.id.bt_code, "field 'bt_code'");
    unbinder.btCodeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.getCode();
      }
    });
    view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.et_code = (android.widget.EditText) finder.castView(view, R.id.et_code, "field 'et_code'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.RegisterActivity> implements butterknife.Unbinder {
    private T target;

    /**
     * Kept only so unbind can detach the listener set in bind; the target's bt_register field is
     * cleared separately.
     */
    View btRegisterView;

    View btCodeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind is rejected, since target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.ed_phone = null;
      target.ed_name = null;
      target.ed_password = null;
      target.ed_inviteCode = null;
      // The listener must be removed because it refers to the target; clearing the field alone
      // would leave the button able to call goRegister on an unbound activity.
      btRegisterView.setOnClickListener(null);
      target.bt_register = null;
      btCodeView.setOnClickListener(null);
      target.bt_code = null;
      target.et_code = null;
    }
  }
}
