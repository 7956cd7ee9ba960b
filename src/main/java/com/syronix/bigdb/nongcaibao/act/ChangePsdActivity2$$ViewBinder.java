/*
 * Binds ChangePsdActivity2's title view, submit button and two password fields to its fields, and
 * returns an unbinder that nulls them again. Unlike the first screen's binder, it wires no click
 * handlers, since the activity sets its own listener. Calling unbind twice throws because the
 * target is cleared after the first call.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class ChangePsdActivity2$$ViewBinder<T extends ChangePsdActivity2> implements ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids fails here rather than leaving
   * a null field.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv_tab, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv_tab, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.bt_submit, "field 'bt_submit'");
    target.bt_submit = finder.castView(view, R.id.bt_submit, "field 'bt_submit'");
    view = finder.findRequiredView(source, R.id.ed_new_psd, "field 'ed_new_psd'");
    target.ed_new_psd = finder.castView(view, R.id.ed_new_psd, "field 'ed_new_psd'");
    view = finder.findRequiredView(source, R.id.ed_confirm_psd, "field 'ed_confirm_psd'");
    target.ed_confirm_psd = finder.castView(view, R.id.ed_confirm_psd, "field 'ed_confirm_psd'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ChangePsdActivity2> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing target after the field cleanup makes a repeated unbind throw IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only fields are nulled; no listener is removed because this binder never set one.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.bt_submit = null;
      target.ed_new_psd = null;
      target.ed_confirm_psd = null;
    }
  }
}
