/*
 * Finds six required views in the source by id, casts each to the type of its field on the target
 * activity and stores it, including the radio group and the dv_discern view; bind then returns an
 * InnerUnbinder holding the target. Calling unbind on that object nulls all six fields and clears
 * the target, so it works once. No click listeners are set here.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class MainActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rb_chat, "field 'rb_chat'");
    target.rb_chat = finder.castView(view, R.id.rb_chat, "field 'rb_chat'");
    view = finder.findRequiredView(source, R.id.rb_homepage, "field 'rb_homepage'");
    target.rb_homepage = finder.castView(view, R.id.rb_homepage, "field 'rb_homepage'");
    // The field mRadioGroup is bound to R.id.radio_group_main, so the id and the quoted field name
    // differ; renaming either one means updating both the id and the message.
    view = finder.findRequiredView(source, R.id.radio_group_main, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.radio_group_main, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.rb_near, "field 'rb_near'");
    target.rb_near = finder.castView(view, R.id.rb_near, "field 'rb_near'");
    view = finder.findRequiredView(source, R.id.rb_me, "field 'rb_me'");
    target.rb_me = finder.castView(view, R.id.rb_me, "field 'rb_me'");
    view = finder.findRequiredView(source, R.id.dv_discern, "field 'dv_discern'");
    target.dv_discern = finder.castView(view, R.id.dv_discern, "field 'dv_discern'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.MainActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, since target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.rb_chat = null;
      target.rb_homepage = null;
      target.mRadioGroup = null;
      target.rb_near = null;
      target.rb_me = null;
      target.dv_discern = null;
    }
  }
}
