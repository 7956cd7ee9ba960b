/*
 * Looks up eight required views in the source by id, casts each to the type of its matching field
 * on the target activity and assigns it, then returns an InnerUnbinder that later nulls those same
 * fields. No listeners are attached, so binding is only field assignment. bind must run before any
 * of these fields are read, and the returned unbinder may be used once: a second unbind call
 * throws because its target reference has been cleared.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class LoginActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if R.id.ctv_tab is absent from source, and castView fails if the view
    // is not of the field's type; the quoted text names the field in either error. The field is
    // ctv while the id is ctv_tab, so the two names do not match.
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.find_psd, "field 'find_psd'");
    target.find_psd = finder.castView(view, R.id.find_psd, "field 'find_psd'");
    view = finder.findRequiredView(source, R.id.et_number, "field 'et_number'");
    target.et_number = finder.castView(view, R.id.et_number, "field 'et_number'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tv_register'");
    target.tv_register = finder.castView(view, R.id.tv_register, "field 'tv_register'");
    view = finder.findRequiredView(source, R.id.tv_phone_login, "field 'tv_phone_login'");
    target.tv_phone_login = finder.castView(view, R.id.tv_phone_login, "field 'tv_phone_login'");
    view = finder.findRequiredView(source, R.id.tv_wechat_login, "field 'tv_wechat_login'");
    target.tv_wechat_login = finder.castView(view, R.id.tv_wechat_login, "field 'tv_wechat_login'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.bt_login, "field 'bt_login'");
    target.bt_login = finder.castView(view, R.id.bt_login, "field 'bt_login'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.LoginActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a second call: target is nulled at the end, so a repeat unbind throws
      // instead of writing to a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ctv = null;
      target.find_psd = null;
      target.et_number = null;
      target.tv_register = null;
      target.tv_phone_login = null;
      target.tv_wechat_login = null;
      target.et_password = null;
      target.bt_login = null;
    }
  }
}
