/*
 * Binds the three child views of a CheckView to its fields and clears them again. bind looks up
 * each id in the given source, casts the view to the field's type and stores it on the target,
 * then returns an InnerUnbinder holding that target; that unbinder's unbind nulls the same three
 * fields and can succeed only once.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class CheckView$$ViewBinder<T extends CheckView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, T target, Object source) {
    CheckView$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup uses findRequiredView, so every id bound here must exist in the layout inflated
    // into the target.
    view = finder.findRequiredView(source, R.id.cb_check_view, "field 'cb_check_view'");
    target.cb_check_view = finder.castView(view, R.id.cb_check_view, "field 'cb_check_view'");
    view = finder.findRequiredView(source, R.id.tv_peibi, "field 'tv_peibi'");
    target.tv_peibi = finder.castView(view, R.id.tv_peibi, "field 'tv_peibi'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CheckView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call fails here instead of touching
      // released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.cb_check_view = null;
      target.tv_peibi = null;
      target.tv_price = null;
    }
  }
}
