/*
 * Binds a CropManagementActivity to its layout. bind finds tv_choose, tv_histroy and iv_left,
 * stores the first two in the activity's fields, and gives each view a debounced listener that
 * calls onClick, onClick2 or onClick3. The InnerUnbinder keeps all three views so unbind can
 * remove their listeners and null the fields.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class CropManagementActivity$$ViewBinder<T extends CropManagementActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description names both the field and the method, so an error message for a missing view
    // shows both uses.
    view = finder.findRequiredView(source, R.id.tv_choose, "field 'tv_choose' and method 'onClick'");
    target.tv_choose = finder.castView(view, R.id.tv_choose, "field 'tv_choose'");
    unbinder.view2131558847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_histroy, "field 'tv_histroy' and method 'onClick2'");
    target.tv_histroy = finder.castView(view, R.id.tv_histroy, "field 'tv_histroy'");
    unbinder.view2131558848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2();
      }
    });
    // iv_left only gets a click handler; it is kept on the unbinder, not the activity, so its
    // listener can be removed.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'onClick3'");
    unbinder.view2131558576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick3();
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this hook to return an unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CropManagementActivity> implements Unbinder {
    private T target;

    View view2131558847;

    View view2131558848;

    View view2131558576;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      view2131558847.setOnClickListener(null);
      target.tv_choose = null;
      view2131558848.setOnClickListener(null);
      target.tv_histroy = null;
      view2131558576.setOnClickListener(null);
    }
  }
}
