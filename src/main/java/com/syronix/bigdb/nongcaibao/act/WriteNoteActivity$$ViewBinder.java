/*
 * Connects WriteNoteActivity's radio group and its two radio buttons to rg_hesuan, zhichu and
 * shouru. It returns an unbinder that nulls those three fields once. The title view is not set
 * here, because the activity finds it itself.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class WriteNoteActivity$$ViewBinder<T extends WriteNoteActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the field name when the id is absent, so the layout must hold
    // all three ids.
    view = finder.findRequiredView(source, R.id.rg_hesuan, "field 'rg_hesuan'");
    target.rg_hesuan = finder.castView(view, R.id.rg_hesuan, "field 'rg_hesuan'");
    view = finder.findRequiredView(source, R.id.zhichu, "field 'zhichu'");
    target.zhichu = finder.castView(view, R.id.zhichu, "field 'zhichu'");
    view = finder.findRequiredView(source, R.id.shouru, "field 'shouru'");
    target.shouru = finder.castView(view, R.id.shouru, "field 'shouru'");



    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WriteNoteActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call throws, since target is cleared after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {

      target.rg_hesuan = null;
      target.zhichu = null;
      target.shouru = null;
    }
  }
}
