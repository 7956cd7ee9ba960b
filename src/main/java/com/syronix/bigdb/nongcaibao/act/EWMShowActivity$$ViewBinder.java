/*
 * Binds the title bar, QR image and crop text into EWMShowActivity's fields and wires three
 * buttons, copy link, save picture and finish, to its ClickBtn. The buttons have no fields on the
 * activity, so the only references to them are the views kept in the unbinder, which it uses to
 * clear their listeners. unbind may run once; after that the target is dropped and a repeat call
 * throws IllegalStateException.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class EWMShowActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.EWMShowActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
    target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
    view = finder.findRequiredView(source, R.id.iv_ewm, "field 'iv_ewm'");
    target.iv_ewm = finder.castView(view, R.id.iv_ewm, "field 'iv_ewm'");
    view = finder.findRequiredView(source, R.id.tv_crop, "field 'tv_crop'");
    target.tv_crop = finder.castView(view, R.id.tv_crop, "field 'tv_crop'");
    // The description string names this binding in the error raised when the layout has no view
    // with this id.
    view = finder.findRequiredView(source, R.id.bt_copyurl, "method 'ClickBtn'");
    unbinder.view2131558916 = view;
    // Each of the three buttons gets its own listener, and all of them forward to the single
    // ClickBtn, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBtn(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_savepic, "method 'ClickBtn'");
    unbinder.view2131558917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBtn(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_finsh, "method 'ClickBtn'");
    unbinder.view2131558918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBtn(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.EWMShowActivity> implements Unbinder {
    private T target;

    View view2131558916;

    View view2131558917;

    View view2131558918;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the bound fields and removes all three listeners, so the button views no longer refer
     * to the activity through their click listeners.
     */
    protected void unbind(T target) {
      target.ctv = null;
      target.iv_ewm = null;
      target.tv_crop = null;

      view2131558916.setOnClickListener(null);
      view2131558917.setOnClickListener(null);
      view2131558918.setOnClickListener(null);
    }
  }
}
